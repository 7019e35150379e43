/*
 * Calls the company quit endpoint with only the base class's default parameters. The reply body is
 * not read, and the parsed result is null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import org.json.JSONObject;

public class CompanyQuitRequest extends BaseHttpApi<String>
{

    public CompanyQuitRequest()
    {
        super("/phone/PersonSetAction/company/quit");
    }

    @Override
    protected String parseJson(JSONObject json) throws Exception
    {
        return parseResponse(json);
    }

    protected String parseResponse(JSONObject json) throws Exception
    {
        return null;
    }
}
