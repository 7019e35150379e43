package com.altebex.yiyuntong.utils;

import android.widget.Filter;

/**
 * Filter of a list adapter's rows by the text typed in its search box.
 */
public abstract class ListFilter extends Filter {
}
