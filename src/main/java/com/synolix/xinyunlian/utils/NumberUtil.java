/*
 * Formats and rounds prices to two decimals, using BigDecimal, DecimalFormat or the default
 * locale's currency format.
 */
package com.synolix.xinyunlian.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class NumberUtil {

    public static String formatPrice(BigDecimal num) {
        // HALF_UP at two places, so 2.345 becomes 2.35; toPlainString keeps very large or very
        // small values out of exponent notation.
        num = num.setScale(2, BigDecimal.ROUND_HALF_UP);
        return num.toPlainString();
    }

    public static String formatPrice(double num) {
        return formatPrice(BigDecimal.valueOf(num));
    }

    private static NumberFormat numberFormat;
    private static DecimalFormat df = new DecimalFormat("0.00");

    public static String getPrice(double amount) {
        if (numberFormat == null) {
            // Created lazily and shared statically; the currency symbol follows the device's
            // default locale.
            numberFormat = NumberFormat.getCurrencyInstance();
        }
        return numberFormat.format(amount);
    }

    public static String getPrice(String money) {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getCurrencyInstance();
        }
        String num = "0.0";
        try {
            // On a ParseException the method returns "0.0".
            num = "" + numberFormat.parse(money);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return num;
    }

    public static String formatPrice1(double num) {
        // DecimalFormat rounds HALF_EVEN by default, so at exact halves the result can differ from
        // formatPrice.
        return df.format(num);
    }
    public static BigDecimal one = new BigDecimal("1");
    public static double round(double v) {
		// Double.toString gives the short decimal form, so 1.005 becomes 1.005 exactly and rounds
		// HALF_UP to 1.01.
		BigDecimal b = new BigDecimal(Double.toString(v));
		return b.divide(one, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
