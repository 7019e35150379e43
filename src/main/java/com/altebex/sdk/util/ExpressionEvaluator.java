package com.altebex.sdk.util;

import bsh.EvalError;
import bsh.Interpreter;

import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * 表达式计算
 */

public class ExpressionEvaluator {

    /**
     * Numbers, arithmetic operators, parentheses and separators only
     */
    private static final Pattern ARITHMETIC_EXPRESSION = Pattern.compile("[0-9.,+\\-*/()\\s]*");

    /**
     * Input is checked against the character whitelist before BeanShell runs. Anything else, or an
     * evaluation error, gives "0".
     */
    public static String evaluate(String expression) {
        if (!ARITHMETIC_EXPRESSION.matcher(expression).matches()) {
            return "0";
        }
        Interpreter interpreter = new Interpreter();
        Number result = null;
        try {
            result = (Number) interpreter.eval(normalizeNumbers(expression));
        } catch (EvalError e) {
            e.printStackTrace();
            return "0"; // have to return some value other than exception when sth wrong
        }
        if (result == null) {
            return "0";
        }

        // A whole result drops its ".0", e.g. 6.0 becomes "6", while 2.5 stays "2.5".
        String r = result.doubleValue() + "";

        if (r.endsWith(".0")) {
            r = r.substring(0, r.indexOf(".0"));
        }
        return r;
    }

    /**
     * Ensure all numbers are double type
     */
    private static String normalizeNumbers(String expression) {
        String[] strs = expression.split("");
        int index = 0;
        for (int i = 1; i < strs.length; i++) {
            String currentStr = strs[i];
            // The class lists '+', '-', '/', '(', ')' and '*'; a comma stays part of a number. The
            // equals check excludes the dot.
            if (currentStr.matches("[+\\-/()*]") && !currentStr.equals(".")) {
                String current = expression.substring(index, i);
                if (current.trim().length() > 0) {
                    if (current.indexOf(".") < 0) {
                        strs[i - 1] = strs[i - 1] + ".0";
                    }
                }
                // Skip operational char
                index = i + 1;
            }
        }
        // Arrays.toString adds brackets and ", " separators. The regex strips brackets, commas and
        // spaces, so commas and spaces from the input disappear too.
        return Arrays.toString(strs).replaceAll("[\\[\\], ]", "");
    }

}
