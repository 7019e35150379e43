/*
 * Saves the member list of a sales opportunity. memberIds and chanceId go out as URL query
 * parameters to an absolute endpoint. Gson converts the reply's "data" array into MemberBean
 * objects.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.SaleChanceDetailModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveChanceMemberRequest extends BaseHttpApi<ArrayList<SaleChanceDetailModel.MemberBean>> {
    private String memberIds;
    private String chanceId;

    @Override
    protected ArrayList<SaleChanceDetailModel.MemberBean> parseJson(JSONObject response) throws Exception {
        return parseMemberList(response);
    }

    public SaveChanceMemberRequest() {
        super("http://192.168.5.33:8111/wdcrm/crm/phone/chance/saveMember");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
        // The keys are sent exactly as spelled here: lowercase "memberids" and camel-case
        // "chanceId".
        params.put("memberids",memberIds);
        params.put("chanceId",chanceId);
    }

    protected ArrayList<SaleChanceDetailModel.MemberBean> parseMemberList(JSONObject response) throws Exception {
    Gson gson=new Gson();
    JSONArray array=response.getJSONArray("data");
    // The TypeToken names List, yet the result is assigned to ArrayList. This works because Gson
    // builds an ArrayList for a List type. getJSONArray throws when "data" is missing.
    ArrayList<SaleChanceDetailModel.MemberBean> memberBeens=gson.fromJson(array.toString(),new TypeToken<List<SaleChanceDetailModel.MemberBean>>(){}.getType());
        return memberBeens;
    }

    public void setMemberIds(String memberIds) {
        this.memberIds = memberIds;
    }

    public void setChanceId(String chanceId) {
        this.chanceId = chanceId;
    }
}
