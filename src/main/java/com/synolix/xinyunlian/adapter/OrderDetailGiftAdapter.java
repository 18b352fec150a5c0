/*
 * Renders the gift entries of one order item as rows of listitem_my_order_detail_gift. Each row
 * shows the gift product's name prefixed with [赠品], a quantity with its unit, and a title badge.
 * The badge text and background depend only on the flag given to the constructor, so every row of
 * one adapter gets the same badge. OrderDetailAdapter creates this adapter with the flag set to
 * false.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.viewmodels.GiftItemBean;
import com.synolix.xinyunlian.been.viewmodels.ProductInfoBean;

import java.util.List;

public class OrderDetailGiftAdapter extends BaseAdapter<GiftItemBean> {
    /**
     * Set once at construction. True selects the red 平台赠品 badge and false selects the green 商品赠品
     * badge, for every row.
     */
    private boolean isAllGift;
    private Context context;

    public OrderDetailGiftAdapter(Context context, List<GiftItemBean> mList, boolean isAll) {
        super(context, 0, null);
        this.context = context;
        isAllGift = isAll;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_order_detail_gift, null, false);

            holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_order_detail_gift_info);
            holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_order_detail_gift_num);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_order_detail_gift_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GiftItemBean giftItemBean = getItem(position);
        // The row's views are bound only when the gift entry carries product info.
        ProductInfoBean info = giftItemBean.getGift();
        if (info != null) {

            holder.mTvName.setText("[赠品]" + info.getFullName());

            // When the sale factor is ignored, the quantity is counted in the product's minimum
            // spec unit. Otherwise it uses the sale unit. For example, quantity 2 with unit "box"
            // shows "x2box".
            if (giftItemBean.isIgnoreSaleFactor()) {
                holder.mTvNum.setText("x" + giftItemBean.getQuantity() + info.getMinSpecUnit());
            } else {
                holder.mTvNum.setText("x" + giftItemBean.getQuantity() + info.getUnit());
            }

            if (isAllGift) {
                holder.mTvTitle.setText("平台赠品");
                holder.mTvTitle.setBackgroundResource(R.drawable.bg_order_detail_red);
            } else {
                holder.mTvTitle.setText("商品赠品");
                holder.mTvTitle.setBackgroundResource(R.drawable.bg_order_detail_green);
            }

        }

        return convertView;
    }

    public final class ViewHolder {
        public TextView mTvName;
        public TextView mTvNum;
        public TextView mTvTitle;
    }

}
