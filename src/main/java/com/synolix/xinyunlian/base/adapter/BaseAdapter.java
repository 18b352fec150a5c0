/*
 * Generic ArrayAdapter base that keeps its own mDataList reference and serves the count and items
 * from it, not from ArrayAdapter's storage. setData replaces the list, fills quantities and
 * notifies; addData appends and notifies. When the rows are TypeProductsBean, quantities maps each
 * position to that product's lowest sale quantity.
 */
package com.synolix.xinyunlian.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各Adapter的基类
 * 
 * @param <T>
 */
public abstract class BaseAdapter<T> extends ArrayAdapter<T> {

	protected List<T> mDataList;

	protected Context mContext;
	/**
	 * Position to starting quantity. In this class only setData fills it; the constructor and
	 * addData do not.
	 */
	protected HashMap<Integer, Integer> quantities = new HashMap<Integer, Integer>();

	public BaseAdapter(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mDataList = objects;
	}

	public void setData(List<T> objects) {
		mDataList = objects;
		this.initQuantities();
		notifyDataSetChanged();
	}

	public void initQuantities() {
		if (mDataList == null || mDataList.size() == 0) {
			return;
		}
		// 取出列表中的一个数据
		T pObject = mDataList.get(0);
		if (pObject instanceof TypeProductsBean) {
			int i = 0;
			for (T object : mDataList) {
				String num = "1";
				if (((TypeProductsBean) object).getLowestSaleQuantity() != null) {
					num = ((TypeProductsBean) object).getLowestSaleQuantity().toString();
				}
				// A missing lowest sale quantity counts as 1. For values null, 5 and 2 the map
				// becomes {0:1, 1:5, 2:2}.
				quantities.put(i, Integer.parseInt(num));
				i++;
			}
		}
	}

	public void clearQuantities() {
		if (quantities != null && quantities.size() > 0) {
			quantities.clear();
		}
	}

	public List<T> getData() {
		return mDataList;
	}

	/**
	 * mDataList starts as the list given to the constructor. getCount and getItem read only
	 * mDataList, so a list given later shows through setData or addData.
	 */
	public void addData(List<T> obj) {
		// Creates a list if none is set yet. A null obj throws from addAll.
		if (mDataList == null) {
			mDataList = new ArrayList<T>();
		}
		mDataList.addAll(obj);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// A bad position throws from List.get.
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

}
