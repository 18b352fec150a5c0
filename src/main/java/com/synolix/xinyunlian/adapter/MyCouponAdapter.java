/*
 * Binds DiscountCouponBean items into coupon rows, styling each row by its status. getView reuses
 * a tagged ViewHolder, then compares the trimmed status text with four fixed labels. The first two
 * labels share a red "use" look and the last two share a gray "unuse" look with white amounts.
 * After that it writes the end date, a scope text chosen by coupon type, and the use-limit tip.
 * Items are read through the base adapter's getItem, and shop icons are loaded through a shared
 * BitmapUtils.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponBean;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;
import com.synolix.xinyunlian.utils.DateUtil;
import com.synolix.xinyunlian.widget.circular.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter<DiscountCouponBean> {

    private Context context;
    /**
     * Image loader from BitmapUtilsEx.getInstance, fetched once per adapter and used in every
     * status branch to show the shop icon from the bean's getIcon value.
     */
    private BitmapUtils bitmapUtils;

    /**
     * Each of these four labels is matched exactly against the trimmed status and is also written
     * back as the mTvUsed text, so editing one changes both the matching and what the row
     * displays.
     */
    private static String available = "可使用"; // 可使用
    private static String willExpire = "即将过期"; // 即将过期
    private static String expired = "已过期"; // 已过期
    private static String used = "已使用"; // 已使用

    public MyCouponAdapter(Context context, List<DiscountCouponBean> mList) {
        super(context, 0, null);
        this.context = context;
        // Taking the loader here means getView never builds one per row.
        this.bitmapUtils = BitmapUtilsEx.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_coupon, null);
            holder = new ViewHolder();

            holder.llytCouponTitle = (LinearLayout) convertView.findViewById(R.id.llyt_coupon_title);
            holder.llytCouponIcon = (LinearLayout) convertView.findViewById(R.id.llyt_coupon_icon);
            // 店铺图标
            holder.ivIcon = (CircularImage) convertView.findViewById(R.id.iv_coupon_img);
            // 金额
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_discount_price);

            // 使用期限
            holder.tvEndDate = (TextView) convertView.findViewById(R.id.tv_discount_end_date);

            holder.tvType = (TextView) convertView.findViewById(R.id.tv_discount_type);// 单品/多品标签
            holder.tvUseLimitTip = (TextView) convertView.findViewById(R.id.tv_discount_uselimittip); // 使用限制提示

            holder.tvCouponStatus = (TextView) convertView.findViewById(R.id.tv_discount_state); // 状态标签

            //优惠券应用范围图标：App：显示；店内：不显示
            holder.ivAppIcon = (ImageView) convertView.findViewById(R.id.iv_coupon_sicon);

            holder.mTvRmb = (TextView) convertView.findViewById(R.id.tv_discount_rmb);

            holder.mTvMemo = (TextView) convertView.findViewById(R.id.tv_discount_memo);

            // 优惠券状态
            holder.mTvUsed = (TextView) convertView.findViewById(R.id.tv_discount_used);
            // 将数据保存在convertView中
            convertView.setTag(holder);
        } else {
            // 当convertView不为null时，就可以不再重新创建，而直接通过getTag取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        DiscountCouponBean info = getItem(position);
        // A null item skips all binding, so a recycled row keeps whatever it showed before.
        if (info != null) {
            // getDiscount() and getStatus() are dereferenced without null checks, so both must be
            // set on every bean.
            holder.tvPrice.setText(info.getDiscount().toString());

            //available : 可使用  getApplyType标识 是否为App端使用（App：显示；店内：不显示）
            if (available.equals(info.getStatus().trim())) {
                // The app-scope icon shows only when getApplyType() is true; GONE removes its
                // space. If the status matches none of the four labels, no branch runs and the
                // row's icon, colours and status texts stay as the recycled view left them.
                if (info.getApplyType()) {
                    holder.ivAppIcon.setVisibility(View.VISIBLE);
                    holder.ivAppIcon.setBackgroundResource(R.drawable.ic_coupon_sicon_use);
                } else {
                    holder.ivAppIcon.setVisibility(View.GONE);
                }
                // The badge text comes from a string resource, while mTvUsed below gets the
                // literal label, so the two can differ if the resource is localised.
                holder.tvCouponStatus.setText(mContext.getResources().getString(R.string.available));
                holder.tvCouponStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                // The icon is loaded separately in each matched branch; an unmatched status leaves
                // the previous row's icon in place.
                bitmapUtils.display(holder.ivIcon, info.getIcon());
                holder.llytCouponTitle.setBackgroundResource(R.drawable.ic_coupon_use);
                holder.llytCouponIcon.setBackgroundResource(R.drawable.ic_coupon_icon_use);
                // #666666
                holder.tvEndDate.setTextColor(Color.parseColor("#666666"));
                // End date and type share one gray in the usable branches; the expired branches
                // use the coupon_gray resource instead.
                holder.tvType.setTextColor(Color.parseColor("#666666"));
                // #f04c1a
                holder.tvPrice.setTextColor(Color.parseColor("#f04c1a"));
                // The amount, currency sign, used label, limit tip and memo all take the same
                // orange, so every highlighted text in the row matches.
                holder.mTvRmb.setTextColor(Color.parseColor("#f04c1a"));
                holder.mTvUsed.setTextColor(Color.parseColor("#f04c1a"));
                holder.mTvUsed.setText(available);
                holder.tvUseLimitTip.setTextColor(Color.parseColor("#f04c1a"));
                holder.mTvMemo.setTextColor(Color.parseColor("#f04c1a"));


            }

            //willExpire : 即将过期  getApplyType标识 是否为App端使用（App：显示；店内：不显示）
            else if (willExpire.equals(info.getStatus().trim())) {
                // Same rule as the available branch: the icon is visible only for app-usable
                // coupons, with the "use" drawable.
                if (info.getApplyType()) {
                    holder.ivAppIcon.setVisibility(View.VISIBLE);
                    holder.ivAppIcon.setBackgroundResource(R.drawable.ic_coupon_sicon_use);
                } else {
                    holder.ivAppIcon.setVisibility(View.GONE);
                }
                // Styled exactly like the available branch; only the badge string and the mTvUsed
                // text differ.
                holder.tvCouponStatus.setText(mContext.getResources().getString(R.string.willExpire));
                holder.tvCouponStatus.setTextColor(mContext.getResources().getColor(R.color.red));
                bitmapUtils.display(holder.ivIcon, info.getIcon());
                holder.llytCouponTitle.setBackgroundResource(R.drawable.ic_coupon_use);
                holder.llytCouponIcon.setBackgroundResource(R.drawable.ic_coupon_icon_use);
                // #666666
                holder.tvEndDate.setTextColor(Color.parseColor("#666666"));
                holder.tvType.setTextColor(Color.parseColor("#666666"));
                // #f04c1a
                holder.tvPrice.setTextColor(Color.parseColor("#f04c1a"));
                holder.mTvRmb.setTextColor(Color.parseColor("#f04c1a"));
                holder.mTvUsed.setTextColor(Color.parseColor("#f04c1a"));
                holder.mTvUsed.setText(willExpire);
                holder.tvUseLimitTip.setTextColor(Color.parseColor("#f04c1a"));
                holder.mTvMemo.setTextColor(Color.parseColor("#f04c1a"));
            }
            //expired : 已过期   getApplyType标识 是否为App端使用（App：显示；店内：不显示）
            else if (expired.equals(info.getStatus().trim())) {
                // From here on the app-scope icon switches to the "unuse" drawable, matching the
                // gray card background.
                if (info.getApplyType()) {
                    holder.ivAppIcon.setVisibility(View.VISIBLE);
                    holder.ivAppIcon.setBackgroundResource(R.drawable.ic_coupon_sicon_unuse);
                } else {
                    holder.ivAppIcon.setVisibility(View.GONE);
                }
                holder.tvCouponStatus.setText(mContext.getResources().getString(R.string.expired));
                // Expired and used badges are gray, against red for the two usable states.
                holder.tvCouponStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
                bitmapUtils.display(holder.ivIcon, info.getIcon());
                holder.llytCouponTitle.setBackgroundResource(R.drawable.ic_coupon_unuse);
                holder.llytCouponIcon.setBackgroundResource(R.drawable.ic_coupon_icon_unuse);
                // Secondary texts fade to coupon_gray on the "unuse" card.
                holder.tvEndDate.setTextColor(mContext.getResources().getColor(R.color.coupon_gray));
                holder.tvType.setTextColor(mContext.getResources().getColor(R.color.coupon_gray));
                // #FFFFFF
                holder.tvPrice.setTextColor(Color.parseColor("#FFFFFF"));
                // Amount texts turn white, presumably to sit on the darker "unuse" card
                // background.
                holder.mTvRmb.setTextColor(Color.parseColor("#FFFFFF"));
                holder.mTvUsed.setTextColor(mContext.getResources().getColor(R.color.coupon_gray));
                holder.mTvUsed.setText(expired);
                holder.tvUseLimitTip.setTextColor(Color.parseColor("#FFFFFF"));
                holder.mTvMemo.setTextColor(Color.parseColor("#FFFFFF"));
            }
            //used : 已使用    getApplyType标识 是否为App端使用（App：显示；店内：不显示）
            else if (used.equals(info.getStatus().trim())) {
                // Same as the expired branch; the used state differs only in badge string and
                // label.
                if (info.getApplyType()) {
                    holder.ivAppIcon.setVisibility(View.VISIBLE);
                    holder.ivAppIcon.setBackgroundResource(R.drawable.ic_coupon_sicon_unuse);
                } else {
                    holder.ivAppIcon.setVisibility(View.GONE);
                }
                holder.tvCouponStatus.setText(mContext.getResources().getString(R.string.used));
                holder.tvCouponStatus.setTextColor(mContext.getResources().getColor(R.color.gray));
                bitmapUtils.display(holder.ivIcon, info.getIcon());
                holder.llytCouponTitle.setBackgroundResource(R.drawable.ic_coupon_unuse);
                holder.llytCouponIcon.setBackgroundResource(R.drawable.ic_coupon_icon_unuse);
                holder.tvEndDate.setTextColor(mContext.getResources().getColor(R.color.coupon_gray));
                holder.tvType.setTextColor(mContext.getResources().getColor(R.color.coupon_gray));
                // #FFFFFF
                holder.tvPrice.setTextColor(Color.parseColor("#FFFFFF"));
                holder.mTvRmb.setTextColor(Color.parseColor("#FFFFFF"));
                // mTvUsed keeps coupon_gray here too, so expired and used rows look the same apart
                // from their text.
                holder.mTvUsed.setTextColor(mContext.getResources().getColor(R.color.coupon_gray));
                holder.mTvUsed.setText(used);
                holder.tvUseLimitTip.setTextColor(Color.parseColor("#FFFFFF"));
                holder.mTvMemo.setTextColor(Color.parseColor("#FFFFFF"));
            }

            // 设置有效期。有效期结束时间不为空时显示，为空时显示成“有效期至：”
            holder.tvEndDate.setText(info.getUsedEndDate() != null ? "有效期至：" + DateUtil.parse(info.getUsedEndDate(), "yyyy-MM-dd") : "有效期至：");

            // Scope text is chosen by type. For example, a single-product coupon with product name
            // P shows "适用单品：P", and one with a null name shows "单品适用". A type matching none of the
            // three constants leaves tvType with the recycled row's text.
            if (DiscountCouponBean.CouponType.all.equals(info.getType())) {
                holder.tvType.setText("全场适用");
            } else if (DiscountCouponBean.CouponType.single.equals(info.getType())) {
                if (info.getProductName() != null) {
                    holder.tvType.setText("适用单品：" + info.getProductName());
                } else {
                    holder.tvType.setText("单品适用");
                }
            } else if (DiscountCouponBean.CouponType.multiple.equals(info.getType())) {
                holder.tvType.setText("多品适用");
            }

            // A null tip is written as an empty string, so a recycled row never keeps the previous
            // coupon's tip.
            holder.tvUseLimitTip.setText(info.getUseLimitTip() != null ? info.getUseLimitTip() : "");

        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once at inflation and attached to the row as its tag.
     */
    public final class ViewHolder {

        public CircularImage ivIcon;
        public TextView tvName;
        public TextView tvPrice; // 金额
        public TextView tvEndDate; // 使用期限
        public TextView tvType; // 单品/多品标签
        public TextView tvUseLimitTip;
        public TextView tvCouponStatus; // 优惠券状态描述（可使用，即将过期）
        public TextView mTvRmb;
        private LinearLayout llytCouponTitle;
        private LinearLayout llytCouponIcon;
        public TextView mTvMemo;
        public ImageView ivAppIcon;
        public TextView mTvUsed;
    }
}
