/*
 * Drives a shopping-cart list with one row per dealer, and each row shows that dealer's items in a
 * nested list through a ShoppingCartAdapter built anew on every bind. Selection state lives in
 * CheckedBean objects shared by reference with those child adapters. Each dealer's quantity,
 * subtotal and minimum-order status text are kept in lists aligned by position with the dealer
 * list. Header clicks, child changes, setAllChecked and refreshNumAndPrice all feed back here to
 * update those lists, the outer checkbox, the checkout label and the isPicked column of stored
 * ShoppingCartEntity rows. checkIsEnough is the checkout gate: it shows a dialog for the first
 * selected dealer below its minimum.
 */
package com.synolix.xinyunlian.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MinisiteActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.viewmodels.CartBean;
import com.synolix.xinyunlian.been.viewmodels.CartItemBean;
import com.synolix.xinyunlian.been.viewmodels.DealerCartInfoBean;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.widget.NonScrollListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One adapter row per dealer. The lists checkedBeans, nums, prices and status are parallel to
 * dealerCartInfoBeans and must be added to and removed from at the same index together.
 */
@SuppressWarnings("ResourceType")
public class ShoppingCartGroupAdapter extends BaseAdapter {

    /**
     * Dealer groups taken from the CartBean. Each group's id is its starting position and stays
     * fixed after removals, so lookups by CheckedBean index search by id rather than by position.
     */
    private List<DealerCartInfoBean> dealerCartInfoBeans;
    private Context context;
    /**
     * One selection state per dealer, passed by reference to that row's child adapter.
     */
    private List<CheckedBean> checkedBeans = new ArrayList<>();
    /**
     * Per-dealer item count shown after "数量". setAllChecked(false) sets it to zero.
     */
    private List<Integer> nums = new ArrayList<>();
    /**
     * Per-dealer subtotal. getTotalPrice sums this list for the checkout label.
     */
    private List<Double> prices = new ArrayList<>();
    /**
     * Per-dealer minimum-order message, always written through checkIsEnoughAlone.
     */
    private List<String> status = new ArrayList<>();
    private TextView mTvTotalPrice;
    /**
     * Outer select-all checkbox, whose state is set by refreshOutCheckbox.
     */
    private CheckBox checkBox;
    private DbUtils dbUtils;
    /**
     * Nothing in this class adds to this list; getCanClick only tests whether it is empty.
     */
    public List<Boolean> canClick = new ArrayList<>();

    public ShoppingCartGroupAdapter(Context context, CartBean cartBean, TextView
            mTvTotalPrice, CheckBox checkBox) {
        this.context = context;
        dbUtils = DbUtilsEx.getInstance(context);
        this.dealerCartInfoBeans = cartBean.getDealerCartInfos();
        this.mTvTotalPrice = mTvTotalPrice;
        this.checkBox = checkBox;
        for (int i = 0; i < dealerCartInfoBeans.size(); i++) {
            // Because ids come from the loop index, id i sits at position i until a removal shifts
            // later groups down.
            dealerCartInfoBeans.get(i).setId(i);
            List<Boolean> booleans = new ArrayList<Boolean>();
            for (int j = 0; j < dealerCartInfoBeans.get(i).getCartItemBeans().size(); j++) {
                CartItemBean cartItemBean = dealerCartInfoBeans.get(i).getCartItemBeans().get(j);

                // unavailable items are marked with null so they are never toggled
                if (!cartItemBean.getContractItem().getIsMarketable()
                        || (cartItemBean.getMaxSaleQuantity() != null && cartItemBean
                        .getMaxSaleQuantity() <= 0)) {
                    booleans.add(null);
                } else {
                    booleans.add(true);
                }
            }
            // Every group starts with its header checked, and every available item starts true to
            // match it.
            checkedBeans.add(new CheckedBean(dealerCartInfoBeans.get(i).getId(), true, booleans));
            // The starting subtotal counts available items only. For example, amounts 10 and 25.5
            // plus an unmarketable 8 give 35.5.
            double price = 0.0;
            for (CartItemBean cartItemBean : dealerCartInfoBeans.get(i).getCartItemBeans()) {
                if (cartItemBean.getContractItem().getIsMarketable()
                        && (cartItemBean.getMaxSaleQuantity() == null || cartItemBean
                                .getMaxSaleQuantity() > 0)) {
                    price += cartItemBean.getSinglePromotionAmount().doubleValue();
                }
            }
            prices.add(price);
            // The count comes from the dealer's getCount, not from summing item quantities.
            nums.add(dealerCartInfoBeans.get(i).getCount());
            // A slot must exist before checkIsEnoughAlone runs, because it writes with
            // status.set(i, ...).
            status.add("");
            // The initial status uses the dealer's getTotal rather than the subtotal summed above.
            checkIsEnoughAlone(i, dealerCartInfoBeans.get(i).getCount(), dealerCartInfoBeans.get(i)
                    .getTotal().doubleValue());
        }

    }

