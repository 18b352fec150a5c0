/*
 * Binds a list of products to list rows: an entry with id -1 becomes a carousel row hosting a
 * CycleViewPager fragment, id -2 becomes a no-products row, and every other entry becomes a
 * product row with prices, promotion text and quantity controls. Quantity changes from the plus
 * and minus buttons or from typing are clamped to the product's minimum and maximum order sizes
 * and written to the row's bean at once. Each change then goes to a per-position 600 ms countdown
 * timer, so only the last value in a burst is sent. When a timer finishes, or a removal is
 * confirmed, sendNumToRequest posts the quantity to the cart edit endpoint. Only after a
 * successful reply does it update the row prices and the local ShoppingCartEntity table, then
 * broadcast to the main activity and the cart fragment. Each time a product row is bound, the
 * table row matching its productId decides the quantity and controls it shows.
 */
package com.synolix.xinyunlian.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.base.adapter.AdapterHelper;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;
import com.synolix.xinyunlian.been.viewmodels.CartRequestBean;
import com.synolix.xinyunlian.been.viewmodels.ProductCartItem;
import com.synolix.xinyunlian.cycleviewpager.CycleViewPager;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.ToastEx;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.utils.WebUtil;
import com.synolix.xinyunlian.widget.AlignTextView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：商品列表的Adapter，包括通常的商品、轮播图片(id为-1)、无商品(id为-2)
 */
@SuppressLint("InflateParams")
public class HomeTypeProductAdapter2 extends AdapterHelper {

	/**
	 * One debounce timer per list position (the ad and "no goods" rows added by addItem included),
	 * so an index here matches the adapter position passed to initCount.
	 */
	private List<MyCountDownTimer> countDownTimes = new ArrayList<MyCountDownTimer>();
	/**
	 * Handle from DbUtilsEx for this context, used to read, insert, update and delete the local
	 * cart rows, which are always looked up by productId.
	 */
	private DbUtils dbUtils;
    /**
     * Read only by dealwithAds to add the carousel fragment. The two-argument constructor leaves
     * it null, so a list holding an id -1 row needs the constructor that takes a FragmentManager.
     */
    FragmentManager mChildFragmentManager;

    private Context context;

    public HomeTypeProductAdapter2(Context c, List<TypeProductsBeanEntity> objects) {
        super(c, objects);
        this.context = c;
        dbUtils = DbUtilsEx.getInstance(c);
    }

    public HomeTypeProductAdapter2(Context c, List<TypeProductsBeanEntity> objects, FragmentManager childFragmentManager) {
        super(c, objects);
        this.context = c;
        dbUtils = DbUtilsEx.getInstance(c);
        mChildFragmentManager = childFragmentManager;
    }

