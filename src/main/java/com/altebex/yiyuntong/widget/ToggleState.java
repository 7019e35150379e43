package com.altebex.yiyuntong.widget;

/**
 * Three states, where DISABLE is separate from both OFF and ON.
 */
public enum ToggleState {

    /** disable */
    DISABLE,

    /** off state */
    OFF,

    /** on state */
    ON
}
