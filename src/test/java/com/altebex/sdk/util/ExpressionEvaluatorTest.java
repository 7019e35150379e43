/*
 * Checks that ExpressionEvaluator returns its results as strings. Division keeps decimals, a whole
 * result has no fraction, and non-arithmetic, malformed or empty input all give "0".
 */
package com.altebex.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Custom forms compute their formula fields through ExpressionEvaluator. */
public class ExpressionEvaluatorTest {

    @Test
    public void dividesAsDecimalsAndDropsWholeFraction() {
        // Integer division would give "3" here, so this case proves the division is decimal.
        assertEquals("3.5", ExpressionEvaluator.evaluate("7/2"));
        assertEquals("2.4", ExpressionEvaluator.evaluate("12/5"));
        assertEquals("7", ExpressionEvaluator.evaluate("1+(2*3)"));
        assertEquals("0.5", ExpressionEvaluator.evaluate("(1+2)/6"));
    }

    @Test
    public void rejectsAnythingButArithmetic() {
        assertEquals("0", ExpressionEvaluator.evaluate("System.exit(0)"));
        assertEquals("0", ExpressionEvaluator.evaluate("1+*"));
    }

    @Test
    public void blankFormulaGivesZero() {
        assertEquals("0", ExpressionEvaluator.evaluate(""));
    }
}
