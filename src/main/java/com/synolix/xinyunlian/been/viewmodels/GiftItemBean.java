/*
 * Describes one gift item: how many units, whether the sale factor is ignored, the gift product's
 * details, and two limit settings. It only holds serializable data, and its values are set and
 * read through its accessors with no checks between them.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;

/**
 * 赠品的数据
 */
public class GiftItemBean extends BaseDomain implements Serializable
{
    private static final long serialVersionUID = 6581689472339987953L;
    
    /**
     * Boxed, so it is null until set; callers that unbox it must handle that.
     */
    private Integer quantity;
    
    /**
     * Primitive, so it reads false until set.
     */
    private boolean ignoreSaleFactor;
    
    //赠品详细信息
    private ProductInfoBean gift;
    
    private Integer giftLimitQuantity; // 选择赠品的数量控制

    /**
     * Starts at 0 rather than null, so getLimitType returns 0 unless a setter assigns another
     * value, which may be null.
     */
    private Integer limitType = 0; 

    /**
     * 获取商品数量
     * @return
     */
    public Integer getQuantity()
    {
        return quantity;
    }

    /**
     * 设置商品数量
     * @param quantity
     */
    public void setQuantity(Integer quantity)
    {
        this.quantity = quantity;
    }

    /**
     * 是否忽略销售因子
     * @return
     */
    public boolean isIgnoreSaleFactor()
    {
        return ignoreSaleFactor;
    }

    /**
     * 设置是否忽略销售因子
     * @param ignoreSaleFactor
     */
    public void setIgnoreSaleFactor(boolean ignoreSaleFactor)
    {
        this.ignoreSaleFactor = ignoreSaleFactor;
    }

    /**
     * 获取商品详细信息
     * @return
     */
    public ProductInfoBean getGift()
    {
        return gift;
    }

    /**
     * 设置商品详细信息
     * @param gift
     */
    public void setGift(ProductInfoBean gift)
    {
        this.gift = gift;
    }

	public Integer getGiftLimitQuantity() {
		return giftLimitQuantity;
	}

	public void setGiftLimitQuantity(Integer giftLimitQuantity) {
		this.giftLimitQuantity = giftLimitQuantity;
	}
	
	public Integer getLimitType() {
		return limitType;
	}

	public void setLimitType(Integer limitType) {
		this.limitType = limitType;
	}
}
