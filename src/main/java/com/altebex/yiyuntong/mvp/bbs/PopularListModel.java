/*
 * Loads the current user's popularity lists and hands them to the caller grouped by category. The
 * request targets the session user's id, and the response passes through parseJson untouched. The
 * success listener then turns the "data" array into a map from each entry's type to its list. A
 * response without that shape is reported as a failure carrying the parsing exception and its
 * message.
 */
package com.altebex.yiyuntong.mvp.bbs;

import java.util.HashMap;
import java.util.Map;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.ColleagueDetailContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularListModel implements ColleagueDetailContract.Model{
    @Override
    public void loadPopularList(final Callback2 callback) {
        new BaseHttpApi<JSONObject>("/nphone/popularList/" + UserSession.getInstance().getUserData().getUserid()) {
            @Override
            protected JSONObject parseJson(JSONObject object) throws Exception {
                return object;
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                try {
                    JSONArray obj = ((JSONObject) httpApi.lastResult()).getJSONArray("data");
                    // groups each entry's list under its type
                    Map<String, JSONArray> map = new HashMap();
                    for (int index = 0; index < obj.length(); index++) {
                        JSONObject item = (JSONObject) obj.get(index);
                        // Entries that share a type overwrite each other: with two entries of type
                        // "a", only the second one's list stays in the map.
                        map.put(item.getString("type"), item.getJSONArray("list"));
                    }
                    callback.onSuccess(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFailure(e, e.getMessage());
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }
}
