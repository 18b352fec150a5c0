/*
 * Feeds a grid of licence pictures in which each item is a string. "" draws the add cell, and any
 * other value is a picture address or path shown through BitmapUtilsEx. Tapping the add cell calls
 * showPicDialog on the hosting PersonalDataActivity, so the adapter must be built with that
 * activity as its context.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.PersonalDataActivity;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;

/**
 * 营业执照图片列表：项为图片地址，http 开头为服务器图片（类型1），其余为本地文件（类型2），
 * "" 为“添加”格（类型0），点击弹出选择照片来源。
 */
public class PersonalDataLicenseAdapter extends BaseAdapter<String> {
    private LayoutInflater inflater;

    public PersonalDataLicenseAdapter(Context context) {
        super(context, 0, null);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest value getItemViewType returns, which is 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        String item = getItem(position);
        if ("".equals(item)) {
            return 0;
        }
        // An item starting with "http" is type 1 and a local file path is type 2. Both use the
        // same layout in getView, so the types keep recycled add cells apart from picture cells.
        return item.startsWith("http") ? 1 : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gridview_item_license, parent, false);
            holder = new ViewHolder();
            holder.mIvLicense = (ImageView) convertView.findViewById(R.id.iv_license);
            holder.mTvAdd = (TextView) convertView.findViewById(R.id.tv_license_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (getItemViewType(position) == 0) {
            holder.mIvLicense.setVisibility(View.GONE);
            holder.mTvAdd.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((PersonalDataActivity) mContext).showPicDialog();
                }
            });
        } else {
            holder.mTvAdd.setVisibility(View.GONE);
            holder.mIvLicense.setVisibility(View.VISIBLE);
            // Picture cells do nothing when tapped.
            convertView.setOnClickListener(null);
            // 服务器图片与本地文件都由 BitmapUtils 加载
            BitmapUtilsEx.getInstance(mContext).display(holder.mIvLicense, getItem(position));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mIvLicense;
        TextView mTvAdd;
    }
}
