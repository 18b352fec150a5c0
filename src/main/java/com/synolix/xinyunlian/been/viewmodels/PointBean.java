/*
 * Holds a member's point balance together with the numbers that govern point use: a point base, an
 * amount part, a point part and a maximum percent, all given to the constructor. usedPoint and
 * message are not constructor arguments and stay null until their setters run.
 */
package com.synolix.xinyunlian.been.viewmodels;

import android.os.Message;

import java.io.Serializable;
import java.math.BigDecimal;

public class PointBean implements Serializable {

    private static final long serialVersionUID = 6800480269760647775L;

    /**
     * Separate from memberPoint: the constructor leaves it null, so it reads null until
     * setUsedPoint is called.
     */
    private Long usedPoint;

    private Long memberPoint;

    private Integer pointBase;

    private BigDecimal amountPart;
    private BigDecimal pointPart;
    private BigDecimal maxPercent;

    /**
     * Holds an android.os.Message reference, set only through setMessage.
     */
    private Message message;

    /**
     * The only constructor, so every instance starts with these five values, which may themselves
     * be null.
     */
    public PointBean(Long memberPoint, Integer pointBase, BigDecimal amountPart, BigDecimal pointPart, BigDecimal maxPercent) {
        this.memberPoint = memberPoint;
        this.pointBase = pointBase;
        this.amountPart = amountPart;
        this.pointPart = pointPart;
        this.maxPercent = maxPercent;
    }

    public Long getUsedPoint() {
        return usedPoint;
    }

    public void setUsedPoint(Long usedPoint) {
        this.usedPoint = usedPoint;
    }

    public Long getMemberPoint() {
        return memberPoint;
    }

    public void setMemberPoint(Long memberPoint) {
        this.memberPoint = memberPoint;
    }

    public Integer getPointBase() {
        return pointBase;
    }

    public void setPointBase(Integer pointBase) {
        this.pointBase = pointBase;
    }

    public BigDecimal getAmountPart() {
        return amountPart;
    }

    public void setAmountPart(BigDecimal amountPart) {
        this.amountPart = amountPart;
    }

    public BigDecimal getPointPart() {
        return pointPart;
    }

    public void setPointPart(BigDecimal pointPart) {
        this.pointPart = pointPart;
    }

    public BigDecimal getMaxPercent() {
        return maxPercent;
    }

    public void setMaxPercent(BigDecimal maxPercent) {
        this.maxPercent = maxPercent;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
