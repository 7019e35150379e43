/*
 * Fetches the unuselist from the eaac endpoint and builds AccountBillData objects from the reply's
 * "data" array.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.AccountBillData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.List;

import org.json.JSONObject;

public class UnusedAccountBillRequest extends BaseHttpApi<List<AccountBillData>>
{
    public UnusedAccountBillRequest()
    {
        super("/nphone/eaac/unuselist");
    }

    @Override
    protected List<AccountBillData> parseJson(JSONObject json) throws Exception
    {
        return parseAccountBills(json);
    }

    protected List<AccountBillData> parseAccountBills(JSONObject json) throws Exception
    {
        // optJSONArray passes null when "data" is absent, and createAccountBillList decides how
        // that case is handled.
        return AccountBillData.createAccountBillList(json.optJSONArray("data"));
    }
}
