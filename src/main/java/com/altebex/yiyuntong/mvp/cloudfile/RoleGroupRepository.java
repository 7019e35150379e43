/*
 * Fetches the group role list from /area/role/group/list with one asynchronous GET, parses the
 * data array into RoleModel objects and hands the list to the Callback2, or the exception and
 * message to onFailure.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.RoleContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleGroupRepository implements RoleContract.RolePresenter {

    @Override
    public void loadRoles(final Callback2 callback) {
        final ApiRequest request = new ApiRequest("/area/role/group/list") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseRoles(jsonObject);
            }

            protected List<RoleModel> parseRoles(JSONObject jsonObject) throws Exception {
                // A missing or non-array data field makes the result null, so the callback can
                // receive null rather than an empty list.
                JSONArray array = jsonObject.optJSONArray("data");
                return array == null ? null : JsonHelper.fromJsonArray(array.toString(), RoleModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The unchecked cast matches the List that parseRoles returns; the parsing mirrors
                // PermissionRepository.loadRoles, and only the endpoint differs.
                List<RoleModel> models = (List<RoleModel>) request.lastResult();
                callback.onSuccess(models);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }
}
