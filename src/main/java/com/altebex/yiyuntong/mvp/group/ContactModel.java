/*
 * Fetches contact data for the current user. The organization list is synced into the local
 * LitePal database. Friend groups are passed on as returned. The common contact list is resolved
 * against contacts already stored locally. Each method starts an async request and reports through
 * the caller's Callback2. loadContacts keeps only entries that ContactRepository finds and drops
 * the rest.
 */
package com.altebex.yiyuntong.mvp.group;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.DepartmentContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.GetUserListRequest;
import com.altebex.yiyuntong.request.GroupDbcidListRequest;
import com.altebex.yiyuntong.request.OrgListRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 通讯录数据获取
 */

public class ContactModel implements BaseHttpApi.ResponseListener,DepartmentContract.Model{

    private GetUserListRequest departmentRequest;

    /**
     * The success listener reads lastResult from its api argument, not from this field.
     */
    private OrgListRequest departmentRequest2;//组织架构

    @Override
    public void syncDepartments(final Callback2 callback) {
        // Each call creates a new request object that replaces the one held in the field.
        departmentRequest2 = new OrgListRequest();
        departmentRequest2.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                final List<DepartmentData> departments = (List<DepartmentData>) api.lastResult();
                // The delete and save run on a new plain thread, so callback.onSuccess is invoked
                // from that background thread, with an empty string as its result.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes only rows whose dbcid matches the current user's dbcid before
                        // saving. Re-syncing therefore replaces that dbcid's departments instead
                        // of adding duplicates, and rows for other dbcids stay in place.
                        DataSupport.deleteAll(DepartmentData.class, "dbcid=?",
                                UserSession.getInstance().getUserData().getDbcid());
                        DataSupport.saveAll(departments);
                        callback.onSuccess("");
                    }
                }).start();
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);
            }
        });


    }

    @Override
    public void loadFriendGroups(final Callback2 callback) {
        new GroupDbcidListRequest().asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The list is passed on raw, without checking its element type.
                List groupdUsers = (List) api.lastResult();
                callback.onSuccess(groupdUsers);
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);

            }
        });
    }

    @Override
    public void loadContacts(final Callback2 callback) {
        BaseHttpApi api = new BaseHttpApi("/phone/com/group/common/user/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Expects data to be an object that holds an innerUscos array of entries.
                JSONArray array = json.optJSONObject("data").optJSONArray("innerUscos");
                List<ContactData> contacts = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    // Looks up each entry by coluserid and dbcid in ContactRepository and skips
                    // entries that come back null, so the result can be shorter than the server
                    // list, or empty.
                    ContactData contact = ContactRepository.findContactInDbc(obj.optString("coluserid"),
                            obj.optString("dbcid"));
                    if (contact != null) {
                        contacts.add(contact);
                    }
                }
                return contacts;
            }
        };
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback.onSuccess(api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception ex, String errorMsg) {
                callback.onFailure(ex, errorMsg);
            }
        });
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {

    }

    @Override
    public void onRequestFailed(Exception ex, String errorMsg) {

    }
}
