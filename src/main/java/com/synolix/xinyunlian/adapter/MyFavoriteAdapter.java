/*
 * Shows a fixed 20-row list of checkboxes with no backing items. Each row's checked state lives in
 * the static cbStatusList, keyed by position. A click toggles that row's entry, recounts all
 * entries, and checks the external checkbox passed to the constructor only when all 20 are true.
 * Each new adapter replaces the static map with 20 false entries.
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

/**
 *  我的收藏 ListView的Adapter
 */
public class MyFavoriteAdapter extends BaseAdapter {
	private Context context;
	private CheckBox checkBox;
	/**
	 * Static, so it is shared by every instance and reset whenever another adapter is constructed;
	 * other code can read it directly.
	 */
	public static HashMap<Integer, Boolean> cbStatusList;

	public MyFavoriteAdapter(Context ctx, CheckBox cb) {
		this.context = ctx;

		cbStatusList = new HashMap<Integer, Boolean>();

		this.checkBox = cb;
		initData();
	}

	private void initData() {

		// index可以理解为List的索引，此处共二十项数据，所以设定为20
		for(int index = 0; index < 20; index++) {
			cbStatusList.put(index, false);
		}
	}

	@Override
	public int getCount() {
		// Must match the 20 keys created in initData: a position without a key makes get return
		// null, and unboxing it throws.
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

		ViewHolder holder;

		if (convertView == null) {
			// 如果convertView为Null，将创建新的ViewHolder
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_my_favorite, null, false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Looked up on every bind rather than once at inflation, so the holder is simply refreshed
		// each time.
		holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_my_favorite_item);
		holder.checkBox.setChecked(cbStatusList.get(position));

		// A new listener is set on each bind so it captures the current position, not the one the
		// recycled view last showed.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int count = 0;
				
				if(cbStatusList.get(position)) {
					cbStatusList.put(position, false);	
				} else {
					cbStatusList.put(position, true);
				}
				
				for(Integer index : cbStatusList.keySet()) {
					if(cbStatusList.get(index)) {
						count++;
					}
				}
				
				// 20 is the map size, so the external checkbox reflects "all selected"; a single
				// unchecked row clears it.
				if(count == 20) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);	
				}
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public CheckBox checkBox;
	}
}
