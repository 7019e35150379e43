/*
 * Logs in through an external account. The caller sets the union id, display name, icon URL, API
 * type and mobile, and replenishBodyParams packs them into one JSON object sent as the "json" body
 * parameter. The response is not read, and the result is always null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ComApiLoginRequest extends BaseHttpApi<String>{
    private String unionid;
    private String name;
    private String iconurl;
    /**
     * Defaults to 0 when setApitype is never called. It is always present in the body, since a
     * primitive int cannot be null.
     */
    private int apitype;
    private String mobile;

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public ComApiLoginRequest() {
        super("/phone/PloginAction/setComApilogin");
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        // String fields left null are dropped from the object rather than sent as JSON null,
        // following org.json put semantics.
        JSONObject json = new JSONObject();
        try {
            json.put("unionid",unionid);
            json.put("name",name);
            json.put("iconurl",iconurl);
            json.put("apitype",apitype);
            json.put("mobile",mobile);
            params.put("json",json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String parseData(JSONObject response) throws Exception {
        return null;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setApitype(int apitype) {
        this.apitype = apitype;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getName() {
        return name;
    }

    public String getIconurl() {
        return iconurl;
    }

    public int getApitype() {
        return apitype;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
