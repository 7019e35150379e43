/*
 * Uploads a new avatar image and keeps the URL the server returns. The file and its name go into
 * the body. Parsing reads the URL from "data" and writes it into the session's user data before
 * returning it.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUserAvatarRequest extends BaseHttpApi<String> {
    private File avatarFile;

    public UpdateUserAvatarRequest() {
        super("/phone/PsetAction/updateUserAvatar");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseAvatarUrl(response);
    }

    /**
     * avatarFile must be set first; this is outside any try, so a null file throws a
     * NullPointerException at getName.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        params.put("name",avatarFile.getName());
        params.put("file",avatarFile);
    }

    protected String parseAvatarUrl(JSONObject response) throws Exception {
        // getString throws when "data" is missing, so the session is left untouched in that case.
        String url = response.getString("data");
        UserSession.getInstance().getUserData().setUserphoto(url);
        AppSettings.getInstance().setLanguage(url);
        return url;
    }

    public void setAvatarFile(File avatarFile) {
        this.avatarFile = avatarFile;
    }
}