    /**
     * Adds 600 ms timers after the base class appends the items until there is one per list
     * position, rows added earlier by addItem included.
     */
    @Override
    public void addItems(List<TypeProductsBeanEntity> list) {
        super.addItems(list);
        while (countDownTimes.size() < getCount()) {
            // Each new timer takes the current timer count as its position, so indexes stay
            // aligned: with 2 timers and 5 rows, timers for positions 2, 3 and 4 are added.
            countDownTimes.add(new MyCountDownTimer(600, countDownTimes.size()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // item类型：0 轮播(id为-1)，2 无商品(id为-2)，1 商品
        int type ;

        // A null list, or a position greater than the list size, is treated as a product row.
        List<TypeProductsBeanEntity> listGoods = getAllList();
        if(listGoods == null || position > listGoods.size()){
            type = 1;
        }else{
            // The id is unboxed with longValue(), so every entry needs a non-null id.
            if(listGoods.get(position).getId().longValue() == -1){
                type = 0;
            }else if(listGoods.get(position).getId().longValue() == -2){
                type = 2;
            }else{
                type = 1;
            }
        }

        return type;
    }

    @Override
    public void setListData(List<TypeProductsBeanEntity> objects) {
        super.setListData(objects);
    }

    @Override
    public View getView(int position, View v,ViewGroup parent) {
        ViewHolder holder = null;
        // The type decides both which layout is built and whether any data is bound on this call.
        int type = getItemViewType(position);
        // No view to recycle, so the layout for this type is inflated and its holder stored as the
        // tag.
        if (v == null) {
            switch (type) {
            case 1:
                holder = new ViewHolder();
                v = dealwithProduct(v, position, holder);
                v.setTag(holder);
                break;
            case 0:
                ViewHolder2 holder2 = new ViewHolder2();
                v = dealwithAds(v, position, holder2);
                v.setTag(holder2);
                break;
            case 2:
                ViewHolder3 holder3 = new ViewHolder3();
                v = dealwithNoProducts(v, position, holder3);
                v.setTag(holder3);
                break;
            default:
            }
        } else {
            // 和布局冲突，重新获取holder
            switch (type) {
            case 1:
                // A recycled view may have been built for another row type. Its holder class shows
                // which, and a mismatch means a new view is inflated instead of reusing it.
                if(v.getTag() instanceof ViewHolder2 || v.getTag() instanceof ViewHolder3){
                    holder = new ViewHolder();
                    v = dealwithProduct(v, position, holder);
                    v.setTag(holder);
                }else{
                    holder = (ViewHolder) v.getTag();
                }
                break;
            case 0:
                if(v.getTag() instanceof ViewHolder || v.getTag() instanceof ViewHolder3){
                    ViewHolder2 holder2 = new ViewHolder2();
                    v = dealwithAds(v, position, holder2);
                    v.setTag(holder2);
                }else{
                    // A matching ads view is reused as it is; its carousel fragment was added only
                    // when the view was first built.
                    ViewHolder2 tag = (ViewHolder2) v.getTag();
                }
                break;
            case 2:
                if(v.getTag() instanceof ViewHolder2 || v.getTag() instanceof ViewHolder){
                    ViewHolder3 holder3 = new ViewHolder3();
                    v = dealwithNoProducts(v, position, holder3);
                    v.setTag(holder3);
                }else{
                    ViewHolder3 tag = (ViewHolder3) v.getTag();
                }
                break;
            default:
            }
        }

        //初始化数据
        switch (type) {
            // Only product rows get data on every bind. Ad and no-products rows keep whatever they
            // got when inflated.
            case 1:
                initProductItem(holder, position);
                break;
            case 0:

                break;
            case 2:

                break;
        }
        return v;
    }

    /**
     * 初始化商品item
     * @param holder
     * @param position
     */
    private void initProductItem(final ViewHolder holder, final int position){
        final TypeProductsBeanEntity beanGoodInfor = (TypeProductsBeanEntity) getItem(position);

        BitmapUtilsEx.display(holder.goodLogoImageView, beanGoodInfor.getImage());
        // Provisional. inspectCartNum, called further down, overwrites this text with the quantity
        // in the local cart table, or "0" when the product has no row there.
        holder.goodNumTextView.setText(beanGoodInfor.getQuantityInCart()+"");
        Log.d("HomeType", position+"开始--->"+holder.goodNumTextView.getText().toString().trim());
        holder.goodNameTextView.setText(beanGoodInfor.getName() == null ? "":beanGoodInfor.getName());
        holder.specificationTextView.setText(
                beanGoodInfor.getSaleSpecification() == null ? "规格：-": "规格："+beanGoodInfor.getSaleSpecification() );

        // When the bean leaves them null, the minimum order defaults to 1 and the maximum to
        // 100000.
        int lowestSaleQuantity = 1;
        if (beanGoodInfor.getLowestSaleQuantity() != null) {
            lowestSaleQuantity = beanGoodInfor.getLowestSaleQuantity().intValue();
        }

        int maxSaleQuantity = 100000;
        if (beanGoodInfor.getMaxSaleQuantity() != null) {
            maxSaleQuantity = beanGoodInfor.getMaxSaleQuantity().intValue();
        }

        final String unit = beanGoodInfor.getUnit();

        // The promotion line is hidden when the text is blank or is the literal "[]".
        if(StringUtil.isTrimBlank(beanGoodInfor.getPromotions()) ||
                "[]".equals(beanGoodInfor.getPromotions().trim())){
            holder.goodPromotionInforTextView.setVisibility(View.GONE);
        }else{
            holder.goodPromotionInforTextView.setVisibility(View.VISIBLE);
            holder.goodPromotionInforTextView.setText(beanGoodInfor.getPromotions());
        }

        // The strike-through flag is set on every bind, so this view always shows a crossed-out
        // price.
        holder.goodSalePriceTextView.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG);
        // With a promotion price, the main price shows it and the crossed-out view shows the sale
        // price (formatted 0.0 when that is null), e.g. promotion 8 and sale 10 show 8 and a
        // struck 10. Without one, the struck views are made INVISIBLE, not GONE, so the row layout
        // keeps its shape.
        if(beanGoodInfor.getPromotionPrice() != null){
            holder.goodSalePriceTextView.setVisibility(View.VISIBLE);
            holder.tvShowGoodSourcePrice.setVisibility(View.VISIBLE);
            holder.goodPriceTextView.setText(
                    NumberUtil.formatPrice1(beanGoodInfor.getPromotionPrice().doubleValue()));
            holder.goodSalePriceTextView
                    .setText(beanGoodInfor.getSalePrice() != null ?
                            NumberUtil.formatPrice1(beanGoodInfor.getSalePrice().doubleValue()) :
                            NumberUtil.formatPrice1(0.0));
        }else{
            holder.goodSalePriceTextView.setVisibility(View.INVISIBLE);
            holder.tvShowGoodSourcePrice.setVisibility(View.INVISIBLE);
            holder.goodPriceTextView
                    .setText(beanGoodInfor.getSalePrice() != null ?
                            NumberUtil.formatPrice1(beanGoodInfor.getSalePrice().doubleValue()) :
                            NumberUtil.formatPrice1(0.0));
        }

        // Must run after the text set above, because it decides both the shown quantity and
        // whether the quantity field and minus button are visible.
        inspectCartNum(beanGoodInfor, holder, position);
        //点击+
        addGood(holder, beanGoodInfor, unit, position, lowestSaleQuantity, maxSaleQuantity);
        //点击-
        subtractGood(holder, beanGoodInfor, unit, position,
                lowestSaleQuantity, maxSaleQuantity);

        //设置加的点击效果
        holder.imbAdd.setEnabled(!(beanGoodInfor.getQuantityInCart() >= maxSaleQuantity));

        // Final copy of the maximum so the anonymous watcher below can read it.
        final int maxQuantity = maxSaleQuantity;
        // The watcher is only attached when the field gains focus. It replaces the row's earlier
        // watcher, which may still hold the product the row view showed before.
        holder.goodNumTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Nothing is attached on losing focus; the watcher stays on the field until the
                // next focus gain replaces it.
                if (hasFocus) {
                    holder.goodNumTextView.removeTextChangedListener(holder.numWatcher);
                    holder.goodNumTextView.addTextChangedListener(holder.numWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s,
                                                      int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            try {
                                // The minimum is re-read from the bean on every change, defaulting
                                // to 1.
                                int lowestSaleQuantity = beanGoodInfor.getLowestSaleQuantity() == null ? 1 : beanGoodInfor.getLowestSaleQuantity().intValue();

                                // Empty text is skipped, so clearing the field sends nothing. The
                                // focus check lets text set while the field is unfocused, such as
                                // after the plus and minus buttons clear focus, pass without
                                // validation or a request.
                                if (s.length() != 0 && holder.goodNumTextView.hasFocus()) {
                                    // Non-numeric text makes parseInt throw NumberFormatException;
                                    // the catch below logs it and nothing is sent.
                                    int num = Integer.parseInt(holder.goodNumTextView.getText().toString().trim());
                                    // E.g. minimum 5 and the user types 3: a warning dialog opens,
                                    // the field becomes 5 with the cursor at the end, and the bean
                                    // holds 5.
                                    if (num < lowestSaleQuantity) {
                                        showWarnings("起订量不足", beanGoodInfor.getName(), "起订量为", lowestSaleQuantity, unit);

                                        // setText re-enters this watcher at once with the clamped
                                        // value. That inner call passes both checks and calls
                                        // initCount, and the outer call calls it again, but
                                        // restarting the same timer still leaves one request.
                                        holder.goodNumTextView.setText(lowestSaleQuantity + "");
                                        holder.goodNumTextView.setSelection(holder.goodNumTextView.getText().toString().trim().length());
                                        beanGoodInfor.setQuantityInCart(lowestSaleQuantity);

                                        num = lowestSaleQuantity;
                                    }

                                    // E.g. maximum 50 and the user types 80: a warning opens, the
                                    // field becomes 50, plus is disabled and the bean holds 50.
                                    if (num > maxQuantity) {
                                        showWarnings("超过最大订货量", beanGoodInfor.getName(), "最大订货量为", maxQuantity, unit);

                                        holder.goodNumTextView.setText(maxQuantity + "");
                                        holder.goodNumTextView.setSelection(holder.goodNumTextView.getText().toString().trim().length());
                                        holder.imbAdd.setEnabled(false);
                                        beanGoodInfor.setQuantityInCart(maxQuantity);

                                        num = maxQuantity;
                                    }

                                    // No button started this change, so the timer gets a null
                                    // view.
                                    initCount(position, num, null, holder, beanGoodInfor);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
            }
        });

        // Tapping the row opens the product detail screen with the bean's id as the "productId"
        // extra.
        holder.rlGoodItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", beanGoodInfor.getId());
                context.startActivity(intent);
            }
        });

    }

