// Part of the chat library (NIM UIKit) replacement: names of users and sessions. Accounts of this app
// are "userid_companycode".
package com.netease.nim.uikit.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class UserInfoHelper {

    /** Gets a company's short name. */
    public interface ShortCompanyListener {
        void result(String shortCompany);
    }

    /** The company code part of the account ("" when it has none). */
    public static String getCompanyCode(String account) {
        if (account == null) {
            return "";
        }
        int index = account.indexOf('_');
        return index >= 0 ? account.substring(index + 1) : "";
    }

    /** The name of the session: the user's name ("文件助手" for oneself) or the team's. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        if (sessionType == SessionTypeEnum.P2P) {
            if (id != null && id.equals(NimUIKit.getAccount())) {
                return "文件助手";
            }
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(id);
            return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : id;
        } else if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(id);
            return team != null ? team.getName() : id;
        }
        return id;
    }
}
