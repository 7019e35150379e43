/*
 * Carries one integer event code; the constructor sets it and the public field can be changed
 * later.
 */
package com.altebex.yiyuntong.activity.apply.crm.event_model;

public class SaleChanceAddEvent {

    public int eventCode = 0;

    public SaleChanceAddEvent(int eventCode) {
        this.eventCode = eventCode;
    }
}
