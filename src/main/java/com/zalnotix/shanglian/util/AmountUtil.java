/*
 * Turns an amount string in hundredths into a two-decimal string, e.g. "1234" gives "12.34".
 */
package com.zalnotix.shanglian.util;

import java.text.DecimalFormat;

public class AmountUtil {
	public static String change(String amount) {
		DecimalFormat df = new DecimalFormat("0.00");
		Double m = Double.valueOf(amount);
		m = m / 100;
		return df.format(m);
	}
}
