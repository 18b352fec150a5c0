/*
 * Binds one cart item per row for order confirmation: the product image, name, joined promotion
 * names, purchase quantity with the case unit, the single-item price, and a nested gift list. A
 * struck-through sale price appears beside the single-item price when the two differ.
 * OrderConfirmationGroupAdapter creates one of these adapters for each dealer row and gives it
 * rows with setData.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.viewmodels.CartItemBean;
import com.synolix.xinyunlian.been.viewmodels.ProductInfoBean;
import com.synolix.xinyunlian.utils.BitmapUtilsEx;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.widget.NonScrollListView;
import com.lidroid.xutils.BitmapUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 提交订单商品列表适配器
 * 
 */

public class OrderConfirmationAdapter extends BaseAdapter<CartItemBean> {
    private Context context;
    private BitmapUtils bitmapUtils;

    /**
     * The list argument is not used here; OrderConfirmationGroupAdapter supplies the rows through
     * setData right after construction.
     */
    public OrderConfirmationAdapter(Context context, List<CartItemBean> mList) {
        super(context, 0, null);
        this.context = context;
        bitmapUtils = BitmapUtilsEx.getInstance(context);
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvProduceName;
        TextView tvDiscount, tvSpecification, tvPrice, tvDealer, tvDealerName;
        TextView tvSalePrice;
        LinearLayout llytSalePrice;
        NonScrollListView giftListView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_order_confirmation, parent, false);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_order_confirm_icon);
            holder.tvProduceName = (TextView) convertView.findViewById(R.id.tv_order_confirm_name);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.tv_order_confirm_discount);
            holder.tvSpecification = (TextView) convertView.findViewById(R.id.tv_order_confirm_specification);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_confirm_price);
            holder.tvSalePrice = (TextView) convertView.findViewById(R.id.tv_order_confirm_sale_price);
            holder.llytSalePrice = (LinearLayout) convertView.findViewById(R.id.llyt_confirm_sale_price);
            holder.giftListView = (NonScrollListView) convertView.findViewById(R.id.nonScrollListView1);
            holder.tvDealer = (TextView) convertView.findViewById(R.id.tv_order_confirm_dealer);
            holder.tvDealerName = (TextView) convertView.findViewById(R.id.tv_order_confirm_dealername);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CartItemBean cartItemBean = getItem(position);
        ProductInfoBean bean = cartItemBean.getProduct();
        bitmapUtils.display(holder.ivIcon, bean.getImage());
        holder.tvProduceName.setText(bean.getFullName() == null ? "" : bean.getFullName());
        // A null promotion list hides the label with GONE. A list whose joined text is blank uses
        // INVISIBLE, so the label keeps its space; for example, ["", " "] joins to " ", trims to
        // empty and is hidden.
        if (cartItemBean.getPromotionName() != null) {
            String promotionName = "";
            // Names are joined with no separator, so ["A", "B"] shows AB.
            for (String s : cartItemBean.getPromotionName()) {
                promotionName += s;
            }
            if (promotionName.trim().length() <= 0) {
                holder.tvDiscount.setVisibility(View.INVISIBLE);
            } else {
                holder.tvDiscount.setText(promotionName);
                holder.tvDiscount.setVisibility(View.VISIBLE);
            }
        } else {
            holder.tvDiscount.setVisibility(View.GONE);
        }
        // With case unit 箱 and quantity 4 the text reads 采购箱数：4箱.
        holder.tvSpecification.setText("采购" + bean.getCaseUnit() + "数：" + cartItemBean.getQuantity()
                + bean.getCaseUnit());
        holder.tvPrice.setText(NumberUtil.formatPrice1(cartItemBean.getSingleProPrice().doubleValue()));
        BigDecimal salePrice = cartItemBean.getSalePrice();
        BigDecimal promotionPrice = cartItemBean.getSingleProPrice();
        // The single-item price drives the main price. The sale-price row is shown only when a
        // non-null sale price differs from it, so a recycled row does not keep another item's
        // struck price.
        if (promotionPrice != null) {
            if (salePrice != null) {
                // BigDecimal.equals also compares scale, so 23.4 and 23.40 count as different and
                // the struck-through sale price is shown.
                if (promotionPrice.equals(salePrice)) {
                    holder.tvPrice.setText(NumberUtil.formatPrice1(promotionPrice.doubleValue()));
                    holder.llytSalePrice.setVisibility(View.GONE);
                } else {
                    holder.tvPrice.setText(NumberUtil.formatPrice1(promotionPrice.doubleValue()));
                    holder.tvSalePrice.setText(NumberUtil.formatPrice1(salePrice.doubleValue()));
                    holder.tvSalePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    holder.llytSalePrice.setVisibility(View.VISIBLE);
                }
            } else {
                holder.tvPrice.setText(NumberUtil.formatPrice1(promotionPrice.doubleValue()));
                holder.llytSalePrice.setVisibility(View.GONE);
            }
        }
        // A new gift adapter is built on every bind for this item's gifts. Per-item gifts pass
        // false here, while the dealer-level gift list in OrderConfirmationGroupAdapter passes
        // true.
        OrderDetailGiftAdapter giftAdapter = new OrderDetailGiftAdapter(context, cartItemBean.getGiftItems(), false);
        holder.giftListView.setAdapter(giftAdapter);
        giftAdapter.setData(cartItemBean.getGiftItems());
        return convertView;
    }

}
