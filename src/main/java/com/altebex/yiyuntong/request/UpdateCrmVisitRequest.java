/*
 * Updates a CRM visit record at an absolute URL, splitting its data between URL parameters and the
 * body. The URL carries the log id and the logged-in user's id read from UserSession. The body
 * carries the visit fields in a JSON object under "json". parseJson returns parseResult's null.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONObject;

public class UpdateCrmVisitRequest extends BaseHttpApi<String> {
    private String logId;
    private String visitStatus;
    private String visitContent;
    private String visitTime;
    private String visitId;
    private String visitCustId;

    public UpdateCrmVisitRequest() {
        super("http://203.0.113.5:8111/wdcrm/crm/phone/visit/updatecrmVisit");
    }

    @Override
    protected String parseJson(JSONObject response) throws Exception {
        return parseResult(response);
    }

    /**
     * The user id is read from the session each time the parameters are built, so it reflects
     * whoever is logged in at that moment, not when the request object was created.
     */
    @Override
    protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("logid", logId);
        params.put("userid", UserSession.getInstance().getLoginUserId());
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // Visit fields left null are dropped by put, so only the fields that were set reach the
        // server.
        JSONObject object = new JSONObject();
        try {
            // Key casing is mixed ("visitStatus", "visitcontent", "visitTime", "visitid",
            // "visitCustid") and is sent exactly as written.
            object.put("visitStatus", visitStatus);
            object.put("visitcontent", visitContent);
            object.put("visitTime", visitTime);
            object.put("visitid", visitId);
            object.put("visitCustid", visitCustId);
            params.put("json", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String parseResult(JSONObject response) throws Exception {
        return null;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    public void setVisitStatus(String visitStatus) {
        this.visitStatus = visitStatus;
    }

    public void setVisitContent(String visitContent) {
        this.visitContent = visitContent;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public void setVisitId(String visitId) {
        this.visitId = visitId;
    }

    public void setVisitCustId(String visitCustId) {
        this.visitCustId = visitCustId;
    }
}
