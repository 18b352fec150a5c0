/*
 * Shows search history entries, one keyword per row, reusing row views. clear() empties the held
 * list in place.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.db.SearchHistoryEntity;

import java.util.List;

/**
 * 搜索历史列表，每行显示一个关键字。
 */
public class SearchHistoryAdapter extends BaseAdapter<SearchHistoryEntity> {
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context, List<SearchHistoryEntity> objects) {
        super(context, 0, objects);
        inflater = LayoutInflater.from(context);
    }

    /**
     * 清空历史（显示的数据即 setData 传入的列表）
     */
    @Override
    public void clear() {
        // mDataList may be null before data is set; the list is redrawn empty either way.
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_search_history, parent, false);
        }
        // Looked up on every bind, since no view holder is kept.
        TextView tvHistory = (TextView) convertView.findViewById(R.id.tv_search_history);
        tvHistory.setText(getItem(position).getSearchHistory());
        return convertView;
    }
}
