/*
 * Fetches the travel company record from the selectByDbcid endpoint and maps the reply's "data"
 * object onto a QyxInfoModel with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.QyxInfoModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class TravelCompanyInfoRequest extends BaseHttpApi<QyxInfoModel>
{

    public TravelCompanyInfoRequest()
    {
        super("/phone/company/travel/selectByDbcid");
    }

    @Override
    protected QyxInfoModel parseJson(JSONObject json) throws Exception
    {
        return parseCompanyInfo(json);
    }

    protected QyxInfoModel parseCompanyInfo(JSONObject json) throws Exception
    {
        Gson gson = new Gson();
        // getJSONObject throws when "data" is missing or is not an object, so that case ends in an
        // exception rather than a null result.
        String jsonData = json.getJSONObject("data").toString();
        if (jsonData == null)
            return null;

        // Gson fills the QyxInfoModel fields by matching them to the JSON keys.
        QyxInfoModel companyInfo =
                gson.fromJson(jsonData, new TypeToken<QyxInfoModel>()
                {
                }.getType());
        return companyInfo;
    }
}
