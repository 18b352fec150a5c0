/*
 * Category side list: clicking a row name marks that row selected, sets the heading above the
 * grid, and fills the grid with that row's child entries from MenuDataBean. The row whose title
 * equals the literal "促销" fills the grid with MenuAdapter flag 0; other rows use flag 1. getView
 * records the selected row in listPosition when it binds that row. A click on a grid item uses
 * listPosition to look up the child's id and opens SearchResultActivity for a result. Selection
 * lives in isClick, which is reset in full on every row click.
 */
package com.synolix.xinyunlian.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.SearchResultActivity;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.viewmodels.MenuDataBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuListAdapter extends BaseAdapter<String> {
	/**
	 * Holds positions 0 to 6 only, with row 0 selected at first; getView unboxes the entry for
	 * every bound position, so the list may have at most 7 rows.
	 */
	private Map<Integer, Boolean> isClick;
	private GridView mGridView;
	private Map<Integer, List<Map<String, Object>>> childList;
	private Context context;
	private MenuAdapter mMenuAdapter;
	private TextView mTvMenuTitle;
	/**
	 * Set only when the selected row is bound, and read when a grid item is clicked.
	 */
	private int listPosition;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param mList
	 * @param mGridView
	 * @param tvMenuTitle
	 */
	public MenuListAdapter(Context context, List<String> mList, GridView mGridView, TextView tvMenuTitle) {
		super(context, 0,null);
		this.context = context;
		isClick = new HashMap<Integer, Boolean>();
		this.mGridView = mGridView;
		this.mTvMenuTitle = tvMenuTitle;
		for (int i = 0; i < 7; i++) {
			if (i == 0) {
				isClick.put(i, true);
			} else {
				isClick.put(i, false);
			}
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewgroup) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_menu_list, null, false);
			viewHolder = new ViewHolder();
			viewHolder.mIvLine = convertView.findViewById(R.id.iv_lv_menu_line);
			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_lv_menu_name);
			viewHolder.mLlytTitle = (RelativeLayout) convertView.findViewById(R.id.llyt_menu_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String name = getItem(position);
		viewHolder.mTvName.setText(name);
		if (isClick.get(position)) {
			listPosition = position;
			viewHolder.mIvLine.setVisibility(View.VISIBLE);
			viewHolder.mTvName.setTextColor(context.getResources().getColor(R.color.top_menu_title_color));
			viewHolder.mLlytTitle.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else {
			viewHolder.mIvLine.setVisibility(View.GONE);
			viewHolder.mTvName.setTextColor(context.getResources().getColor(R.color.gray));
			viewHolder.mLlytTitle.setBackgroundColor(context.getResources().getColor(R.color.hint_gray));
		}
		// Read back from the text view, so it is the bound name, trimmed.
		final String title = viewHolder.mTvName.getText().toString().trim();
		viewHolder.mTvName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ("促销".equals(title)) {
					mTvMenuTitle.setText("—促销活动—");
					setDataToGridView(position, 0);

				} else {
					mTvMenuTitle.setText("—类目—");
					setDataToGridView(position, 1);
				}
				// Exactly one of the 7 slots ends up true; the refresh then redraws the line, text
				// color and background of each row.
				for (int i = 0; i < 7; i++) {
					if (i == position) {
						isClick.put(i, true);
					} else {

						isClick.put(i, false);
					}
				}
				notifyDataSetChanged();
			}
		});
		// Set again on every bind; each copy behaves the same because listPosition is read at
		// click time.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int positionGV, long id) {
				// Child data is rebuilt on each click and indexed first by the selected row and
				// then by grid position; the "id" value must be a Long.
				childList = new MenuDataBean().initChilds();
				Long selectedId = (Long) childList.get(listPosition).get(positionGV).get("id");
				System.out.println("选择了：" + selectedId);

				// Row 0 sends navType 1, other rows send navType 0; both send flag 1 and request
				// code 0. The context must be an Activity for the cast.
				if (listPosition == 0) {
					Intent intent = new Intent(context, SearchResultActivity.class);
					intent.putExtra("selectedId", selectedId);
					intent.putExtra("navType", 1);
					intent.putExtra("flag", 1);

					((Activity) context).startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent(context, SearchResultActivity.class);
					intent.putExtra("selectedId", selectedId);
					intent.putExtra("navType", 0);
					intent.putExtra("flag", 1);
					((Activity) context).startActivityForResult(intent, 0);
				}

			}
		});
		return convertView;
	}

	/**
	 * Builds a new grid adapter on each call and gives it the same child list through both the
	 * constructor and setData.
	 */
	private void setDataToGridView(int position, int flag) {
		childList = new MenuDataBean().initChilds();

		mMenuAdapter = new MenuAdapter(context, childList.get(position), flag);
		mMenuAdapter.setData(childList.get(position));
		mGridView.setAdapter(mMenuAdapter);
	}

	class ViewHolder {
		private TextView mTvName;
		private View mIvLine;
		RelativeLayout mLlytTitle;
	}
}