    /**
     * Matches the dealer by id (CheckedBean.index) and removes that position from all five
     * parallel lists. If no id matches, nothing is removed, but the adapter still refreshes.
     */
    public void removeCartItemBean(CheckedBean checkedBean) {
        for (int i = 0; i < dealerCartInfoBeans.size(); i++) {
            if (dealerCartInfoBeans.get(i).getId() == checkedBean.getIndex()) {
                dealerCartInfoBeans.remove(i);
                checkedBeans.remove(i);
                nums.remove(i);
                prices.remove(i);
                status.remove(i);
                break;
            }
        }
        // When the last dealer is gone, a broadcast named after
        // ShoppingCartFragment.NoProductReceiver is sent.
        if (dealerCartInfoBeans.size() <= 0) {
            notifyNoProducts();
        }
        notifyDataSetChanged();
    }

    /**
     * Stores new figures for one dealer, recomputes its status, then redraws and rewrites the
     * checkout label from the sum of all subtotals. If the id is unknown, the lists are unchanged
     * but the label is still rewritten.
     */
    public void refreshNumAndPrice(CheckedBean checkedBean, int num, double price) {
        for (int i = 0; i < dealerCartInfoBeans.size(); i++) {
            if (dealerCartInfoBeans.get(i).getId() == checkedBean.getIndex()) {
                nums.set(i, num);
                prices.set(i, price);
                checkIsEnoughAlone(i, num, price);
                break;
            }
        }
        notifyDataSetChanged();
        mTvTotalPrice.setText("结算¥" + NumberUtil.formatPrice1(getTotalPrice()));

    }

