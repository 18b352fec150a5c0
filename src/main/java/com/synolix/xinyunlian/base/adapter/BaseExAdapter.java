/*
 * Base for expandable lists where each group is itself a list and the group's children are its
 * elements. Groups and children are read by index from mDataList; a null list gives no groups, and
 * a null group gives no children. setData and addData change the groups and then notify the view.
 */
package com.synolix.xinyunlian.base.adapter;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 各ExpandableListAdapter的基类
 * 
 * @param <T>
 * @param <K>
 */
public abstract class BaseExAdapter<T extends List<K>, K> extends BaseExpandableListAdapter {

	protected List<T> mDataList;

	protected Context mContext;

	public BaseExAdapter(Context context, List<T> objects) {
		mContext = context;
		mDataList = objects;
	}

	public void setData(List<T> objects) {
		mDataList = objects;
		notifyDataSetChanged();
	}

	public void addData(List<T> obj) {
		if (mDataList == null) {
			mDataList = new ArrayList<T>();
		}
		mDataList.addAll(obj);
		notifyDataSetChanged();
	}

	@Override
    public T getGroup(int groupPosition) {
        return mDataList != null ? mDataList.get(groupPosition) : null;
    }

	@Override
    public int getGroupCount() {
		return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
		return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable because group ids are positions and child ids are all 0.
        return false;
    }

	@Override
    public K getChild(int groupPosition, int childPosition) {
        T t = getGroup(groupPosition);
        // childPosition must be within the group's size, otherwise List.get throws.
        return t != null ? t.get(childPosition) : null;
    }

	@Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0l;
    }

	@Override
    public int getChildrenCount(int groupPosition) {
        T t = getGroup(groupPosition);
        return t != null ? t.size() : 0;
    }

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is reported as not selectable.
		return false;
	}

}
