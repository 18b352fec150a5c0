/*
 * Base fragment that inflates getLayoutId, injects views, and finds an optional title view and an
 * empty-state container. It then calls the subclass hooks. checkUIShow switches the container
 * between its empty-state panels and wires their buttons to navigation, reload or a broadcast. The
 * alert, progress and custom loading dialogs are each built on first use and reused by later
 * calls. There are also toast helpers and dp/px conversion.
 */
package com.synolix.xinyunlian.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.MyCouponFragmentActivity;
import com.synolix.xinyunlian.activity.MyOrderFragmentActivity;
import com.synolix.xinyunlian.expansion.ToastEx;
import com.synolix.xinyunlian.utils.StringUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;

/**
 * Fragment基类
 *
 */
@SuppressWarnings("static-access")
@SuppressLint({ "NewApi", "ResourceAsColor" })
public abstract class BaseFragment extends Fragment {

	protected Activity mContext;
	protected DbUtils mDbUtils;
	private AlertDialog mAlertDialog;
	private ProgressDialog mProgressDialog;
	private TextView mTvTitle;

	// The empty-state SwipeRefreshLayout with id no_data_tips. findViewById gives null when the
	// layout has no such view, and checkUIShow and againGetDatas then throw NullPointerException.
	SwipeRefreshLayout view;
	public String searchKeyWord = "相应";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept as an Activity so the navigation helpers can call finish on it.
		mContext = getActivity();
		// ViewUtils.inject fills this fragment's fields from the inflated root. After that, the
		// initView, initData and initListener hooks run in that order, before the view is
		// returned.
		View rootView = inflater.inflate(getLayoutId(), container, false);
		ViewUtils.inject(this, rootView);
		// Stays null if the layout has no tv_title; setTitle then does nothing.
		mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
		view = (SwipeRefreshLayout) rootView.findViewById(R.id.no_data_tips);
		initView(rootView);
		initData();
		initListener();
		return rootView;
	}

	// status picks the empty state: 0 no network, 1 and 8 no related goods, 2 empty cart, 3
	// orders, 4 coupons, 5 and 9 messages, 7 search, 6 hides the container. Every panel is hidden
	// before each call, so only the chosen one shows.
	public void checkUIShow(int status) {
		// Shown first so that every status but 6 leaves the container visible.
		view.setVisibility(View.VISIBLE);
		view.findViewById(R.id.no_net).setVisibility(View.GONE);
		view.findViewById(R.id.no_relation_goods).setVisibility(View.GONE);
		view.findViewById(R.id.no_goods_cart).setVisibility(View.GONE);
		view.findViewById(R.id.no_search_goods).setVisibility(View.GONE);
		view.findViewById(R.id.no_messages).setVisibility(View.GONE);
		view.findViewById(R.id.no_orders).setVisibility(View.GONE);
		view.findViewById(R.id.no_coupons).setVisibility(View.GONE);

		// The refresh listener is attached again on each call.
		chooseOnRefresh();
		switch (status) {
			case 0:
				view.findViewById(R.id.no_net).setVisibility(View.VISIBLE);
				// Retry runs the subclass's initData hook again.
				view.findViewById(R.id.bt_again_load).setOnClickListener(againLoadDatas());
				break;
			case 1:
				view.findViewById(R.id.no_relation_goods).setVisibility(View.VISIBLE);
				break;
			case 2:
				view.findViewById(R.id.no_goods_cart).setVisibility(View.VISIBLE);
				// In the empty-cart state, one button opens the order list and the other sends the
				// tab-select broadcast.
				view.findViewById(R.id.bt_look_history_order).setOnClickListener(goToCheckOrder());
				view.findViewById(R.id.bt_buy_goods).setOnClickListener(getClick());
				break;
			case 3:
				view.findViewById(R.id.no_orders).setVisibility(View.VISIBLE);
				view.findViewById(R.id.bt_orders_back_home).setOnClickListener(backHome());
				break;
			case 4:
				view.findViewById(R.id.no_coupons).setVisibility(View.VISIBLE);
				view.findViewById(R.id.bt_coupons_back_home).setOnClickListener(backHome());
				break;
			case 5: {
				view.findViewById(R.id.no_messages).setVisibility(View.VISIBLE);
				// Statuses 5 and 9 share the no_messages panel, so each one sets its own texts and
				// button visibility.
				TextView tvMsg = (TextView) view.findViewById(R.id.tv_messages);
				TextView tvMsg2 = (TextView) view.findViewById(R.id.tv_messages_tip);
				tvMsg.setText("暂无消息");
				tvMsg2.setText(" 快去首页逛逛吧！");
				Button btMsg = (Button) view.findViewById(R.id.bt_look_all_msg);
				view.findViewById(R.id.bt_back_home).setOnClickListener(getClick());
				btMsg.setVisibility(View.GONE);
			}
			break;

			case 6:// 隐藏
				view.setVisibility(View.GONE);
				break;
			case 7:
				view.findViewById(R.id.no_search_goods).setVisibility(View.VISIBLE);
				view.findViewById(R.id.bt_back_home1).setOnClickListener(backHome());
				// The listener captures the keyword value as it is at this call.
				view.findViewById(R.id.bt_continue_search).setOnClickListener(continueSearch(searchKeyWord));
				break;
			case 8:
				view.findViewById(R.id.no_relation_goods).setVisibility(View.VISIBLE);
				((TextView)view.findViewById(R.id.tv_show_relation_content)).setText("没有找到该商品信息咯。。。");
				break;
			case 9: {
				view.findViewById(R.id.no_messages).setVisibility(View.VISIBLE);
				TextView tvMsg = (TextView) view.findViewById(R.id.tv_messages);
				TextView tvMsg2 = (TextView) view.findViewById(R.id.tv_messages_tip);
				tvMsg.setText("暂无未读信息");
				tvMsg2.setText("去全部消息里面瞧一瞧？");
				Button btMsg = (Button) view.findViewById(R.id.bt_look_all_msg);
				view.findViewById(R.id.bt_back_home).setOnClickListener(getClick());
				btMsg.setText("全部消息");
				btMsg.setVisibility(View.VISIBLE);
				view.findViewById(R.id.bt_back_home).setOnClickListener(getClick());

			}
			break;
			default:
				break;
		}
	}

	// 设置刷新
	public void chooseOnRefresh() {
		// A pull only leads to againGetDatas, which stops the spinner. initData is not called.
		view.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				againGetDatas();
			}
		});
	}

	// 延迟结束刷新状态
	@SuppressLint("HandlerLeak")
	public void againGetDatas() {
		// The Handler uses the calling thread's Looper, normally the main thread here. About 500
		// ms after a pull, the spinner is cleared.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				view.setRefreshing(false);
			}
		}.sendEmptyMessageDelayed(0, 500);
	}

	private OnClickListener gotoYouHuiQuan() {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MyCouponFragmentActivity.class);
				mContext.startActivity(intent);
			}
		};
	}

	private OnClickListener goToCheckOrder() {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MyOrderFragmentActivity.class);
				mContext.startActivity(intent);
			}
		};
	}

	private OnClickListener againLoadDatas() {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				initData();
			}
		};
	}

	private OnClickListener continueSearch(final String searchKeyWord) {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		};
	}

	// 回到首页
	private OnClickListener backHome() {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sets the main screen's menu index to 0 on its static instance before the intent
				// starts.
				MainActivity.getInstance().nowMenuIndex = 0;
				Intent intent = new Intent(mContext, MainActivity.class);
				// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
				// adding a new one. The host activity then finishes.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(intent);
				mContext.finish();
			}
		};
	}

	private OnClickListener getClick() {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoHomeToBuy();
			}
		};
	}

	private void gotoHomeToBuy() {// 回到首页
		// Nothing starts here. Only receivers registered for this action respond.
		Intent intent = new Intent("com.synolix.xinyunlian.auto_select_tab");
		mContext.sendBroadcast(intent);
	}

	protected abstract int getLayoutId();

	protected abstract void initView(View rootView);

	protected abstract void initData();

	protected abstract void initListener();

	public void setTitle(CharSequence title) {
		if (mTvTitle != null) {
			mTvTitle.setText(title);
		}
	}

	public void setTitle(int titleId) {
		setTitle(this.getString(titleId));
	}

	public void toast(String str) {
		// Reuses whatever ToastEx.getInstance returns and replaces its text on each call.
		ToastEx toast = ToastEx.getInstance(mContext);
		toast.setText(str);
		toast.show();
	}

	/**
	 * Toast位于中间
	 * 
	 * @param str
	 */
	public void toastCenter(String str) {
		ToastEx toast = ToastEx.getInstance(mContext);
		toast.setText(str);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void toast(int strId) {
		this.toast(this.getString(strId));
	}

	public void showAlertDialog(String title, String msg) {
		// Passes null for both click listeners.
		this.showAlertDialog(title, msg, null, null);
	}

	public void showAlertDialog(int titleResId, int msgResId, OnClickListener poClickListener, OnClickListener pnClickListener) {
		this.showAlertDialog(this.getString(titleResId), this.getString(msgResId), poClickListener, pnClickListener);
	}

	public void showAlertDialog(String title, String msg, OnClickListener poClickListener, OnClickListener pnClickListener) {
		// Built once, so later calls only replace the title and message on the same dialog.
		if (mAlertDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			mAlertDialog = builder.create();
		}
		// A blank title is skipped, so the previous call's title stays.
		if (!StringUtil.isTrimBlank(title)) {
			mAlertDialog.setTitle(title);
		}
		mAlertDialog.setMessage(msg);

		mAlertDialog.setCancelable(true);
		// The user can dismiss it with back or by tapping outside.
		mAlertDialog.setCanceledOnTouchOutside(true);

		mAlertDialog.show();
	}

	public void showAlertDialog(int titleResId, int msgResId) {
		this.showAlertDialog(this.getString(titleResId), this.getString(msgResId));
	}

	public void dismissAlertDialog() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	@SuppressLint("InlinedApi")
	public void showProgressDialog(String title, String msg) {
		// Created once and then reused. As with the alert dialog, a blank title keeps the earlier
		// title.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this.getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
		}
		if (!StringUtil.isTrimBlank(title)) {
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(msg);

		// Tapping outside does not close it, but the back key still cancels it because Dialog is
		// cancelable by default.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	public void showProgressDialog(int titleResId, int msgResId) throws Exception {
		this.showProgressDialog(this.getString(titleResId), this.getString(msgResId));
	}

	public void showProgressDialog(int msgResId) {
		this.showProgressDialog(null, this.getString(msgResId));
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	protected Dialog dialog;

	public void showMyDialog() {
		// The layout is inflated and the spinner animation started only on the first call. Later
		// calls show the same dialog again.
		if (dialog == null) {
			// The local view here hides the container field of the same name.
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null);
			View pd = view.findViewById(R.id.pd_base);
			Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.progress);
			pd.startAnimation(anim);
			dialog = new Dialog(mContext, R.style.dialog);
			// Wrap-content sizing keeps the window as small as the spinner layout.
			dialog.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	public void dismissMyDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, imm.SHOW_FORCED);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	protected int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
		// 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	protected int px2dip(Context context, float pxValue) {
		// At density 3.0, 45 px gives 15 + 0.5 = 15.5, which truncates to 15 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

}
