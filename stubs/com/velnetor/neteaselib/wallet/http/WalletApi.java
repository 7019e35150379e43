/*
 * Stand-in for the wallet SDK's API (the SDK and its payment service are not served): wallet info,
 * identity, pay password, cards, recharge and red-packet details. Each call is a request of the billing
 * service through RequestManager, which answers UNPAID: nothing is paid, charged or bound.
 */
package com.velnetor.neteaselib.wallet.http;

import android.content.Context;

import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.base.http.RequestManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class WalletApi {

    public static void getMyWalletInfo(Context context, String userId, String thirdToken, String userName, String userIcon, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("userName", userName);
        params.put("userIcon", userIcon);
        RequestManager.getInstance().send(context, "w/info", params, callBack);
    }

    public static void identityAuth(Context context, String userId, String thirdToken, String realName, String idCard, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("realName", realName);
        params.put("idCard", idCard);
        RequestManager.getInstance().send(context, "w/identity/auth", params, callBack);
    }

    public static void checkPayPwd(Context context, String userId, String thirdToken, String password, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("password", password);
        RequestManager.getInstance().send(context, "w/pwd/check", params, callBack);
    }

    public static void getBankCards(Context context, String userId, String thirdToken, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        RequestManager.getInstance().send(context, "w/cards", params, callBack);
    }

    public static void recharge(Context context, String userId, String thirdToken, String bankCardId, String amount, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("bankCardId", bankCardId);
        params.put("amount", amount);
        RequestManager.getInstance().send(context, "w/recharge", params, callBack);
    }

    public static void getRpDetail(Context context, String userId, String thirdToken, String rpId, int pageIndex, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("rpId", rpId);
        params.put("pageIndex", String.valueOf(pageIndex));
        RequestManager.getInstance().send(context, "w/rp/detail", params, callBack);
    }

    public static void getRpList(Context context, String userId, String thirdToken, int index, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("index", String.valueOf(index));
        RequestManager.getInstance().send(context, "w/rp/list", params, callBack);
    }

    public static void getTradeHistory(Context context, String userId, String thirdToken, int type, int freezeState, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("type", String.valueOf(type));
        params.put("freezeState", String.valueOf(freezeState));
        RequestManager.getInstance().send(context, "w/trades", params, callBack);
    }

    public static void deposit(Context context, String userId, String thirdToken, int type, String amount, String cityCode,
                               String subBankName, HttpCallBack callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("thirdToken", thirdToken);
        params.put("type", String.valueOf(type));
        params.put("amount", amount);
        params.put("cityCode", cityCode);
        params.put("subBankName", subBankName);
        RequestManager.getInstance().send(context, "w/deposit", params, callBack);
    }
}
