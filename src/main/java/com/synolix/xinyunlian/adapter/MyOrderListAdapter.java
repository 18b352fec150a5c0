/*
 * Binds one order line per row: a thumbnail loaded through BitmapUtils, the product name, the box
 * count with its unit, the formatted sale price, and a nested gift list that is shown only when
 * the line has gifts. Rows are read through getItem, and each bind that has gifts builds a fresh
 * OrderDetailGiftAdapter for that row.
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

public class MyOrderListAdapter extends BaseAdapter<OrderItemBean> {
    private Context context;
    private BitmapUtils bitmapUtils;
    /**
     * Stored from the constructor, but getView reads rows through getItem rather than this list.
     */
    private List<OrderItemBean> mList;
    /**
     * Replaced on each bind that has gifts, so it holds only the gift adapter of the most recently
     * bound row with gifts.
     */
    private OrderDetailGiftAdapter mAdapter;

    public MyOrderListAdapter(Context context, List<OrderItemBean> mList) {
        super(context, 0, null);
        this.context = context;
        this.mList = mList;
        bitmapUtils = BitmapUtilsEx.getInstance(context);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_order_list, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_order_list_head);
			holder.tvName= (TextView) convertView.findViewById(R.id.tv_order_list_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_order_list_num);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_list_price);
			holder.mListView=(NonScrollListView)convertView.findViewById(R.id.lv_my_order_detail);
			holder.tvDealer= (TextView) convertView.findViewById(R.id.tv_order_list_dealer);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OrderItemBean info=getItem(position);
		if(info!=null){
			// Null and empty gift lists both hide the nested list. Visibility is set on every
			// bind, so a recycled row does not keep showing another order's gifts.
			if(info.getGiftItems()!=null&&info.getGiftItems().size()>0){
				holder.mListView.setVisibility(View.VISIBLE);
				mAdapter = new OrderDetailGiftAdapter(context, info.getGiftItems(), false);
				mAdapter.setData(info.getGiftItems());
				holder.mListView.setAdapter(mAdapter);
			}else {
				holder.mListView.setVisibility(View.GONE);
			}
			bitmapUtils.display(holder.ivIcon, info.getThumbnail());
			holder.tvName.setText(info.getFullName()!=null?info.getFullName():"");
			// With quantity 3 and unit 箱 the text reads 采购箱数：3箱. A null quantity leaves only the
			// label.
			holder.tvNum.setText(info.getQuantity()!=null?"采购箱数："+info.getQuantity().toString()+info.getUnit():"采购箱数：");
			// A null sale price is shown as the formatted value of zero rather than left blank.
			holder.tvPrice.setText(info.getSalePrice()!=null?NumberUtil.formatPrice1(info.getSalePrice().doubleValue()):NumberUtil.formatPrice1(0));
		}
		return convertView;
	}

    public final class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public TextView tvPrice, tvNum, tvDealer, tvDiscount;
        public NonScrollListView mListView;
    }
}
