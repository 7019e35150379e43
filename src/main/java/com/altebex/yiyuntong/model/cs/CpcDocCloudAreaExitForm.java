/*
 * Request body for leaving a shared area. It takes the area's cgsId from the team model and fills
 * userId with the session access token.
 */
package com.altebex.yiyuntong.model.cs;

import com.altebex.yiyuntong.session.UserSession;

/**
 * 我的存储 -- 退出共享区域
 */

public class CpcDocCloudAreaExitForm {


    /**
     * cgsId : 125
     * userId : 1630
     */

    private int cgsId;

    private String userId;

    public CpcDocCloudAreaExitForm(CsTeamModel model) {
        this.cgsId = model.getCgsId();
        // The userId field receives the access token, not a separate user number.
        this.userId=UserSession.getInstance().getAccessToken();
    }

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
}
