/*
 * Shows one row per delivery dealer on the order confirmation screen: the dealer name, the
 * platform promotion, the online payment promotion, a nested OrderConfirmationAdapter for the
 * dealer's cart items, and a list of dealer-level gifts. Each row's remark field writes its text
 * into the RemarkBean whose dealer id matches the row's dealer. The caller owns the remark list,
 * sets it with setRemarkBeans and reads it back with getRemarkBeans, so it must be set before the
 * user types.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.been.viewmodels.DealerCartInfoBean;
import com.synolix.xinyunlian.been.viewmodels.RemarkBean;
import com.synolix.xinyunlian.widget.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单商品分组列表适配器
 * 
 */

public class OrderConfirmationGroupAdapter extends BaseAdapter {
    private Context context;
    private List<DealerCartInfoBean> dealerCartInfoBeans;
    /**
     * Set only through setRemarkBeans. afterTextChanged iterates over this list, so it must be set
     * before any remark text changes.
     */
    private ArrayList<RemarkBean> remarkBeans;

    public OrderConfirmationGroupAdapter(Context context, List<DealerCartInfoBean> dealerCartInfoBeans) {
        this.context = context;
        this.dealerCartInfoBeans = dealerCartInfoBeans;
    }

    class ViewHolder {
        TextView name;
        TextView promotionName;
        TextView plugin;
        NonScrollListView listView;
        NonScrollListView listView2;
        EditText mEdtRemark;
        /**
         * The dealer now bound to this view, updated on every getView; the remark watcher reads it
         * when the text changes.
         */
        DealerCartInfoBean dealer;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The TextWatcher below reads the dealer the row shows now from its holder, so edits on a
        // recycled row go to that dealer's remark.
        final DealerCartInfoBean dealerCartInfoBean = getItem(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_order_confirmation_group, parent,
                    false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_order_confirm_distributor);
            holder.promotionName = (TextView) convertView.findViewById(R.id.tv_order_confirm_promotion);
            holder.plugin = (TextView) convertView.findViewById(R.id.tv_confrim_plugin);
            holder.listView = (NonScrollListView) convertView.findViewById(R.id.nonScrollListView1);
            holder.listView2 = (NonScrollListView) convertView.findViewById(R.id.nonScrollListView2);
            holder.mEdtRemark = (EditText) convertView.findViewById(R.id.edt_order_confirm_remark);
            final ViewHolder rowHolder = holder;
            // The watcher is attached only when the view is inflated, so each row view carries
            // exactly one watcher however often it is rebound.
            holder.mEdtRemark.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    for (RemarkBean remarkBean : remarkBeans) {
                        // The first RemarkBean with a matching dealer id gets the whole current
                        // text, and if none matches the edit is not stored. For example, typing
                        // "call first" in dealer A's row sets A's remark to "call first".
                        if (rowHolder.dealer.getDeliveryDealerId().equals(remarkBean.getDealerId())) {
                            remarkBean.setRemark(s.toString());
                            break;
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dealer = dealerCartInfoBean;

        holder.name.setText(dealerCartInfoBean.getDeliveryDealerName());
        // A missing platform promotion hides its label with GONE, while a missing online payment
        // promotion keeps its line in the layout with empty text.
        if (dealerCartInfoBean.getPlatformPromotionName() != null) {
            holder.promotionName.setText(dealerCartInfoBean.getPlatformPromotionName());
            holder.promotionName.setVisibility(View.VISIBLE);
        } else {
            holder.promotionName.setVisibility(View.GONE);
        }
        // When the value is null, the text is cleared, so a recycled row does not keep the previous
        // dealer's promotion text.
        if (dealerCartInfoBean.getOnlinePaymentPromotion() != null) {
            holder.plugin.setText(dealerCartInfoBean.getOnlinePaymentPromotion());
        } else {
            holder.plugin.setText("");
        }

        // Each bind creates a new child adapter and passes the dealer's cart items through
        // setData, because that adapter's constructor does not keep its list.
        OrderConfirmationAdapter adapter = new OrderConfirmationAdapter(context, dealerCartInfoBean.getCartItemBeans());
        adapter.setData(dealerCartInfoBean.getCartItemBeans());
        holder.listView.setAdapter(adapter);

        // Dealer-level gifts are built with true, while the per-item gift lists in
        // OrderConfirmationAdapter pass false.
        OrderDetailGiftAdapter giftAdapter = new OrderDetailGiftAdapter(context, dealerCartInfoBean.getGiftItems(),
                true);
        giftAdapter.setData(dealerCartInfoBean.getGiftItems());
        holder.listView2.setAdapter(giftAdapter);

        return convertView;
    }

    /**
     * Replaces the whole dealer list and asks the list view to redraw. The remark list is not
     * touched here; it is set separately through setRemarkBeans.
     */
    public void setData(List<DealerCartInfoBean> objects) {
        this.dealerCartInfoBeans = objects;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dealerCartInfoBeans.size();
    }

    @Override
    public DealerCartInfoBean getItem(int position) {
        return dealerCartInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<RemarkBean> getRemarkBeans() {
        return remarkBeans;
    }

    public void setRemarkBeans(ArrayList<RemarkBean> remarkBeans) {
        this.remarkBeans = remarkBeans;
    }
}
