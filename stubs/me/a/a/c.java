package me.a.a;

/**
 * Stand-in for a class of an outside library that the app calls only under its obfuscated name
 * (BaseActivity.releaseResources: {@code me.a.a.c.a()}); the library could not be identified, so
 * there is nothing of its own to release here.
 */
public final class c {

    private c() {
    }

    public static void a() {
    }
}
