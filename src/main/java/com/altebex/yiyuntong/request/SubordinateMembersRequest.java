/*
 * Fetches subordinate members from the CRM action and converts the "data" object into a
 * CRMChooseMemberData with JsonHelper.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.crm_new.CRMChooseMemberData;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;

public class SubordinateMembersRequest extends CrmApiBase {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseMembers(json);
    }

    public SubordinateMembersRequest() {
        super("/getSubordinateMembers");
    }

    protected CRMChooseMemberData parseMembers(JSONObject json) throws Exception {
        // The "data" object is serialised back to text for JsonHelper; when it is absent,
        // optJSONObject gives null and toString throws.
        return JsonHelper.fromJson(json.optJSONObject("data").toString(), CRMChooseMemberData.class);
    }
}
