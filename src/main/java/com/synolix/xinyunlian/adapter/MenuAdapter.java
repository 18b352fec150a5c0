/*
 * Grid adapter for menu entries, each a map whose "name" key holds the label and whose "iv" key
 * holds the icon. Each icon is made square, with a side of 22% of the screen width. When flag is
 * 0, "iv" is converted to a string and loaded with xUtils BitmapUtils; otherwise it must be an
 * Integer drawable resource id. Rows are read by position from the list kept in this class's own
 * field.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;
import com.synolix.xinyunlian.utils.ScreenUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter<Map<String, Object>> {

	private List<Map<String, Object>> list;
	private Context context;
	private int flag;
	private BitmapUtils bitmapUtils;

	public MenuAdapter(Context context, List<Map<String, Object>> list, int flag) {
		super(context, 0,null);

		bitmapUtils = BitmapUtilsEx.getInstance(context);
		this.context = context;
		this.list = list;
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null, false);
			viewHolder = new ViewHolder();
			viewHolder.tvProductName = (TextView) convertView.findViewById(R.id.tv_gv_name);
			viewHolder.ivProductIcon = (ImageView) convertView.findViewById(R.id.iv_gv_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.ivProductIcon
				.getLayoutParams();
		int width = ScreenUtils.getScreenWidth(context);
		// For example, a screen width of 1080 gives 1080 × 0.22 = 237.6, which the cast truncates
		// to 237 px.
		linearParams.height = (int) (width * 0.22);
		linearParams.width = (int) (width * 0.22);
		viewHolder.ivProductIcon.setLayoutParams(linearParams);
		viewHolder.tvProductName.setText(list.get(position).get("name").toString());
		if (flag == 0) {
			bitmapUtils.display(viewHolder.ivProductIcon, list.get(position).get("iv").toString());
		} else {
			// The value must be an Integer here, or the cast throws ClassCastException.
			viewHolder.ivProductIcon.setImageResource((Integer) list.get(position).get("iv"));
		}

		return convertView;
	}

	class ViewHolder {
		ImageView ivProductIcon;
		TextView tvProductName;
	}

}
