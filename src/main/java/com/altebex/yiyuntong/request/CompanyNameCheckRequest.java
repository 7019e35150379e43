/*
 * Asks the server whether a company name can be saved. The name is passed as a URL query parameter
 * rather than in the body. The reply's status and message are returned as a two-element string
 * array.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

/**
 * 检查该公司名称是否可以保存，公司名称不能重复
 */

public class CompanyNameCheckRequest extends BaseHttpApi<String[]>{
    private String companyName;

    @Override
    protected String[] parseJson(JSONObject response) throws Exception {
        return parseStatusAndMsg(response);
    }

    public CompanyNameCheckRequest() {
        // An absolute URL, not a path relative to the configured base.
        super("http://192.168.5.33:8111/wdcrm/crm/phone/cust/checkRepeat");
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params) {
        super.replenishUrlParams(params);
        params.put("companyName",companyName);

    }

    /**
     * Index 0 holds "status" and index 1 holds "msg". optString gives "" for a missing key, so
     * neither slot is ever null.
     */
    protected String[] parseStatusAndMsg(JSONObject response) throws Exception {
    String [] data=new String[2];
        data[0]=response.optString("status");
        data[1]=response.optString("msg");
        return data;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
