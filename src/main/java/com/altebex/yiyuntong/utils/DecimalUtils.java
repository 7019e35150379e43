/*
 * Does decimal addition and subtraction on numeric strings, parsing each operand with toDecimal so
 * that text that fails to parse, null included, counts as zero, and returns the result as a
 * double's string form.
 */
package com.altebex.yiyuntong.utils;

import java.math.BigDecimal;

public class DecimalUtils {

    /**
     * 减法字符串计算
     */
    public static String subtractAsString(String minuend, String subtrahend) {
        BigDecimal minuducDecimal = toDecimal(minuend);
        BigDecimal subtrahendDecimal = toDecimal(subtrahend);
        BigDecimal resultDecimal = minuducDecimal.subtract(subtrahendDecimal);
        BigDecimal result = resultDecimal;
        // The exact result is narrowed to double, so the text is Double's form: "3" minus "1"
        // gives "2.0", and "abc" minus "1" gives "-1.0".
        double v = result.doubleValue();
        return String.valueOf(v);
    }

    /**
     * 加法字符串计算
     */
    public static String addAsString(String augend, String addend) {
        BigDecimal minuducDecimal = toDecimal(augend);
        BigDecimal subtrahendDecimal = toDecimal(addend);
        BigDecimal resultDecimal = minuducDecimal.add(subtrahendDecimal);
        BigDecimal result = resultDecimal;
        double v = result.doubleValue();
        return String.valueOf(v);
    }

    private static BigDecimal zero() {
        return new BigDecimal(0);
    }

    public static BigDecimal toDecimal(String number) {
        BigDecimal bigDecimal;
        try {
            bigDecimal = new BigDecimal(number);
        } catch (Exception e) {
            bigDecimal = zero();
        }
        return bigDecimal;
    }
}
