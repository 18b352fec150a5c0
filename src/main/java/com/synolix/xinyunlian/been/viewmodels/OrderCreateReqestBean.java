/*
 * Gathers what the order confirmation screen sends to create an order: a cart token, memo, rebate
 * amount, points used, a remark list, and the payment method with its id. Every field is a
 * nullable reference with no default and no validation, passed through paired getters and setters.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/***
 * 订单确认界面请求类
 */
public class OrderCreateReqestBean implements Serializable {

    private static final long serialVersionUID = 5783248118487033768L;

    private String cartToken;

    //备注信息
    private String memo;

    //返利金额
    private BigDecimal rebate;

    //使用的积分
    private Long usePoint;

    /**
     * Typed as ArrayList rather than List, so the setter accepts only ArrayList instances; the
     * getter returns the stored list itself, not a copy.
     */
    private ArrayList<RemarkBean> remarkBeans;

    // 支付方式
    private String paymentMethod;

    // 支付方式标识
    private Long payId;

    public String getCartToken() {
        return cartToken;
    }

    public void setCartToken(String cartToken) {
        this.cartToken = cartToken;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public BigDecimal getRebate() {
        return rebate;
    }

    public void setRebate(BigDecimal rebate) {
        this.rebate = rebate;
    }

    public Long getUsePoint() {
        return usePoint;
    }

    public void setUsePoint(Long usePoint) {
        this.usePoint = usePoint;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public Long getPayId() {
        return payId;
    }

    public void setPayId(Long payId) {
        this.payId = payId;
    }

    public ArrayList<RemarkBean> getRemarkBeans() {
        return remarkBeans;
    }

    public void setRemarkBeans(ArrayList<RemarkBean> remarkBeans) {
        this.remarkBeans = remarkBeans;
    }
}
