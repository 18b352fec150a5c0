/*
 * Lists discount coupons in rows of listitem_enter_coupon, showing the amount, name and expiry
 * text. The amount is printed with decimals only when the discount's string form contains a point.
 * Each field falls back to an empty string, so a recycled row carries nothing over from an earlier
 * coupon.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponBean;
import com.synolix.xinyunlian.utils.DateUtil;

import java.util.List;

public class ReceiveCouponAdapter extends BaseAdapter<DiscountCouponBean> {
	/**
	 * Created once from the constructor's context and reused to inflate every row.
	 */
	private LayoutInflater inflater;

	public ReceiveCouponAdapter(Context context, int resource, List<DiscountCouponBean> objects) {
		super(context, 0, null);
		inflater  = LayoutInflater.from(context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_enter_coupon, null);

			holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_center_coupon_price);
			holder.mTvName = (TextView) convertView.findViewById(R.id.tv_enter_coupon_name);
			holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_enter_coupon_date);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		DiscountCouponBean bean = getItem(position);

		// When the discount is null the price view is cleared, so a recycled row does not keep the
		// previous coupon's amount.
		if (bean.getDiscount() != null) {
			// A discount whose string form is "5.50" prints as 5.5 through doubleValue. One whose
			// string form is "10" prints as 10 through intValue.
			if (bean.getDiscount().toString().contains(".")) {
				holder.mTvPrice.setText(bean.getDiscount().doubleValue()+"");
			} else {
				holder.mTvPrice.setText(bean.getDiscount().intValue()+"");
			}
		} else {
			holder.mTvPrice.setText("");
		}

		// A null name is shown as an empty string rather than the previous row's name.
		holder.mTvName.setText(bean.getName() == null ? "" : bean.getName());
		// The end date is formatted with the yyyy-MM-dd pattern and followed by 前使用有效. A null end
		// date clears the view.
		holder.mTvDate.setText(bean.getUsedEndDate() != null ? DateUtil.parse(bean.getUsedEndDate(), "yyyy-MM-dd")+"前使用有效" : "");

		return convertView;
	}

	public static class ViewHolder{
		private TextView mTvPrice;
		private TextView mTvName;
		private TextView mTvDate;
	}

}
