/*
 * Shows one row of listitem_product_detail per promotion. Each row has a countdown TimeTextView,
 * fed the remaining days, hours, minutes and seconds as strings, along with its title. When a
 * promotion has no remaining time, both the countdown and the title are hidden.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.viewmodels.PromotionBean;
import com.synolix.xinyunlian.widget.TimeTextView;

import java.util.List;

public class ProductDetailAdapter extends BaseAdapter<PromotionBean> {
    private Context context;

    public ProductDetailAdapter( Context context, List<PromotionBean> objects) {
        super(context, 0, null);
        this.context = context;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated against the parent with attachToRoot false. This applies the
            // root's layout params while leaving the list to attach the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_product_detail, parent, false);

            holder = new ViewHolder();
            holder.mTvTime = (TimeTextView) convertView.findViewById(R.id.tv_product_detail_promotions_time);
            holder.mTvTimeTitle = (TextView) convertView.findViewById(R.id.tv_product_detail_promotions_time_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The promotion at this position is used without a null check.
        PromotionBean info = getItem(position);
        // When a remaining time is present, its day, hour, minute and second values must all be
        // non-null, because toString is called on each.
        if (info.getRemainTime() != null) {
            holder.mTvTime.setTime(info.getRemainTime().getDay().toString(),
                    info.getRemainTime().getHour().toString(),
                    info.getRemainTime().getMin().toString(),
                    info.getRemainTime().getSec().toString());
            holder.mTvTime.setVisibility(View.VISIBLE);
            holder.mTvTimeTitle.setVisibility(View.VISIBLE);
        } else {
            // The countdown and its title are hidden together so that a reused row does not show
            // the previous promotion's timer.
            holder.mTvTime.setVisibility(View.GONE);
            holder.mTvTimeTitle.setVisibility(View.GONE);
        }

        return convertView;
    }

    public final class ViewHolder {
        public TimeTextView mTvTime;
        public TextView mTvTimeTitle;
    }
    
}
