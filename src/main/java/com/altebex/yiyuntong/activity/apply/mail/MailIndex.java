/*
 * Holds one public, mutable int position with no behavior of its own.
 */
package com.altebex.yiyuntong.activity.apply.mail;

public class MailIndex {
    public int position;
}
