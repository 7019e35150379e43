/*
 * Requests a fixed endpoint with no added parameters and turns the whole response JSON into an
 * AccountTypeBean through parseJson and parseResult.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.AccountTypeBean;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;

public class AccountTypeRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    public AccountTypeRequest() {
        super("/nphone/eaac/getNotepadList");
    }

    protected AccountTypeBean parseResult(JSONObject json) throws Exception {
        // The full response is re-serialized and mapped, not a nested "data" field, so
        // AccountTypeBean must mirror the top-level envelope.
        return JsonHelper.fromJson(json.toString(), AccountTypeBean.class);
    }

}
