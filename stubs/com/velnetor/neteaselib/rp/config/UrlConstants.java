/*
 * Stand-in for the payment SDK's URL constants (the SDK is not served): the user agreement page,
 * the same page the wallet's own web screen opens.
 */
package com.velnetor.neteaselib.rp.config;

public class UrlConstants {

    public static final String PROTOCOL_URL = "https://api.wallet.example/static/protocol/agreement.html";
}