    /**
     * 查询数据库中对应商品和订货量
     *
     * @param beanGoodInfor
     * @param holder
     * @param position
     */
    private void inspectCartNum(TypeProductsBeanEntity beanGoodInfor,
                                ViewHolder holder, int position) {
        // 从数据库里查找商品和订货量
        try {
            // Only the first row whose productId matches is read.
            ShoppingCartEntity res = dbUtils.findFirst(Selector.from(ShoppingCartEntity.class).where("productId", "=", beanGoodInfor.getId()));
            // A cart row shows the quantity field and minus button with the stored quantity. With
            // no row, both are hidden and the text is "0". On DbException the views keep what the
            // earlier binding set.
            if (res != null) {
                holder.goodNumTextView.setVisibility(View.VISIBLE);
                holder.imbSubtract.setVisibility(View.VISIBLE);

                holder.goodNumTextView.setText(res.getQuantity() + "");
            } else {
                holder.goodNumTextView.setVisibility(View.INVISIBLE);
                holder.imbSubtract.setVisibility(View.INVISIBLE);

                holder.goodNumTextView.setText("0");

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*
    点 + 或 - 后，开始倒计时，倒计时结束后才向后台发送请求
     */
    protected void initCount(int position, int num, View view, ViewHolder holder, TypeProductsBeanEntity beanGoodInfor) {

        // A list given through the constructor or setListData has no timers yet.
        while (countDownTimes.size() <= position) {
            countDownTimes.add(new MyCountDownTimer(600, countDownTimes.size()));
        }
        // One timer per position. Its number, holder, bean and view are replaced on every call, so
        // the request uses whatever the last change set.
        MyCountDownTimer countDownTimer = countDownTimes.get(position);
        countDownTimer.setNum(num);
        countDownTimer.sethViewHolder(holder);
        countDownTimer.setmProductsBean(beanGoodInfor);
        countDownTimer.setView(view);
        // Cancel then start restarts the 600 ms wait, so a burst sends only the last value: taps
        // at 0, 200 and 400 ms give one request at about 1000 ms with the final quantity.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    private void subtractGood(final ViewHolder holder,
                              final TypeProductsBeanEntity beanGoodInfor, final String unit,
                              final int position, final int lowestSaleQuantity,
                              final int maxSaleQuantity) {
        holder.imbSubtract.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Focus is cleared first so the setText below fails the watcher's hasFocus check
                // and is not validated a second time.
                holder.goodNumTextView.clearFocus();

                // A blank field counts as 1, which leads straight to the delete dialog.
                int num = 1;

                String text = holder.goodNumTextView.getText().toString();
                if (!StringUtil.isTrimBlank(text)) {
                    num = Integer.parseInt(holder.goodNumTextView.getText()
                            .toString());
                }

                if (WebUtil.isNetworkAvailable(mContext)) {
                    // At quantity 1 the minus button always asks for confirmation, even when the
                    // minimum order is 1.
                    if (num == 1) {
                        showDeleteConfirmDialog(position, num, v, holder, beanGoodInfor);
                    } else {
                        num = num - 1;

                        // E.g. minimum 5: a shown 5 becomes 4, which is under the minimum, so the
                        // delete dialog opens. A shown 7 becomes 6, which is set on the field and
                        // bean and sent after the countdown.
                        if (num < lowestSaleQuantity) {
                            //跑一个弹框：删除
                            showDeleteConfirmDialog(position, num, v, holder, beanGoodInfor);
                        } else {
                            holder.goodNumTextView.setText(String.valueOf(num));

                            beanGoodInfor.setQuantityInCart(num);

                            holder.imbAdd.setEnabled(!(num >= maxSaleQuantity));

                            initCount(position, num, v, holder, beanGoodInfor);
                        }
                    }
                } else {
                    // Without a network the field, bean and table are left unchanged.
                    toastCenter("无网络，请连接网络后再操作");
                }

            }
        });
    }

