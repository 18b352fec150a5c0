/*
 * A generic single-choice dialog listing items of any type. The constructor takes the list and a
 * default selection. The adapter marks items whose string form matches that default with a checked
 * icon. onResume sizes the window to half the screen width, and tapping a row passes that item to
 * the callback set through setCallBack, which must be set before the user taps.
 */
package com.synolix.xinyunlian.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lint is suppressed because the list and selection come through a constructor rather than a
 * Bundle of arguments.
 */
@SuppressLint("ValidFragment")
public class PopDialogSelectorFragment<T> extends DialogFragment {

	public interface OnDialogCallBack<T> {
		public void onCallBack(T dept);
	}

	private Context mContext;
	private ListView mLvDept;

	private T defaultSelected;
	private List<T> mDataList;

	private DataAdapter mAdapter;
	private OnDialogCallBack<T> callBack;

	public PopDialogSelectorFragment(List<T> deptList, T selected) {
		// Called before the dialog exists so the style applies when it is created; theme 0 keeps
		// the default theme.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		mDataList = deptList;
		defaultSelected = selected;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_pop_dialog, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the layout's own background visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mContext = getActivity();
		initView(v);

		return v;
	}

	@Override
	public void onResume() {
		/** 获取Dialog的Window对象 **/
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		/** 获得屏幕的宽高 **/
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// On a 1080-pixel-wide screen the dialog becomes 540 pixels wide; the height follows its
		// content.
		params.width = mDisplayMetrics.widthPixels / 2;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		/** 设置Dialog的宽高 **/
		getDialog().getWindow().setAttributes(params);

		super.onResume();
	}

	public void initView(View viewPicker) {

		mLvDept = (ListView) viewPicker.findViewById(R.id.lv_pop);
		// Resource 0 is passed because getView inflates its own row layout.
		mAdapter = new DataAdapter(mContext, 0, mDataList);
		mLvDept.setAdapter(mAdapter);

		mLvDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// position indexes mDataList directly; this is the same list the adapter was built
				// from.
				callBack.onCallBack(mDataList.get(position));
			}
		});

	}

	class DataAdapter extends BaseAdapter<T> {

		/**
		 * Maps each item to whether it is checked; lookups rely on the item type's equals and
		 * hashCode.
		 */
		private Map<T, Boolean> map;

		public DataAdapter(Context context, int resource, List<T> objects) {
			super(context, resource, objects);
			setData(objects);
		}

		@Override
		public void setData(List<T> objects) {
			super.setData(objects);

			map = new HashMap<T, Boolean>();
			if (objects != null) {
				for (T s : objects) {
					// Compares string forms, so an item matches when its toString equals the
					// default's, even if it is a different object. For example, "Sales" against
					// the default "Sales" gives true. A null default leaves every item unchecked,
					// and s + "" turns a null item into "null".
					boolean val = defaultSelected == null ? false : (s + "").equals(defaultSelected.toString());
					map.put(s, val);
				}
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder = null;
				// Rows are reused: a new row is inflated only when convertView is null, and its
				// holder is cached in the tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_pop_dialog, null);
					holder = new ViewHolder();

					holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// 显示内容
				T t = getItem(position);
				Boolean isSelected = map.get(t);

				// For a null item nothing is set, so a reused row keeps its previous text and
				// icon.
				if (t != null) {
					// 设置值
					holder.tvItem.setText(t.toString() + "");

					// 选中情况
					if (isSelected) {
						holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
								R.drawable.ic_checked), null, null, null);
					} else {
						holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(
								R.drawable.ic_unchecked), null, null, null);
					}

				}

			} catch (Exception e) {
				// Any exception while building a row is logged, and the row is returned as it
				// stands.
				LogUtils.e("", e);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tvItem;

		}

	}

	public OnDialogCallBack<T> getCallBack() {
		return callBack;
	}

	public void setCallBack(OnDialogCallBack<T> callBack) {
		this.callBack = callBack;
	}

}
