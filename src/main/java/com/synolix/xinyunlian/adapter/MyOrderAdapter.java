/*
 * Binds AppOrderBean orders into rows that each contain two nested lists: order items, capped at
 * three, and gifts, hidden when there are none. getView builds fresh child adapters on every bind,
 * then fills the order number, status, amount, item count, date and shop name. The canPay flag
 * switches the row between the paid amount and the payable amount with a continue-pay button.
 * "Check order" passes the order sn to the MyOnClickListener set through setMyOnClickListener, and
 * continue-pay opens CrashReceiverActivity with the payment extras.
 */
package com.synolix.xinyunlian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.CrashReceiverActivity;
import com.synolix.xinyunlian.base.adapter.BaseAdapter;
import com.synolix.xinyunlian.been.viewmodels.AppOrderBean;
import com.synolix.xinyunlian.been.viewmodels.OrderItemBean;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.widget.NonScrollNonClickListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 Adapter
 */
public class MyOrderAdapter extends BaseAdapter<AppOrderBean> {

    private Context context;
    /**
     * Overwritten on every getView call, so these hold only the child adapters of the most
     * recently bound row.
     */
    private MyOrderListAdapter mMyOrderListAdapter;
    private OrderDetailGiftAdapter mDetailGiftAdapter;
    private List<AppOrderBean> mList;

    public MyOrderAdapter(Context context, List<AppOrderBean> mList) {
        super(context, 0, null);
        this.context = context;
        this.mList = mList;
    }

    private boolean isShowContinuePayBtn;

    public boolean isShowContinuePayBtn() {
        return isShowContinuePayBtn;
    }

    public void setShowContinuePayBtn(boolean isShowContinuePayBtn) {
        this.isShowContinuePayBtn = isShowContinuePayBtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Passing parent with attach=false applies the parent's layout params without adding
            // the row to it; the list adds the row itself.
            convertView =  LayoutInflater.from(context).inflate(R.layout.listitem_my_order, parent,false);
            holder = new ViewHolder();
            holder.mOrderListView = (NonScrollNonClickListView) convertView.findViewById(R.id.lv_my_order_list);
            // 赠品列表
            holder.mGiftListView = (NonScrollNonClickListView) convertView.findViewById(R.id.lv_my_order_gift_list);
            // 订单号
            holder.mTvOrderCode = (TextView) convertView.findViewById(R.id.tv_order_code);
            // 当前订单状态
            holder.mTvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            // 实际支付金额
            holder.mTvOriginalAmount = (TextView) convertView.findViewById(R.id.tv_actually_paid);
            //订单项个数
            holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_order_item_num);
            // 订单创建时间
            holder.mTvOrderCreateTime = (TextView) convertView.findViewById(R.id.tv_order_create_time);
            // 查看订单按钮
            holder.btnCheckOrder = (Button) convertView.findViewById(R.id.btn_my_order_check_order);
            // 「继续支付」按钮
            holder.btnContinuePay = (Button) convertView.findViewById(R.id.btn_continue_pay_order);
            // 店铺名称
            holder.mTvDealerName = (TextView) convertView.findViewById(R.id.tv_order_dealer_name);
            // 应付文字
            holder.mTvPayMoney = (TextView) convertView.findViewById(R.id.tv_my_order_pay_money);

            // Keeps the nested item list from taking focus away from the outer row.
            holder.mOrderListView.setFocusable(false);

