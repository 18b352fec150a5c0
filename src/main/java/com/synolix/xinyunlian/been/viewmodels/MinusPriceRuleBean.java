package com.synolix.xinyunlian.been.viewmodels;

import java.math.BigDecimal;

public class MinusPriceRuleBean extends BaseDomain{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both stage prices and the flags are boxed, so they may be null when the server leaves them
	 * out.
	 */
	private BigDecimal stagePrice1;//阶段点价1
	
	private BigDecimal stagePrice2;//阶段点价2
	
	/**
	 * The meaning of minusModel values is not defined here; callers interpret the raw Integer.
	 */
	private Integer minusModel;
	
	private Boolean isEnabled;
	
	/**
	 * @return the stagePrice1
	 */
	public BigDecimal getStagePrice1() {
		return stagePrice1;
	}

	/**
	 * @param stagePrice1 the stagePrice1 to set
	 */
	public void setStagePrice1(BigDecimal stagePrice1) {
		this.stagePrice1 = stagePrice1;
	}

	/**
	 * @return the stagePrice2
	 */
	public BigDecimal getStagePrice2() {
		return stagePrice2;
	}

	/**
	 * @param stagePrice2 the stagePrice2 to set
	 */
	public void setStagePrice2(BigDecimal stagePrice2) {
		this.stagePrice2 = stagePrice2;
	}

	/**
	 * @return the minusModel
	 */
	public Integer getMinusModel() {
		return minusModel;
	}

	/**
	 * @param minusModel the minusModel to set
	 */
	public void setMinusModel(Integer minusModel) {
		this.minusModel = minusModel;
	}

	/**
	 * @return the isEnabled
	 */
	public Boolean getIsEnabled() {
		return isEnabled;
	}

	/**
	 * @param isEnabled the isEnabled to set
	 */
	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

}
