/*
 * Stand-in for the wallet SDK's account and password requests (the SDK and its payment service
 * are not served). Each call is a request of the billing service, sent as WalletApi sends its own,
 * through RequestManager, which answers UNPAID: nothing is paid, charged or bound.
 */
package com.velnetor.neteaselib.wallet.http;

import android.content.Context;

import com.velnetor.neteaselib.base.http.HttpCallBack;

public class WalletHttpManager {

    public static void sendBindCode(Context context, String userId, String thirdToken, String realName, String idCard, String phone, HttpCallBack callBack) {
        WalletApi.send(context, "w/bind/code", callBack,
                "userId", userId, "thirdToken", thirdToken, "realName", realName, "idCard", idCard, "phone", phone);
    }

    public static void verifyIdentity(Context context, String userId, String thirdToken, String realName, String idCard, HttpCallBack callBack) {
        WalletApi.send(context, "w/identity/verify", callBack,
                "userId", userId, "thirdToken", thirdToken, "realName", realName, "idCard", idCard);
    }

    public static void verifyBindCode(Context context, String userId, String thirdToken, String reqCode, String code, HttpCallBack callBack) {
        WalletApi.send(context, "w/bind/verify", callBack,
                "userId", userId, "thirdToken", thirdToken, "reqCode", reqCode, "code", code);
    }

    public static void getAccountInfo(Context context, String userId, String thirdToken, HttpCallBack callBack) {
        WalletApi.send(context, "w/account", callBack, "userId", userId, "thirdToken", thirdToken);
    }

    public static void getCityList(Context context, String userId, String thirdToken, String provinceCode, HttpCallBack callBack) {
        WalletApi.send(context, "w/cities", callBack, "userId", userId, "thirdToken", thirdToken, "provinceCode", provinceCode);
    }

    public static void getSubBankList(Context context, String userId, String thirdToken, String provinceCode, String cityCode, String cardNo, HttpCallBack callBack) {
        WalletApi.send(context, "w/subbanks", callBack,
                "userId", userId, "thirdToken", thirdToken, "provinceCode", provinceCode, "cityCode", cityCode, "cardNo", cardNo);
    }

    public static void resetPwdByToken(Context context, String userId, String thirdToken, String valiToken, String newPwd, HttpCallBack callBack) {
        WalletApi.send(context, "w/pwd/reset", callBack,
                "userId", userId, "thirdToken", thirdToken, "valiToken", valiToken, "newPwd", newPwd);
    }

    public static void setPayPwd(Context context, String userId, String thirdToken, String payPwd, HttpCallBack callBack) {
        WalletApi.send(context, "w/pwd/set", callBack, "userId", userId, "thirdToken", thirdToken, "payPwd", payPwd);
    }

    public static void setPwdWithIdentity(Context context, String userId, String thirdToken, String realName, String idCard, String newPwd, HttpCallBack callBack) {
        WalletApi.send(context, "w/pwd/identity", callBack,
                "userId", userId, "thirdToken", thirdToken, "realName", realName, "idCard", idCard, "newPwd", newPwd);
    }

    public static void getSupportBankList(Context context, String userId, String thirdToken, HttpCallBack callBack) {
        WalletApi.send(context, "w/banks", callBack, "userId", userId, "thirdToken", thirdToken);
    }

    public static void getDepositInfo(Context context, String userId, String thirdToken, int type, HttpCallBack callBack) {
        WalletApi.send(context, "w/deposit/info", callBack,
                "userId", userId, "thirdToken", thirdToken, "type", String.valueOf(type));
    }
}
