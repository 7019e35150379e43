/*
 * Intent extra keys shared through this interface, each a constant String.
 */
package com.altebex.yiyuntong.model;

public interface Extras {
    String EXTRA_DATA = "data";
    String EXTRA_FROM = "from";
    String EXTRA_FROM_NOTIFICATION = "from_notification";
    String EXTRA_JUMP_P2P = "EXTRA_JUMP_P2P";
    String EXTRA_ACCOUNT = "account";
}
