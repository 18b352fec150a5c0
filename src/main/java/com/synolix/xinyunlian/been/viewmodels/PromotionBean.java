/*
 * A promotion's name with an optional countdown held in RemainTime.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;

/**
 * 商品的促销活动：名称和剩余时间
 */
public class PromotionBean implements Serializable {

	private static final long serialVersionUID = 4402137751908231542L;

	private String name;

	// 剩余时间，没有倒计时为 null
	private RemainTime remainTime;

	public String getName() {
		return name;
	}

	public RemainTime getRemainTime() {
		return remainTime;
	}

	/**
	 * 活动剩余的天、时、分、秒; all four are set whenever a remaining time is sent.
	 */
	public static class RemainTime implements Serializable {

		/**
		 * The nested class is Serializable because PromotionBean holds it in a field, and Java
		 * serialization of the outer object needs that. Each part is a separate Long, and no total
		 * is stored.
		 */
		private static final long serialVersionUID = -1834105519520463263L;

		private Long day;

		private Long hour;

		private Long min;

		private Long sec;

		public Long getDay() {
			return day;
		}

		public Long getHour() {
			return hour;
		}

		public Long getMin() {
			return min;
		}

		public Long getSec() {
			return sec;
		}
	}
}
