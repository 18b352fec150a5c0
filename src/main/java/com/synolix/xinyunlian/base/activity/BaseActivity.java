/*
 * Abstract base for the app's screens. onCreate inflates the subclass layout from getLayoutId,
 * sets up the shared database helper and view injection, then calls initView, initData and
 * initListener in that order. It then registers the activity with ApplicationUtil and registers a
 * connectivity receiver, which onDestroy unregisters. Subclasses call the shared helpers for title
 * buttons, toasts, reusable alert and progress dialogs, a custom wait dialog, a confirm dialog and
 * a drop-down menu. checkUIShow drives an empty-state container whose buttons retry through
 * initData or move to other screens; moves to MainActivity first set fields on its shared instance
 * so the reordered activity knows which tab to show.
 */
package com.synolix.xinyunlian.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.LoadingActivity;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.MenuActivity;
import com.synolix.xinyunlian.activity.MyOrderFragmentActivity;
import com.synolix.xinyunlian.activity.MyQrCodeActivity;
import com.synolix.xinyunlian.activity.SearchActivity;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.ToastEx;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.ClickOnUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.utils.WebUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;

@SuppressLint("ResourceAsColor")
public abstract class BaseActivity extends Activity {
	/**
	 * Set to this in onCreate and used as the context for intents and dialogs built inside the
	 * listeners below.
	 */
	protected Context mContext;
	private TextView mTvTitle;
	protected Button mBtnTitleLeft;
	private Button mBtnTitleRight;
	private AlertDialog mAlertDialog;
	private ProgressDialog mProgressDialog;
	protected DbUtils mDbutils;
	/**
	 * Assigned only at the end of onCreate, so it is still null while the init hooks run.
	 */
	protected String mPageName;
	private AlertDialog mConfirmDialog;
	/**
	 * Built lazily by showMyDialog and reused on every later call.
	 */
	protected Dialog dialog;
	/**
	 * Looked up in the window's decor view, so it is found only when the subclass layout contains
	 * an element with id no_data_tips.
	 */
	protected SwipeRefreshLayout view;
	/**
	 * Read when checkUIShow(7) runs; the listener captures the value at that moment, so set it
	 * before calling checkUIShow.
	 */
	public String searchKeyWord="相应";
	
