/*
 * Sends a signed query to a URL given by the caller, with SSL turned on. The client id constant
 * plus uuid, version and sign go out as URL parameters, and the reply's "data" is returned as a
 * string.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONObject;

public class SignedDataRequest extends BaseHttpApi<String>
{

    private String uuid;
    private String sign;
    private String version;

    public SignedDataRequest(String url)
    {
        super(url);
        // Turns on the base class's SSL setting for this request.
        setSslEnable(true);
    }

    @Override
    protected void replenishUrlParams(Map<String, String> params)
    {
        super.replenishUrlParams(params);
        // client_id comes from Constants, so every instance sends the same value; the other three
        // values come from setters.
        params.put("client_id", Constants.CLIENT_ID);
        params.put("uuid", uuid);
        params.put("version", version);
        params.put("sign", sign);
    }

    @Override
    protected String parseJson(JSONObject json) throws Exception
    {
        return parseData(json);
    }

    protected String parseData(JSONObject json) throws Exception
    {
        // optString gives "" when "data" is absent and converts any other non-null value to its
        // text form.
        return json.optString("data");
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }
}
