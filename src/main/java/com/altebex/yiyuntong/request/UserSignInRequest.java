/*
 * Retrieves a user's sign-in entries and returns the "list" array inside the "data" object as a
 * list of strings via Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSignInRequest extends BaseHttpApi {

    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parseSignIns(json);
    }

    public UserSignInRequest() {
        super("/phone/PattendanceAction/getUserSignIn");
    }

    protected List<String> parseSignIns(JSONObject json) throws Exception {
        Gson gson = new Gson();
        // Requires "data" to be an object holding a "list" array; without "list" getJSONArray
        // throws.
        JSONArray jsonArray = json.optJSONObject("data").getJSONArray("list");
        List list = new ArrayList();
        // An empty array skips Gson and returns the fresh empty list, so callers never get null
        // from this path.
        if (jsonArray.length() > 0) {
            // The TypeToken gives Gson the List<String> element type; non-string elements are
            // bound to strings as Gson allows.
            list = gson.fromJson(jsonArray.toString(), new TypeToken<List<String>>() {
            }.getType());
        }
        return list;
    }
}
