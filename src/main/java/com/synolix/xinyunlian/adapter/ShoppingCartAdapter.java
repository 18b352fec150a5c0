/*
 * Binds one group of shopping-cart items to list rows and keeps three stores in step: the
 * in-memory lists, the local xUtils database table of ShoppingCartEntity rows, and the server,
 * which gets edit and delete POSTs. The constructor builds the prices, prenums and countDownTimes
 * lists in parallel with cartItemBeans, so every per-row lookup uses the same position index. The
 * checked state of each row lives in the shared checkedBean's son list. A true entry there means
 * checked, and a null entry means the row is unavailable. Quantity changes from the +/- buttons or
 * from typing restart a per-row timer, and only its onFinish calls editNum. Totals go up to the
 * parent ShoppingCartGroupAdapter through getTotalPrice, and selection changes go out through the
 * listener, which must be set before any row is clicked or deleted.
 */
package com.synolix.xinyunlian.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.activity.SearchResultActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.viewmodels.CartItemBean;
import com.synolix.xinyunlian.been.viewmodels.CartRequestBean;
import com.synolix.xinyunlian.been.viewmodels.ProductCartItem;
import com.synolix.xinyunlian.been.viewmodels.ProductInfoBean;
import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.ToastEx;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.WebUtil;
import com.synolix.xinyunlian.widget.AlignTextView;
import com.synolix.xinyunlian.widget.FlowLayout;
import com.synolix.xinyunlian.widget.Promotion;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车Adapter
 */
public class ShoppingCartAdapter extends BaseAdapter {

    /**
     * Static, so it is shared by every instance of this adapter and reassigned by each constructor
     * call.
     */
    private static BitmapUtils bitmapUtils;

    /**
     * Caches the child views of a recycled row so getView does not repeat findViewById each time
     * the row is rebound.
     */
    public static class ViewHolder {
        public CheckBox cbItem;
        public ImageView icon;
        public AlignTextView tvName;
        public ImageButton btnSubtract;
        public TextView edtNum;
        public ImageButton btnAdd;
        public TextView tvPromotionPrice;
        public TextView tvSalePrice;
        public LinearLayout linearLayout;
        public LinearLayout llytSalePrice;
        public Button tvOffShelf;
        public TextView tvSpecification;
        public FlowLayout flowLayout;
        public CheckBox tvUnmarkable;
        public TextView tvRmb;
        public ImageView shadow;
        public TextView tvSaleRmb;
        /**
         * The watcher currently attached to edtNum, kept so it can be detached before the row is
         * rebound or before a new watcher replaces it on focus.
         */
        public TextWatcher numWatcher;
    }

    /**
     * Called with the group's checkedBean after a row checkbox is clicked and after a delete
     * succeeds.
     */
    public interface OnCheckedChangeListener {
        void change(ShoppingCartGroupAdapter.CheckedBean checkedBean);
    }

    // 倒计时
    class MyCountDownTimer extends CountDownTimer {

        /**
         * Row index fixed at construction; onFinish edits whatever item is at this index when it
         * fires.
         */
        int position;
        /**
         * Latest quantity to send, overwritten by setNum before each restart.
         */
        int num;

        /**
         * @param millisInFuture 一共的时间
         * @param position 每一次倒计时的位置
         */
        public MyCountDownTimer(long millisInFuture, int position) {
            // With the 600 ms duration passed by the constructor this acts as a single delay. Each
            // change calls cancel() then start(), so taps at 0, 300 and 500 ms send one request
            // about 600 ms after the last tap, carrying the last num.
            super(millisInFuture, 600);
            this.position = position;
        }

        public void setNum(int num) {
            this.num = num;
        }

