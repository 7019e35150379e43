/*
 * Stand-in for the wallet SDK's account and password requests (the SDK and its payment service
 * are not served). Each call is a request of the billing
 * service through RequestManager, which answers UNPAID: nothing is paid, charged or bound.
 */
package com.velnetor.neteaselib.wallet.http;

import android.content.Context;

import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.RequestManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class WalletHttpManager {

    public static void sendBindCode(Context context, String userId, String thirdToken, String realName, String idCard, String phone, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("realName", realName);
        params.put("idCard", idCard);
        params.put("phone", phone);
        RequestManager.getInstance().send(context, "w/bind/code", params, callBack);
    }

    public static void verifyIdentity(Context context, String userId, String thirdToken, String realName, String idCard, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("realName", realName);
        params.put("idCard", idCard);
        RequestManager.getInstance().send(context, "w/identity/verify", params, callBack);
    }

    public static void verifyBindCode(Context context, String userId, String thirdToken, String reqCode, String code, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("reqCode", reqCode);
        params.put("code", code);
        RequestManager.getInstance().send(context, "w/bind/verify", params, callBack);
    }

    public static void getAccountInfo(Context context, String userId, String thirdToken, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        RequestManager.getInstance().send(context, "w/account", params, callBack);
    }

    public static void getCityList(Context context, String userId, String thirdToken, String provinceCode, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("provinceCode", provinceCode);
        RequestManager.getInstance().send(context, "w/cities", params, callBack);
    }

    public static void getSubBankList(Context context, String userId, String thirdToken, String provinceCode, String cityCode, String cardNo, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("cardNo", cardNo);
        RequestManager.getInstance().send(context, "w/subbanks", params, callBack);
    }

    public static void resetPwdByToken(Context context, String userId, String thirdToken, String valiToken, String newPwd, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("valiToken", valiToken);
        params.put("newPwd", newPwd);
        RequestManager.getInstance().send(context, "w/pwd/reset", params, callBack);
    }

    public static void setPayPwd(Context context, String userId, String thirdToken, String payPwd, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("payPwd", payPwd);
        RequestManager.getInstance().send(context, "w/pwd/set", params, callBack);
    }

    public static void setPwdWithIdentity(Context context, String userId, String thirdToken, String realName, String idCard, String newPwd, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("realName", realName);
        params.put("idCard", idCard);
        params.put("newPwd", newPwd);
        RequestManager.getInstance().send(context, "w/pwd/identity", params, callBack);
    }

    public static void getSupportBankList(Context context, String userId, String thirdToken, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        RequestManager.getInstance().send(context, "w/banks", params, callBack);
    }

    public static void getDepositInfo(Context context, String userId, String thirdToken, int type, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("type", String.valueOf(type));
        RequestManager.getInstance().send(context, "w/deposit/info", params, callBack);
    }
}
