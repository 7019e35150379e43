/*
 * Runs an incremental address-book sync for the session's company (dbcid) and user (owner).
 * replenishBodyParams sends as "updatetime" the largest non-zero anchor stored locally, or 0 when
 * there is none. parseJson hands back the "data" array as it is. Before that, it deletes the local
 * contacts listed in "deluserlist" in the background. It then stamps one remaining row's anchor
 * with the current time, so the next sync request sends that time.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 全部通讯录
 */

public class AddressBookSyncApi extends BaseHttpApi {

    private static final String TAG = "AddressBookSyncAPI";

    public AddressBookSyncApi() {
        super("/phone/PloginAction/getUserAllList");
    }

    /**
     * Lets the same sync and deletion logic run against a different endpoint path.
     */
    public AddressBookSyncApi(String url) {
        super(url);
    }

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        // getJSONArray throws when "data" is absent, which fails the whole parse. optJSONArray
        // returns null for a missing "deluserlist", and deleteRemovedUsers skips null.
        JSONArray array = jsonObject.getJSONArray("data");
        JSONArray deluserlist = jsonObject.optJSONArray("deluserlist");
        // 删除过期用户
        deleteRemovedUsers(deluserlist, UserSession.getInstance().getUserData().getDbcid());
        return array;
    }

    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        JSONObject jsonObject = new JSONObject();
        try {
            // The filter drops anchor 0 and sorts by anchor, highest first, and findFirst takes
            // the top row. For example, stored anchors 0, 1700 and 2500 give updatetime 2500.
            ContactData contactModel =
                    DataSupport.where("dbcid=? and owner=? and anchor <> 0 order by anchor desc",
                            UserSession.getInstance().getUserData().getDbcid(),
                            UserSession.getInstance().getUserData().getUserid())
                            .findFirst(ContactData.class);
            if (contactModel == null) {
                jsonObject.put("updatetime", 0);
            } else {
                jsonObject.put("updatetime", contactModel.getAnchor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The object is added even if the query threw. In that case "json" is sent without
        // "updatetime".
        paramMap.put("json", jsonObject);
    }

    /**
     * 删除过期的用户
     *
     * @param deluserlist
     * @param dbcid
     */
    protected void deleteRemovedUsers(JSONArray deluserlist, String dbcid) {
        // A null or empty list does nothing, so neither the delete nor the anchor update runs.
        if (deluserlist != null && deluserlist.length() > 0) {
            try {
                // The slots are the where clause, then owner, then dbcid, then one user id per
                // "?". For example, two ids give "userid in (?,?)" and an array of length 5:
                // clause, owner, dbcid, id1, id2.
                String[] conditions = new String[deluserlist.length() + 3];
                StringBuilder sb = new StringBuilder("(");
                for (int i = 0; i < deluserlist.length(); i++) {
                    String userid = deluserlist.getJSONObject(i).getString("userid");
                    sb.append("?");
                    conditions[i + 3] = userid;
                    // Puts a comma between placeholders but not after the last one.
                    if (i != deluserlist.length() - 1) {
                        sb.append(",");
                    }
                }
                sb.append(")");
                conditions[0] = "owner=? and dbcid=? and userid in " + sb.toString();
                conditions[1] = UserSession.getInstance().getUserData().getUserid();
                conditions[2] = dbcid;
                // The delete runs asynchronously. updateAnchor runs in the listener only after it
                // finishes, and gets the deleted row count.
                DataSupport.deleteAllAsync(ContactData.class, conditions)
                        .listen(count -> updateAnchor(dbcid, count));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the anchor of the last matching row to the current time in milliseconds, so the next
     * replenishBodyParams sends that value. It writes even when no rows were deleted, and does
     * nothing if the user has no contacts.
     */
    private static void updateAnchor(String dbcid, int count) {
        ContactData contactData = DataSupport.where("dbcid=? and owner=?",
                dbcid,
                UserSession.getInstance().getUserData().getUserid()).findLast(ContactData.class);
        if (contactData != null) {
            contactData.setAnchor(System.currentTimeMillis());
            contactData.save();
        }
    }
}
