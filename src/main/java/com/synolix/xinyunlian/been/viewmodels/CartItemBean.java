/*
 * Holds one product line of a cart and derives its money values: the linked contract product item
 * supplies the unit price, the quantity turns it into a subtotal, and the promotion price and
 * promotion amount fall back to those two values until something sets them. Promotion names, gift
 * strings, promotion ids and limit text are gathered through add methods as promotions are
 * applied. Items sort so that the most recently modified one comes first.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 购物车中产品对应的具体信息
 * 
 */
public class CartItemBean extends BaseDomain implements Comparable<CartItemBean> {

	/**
	 * Separator placed before each piece appended to promotionTotalLimitQuantity, so the field
	 * reads as a comma-joined list.
	 */
	private static final String COMMA = ",";
	private static final long serialVersionUID = 3673029272068717925L;
	/**
	 * The price source for getPrice and getSubtotal; contractItem below is a separate field that
	 * neither method reads.
	 */
	private ContractProductItemBean contractProductItem;
	private ProductInfoBean product;
	private Long productId;
	private String productName;
	private Integer quantity;
	private BigDecimal promotionPrice;
	private BigDecimal salePrice;

	/**
	 * Sets drop repeated entries, so adding the same promotion name twice leaves one entry;
	 * promIds further down is a list and keeps duplicates.
	 */
	private Set<String> promotionName = new HashSet<String>();//优惠金额的名称
	private BigDecimal singlePromotionAmount;//优惠金额
	private BigDecimal singleProPrice;//商品价格
	private Integer limitUsedQuantity;
	private CartBean cart;
	private Integer promotionLimitQuantity;
	
	private Set<String> giftItemsStr = new HashSet<String>();
	private Set<String> promotionIds = new HashSet<String>();
	private List<Long> promIds = new ArrayList<Long>();
	private String promotionTotalLimitQuantity;
	private Integer maxSaleQuantity;//新标识最大可购买
	private Integer lowestSaleQuantity;//新标识最小可购买
	
	private ContractProductItemBean contractItem;
	
	private List<GiftItemBean> giftItems;
	
	public List<GiftItemBean> getGiftItems() {
		return giftItems;
	}

	public void setGiftItems(List<GiftItemBean> giftItems) {
		this.giftItems = giftItems;
	}

	/**
	 * Unit price is the contract item's sale price rounded half up to two places, e.g. 12.345
	 * becomes 12.35; with no contract item it is 0, and the salePrice field of this class is not
	 * consulted.
	 */
	public BigDecimal getPrice() {
		return this.getContractProductItem()!=null?this.getContractProductItem().getSalePrice().setScale(2,BigDecimal.ROUND_HALF_UP):new BigDecimal(0);	
	}

	public ContractProductItemBean getContractItem() {
		return contractItem;
	}

