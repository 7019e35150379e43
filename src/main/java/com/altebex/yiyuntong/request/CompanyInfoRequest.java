/*
 * Fetches the company information record and maps the response's data object field by field into a
 * CompanyInfoData. data is read with getJSONObject, so a response without it throws out of
 * parseJson, while missing fields inside it are handled by buildCompanyInfo.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.CompanyInfoData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfoRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseCompanyInfo(jsonObject);
    }

    public CompanyInfoRequest() {
        super("/phone/PersonSetAction/getCompanyInfo");
    }

    protected CompanyInfoData parseCompanyInfo(JSONObject jsonObject) throws Exception {
        return buildCompanyInfo(jsonObject.getJSONObject("data"));
    }

    /**
     * The required fields are read in order with getInt or getString, and the first missing one
     * throws a JSONException. That exception is caught, so every later field stays at its default.
     * For example, if odbctype is absent, total, username, licDateTo and licNums are set and the
     * rest are not. licnums arrives as an int and is stored as text, sysuser falls back to an
     * empty string, and examine falls back to 2.
     */
    public CompanyInfoData buildCompanyInfo(JSONObject json) {
        CompanyInfoData cd = new CompanyInfoData();
        try {
            cd.setTotal(json.getInt("total"));
            cd.setUsername(json.getString("username"));
            cd.setLicDateTo(json.getString("licdateto"));
            cd.setLicNums("" + json.getInt("licnums"));
            cd.setOdbctype(json.getInt("odbctype"));
            cd.setStartupdate(json.getString("startupdate"));
            cd.setCompanycode(json.getString("companycode"));
            cd.setCompanyname(json.getString("companyname"));
            cd.setMobile(json.getString("mobile"));
            cd.setCheckUserName(json.optString("sysuser"));
            cd.setExamine(json.optInt("examine", 2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cd;
    }
}