    public double round(double value) {

        // Going through Double.toString gives BigDecimal the printed decimal rather than the
        // binary expansion. So 2.675 rounds half-up to 2.68, whereas new BigDecimal(2.675) would
        // round to 2.67.
        BigDecimal b = new BigDecimal(Double.toString(value));
        BigDecimal one = new BigDecimal("1");

        // 任何一个数字除于1都是原数字
        // ROUND_HALF_UP是BigDecimal的一个常量，表示进行四舍五入的操作
        return b.divide(one, 2, BigDecimal.ROUND_HALF_UP).doubleValue();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only for new rows. Recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listitem_shopping_cart_group, null);
            holder.cbItem = (CheckBox) convertView.findViewById(R.id.cb_shopping_cart_group);
            holder.tvService = (ImageView) convertView.findViewById(R.id.tv_distribution_service);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_shopping_group_dealer_name);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_shopping_cart_group_more);
            holder.listView = (NonScrollListView) convertView
                    .findViewById(R.id.lv_shopping_cart_group);
            holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_shopping_cart_group_num);
            holder.mTvSubTotal = (TextView) convertView
                    .findViewById(R.id.tv_shopping_cart_group_subtotal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DealerCartInfoBean dealerCartInfoBean = (DealerCartInfoBean) getItem(position);
        // A fresh child adapter is built on every bind. It shares this group's CheckedBean, so
        // changes to a child's state land straight in checkedBeans.
        holder.cbItem.setChecked(checkedBeans.get(position).isHeadIsChecked());

        holder.tvName.setText(dealerCartInfoBean.getDeliveryDealerName() != null ?
                dealerCartInfoBean.getDeliveryDealerName() : "");
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dealer minisite for any dealer id other than 1, including a null id.
                // For id 1, a click on the name does nothing.
                if (dealerCartInfoBean.getDeliveryDealerId() == null || dealerCartInfoBean
                        .getDeliveryDealerId() != 1) {
                    Intent i = new Intent(context, MinisiteActivity.class);
                    i.putExtra("dealerId", dealerCartInfoBean.getDeliveryDealerId());
                    i.putExtra("INTENT_EXTRA_ID", dealerCartInfoBean.getDeliveryDealerName());
                    context.startActivity(i);
                }

            }
        });
        holder.tvStatus.setText(status.get(position));
        // The warning colour and icon are used unless the status contains "满足", which appears only
        // in the "满足最低起订量" message set by checkIsEnoughAlone.
        if (!status.get(position).contains("满足")) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color
                    .top_menu_title_color));
            holder.tvService.setImageResource(R.drawable.ic_cart_warning);
        } else {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color
                    .adapter_good_name_color));
            holder.tvService.setImageResource(R.drawable.ic_cart_confirm);
        }


        final ShoppingCartAdapter adapter = new ShoppingCartAdapter(context, dealerCartInfoBean
                .getCartItemBeans(), checkedBeans.get(position), ShoppingCartGroupAdapter.this);
        holder.listView.setAdapter(adapter);

        holder.mTvNum.setText("数量：" + String.valueOf(nums.get(position)) + "件");
        holder.mTvSubTotal.setText("小计：¥" + NumberUtil.formatPrice1(prices.get(position)) + "元");

        holder.cbItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first argument true copies the header's new state to every available item;
                // null entries stay null.
                checkedBeans.get(position).setHeadIsChecked(true, holder.cbItem.isChecked());
                try {
                    for (CartItemBean cartItemBean : dealerCartInfoBeans.get(position)
                            .getCartItemBeans()) {
                        // Mirrors the choice into stored cart rows, one lookup per item by
                        // cartItemId. Rows whose isPicked is 2 are left unchanged.
                        ShoppingCartEntity entity = dbUtils.findFirst(Selector.from
                                (ShoppingCartEntity.class).where("cartItemId", "=", cartItemBean
                                .getId()));
                        if (entity.getIsPicked() != 2) {
                            entity.setIsPicked(holder.cbItem.isChecked() ? 1 : 0);
                            dbUtils.saveOrUpdate(entity);
                        }

                    }
                } catch (DbException e) {
                    // On a database error only the stack trace is printed. The in-memory selection
                    // changed above stays changed.
                    e.printStackTrace();
                }


                adapter.getTotalPrice();
                // The outer checkbox is recomputed from all groups before both adapters redraw.
                refreshOutCheckbox();
                notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setCheckedChangeListener(new ShoppingCartAdapter.OnCheckedChangeListener() {
            @Override
            public void change(CheckedBean checkedBean) {
                // The header follows its items and is checked only when the list is non-empty and
                // has no false entry. Nulls do not count, so [true, null, true] checks the header
                // while [true, false] unchecks it. Passing false as the first argument leaves the
                // items as they are.
                if (checkedBean.getSonIsChecked().size() > 0 && !checkedBean.getSonIsChecked()
                        .contains(false)) {
                    checkedBeans.get(position).setHeadIsChecked(false, true);
                    holder.cbItem.setChecked(true);
                } else if (checkedBeans.size() > 0) {
                    checkedBeans.get(position).setHeadIsChecked(false, false);
                    holder.cbItem.setChecked(false);
                }
                notifyDataSetChanged();
                refreshOutCheckbox();
                adapter.notifyDataSetChanged();
            }
        });

        return convertView;
    }

    public boolean getCanClick() {
        // Returns true only while canClick holds no entries.
        return canClick.size() == 0;
    }

    @Override
    public int getCount() {
        return dealerCartInfoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dealerCartInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are plain positions, unlike the dealer ids used by CheckedBean.
        return position;
    }


    /**
     * Checks the outer box only if no available item in any dealer is false. Nulls are ignored, so
     * an empty or all-unavailable cart leaves it checked. The break exits only the inner loop, but
     * the flag stays false once cleared.
     */
    private void refreshOutCheckbox() {
        boolean canCheckedAll = true;
        for (CheckedBean checkedBean : checkedBeans) {
            for (Boolean isGroupChecked : checkedBean.getSonIsChecked()) {
                if (isGroupChecked != null && !isGroupChecked) {
                    canCheckedAll = false;
                    break;
                }
            }
        }
        checkBox.setChecked(canCheckedAll);
    }

    /**
     * Checking all sets each group's count and total to those of its available rows as they are
     * now. Unchecking sets them to zero. The status uses those figures either way, so it is
     * independent of selection.
     */
    public void setAllChecked(boolean ischecked) {
        for (int i = 0; i < checkedBeans.size(); i++) {
            checkedBeans.get(i).setHeadIsChecked(true, ischecked);
            int num = 0;
            double price = 0.0;
            for (CartItemBean cartItemBean : dealerCartInfoBeans.get(i).getCartItemBeans()) {
                if (cartItemBean.getContractItem().getIsMarketable()
                        && (cartItemBean.getMaxSaleQuantity() == null || cartItemBean
                                .getMaxSaleQuantity() > 0)) {
                    // Quantities are summed per available item; for example, quantities 3 and 5
                    // give a count of 8 when checking all.
                    num += cartItemBean.getQuantity();
                    price += cartItemBean.getSinglePromotionAmount().doubleValue();
                }
            }
            nums.set(i, ischecked ? num : 0);
            prices.set(i, ischecked ? price : 0.0);
            checkIsEnoughAlone(i, num, price);
        }
        try {
            // Covers every stored ShoppingCartEntity, not only rows of the dealers listed here,
            // except rows whose isPicked is 2.
            List<ShoppingCartEntity> entities = dbUtils.findAll(ShoppingCartEntity.class);
            for (ShoppingCartEntity shoppingCartEntity : entities) {
                if (shoppingCartEntity.getIsPicked() != 2) {
                    shoppingCartEntity.setIsPicked(ischecked ? 1 : 0);
                    dbUtils.saveOrUpdate(shoppingCartEntity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        mTvTotalPrice.setText("结算¥" + NumberUtil.formatPrice1(getTotalPrice()));
    }


    /**
     * Sums all subtotals. An empty list gives 0.0, and after setAllChecked(false) every dealer
     * contributes 0.
     */
    public Double getTotalPrice() {
        Double total = 0.0;
        for (int i = 0; i < prices.size(); i++) {
            total += prices.get(i);
        }
        return total;
    }

    /**
     * Selection state of one dealer group. index holds the dealer id, not the row position.
     * sonIsChecked runs parallel to the dealer's cart items, with true or false for selection and
     * null for unavailable items.
     */
    public class CheckedBean {
        public int index;
        public boolean headIsChecked;
        public List<Boolean> sonIsChecked;

        public CheckedBean(int index, boolean headIsChecked, List<Boolean> sonIsChecked) {
            this.index = index;
            this.headIsChecked = headIsChecked;
            this.sonIsChecked = sonIsChecked;
        }

        public boolean isHeadIsChecked() {
            return headIsChecked;
        }

        /**
         * Always stores the header value. Only when isCheckedSelf is true is it also pushed to the
         * items, skipping nulls so unavailable items are never selected.
         */
        public void setHeadIsChecked(boolean isCheckedSelf, boolean headIsChecked) {
            this.headIsChecked = headIsChecked;
            if (isCheckedSelf) {
                for (int i = 0; i < sonIsChecked.size(); i++) {
                    if (sonIsChecked.get(i) != null) {
                        sonIsChecked.set(i, headIsChecked);
                    }
                }
            }
        }

        public List<Boolean> getSonIsChecked() {
            return sonIsChecked;
        }

        public void setSonIsChecked(List<Boolean> sonIsChecked) {
            this.sonIsChecked = sonIsChecked;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    /**
     * Row views cached in the tag. tvService holds the status icon.
     */
    public static class ViewHolder {
        public NonScrollListView listView;
        public CheckBox cbItem;
        public ImageView tvService;
        public TextView tvName;
        public TextView tvStatus, mTvNum, mTvSubTotal;
    }

    public void notifyNoProducts() {
        // The intent's action is the receiver class's name, and it carries no extras.
        final Intent intent = new Intent(ShoppingCartFragment.NoProductReceiver.class.getName());
        context.sendBroadcast(intent);

    }

    /**
     * Returns false and shows a dialog at the first dealer that has at least one checked item and
     * misses its minimum; later dealers are not examined. A minimum of zero or less means no rule,
     * held as null.
     */
    public boolean checkIsEnough() {
        for (int i = 0; i < prices.size(); i++) {

            if (checkedBeans.get(i).getSonIsChecked().contains(true)) {
                Boolean isPriceEnough = true;
                Boolean isNumEnough = true;
                // compareTo returns 1 only when the minimum price is above zero.
                if (dealerCartInfoBeans.get(i).getMinOrderPrice().compareTo(BigDecimal.ZERO) == 1) {
                    if (prices.get(i) < dealerCartInfoBeans.get(i).getMinOrderPrice()
                            .doubleValue()) {
                        isPriceEnough = false;
                    }
                } else {
                    isPriceEnough = null;
                }
                if (dealerCartInfoBeans.get(i).getMinOrderQuantity() > 0) {
                    if (nums.get(i) < dealerCartInfoBeans.get(i).getMinOrderQuantity()) {
                        isNumEnough = false;
                    }
                } else {
                    isNumEnough = null;
                }
                // When both rules are null, the dealer passes without a check.
                if (isPriceEnough != null || isNumEnough != null) {
                    if (isPriceEnough == null && isNumEnough != null) {
                        if (!isNumEnough) {
                            showWarnings("起批量不足", "未达到" + dealerCartInfoBeans.get(i)
                                    .getDeliveryDealerName() + "的起批数量", "", "", "");
                            return false;
                        }
                    } else if (isPriceEnough != null && isNumEnough == null) {
                        if (!isPriceEnough) {
                            showWarnings("起批价不足", "未达到" + dealerCartInfoBeans.get(i)
                                    .getDeliveryDealerName() + "的起批价格", "", "", "");
                            return false;
                        }
                    } else {
                        // With both rules set, the dealer fails only when both are short. For
                        // example, with minimums of 100 yuan or 10 items, 80 yuan with 12 items
                        // passes. The dialog then uses the price message.
                        if (!isPriceEnough && !isNumEnough) {
                            showWarnings("起批价不足", "未达到" + dealerCartInfoBeans.get(i)
                                    .getDeliveryDealerName() + "的起批价格", "", "", "");
                            return false;
                        }
                    }

                }
            }
        }
        return true;
    }

    /**
     * Writes dealer i's status from the given count and price, where a minimum of zero or less
     * counts as absent. With one rule, the text gives the shortfall. With both, it names both
     * shortfalls, and meeting either one is enough.
     */
    public void checkIsEnoughAlone(int i, int newNum, double newPrice) {
        boolean isNumEnough = true;
        boolean isPriceEnough = true;
        boolean isPriceNull = true;
        boolean isNumNull = true;
        if (dealerCartInfoBeans.get(i).getMinOrderQuantity() > 0) {
            isNumNull = false;
            if (newNum < dealerCartInfoBeans.get(i).getMinOrderQuantity()) {
                isNumEnough = false;
            }
        }

        if (dealerCartInfoBeans.get(i).getMinOrderPrice().compareTo(BigDecimal.ZERO) == 1) {
            isPriceNull = false;
            if (newPrice < dealerCartInfoBeans.get(i).getMinOrderPrice().doubleValue()) {
                isPriceEnough = false;
            }
        }
        if (isNumNull && isPriceNull) {
            status.set(i, "满足最低起订量");
        } else if (isNumNull && !isPriceNull) {
            if (!isPriceEnough) {
                // For example, a minimum of 100 and a price of 62.5 give "再买37.5元即可享受配送服务". round
                // keeps the difference to two places.
                status.set(i, "再买" + round(dealerCartInfoBeans.get(i).getMinOrderPrice().doubleValue()
                        - newPrice)
                        + "元即可享受配送服务");
            } else {
                status.set(i, "满足最低起订量");
            }
        } else if (!isNumNull && isPriceNull) {
            if (!isNumEnough) {
                status.set(i, "再买" + (dealerCartInfoBeans.get(i).getMinOrderQuantity() - newNum)
                        + "件即可享受配送服务");
            } else {
                status.set(i, "满足最低起订量");
            }
        } else {
            if (!isNumEnough && !isPriceEnough) {
                // For example, minimums of 100 yuan and 10 items with 80 yuan and 4 items give
                // "再买20.0元或再买6件即可享受配送服务", since the rounded double prints with ".0".
                status.set(i, "再买" + round(dealerCartInfoBeans.get(i).getMinOrderPrice().doubleValue()
                        - newPrice) + "元或再买" + (dealerCartInfoBeans.get(i).getMinOrderQuantity() -
                        newNum) + "件即可享受配送服务");
            } else {
                status.set(i, "满足最低起订量");
            }
        }

    }

    /**
     * Builds and shows a dialog from dialog_cart_toast, filling its five text views from the
     * arguments, and the button only dismisses it. Callers in this class pass empty strings for
     * the last three.
     */
    private void showWarnings(String title, String name, String lowOrMore, String num, String
            unit) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_cart_toast, null);
        // THEME_HOLO_LIGHT is passed as the theme argument. @SuppressWarnings("ResourceType") on the
        // class keeps lint from flagging it.
        final AlertDialog alertCartDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        alertCartDialog.setView(view);
        final TextView mTvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        final TextView mTvCartName = (TextView) view.findViewById(R.id.tv_cart_name);
        final TextView mTvLowOrMore = (TextView) view.findViewById(R.id.tv_low_or_more);
        final TextView mTvNum = (TextView) view.findViewById(R.id.tv_cart_num);
        final TextView mTvUnit = (TextView) view.findViewById(R.id.tv_cart_unit);
        final Button mBtnModify = (Button) view.findViewById(R.id.btn_modify_unit);
        mTvDialogTitle.setText(title);
        mTvCartName.setText(name);
        mTvLowOrMore.setText(lowOrMore);
        mTvNum.setText(num);
        mTvUnit.setText(unit);
        mBtnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertCartDialog.dismiss();
            }
        });
        alertCartDialog.show();
    }

}