	public void setContractItem(ContractProductItemBean contractItem) {
		this.contractItem = contractItem;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(BigDecimal promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}

	public ContractProductItemBean getContractProductItem() {
		return contractProductItem;
	}

	public void setContractProductItem(ContractProductItemBean contractProductItem) {
		this.contractProductItem = contractProductItem;
	}

	public ProductInfoBean getProduct() {
		return product;
	}

	public void setProduct(ProductInfoBean product) {
		this.product = product;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Set<String> getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(Set<String> promotionName) {
		this.promotionName = promotionName;
	}

	/**
	 * Adds to whichever set is current, including one installed through setPromotionName, and the
	 * getter hands out that same set, so changes made through it show up here.
	 */
	public void addPromotionName(String pName){
		this.promotionName.add(pName);
	}
	
	/**
	 * Null means no promotion amount has been stored, so the full subtotal is reported; a negative
	 * value is raised to zero. With price 12.35, quantity 3 and nothing stored, the result is
	 * 37.05.
	 */
	public BigDecimal getSinglePromotionAmount() {
		return singlePromotionAmount==null?getSubtotal():singlePromotionAmount.compareTo(BigDecimal.ZERO)<0?BigDecimal.ZERO:singlePromotionAmount;
	}

	public void setSinglePromotionAmount(BigDecimal singlePromotionAmount) {
		this.singlePromotionAmount = singlePromotionAmount;
	}

	/**
	 * Multiplies the rounded price from getPrice by the quantity; a null quantity gives 0.
	 * Example: 12.35 × 3 = 37.05.
	 */
	public BigDecimal getSubtotal() {
		return this.getQuantity()!=null?this.getPrice().multiply(new BigDecimal(this.getQuantity())):new BigDecimal(0);
	}

	/**
	 * Falls back to the rounded contract price until a promotion price is stored.
	 */
	public BigDecimal getSingleProPrice() {
		return singleProPrice==null?getPrice():singleProPrice;
	}

	/**
	 * Null is ignored, so once a value is stored it can be replaced but not cleared back to the
	 * getPrice fallback.
	 */
	public void setSingleProPrice(BigDecimal singleProPrice) {
		if(singleProPrice!=null){
			this.singleProPrice = singleProPrice;
		}
	}

	public Integer getLimitUsedQuantity() {
		return limitUsedQuantity;
	}

	public void setLimitUsedQuantity(Integer limitUsedQuantity) {
		this.limitUsedQuantity = limitUsedQuantity;
	}

	public Integer getPromotionLimitQuantity() {
		return promotionLimitQuantity;
	}

	public void setPromotionLimitQuantity(Integer promotionLimitQuantity) {
		this.promotionLimitQuantity = promotionLimitQuantity;
	}

	public CartBean getCart() {
		return cart;
	}

	public void setCart(CartBean cart) {
		this.cart = cart;
	}

	public Set<String> getGiftItemsStr() {
		return giftItemsStr;
	}

	public void addGiftItemStr(String giftItemStr) {
		this.giftItemsStr.add(giftItemStr);
	}

	public Set<String> getPromotionIds() {
		return promotionIds;
	}

	public void addPromotionIdStr(String promotionIdStr) {
		promotionIds.add(promotionIdStr);
	}

	/**
	 * Unlike the string sets, this list keeps insertion order and duplicates; addPromIds appends
	 * to whichever list is currently installed.
	 */
	public List<Long> getPromIds() {
		return promIds;
	}

	public void setPromIds(List<Long> promIds) {
		this.promIds = promIds;
	}
	
	public void addPromIds(Long promId) {
		this.promIds.add(promId);
	}

	public String getPromotionTotalLimitQuantity() {
		return promotionTotalLimitQuantity;
	}

	public void setPromotionTotalLimitQuantity(String promotionTotalLimitQuantity) {
		this.promotionTotalLimitQuantity = promotionTotalLimitQuantity;
	}

	/**
	 * Appends a comma and the new text to the current value, e.g. "5" then "8" gives "5,8"; Java
	 * string concatenation writes a null field as the text null, so the first piece belongs in the
	 * setter.
	 */
	public void addPromotionTotalLimitQuantityStr(String promotionTotalLimitQuantityStr){
		this.promotionTotalLimitQuantity = this.promotionTotalLimitQuantity+COMMA+promotionTotalLimitQuantityStr;
	}

	public Integer getMaxSaleQuantity() {
		return maxSaleQuantity;
	}

	public void setMaxSaleQuantity(Integer maxSaleQuantity) {
		this.maxSaleQuantity = maxSaleQuantity;
	}

	public Integer getLowestSaleQuantity() {
		return lowestSaleQuantity;
	}

	public void setLowestSaleQuantity(Integer lowestSaleQuantity) {
		this.lowestSaleQuantity = lowestSaleQuantity;
	}
	
	 // 按修改时间倒序排列
	 @Override
	 public int compareTo(CartItemBean o) {
		 // A null argument makes this item compare greater, returning 1.
		 if(o==null){
			return 1;
		 }
		 // Both modify values become Date objects read as milliseconds since the epoch, and only
		 // those long values decide the order.
		 Date thisModifyTime = new Date(Long.valueOf(this.getModifyDate()));
		 Date otherModifyTime =new Date(Long.valueOf(o.getModifyDate()));
		 // Arguments are swapped to give descending order: this at 2000 and other at 1000 gives
		 // Long.compare(1000, 2000) = -1, so the newer item sorts first.
		 return Long.compare(otherModifyTime.getTime(), thisModifyTime.getTime());
	 }

	public void setGiftItemsStr(Set<String> giftItemsStr) {
		this.giftItemsStr = giftItemsStr;
	}

	public void setPromotionIds(Set<String> promotionIds) {
		this.promotionIds = promotionIds;
	}

	
}
