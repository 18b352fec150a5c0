/*
 * Lists discount coupons and allows only one to be selected, keeping the selection in a boolean
 * array parallel to the list. The constructor selects the first coupon flagged as picked. A click
 * on the checkbox or on either half of a row selects only that row, reports it through
 * checkedListener, and then refreshes. getView redraws each row's colors from the array.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponInfo;
import com.synolix.xinyunlian.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponChildAdapter extends BaseAdapter {

	private List<DiscountCouponInfo> list;
	private LayoutInflater inflater;
	private boolean[] checks;
	private onCheckedListener checkedListener;

	public CouponChildAdapter(Context ctx, List<DiscountCouponInfo> list) {
		this.list = list == null ? new ArrayList<DiscountCouponInfo>() : list;
		// One flag per coupon; the list and the array must stay the same length, because getView
		// indexes both by position.
		checks = new boolean[this.list.size()];
		inflater = LayoutInflater.from(ctx);
		for (int i = 0; i < this.list.size(); i++) {
			// A null picked flag counts as not picked. The loop stops at the first picked coupon,
			// and later slots keep Java's default false, so flags [false, true, true] give checks
			// [false, true, false].
			if (this.list.get(i).getDiscountCoupon().getIsPicked() != null
					&& this.list.get(i).getDiscountCoupon().getIsPicked()) {
				checks[i] = true;
				break;
			}
			else {
				checks[i] = false;
			}
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_coupon_child, null);
		}
		final LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.llyt_child);
		LinearLayout linearLayoutRight =(LinearLayout) convertView.findViewById(R.id.llyt_child_right);
		CheckBox box = (CheckBox) convertView.findViewById(R.id.cb_child);
		TextView rmb = (TextView) convertView.findViewById(R.id.tv_child_rmb);
		TextView price = (TextView) convertView.findViewById(R.id.tv_child_price);
		TextView name = (TextView) convertView.findViewById(R.id.tv_child_name);
		TextView date = (TextView) convertView.findViewById(R.id.tv_child_date);
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_child);

		// 给view赋值
		DiscountCouponInfo couponInfo = list.get(position);
		// A discount whose string form has a decimal point is shown as a double, e.g. "12.5";
		// otherwise as a whole number, e.g. "20".
		if (couponInfo.getDiscountCoupon().getDiscount().toString().contains(".")) {
			price.setText(couponInfo.getDiscountCoupon().getDiscount().doubleValue() + "");
		} else {
			price.setText(couponInfo.getDiscountCoupon().getDiscount().intValue() + "");
		}
		name.setText(couponInfo.getDiscountCoupon().getName());
		date.setText(DateUtil.parse(couponInfo.getDiscountCoupon().getUsedEndDate(), "yyyy-MM-dd") + "前有效");
		// Checked state and colors are set again on every bind, because a recycled view still
		// holds the last row's look.
		box.setChecked(checks[position]);

		// check为true改变样式
		if (checks[position]) {
			linearLayout.setBackgroundColor(Color.rgb(242, 80, 31));
			rmb.setTextColor(Color.WHITE);
			price.setTextColor(Color.WHITE);
		} else {
			linearLayout.setBackgroundColor(Color.rgb(230, 230, 230));
			rmb.setTextColor(Color.rgb(125, 125, 125));
			price.setTextColor(Color.rgb(125, 125, 125));
		}

		// All three listeners make the same change: only this position becomes true. checkedChange
		// is called without a null check, so setCheckedListener must be called before any click.
		// Clicking a row that is already selected reports it again.
		box.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				for (int i = 0; i < checks.length; i++) {
					if (i == position) {
						checks[i] = true;
						checkedListener.checkedChange(list.get(position));
					} else {
						checks[i] = false;
					}
				}
				notifyDataSetChanged();
			}
		});

		linearLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				for (int i = 0; i < checks.length; i++) {
					if (i == position) {
						checks[i] = true;
						checkedListener.checkedChange(list.get(position));
					} else {
						checks[i] = false;
					}
				}
				notifyDataSetChanged();
			}
		});
		linearLayoutRight.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                for (int i = 0; i<checks.length; i++) {
                    if ( i == position ){
                        checks[i] = true;
                        checkedListener.checkedChange(list.get(position));
                    } else {
                        checks[i] = false;
                    }
                    
                }
                notifyDataSetChanged();
            }
        });

		return convertView;
	}

	// adapter中传递选中状态
	public void setCheckedListener(onCheckedListener checkedListener) {
		this.checkedListener = checkedListener;
	}

	// 获得被选择的值
	public boolean[] getChecks() {
		return checks;
	}

	// 设置背选择的值
	public void setChecks(boolean[] checks) {
		this.checks = checks;
	}

	// adapter中使用的监听接口
	public interface onCheckedListener {
		public void checkedChange(DiscountCouponInfo couponInfo);
	}

}
