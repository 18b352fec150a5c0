/*
 * Binds each order line item to a row of listitem_my_order_list, showing its thumbnail, name,
 * purchase quantity with unit, formatted sale price and a gift tag. When the item has gift items,
 * the adapter also fills a NonScrollListView in the row through an OrderDetailGiftAdapter. Rows
 * are reused through a ViewHolder stored as the view tag. Each view that one item can show has a
 * branch that hides it for the next item, so a recycled row does not keep the previous item's
 * gifts or tag.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.viewmodels.OrderItemBean;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.widget.NonScrollListView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter<OrderItemBean> {
    private Context context;
    private BitmapUtils bitmapUtils;

    /**
     * Holds only the gift adapter created most recently. Each row's list keeps its own adapter
     * through setAdapter, so this field is overwritten for every item that has gifts.
     */
    private OrderDetailGiftAdapter mAdapter;


    public OrderDetailAdapter(Context context, List<OrderItemBean> mList) {
        super(context, 0, null);
        this.context = context;
        // One bitmap loader is fetched when the adapter is built and reused for every row's
        // thumbnail.
        bitmapUtils = BitmapUtilsEx.getInstance(context);
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_order_list, null, false);

            holder = new ViewHolder();
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.iv_order_list_head);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_order_list_name);
            holder.mTvSinglePromPrice = (TextView) convertView.findViewById(R.id.tv_order_list_price);
            holder.mTvQuantity = (TextView) convertView.findViewById(R.id.tv_order_list_num);
            holder.mTvGift = (TextView) convertView.findViewById(R.id.tv_order_list_gift);
            holder.mTvDealer = (TextView) convertView.findViewById(R.id.tv_order_list_dealer);
            holder.mListView = (NonScrollListView) convertView.findViewById(R.id.lv_my_order_detail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderItemBean info = getItem(position);

        if (info != null) {
            // The nested list is shown only for a non-null, non-empty gift list. Otherwise it is
            // set to GONE so that a reused row does not show another item's gifts.
            if (info.getGiftItems() != null && info.getGiftItems().size() > 0) {
                holder.mListView.setVisibility(View.VISIBLE);
                // A new gift adapter is built on every bind, with isAll false, so the nested rows
                // get the green product-gift badge. The rows take their data through setData.
                mAdapter = new OrderDetailGiftAdapter(context, info.getGiftItems(), false);
                mAdapter.setData(info.getGiftItems());
                holder.mListView.setAdapter(mAdapter);
            } else {
                holder.mListView.setVisibility(View.GONE);
            }

            bitmapUtils.display(holder.mIvIcon, info.getThumbnail());
            holder.mTvName.setText(info.getFullName() != null ? info.getFullName() : "");
            // A missing unit defaults to 箱 and is written back into the bean, so later binds of
            // the same item see it as already set. For example, quantity 3 with a null unit gives
            // "采购箱数：3箱".
            if (info.getUnit() == null) {
                info.setUnit("箱");
            }
            // When the quantity is null, the label ends at the colon with no number.
            holder.mTvQuantity.setText(info.getQuantity() != null ? "采购" + info.getUnit() + "数：" + info.getQuantity().toString() + info.getUnit() : "采购" + info.getUnit() + "数：");
            // A null sale price is formatted as 0.0 through the same formatter, so the price view
            // is never left with an old value.
            holder.mTvSinglePromPrice.setText(info.getSalePrice() != null ? NumberUtil.formatPrice1(info.getSalePrice().doubleValue()) : NumberUtil.formatPrice1(0.0));

            // The gift tag is hidden for non-gift items so that a reused row drops a previous [赠品]
            // tag.
            if (info.getIsGift()) {
                holder.mTvGift.setText("[赠品]");
                holder.mTvGift.setVisibility(View.VISIBLE);
            } else {
                holder.mTvGift.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public final class ViewHolder {
        private ImageView mIvIcon;
        public TextView mTvName;
        public TextView mTvSinglePromPrice;
        public TextView mTvDealer;
        public TextView mTvQuantity;
        public TextView mTvGift;
        public NonScrollListView mListView;
    }

}
