/*
 * Saves a CRM business opportunity. The username, custId and logged-in user id go into the URL
 * query, and the opportunity's name, product, success time, amount and remark go into a JSON body.
 * The response is parsed to null. The full URL is built here from yiyuntongBaseUrl instead of
 * through CrmApiBase, so no crmUser parameter is added.
 */
package com.altebex.yiyuntong.request;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

/**
 * 保存商机
 */

public class SaveCrmChanceApi extends BaseHttpApi {
    private String username;
    private String changeName;
    private String changeProduct;
    /**
     * The success time and amount are kept as strings and sent as the caller formatted them.
     */
    private String successTime;
    private String successMoney;
    private String remark;
    private String custId;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseResult(jsonObject);
    }

    public SaveCrmChanceApi() {
        super(ApiEndpoints.yiyuntongBaseUrl + "/wdcrm/crm/phone/chance/savecrmChance");
    }

    @Override
    protected void replenishUrlParams(Map paramMap) {
        // super runs first, so these three keys replace any same-named keys the parent put.
        super.replenishUrlParams(paramMap);
        paramMap.put("username",username);
        paramMap.put("custId", custId);
        // The user id always comes from the current session, not from a setter.
        paramMap.put("userid", UserSession.getInstance().getLoginUserId());
    }

    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("changeName", changeName);
            jsonObject.put("changeProduct", changeProduct);
            jsonObject.put("successTime", successTime);
            jsonObject.put("successMoney", successMoney);
            jsonObject.put("reamrk", remark);

            // The JSONObject itself is added, not its string form, and only when every put
            // succeeded.
            paramMap.put("json", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected String parseResult(JSONObject jsonObject) throws Exception {
        return null;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    public void setChangeProduct(String changeProduct) {
        this.changeProduct = changeProduct;
    }

    public void setSuccessTime(String successTime) {
        this.successTime = successTime;
    }

    public void setSuccessMoney(String successMoney) {
        this.successMoney = successMoney;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }
}
