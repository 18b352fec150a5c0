/*
 * Shows the logged-in member's profile summary (name, phone, address, points, balance, coupon
 * counts), taken from the shared static UserInfo.memberDetailBean. initView binds the views;
 * initData and setData fill them from the shared bean; initListener wires the clicks and the
 * pull-down refresh. A pull-down posts to the user-center endpoint, stores the returned bean in
 * UserInfo, then redraws. Screens opened for a result cause a redraw from the shared bean when
 * they return RESULT_OK.
 */
package com.synolix.xinyunlian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MyCouponFragmentActivity;
import com.synolix.xinyunlian.activity.MyOrderFragmentActivity;
import com.synolix.xinyunlian.activity.MyQrCodeActivity;
import com.synolix.xinyunlian.activity.PersonalDataActivity;
import com.synolix.xinyunlian.activity.SettingActivity;
import com.synolix.xinyunlian.base.fragment.BaseFragment;
import com.synolix.xinyunlian.been.viewmodels.MemberDetailBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.UserInfo;
import com.synolix.xinyunlian.pullrefresh.PullToRefreshView;
import com.synolix.xinyunlian.utils.DateUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

/**
 * 个人信息Fragment
 * 
 */
public class PersonInformationFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Title-bar text view; initData makes it visible and a click opens the QR code screen.
	 */
	private TextView mTvQrCode;
	private LinearLayout mLlytPersonalData;
	private TextView mTvPhone;
	private TextView mTvAddress;
	private TextView mTvPoint;
	private TextView mTvBalance;
	private RelativeLayout mRlytMyOrder;
	private RelativeLayout mRlytCouponManagement;
	private RelativeLayout mRlytSetting;
	private TextView mTvName;
	private ImageView mIvHead;
	private TextView mTvMyCouponCount;
	private TextView mTvMyCouponExpired;
	private TextView mTvMyCouponExpiredEnd;
	private PullToRefreshView mPullToRefreshView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_personal;
	}

	@Override
	protected void initView(View v) {
		mTvQrCode = (TextView) v.findViewById(R.id.tv_title_code);

		mLlytPersonalData = (LinearLayout) v.findViewById(R.id.llyt_personal_data);
		mTvPhone = (TextView) v.findViewById(R.id.tv_personal_phone);
		mTvAddress = (TextView) v.findViewById(R.id.tv_personal_address);
		mTvPoint = (TextView) v.findViewById(R.id.tv_personal_point);
		mTvBalance = (TextView) v.findViewById(R.id.tv_personal_daijinbi);
		mRlytMyOrder = (RelativeLayout) v.findViewById(R.id.rlyt_my_order);
		mRlytCouponManagement = (RelativeLayout) v.findViewById(R.id.rlyt_coupon_management);
		mRlytSetting = (RelativeLayout) v.findViewById(R.id.rlyt_setting);
		mTvName = (TextView) v.findViewById(R.id.tv_personal_name);

		mTvMyCouponCount = (TextView) v.findViewById(R.id.tv_personal_my_coupon_count);
		mTvMyCouponExpired = (TextView) v.findViewById(R.id.tv_personal_my_coupon_expired);
		mTvMyCouponExpiredEnd = (TextView) v.findViewById(R.id.tv_personal_my_coupon_expired_end);

		mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.pull_to_refresh_personal);
	}

	@Override
	protected void initData() {
		// Turning footer refresh off means only the pull-down header can trigger getUserCenter.
		mPullToRefreshView.setFooterRefresh(false);
		setTitle(R.string.personal_information);
		mTvQrCode.setVisibility(View.VISIBLE);
		setData();
	}

	private void setData() {
		// With no shared bean nothing is written and the views keep their layout defaults. setData
		// reads only the static bean, so any new data must be stored there before this is called.
		if (UserInfo.memberDetailBean != null) {
			MemberDetailBean memberDetailBean = UserInfo.memberDetailBean;
			mTvName.setText(memberDetailBean.getName() != null ? memberDetailBean.getName() : "");
			mTvPhone.setText(memberDetailBean.getMobile() != null ? memberDetailBean.getMobile() : "");
			mTvAddress.setText(memberDetailBean.getAddress() != null ? memberDetailBean.getAddress() : "");
			// A null point value shows "(0积分)"; a point value of 120 shows "(120积分)". The balance
			// line below follows the same pattern.
			mTvPoint.setText(memberDetailBean.getPoint() != null ? "(" + memberDetailBean.getPoint() + "积分)" : "(0积分)");
			mTvBalance.setText(memberDetailBean.getBalance() != null ? "(" + memberDetailBean.getBalance() + "代金币)"
					: "(0代金币)");

			int countCoupon;
			// The explicit null check avoids unboxing a null Integer, which would throw; a missing
			// count becomes 0.
			if (memberDetailBean.getCountDiscountCoupon() != null) {
				countCoupon = memberDetailBean.getCountDiscountCoupon();
			} else {
				countCoupon = 0;
			}
			int expiredCoupon;
			if (memberDetailBean.getExpiredDiscountCoupon() != null) {
				expiredCoupon = memberDetailBean.getExpiredDiscountCoupon();
			} else {
				expiredCoupon = 0;
			}
			// The coupon line is split across three views: 3 usable and 1 expiring gives " （3张可用/"
			// and "1张即将过期". The trailing view is made visible only once there is data.
			mTvMyCouponCount.setText(" （" + countCoupon + "张可用/");
			mTvMyCouponExpired.setText(expiredCoupon + "张即将过期");
			mTvMyCouponExpiredEnd.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {
		mLlytPersonalData.setOnClickListener(this);
		mRlytMyOrder.setOnClickListener(this);
		mRlytCouponManagement.setOnClickListener(this);
		mRlytSetting.setOnClickListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The pull-down only starts the request; the header is finished in the callback's
				// onFinally.
				getUserCenter();
			}
		});

		mTvQrCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.llyt_personal_data:
			// All four screens use request code 0. onActivityResult ignores the code and redraws
			// on RESULT_OK from any of them.
			startActivityForResult(new Intent(mContext, PersonalDataActivity.class), 0);
			break;
		case R.id.rlyt_coupon_management:
			startActivityForResult(new Intent(mContext, MyCouponFragmentActivity.class), 0);
			break;
		case R.id.rlyt_my_order:
			startActivityForResult(new Intent(mContext, MyOrderFragmentActivity.class), 0);
			break;
		case R.id.rlyt_setting:
			startActivityForResult(new Intent(mContext, SettingActivity.class), 0);
			break;
		case R.id.tv_title_code:
			// Started without a result, so returning from the QR screen never redraws.
			startActivity(new Intent(mContext, MyQrCodeActivity.class));
			break;
		}
	}

	// 获取个人信息中心
	private void getUserCenter() {
		RequestParams params = RequestParamsEx.create(null);

		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://shop.example/app-ecom/app/member/userCenter.jhtml", params,
				new ActionCallBackEx<MemberDetailBean>(mContext, MemberDetailBean.class) {

					@Override
					public void onBizSuccess(MemberDetailBean obj) {
						// The bean is stored first because setData reads only the shared copy, not
						// obj.
						UserInfo.setMemberDetailBean(obj);
						setData();
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						// onFinally runs on both success and failure here, so the header always
						// stops and shows an update time built by DateUtil.parse.
						mPullToRefreshView.onHeaderRefreshComplete("更新于："+DateUtil.parse(new Date()));
					}

				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws from the shared bean, picking up any change made to it while the other screen
		// was open.
		if (resultCode == Activity.RESULT_OK) {
			setData();
		}
	}

}
