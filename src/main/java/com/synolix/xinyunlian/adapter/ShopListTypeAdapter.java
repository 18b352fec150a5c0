/*
 * Shows a list of strings as checkboxes, with a parallel list of checked flags that every setData
 * call rebuilds as all false. clearStatus unchecks every row and redraws. getStatus returns the
 * live flag list, so callers read and change the same flags that getView draws from. getView only
 * reads the flags and writes nothing back from the checkboxes.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopListTypeAdapter extends BaseAdapter<String> {

    private LayoutInflater mInflater;
    private ArrayList<Boolean> mChecks = new ArrayList<>();

    public ShopListTypeAdapter(Context context) {
        super(context, 0, null);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The flags are rebuilt before the base stores the data, so the two lists have the same length
     * when rows are next drawn. A null list fails on size.
     */
    @Override
    public void setData(List<String> data) {
        mChecks.clear();
        for (int i = 0; i < data.size(); i++) {
            mChecks.add(false);
        }
        super.setData(data);
    }

    /**
     * Relies on the flag list being at least as long as getCount, which setData ensures.
     */
    public void clearStatus() {
        for (int i = 0; i < getCount(); i++) {
            mChecks.set(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so a caller's changes appear on the next redraw.
     */
    public ArrayList<Boolean> getStatus() {
        return mChecks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_togglebutton, parent, false);
            holder = new ViewHolder();
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_shoplist_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mCheckBox.setText(getItem(position));
        holder.mCheckBox.setChecked(mChecks.get(position));

        return convertView;
    }

    class ViewHolder {
        CheckBox mCheckBox;
    }
}
