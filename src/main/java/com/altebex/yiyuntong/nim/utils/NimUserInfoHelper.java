/*
 * Finds a company abbreviation for an account and hands it to a listener. It tries the locally
 * cached user info first and falls back to an asynchronous lookup. It also tests whether an
 * account id belongs to the logged-in user's company.
 */
package com.altebex.yiyuntong.nim.utils;

import android.text.TextUtils;

import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import org.json.JSONObject;

public class NimUserInfoHelper {
    public static boolean isOurCompany(String accid){
        // Matches when the account id contains the logged-in user's company code in lower case;
        // for example, company code ABC matches any id containing abc.
        return accid.contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase());
    }

    public static void getShortCompany(String accid, UserInfoHelper.ShortCompanyListener listener){
        // 先使用缓存数据
        try {
            UserInfo userInfo=NimUIKit.getUserInfoProvider().getUserInfo(accid);
            // A cached ContactData with a non-empty abbreviation wins and returns at once; an
            // empty abbreviation falls through to the extension check.
            if (userInfo instanceof ContactData){
                ContactData contactData= (ContactData) NimUIKit.getUserInfoProvider().getUserInfo(accid);
                if (!TextUtils.isEmpty(contactData.getCompanyabb())){
                    listener.result(contactData.getCompanyabb());
                    return;
                }
            }
            if (userInfo instanceof NimUserInfo){
                String ext=((NimUserInfo)NimUIKit.getUserInfoProvider().getUserInfo(accid)).getExtension();
                // The extension is parsed as JSON, so bad JSON or a missing companyabb key throws,
                // is caught below, and the remote path runs instead.
                JSONObject jsonObject=new JSONObject(ext);
                String abb=jsonObject.getString("companyabb");
                if (!TextUtils.isEmpty(abb)){
                    listener.result(abb);
                    return;
                }
            }
        }catch (Exception e){e.printStackTrace();}
        // 缓存没有，使用远程请求
        NimUIKit.getUserInfoProvider().getUserInfoAsync(accid,((success, result, code) -> {
            try {
                JSONObject jsonObject=new JSONObject(result.getExtension());
                String abb=jsonObject.getString("companyabb");
                if (TextUtils.isEmpty(abb)){
                    // An empty remote abbreviation falls back to the full company name from the
                    // local contact repository.
                    abb=ContactRepository.getContactByKey(accid).getCompanyName();
                    listener.result(abb);
                }else {
                    listener.result(abb);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After any failure the repository name is tried; if that lookup also throws, the
                // listener is not called at all.
                try {
                    listener.result(ContactRepository.getContactByKey(accid).getCompanyName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }));
    }
}
