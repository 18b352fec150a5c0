/*
 * Base list adapter that keeps rows in one untyped backing list and leaves only getView to
 * subclasses, which read rows through getItem and build views through getInflater. Each mutator
 * changes listData and then calls notifyDataSetChanged while mNotifyOnChange is true.
 * notifyDataSetChanged sets the flag back to true, so turning it off suppresses refreshes only
 * until the next one. A quantities map keyed by row index is reset when addItems appends
 * TypeProductsBean rows and is emptied by clearItems. setOnClick routes clicks on parts of a row
 * to one shared OnListItemPartClickListener.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * listview的adapter基础类，由此类衍生各需要的adapter
 */
public abstract class AdapterHelper2 extends BaseAdapter {
	protected static final int GONE = View.GONE;
	protected static final int VISIBLE = View.VISIBLE;
	protected LayoutInflater mInflater;
	/**
	 * Raw list holding the rows; setListData keeps it non-null, and only onDestroy sets it back to
	 * null.
	 */
	protected List listData;
	@SuppressWarnings("unused")
	private static final String TAG = "BaseAdapter";
	private boolean mNotifyOnChange = true;

	/**
	 * Row index to quantity; initQuantities resets every index to 0.
	 */
	protected HashMap<Integer, Integer> quantities = new HashMap<Integer, Integer>();

	protected Context mContext;

	public OnListItemPartClickListener onItemPartClick;

	public AdapterHelper2(Context context, List<?> listData) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mNotifyOnChange = true;

		setListData(listData);
	}

	public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
		this.onItemPartClick = onItemPartClick;
	}

	/**
	 * The listener field is read when the click happens, not when it is bound, so a listener
	 * registered after binding still gets clicks; with none registered the click is ignored.
	 */
	protected void setOnClick(View view, final Object obj, final int state) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != onItemPartClick) {
					onItemPartClick.onListItemPartClick(v, obj, state);
				}
			}
		});
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	protected LayoutInflater getInflater() {
		return mInflater;
	}

	/**
	 * The caller's list is stored by reference, so later adds and removes change that same list;
	 * null becomes an empty ArrayList so the mutators need no null check.
	 */
	public void setListData(List<?> listData) {
		this.listData = listData;
		if (this.listData == null) {
			this.listData = new ArrayList<Object>();
		}
		if (mNotifyOnChange)
			notifyDataSetChanged();

	}

	public boolean ismNotifyOnChange() {
		return mNotifyOnChange;
	}

	public void setmNotifyOnChange(boolean mNotifyOnChange) {
		this.mNotifyOnChange = mNotifyOnChange;
	}

	@Override
	public int getCount() {
		// A null list, as after onDestroy, counts as zero rows.
		return isEmpty(listData) ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return isEmpty(listData) ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Overload that takes a list argument; it is separate from the no-argument
	 * BaseAdapter.isEmpty().
	 */
	public boolean isEmpty(List<?> items) {
		return items == null || (items.size() < 1);
	}

	public void addItem(Object it) {
		listData.add(it);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * A position at or past the end appends, e.g. with 3 rows, position 5 adds the item at index
	 * 3; otherwise later rows shift down one place.
	 */
	public void insertItems(Object it, int position) {
		if (position >= getCount()) {
			addItem(it);
		} else
			listData.add(position, it);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * A null or empty argument returns without any refresh.
	 */
	public void addItems(List<?> its) {
		if (isEmpty(its)) {
			return;
		}
		if (listData != null) {
			listData.addAll(its);
			initQuantities();
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only the first element's type is checked; when it is a TypeProductsBean every element is
	 * cast, so the list must then hold only that type, and indices 0 to size-1 are all set to 0.
	 */
	private void initQuantities() {
		if (listData == null || listData.size() == 0) {
			return;
		}
		Object pObject = listData.get(0);

		if (pObject instanceof TypeProductsBean) {
			int index = 0;
			for (Object object : listData) {
				if (((TypeProductsBean) object).getLowestSaleQuantity() != null) {
					((TypeProductsBean) object).getLowestSaleQuantity().toString();
				}
				quantities.put(index, 0);
				index++;
			}
		}

	}

	/**
	 * Appending goes through addItems, which also resets quantities; inserting mid-list leaves
	 * quantities unchanged.
	 */
	public void insertItems(List<?> its, int position) {
		if (its != null) {
			if (position >= getCount()) {
				addItems(its);
			} else
				listData.addAll(position, its);
			if (mNotifyOnChange)
				notifyDataSetChanged();
		}
	}

	public void insert(Object it, int position) {
		if (position >= getCount()) {
			addItem(it);
		} else
			listData.add(position, it);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * Removes the first element equal to it.
	 */
	public void removeItem(Object it) {
		listData.remove(it);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * This always refreshes, whatever mNotifyOnChange is.
	 */
	public void updateItem(Object it, int position) {
		if (it != null && position <= getCount()) {
			listData.set(position, it);
			notifyDataSetChanged();
		}
	}

	/**
	 * An int argument selects this overload; a boxed Integer goes to removeItem(Object) and is
	 * removed by equality.
	 */
	public void removeItem(int position) {
		listData.remove(position);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	public void clearItems() {
		if (listData != null) {
			listData.clear();
		}
		clearQuantities();
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}
	
	public void clearQuantities(){
		if ( quantities != null && quantities.size()>0 ){
			quantities.clear();
		}
	}

	@SuppressWarnings("unchecked")
	public void sort(Comparator<Object> comparator) {
		Collections.sort(listData, comparator);
		if (mNotifyOnChange)
			notifyDataSetChanged();
	}

	/**
	 * Resetting the flag here ends any suppression set through setmNotifyOnChange(false).
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mNotifyOnChange = true;
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<?> getAllList() {
		return listData;
	}

	public void onDestroy() {
		if (null != listData) {
			listData.clear();
			listData = null;
		}
	}
	
	/**
	 * Trims the text and parses it as an int; empty or non-numeric text throws
	 * NumberFormatException.
	 */
	public int string2Int(TextView textView){
		return Integer.valueOf(textView.getText().toString().trim());
	}

	public interface OnListItemPartClickListener {
		/**
		 * state is whatever value was given to setOnClick for that view, passed through unchanged.
		 */
		void onListItemPartClick(View view, Object obj, int state);
	}
}
