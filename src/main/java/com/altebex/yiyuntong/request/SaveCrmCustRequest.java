/*
 * Saves a customer record on the CRM server. The constructor passes a full URL where most requests
 * pass a path. The username travels as a URL parameter, every other customer field goes into one
 * JSON body object, and the reply's msg text is returned. Callers set each field through its
 * setter before the request is built, and a field left unset does not appear in the body.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class SaveCrmCustRequest extends BaseHttpApi {

    private String username;

    private String mycell3;
    private String companyUrl;
    private String industry;
    private String companyAddress;
    private String position;
    private String mycell5;
    private String areaName;
    private String companyName;
    private String routeLine;
    private String introduction;
    private String mycell1;
    private String product;
    private String mycell2;

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseMessage(jsonObject);
    }

    public SaveCrmCustRequest() {
        super("http://203.0.113.5:8111/wdcrm/crm/phone/cust/saveCrmCust");
    }

    /**
     * username is added after the base parameters, so it replaces any base entry with the same
     * key. A null username is still put into the map.
     */
    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("username", username);
    }

    /**
     * Every field except username is copied into the JSONObject. org.json drops keys whose value
     * is null, so only fields that were set are sent. The key names are the ones the server reads
     * and do not all match the field names; for example, areaName goes out as areaname. The object
     * is put under json as a JSONObject rather than a string.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mycell2", mycell2);
            jsonObject.put("mycell3", mycell3);
            jsonObject.put("companyUrl", companyUrl);
            jsonObject.put("industry", industry);
            jsonObject.put("companyAddress", companyAddress);
            jsonObject.put("position", position);
            jsonObject.put("mycell5", mycell5);
            jsonObject.put("areaname", areaName);
            jsonObject.put("companyName", companyName);
            jsonObject.put("routeIine", routeLine);
            jsonObject.put("introduction", introduction);
            jsonObject.put("mycell1", mycell1);
            jsonObject.put("product", product);
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString yields an empty string when msg is missing, so a reply without it gives "" rather
     * than an error.
     */
    protected String parseMessage(JSONObject jsonObject) throws Exception {
        return jsonObject.optString("msg");
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMycell3(String mycell3) {
        this.mycell3 = mycell3;
    }

    public void setCompanyUrl(String companyUrl) {
        this.companyUrl = companyUrl;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setMycell5(String mycell5) {
        this.mycell5 = mycell5;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setRouteLine(String routeLine) {
        this.routeLine = routeLine;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setMycell1(String mycell1) {
        this.mycell1 = mycell1;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getMycell2() {
        return mycell2;
    }

    public void setMycell2(String mycell2) {
        this.mycell2 = mycell2;
    }
}
