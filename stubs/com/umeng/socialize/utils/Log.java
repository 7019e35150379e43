/*
 * Part of a plain stand-in for Umeng Share 6.x (com.umeng.socialize), which is not served. It
 * calls the caller's listeners back the way the service does; no platform is reached.
 */
package com.umeng.socialize.utils;

public class Log {

    /** Turns the share SDK's own logging on. */
    public static boolean LOG = false;
}
