/*
 * Shows a dialog listing received coupons. The constructor stores the context and the coupon list.
 * onCreate runs when the dialog is first shown; it inflates the layout, puts the coupon count into
 * the title and binds the list through a ReceiveCouponAdapter. With more than three coupons, the
 * list is capped to the height of three rows so the rest scroll. Both buttons and the close icon
 * dismiss the dialog, and the check-coupon button also opens MyCouponFragmentActivity.
 */
package com.synolix.xinyunlian.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MyCouponFragmentActivity;
import com.synolix.xinyunlian.adapter.ReceiveCouponAdapter;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponBean;

import java.util.List;

public class ReceiveCouponDialog extends Dialog {
	public ReceiveCouponDialog(Context context, List<DiscountCouponBean> list,
			int theme) {
		super(context, theme);
		this.context = context;
		// The list must be non-null by the time onCreate runs, because its size is read there for
		// the title and the height cap.
		this.list = list;
	}

	private ImageButton mIbClose;
	private TextView mTvTitle;
	private ListView mListView;
	private Button mBtnCheckCoupon;
	private Button mBtnEnterMain;
	private Context context;
	private List<DiscountCouponBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_enter_coupon);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		mIbClose = (ImageButton) findViewById(R.id.ib_enter_coupon_close);
		mTvTitle = (TextView) findViewById(R.id.tv_enter_coupon_title);
		mListView = (ListView) findViewById(R.id.lv_enter_coupon);
		mBtnCheckCoupon = (Button) findViewById(R.id.btn_check_coupon_more);
		mBtnEnterMain = (Button) findViewById(R.id.btn_check_coupon_main);

		mTvTitle.setText("恭喜您获得" + list.size() + "张优惠券");
		ReceiveCouponAdapter adapter = new ReceiveCouponAdapter(context, 0, list);
		adapter.setData(list);
		mListView.setAdapter(adapter);
		// With three or fewer coupons the list keeps the layout's own height. The cap only applies
		// when there are more rows than that.
		if (list.size() > 3) {
			setListViewHeightBasedOnChildren(mListView);
		}
		mBtnCheckCoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				// The dialog is dismissed first, then the coupon activity is started from the
				// context given to the constructor.
				context.startActivity(new Intent(context,
						MyCouponFragmentActivity.class));
			}
		});

		mBtnEnterMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		mIbClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

	}

	/**
	 * Measures items 0 to 2 with an unspecified spec and adds the two dividers between them. For
	 * example, rows of 120px with a 2px divider give 360 + 4 = 364px. It needs at least three
	 * items and an adapter that is a ReceiveCouponAdapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ReceiveCouponAdapter listAdapter = (ReceiveCouponAdapter) listView
				.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < 3; i++) { // 只计算前3个item的高度
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (3 - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
		listView.setLayoutParams(params);
	}
}
