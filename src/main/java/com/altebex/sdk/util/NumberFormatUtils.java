/*
 * Formats numbers with java.text.DecimalFormat, making a new formatter on each call, either from a
 * caller-supplied pattern or from one built for a fixed number of decimals.
 */
package com.altebex.sdk.util;

import java.text.DecimalFormat;

/**
 * Number Format Utils
 */

public class NumberFormatUtils {

    public static class FormatPatterns {
        /**
         * These patterns are public, non-final static fields, so assigning one changes it for
         * every caller.
         */
        public static String twoDigitPattern = "00";
        public static String pricePattern = "##0.00";
    }


    public static String formatWith(String pattern, Object value) {
        DecimalFormat fun = new DecimalFormat(pattern);
        // DecimalFormat.format(Object) accepts Number values and throws IllegalArgumentException
        // for other types.
        return fun.format(value);
    }

    public static String formatDecimal(double value, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");
        } else if (scale == 0) {
            return new DecimalFormat("0").format(value);
        } else {
            String patter = "0.";
            for (int i = 0; i < scale; ++i) {
                patter = patter + "0";
            }
            return new DecimalFormat(patter).format(value);
        }
    }
}
