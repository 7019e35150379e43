/*
 * Stand-in for the red-packet payment SDK's pay-password requests (the SDK and its payment service
 * are not served). Each call goes to RequestManager, which answers UNPAID.
 */
package com.velnetor.neteaselib.rp.http;

import android.content.Context;

import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.RequestManager;

public class RpHttpManager {

    public static void realNameAuth(String userId, String token, String realName, String idCardNo, String payPassword, HttpCallBack callBack) {
        RequestManager.getInstance().send(null, "rp/pwd/realname",
                PaymentApi.params("userId", userId, "token", token, "realName", realName, "idCardNo", idCardNo,
                        "payPassword", payPassword), callBack);
    }

    public static void setPayPwd(String userId, String token, String payPassword, HttpCallBack callBack) {
        RequestManager.getInstance().send(null, "rp/pwd/set",
                PaymentApi.params("userId", userId, "token", token, "payPassword", payPassword), callBack);
    }

    public static void modifyPayPwd(Context context, String userId, String token, String payPassword, HttpCallBack callBack) {
        RequestManager.getInstance().send(context, "rp/pwd/modify",
                PaymentApi.params("userId", userId, "token", token, "payPassword", payPassword), callBack);
    }
}