    private void addGood(final ViewHolder holder,
                         final TypeProductsBeanEntity beanGoodInfor, final String unit,
                         final int position, final int lowestSaleQuantity,
                         final int maxSaleQuantity) {
        holder.imbAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.goodNumTextView.clearFocus();

                // A blank field counts as 0, so the next tap is treated as a first add.
                int num = 0;

                String text = holder.goodNumTextView.getText().toString();
                if (!StringUtil.isTrimBlank(text)) {
                    num = Integer.parseInt(holder.goodNumTextView.getText()
                            .toString());
                }

                if (WebUtil.isNetworkAvailable(mContext)) {
                    // A first add jumps straight to the minimum order; with minimum 6 the steps
                    // are 0, 6, 7, 8 and so on.
                    if (num == 0) {
                        num = num + lowestSaleQuantity;
                    } else {
                        num = num + 1;
                    }

                    // E.g. maximum 10 with 10 shown: 11 is over the limit, so only the warning
                    // shows and the field stays at 10.
                    if (num > maxSaleQuantity) {
                        showWarnings("超过最大订货量", beanGoodInfor.getName(), "最大订货量为", maxSaleQuantity, unit);
                    } else {
                        // The product now has a quantity, so the field and minus button become
                        // visible even if inspectCartNum hid them.
                        holder.goodNumTextView.setVisibility(View.VISIBLE);
                        holder.goodNumTextView.setText(String.valueOf(num));
                        holder.imbSubtract.setVisibility(View.VISIBLE);

                        beanGoodInfor.setQuantityInCart(num);

                        holder.imbAdd.setEnabled(!(num >= maxSaleQuantity));

                        initCount(position, num, v, holder, beanGoodInfor);
                    }
                } else {
                    toastCenter("无网络，请连接网络后再操作");
                }

            }
        });
    }

    /**
     * 将商品添加到购物车
     *
     * @param view
     * @param holder
     * @param beanGoodInfor
     */
    protected void addGoodToCart(View view, ViewHolder holder,
                                 TypeProductsBeanEntity beanGoodInfor) {
        // The field text is parsed directly; non-numeric text throws NumberFormatException out of
        // this method.
        int num = Integer.valueOf(holder.goodNumTextView.getText().toString().trim());
        try {
            ShoppingCartEntity res = dbUtils.findFirst(Selector.from(ShoppingCartEntity.class).where("productId", "=", beanGoodInfor.getId()));
            // The minimum is checked only when the product has no cart row yet.
            // getLowestSaleQuantity() is unboxed here, so a null minimum throws.
            if(res == null && num < beanGoodInfor.getLowestSaleQuantity()){
                Toast.makeText(context, "该商品起订量为" + beanGoodInfor.getLowestSaleQuantity(), Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (DbException e) {
            // A database error falls through, and the quantity is still sent.
            e.printStackTrace();
        }

        sendNumToRequest(holder, beanGoodInfor, num, false);
    }

    //自定义居中toast
    public void toastCenter(String text) {
        // ToastEx hands out one shared instance, so gravity and text are set again before every
        // show.
        ToastEx toastEx = ToastEx.getInstance(mContext);
        toastEx.setGravity(Gravity.CENTER, 0, 0);
        toastEx.setText(text);
        toastEx.show();
    }

    /**
     * Long数字是否在两者之间
     *
     * @param num
     * @param min
     * @param max
     * @return
     */
    private boolean isInRange(Long num, Long min, Long max) {
        // Holds when min <= max and num lies between them inclusive: (5, 1, 10) gives min 5 and
        // max 5, so true; (12, 1, 10) gives 10 and 12, so false. Null arguments throw on unboxing.
        return Math.min(num, max) == Math.max(num, min);
    }

    /**
     * Long数字是否小于前者
     *
     * @param num
     * @param min
     * @return 锁定最少
     */
    private boolean isLowestSaleQuantity(Long num, Long min) {
        // True when num is at most min, equal included: (3, 5) and (5, 5) give true, (7, 5) gives
        // false.
        return Math.max(num, min) == min;
    }

    /**
     * Long数字是否大于前者
     *
     * @param num
     * @param max
     * @return 锁定最大
     */
    private boolean isMaxSaleQuantity(Long num, Long max) {
        // A null maximum means no limit, so the result is false.
        if (max == null)
            return false;
        // True when num is at least max: (12, 10) takes min 10, which equals max.
        return Math.min(num, max) == max;
    }

    /**
     * 处理product item 内容
     *
     * @param v
     * @param position
     * @return
     */
    private View dealwithProduct(View v, int position, ViewHolder holder) {
        // A fresh view is always inflated with no parent; the v passed in is replaced, never
        // reused.
        v = LayoutInflater.from(context).inflate(R.layout.list_good_item,
                null, false);
        holder.rlGoodItemLayout = (LinearLayout) v.findViewById(R.id.rl_good_item);
        holder.goodPromotionInforTextView = (TextView) v.findViewById(R.id.tv_sale_infor);
        holder.goodLogoImageView = (ImageView) v.findViewById(R.id.iv_good_logo);
        holder.goodNameTextView = (AlignTextView) v.findViewById(R.id.tv_good_name);
        holder.specificationTextView = (TextView) v.findViewById(R.id.tv_good_specification);
        holder.goodNumTextView = (EditText) v.findViewById(R.id.tv_good_add_cart_num);
        holder.goodPriceTextView= (TextView) v
                .findViewById(R.id.tv_good_sale_price);
        holder.tvShowGoodSalePrice = (TextView) v
                .findViewById(R.id.tv_good_sale_price_rmb);
        holder.tvShowGoodSourcePrice = (TextView) v
                .findViewById(R.id.tv_good_source_price_rmb);
        holder.goodSalePriceTextView = (TextView) v
                .findViewById(R.id.tv_good_source_price);

        holder.imbAdd = (ImageButton) v.findViewById(R.id.imb_good_num_add);
        holder.imbSubtract = (ImageButton) v.findViewById(R.id.imb_good_num_subtract);

        return v;
    }

    /**
     * 处理轮播item 内容
     *
     * @param v
     * @param position
     * @return
     */
    private View dealwithAds(View v, int position, ViewHolder2 holder2) {
        v = LayoutInflater.from(context).inflate(R.layout.fragment_ads_item,
                null, false);
        // Each ads view gets its own CycleViewPager fragment, added through the child fragment
        // manager into the container id. commit() is asynchronous, so the fragment attaches later,
        // not within this call.
        holder2.mCycleViewPager = new CycleViewPager();
        mChildFragmentManager.beginTransaction().add(R.id.fragment_cycle_viewpager_content, holder2.mCycleViewPager).commit();

        return v;
    }

    /**
     * 处理没有商品的 item 内容
     *
     * @param v
     * @param position
     * @return
     */
    private View dealwithNoProducts(View v, int position, ViewHolder3 holder3) {
        // The no-products row only has its text view looked up; nothing is bound to it later.
        v = LayoutInflater.from(context).inflate(R.layout.listitem_no_good,
                null, false);

        holder3.noTextView = (TextView) v.findViewById(R.id.tv_no_products_in_type);
        return v;
    }


    /**
     * Views of one product row, found once in dealwithProduct and reused while the recycled view
     * keeps this holder as its tag.
     */
    public static class ViewHolder {
        /* 商品item */
        LinearLayout llytContent;
        TextView goodDealerTextView;
        LinearLayout llytSalePrice;
        LinearLayout rlGoodItemLayout;
        TextView goodPromotionInforTextView;
        ImageView goodLogoImageView;
        AlignTextView goodNameTextView;
        TextView specificationTextView;
        Button goodNumAddTextView;
        EditText goodNumTextView;
        Button goodNumSubtractTextView;
        Button addCartTextView;
        TextView tvShowGoodSalePrice;
        TextView goodPriceTextView;
        TextView tvShowGoodSourcePrice;
        TextView goodSalePriceTextView;
        ImageButton imbAdd;
        ImageButton imbSubtract;
        /**
         * The watcher now attached to the quantity field, kept so the focus listener can remove it
         * before attaching the next one.
         */
        TextWatcher numWatcher;
    }

    /**
     * Holds the carousel fragment created for an ads row.
     */
    public static class ViewHolder2 {
        /* cycleViewPager */
        CycleViewPager mCycleViewPager;
    }

    /**
     * Holds the message view of a no-products row.
     */
    public static class ViewHolder3 {
        TextView noTextView;
    }

    /**
     * 显示报错弹框
     *
     * @param head        头部标题
     * @param title       item标题
     * @param bigOrSmall  小于或大于
     * @param num         数量
     * @param danweiTitle 单位
     */
    private void showWarnings(String head, String title, String bigOrSmall, int num, String danweiTitle) {
        // E.g. showWarnings("超过最大订货量", name, "最大订货量为", 50, unit) fills the title, product name,
        // phrase, the number 50 and the unit into the dialog_cart_toast layout.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cart_toast, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setView(view);

        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView mTvCartName = (TextView) view.findViewById(R.id.tv_cart_name);
        TextView mTvBigOrSmall = (TextView) view.findViewById(R.id.tv_low_or_more);
        TextView mTvCartNum = (TextView) view.findViewById(R.id.tv_cart_num);
        TextView mTvCartUnit = (TextView) view.findViewById(R.id.tv_cart_unit);
        Button btnModify = (Button) view.findViewById(R.id.btn_modify_unit);

        tvDialogTitle.setText(head);
        mTvCartName.setText(title);
        mTvBigOrSmall.setText(bigOrSmall);
        mTvCartNum.setText(num + "");
        mTvCartUnit.setText(danweiTitle);

        // The button only closes the dialog; any change to the quantity has already been made by
        // the caller, or not at all.
        btnModify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * 开始倒计时
     */
    class MyCountDownTimer extends CountDownTimer {

        int num;
        private ViewHolder hViewHolder;
        private TypeProductsBeanEntity mProductsBean;
        private View view;
        int position;

        public MyCountDownTimer(long millisInFuture, int position) {
            // The tick interval equals the total length, and onTick does nothing, so only onFinish
            // matters.
            super(millisInFuture, 600);
            this.position = position;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            try {
                // Always sent as an edit, never a delete. Exceptions, such as from state never
                // set, are caught and logged.
                sendNumToRequest(hViewHolder, mProductsBean, num, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setNum(int num) {
            this.num = num;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public ViewHolder gethViewHolder() {
            return hViewHolder;
        }

        public void sethViewHolder(ViewHolder hViewHolder) {
            this.hViewHolder = hViewHolder;
        }

        public TypeProductsBeanEntity getmProductsBean() {
            return mProductsBean;
        }

        public void setmProductsBean(TypeProductsBeanEntity mProductsBean) {
            this.mProductsBean = mProductsBean;
        }
    }

    /**
     * 设置加入按钮可点击
     */
    private void setBtnAddClickable(Button btnAdd) {
        // Enabled styling: clickable drawable, enabled, gray text from resources. The unclickable
        // variants below use a fixed rgb(202, 202, 202) text color instead.
        btnAdd.setBackgroundResource(R.drawable.shape_add_button_clickable);
        btnAdd.setEnabled(true);
        btnAdd.setTextColor(context.getResources().getColor(R.color.gray));
    }

    /**
     * 设置加入按钮不可点击
     *
     * @param btnAdd
     */
    private void setBtnAddUnClickable(Button btnAdd) {
        btnAdd.setBackgroundResource(R.drawable.shape_add_button_unclickable);
        btnAdd.setEnabled(false);
        btnAdd.setTextColor(Color.rgb(202, 202, 202));
    }

    /**
     * 设置减少按钮可点击
     *
     * @param btnAdd
     */
    private void setBtnSubtractClickable(Button btnAdd) {
        // Same pattern for a minus-style Button, using the subtract drawables.
        btnAdd.setBackgroundResource(R.drawable.shape_subtract_button_clickable);
        btnAdd.setEnabled(true);
        btnAdd.setTextColor(context.getResources().getColor(R.color.gray));
    }

    /**
     * 设置减少按钮不可点击
     *
     * @param btnSubtract
     */
    private void setBtnSubtractUnClickable(Button btnSubtract) {
        btnSubtract.setBackgroundResource(R.drawable.shape_subtract_button_unclickable);
        btnSubtract.setEnabled(false);
        btnSubtract.setTextColor(Color.rgb(202, 202, 202));
    }

    /**
     * 向后台发送请求，获取金额信息，再更新数据库信息
     *
     * @param beanGoodInfor
     * @param num
     */
    private void sendNumToRequest(final ViewHolder holder, final TypeProductsBeanEntity beanGoodInfor, final Integer num, final boolean isDelete) {
        // Request body for a cart edit carrying the product id and the new quantity; 0 is sent for
        // a removal.
        CartRequestBean cartRequestBean = new CartRequestBean();
        cartRequestBean
                .setCartEditType(CartRequestBean.CartEditType.shoppingCartEdit);
        cartRequestBean.setProductId(beanGoodInfor.getId());
        // Promotion and total amounts go out as zero; the prices come back in the reply.
        cartRequestBean.setPromotionAmount(new BigDecimal(0));
        cartRequestBean
                .setQuantity(num);
        cartRequestBean.setTotalPrice(new BigDecimal(0));

        RequestParams params = RequestParamsEx.create(cartRequestBean);

        // POSTs the form-encoded bean. onBizSuccess receives the reply parsed as a
        // ProductCartItem.
        HttpUtilsEx.newInstance()
                .send(HttpRequest.HttpMethod.POST,
                        "https://www.shop.example/xinyunlian-app-ecom/app/cart/edit_cart_plus.jhtml", params,
                        new ActionCallBackEx<ProductCartItem>(context, ProductCartItem.class) {

                            @Override
                            public void onBizSuccess(ProductCartItem productsBean) {
                                // Main price is the single promotion price when present, else the
                                // single sale price; e.g. 8.5 and 10 show 8.5.
                                holder.goodPriceTextView.setText(
                                        NumberUtil.formatPrice1((productsBean.getSinglePromotionPrice() != null ? productsBean
                                                .getSinglePromotionPrice() : productsBean.getSingleSalePrice()).doubleValue()));

                                // getSingleSalePrice() is unboxed with doubleValue(), so the reply
                                // must carry it.
                                holder.goodSalePriceTextView.setText(
                                        NumberUtil.formatPrice1(productsBean
                                                .getSingleSalePrice().doubleValue()));
                                // When promotion and sale unit prices are equal, or there is no
                                // promotion price, there is no discount to show, so the
                                // struck-through price is hidden.
                                if (productsBean.getSinglePromotionPrice() == null || productsBean
                                        .getSinglePromotionPrice()
                                        .equals(
                                                productsBean
                                                        .getSingleSalePrice())) {
                                    holder.goodSalePriceTextView
                                            .setVisibility(View.INVISIBLE);
                                } else {
                                    holder.goodSalePriceTextView
                                            .setVisibility(View.VISIBLE);
                                }

                                // The table changes only here, after a successful reply. On
                                // failure the field and bean keep the new value while the table
                                // keeps the old one, and the next bind shows the table's quantity
                                // again.
                                if(isDelete){
                                    try {
                                        // A removal deletes the product's row and zeroes the bean;
                                        // with no row there is nothing to delete.
                                        ShoppingCartEntity res = dbUtils.findFirst(Selector.from(ShoppingCartEntity.class).where("productId", "=", beanGoodInfor.getId()));
                                        if (res != null) {
                                            dbUtils.delete(res);
                                            beanGoodInfor.setQuantityInCart(0);
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    try {
                                        ShoppingCartEntity res = dbUtils.findFirst(Selector.from(ShoppingCartEntity.class).where("productId", "=", beanGoodInfor.getId()));
                                        if (res != null) {
                                            // An existing row gets the new quantity and the
                                            // reply's single promotion amount; a null amount
                                            // throws on doubleValue().
                                            res.setQuantity(num);
                                            res.setPromotionAmount(productsBean.getSinglePromotionAmount().doubleValue());
                                            dbUtils.saveOrUpdate(res);
                                        }else{
                                            ShoppingCartEntity newRes = new ShoppingCartEntity();
                                            newRes.setProductId(beanGoodInfor.getId());
                                            newRes.setQuantity(num);
                                            // A new row's promotion amount is promotionPrice ×
                                            // num, else singlePromotionPrice × num, e.g. 12.5 × 4
                                            // = 50.0. With neither, it is left unset.
                                            if(productsBean.getPromotionPrice() != null){
                                                newRes.setPromotionAmount(productsBean.getPromotionPrice().doubleValue() * num);
                                            }else if(productsBean.getSinglePromotionPrice() != null){
                                                newRes.setPromotionAmount(productsBean.getSinglePromotionPrice().doubleValue() * num);
                                            }
                                            // New rows start with total 0.0 and unpicked (0).
                                            newRes.setTotalPrice(0.0);
                                            newRes.setIsPicked(0);
                                            dbUtils.saveOrUpdate(newRes);
                                        }

                                        // The bean takes the sent quantity only after the table
                                        // write succeeds.
                                        beanGoodInfor.setQuantityInCart(num);
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                }


                                //更新购物车数量 其他得Activity 更新布局
                                Intent intent = new Intent();
                                // The action is the receiver's class name, so any receiver
                                // registered for that action updates the cart count; the extra is
                                // 1.
                                intent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
                                intent.putExtra("INTENT_EXTRA_ID", 1);
                                context.sendBroadcast(intent);

                                //Cart fragment 更新list
                                Intent intentRefresh = new Intent();
                                // Tells the cart fragment to reload its list; sent after edits and
                                // removals alike.
                                intentRefresh.setAction(ShoppingCartFragment.RefreshReceiver.class.getName());
                                intentRefresh.putExtra("INTENT_EXTRA_ID", true);
                                context.sendBroadcast(intentRefresh);

                            }

                            @Override
                            public void onBizFailure(Exception error, String msg) {
                                // Base handling runs first, then the server message is toasted.
                                // The table and bean are not touched.
                                super.onBizFailure(error, msg);
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                        .show();
                            }

                            @Override
                            public void onFinally(final boolean isSuccess) {
                                // Delegates to the base callback only.
                                super.onFinally(isSuccess);
                            }

                        });
    }

    /**
     * Builds a dialog that touching outside cannot close, showing the given text with two buttons:
     * one only dismisses, the other switches the main activity to menu index 2.
     */
    private void showOrderSuccessDialog(String content){
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_order_success, null);

        final AlertDialog mAlertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        mAlertDialog.setView(view);
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);

        TextView mTvContent = (TextView) view.findViewById(R.id.tv_dialog_order_success_content);
        Button mBtnGoShop = (Button) view.findViewById(R.id.btn_dialog_go_shop);
        Button mBtnGoPay = (Button) view.findViewById(R.id.btn_dialog_go_pay);

        mTvContent.setText(content);
        mBtnGoShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mBtnGoPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on MainActivity.getInstance() being non-null, and sets the index before
                // the tab views are reset and redrawn.
                MainActivity.getInstance().nowMenuIndex = 2;

                MainActivity.getInstance().resetImageViewBG();
                MainActivity.getInstance().resetTextViewColor();
                MainActivity.getInstance().showSelect();
                MainActivity.getInstance().onTabSelected(2);

                mAlertDialog.dismiss();
            }
        });
    }

    /**
     * Asks whether to remove the product, quoting its minimum order. Cancel leaves the field, bean
     * and table as they were. Confirm resets the row to zero and sends the removal.
     */
    private void showDeleteConfirmDialog(final int position, final int goodNum, final View anchorView, final ViewHolder holder, final TypeProductsBeanEntity beanGoodInfor){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cart_delete, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        deleteDialog.setView(view);

        TextView tvContent = (TextView) view.findViewById(R.id.tv_delete_content);
        Button btnCancel = (Button) view.findViewById(R.id.btn_delete_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_delete_confirm);

        // The message quotes the bean's minimum order; a null minimum prints as "null".
        tvContent.setText("该商品起订量为"+beanGoodInfor.getLowestSaleQuantity() + "\n是否从购物车中删除？");
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();

                //删除：隐藏数量和减号，数量归零
                holder.goodNumTextView.setVisibility(View.INVISIBLE);
                holder.goodNumTextView.setText("0");
                holder.imbSubtract.setVisibility(View.INVISIBLE);

                beanGoodInfor.setQuantityInCart(0);

                // With a zero quantity the maximum cannot be reached, so plus is enabled again.
                holder.imbAdd.setEnabled(true);

                // Sent at once with the delete flag, bypassing the countdown; after a successful
                // reply the product's cart row is deleted.
                sendNumToRequest(holder, beanGoodInfor, 0, true);
            }
        });
        deleteDialog.show();
    }
}
