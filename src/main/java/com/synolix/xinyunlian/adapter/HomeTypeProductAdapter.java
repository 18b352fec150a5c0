/*
 * Binds a list of product entities to rows of a home-screen list. A first item whose id is -1
 * becomes a banner row holding a cycling pager fragment, and every other item becomes an editable
 * product row. getView picks the row type and reuses or re-inflates a view depending on which
 * holder its tag carries; initProductItem then fills product rows and wires their buttons. The
 * count shown in each row is read from and written back to the inherited quantities map, keyed by
 * position, so it survives view recycling. Ordering goes through sendNumToRequest, which posts the
 * count to the cart service and, on success, merges it into the local ShoppingCartEntity table and
 * sends refresh broadcasts.
 */
package com.synolix.xinyunlian.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.synolix.xinyunlian.utils.DateUtil;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.utils.WebUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rows and dialogs are inflated with a null parent in dealwithProduct, dealwithAds and
 * showWarnings, so the lint warning for that is suppressed for the whole class.
 */
@SuppressLint("InflateParams")
public class HomeTypeProductAdapter extends AdapterHelper {

    /**
     * Context used for inflation, resources, dialogs, toasts, starting the detail screen and
     * sending broadcasts.
     */
    private Context context;
    /**
     * Image loader obtained from BitmapUtilsEx.getInstance; it fills the product logos.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Database handle from DbUtilsEx.getInstance; both the order click and the cart response look
     * up ShoppingCartEntity rows by productId through it.
     */
    private DbUtils dbUtils;
    /**
     * Set only by the three-argument constructor. dealwithAds adds the banner fragment through it,
     * so a list that contains a banner item must be built with that constructor.
     */
    FragmentManager mChildFragmentManager;

    /**
     * Builds an adapter without a fragment manager, fit only for lists that have no banner item.
     */
    public HomeTypeProductAdapter(Context context, List<TypeProductsBeanEntity> listData) {
        super(context, listData);
        this.context = context;
        bitmapUtils = BitmapUtilsEx.getInstance(context);
        dbUtils = DbUtilsEx.getInstance(context);
    }

    /**
     * Builds an adapter that can also host the banner pager fragment through the given child
     * fragment manager.
     */
    public HomeTypeProductAdapter(Context context, List<TypeProductsBeanEntity> listData, FragmentManager childFragmentManager) {
        super(context, listData);
        this.context = context;
        bitmapUtils = BitmapUtilsEx.getInstance(context);
        dbUtils = DbUtilsEx.getInstance(context);
        mChildFragmentManager = childFragmentManager;
    }

