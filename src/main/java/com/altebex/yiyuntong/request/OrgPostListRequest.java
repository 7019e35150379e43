/*
 * Requests an organization's list of posts. The id from setOrgId is sent in the body as a JSON
 * object under "json". The reply's "data" array becomes a list of OrganizationPostData holding
 * each post's name and id, leaving out negative ids.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.OrganizationPostData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgPostListRequest extends BaseHttpApi<List<OrganizationPostData>> {

    private String orgId;

    @Override
    protected List<OrganizationPostData> parseJson(JSONObject jsonObject) throws Exception {
        return parsePosts(jsonObject);
    }

    public OrgPostListRequest() {
        super("/phone/OrgAction/getPostList");
    }

    @Override
    protected void replenishBodyParams(Map params) {
        super.replenishBodyParams(params);
        // org.json's put with a null value removes the key, so an unset orgId sends an empty
        // object.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orgid", orgId);
            params.put("json", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    protected List<OrganizationPostData> parsePosts(JSONObject jsonObject) throws Exception {
        // getJSONArray throws when "data" is missing or is not an array, and the parse fails.
        return buildPostList(jsonObject.getJSONArray("data"));
    }

    /**
     * Example: ids 3, -1 and 0 keep 3 and 0, in the order of the reply.
     */
    private List<OrganizationPostData> buildPostList(JSONArray postList) {
        List<OrganizationPostData> allPosts = new ArrayList<>();
        try {
            for (int i = 0; i < postList.length(); i++) {
                JSONObject post = postList.getJSONObject(i);
                // 跳过postid小于0的岗位
                if (post.getInt("postid") >= 0) {
                    OrganizationPostData postData = new OrganizationPostData();
                    postData.setPostName(post.getString("postname"));
                    postData.setPostId(post.getInt("postid"));
                    allPosts.add(postData);
                }
            }
        } catch (Exception e) {
            // An entry that lacks postid or postname aborts the whole list. The error is rethrown
            // unchecked instead of returning the posts read so far.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return allPosts;
    }
}
