/*
 * Group-share member entry with its role code and name. Contact lists sort it by the first letter
 * of the member's name: getSortLetters looks up the member's locally stored contact record to find
 * that name. getType splits admins from every other role.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.sdk.util.PinyinUtils;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.SortLetterModel;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.litepal.crud.DataSupport;

//群共享-获取用户
public class CpcGroupShareUserRoleModels implements SortLetterModel {

    private int cgsId;
    private String userId;
    private String roleCode;
    private String roleName;

    public int getCgsId() {
        return cgsId;
    }

    public void setCgsId(int cgsId) {
        this.cgsId = cgsId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String getSortLetters() {
        // LitePal finds the first local contact matching the session's dbcid and this member's
        // userId. When no contact matches, the entry sorts under "#".
        ContactData contactData = DataSupport.where("dbcid = ? and userid = ?",UserSession.getInstance().getUserData().getDbcid(),userId).findFirst(ContactData.class);
        if (contactData != null){
            String name = contactData.getUsername();
            // A name whose pinyin does not begin with a letter also falls back to "#".
            if (JsonHelper.startsWithLetter(PinyinUtils.toPinyin(name))){
                // The pinyin is computed again and its first character uppercased, so a name whose
                // pinyin is "zhang san" yields "Z".
                String tag = PinyinUtils.toPinyin(name).substring(0,1).toUpperCase();
                return tag;
            }
            return "#";
        }
        return "#";
    }

    /**
     * Returns 0 only for role code "admin" and 1 for every other code, null included, since the
     * comparison starts from the literal.
     */
    public int getType() {
        if ("admin".equals(roleCode)){
            return 0;
        }
        return 1;
    }
}
