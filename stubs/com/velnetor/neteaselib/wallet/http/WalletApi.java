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

    /** Sends a request of the service with its parameters, given as key, value, key, value... */
    static void send(Context context, String path, HttpCallBack callBack, String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        RequestManager.getInstance().send(context, path, params, callBack);
    }

    public static void getMyWalletInfo(Context context, String userId, String thirdToken, String userName, String userIcon, HttpCallBack callBack) {
        send(context, "w/info", callBack, "userId", userId, "thirdToken", thirdToken, "userName", userName, "userIcon", userIcon);
    }

    public static void identityAuth(Context context, String userId, String thirdToken, String realName, String idCard, HttpCallBack callBack) {
        send(context, "w/identity/auth", callBack,
                "userId", userId, "thirdToken", thirdToken, "realName", realName, "idCard", idCard);
    }

    public static void checkPayPwd(Context context, String userId, String thirdToken, String password, HttpCallBack callBack) {
        send(context, "w/pwd/check", callBack, "userId", userId, "thirdToken", thirdToken, "password", password);
    }

    public static void getBankCards(Context context, String userId, String thirdToken, HttpCallBack callBack) {
        send(context, "w/cards", callBack, "userId", userId, "thirdToken", thirdToken);
    }

    public static void recharge(Context context, String userId, String thirdToken, String bankCardId, String amount, HttpCallBack callBack) {
        send(context, "w/recharge", callBack,
                "userId", userId, "thirdToken", thirdToken, "bankCardId", bankCardId, "amount", amount);
    }

    public static void getRpDetail(Context context, String userId, String thirdToken, String rpId, int pageIndex, HttpCallBack callBack) {
        send(context, "w/rp/detail", callBack,
                "userId", userId, "thirdToken", thirdToken, "rpId", rpId, "pageIndex", String.valueOf(pageIndex));
    }

    public static void getRpList(Context context, String userId, String thirdToken, int index, HttpCallBack callBack) {
        send(context, "w/rp/list", callBack, "userId", userId, "thirdToken", thirdToken, "index", String.valueOf(index));
    }

    public static void getTradeHistory(Context context, String userId, String thirdToken, int type, int freezeState, HttpCallBack callBack) {
        send(context, "w/trades", callBack,
                "userId", userId, "thirdToken", thirdToken, "type", String.valueOf(type), "freezeState", String.valueOf(freezeState));
    }

    public static void deposit(Context context, String userId, String thirdToken, int type, String amount, String cityCode,
                               String subBankName, HttpCallBack callBack) {
        send(context, "w/deposit", callBack,
                "userId", userId, "thirdToken", thirdToken, "type", String.valueOf(type), "amount", amount, "cityCode", cityCode,
                "subBankName", subBankName);
    }
}
