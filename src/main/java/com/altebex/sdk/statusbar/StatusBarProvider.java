/*
 * Creates status bar controllers; every getInstance call builds and stores a new
 * ImmersionBarStatusBar.
 */
package com.altebex.sdk.statusbar;

public class StatusBarProvider {
  private static StatusBarController instance;

  public static StatusBarController getInstance() {
    instance = new ImmersionBarStatusBar();
    return instance;
  }
}
