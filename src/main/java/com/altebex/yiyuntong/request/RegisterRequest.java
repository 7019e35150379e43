/*
 * Submits a registration. Mobile, password, email, user name, unionid, name, iconurl, an apitype
 * and a code with its verifyCodeId are packed into one JSON object, which is sent as a string in
 * the "json" body field with the dbc id turned off. The method returns the reply's data.result
 * string.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends BaseHttpApi<String>
{
    private String mobile;
    private String password;
    private String email;
    private String userName;
    private String unionid;
    private String name;
    private String iconurl;
    /**
     * apitype is an int and verifyCodeId is a long, so both default to 0 when their setters are
     * not called.
     */
    private int apitype;
    private String code;
    private long verifyCodeId;

    public RegisterRequest()
    {
        super("/phone/PloginAction/register/save");
        setWithDbcId(false);
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params)
    {
        super.replenishBodyParams(params);

        // Rebuilt from the fields on every call, so all the setters must run before the body is
        // assembled.
        JSONObject json = new JSONObject();
        try
        {
            // org.json drops a key whose value is null, so any string field that was never set is
            // left out of the payload rather than sent as null.
            json.put("mobile", mobile);
            json.put("password", password);
            json.put("email", email);
            json.put("userName", userName);
            json.put("unionid", unionid);
            json.put("name", name);
            json.put("iconurl", iconurl);
            json.put("apitype", apitype);
            json.put("code",code);
            // Sent as a string, so id 12345 appears as "12345" in the payload rather than as a
            // JSON number.
            json.put("verifyCodeId", String.valueOf(verifyCodeId));

            // Serialised to text at this point, so the body field carries a JSON string.
            params.put("json", json.toString());
        }
        catch (JSONException e)
        {
            // On a put failure, only the stack trace is printed and the body goes out without a
            // "json" field.
            e.printStackTrace();
        }
    }

    @Override
    protected String parseJson(JSONObject json) throws Exception
    {
        return parseResult(json);
    }

    protected String parseResult(JSONObject json) throws Exception
    {
        // Both lookups use the get* methods, so a reply that lacks "data" or its "result" throws
        // instead of returning null.
        return json.getJSONObject("data").getString("result");
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setUnionid(String unionid)
    {
        this.unionid = unionid;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setIconurl(String iconurl)
    {
        this.iconurl = iconurl;
    }

    public void setApitype(int apitype)
    {
        this.apitype = apitype;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getVerifyCodeId() {
        return verifyCodeId;
    }

    public void setVerifyCodeId(long verifyCodeId) {
        this.verifyCodeId = verifyCodeId;
    }
}
