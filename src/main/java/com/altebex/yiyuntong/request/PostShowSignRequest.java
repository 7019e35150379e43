package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONObject;

public class PostShowSignRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseSignData(jsonObject);
    }

    public PostShowSignRequest() {
        super("/phone/OrgAction/getPostShowSign");
    }

    /**
     * The static postSignShown flag is set before data is read, so it becomes true even if
     * getString throws for a response without a data string.
     */
    protected String parseSignData(JSONObject jsonObject) throws Exception {
        Constants.postSignShown = true;
        return jsonObject.getString("data");
    }
}
