/*
 * Downloads the full contact list (updatetime is always 0) and rebuilds the local contact store
 * from it. saveContacts deletes every ContactData row of the session's dbcid. It then turns each
 * entry into a model stamped with the current owner and dbcid and returns the list at once. A
 * background thread saves the list and hands it to ContactRepository.
 */
package com.altebex.yiyuntong.request;

import android.util.Log;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import com.altebex.yiyuntong.net.BaseHttpApi;

/**
 * 获取全部通讯录列表
 */

public class AllAddressBookListApi extends BaseHttpApi {

    private static final String TAG = "AllAddressBookListAPI";

    @Override
    protected Object parseJson(JSONObject jsonObject) throws Exception {
        return parseContacts(jsonObject);
    }

    public AllAddressBookListApi() {
        super("/phone/PloginAction/getUserAllList");
    }

    /**
     * A missing "data" key throws, and the parse fails before any local rows are deleted.
     */
    protected List<ContactData> parseContacts(JSONObject jsonObject) throws Exception {
        JSONArray data = jsonObject.getJSONArray("data");
        return saveContacts(data);
    }

    @Override
    protected void replenishBodyParams(Map paramMap) {
        super.replenishBodyParams(paramMap);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("updatetime", 0);
        }catch (Exception e){
            e.printStackTrace();
        }
        paramMap.put("json", jsonObject);
    }

    public static List<ContactData> saveContacts(JSONArray data) {
        // This delete is synchronous and matches on dbcid alone, so rows of every owner in this
        // company are removed.
        int count = DataSupport.deleteAll(ContactData.class, "dbcid=?", UserSession.getInstance().getUserData().getDbcid());
        Log.i(TAG, "delete contactDB count:" + count);

        List<ContactData> contacts = new ArrayList<>();
        // A malformed entry ends the loop. Models built before it are still returned and saved,
        // and later entries are dropped.
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject jsonObject = data.getJSONObject(i);
                ContactData contactModel = ContactData.createContactModel(jsonObject);
                contactModel.setOwner(UserSession.getInstance().getUserData().getUserid());
                contactModel.setDbcid(UserSession.getInstance().getUserData().getDbcid());
                contacts.add(contactModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Saving happens off the calling thread, so the list may be returned before the database
        // or ContactRepository holds it. The same list instance is shared with ContactRepository.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataSupport.saveAll(contacts);
                ContactRepository.contactList = contacts;
                ContactRepository.setContacts(contacts);
            }
        }).start();
        return contacts;
    }
}
