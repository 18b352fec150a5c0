/*
 * Renders a list of NavBean menu entries and highlights the one row whose position equals the
 * stored selected index. getView reuses a tagged ViewHolder, binds the name, paints the row in the
 * selected or unselected colour set, and shows the count only when it is positive. Callers move
 * the highlight through setIsSelect; the index starts at 0, so the first row is highlighted until
 * that is called.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.been.viewmodels.NavBean;

import java.util.List;

public class MinisiteSortAdapter extends AdapterHelper2 {
    /**
     * Selected row as a list position, not an item identity: after the list is reordered, the
     * highlight stays on the same index.
     */
    private int isSelect = 0;

    public MinisiteSortAdapter(Context ct, List<?> list) {
        super(ct, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_menu_list, null, false);
            holder = new ViewHolder();
            holder.mIvLine = convertView.findViewById(R.id.iv_lv_menu_line);
            holder.mTvName = (TextView) convertView
                    .findViewById(R.id.tv_lv_menu_name);
            holder.mTvNum = (TextView) convertView
                    .findViewById(R.id.tv_lv_menu_num);
            holder.mLlytTitle = (RelativeLayout) convertView
                    .findViewById(R.id.llyt_menu_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NavBean navBean = (NavBean) getItem(position);
        holder.mTvName.setText(navBean.getName());
        // Both branches set all four colours, because a recycled row otherwise keeps the colours
        // of the row it last showed.
        if (isSelect == position) {
            holder.mIvLine.setBackgroundColor(mContext.getResources().getColor(R.color.light_black));
            holder.mTvName
                    .setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mLlytTitle.setBackgroundColor(mContext.getResources().getColor(R.color.top_menu_title_color));
            holder.mTvNum
                    .setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mIvLine.setBackgroundColor(mContext.getResources()
                    .getColor(R.color.white));
            holder.mTvName.setTextColor(mContext.getResources()
                    .getColor(R.color.top_menu_title_color));
            holder.mLlytTitle.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mTvNum
                    .setTextColor(mContext.getResources().getColor(R.color.top_menu_title_color));
        }
        // A null, zero or negative count hides the number with INVISIBLE, which still reserves the
        // view's layout space, unlike GONE.
        if (navBean.getCount() != null && navBean.getCount() > 0) {
            holder.mTvNum.setVisibility(View.VISIBLE);
            holder.mTvNum.setText(navBean.getCount().toString());
        } else {
            holder.mTvNum.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public int getIsSelect() {
        return isSelect;
    }

    /**
     * Only stores the index; rows change colour the next time getView rebinds them.
     */
    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    class ViewHolder {
        private View mIvLine;
        private TextView mTvName;
        private TextView mTvNum;
        private RelativeLayout mLlytTitle;
    }
}