	private NetWorkListener netListener;
	/**
	 * Holds the last value written by NetWorkListener and is false until a broadcast arrives.
	 */
	public boolean netWorkState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is kept in v so registerGlobalLayoutListener can compare its height with the
		// root view's height.
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				getLayoutId(), null);
		setContentView(v);
		mContext = this;
		mDbutils = DbUtilsEx.getInstance(this);
		// Injection runs after setContentView so annotated fields bind to views of this layout.
		ViewUtils.inject(this);
		view = (SwipeRefreshLayout) getWindow().getDecorView().findViewById(
				R.id.no_data_tips);
		// The hooks run in this fixed order; initData can run again later from the retry button in
		// checkUIShow, so it must tolerate repeated calls.
		initView();
		initData();
		initListener();
		registerGlobalLayoutListener(v);
		// The activity and task id are recorded here; onDestroy removes only the activity.
		ApplicationUtil.addActivity(this);
		ApplicationUtil.addActivityId(getTaskId());
		mPageName = this.toString();
		
		// Unregistered in onDestroy; a second registration without that would leak the receiver.
		netListener=new NetWorkListener();
		IntentFilter filter=new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netListener, filter);
	}
	
	/**
	 * 根据状态显示对应的无数据提示
	 * @param status 显示界面
	 */
	public void checkUIShow(int status){

		// The container is shown and all six panels hidden first, so only the panel chosen below
		// stays visible; for example, status 2 leaves just no_goods_cart. Status 6 hides the whole
		// container, and values outside 0 to 8 leave it visible with every panel hidden.
		view.setVisibility(View.VISIBLE);
		view.findViewById(R.id.no_net).setVisibility(View.GONE);
		view.findViewById(R.id.no_relation_goods).setVisibility(View.GONE);
		view.findViewById(R.id.no_goods_cart).setVisibility(View.GONE);
		view.findViewById(R.id.no_search_goods).setVisibility(View.GONE);
		view.findViewById(R.id.no_orders).setVisibility(View.GONE);
		view.findViewById(R.id.no_coupons).setVisibility(View.GONE);
		switch (status) {
		   case 0:
			 //网络出错，加载失败
			 view.findViewById(R.id.no_net).setVisibility(View.VISIBLE);
			 //重试加载数据
			 view.findViewById(R.id.bt_again_load).setOnClickListener(againLoadDatas());
			 break;
		    case 1:
		   //没有商品收藏
			view.findViewById(R.id.no_relation_goods).setVisibility(View.VISIBLE);
			break;
		   case 2:
		   //购物车为空
		   	view.findViewById(R.id.no_goods_cart).setVisibility(View.VISIBLE);
		   	view.findViewById(R.id.bt_look_history_order).setOnClickListener(goToCheckOrder());
		   	view.findViewById(R.id.bt_buy_goods).setOnClickListener(getClick());
		   	break;
		   case 3:
			//无订单 
			view.findViewById(R.id.no_orders).setVisibility(View.VISIBLE);
			//返回首页
			view.findViewById(R.id.bt_orders_back_home).setOnClickListener(backHome());
			break;
		   case 4:
			//您没有领到过优惠券  
			view.findViewById(R.id.no_coupons).setVisibility(View.VISIBLE);
			//去首页逛逛
			view.findViewById(R.id.bt_coupons_back_home).setOnClickListener(backHome());
			break;
		   case 5:
		   //暂时没消息（统一）
			view.findViewById(R.id.no_relation_goods).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.tv_show_relation_content)).setText("暂时没有消息咯。。。");
			break;
		   case 6:
		   //隐藏提示
			view.setVisibility(View.GONE);
			break;
		   case 7:
		   //搜索无相关商品
			view.findViewById(R.id.no_search_goods).setVisibility(View.VISIBLE);
			//返回首页
			view.findViewById(R.id.bt_back_home1).setOnClickListener(backHome());
			//继续搜索其他
			view.findViewById(R.id.bt_continue_search).setOnClickListener(continueSearch(searchKeyWord));
		   // Returning here has the same effect as break because nothing follows the switch.
		   return;
		   case 8:
		   //此商品无相关信息
			view.findViewById(R.id.no_relation_goods).setVisibility(View.VISIBLE);
			((TextView)view.findViewById(R.id.tv_show_relation_content)).setText("没有找到该商品信息咯。。。");
			break;
		  default:
		   break;
		  }
	}
	
	private android.view.View.OnClickListener goToCheckOrder() {
		// Opens the order list on top and leaves the current screen running.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent=new Intent(mContext, MyOrderFragmentActivity.class);
			mContext.startActivity(intent);
			}
		};
	}

	/**
	 * 重新加载数据
	 * @return
	 */
	private View.OnClickListener againLoadDatas(){
		// Wired to the network-error panel's retry button in status 0.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		};
	}
	
	/**
	 * 继续搜索
	 * @param searchKeyWord 搜索的关键字
	 * @return
	 */
	private android.view.View.OnClickListener continueSearch(final String searchKeyWord) {
		// When ApplicationUtil.isHasSearchActivity is set, the keyword goes back as this
		// activity's result to the search screen already below it; otherwise a new SearchActivity
		// starts. Both paths finish this activity.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent=new Intent(mContext,SearchActivity.class);
			intent.putExtra("search",searchKeyWord);
			if (ApplicationUtil.isHasSearchActivity) {
				setResult(Activity.RESULT_OK, intent);
			} else {
				mContext.startActivity(intent);
			}
		    ((Activity)mContext).finish();
			}
		};
	}
	
	/***
	 *返回首页
	 * @return 跳转主页
	 */
	private android.view.View.OnClickListener backHome() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab index is written before the intent so an existing MainActivity, brought
				// forward by FLAG_ACTIVITY_REORDER_TO_FRONT rather than recreated, opens on tab 0.
				MainActivity.getInstance().nowMenuIndex = 0;
				Intent i = new Intent(mContext,MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mContext.startActivity(i);
				((Activity) mContext).finish();
			}
		};
	}
	
	/***
	 * 广播给全局的首页
	 * @return 全局页面跳转广播
	 */
	private android.view.View.OnClickListener getClick() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoHomeToBuy();
			}
		};
	}
	
	/** 发送广播通知首页切换标签 */
	private void gotoHomeToBuy() {
		// Any receiver registered for this action decides which home tab to select; nothing is
		// started here directly.
		Intent intent=new Intent("com.synolix.xinyunlian.auto_select_tab");
		this.mContext.sendBroadcast(intent);
	}
	
	/**
	 * 任何地方去购物车
	 */
	protected void toShoppingCart(int activityLabel) {
		// Tab 2 plus the caller's label are stored on the shared MainActivity before it is
		// reordered to front; unlike backHome, the current activity is not finished.
		MainActivity.getInstance().nowMenuIndex = 2;
		MainActivity.getInstance().shopbackLabel = activityLabel;
		Intent i = new Intent(mContext, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mContext.startActivity(i);
	}
	
	protected abstract int getLayoutId();

	protected abstract void initData();

	protected abstract void initView();

	protected abstract void initListener();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A null result means the back key was not handled, so the default handling runs; a
		// subclass returns true or false from onActivityFinish to decide for itself.
		Boolean result = null;
		if (keyCode == KeyEvent.KEYCODE_BACK)
			result = onActivityFinish();
		return result != null ? result.booleanValue() : super.onKeyDown(
				keyCode, event);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The title view is looked up on every call, and layouts without tv_title are silently
		// ignored.
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		if (mTvTitle != null)
			mTvTitle.setText(title);
	}

	@Override
	public void setTitle(int stringId) {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		if (mTvTitle != null)
			mTvTitle.setText(stringId);
	}

	protected void setTitleLeftButton(String text) {
		mBtnTitleLeft = (Button) findViewById(R.id.btn_title_left);
		if (mBtnTitleLeft != null) {
			mBtnTitleLeft.setVisibility(View.VISIBLE);
			mBtnTitleLeft.setText(text);
			mBtnTitleLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Quick repeated taps are dropped; onActivityFinish's return value is ignored
					// here and finish always follows.
					if(!ClickOnUtil.isDoubleClickQuickly()){
						onActivityFinish();
						finish();
					}
				}
			});
		}
	}

	protected void setTitleLeftButton(int textId) {
		setTitleLeftButton(getString(textId));
	}

	protected void setTitleRightButton(String text,
			OnClickListener titleRightClickListener) {
		// The button stays hidden unless this is called, and a missing btn_title_right is ignored.
		mBtnTitleRight = (Button) findViewById(R.id.btn_title_right);
		if (mBtnTitleRight != null) {
			mBtnTitleRight.setVisibility(View.VISIBLE);
			mBtnTitleRight.setText(text);
			mBtnTitleRight.setOnClickListener(titleRightClickListener);
		}
	}

	protected void setTitleRightButton(int stringId,
			OnClickListener titleRightClickListener) {
		setTitleRightButton(getString(stringId), titleRightClickListener);
	}

	public void toast(String str) {
		// ToastEx is a shared instance; gravity set by toastCenter or by the layout listener is
		// not reset here, so it carries over to this toast.
		ToastEx toast = ToastEx.getInstance(getApplicationContext());
		toast.setText(str);
		toast.show();
	}

	public void toast(int str) {
		toast(getString(str));
	}

	public void toastCenter(String str) {
		ToastEx toast = ToastEx.getInstance(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setText(str);
		toast.show();
	}

	public void showAlertDialog(String title, String msg) {
		// One dialog is reused; the title changes only for non-blank input, so
		// showAlertDialog("A", "x") followed by showAlertDialog("y") still shows title A.
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT).create();
		}
		if (!StringUtil.isTrimBlank(title)) {
			mAlertDialog.setTitle(title);
		}
		mAlertDialog.setMessage(msg);
		mAlertDialog.show();
	}

	public void showAlertDialog(int msgResId) {
		showAlertDialog(null, getString(msgResId));
	}
	
	public void showAlertDialog(String msg) {
		showAlertDialog(null, msg);
	}

	public void showAlertDialog(int titleResId, int msgResId) {
		showAlertDialog(getString(titleResId),getString(msgResId));
	}

	public void dismissAlertDialog() {
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	public void showProgressDialog(String title, String msg) {
		// Same reuse rule as the alert dialog: a blank title keeps the previous one.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this,
					ProgressDialog.THEME_HOLO_LIGHT);
		}
		if (!StringUtil.isTrimBlank(title)) {
			mProgressDialog.setTitle(title);
		}
		mProgressDialog.setMessage(msg);
		mProgressDialog.show();
	}

	public void showProgressDialog(int msgResId) {
		showProgressDialog(null, getString(msgResId));
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 自定义弹出框
	 */
	public void showMyDialog() {
		// The spin animation starts only when the dialog is first built.
		if (dialog == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_progress, null);
			view.findViewById(R.id.pd_base).startAnimation(
					AnimationUtils.loadAnimation(this, R.anim.progress));
			dialog = new Dialog(this, R.style.dialog);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.setContentView(view, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		}
		dialog.show();
		// 等待过程中按返回键关闭等待框并结束当前页面
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (BaseActivity.this.dialog.isShowing()) {
						BaseActivity.this.dialog.dismiss();
					}
					finish();
				}
				return false;
			}
		});
	}

	public void dismissMyDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
    protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate.
		unregisterReceiver(netListener);
		ApplicationUtil.removeActivity(this);
	}

	/**
	 * Default null means the back key is not handled here; subclasses override it to act before
	 * finishing.
	 */
	protected Boolean onActivityFinish() {
		return null;
	};
	/***
	 * 软键盘弹出监听
	 */
	public void registerGlobalLayoutListener(final View layout) {
		// The listener runs on every layout pass. A height gap over 100 px is taken as an open
		// soft keyboard; for example, a root of 1920 against a layout of 1100 gives 820, so toasts
		// move to the centre, 100 px up.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ToastEx toast = ToastEx
								.getInstance(getApplicationContext());
						int heightDiff = layout.getRootView().getHeight()
								- layout.getHeight();
						if (heightDiff > 100) {
							toast.setGravity(Gravity.CENTER, 0, -100);
						} else {
							toast.setGravity(Gravity.BOTTOM, 0, 100);
						}
					}
				});
	}

	public void showPopupWindow(View view) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.view_product_detail_more, null);

		TextView main = (TextView) contentView
				.findViewById(R.id.tv_more_main);

		TextView type = (TextView) contentView
				.findViewById(R.id.tv_more_type);
		TextView code = (TextView) contentView
				.findViewById(R.id.tv_more_qrcode);

		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
		// 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置PopupWindow是否能响应触摸事件
		popupWindow.setTouchable(true);

		// 构造一个透明的ColorDrawable作为PopupWindow的背景
		Drawable drawable = new ColorDrawable();
		popupWindow.setBackgroundDrawable(drawable);

		// 进入商城首页
		main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MainActivity.class);
				MainActivity.getInstance().nowMenuIndex = 0;
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

		// 进入分类
		type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, MenuActivity.class);
				startActivity(i);
				popupWindow.dismiss();
			}
		});

		// 进入我的二维码
		code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, MyQrCodeActivity.class);
				startActivity(i);
				popupWindow.dismiss();
			}
		});

		// Shown just below the anchor view; each menu entry dismisses the popup after starting its
		// screen.
		popupWindow.showAsDropDown(view);
	}

	/**
	 * 完全结束程序
	 */
	protected void exit() {
		// All app-wide shutdown work is delegated to ApplicationUtil.
		ApplicationUtil.exit();
	}

	/**
	 * 确认对话框
	 * @param title
	 */
	protected void showConfirmDialog(String title,String right,OnClickListener listener) {
		// A new dialog on every call: one shown before keeps the view it was first shown with.
		mConfirmDialog = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT).create();
		mConfirmDialog.setCanceledOnTouchOutside(false);
		// A new layout is inflated on every call for the new dialog.
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
		mConfirmDialog.setView(view);
		TextView textView = (TextView) view.findViewById(R.id.tv_dialog_title);
		textView.setText(title);
		Button cancel = (Button) view.findViewById(R.id.btn_dialog_no);
		cancel.setText(getString(R.string.txt_back));
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
			}
		});
		Button confirm = (Button) view.findViewById(R.id.btn_dialog_yes);
		confirm.setText(right);
		confirm.setOnClickListener(listener);
		Window window = mConfirmDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The window is offset 100 px along y from its gravity position.
		lp.y = 100;
		window.setAttributes(lp);
		mConfirmDialog.show();
		// The size is applied after show and given in raw pixels, not dp.
		mConfirmDialog.getWindow().setLayout(600, 500);
	}

	/**
	 * 关闭确认对话框
	 */
	protected void dismissConfirmDialog() {
		// No isShowing check, so calling this when the dialog is already closed just repeats the
		// dismiss.
		if (mConfirmDialog != null)
			mConfirmDialog.dismiss();
	}

	protected int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: at density 2.0, 10.3 dp gives 20.6 +
		// 0.5 = 21.1, which becomes 21 px.
		return (int) (dipValue * scale + 0.5f);
	}

	protected int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 25 px at density 1.5 gives 16.67 + 0.5, which becomes 17 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// On a state restore, LoadingActivity is started before the default restore runs, and this
		// activity is not finished.
		startActivity(new Intent(mContext, LoadingActivity.class));
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * 监听网络状态改变广播
	 */
	class NetWorkListener extends BroadcastReceiver
    {
		@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast's extras are ignored; availability is queried again from WebUtil
				// each time, and the Boolean is unboxed into netWorkState.
				Boolean networkAvailable = WebUtil.isNetworkAvailable(mContext);
				netWorkState=networkAvailable;
			}
	};	
}