    /**
     * Returns 0 only for the banner, which is position 0 with an entity id of -1. Everything else,
     * including a null list or a position past the end, is treated as a product row (type 1).
     */
    @Override
    public int getItemViewType(int position) {
        List<TypeProductsBeanEntity> list = getAllList();
        if (list == null || position > list.size()) {
            return 1;
        } else {
            if (position == 0 && list.get(position).getId() == -1) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Forwards to the superclass without doing any extra work.
     */
    @Override
    public void setListData(List<TypeProductsBeanEntity> listData) {
        super.setListData(listData);
    }

    /**
     * Resolves the row type first, then either builds a fresh view or reuses the recycled one. A
     * recycled view whose tag holds the other holder class is replaced, because its layout belongs
     * to the other row type. Only product rows are bound afterwards; banner rows get no
     * per-position binding.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        ViewHolder2 holder2 = null;
        int type = getItemViewType(position);
        if (view == null) {
            switch (type) {
                case 0:
                    holder2 = new ViewHolder2();
                    view = dealwithAds(view, position, holder2);
                    view.setTag(holder2);
                    break;
                case 1:
                    holder = new ViewHolder();
                    view = dealwithProduct(view, position, holder);
                    view.setTag(holder);
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    // A recycled product row has no banner container, so a new banner view and
                    // fragment are created.
                    if (view.getTag() instanceof ViewHolder) {
                        holder2 = new ViewHolder2();
                        view = dealwithAds(view, position, holder2);
                        view.setTag(holder2);
                    } else {
                        holder2 = (ViewHolder2) view.getTag();
                    }
                    break;
                case 1:
                    // A recycled banner view has no product widgets, so a product layout is
                    // inflated instead.
                    if (view.getTag() instanceof ViewHolder2) {
                        holder = new ViewHolder();
                        view = dealwithProduct(view, position, holder);
                        view.setTag(holder);
                    } else {
                        holder = (ViewHolder) view.getTag();
                    }
                    break;
                default:
                    break;
            }
        }

        // Binding runs on every call, for new and recycled product views alike, so text, button
        // state and listeners are reset for the current position.
        switch (type) {
            case 1:
                initProductItem(holder, position);
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Fills one product row from the entity at this position and installs fresh click, focus and
     * editor listeners. The listeners capture this position, holder and entity as finals, so each
     * rebind replaces whatever a recycled view did for its previous product.
     */
    private void initProductItem(final ViewHolder holder, final int position) {

        final TypeProductsBeanEntity beanGoodInfor = (TypeProductsBeanEntity) getItem(position);
        // A missing maximum is written back into the entity as 1,000,000, so the later checks in
        // this row, including the click handlers, see a non-null limit.
        if (beanGoodInfor.getMaxSaleQuantity() == null) {
            beanGoodInfor.setMaxSaleQuantity(1000000L);
        }
        // A blank or whitespace-only image URL shows the placeholder drawable instead of starting
        // a load.
        if (StringUtil.isTrimBlank(beanGoodInfor.getImage())) {
            holder.goodLogoImageView.setImageResource(R.drawable.ic_product_notloading);//image为空时加载特定图片
        } else {
            bitmapUtils.display(holder.goodLogoImageView, beanGoodInfor.getImage());
        }

        // The displayed count comes from the quantities map, so the map must already hold an entry
        // for this position; the handlers below write their changes back to it.
        holder.goodNumTextView.setText(quantities.get(position).toString());
        Log.d("HomeType", position + "开始--->" + holder.goodNumTextView.getText().toString().trim());
        // Treated as 1 when the entity has no minimum.
        final Long goodLowestSaleQuantity = beanGoodInfor.getLowestSaleQuantity() == null ? 1L : beanGoodInfor.getLowestSaleQuantity();
        Long goodNum = Long.valueOf(holder.goodNumTextView.getText().toString().trim());
        // isLowestSaleQuantity is true when the count is at or below the minimum. With a minimum
        // of 5, a count of 5 disables the minus button and a count of 6 enables it.
        if (isLowestSaleQuantity(goodNum, goodLowestSaleQuantity)) {
            setBtnSubtractUnClickable(holder.goodNumSubtractTextView);
        } else {
            setBtnSubtractClickable(holder.goodNumSubtractTextView);
        }
        final Long goodMaxSaleQuantity = beanGoodInfor.getMaxSaleQuantity();
        // isMaxSaleQuantity is true when the count is at or above the maximum, so the plus button
        // is disabled at the limit.
        if (isMaxSaleQuantity(goodNum, goodMaxSaleQuantity)) {
            setBtnAddUnClickable(holder.goodNumAddTextView);
        } else {
            setBtnAddClickable(holder.goodNumAddTextView);
        }

        holder.goodNameTextView.setText((beanGoodInfor.getFullName() == null) ? "" : beanGoodInfor.getFullName().trim());

        // The promotion text is hidden when it is absent, blank or the literal empty JSON array
        // "[]"; otherwise the raw text is shown.
        if (beanGoodInfor.getPromotions() == null || "[]".equals(beanGoodInfor.getPromotions().trim()) || "".equals(beanGoodInfor.getPromotions().trim())) {
            holder.goodPromotionInforTextView.setVisibility(View.GONE);
        } else {
            holder.goodPromotionInforTextView.setVisibility(View.VISIBLE);
            holder.goodPromotionInforTextView.setText(beanGoodInfor.getPromotions());
        }


        // The production date is formatted with the yyyy-MM-dd pattern, or shown as a dash when it
        // is missing.
        holder.produceTimeTextView.setText((beanGoodInfor.getProducedDate() == null) ? "-" : DateUtil.parse(beanGoodInfor.getProducedDate(), "yyyy-MM-dd"));
        // With zero or no guarantee days, the shelf-life text is blank.
        holder.shelfTimeTextView.setText((beanGoodInfor.getGuaranteeDays() == null || beanGoodInfor.getGuaranteeDays() == 0) ? "" : beanGoodInfor.getGuaranteeDays() + "天");
        /*
         * 判断最小起订量
		 */
        int min = 1;
        // The minimum is converted from Long through its decimal string, so it must fit in an int;
        // the handlers below compare counts against this int copy.
        if (beanGoodInfor.getLowestSaleQuantity() != null) {
            min = Integer.parseInt(beanGoodInfor.getLowestSaleQuantity() + "");
        }
        final int lowestQuantity = min;
        final String unit = beanGoodInfor.getUnit();
        // With a promotion price, the promotion becomes the main price and the regular sale price
        // is shown in its own row; a missing sale price prints as the formatted 0.0.
        if (beanGoodInfor.getPromotionPrice() != null) {
            holder.llytSalePrice.setVisibility(View.VISIBLE);
            holder.goodPriceTextView.setText(NumberUtil.formatPrice1(beanGoodInfor.getPromotionPrice().doubleValue()));
            holder.goodSalePriceTextView.setText(beanGoodInfor
                    .getSalePrice() != null ? NumberUtil
                    .formatPrice1(beanGoodInfor.getSalePrice().doubleValue())
                    : NumberUtil.formatPrice1(0.0));
            // setFlags replaces the paint flags with strike-through alone rather than adding it to
            // the current flags.
            holder.goodSalePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Without a promotion only the sale price is shown, and the second price row is
            // hidden.
            holder.llytSalePrice.setVisibility(View.GONE);
            holder.goodPriceTextView.setText(beanGoodInfor
                    .getSalePrice() != null ? NumberUtil
                    .formatPrice1(beanGoodInfor.getSalePrice().doubleValue())
                    : NumberUtil.formatPrice1(0.0));
        }
        /*
         * 减小数量
		 */
        holder.goodNumSubtractTextView.setOnClickListener(new View.OnClickListener() {

            // Lowers the count by one and clamps it at the minimum. With a minimum of 5 and a
            // field showing 6, the count becomes 5 and the minus button is disabled. At 5, the
            // result 4 shows the shortfall dialog and the field is reset to 5. An empty field
            // becomes 1 with no minimum check.
            @Override
            public void onClick(View v) {
                // Clearing focus also makes the text watcher skip the setText calls below, because
                // the watcher returns early when the field has no focus.
                holder.goodNumTextView.clearFocus(); //结束编辑，响应减小（防止当前小于最小起订量，没有正常执行判断）
                // Any decrement leaves room to add again, so the plus button is re-enabled first.
                setBtnAddClickable(holder.goodNumAddTextView);
                if (holder.goodNumTextView.getText().toString().trim().equals("")) {
                    holder.goodNumTextView.setText("1");
                    // Each branch writes the shown count into quantities, so a recycled row shows
                    // it again for this position.
                    quantities.put(position,1);
                } else {
                    int num = (Integer.valueOf(holder.goodNumTextView
                            .getText().toString().trim()));
                    num--;
                    if (num < lowestQuantity) {
                        showWarnings("起订量不足", beanGoodInfor.getFullName(),
                                "起订量为", lowestQuantity, unit);
                        holder.goodNumTextView.setText(lowestQuantity + "");
                        quantities.put(position,lowestQuantity);
                    } else {
                        holder.goodNumTextView.setText(num + "");
                        quantities.put(position,num);
                        Log.d("HomeType", position + "操作--->" + holder.goodNumTextView.getText().toString().trim());
                        // Compares against the entity's Long minimum. When that minimum is null
                        // the equality is false, and the minus button stays enabled.
                        if (Long.valueOf(holder.goodNumTextView
                                .getText().toString().trim()).equals(beanGoodInfor.getLowestSaleQuantity())) {
                            setBtnSubtractUnClickable(holder.goodNumSubtractTextView);
                        } else {
                            setBtnSubtractClickable(holder.goodNumSubtractTextView);
                        }
                    }
                }
            }
        });
        /*
         * 增加数量
		 */
        holder.goodNumAddTextView.setOnClickListener(new View.OnClickListener() {

            // Raises the count by one and clamps it at the maximum. With a maximum of 10 and a
            // field showing 9, the count becomes 10 and the plus button is disabled. At 10, the
            // result 11 exceeds the limit, so the over-maximum dialog shows and the field is set
            // back to 10.
            @Override
            public void onClick(View v) {
                holder.goodNumTextView.clearFocus(); //结束编辑，响应事件（防止当前大于最大订货量，没有正常执行判断）
                // Any increment leaves room to subtract, so the minus button is re-enabled before
                // the new count is checked.
                setBtnSubtractClickable(holder.goodNumSubtractTextView);
                if (holder.goodNumTextView.getText().toString().trim().equals("")) {
                    holder.goodNumTextView.setText("1");
                    quantities.put(position,1);
                } else {
                    int num = Integer.valueOf(holder.goodNumTextView
                            .getText().toString().trim());
                    num++;
                    if (beanGoodInfor.getMaxSaleQuantity() != null) {
                        // intValue narrows the Long maximum to int for both the comparison and the
                        // clamped text.
                        int max = beanGoodInfor.getMaxSaleQuantity()
                                .intValue();
                        if (num > max) {
                            showWarnings("超过最大订货量",
                                    beanGoodInfor.getFullName(), "最大订货量为",
                                    max, unit);
                            holder.goodNumTextView.setText(max + "");
                            quantities.put(position,max);
                        } else {
                            holder.goodNumTextView.setText(num + "");
                            quantities.put(position,num);
                            if (Long.valueOf(holder.goodNumTextView
                                    .getText().toString().trim()).equals(beanGoodInfor.getMaxSaleQuantity())) {
                                setBtnAddUnClickable(holder.goodNumAddTextView);
                            } else {
                                setBtnAddClickable(holder.goodNumAddTextView);
                            }
                        }
                    } else {
                        // Without a maximum the count grows unchecked, and the plus button stays
                        // enabled because equals(null) is false.
                        holder.goodNumTextView.setText(num + "");
                        quantities.put(position,num);
                        if (Long.valueOf(holder.goodNumTextView.getText().toString().trim()).equals(beanGoodInfor.getMaxSaleQuantity())) {
                            setBtnAddUnClickable(holder.goodNumAddTextView);
                        } else {
                            setBtnAddClickable(holder.goodNumAddTextView);

                        }
                    }
                }
            }
        });

		/*
         * 加入购物车
		 */
        holder.addCartTextView.setOnClickListener(new View.OnClickListener() {

            // Orders the current count. Offline, it only shows a toast. Otherwise it locks the
            // button with an in-progress label until the request's onFinally restores it, so
            // further taps are not handled while a request is pending.
            @Override
            public void onClick(View v) {
                if (!WebUtil.isNetworkAvailable(mContext)){
                    Toast.makeText(mContext,"无网络，请连接网络后再订购",Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty field is filled with the minimum before parsing, so the parse below
                // always sees digits for an empty input.
                if ("".equals(holder.goodNumTextView
                        .getText().toString().trim())) {
                    holder.goodNumTextView.setText(lowestQuantity + "");
                }
                holder.addCartTextView.setClickable(false);
                holder.addCartTextView.setText("正在订购");
                int num = Integer.valueOf(holder.goodNumTextView.getText().toString().trim());
                ShoppingCartEntity cartEntity = null;
                // The minimum is enforced only when the product is not yet in the local cart
                // table; an existing entry accepts any count, which is later added to it. A
                // database error is only logged, and the order then proceeds without the check.
                try {
                    cartEntity = dbUtils.findFirst(Selector.from(ShoppingCartEntity.class)
                            .where("productId", "=", beanGoodInfor.getId()));
                    if (cartEntity == null && num < lowestQuantity){
                        Toast.makeText(context,"该商品起订量为"+lowestQuantity,Toast.LENGTH_SHORT).show();
                        holder.addCartTextView.setClickable(true);
                        holder.addCartTextView.setText("订购");
                        return;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The clicked view is the order button itself, passed on so the callback can
                // restore it.
                sendNumToRequest((Button) v, beanGoodInfor, num, holder.goodPriceTextView, holder.goodSalePriceTextView);
            }
        });
        /*
         * 手动输入数量
		 */
        holder.goodNumTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            // On focus, a watcher validates typed counts as they change. It replaces the row's
            // earlier watcher, which may still hold the product the row view showed before.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Removing the stored watcher first keeps at most one watcher from this holder
                    // on the field, however often focus returns.
                    holder.goodNumTextView.removeTextChangedListener(holder.numWatcher);
                    holder.goodNumTextView.addTextChangedListener(holder.numWatcher = new TextWatcher() {

                        // Checks each change while the field has focus. A count of 0 becomes 1; a
                        // negative count warns and becomes 1; a count under the minimum warns and
                        // becomes the minimum; a count over the maximum warns and becomes the
                        // maximum. Each setText here runs this watcher again, so a replacement
                        // value is checked in turn: with a minimum of 5, typing 0 gives 1 and then
                        // 5.
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                int min = lowestQuantity;
                                if (s.length() != 0) {
                                    // Button handlers change the text only after clearFocus, so
                                    // this early return leaves their changes unchecked here.
                                    if (!holder.goodNumTextView.hasFocus()) {
                                        return;
                                    }
                                    int num = Integer.valueOf(holder.goodNumTextView.getText().toString().trim());
                                    if (num == 0) {
                                        holder.goodNumTextView.setText("1");
                                        quantities.put(position,1);
                                        return;
                                    }
                                    if (num < 0) {
                                        showWarnings("起订量不足", beanGoodInfor.getFullName(),
                                                "起订量为", min, unit);
                                        holder.goodNumTextView.setText("1");
                                        quantities.put(position,1);
                                        return;
                                    }
                                    if (num < min) {
                                        showWarnings("起订量不足", beanGoodInfor.getFullName(),
                                                "起订量为", min, unit);
                                        holder.goodNumTextView.setText(min + "");
                                        quantities.put(position,min);
                                        return;
                                    }
                                    if (beanGoodInfor.getMaxSaleQuantity() != null) {
                                        int max = beanGoodInfor.getMaxSaleQuantity().intValue();
                                        if (num > max) {
                                            showWarnings("超过最大订货量", beanGoodInfor.getFullName(),
                                                    "最大订货量为", max, unit);
                                            holder.goodNumTextView.setText(max + "");
                                            quantities.put(position,max);
                                            return;
                                        }
                                    }
                                }
                                // The button states follow the field: minus is disabled at or
                                // below the minimum, and plus at or above the maximum. A blank
                                // field leaves both buttons as they were.
                                if (!"".equals(holder.goodNumTextView.getText().toString().trim())) {
                                    if (Long.valueOf(holder.goodNumTextView
                                            .getText().toString().trim()) <= lowestQuantity) {
                                        setBtnSubtractUnClickable(holder.goodNumSubtractTextView);
                                    } else {
                                        setBtnSubtractClickable(holder.goodNumSubtractTextView);
                                    }
                                    if (beanGoodInfor.getMaxSaleQuantity() != null) {
                                        if (Long.valueOf(holder.goodNumTextView
                                                .getText().toString().trim()) >= beanGoodInfor.getMaxSaleQuantity()) {
                                            setBtnAddUnClickable(holder.goodNumAddTextView);
                                        } else {
                                            setBtnAddClickable(holder.goodNumAddTextView);
                                        }
                                    } else {
                                        setBtnAddClickable(holder.goodNumAddTextView);
                                    }
                                }

                            } catch (Exception e) {
                                // Text that is not a valid int, such as a lone minus sign or a
                                // number too large for int, throws while parsing. The exception is
                                // logged and the field keeps its text.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }

                    });
                }
            }
        });

        // Any editor action, such as the keyboard's done key, toggles the soft keyboard and is
        // reported as handled by returning true.
        holder.goodNumTextView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                        // 显示或者隐藏输入法
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                        return true;
                    }
                });

