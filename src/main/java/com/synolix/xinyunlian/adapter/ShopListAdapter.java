/*
 * Binds a list of shop names to a RecyclerView, one name per row, with each row's TextView looked
 * up once in its ViewHolder.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.xinyunlian.R;

import java.util.List;

/**
 * 店铺列表，每行显示一个店铺名称。
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<String> mList;

    public ShopListAdapter(Context context, List<String> list) {
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list object, so later changes to it show once the caller notifies the
        // adapter.
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_shop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTvName.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mList != null ? mList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvName;

        ViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_shop_name);
        }
    }
}
