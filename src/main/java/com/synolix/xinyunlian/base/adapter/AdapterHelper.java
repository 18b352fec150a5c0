/*
 * Base list adapter over a list of TypeProductsBeanEntity rows, with a map from row position to
 * cart quantity for subclasses to read. Each mutator changes listData and then calls
 * notifyDataSetChanged while mNotifyOnChange is true. Subclasses build rows in getView and can use
 * setOnClick to pass clicks on parts of a row to one shared OnListItemPartClickListener.
 */
package com.synolix.xinyunlian.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 各Adapter的基类
 * 
 */
public abstract class AdapterHelper extends android.widget.BaseAdapter {
	protected static final int VISIBLE = View.VISIBLE;
	
	protected static final int GONE = View.GONE;
	
	protected Context mContext;
	
	protected LayoutInflater mInflater;

	/**
	 * Never null between setListData and onDestroy. It is the caller's list object itself, so
	 * changes made here also show in the caller's list.
	 */
	protected List<TypeProductsBeanEntity> listData;
	
	/**
	 * Maps row position to getQuantityInCart. Keys are set by position only, so they do not move
	 * when rows are inserted, removed or sorted.
	 */
	protected HashMap<Integer, Integer> quantities = new HashMap<Integer, Integer>();
	
	/**
	 * When false, mutators skip their own notify. notifyDataSetChanged sets it back to true, so a
	 * false value lasts only until the next notify.
	 */
	private boolean mNotifyOnChange = true;
	
	public AdapterHelper(Context context, List<TypeProductsBeanEntity> listData) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Set before setListData so the first load always notifies.
		mNotifyOnChange = true;
		setListData(listData);
	}
	
	/**
	 * The id argument is the state value that was given to setOnClick for that view.
	 */
	public static interface OnListItemPartClickListener{
		void onListItemPartClick(View v, Object bean, int id);
	}
	
	public OnListItemPartClickListener onItemPartClick;
	
	public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
		this.onItemPartClick = onItemPartClick;
	}
	
	/**
	 * The listener is read when the click happens, so one set after rows are bound still gets
	 * clicks. With no listener set, clicks are ignored.
	 */
	protected void setOnClick(View view, final Object obj, final int state) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemPartClick != null) {
					onItemPartClick.onListItemPartClick(v, obj, state);
				}
			}
		});
	}
	
	protected LayoutInflater getInflater() {
		return mInflater;
	}
	
	/**
	 * A null list becomes an empty ArrayList, so the mutators can call listData directly.
	 */
	public void setListData(List<TypeProductsBeanEntity> listData){
		this.listData = listData;
		if (this.listData == null) {
			this.listData = new ArrayList<TypeProductsBeanEntity>();
		}
		this.initQuantities(this.listData);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Writes keys 0 to size-1 only. For two rows with cart quantities 3 and 0 it puts {0:3, 1:0}.
	 * Keys from a longer earlier list stay until clearQuantities runs.
	 */
	public void initQuantities(List<TypeProductsBeanEntity> mList) {
		if (mList != null && mList.size() != 0) {
			for (int i = 0; i < mList.size(); i++) {
				quantities.put(i, mList.get(i).getQuantityInCart());
			}
		}
	}
	
	public void clearQuantities(){
		if(quantities != null && quantities.size() > 0 ) {
			quantities.clear();
		}
	}
	
	public boolean ismNotifyOnChange() {
		return mNotifyOnChange;
	}

	public void setmNotifyOnChange(boolean mNotifyOnChange) {
		this.mNotifyOnChange = mNotifyOnChange;
	}

	@Override
	public int getCount() {
		// isEmpty also covers the null listData left by onDestroy.
		return isEmpty(listData) ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return isEmpty(listData) ? null : listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when rows move.
		return position;
	}

	public boolean isEmpty(List<TypeProductsBeanEntity> list) {
		return list == null || list.size() < 1;
	}

	public void addItem(TypeProductsBeanEntity entity) {
		listData.add(entity);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * A location at or past the end appends. With 3 rows, location 5 adds the entity at index 3.
	 * The quantity map is not updated here.
	 */
	public void insertItems(TypeProductsBeanEntity entity, int location) {
		if (location >= getCount()) {
			addItem(entity);
		} else {
			listData.add(location, entity);
		}

		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void addItems(List<TypeProductsBeanEntity> entities) {
		// A null or empty list does nothing and does not notify.
		if (!isEmpty(entities)) {
			if (listData != null) {
				listData.addAll(entities);
				// Re-run over the whole list so the new positions get quantity keys.
				this.initQuantities(listData);
				// 添加完数据更新完
				if (mNotifyOnChange) {
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Only the append path, through addItems, refreshes quantities. A middle insert leaves the old
	 * keys.
	 */
	public void insertItems(List<TypeProductsBeanEntity> list, int location) {
		if (list != null) {
			if (location >= getCount()) {
				addItems(list);
			} else {
				listData.addAll(location, list);
			}

			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	public void insert(TypeProductsBeanEntity object, int index) {
		if (index >= getCount()) {
			addItem(object);
		} else {
			listData.add(index, object);
		}

		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void removeItem(Object entity) {
		listData.remove(entity);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * A call with an int argument binds to this overload and removes by index. Other objects go to
	 * removeItem(Object), which removes the first equal element.
	 */
	public void removeItem(int index) {
		listData.remove(index);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	public void clearItems() {
		if (listData != null) {
			listData.clear();
		}

		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void sort(Comparator<Object> comparator) {
		Collections.sort(listData, comparator);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Restores automatic notifying after a batch done with the flag off.
		mNotifyOnChange = true;
	}

	public List<TypeProductsBeanEntity> getAllList() {
		return listData;
	}
	
	/**
	 * Clears the caller's list and drops the reference. After this, getCount returns 0 and getItem
	 * returns null.
	 */
	public void onDestroy(){
        if(listData != null){
        	listData.clear();
        	listData = null;
        }
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException for empty or non-integer text. For example, "
	 * 12 " gives 12.
	 */
	public int string2Int(TextView edt){
		return Integer.valueOf(edt.getText().toString().trim());
	}
}
