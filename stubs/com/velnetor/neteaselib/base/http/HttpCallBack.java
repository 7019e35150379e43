/*
 * Stand-in for the payment SDK's raw callback (the SDK is not served): the answer's data object,
 * or the error when the request failed.
 */
package com.velnetor.neteaselib.base.http;

import org.json.JSONObject;

public abstract class HttpCallBack {

    public abstract void onResponse(JSONObject response, JrmfClientException e);
}
