/*
 * Requests the post list with a fixed body of {"postType":1} in the "json" field and maps the
 * "data" array to PostData objects with Gson.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.PostData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostListRequest extends BaseHttpApi {
    @Override
    protected Object parseJson(JSONObject json) throws Exception {
        return parsePosts(json);
    }

    public PostListRequest() {
        super("/phone/OrgAction/getPostList");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // The body is rebuilt on every call, so no state carries between requests.
        JSONObject repJson = new JSONObject();
        try {
            repJson.put("postType", 1);
            params.put("json", repJson.toString());
        } catch (Exception e) {
            // If building the object throws, the stack trace is printed and the "json" field is
            // left out of the body.
            e.printStackTrace();
        }
    }

    protected List<PostData> parsePosts(JSONObject json) throws Exception {
        // A missing "data" array makes getJSONArray throw; the TypeToken keeps the List<PostData>
        // element type for Gson.
        return new Gson().fromJson(json.getJSONArray("data").toString(), new TypeToken<List<PostData>>() {
        }.getType());
    }
}
