package com.velnetor.neteaselib;

/**
 * Settings of the wallet screens.
 */
public class WalletConfig {

    private static boolean translucentStatusBar = true;

    public static boolean isTranslucentStatusBar() {
        return translucentStatusBar;
    }
}
