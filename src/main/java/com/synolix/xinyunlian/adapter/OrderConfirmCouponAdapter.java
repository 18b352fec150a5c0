/*
 * Shows one row per coupon group: the name of the picked coupon, a nested list of the group's
 * coupons, an expand checkbox and a confirm button. The button's tag holds the coupon to confirm.
 * It starts as the first picked coupon and is replaced when CouponChildAdapter reports a new
 * check. Toggling the checkbox shows or hides the group body and broadcasts the signed pixel
 * height change. The confirm button hands the tagged coupon, the name view and the checkbox to the
 * registered CouponConfirmListener.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.OrderConfirmationActivity;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponInfo;
import com.synolix.xinyunlian.widget.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单查看优惠券适配器
 */
public class OrderConfirmCouponAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	

	private List<List<DiscountCouponInfo>> childList;
	/**
	 * A checkbox is added each time a row view is inflated, not once per group. Recycled rows
	 * therefore share entries, and the list length equals the number of row views created.
	 */
	private List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	private CouponConfirmListener couponConfirmListener;
	public OrderConfirmCouponAdapter(Context context, List<List<DiscountCouponInfo>> childList) {
		this.context = context;
		this.childList = childList;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup  parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_coupon_group, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_group);
			holder.layout=(LinearLayout) convertView.findViewById(R.id.llyt_group);
			holder.box2 = (CheckBox) convertView.findViewById(R.id.cb_group_open);
			checkBoxes.add(holder.box2);
			holder.listView = (NonScrollListView) convertView.findViewById(R.id.lv_child);
			holder.button = (Button) convertView.findViewById(R.id.btn_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		List<DiscountCouponInfo> data = childList.get(position);
	
		// Only the first coupon whose isPicked is true counts. A null isPicked is treated as not
		// picked, and -1 means nothing in the group is picked.
		int checked =-1;
		for(int i =0;i<data.size();i++){
			if(data.get(i).getDiscountCoupon().getIsPicked() != null && data.get(i).getDiscountCoupon().getIsPicked()){
				checked = i;
				break;
			}
		}
		if(checked != -1){
			holder.name.setText(data.get(checked).getDiscountCoupon().getName());
			holder.button.setTag(data.get(checked));
		}else{
			// When nothing is picked, the button tag is cleared, so a recycled row does not keep
			// the coupon from a previous group.
			holder.name.setText("");
			holder.button.setTag(null);
		}
		CouponChildAdapter adapter = new CouponChildAdapter(context, data);
		holder.listView.setAdapter(adapter);
		adapter.setCheckedListener(new CouponChildAdapter.onCheckedListener() {
			
			@Override
			public void checkedChange(DiscountCouponInfo info) {
				holder.button.setTag(info);
			}
		});
		holder.box2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Intent intent = new Intent();
						intent.setAction(OrderConfirmationActivity.MyReceiver.class
								.getName());
						// The broadcast carries the height of the child list plus the button plus
						// 30dp of spacing. For example, a 200 px list, an 80 px button and density
						// 2 give 200 + 80 + 60 = 340, sent as 340 on expand and -340 on collapse.
						int height = getListViewHeight(holder.listView);
						holder.button.measure(0, 0);
						height += holder.button.getMeasuredHeight()+dip2px(context, 30);
						if (isChecked) {
							holder.layout.setVisibility(View.VISIBLE);
						} else {
							holder.layout.setVisibility(View.GONE);
							height = -height;
						}
						intent.putExtra("INTENT_EXTRA_TITLE", height);
						context.sendBroadcast(intent);
					}
				});
		holder.button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DiscountCouponInfo couponInfo = (DiscountCouponInfo) holder.button.getTag();
				// setCouponConfirmListener must have been called before the first click, because
				// the listener is called here without a null check.
				couponConfirmListener.sendCoupon(couponInfo, holder.name,holder.box2);
			}
		});
		return convertView;
	}
	
	public List<CheckBox> getCheckBoxes() {
		return checkBoxes;
	}
	
	/**
	 * Measures each child view with an unspecified size and adds the divider heights between rows.
	 * For example, three 50 px rows with a 2 px divider give 150 + 2 × 2 = 154. With an empty
	 * adapter the result is minus one divider height, and with no adapter it is -1.
	 */
	public  int getListViewHeight(NonScrollListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
                return -1;
        }
        int totalheight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalheight += listItem.getMeasuredHeight();
        }
        return totalheight+listView.getDividerHeight()*(listAdapter.getCount()-1);
}
	/**
	 * dip转pix
	 */
	public static int dip2px(Context context,float dpValue){
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 30 dp at density
		// 2.75 is 82.5, plus 0.5 gives 83.0, so the result is 83.
		return (int)(dpValue * scale +0.5f);
	}

	public static class ViewHolder {
		TextView name;
		CheckBox box2;
		Button button;
		NonScrollListView listView;
		LinearLayout layout;
	}
	public void setCouponConfirmListener(CouponConfirmListener couponConfirmListener) {
		this.couponConfirmListener = couponConfirmListener;
	}
	public interface CouponConfirmListener {
		 void sendCoupon(DiscountCouponInfo couponInfo, TextView tvName, CheckBox checkBox);
     }

}
