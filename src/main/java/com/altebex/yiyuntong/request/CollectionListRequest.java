/*
 * Loads the current user's collection list and turns each entry of the top-level "data" array into
 * a ContactData. Each entry is tagged with the logged-in user's id and dbcid. parseData reads the
 * array and delegates to the static parseCollectionList. Because that method is public and static,
 * it can also parse an array obtained elsewhere.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionListRequest extends BaseHttpApi<List<ContactData>>{
    @Override
    protected List<ContactData> parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    public CollectionListRequest() {
        super("/phone/PloginAction/getCollectionList");
    }

    protected List<ContactData> parseData(JSONObject response) throws Exception {
        // getJSONArray throws when "data" is missing or is not an array, so the parse fails
        // instead of returning an empty list.
        JSONArray jsonArray = response.getJSONArray("data");
        return CollectionListRequest.parseCollectionList(jsonArray);
    }

    /**
     * UserSession is read for every element, so a user must be logged in. An exception on any
     * element is printed and the entries parsed before it are returned; for example, a failure at
     * index 3 yields a list of three.
     */
    public static List<ContactData> parseCollectionList(JSONArray jsonArray) {
        List<ContactData> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonModel = jsonArray.getJSONObject(i);
                ContactData data = ContactData.createContactModel(jsonModel);
                data.setOwner(UserSession.getInstance().getUserData().getUserid());
                data.setDbcid(UserSession.getInstance().getUserData().getDbcid());
                list.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
