/*
 * Bottom popup window that shows one button per string in a list, plus a cancel button that closes
 * it. initialize inflates the layout and sets up the window; addViews then fills the inner
 * LinearLayout. Item buttons carry BUTTON_DEFAULT_ID and their own text as tag, so one shared
 * click listener can tell them apart by getTag. If the hosting Activity implements
 * View.OnClickListener it becomes that listener, and setOnClick can replace it later.
 */
package com.dalroro.android.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 底部弹出框
 *
 */
public class PopWindowView extends PopupWindow {

	/**
	 * Same values as MATCH_PARENT and WRAP_CONTENT in ViewGroup.LayoutParams.
	 */
	private static final int fill_parent = -1;
	private static final int wrap_content = -2;
	private Context context;

	private View.OnClickListener itemsOnClick;

	/**
	 * One params object shared by every button, so margins set on it apply to all of them.
	 */
	private LinearLayout.LayoutParams linearParams;

	private LinearLayout popLayout;

	private View mMenuView;
	
	public static final int BUTTON_DEFAULT_ID = 8327595;
	public static final int BUTTON_CANCEL_ID = 8327851;

	public PopWindowView(Activity context, List<String> items) {
		super(context);
		this.context = context;
		if(context instanceof View.OnClickListener)
			itemsOnClick = (View.OnClickListener) context;
		linearParams = new LinearLayout.LayoutParams(fill_parent, wrap_content);
		initialize(context);
		addViews(items);
	}
	
	/**
	 * 回调函数
	 * @param listener
	 */
	public void setOnClick(View.OnClickListener listener){
		// Buttons built from now on take the listener when they are created; the item buttons
		// already built take it here.
		itemsOnClick=listener;
		// Only item buttons are rewired; the cancel button keeps its own dismiss listener.
		for (int i = 0; i < popLayout.getChildCount(); i++)
			if (popLayout.getChildAt(i).getId() == BUTTON_DEFAULT_ID)
				popLayout.getChildAt(i).setOnClickListener(listener);
	}

	/**
	 * 初始化弹出框的布局、动画、背景，点击弹出框以外的区域时关闭
	 * 
	 * @param context
	 */
	private void initialize(Activity context) {// 初始化

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		mMenuView = inflater.inflate(R.layout.pop_window_bottom_view, null);
		popLayout  = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(fill_parent);
		// 设置弹出窗体的高
		this.setHeight(wrap_content);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AinmPopBottom);	
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);		
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// A touch released above the top of the button column, in the dimmed area,
				// dismisses the popup.
				int height = popLayout.getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}				
				// Every touch on the root view is consumed, including ones inside the buttons'
				// area that reach it.
				return true;
			}
		});

	}

	/**这个方法会替换所有里面的控件的内容*/
	public void addViews(List<String> items) {
		// Earlier buttons are removed, so each call rebuilds the whole column with cancel always
		// last.
		popLayout.removeAllViews();

		// A null or empty list still leaves a cancel button, so the popup can always be closed.
		if (items == null || items.size() < 1){
			popLayout.addView(createCancelBtn());
			return;
		}
		for (String name : items) {
			Button btn = createButton(name);
			popLayout.addView(btn);
		}
		popLayout.addView(createCancelBtn());
	}

	private Button createButton(String tag) {
		Button button = new Button(context);
		button.setId(BUTTON_DEFAULT_ID);
		button.setTag(tag);
		button.setLayoutParams(linearParams);
		// Set after setLayoutParams, but because the params object is shared the margins still
		// take effect on this button.
		linearParams.setMargins(20, 3, 20, 3);

		button.setBackgroundResource(R.drawable.btn_style_alert_dialog_button);
		button.setText(tag);
		button.setTextColor(context.getResources().getColor(
				android.R.color.black));
		button.setTypeface(Typeface.DEFAULT_BOLD);
		button.setOnClickListener(itemsOnClick);
		return button;
	}

	private Button createCancelBtn() {
		Button button = new Button(context);
		button.setLayoutParams(linearParams);// 注意这里用的全局变量来控制的
		linearParams.setMargins(20, 3, 20, 3);
		button.setBackgroundResource(R.drawable.btn_style_alert_dialog_cancel);
		String cancel = context.getResources().getString(
				R.string.popwindow_Cancel);
		button.setText(cancel);
		button.setTag(cancel);
		button.setId(BUTTON_CANCEL_ID);
		button.setTextColor(context.getResources().getColor(
				android.R.color.white));
		button.setTypeface(Typeface.DEFAULT_BOLD);
		// Cancel closes the popup itself and never reaches itemsOnClick.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopWindowView.this.dismiss();
			}
		});
		return button;
	}

	public void showAtLocation(View parent) {
		// Anchored to the bottom of the parent's window, centered horizontally, with no offset.
		super.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
