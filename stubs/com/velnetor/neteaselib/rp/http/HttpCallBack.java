/*
 * Stand-in for the payment SDK's typed callback (the SDK is not served): the answer read into the
 * model class, or the failure code and message.
 */
package com.velnetor.neteaselib.rp.http;

public abstract class HttpCallBack<T> {

    public abstract void onSuccess(T result, String msg);

    public abstract void onFailure(String code, String msg);
}
