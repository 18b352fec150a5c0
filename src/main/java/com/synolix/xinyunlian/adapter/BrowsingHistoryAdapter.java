/*
 * Shows a fixed 20 rows, each with a checkbox whose checked state is stored in a static map keyed
 * by row position. Each click toggles that row's entry and then counts the entries that are true.
 * The select-all checkbox passed to the constructor is checked only when all 20 are true. There
 * are no data objects, so getItem returns null.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.synolix.xinyunlian.R;

import java.util.HashMap;

public class BrowsingHistoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Static, so every instance shares it, and each new adapter rebuilds it with all entries
	 * false.
	 */
	public static HashMap<Integer, Boolean> cbStatusList;
	private CheckBox checkBox;

	public BrowsingHistoryAdapter(Context context, CheckBox checkBox) {
		this.context = context;
		cbStatusList = new HashMap<Integer, Boolean>();
		this.checkBox = checkBox;
		initData();
	}

	// 初始化全部为未选状态
	private void initData() {
		for (int i = 0; i < 20; i++) {
			cbStatusList.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_browsing_history, null, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_browsing_history_item);
		// The state is reloaded from the map on every bind, so a recycled row shows its new
		// position's state.
		holder.checkBox.setChecked(cbStatusList.get(position));
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cbStatusList.get(position)) {
					cbStatusList.put(position, false);
				} else {
					cbStatusList.put(position, true);
				}
				// 当全部子项都选中，全选按钮的状态改为选中。
				int num = 0;
				// For example, with 19 of 20 entries true, num is 19 and select-all is unchecked.
				for (Integer key : cbStatusList.keySet()) {
					if (cbStatusList.get(key))
						++num;
				}
				if (num == 20)
					checkBox.setChecked(true);
				else
					checkBox.setChecked(false);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public CheckBox checkBox;
	}
}