            // 将数据保存在convertView中
            convertView.setTag(holder);
        } else {
            // 当convertView不为null时，就可以不再重新创建，而直接通过getTag取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        final AppOrderBean info = getItem(position);

        if (info != null) {

            // A new item adapter is created for each bind, so a recycled row never shares item
            // data with another order.
            mMyOrderListAdapter = new MyOrderListAdapter(context,info.getOrderItems());

            // 根据Order是否有赠品，对赠品列表进行显示
            if (info.getGiftItems() != null && info.getGiftItems().size() > 0) {
                // Gift list is shown and rebound only when there is at least one gift; otherwise
                // GONE removes its space.
                holder.mGiftListView.setVisibility(View.VISIBLE);
                mDetailGiftAdapter = new OrderDetailGiftAdapter(context, info.getGiftItems(), true);
                mDetailGiftAdapter.setData(info.getGiftItems());
                holder.mGiftListView.setAdapter(mDetailGiftAdapter);
            } else {
                holder.mGiftListView.setVisibility(View.GONE);
            }

            //根据订单是否有3条以上订单项进行显示
            // 订单项超过3条时仅显示前3条，否则显示全部
            if(info.getOrderItems() != null && info.getOrderItems().size() > 3) {
                // Copies only the first three items. For example, with 5 items the nested adapter
                // receives items 0, 1 and 2.
                List<OrderItemBean> mItemBeans = new ArrayList<OrderItemBean>();
                for (int i = 0; i < 3; i++) {
                    mItemBeans.add(info.getOrderItems().get(i));
                }
                if (mItemBeans.size() > 3) {
                    mMyOrderListAdapter.setData(mItemBeans.subList(0, 3));
                } else {
                    mMyOrderListAdapter.setData(mItemBeans);
                }
            }else if(info.getOrderItems() != null && info.getOrderItems().size() > 3){
                mMyOrderListAdapter.setData(info.getOrderItems().subList(0,3));
            }else{
                // With three or fewer items, or a null list, the list is passed through unchanged.
                mMyOrderListAdapter.setData(info.getOrderItems());
            }

            holder.mOrderListView.setAdapter(mMyOrderListAdapter);

            // 设定当前订单的编号
            holder.mTvOrderCode.setText(info.getSn() != null ? "订单编号：" + info.getSn() : "订单编号：");

            // 设定当前订单的状态
            holder.mTvOrderStatus.setText(info.getOrderStatus()!=null ? info.getOrderStatus(): "");

            // 设定当前订单的原支付金额
            holder.mTvOriginalAmount.setText(info.getOriginalAmount() != null ? NumberUtil.formatPrice1(info.getOriginalAmount().doubleValue()) : NumberUtil.formatPrice1(0.0));

            //设定订单项个数
            holder.mTvNum.setText(info.getOrderItems() != null ? "共" + info.getOrderItems().size() + "件商品" : "");

            // 设定当前订单的创建时间
            if(info.getOrderDate() != null){
                // A null order date leaves the text untouched, so a recycled row can keep another
                // order's date.
                holder.mTvOrderCreateTime.setText("下单时间："+info.getOrderDate());
            }

            // 设定店铺名称
            if ("自营".equals(info.getDealer().getName().toString().trim())) {
                // getDealer() and its name must be non-null. A trimmed name equal to the
                // self-operated marker is shown as a fixed label; any other name is shown trimmed.
                holder.mTvDealerName.setText("新商盟自营");
            } else {
                holder.mTvDealerName.setText(info.getDealer().getName().toString().trim());
            }

            // A null canPay counts as false. When payment is still possible, the amount set above
            // is replaced by getAmountPayable(); for example, an original amount of 100 and a
            // payable amount of 80 shows 80 under "应付：".
            if (info.getCanPay() != null && info.getCanPay()){
                holder.btnContinuePay.setVisibility(View.VISIBLE);
                holder.mTvPayMoney.setText("应付：");
                holder.mTvOriginalAmount.setText(info.getAmountPayable() != null ? NumberUtil.formatPrice1(info.getAmountPayable().doubleValue()) : NumberUtil.formatPrice1(0.0));
            }else {
                holder.btnContinuePay.setVisibility(View.GONE);
                holder.mTvPayMoney.setText("实付：");
            }


            // 查看订单按钮
            holder.btnCheckOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // myOnClickListener has no null check, so it must be set before any row's
                    // button is clicked.
                    myOnClickListener.add(v, info.getSn());
                }
            });
            // 「继续支付」按钮的事件处理
            holder.btnContinuePay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the payment screen; a null point or increaseRebate is sent as "0".
                    Intent intent = new Intent(mContext,CrashReceiverActivity.class);
                    // Every extra is read from the order captured in the final info variable for
                    // this bind.
                    intent.putExtra("paymentSn", info.getPaymentSn());
                    intent.putExtra("sn", info.getSn());
                    intent.putExtra("point", info.getPoint() != null ? info.getPoint().toString() : "0");
                    intent.putExtra("increaseRebate", info.getIncreaseRebate() != null ? info.getIncreaseRebate().toString() : "0");
                    // Sent as the same formatted string the row shows, not as a number; a null
                    // payable amount is sent as formatted 0.0.
                    intent.putExtra("money", info.getAmountPayable() != null ? NumberUtil.formatPrice1(info.getAmountPayable().doubleValue()) : NumberUtil.formatPrice1(0.0));
                    intent.putExtra("separateOrder", info.getSeparateOrder());

                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public final class ViewHolder {
        /** 订单信息列表 */
        public NonScrollNonClickListView mOrderListView;
        /** 赠品列表 */
        public NonScrollNonClickListView mGiftListView;
        /** 订单号 */
        public TextView mTvOrderCode;
        /** 订单状态 */
        public TextView mTvOrderStatus;
        /** 实际支付/原支付金额 */
        public TextView mTvOriginalAmount;
        /** 订单项个数*/
        public TextView mTvNum;
        /** 下单时间*/
        public TextView mTvOrderCreateTime;
        /** 查看按钮*/
        public Button btnCheckOrder;
        /** 继续支付按钮*/
        public Button btnContinuePay;
        /** 店铺名称*/
        public TextView mTvDealerName;
        /** 应付文字 */
        public TextView mTvPayMoney;
    }

    public MyOnClickListener myOnClickListener;

    /**
     * Callback for the "check order" button, receiving the clicked view and the order's sn, which
     * may be null.
     */
    public interface MyOnClickListener{
        void add(View v,String sn);
    }

    public MyOnClickListener getMyOnClickListener() {
        return myOnClickListener;
    }

    public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }


}
