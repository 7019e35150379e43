/*
 * Sends mail account settings and reads back the account list. Parameter, type, user id and
 * address travel in a JSON object under the "json" body key. The reply's "data" array is turned
 * into MailAccount objects by MailInfoRequest's static parser.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateSysMailRequest extends BaseHttpApi<List<MailAccount>> {
    /**
     * Sent as "parameter"; it is an int, so 0 unless setMailParameter is called.
     */
    private int mailParameter;
    private String mailType;
    private String userId;
    private String emailAddress;

    public UpdateSysMailRequest() {
        super("/phone/PmailAction/updateSysMail");
    }

    @Override
    protected List<MailAccount> parseJson(JSONObject response) throws Exception {
        return parseMailList(response);
    }

    /**
     * An empty "data" array returns null rather than an empty list, so callers must check for
     * null; a missing "data" key makes getJSONArray throw instead.
     */
    protected List<MailAccount> parseMailList(JSONObject response) throws Exception {
        JSONArray jsonArray = response.getJSONArray("data");
        if (null != jsonArray&&jsonArray.length()>0) {
            return MailInfoRequest.parseMailList(jsonArray);
        }
        return null;
    }

    /**
     * The keys are lower-case except "emailAddress", and a null type, user id or address is left
     * out of the object by put.
     */
    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        JSONObject object = new JSONObject();
        try {
            object.put("parameter", mailParameter);
            object.put("type", mailType);
            object.put("userid", userId);
            object.put("emailAddress", emailAddress);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMailParameter(int mailParameter) {
        this.mailParameter = mailParameter;
    }

    public void setMailType(String mailType) {
        this.mailType = mailType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getMailType() {
        return mailType;
    }
}
