/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.altebex.yiyuntong.net;

public class Placeholder {
}
