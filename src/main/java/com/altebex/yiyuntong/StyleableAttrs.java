/*
 * Gathers the generated styleable attribute arrays of three custom views in one nested class, so
 * callers can read them from here.
 */
package com.altebex.yiyuntong;

/**
 * 自定义控件的属性数组（见 values/attrs_core.xml），下标按属性名排序
 */
public final class StyleableAttrs {

    public static final class Styleable {
        public static final int[] TagFlowLayout = R.styleable.TagFlowLayout;
        public static final int[] RoundConnerImageView = R.styleable.RoundConnerImageView;
        public static final int[] ScanAreaView = R.styleable.ScanAreaView;
    }
}
