/*
 * A collapsible coupon chooser: a title row shows the picked coupon's name, and below it is a
 * hidden list of coupons plus a button. Tapping the title toggles the list, and checking a row
 * stores that coupon as the button's tag. Pressing the button POSTs the tagged coupon's id; on a
 * business success it sets the title and broadcasts the returned order payment bean. It then
 * collapses the list. Each toggle restores the checked row to the first coupon picked at
 * construction.
 */
package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.OrderConfirmationActivity;
import com.synolix.xinyunlian.adapter.CouponChildAdapter;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponInfo;
import com.synolix.xinyunlian.been.viewmodels.OrderPayBean;
import com.synolix.xinyunlian.been.viewmodels.PickCouponBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/** 
* 自定义组合控件
*/
public class Coupon extends LinearLayout {

	//组合控件中View
	private LinearLayout layout;
	private NonScrollListView listView;
	private Button button;
	private TextView mTVTitle;
	
	private CouponChildAdapter adapter;
	private View view;
	private Context context;
	/**
	 * Position of the first coupon whose isPicked is TRUE, set only in the constructor; stays 0
	 * when none is picked.
	 */
	private int index;
	
	public Coupon(Context context,List<DiscountCouponInfo> list) {
		super(context);
		this.context = context;
		LayoutParams lp =  new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view = LayoutInflater.from(context).inflate(R.layout.view_confirm_coupon,null);
		view.setLayoutParams(lp);
		
		mTVTitle = (TextView) view.findViewById(R.id.tv_coupon_title);
		layout = (LinearLayout) view.findViewById(R.id.llyt_coupon);
		listView = (NonScrollListView) view.findViewById(R.id.nlv_coupon);
		button = (Button) view.findViewById(R.id.btn_coupon);

		// Runs after the button is found because it may tag the button with the already picked
		// coupon.
		setCouponTitle(list);
		adapter = new CouponChildAdapter(context, list);
		listView.setAdapter(adapter);
		// The list and its button start collapsed; only the title is visible.
		layout.setVisibility(View.GONE);
		
		//记录已选中项的位置
		for(int i = 0;i<list.size();i++){
			// A null isPicked counts as not picked, and the null test must come first so the
			// Boolean is not unboxed while null.
			if(list.get(i).getDiscountCoupon().getIsPicked() != null && list.get(i).getDiscountCoupon().getIsPicked()==true){
				index = i;
				break;
			}
		}
		
		// The adapter reports each row the user checks; the tag holds that pending choice until
		// the button is pressed.
		adapter.setCheckedListener(new CouponChildAdapter.onCheckedListener() {
			
			@Override
			public void checkedChange(DiscountCouponInfo discountCouponInfo) {
				button.setTag(discountCouponInfo);
				
			}
		});
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The list (and so this button) shows only after toggleVisibility, which sets the tag.
				DiscountCouponInfo discountCouponInfo = (DiscountCouponInfo)button.getTag();
				chooseCoupon(mTVTitle,discountCouponInfo);
			}
		});
		addView(view);
	}

	/**
	 * Same search as the constructor: with no picked coupon the title is empty and the button
	 * keeps no tag. The title also becomes the toggle for the list.
	 */
	private void setCouponTitle(List<DiscountCouponInfo> list){
		int checkPosition = -1;
		for(int i=0;i<list.size();i++){
			if(list.get(i).getDiscountCoupon().getIsPicked() != null && list.get(i).getDiscountCoupon().getIsPicked()==true){
				checkPosition = i;
				break;
			}
		}
		if(checkPosition != -1){
			mTVTitle.setText(list.get(checkPosition).getDiscountCoupon().getName());
			button.setTag(list.get(checkPosition));
		}else{
			mTVTitle.setText("");
		}
		mTVTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleVisibility();
			}
		});
		
	}
	/**
	 * couponInfo is dereferenced at once, so the button's tag must be set before a press. Both
	 * arguments are final so the callback can use them.
	 */
	private void chooseCoupon(final TextView title,final DiscountCouponInfo couponInfo){
		
		PickCouponBean pickCouponBean = new PickCouponBean();
		pickCouponBean.setId(couponInfo.getDiscountCoupon().getId());
		RequestParams params = RequestParamsEx.create(pickCouponBean);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/xinyunlian-app-ecom/app/order/pick_coupon.jhtml", params, 
				new ActionCallBackEx<OrderPayBean>(context, OrderPayBean.class) {

			@Override
			public void onBizSuccess(OrderPayBean bean) {
				title.setText(couponInfo.getDiscountCoupon().getName());
				
				Intent intent = new Intent();
				// Uses the receiver class's fully qualified name as the action, so only a filter
				// registered for that name picks up the bean.
				intent.setAction(OrderConfirmationActivity.MyReceiver.class.getName());
				intent.putExtra("INTENT_EXTRA_OBJECT",bean);
				Coupon.this.context.sendBroadcast(intent);
				
				Coupon.this.toggleVisibility();
			}
			@Override
			public void onFinally(boolean isSuccess) {
				super.onFinally(isSuccess);
			}
		});
	}

	/**
	 * Flips the list between GONE and VISIBLE and swaps the title's right arrow: down when
	 * collapsed, up when expanded.
	 */
	private void toggleVisibility(){
		Resources res = getResources();
		Drawable img;
		if (layout.getVisibility() == VISIBLE) {
			layout.setVisibility(View.GONE);
			img = res.getDrawable(R.drawable.ic_down);
		} else {
			layout.setVisibility(View.VISIBLE);
			img = res.getDrawable(R.drawable.ic_up);
		}

		// setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
		// applied first.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		mTVTitle.setCompoundDrawables(null, null, img, null);
		
		// Each toggle resets the list checks to the first picked position found at construction
		// (row 0 if none), dropping any unsubmitted selection; the button's tag follows the checked
		// row. The array has the adapter's length; if that is 0, nothing is checked.
		boolean[] check = new boolean[adapter.getChecks().length];
		// Example: three coupons and index 1 give {false, true, false}, and the button is tagged
		// with item 1.
		for(int i = 0 ;i<check.length;i++){
			if(i == index){
				check[i]=true;
			}else{
				check[i]=false;
			}
		}
		adapter.setChecks(check);
		if (check.length > 0) {
			button.setTag(adapter.getItem(index));
		}
		adapter.notifyDataSetChanged();
	}
	
}
