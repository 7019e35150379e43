/*
 * Loads an organisation list from whichever endpoint path the constructor receives, using a JSON
 * body set through setBody. parseData picks the parser by that path. The post-list path maps
 * entries to ContactData holding the post id and name; any other path goes through
 * ContactData.createContactModel. Both static parsers are public and can be applied to any array.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactListRequest extends BaseHttpApi<List<ContactData>> {

    /**
     * 当前请求的路径
     */
    private String path;

    /**
     * json对象
     */
    private JSONObject body;

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<ContactData> parseJson(JSONObject response) throws Exception {
        return parseData(response);
    }

    /**
     * The url is kept in path to choose the parser later. It must be non-null, because parseData
     * calls equals on it.
     */
    public ContactListRequest(String url) {
        super(url);
        this.path = url;
    }

    @Override
    protected void replenishBodyParams(Map<String, Object> params) {
        super.replenishBodyParams(params);
        //加载组织架构列表
        JSONObject json = new JSONObject();
        // body must be set beforehand; it is sent as a serialised string.
        params.put("json", body.toString());
        
    }

    /**
     * 解析数据
     */
    protected List<ContactData> parseData(JSONObject response) throws Exception {
        JSONArray jsonArray = response.getJSONArray("data");
        // The match is exact, so a full URL or any other spelling of the same endpoint falls
        // through to parseContactList.
        if(path.equals("/phone/OrgAction/getPostList")) {
            return ContactListRequest.parsePostList(jsonArray);
        } else {
            return ContactListRequest.parseContactList(jsonArray);
        }
    }

    /**
     * 解析职位列表
     */
    public static List<ContactData> parsePostList(JSONArray jsonArray) {

        List<ContactData> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonModel = jsonArray.getJSONObject(i);
                // Entries with a negative postid, such as -1, are left out of the result.
                if(jsonModel.getInt("postid") < 0) {
                    continue;
                }

                ContactData data = new ContactData();
                // The post id and post name are stored in the userid and username fields of
                // ContactData.
                data.setUserid(jsonModel.getString("postid"));
                data.setUsername(jsonModel.getString("postName"));
                list.add(data);
            }
        } catch (Exception e) {
            // Any exception stops the loop, and the posts parsed so far are still returned.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析联系人列表
     */
    public static List<ContactData> parseContactList(JSONArray jsonArray) {
        List<ContactData> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonModel = jsonArray.getJSONObject(i);
                ContactData contactModel = ContactData.createContactModel(jsonModel);
                list.add(contactModel);
            }
        } catch (Exception e) {
            // As with posts, a failing element ends parsing and the contacts collected before it
            // are returned.
            e.printStackTrace();
        }
        return list;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }
}
