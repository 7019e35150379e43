/*
 * Holds no state, so the instance itself is the whole signal.
 */
package com.altebex.sdk.event;

/**
 * 封装无直接属性的消息
 *
 */
public class OrganizationSwitchedMessage {
    public OrganizationSwitchedMessage() {
    }
}