        // Tapping the row body opens the product detail screen with the entity id as the productId
        // extra.
        holder.llytContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("productId", beanGoodInfor.getId());
                context.startActivity(intent);
            }
        });

    }

    /**
     * 是否在一个区间
     */
    private boolean isInRange(Long quantity, Long lowestSaleQuantity, Long maxSaleQuantity) {
        if (Math.min(quantity, Long.valueOf(maxSaleQuantity))
                == Math.max(quantity, Long.valueOf(lowestSaleQuantity))) {
            return true;
        }
        return false;
    }

    /**
     * True when the quantity is at or below the minimum, since max(q, low) equals low only then.
     * For example, q 3 with low 5 gives max 5, which is true; q 6 gives 6, which is false. Both
     * arguments must be non-null.
     */
    private boolean isLowestSaleQuantity(Long quantity, Long lowestSaleQuantity) {
        if (Math.max(quantity, Long.valueOf(lowestSaleQuantity)) == Long.valueOf(lowestSaleQuantity)) {
            return true;
        }
        return false;
    }

    private boolean isMaxSaleQuantity(Long quantity, Long maxSaleQuantity) {
        // A null maximum means there is no limit, so a count is never treated as at the maximum.
        if (null == maxSaleQuantity){
            return false;
        }
        // min(q, max) equals max only when q is at or above it. With max 10, q 10 or 12 returns
        // true and q 9 returns false.
        if (Math.min(quantity, Long.valueOf(maxSaleQuantity)) == Long.valueOf(maxSaleQuantity)) {
            return true;
        }
        return false;
    }


    /**
     * Always inflates a new product layout and caches its child views in the holder, so later
     * binds skip findViewById.
     */
    private View dealwithProduct(View view, int position, ViewHolder holder) {
        View convertView;
        convertView = LayoutInflater.from(context).inflate(
                R.layout.adapter_goods_list_item, null, false);
        holder.goodLogoImageView = (ImageView) convertView.findViewById(R.id.goodLogoImageView);
        holder.goodNameTextView = (TextView) convertView.findViewById(R.id.goodNameTextView);
        holder.goodPromotionInforTextView = (TextView) convertView.findViewById(R.id.goodPromotionInforTextView);
        holder.produceTimeTextView = (TextView) convertView.findViewById(R.id.produceTimeTextView);
        holder.shelfTimeTextView = (TextView) convertView.findViewById(R.id.shelfTimeTextView);
        holder.goodNumSubtractTextView = (Button) convertView.findViewById(R.id.goodNumSubtractTextView);
        holder.goodDealerTextView = (TextView) convertView.findViewById(R.id.tv_home_dealer);
        holder.goodNumTextView = (EditText) convertView.findViewById(R.id.goodNumEditView);
        holder.goodNumAddTextView = (Button) convertView.findViewById(R.id.goodNumAddTextView);
        holder.addCartTextView = (Button) convertView.findViewById(R.id.addCartTextView);
        holder.goodPriceTextView = (TextView) convertView.findViewById(R.id.goodPriceTextView);
        holder.llytContent = (LinearLayout) convertView.findViewById(R.id.llyt_goods_list_content);
        holder.goodSalePriceTextView = (TextView) convertView.findViewById(R.id.tv_home_sale_price);
        holder.llytSalePrice = (LinearLayout) convertView.findViewById(R.id.llyt_home_sale_price);
        return convertView;
    }

    /**
     * Inflates the banner row and adds a new CycleViewPager fragment into the
     * fragment_cycle_viewpager_content container through the child fragment manager. commit()
     * schedules the transaction instead of running it at once, and each call adds another fragment
     * instance.
     */
    private View dealwithAds(View view, int position, ViewHolder2 holder2) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.fragment_ads_item, null, false);
        holder2.mCycleViewPager = new CycleViewPager();
        mChildFragmentManager.beginTransaction().add(R.id.fragment_cycle_viewpager_content, holder2.mCycleViewPager).commit();
        return convertView;
    }

    /**
     * Shows a one-button dialog with a heading, the product name, the kind of limit, the limit
     * value and the unit; its button only dismisses the dialog. It is used for both too-low and
     * too-high counts.
     */
    private void showWarnings(String head, String title, String bigOrSmall,
                              int lower, String danwei) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_cart_toast, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setView(view);
        TextView header = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView name = (TextView) view.findViewById(R.id.tv_cart_name);
        TextView tvBigOrSmall = (TextView) view
                .findViewById(R.id.tv_low_or_more);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_cart_num);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_cart_unit);
        Button modify = (Button) view.findViewById(R.id.btn_modify_unit);

        header.setText(head);
        name.setText(title);
        tvBigOrSmall.setText(bigOrSmall);
        tvNum.setText(lower + "");
        tvUnit.setText(danwei);
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * 设置按钮状态
     */
    private void setBtnAddClickable(Button button) {
        // These four setters keep the background, the enabled flag and the text color in step, so
        // an enabled button shows gray text on the clickable background.
        button.setBackgroundResource(R.drawable.shape_add_button_clickable);
        button.setEnabled(true);
        button.setTextColor(context.getResources().getColor(R.color.gray));
    }

    private void setBtnAddUnClickable(Button button) {
        // A disabled button gets the unclickable background and light gray text, and
        // setEnabled(false) stops it from handling taps.
        button.setBackgroundResource(R.drawable.shape_add_button_unclickable);
        button.setEnabled(false);
        //加入Color的rgb值
        button.setTextColor(Color.rgb(202, 202, 202));
    }

    private void setBtnSubtractClickable(Button button) {
        // Same enabled styling as the plus button, but with the minus button's own background.
        button.setBackgroundResource(R.drawable.shape_subtract_button_clickable);
        button.setEnabled(true);
        button.setTextColor(context.getResources().getColor(R.color.gray));
    }

    private void setBtnSubtractUnClickable(Button button) {
        // Same disabled styling as the plus button, but with the minus button's own background.
        button.setBackgroundResource(R.drawable.shape_subtract_button_unclickable);
        button.setEnabled(false);
        //加入Color的rgb值
        button.setTextColor(Color.rgb(202, 202, 202));
    }

    /**
     * Posts an add-to-cart edit of type indexAdd for the product and count, sending the promotion
     * amount and total price as zero. On success it updates the row's prices from the response,
     * merges the count into the local cart table and sends two broadcasts. onFinally, which
     * receives the success flag, re-enables the order button in both cases.
     */
    private void sendNumToRequest(final Button button, final TypeProductsBeanEntity beanGoodInfor, final Integer quantity,
                                  final TextView tvPrice, final TextView tvSalePrice) {
        CartRequestBean bean = new CartRequestBean();
        bean.setCartEditType(CartRequestBean.CartEditType.indexAdd);
        bean.setProductId(beanGoodInfor.getId());
        bean.setPromotionAmount(new BigDecimal(0));
        bean.setQuantity(quantity);
        bean.setTotalPrice(new BigDecimal(0));

        // RequestParamsEx.create turns the request bean into the parameters of the POST.
        RequestParams rp = RequestParamsEx.create(bean);
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST,
                "https://www.shop.example/app-ecom/app/cart/edit_cart_plus.jhtml",
                rp, new ActionCallBackEx<ProductCartItem>(context,
                ProductCartItem.class) {
            @Override
            public void onBizSuccess(ProductCartItem productsBean) {
                productsBean.getProductName().indexOf("[");
                ToastEx.showOrderToast(mContext);

                // The main price shows the per-unit promotion price when the response has one, and
                // the per-unit sale price otherwise; the second price field always gets the
                // per-unit sale price.
                tvPrice.setText(NumberUtil.formatPrice1((productsBean.getSinglePromotionPrice() != null ? productsBean.getSinglePromotionPrice() : productsBean.getSingleSalePrice()).doubleValue()));
                tvSalePrice.setText(NumberUtil.formatPrice1(productsBean.getSingleSalePrice().doubleValue()));

                //存入数据库先
                ShoppingCartEntity cartEntity = null;
                // Local cart rows are keyed by productId. An existing row gets the new count
                // added, so 3 in the cart plus 2 ordered gives 5, and its promotion amount becomes
                // price times the new total, so 4.5 times 5 gives 22.5. The promotion price is
                // preferred over the single promotion price; with neither, the amount stays as it
                // was.
                try {
                    cartEntity = dbUtils.findFirst(Selector.from(ShoppingCartEntity.class)
                            .where("productId", "=", beanGoodInfor.getId()));
                    if (cartEntity != null) {
                        int num = cartEntity.getQuantity();
                        num = num + quantity;
                        cartEntity.setQuantity(num);
                        if (productsBean.getPromotionPrice() != null) {
                            cartEntity.setPromotionAmount(productsBean.getPromotionPrice().doubleValue() * num);
                        } else if (productsBean.getSinglePromotionPrice() != null) {
                            cartEntity.setPromotionAmount(productsBean.getSinglePromotionPrice().doubleValue() * num);
                        }
                        dbUtils.saveOrUpdate(cartEntity);
                    } else {
                        // A new row starts unpicked, with a total price of 0 and the ordered
                        // count.
                        ShoppingCartEntity entity = new ShoppingCartEntity();
                        entity.setProductId(beanGoodInfor.getId());
                        entity.setQuantity(quantity);
                        if (productsBean.getPromotionPrice() != null) {
                            entity.setPromotionAmount(productsBean.getPromotionPrice().doubleValue() * quantity);
                        } else if (productsBean.getSinglePromotionPrice() != null) {
                            entity.setPromotionAmount(productsBean.getSinglePromotionPrice().doubleValue() * quantity);
                        }
                        entity.setTotalPrice(0d);
                        entity.setIsPicked(0);

                        dbUtils.saveOrUpdate(entity);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Two broadcasts use the receivers' class names as actions: one goes to
                // MainActivity's ShoppingCartReceiver with the int extra 1, and one to
                // ShoppingCartFragment's RefreshReceiver with the boolean extra true. They are
                // sent even when the database write failed, since that error is only logged.
                Intent mIntent = new Intent();
                mIntent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
                mIntent.putExtra("INTENT_EXTRA_ID", 1);
                context.sendBroadcast(mIntent);

                /*
                 * 修改购物车
				 */
                Intent intentShopCart = new Intent();
                intentShopCart.setAction(ShoppingCartFragment.RefreshReceiver.class.getName());
                intentShopCart.putExtra("INTENT_EXTRA_ID", true);
                context.sendBroadcast(intentShopCart);
            }

            // After the base handling, the failure message is also shown as a toast.
            @Override
            public void onBizFailure(Exception error, String msg) {
                super.onBizFailure(error, msg);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinally(boolean isSuccess) {
                // Undoes the lock set by the order click, restoring the clickable state and the 订购
                // label.
                button.setClickable(true);
                button.setText("订购");
                super.onFinally(isSuccess);
            }
        });
    }

    private void showOrderSuccessDialog(String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_order_success, null);
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT).create();
        mAlertDialog.setView(view);
        mAlertDialog.show();
        mAlertDialog.setCanceledOnTouchOutside(false);
        TextView mTvContent = (TextView) view.findViewById(R.id.tv_dialog_order_success_content);
        Button mBtnGoShop = (Button) view.findViewById(R.id.btn_dialog_go_shop);
        Button mBtnGoPay = (Button) view.findViewById(R.id.btn_dialog_go_pay);
        mTvContent.setText(msg);
        mBtnGoShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        mBtnGoPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Cached child views of a product row, plus the watcher currently attached to its count field,
     * so the focus handler can remove that watcher before adding a new one.
     */
    public static class ViewHolder {
        LinearLayout llytContent, llytSalePrice;
        ImageView goodLogoImageView;
        TextView goodNameTextView, produceTimeTextView,
                shelfTimeTextView, goodPriceTextView, goodPromotionInforTextView,
                goodSalePriceTextView;
        Button addCartTextView, goodNumSubtractTextView, goodNumAddTextView;
        EditText goodNumTextView;
        TextView goodDealerTextView;
        TextWatcher numWatcher;
    }

    /**
     * Holder for the banner row; it keeps the pager fragment that was added when the view was
     * created.
     */
    public static class ViewHolder2 {
        CycleViewPager mCycleViewPager;
    }

}