        /**
         * Sends the debounced quantity to the server. Any exception from building the request is
         * printed instead of reaching the UI thread.
         */
        public void onFinish() {
            try {
                editNum(getItem(position), num, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onTick(long millisUntilFinished) {
            // do nothing
        }
    }

    /**
     * Row data for this group. It is removed from in deleteCart and mutated in editNum.
     */
    private List<CartItemBean> cartItemBeans;
    private ShoppingCartGroupAdapter.CheckedBean checkedBean;
    private Context context;
    /**
     * Per-row amount from getSinglePromotionAmount, summed for checked rows by getTotalPrice and
     * refreshed from the server reply in editNum.
     */
    private List<Double> prices = new ArrayList<Double>();
    /**
     * Last quantity the server accepted for each row, used to restore the row's quantity when an
     * edit fails.
     */
    private List<Integer> prenums = new ArrayList<Integer>();
    /**
     * One debounce timer per row, created in the constructor.
     */
    private List<MyCountDownTimer> countDownTimes = new ArrayList<MyCountDownTimer>();
    private OnCheckedChangeListener checkedChangeListener;
    private ShoppingCartGroupAdapter mAdapter;
    private DbUtils dbUtils;

    /**
     * 构造方法
     * 
     * @param context
     * @param list
     * @param checkedBean
     * @param mAdapter
     */
    public ShoppingCartAdapter(Context context, List<CartItemBean> list, ShoppingCartGroupAdapter.CheckedBean checkedBean,
            ShoppingCartGroupAdapter mAdapter) {
        this.context = context;
        this.checkedBean = checkedBean;
        this.mAdapter = mAdapter;
        dbUtils = DbUtilsEx.getInstance(context);
        bitmapUtils = BitmapUtilsEx.getInstance(context);
        this.cartItemBeans = list;
        // Every item must have a non-null getSinglePromotionAmount, since its doubleValue is read
        // here for the prices list.
        for (int i = 0; i < cartItemBeans.size(); i++) {
            prices.add(cartItemBeans.get(i).getSinglePromotionAmount().doubleValue());
            prenums.add(cartItemBeans.get(i).getQuantity());
            countDownTimes.add(new MyCountDownTimer(600, i));
        }
    }

    @Override
    public int getCount() {
        return cartItemBeans.size();
    }

    @Override
    public CartItemBean getItem(int position) {
        return cartItemBeans.get(position);
    }

    /**
     * The row position doubles as the id; there are no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            // Inflated with a null parent, which is why the InflateParams lint warning is
            // suppressed.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_shopping_cart, null);
            itemHolder.cbItem = (CheckBox) convertView.findViewById(R.id.cb_shopping_cart_item);
            itemHolder.icon = (ImageView) convertView.findViewById(R.id.goodLogoImageView);
            itemHolder.tvName = (AlignTextView) convertView.findViewById(R.id.tv_shopping_cart_name);
            itemHolder.tvSpecification = (TextView) convertView.findViewById(R.id.tv_shopping_cart_specification);
            itemHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.llyt_item_cart_edit);
            itemHolder.btnSubtract = (ImageButton) convertView.findViewById(R.id.imb_good_num_subtract);
            // The view is declared as TextView in the holder but is an EditText, so the user can
            // type a quantity.
            itemHolder.edtNum = (EditText) convertView.findViewById(R.id.tv_good_add_cart_num);
            itemHolder.btnAdd = (ImageButton) convertView.findViewById(R.id.imb_good_num_add);
            itemHolder.tvPromotionPrice = (TextView) convertView.findViewById(R.id.tv_shopping_cart_price);
            itemHolder.tvOffShelf = (Button) convertView.findViewById(R.id.tv_has_off_shelf);
            itemHolder.tvRmb = (TextView) convertView.findViewById(R.id.tv_cart_rmb);
            itemHolder.tvUnmarkable = (CheckBox) convertView.findViewById(R.id.cb_shopping_cart_unmarkable);
            itemHolder.tvSalePrice = (TextView) convertView.findViewById(R.id.tv_shopping_cart_sale_price);
            itemHolder.llytSalePrice = (LinearLayout) convertView.findViewById(R.id.llyt_shopping_cart_sale_price);
            itemHolder.shadow = (ImageView) convertView.findViewById(R.id.goodLogoShadow);
            itemHolder.flowLayout = (FlowLayout) convertView.findViewById(R.id.flyt_shopping_cart);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }
        // 获取数据
        final CartItemBean cartItemBean = getItem(position);
        final ProductInfoBean bean = cartItemBean.getProduct();
        // A null entry, which marks an unavailable row, is shown as unchecked.
        itemHolder.cbItem
                .setChecked(checkedBean.getSonIsChecked().get(position) == null ? false : checkedBean.getSonIsChecked()
                        .get(position));
        bitmapUtils.display(itemHolder.icon, bean.getImage());
        itemHolder.tvName.setText(bean.getName() == null ? "" : bean.getName());
        itemHolder.tvSpecification.setText(bean.getSaleSpecification() != null ? "规格：" + bean.getSaleSpecification()
                : "规格：-");
        // 先去掉这一行先前的监听, 它还指着复用前的商品, 且不应把这里的刷新当作输入
        itemHolder.edtNum.removeTextChangedListener(itemHolder.numWatcher);
        // No watcher is attached at this point, so writing the stored quantity does not start the
        // debounce timer.
        itemHolder.edtNum.setText(cartItemBean.getQuantity() + "");
        // 存储数据
        final int minValue = cartItemBean.getLowestSaleQuantity() == null ? 1 : cartItemBean.getLowestSaleQuantity();
        // Used to clamp +/- and typed values, and to disable the add button once the quantity
        // reaches it.
        final int maxValue = cartItemBean.getMaxSaleQuantity() == null ? 1000000 : cartItemBean.getMaxSaleQuantity();
        final String unit = bean.getUnit();
        // 判断促销价是否与售价相同
        if (NumberUtil.formatPrice1(cartItemBean.getSingleProPrice() != null ? cartItemBean.getSingleProPrice()
                .doubleValue() : 0).equals(
                NumberUtil.formatPrice1(cartItemBean.getContractItem().getSalePrice() != null ? cartItemBean
                        .getContractItem().getSalePrice().doubleValue() : 0))) {
            itemHolder.llytSalePrice.setVisibility(View.GONE);
            itemHolder.tvPromotionPrice.setText(cartItemBean.getContractItem().getSalePrice() != null ? NumberUtil
                    .formatPrice1(cartItemBean.getContractItem().getSalePrice().doubleValue()) : NumberUtil
                    .formatPrice1(0));
        } else {
            itemHolder.llytSalePrice.setVisibility(View.VISIBLE);
            itemHolder.tvPromotionPrice.setText(NumberUtil.formatPrice1(cartItemBean.getSingleProPrice().doubleValue()));
            itemHolder.tvSalePrice.setText(cartItemBean.getContractItem().getSalePrice() != null ? NumberUtil
                    .formatPrice1(cartItemBean.getContractItem().getSalePrice().doubleValue()) : NumberUtil
                    .formatPrice1(0));
            // 设置中划线
            itemHolder.tvSalePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // 判断是否等于最大限制数量 等于的话增加按钮变灰设为false 否则设为true
        if (cartItemBean.getQuantity() != null && cartItemBean.getQuantity().equals(maxValue)) {
            itemHolder.btnAdd.setEnabled(false);
        } else {
            itemHolder.btnAdd.setEnabled(true);
        }
        // 满足两个条件，可售（未下架）、未售罄 可以变成可点击状态
        if (cartItemBean.getContractItem().getIsMarketable()
                && (cartItemBean.getMaxSaleQuantity() == null || cartItemBean.getMaxSaleQuantity() > 0)) {
            convertView.setBackgroundColor(Color.WHITE);
            itemHolder.linearLayout.setVisibility(View.VISIBLE);
            // 选中按钮可用可见
            itemHolder.cbItem.setClickable(true);
            itemHolder.cbItem.setVisibility(View.VISIBLE);
            itemHolder.tvUnmarkable.setVisibility(View.GONE);
            itemHolder.tvOffShelf.setVisibility(View.INVISIBLE);
            // 设置价格显示为红色
            itemHolder.tvPromotionPrice.setTextColor(Color.RED);
            itemHolder.tvRmb.setTextColor(Color.RED);
            // 阴影设置为不可见
            itemHolder.shadow.setVisibility(View.GONE);
            // 清除流式布局所有内容
            itemHolder.flowLayout.removeAllViews();
            // 将list中字符串放到FlowLAyout中
            if (cartItemBean.getPromotionName() != null) {
                // Null and empty names are skipped, so each tag shown has text.
                for (String str : cartItemBean.getPromotionName()) {
                    if (str != null && str.length() > 0) {
                        // 创建一个子view 设置样式和内容
                        Promotion promotion = new Promotion(context, str);
                        itemHolder.flowLayout.addView(promotion);
                    }
                }
            }
            // 减号按钮的点击事件
            itemHolder.btnSubtract.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Focus is dropped first so the field is not in an editing state while the
                    // count is changed by code.
                    itemHolder.edtNum.clearFocus();
                    if (!WebUtil.isNetworkAvailable(context)) {
                        toastCenter("无网络，请连接网络后再操作");
                    } else {
                        int num;
                        // An empty field falls back to the minimum instead of decrementing.
                        if (itemHolder.edtNum.getText().toString().trim().equals("")) {
                            num = minValue;
                        } else {
                            num = Integer.valueOf(itemHolder.edtNum.getText().toString().trim()) - 1;
                            // Example with min 5: showing 1 gives 0, which opens the plain delete
                            // prompt; showing 5 gives 4, which is below the minimum and opens the
                            // prompt naming the minimum. In both cases the quantity is left
                            // unchanged.
                            if (num == 0) {
                                showDeleteConfirmDialog(cartItemBean, position, false);
                                return;
                            } else if (num < minValue) {
                                showDeleteConfirmDialog(cartItemBean, position, true);
                                return;
                            }
                        }
                        itemHolder.edtNum.setText(num + "");
                        // Leaving the maximum by subtracting re-enables the add button.
                        itemHolder.btnAdd.setEnabled(num >= maxValue ? false : true);
                        // 启动倒计时
                        MyCountDownTimer myCountDownTimer = countDownTimes.get(position);
                        myCountDownTimer.setNum(num);
                        myCountDownTimer.cancel();
                        myCountDownTimer.start();
                        // Adds a marker to the parent's canClick list; editNum's onFinally clears
                        // the list when the request ends.
                        mAdapter.canClick.add(false);
                    }
                }
            });
            // 加号按钮的点击事件
            itemHolder.btnAdd.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int num;
                    itemHolder.edtNum.clearFocus();
                    if (!WebUtil.isNetworkAvailable(context)) {
                        toastCenter("无网络，请连接网络后再操作");
                    } else {
                        if (itemHolder.edtNum.getText().toString().trim().equals("")) {
                            num = minValue;
                        } else {
                            num = Integer.valueOf(itemHolder.edtNum.getText().toString().trim()) + 1;
                            // Example with max 10: showing 10 gives 11, which shows the warning
                            // and keeps 10. Clamping still restarts the timer with 10.
                            if (num > maxValue) {
                                showWarnings("超过最大订货量", bean.getFullName(), "最大订货量为", maxValue, unit);
                                num = maxValue;
                            }
                        }
                        itemHolder.edtNum.setText(num + "");
                        // 确定订货量等于最大限制 增加按钮变灰
                        itemHolder.btnAdd.setEnabled(num >= maxValue ? false : true);
                        // Makes sure the field and the minus button are visible after adding.
                        itemHolder.edtNum.setVisibility(View.VISIBLE);
                        itemHolder.btnSubtract.setVisibility(View.VISIBLE);
                        // 启动倒计时
                        MyCountDownTimer myCountDownTimer = countDownTimes.get(position);
                        myCountDownTimer.setNum(num);
                        myCountDownTimer.cancel();
                        myCountDownTimer.start();
                        mAdapter.canClick.add(false);
                    }
                }
            });
            // 选中按钮的点击事件
            itemHolder.cbItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 更改选中状态
                    checkedBean.getSonIsChecked().set(position, itemHolder.cbItem.isChecked());
                    // 计算金额
                    getTotalPrice();
                    try {
                        // 选择哪个就更新哪个
                        ShoppingCartEntity shoppingCartEntity = dbUtils.findFirst(Selector
                                .from(ShoppingCartEntity.class).where("cartItemId", "=", cartItemBean.getId()));
                        // Picked state is stored as 1 or 0 on the database row matched by
                        // cartItemId.
                        shoppingCartEntity.setIsPicked(itemHolder.cbItem.isChecked() ? 1 : 0);
                        dbUtils.saveOrUpdate(shoppingCartEntity);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    // The listener is called without a null check, so setCheckedChangeListener
                    // must have been called before this click.
                    checkedChangeListener.change(checkedBean);
                }
            });
            // 编辑框获得焦点时监听输入
            itemHolder.edtNum.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The watcher is attached only when the field gains focus, and it replaces any
                    // earlier one. Text set by getView or by code before focus therefore never
                    // reaches it.
                    if (hasFocus) {
                        itemHolder.edtNum.removeTextChangedListener(itemHolder.numWatcher);
                        itemHolder.edtNum.addTextChangedListener(itemHolder.numWatcher = new TextWatcher() {

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // An empty field is ignored so the user can clear it and type a
                                // new number.
                                if (s.length() == 0) {
                                    return;
                                } else {
                                    int num = Integer.valueOf(itemHolder.edtNum.getText().toString().trim());
                                    // Typing 0 resets the field to the minimum. That setText
                                    // re-enters this watcher with the minimum, and the nested call
                                    // starts the timer.
                                    if (num == 0) {
                                        itemHolder.edtNum.setText(minValue + "");
                                    } else {
                                        // Example with min 3 and max 50: typing 2 shows the
                                        // warning and sets 3. The nested call and then this one
                                        // each restart the timer with 3, so only one request is
                                        // sent.
                                        if (num < minValue) {
                                            // 提示起订量
                                            showWarnings("起订量不足", bean.getFullName(), "起订量为", minValue, unit);
                                            num = minValue;
                                            itemHolder.edtNum.setText(num + "");
                                        }
                                        if (num > maxValue) {
                                            // 提示超过最大订货量
                                            showWarnings("超过最大订货量", bean.getFullName(), "最大订货量为", maxValue, unit);
                                            num = maxValue;
                                            itemHolder.edtNum.setText(num + "");
                                        }
                                        // 如果等于最大值按钮不可用，不等于最大值按钮可用
                                        itemHolder.btnAdd.setEnabled(num >= maxValue ? false : true);
                                        // Same debounce as the +/- buttons: the request waits
                                        // until input pauses.
                                        MyCountDownTimer myCountDownTimer = countDownTimes.get(position);
                                        myCountDownTimer.setNum(num);
                                        myCountDownTimer.cancel();
                                        myCountDownTimer.start();
                                        mAdapter.canClick.add(false);
                                    }
                                }
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                    }
                }
            });
            // 点击进入商品详情
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only available rows open the product detail page, keyed by the product id.
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("productId", bean.getId());
                    context.startActivity(intent);
                }
            });
        } else {
            // 置空
            checkedBean.getSonIsChecked().set(position, null);
            // 背景色改为灰色
            convertView.setBackgroundColor(Color.rgb(230, 230, 230));
            itemHolder.linearLayout.setVisibility(View.INVISIBLE);
            // The checkbox is disabled and hidden, and the separate unmarkable box is shown
            // instead.
            itemHolder.cbItem.setClickable(false);
            itemHolder.cbItem.setVisibility(View.GONE);
            itemHolder.tvUnmarkable.setVisibility(View.VISIBLE);
            // 判断是下架还是售罄
            if (!cartItemBean.getContractItem().getIsMarketable()) {
                itemHolder.shadow.setBackgroundResource(R.drawable.ic_off_sale);
            } else if (cartItemBean.getMaxSaleQuantity() <= 0) {
                itemHolder.shadow.setBackgroundResource(R.drawable.ic_no_sale);
            }
            itemHolder.tvOffShelf.setVisibility(View.VISIBLE);
            // 设置价格的颜色变为灰色
            itemHolder.tvPromotionPrice.setTextColor(Color.GRAY);
            itemHolder.tvRmb.setTextColor(Color.GRAY);
            // 阴影设置为可见
            itemHolder.shadow.setVisibility(View.VISIBLE);
            // 清楚流式布局所有内容
            itemHolder.flowLayout.removeAllViews();
            // 去相似按钮的点击事件
            itemHolder.tvOffShelf.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    cartItemBean.getProduct();
                    Intent intent = new Intent(context, SearchResultActivity.class);
                    intent.putExtra("selectedId", bean.getProductCategoryId());
                    intent.putExtra("navType", 0);
                    intent.putExtra("flag", 0);
                    context.startActivity(intent);
                }
            });
            // item点击事件置空
            convertView.setOnClickListener(null);
        }
        // 图片点击事件（空实现）
        itemHolder.icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 长按删除
        convertView.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                showDeleteConfirmDialog(cartItemBean, position, false);
                return true;
            }
        });
        return convertView;
    }

    /**
     * 显示提示内容
     * 
     * @param title
     */
    private void showWarnings(String title, String name, String lowOrMore, int num, String unit) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cart_toast, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.setView(view);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView tvName = (TextView) view.findViewById(R.id.tv_cart_name);
        TextView tvBigOrSmall = (TextView) view.findViewById(R.id.tv_low_or_more);
        TextView tvNum = (TextView) view.findViewById(R.id.tv_cart_num);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_cart_unit);
        Button btnModifyUnit = (Button) view.findViewById(R.id.btn_modify_unit);
        tvDialogTitle.setText(title);
        tvName.setText(name);
        tvBigOrSmall.setText(lowOrMore);
        tvNum.setText(num + "");
        tvUnit.setText(unit);
        btnModifyUnit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 
     * @return 返回list
     */
    public List<Boolean> getSonIsChecked() {
        return checkedBean.getSonIsChecked();
    }

    /**
     * Returns the live list, and callers see the updates made by editNum and deleteCart.
     */
    public List<Double> getAllPrices() {
        return prices;
    }

    public List<Integer> getPrenums() {
        return prenums;
    }

    public List<MyCountDownTimer> getCountDownTimes() {
        return countDownTimes;
    }

    /**
     * 
     * @param isChecked 全选按钮是否选中
     */
    public void setAllChecked(boolean isChecked) {
        for (int i = 0; i < checkedBean.getSonIsChecked().size(); i++) {
            if (checkedBean.getSonIsChecked().get(i) != null) {
                checkedBean.getSonIsChecked().set(i, isChecked);
            }
        }
        // 同时刷新数据库
        try {
            // findAll loads every ShoppingCartEntity in the table, not only this group's rows.
            // Records whose picked value is 2 are left alone.
            List<ShoppingCartEntity> shoppingCartEntityList = dbUtils.findAll(ShoppingCartEntity.class);
            for (ShoppingCartEntity shoppingCartEntity : shoppingCartEntityList) {
                // 选中状态为2的记录不参与全选
                if (shoppingCartEntity.getIsPicked().intValue() != 2) {
                    shoppingCartEntity.setIsPicked(isChecked ? 1 : 0);
                    dbUtils.saveOrUpdate(shoppingCartEntity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        this.notifyDataSetChanged();
    }

    /**
     * 删除购物车
     * 
     * @param cartItemId 购物车Id
     * @param position 位置
     */
    private void deleteCart(final Long cartItemId, final int position) {

        CartRequestBean bean = new CartRequestBean();
        bean.setCartEditType(CartRequestBean.CartEditType.shoppingCartDel);
        bean.setCartItemId(cartItemId);
        bean.setPromotionAmount(new BigDecimal(0));
        bean.setTotalPrice(new BigDecimal(0));

        RequestParams params = RequestParamsEx.create(bean);

        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST,
                "http://www.shop-backend.example/app-ecom/app/cart/edit_cart_plus.jhtml", params,
                new ActionCallBackEx<TypeProductsBean>(context, TypeProductsBean.class) {
                    @Override
                    public void onBizSuccess(TypeProductsBean model) {
                        // The position was captured when the dialog opened, so it must still point
                        // at the same item when the reply arrives.
                        checkedBean.getSonIsChecked().remove(position);
                        cartItemBeans.remove(position);
                        prices.remove(position);
                        prenums.remove(position);
                        // 通知选中状态变化
                        checkedChangeListener.change(checkedBean);
                        // When this group has no rows left, the parent adapter is asked to drop
                        // the group.
                        if (prices.size() <= 0) {
                            mAdapter.removeCartItemBean(checkedBean);
                        }
                        // 重新计算总价和总数量
                        getTotalPrice();
                        // 删除数据库对应的数据
                        try {
                            // The local record is deleted by cartItemId, matching how the other
                            // methods look it up.
                            dbUtils.delete(ShoppingCartEntity.class,
                                    WhereBuilder.b("cartItemId", "=", cartItemId));
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // 发送购物车广播
                        Intent intent = new Intent();
                        intent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
                        intent.putExtra("INTENT_EXTRA_ID", 1);
                        context.sendBroadcast(intent);
                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                    }
                });
    }

    /*
     * 总价和总数量的改变
     */
    public void getTotalPrice() {
        int totalNum = 0;
        double totalPrice = 0.0;
        // 遍历
        for (int i = 0; i < checkedBean.getSonIsChecked().size(); i++) {
            if (checkedBean.getSonIsChecked().get(i) != null && checkedBean.getSonIsChecked().get(i)) {
                totalNum += cartItemBeans.get(i).getQuantity();
                totalPrice += prices.get(i);
            }
        }
        // 更改显示
        mAdapter.refreshNumAndPrice(checkedBean, totalNum, totalPrice);
    }

    /**
     * 加减号点击修改数量（服务器+数据库）
     * 
     * @param cartItemBean 购物车对象
     * @param num 数量
     * @param position position
     */
    private void editNum(final CartItemBean cartItemBean, final int num, final int position) {
        CartRequestBean cartRequestBean = new CartRequestBean();
        cartRequestBean.setCartEditType(CartRequestBean.CartEditType.shoppingCartEdit);
        cartRequestBean.setProductId(cartItemBean.getProductId());
        cartRequestBean.setCartItemId(cartItemBean.getId());
        cartRequestBean.setQuantity(num);

        RequestParams params = RequestParamsEx.create(cartRequestBean);

        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST,
                "http://www.shop-backend.example/app-ecom/app/cart/edit_cart_plus.jhtml", params,
                new ActionCallBackEx<ProductCartItem>(context, ProductCartItem.class) {
                    @Override
                    public void onBizSuccess(ProductCartItem model) {
                        // 修改内存中缓存数据
                        prices.set(position, model.getSinglePromotionAmount().doubleValue());
                        prenums.set(position, num);
                        cartItemBeans.get(position).setQuantity(num);
                        cartItemBeans.get(position).setSinglePromotionAmount(model.getSinglePromotionAmount());
                        cartItemBeans.get(position).setLowestSaleQuantity(model.getLowestSaleQuantity());
                        cartItemBeans.get(position).setMaxSaleQuantity(model.getMaxSaleQuantity());
                        cartItemBeans.get(position).setSingleProPrice(model.getSinglePromotionPrice());
                        // The server's sale price is written onto the contract item, which getView
                        // compares against the promotion price.
                        cartItemBeans.get(position).getContractItem().setSalePrice(model.getSingleSalePrice());
                        // 更新数据库
                        try {
                            ShoppingCartEntity shoppingCartEntity = dbUtils.findFirst(Selector
                                    .from(ShoppingCartEntity.class).where("cartItemId", "=", cartItemBean.getId()));
                            shoppingCartEntity.setQuantity(num);
                            shoppingCartEntity.setPromotionAmount(model.getSinglePromotionAmount().doubleValue());
                            dbUtils.saveOrUpdate(shoppingCartEntity);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                        // 显示错误信息
                        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // 还原数量
                        cartItemBeans.get(position).setQuantity(prenums.get(position));
                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        super.onFinally(isSuccess);
                        // removeAll on the list itself empties it, clearing every marker added by
                        // the +/- buttons and the watcher.
                        if (mAdapter.canClick.size() > 0) {
                            mAdapter.canClick.removeAll(mAdapter.canClick);
                        }
                        // 刷新Adapter
                        ShoppingCartAdapter.this.notifyDataSetChanged();
                        // 总价总数量相关
                        getTotalPrice();
                        // 通知刷新角标
                        Intent intent = new Intent();
                        intent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
                        intent.putExtra("INTENT_EXTRA_ID", 1);
                        context.sendBroadcast(intent);
                    }

                });
    }

    /**
     * 显示删除确认框
     * 
     * @param cartItemBean 购物车bean
     * @param position 位置
     * @param isLower 是否是小于最小订货量
     */
    private void showDeleteConfirmDialog(final CartItemBean cartItemBean, final int position, boolean isLower) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_cart_delete, null);
        final android.app.AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .create();
        dialog.setView(view);
        TextView tvDeleteContent = (TextView) view.findViewById(R.id.tv_delete_content);
        Button btnDeleteCancel = (Button) view.findViewById(R.id.btn_delete_cancel);
        Button btnDeleteConfirm = (Button) view.findViewById(R.id.btn_delete_confirm);
        if (isLower) {
            tvDeleteContent.setText("该商品起订量为" + cartItemBean.getLowestSaleQuantity() + "\n是否从购物车中删除？");
        }
        btnDeleteCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnDeleteConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 调用http请求删除购物车，删除(服务器+数据库)
                deleteCart(cartItemBean.getId(), position);
            }
        });
        dialog.show();
    }

    /**
     * 
     * @param checkedChangeListener 选中Listener
     */
    public void setCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * 提示信息toast
     * 
     * @param str 内容
     */
    public void toastCenter(String str) {
        ToastEx toast = ToastEx.getInstance(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setText(str);
        toast.show();
    }

}
