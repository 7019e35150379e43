/*
 * Sends the chosen company id as {"id": companyId} inside the "json" body entry. parseResult
 * returns null, so nothing is extracted from the reply.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class ChangeCompanyRequest extends BaseHttpApi {

    public ChangeCompanyRequest() {
        super("/phone/PersonSetAction/company/changeCompany");
    }

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseResult(json);
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject jsonObject = new JSONObject();
        try {
            // If setCompanyId was never called, the null id leaves the "id" key out of the object.
            jsonObject.put("id",companyId);
            params.put("json",jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String companyId;

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    protected String parseResult(JSONObject json) throws Exception{
        return null;
    }
}
