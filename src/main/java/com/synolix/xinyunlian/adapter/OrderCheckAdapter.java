/*
 * Shows a fixed demo order list with plus and minus buttons on each row. The display text for each
 * field comes from a freshly built getData() list on every bind. The row counts live in the data
 * field, which the buttons update, so changed counts survive scrolling.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every row comes from the fixed list built by getData(), so the row count is always 10 and no
 * outside data is used.
 */
public class OrderCheckAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Built once when the adapter is created. It is the only list the buttons write to, so counts
	 * changed here persist, while the other text fields come from new copies.
	 */
	private ArrayList<HashMap<String, Object>> data = getData();

	public OrderCheckAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// getData() builds a new list of 10 maps on each call, and getView calls it again for
		// every field it sets but the count.
		return getData().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Text and click listeners are set on every bind, so a recycled view shows its new row; each
		// row's count is kept in data.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_order_check, parent, false);
		}

		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_ordercheck_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_ordercheck_name);
		TextView tvDiscount = (TextView) convertView.findViewById(R.id.tv_ordercheck_discount);
		TextView tvProductionDate = (TextView) convertView.findViewById(R.id.tv_ordercheck_production_date);
		TextView tvExpirationDate = (TextView) convertView.findViewById(R.id.tv_ordercheck_expiration_date);
		final TextView tvNum = (TextView) convertView.findViewById(R.id.tv_ordercheck_num);
		TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_ordercheck_price);
		Button btnAdd = (Button) convertView.findViewById(R.id.btn_ordercheck_add);
		Button btnSubtract = (Button) convertView.findViewById(R.id.btn_ordercheck_subtract);
		Button btnModifyOrDelete = (Button) convertView.findViewById(R.id.btn_order_modify_or_delete);
		LinearLayout llytOrder = (LinearLayout) convertView.findViewById(R.id.llyt_order);

		tvName.setText(getData().get(position).get("produceName").toString());
		tvDiscount.setText(getData().get(position).get("discount").toString());
		tvProductionDate.setText(getData().get(position).get("productionDate").toString());
		tvExpirationDate.setText(getData().get(position).get("expirationDate").toString());
		// The count is read from data rather than getData(), so a changed count shows again when
		// the row is rebound. It starts as the string "5" and becomes an Integer after a click;
		// toString works for both.
		tvNum.setText(data.get(position).get("num").toString());
		tvPrice.setText(getData().get(position).get("price").toString());

		btnSubtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count is parsed from the shown text, which matches data because the click
				// handlers update the text and the map together.
				int num = Integer.valueOf(tvNum.getText().toString());
				// The count stops at zero. From 0 a tap on minus does nothing, and from 1 it goes
				// to 0.
				if (num > 0) {
					tvNum.setText("" + (num - 1));
					data.get(position).put("num", num - 1);
				}
			}
		});

		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int num = Integer.valueOf(tvNum.getText().toString());
				// From 5 a tap shows 6 and stores the Integer 6 for this position. There is no
				// upper limit.
				tvNum.setText("" + (num + 1));
				data.get(position).put("num", num + 1);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public ImageView ivIcon;
		public TextView tvName, tvDiscount, tvProductionDate, tvExpirationDate, tvNum, tvPrice;
		public Button btnAdd, btnSubtract, btnModifyOrDelete;
		public LinearLayout llytOrder;
	}

	private ArrayList<HashMap<String, Object>> getData() {

		ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < 10; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("produceName", "农夫山泉天然水550ml[24瓶/箱]");
			map.put("discount", "买五箱增一箱王老吉凉茶310ml");
			map.put("productionDate", "2015-04-01");
			map.put("expirationDate", "720天");
			map.put("num", "5");
			// The price is formatted as currency in the device's default locale, so its symbol and
			// separators vary with that locale.
			map.put("price", NumberFormat.getCurrencyInstance().format(23.4));
			listItem.add(map);
		}

		return listItem;
	}

}
