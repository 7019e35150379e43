/*
 * Loads the posts and roles for one user: editorUser is sent as {"editorUser": ...} in the "json"
 * body parameter, and parseJson reads the reply's "data" object into two lists wrapped in a
 * PostAndRoleData. Because of the type parameter, parseJson returns PostAndRoleData directly.
 */
package com.altebex.yiyuntong.request;

import com.altebex.yiyuntong.model.OrganizationPostData;
import com.altebex.yiyuntong.model.OrganizationRoleData;
import com.altebex.yiyuntong.model.PostAndRoleData;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求：获取岗位角色
 * 
 * 发送参数：editorUser<br>
 * 返回参数：详见parsePostAndRole方法<br>
 * 
 */
public class PostRoleRequest extends BaseHttpApi<PostAndRoleData> {

	private String	editorUser;

	@Override
	protected PostAndRoleData parseJson(JSONObject json) throws Exception {
		return parsePostAndRole(json);
	}

	public PostRoleRequest() {
		super("/phone/OrgAction/getUserPostRoleList");
	}

	@Override
	protected void replenishBodyParams(Map params) {
		super.replenishBodyParams(params);
		JSONObject json = new JSONObject();
		try {
			json.put("editorUser", editorUser);
			params.put("json", json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * "data"的结构：
	 * <pre>
	 * {
	 * 	"posts": [
	 *   {
	 *  	"postid": "岗位id",
	 * 		"postname":"岗位名称"
	 *  }],
	 * 	"roles": [
	 *   {
	 *  	"roleid": "角色id",
	 * 		"rolename":"角色名称"
	 *  }]
	 * }
	 * </pre>
	 */
	protected PostAndRoleData parsePostAndRole(JSONObject json) throws Exception {
		JSONObject postAndRoleJ = json.getJSONObject("data");
		return parsePostAndRoleData(postAndRoleJ);
	}

	/**
	 * Both arrays are required: a missing key, a non-integer postid or a missing field in any
	 * entry throws, and the JSONException is rethrown as a RuntimeException, so partial lists are
	 * never returned. Posts are read before roles, so an error in posts also stops role parsing,
	 * and entries keep the order of the arrays.
	 */
	private PostAndRoleData parsePostAndRoleData(JSONObject json) {
		List<OrganizationPostData> postList = new ArrayList<>();
		List<OrganizationRoleData> roleList = new ArrayList<>();
		try {
			JSONArray postListJ = json.getJSONArray("posts");
			for (int i = 0; i < postListJ.length(); i++) {
				OrganizationPostData post = new OrganizationPostData();
				JSONObject postJson = postListJ.getJSONObject(i);
				// postid must be numeric, while roleid is kept as a string.
				post.setPostId(postJson.getInt("postid"));
				post.setPostName(postJson.getString("postname"));
				postList.add(post);
			}
			JSONArray roleListJ = json.getJSONArray("roles");
			for (int i = 0; i < roleListJ.length(); i++) {
				OrganizationRoleData role = new OrganizationRoleData();
				JSONObject roleJson = roleListJ.getJSONObject(i);
				role.setRoleId(roleJson.getString("roleid"));
				role.setRoleName(roleJson.getString("rolename"));
				roleList.add(role);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return new PostAndRoleData(postList, roleList);
	}

	public void setEditorUser(String editorUser) {
		this.editorUser = editorUser;
	}
}
