/*
 * A filter bar of four check boxes where checking one unchecks the other three. Checking the type
 * box also drops a focusable popup below the bar, holding a grid of category items with reset and
 * confirm buttons. The popup and its adapter are built once, from the constructor. Any dismissal
 * of the popup runs onDismiss, which clears all four boxes. That includes an outside touch, the
 * reset or confirm button, or unchecking the type box.
 */
package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.ShopListTypeAdapter;

import java.util.Arrays;

public class CheckBoxGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener, View.OnClickListener{

	private Context mContext;
	
	private DrawableCenterCheckBox mTypeCheckBox;
	private DrawableCenterCheckBox mPriceCheckBox;
	private DrawableCenterCheckBox mDeliverCheckBox;
	private DrawableCenterCheckBox mPromotionCheckBox;
	
	private PopupWindow mTypePopupWindow;
	private View mView;
	private View mTypeView;
	private ShopListTypeAdapter mTypeAdapter;
	private GridView mTypeGridView;
	private Button mTypeResetButton;
	private Button mTypeConfirmButton;
	
	/**
	 * Category labels handed to the grid adapter as a list, in this display order.
	 */
	private final String[] mTypeItems = { "促销", "酒水饮料", "休闲零食", "粮油副食", "乳品冲调",
            "家庭清洁", "美容洗护" };
	
	private OnButtonSelectListener listener;
	
	public interface OnButtonSelectListener {
		void select();
	}
	
	public CheckBoxGroup(Context context) {
		this(context, null);
	}
	
	public CheckBoxGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CheckBoxGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		// Inflated without a parent and added as the only child; the type popup anchors directly
		// below this view.
		mView = LayoutInflater.from(context).inflate(R.layout.view_shoplist_navigation, null);
		this.addView(mView);
		
		mTypeCheckBox = (DrawableCenterCheckBox) mView.findViewById(R.id.cb_shoplist_type);
		mPriceCheckBox = (DrawableCenterCheckBox) mView.findViewById(R.id.cb_shoplist_price);
		mDeliverCheckBox = (DrawableCenterCheckBox) mView.findViewById(R.id.cb_shoplist_deliver);
		mPromotionCheckBox = (DrawableCenterCheckBox) mView.findViewById(R.id.cb_shoplist_promotion);

		mTypeCheckBox.setOnCheckedChangeListener(this);
		mPriceCheckBox.setOnCheckedChangeListener(this);
		mDeliverCheckBox.setOnCheckedChangeListener(this);
		mPromotionCheckBox.setOnCheckedChangeListener(this);
		
		// Builds the popup content, adapter and window before any box can be checked, so
		// showTypePopupWindow normally finds the window already present.
		initType();
		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Checking any box unchecks the other three. A box being unchecked only closes its own
		// popup (the type box's), so it never clears the box just checked.
		if (!isChecked) {
			if (buttonView.getId() == R.id.cb_shoplist_type) {
				dismissTypePopupWindow();
			}
			return;
		}
		// Each setChecked(false) below re-enters this method with isChecked false. Those calls
		// return at once, except for the type box, whose call also closes the popup.
		switch (buttonView.getId()) {
		case R.id.cb_shoplist_type:
			mPriceCheckBox.setChecked(false);
			mDeliverCheckBox.setChecked(false);
			mPromotionCheckBox.setChecked(false);
			
			showTypePopupWindow();
			
			 break;
		case R.id.cb_shoplist_price:
			mTypeCheckBox.setChecked(false);
			mDeliverCheckBox.setChecked(false);
			mPromotionCheckBox.setChecked(false);
			 
			 break;
		case R.id.cb_shoplist_deliver:
			mTypeCheckBox.setChecked(false);
			mPriceCheckBox.setChecked(false);
			mPromotionCheckBox.setChecked(false);
			 
			 break;
		case R.id.cb_shoplist_promotion:
			mTypeCheckBox.setChecked(false);
			mPriceCheckBox.setChecked(false);
			mDeliverCheckBox.setChecked(false);
			
			 break;
		default:
			 break;
		}
	}

	/**
	 * Inflates the popup's own layout, binds the category list to the grid, and routes both
	 * buttons to onClick before creating the window.
	 */
	private void initType() {
		mTypeView = LayoutInflater.from(mContext).inflate(R.layout.view_shoplist_type, null);
		mTypeGridView = (GridView) mTypeView.findViewById(R.id.gv_shoplist_type);
		mTypeResetButton = (Button) mTypeView.findViewById(R.id.btn_shoplist_type_reset);
		mTypeConfirmButton = (Button) mTypeView.findViewById(R.id.btn_shoplist_type_confirm);
		
		mTypeAdapter = new ShopListTypeAdapter(mContext);
		mTypeGridView.setAdapter(mTypeAdapter);
		mTypeAdapter.setData(Arrays.asList(mTypeItems));
		
		mTypeResetButton.setOnClickListener(this);
		mTypeConfirmButton.setOnClickListener(this);
		
		initTypePopupWindow();
	}
	
	private void initTypePopupWindow() {
		// Full width by content height, and focusable. The background drawable is what
		// lets a touch outside the popup close it.
		mTypePopupWindow = new PopupWindow(mTypeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mTypePopupWindow.setAnimationStyle(R.style.popupwindow_anim); 
		mTypePopupWindow.setOnDismissListener(this);
	}
	
	/**
	 * The null check rebuilds the window on demand. The isShowing guard stops a second
	 * showAsDropDown when the box is re-checked while the popup is open.
	 */
	private void showTypePopupWindow() {
		if (mTypePopupWindow == null) {
			initTypePopupWindow();
		}
		
		if (!mTypePopupWindow.isShowing()) {
			mTypePopupWindow.showAsDropDown(mView);
		}
	}
	
	/**
	 * Does nothing when the popup is absent or already closed, so it can be called from several
	 * paths.
	 */
	private void dismissTypePopupWindow() {
		if (mTypePopupWindow != null && mTypePopupWindow.isShowing()) {
			mTypePopupWindow.dismiss();
		} 
	}
	
	public void setOnButtonSelectListener(OnButtonSelectListener listener) {
		this.listener = listener;
	}
	/**
	 * Called by PopupWindow for every dismissal. Clearing the type box here re-enters
	 * onCheckedChanged, which skips dismiss because the window is no longer showing.
	 */
	@Override
	public void onDismiss() {
		mTypeCheckBox.setChecked(false);
		mPriceCheckBox.setChecked(false);
		mDeliverCheckBox.setChecked(false);
		mPromotionCheckBox.setChecked(false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		
		// Clears the adapter's selection state, then closes the popup; onDismiss then unchecks the
		// type box.
		case R.id.btn_shoplist_type_reset:
			Toast.makeText(mContext, "调接口", Toast.LENGTH_SHORT).show();
			mTypeAdapter.clearStatus();
			dismissTypePopupWindow();
			break;
		case R.id.btn_shoplist_type_confirm:
			// Reads the adapter's selection, shows a toast, then closes the popup the same way as
			// reset.
			mTypeAdapter.getStatus();
			Toast.makeText(mContext, "调接口", Toast.LENGTH_SHORT).show();
			dismissTypePopupWindow();
			break;
		default:
			break;
		}
	}
	
}
