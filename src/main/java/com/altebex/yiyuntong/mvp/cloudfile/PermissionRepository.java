/*
 * Network calls behind the role and permission screens: loading the public role list, loading a
 * folder's permission details, granting permissions to contacts or departments, and updating or
 * deleting the role code held by a user or organisation entry. Every method follows one pattern:
 * build a form or URL params from its arguments, subclass ApiRequest so parseJson chooses the
 * result type, send it asynchronously, and on success cast lastResult to that same type before
 * passing it to the Callback2. Failures reach onFailure unchanged. No state is kept between calls,
 * so they can be made in any order, and results arrive later through the callback, not as return
 * values. The write calls return the whole response JSONObject, leaving success checks to the
 * caller.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcPRoleOrgDeleteRoleCodeForm;
import com.altebex.yiyuntong.model.cs.CpcPRoleOrgUpdateRoleCodeForm;
import com.altebex.yiyuntong.model.cs.CpcPRoleUserAndOrgModel;
import com.altebex.yiyuntong.model.cs.CpcPRoleUserDeleteRoleCodeForm;
import com.altebex.yiyuntong.model.cs.CpcPRoleUserUpdateRoleCodeForm;
import com.altebex.yiyuntong.model.cs.PermissionDetailsModel;
import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.model.cs.RoleOrgSaveOrgPermissionForm;
import com.altebex.yiyuntong.model.cs.SaveUserPermissionForm;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.RoleUserContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionRepository implements RoleUserContract.RoleUserPresenter {

    @Override
    public void loadRoles(final Callback2 callback) {
        final ApiRequest request = new ApiRequest("/area/role/public/list") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseRoles(jsonObject);
            }

            protected List<RoleModel> parseRoles(JSONObject jsonObject) throws Exception {
                // optJSONArray returns null when data is missing or is not an array; the callback
                // then gets null instead of an empty list, so callers must handle null.
                JSONArray array = jsonObject.optJSONArray("data");
                return array == null ? null : JsonHelper.fromJsonArray(array.toString(), RoleModel[].class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Unchecked cast; it relies on parseRoles being the only parser here and on
                // fromJsonArray producing a List of RoleModel.
                List<RoleModel> models = (List<RoleModel>) request.lastResult();
                callback.onSuccess(models);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void loadFileRoles(final CFileModel file, final Callback2 callback) {
        final ApiRequest request = new ApiRequest("/common/area/permission/details/fdr") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseDetails(jsonObject);
            }

            @Override
            protected void replenishUrlParams(Map params) {
                // super first keeps the base params, then the folder's fdrId is added as a string
                // query parameter.
                super.replenishUrlParams(params);
                params.put("fdrId", String.valueOf(file.getFdrId()));
            }

            protected PermissionDetailsModel parseDetails(JSONObject jsonObject) throws Exception {
                JSONObject object = jsonObject.optJSONObject("data");
                // A missing or non-object data field yields null, which reaches onSuccess as a
                // null details model rather than as a failure.
                return object == null ? null : JsonHelper.fromJson(object.toString(), PermissionDetailsModel.class);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                PermissionDetailsModel details = (PermissionDetailsModel) request.lastResult();
                callback.onSuccess(details);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void assignContacts(final CFileModel file, ArrayList<ContactData> contacts, final Callback2 callback) {
        // The form's constructor combines the folder and the chosen contacts into one body for the
        // user-permission save endpoint.
        SaveUserPermissionForm formModel = new SaveUserPermissionForm(file, contacts);
        ApiRequest request = new ApiRequest("/common/area/save/user/permission") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                // No parsing is done; the caller receives the full response JSON and decides
                // whether the save worked.
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(SaveUserPermissionForm.class, formModel), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void assignDepartments(final CFileModel file, List<DepartmentData> departments, final Callback2 callback) {
        // Same flow as assignContacts, but the form carries departments and goes to the
        // org-permission save endpoint.
        RoleOrgSaveOrgPermissionForm formModel = new RoleOrgSaveOrgPermissionForm(file, departments);
        ApiRequest request = new ApiRequest("/common/area/save/org/permission") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(RoleOrgSaveOrgPermissionForm.class, formModel), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void loadRoleUserNamed(CpcPRoleUserAndOrgModel model, String roleCode, final Callback2 callback) {
        // Builds a user role-code update from the model and the new roleCode and posts it; the
        // call changes a user's role code rather than loading anything.
        CpcPRoleUserUpdateRoleCodeForm formModel = new CpcPRoleUserUpdateRoleCodeForm(model, roleCode);
        ApiRequest request = new ApiRequest("/common/area/update/user/role-code") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcPRoleUserUpdateRoleCodeForm.class, formModel), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void removeRoleUserNamed(CpcPRoleUserAndOrgModel model, String roleCode, final Callback2 callback) {
        // Uses the org update form and the org role-code endpoint, so this changes an organisation
        // entry's role code to roleCode; nothing is removed.
        CpcPRoleOrgUpdateRoleCodeForm formModel = new CpcPRoleOrgUpdateRoleCodeForm(model, roleCode);
        ApiRequest request = new ApiRequest("/common/area/update/org/role-code") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcPRoleOrgUpdateRoleCodeForm.class, formModel), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void loadRoleUser(CpcPRoleUserAndOrgModel model, final Callback2 callback) {
        // Posts a delete-user-role-code form built only from the model, so the user's role code is
        // deleted instead of loaded.
        CpcPRoleUserDeleteRoleCodeForm formModel = new CpcPRoleUserDeleteRoleCodeForm(model);
        ApiRequest request = new ApiRequest("/common/area/delete/user/role-code") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcPRoleUserDeleteRoleCodeForm.class, formModel), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void removeRoleUser(CpcPRoleUserAndOrgModel model, final Callback2 callback) {
        // Org counterpart of loadRoleUser: deletes the organisation entry's role code through the
        // org delete endpoint.
        CpcPRoleOrgDeleteRoleCodeForm formModel = new CpcPRoleOrgDeleteRoleCodeForm(model);
        ApiRequest request = new ApiRequest("/common/area/delete/org/role-code") {
            @Override
            protected Object parseJson(JSONObject jsonObject) throws Exception {
                return parseObject(jsonObject);
            }

            protected JSONObject parseObject(JSONObject jsonObject) throws Exception {
                // As with the other write calls, the raw response is passed on unparsed.
                return jsonObject;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcPRoleOrgDeleteRoleCodeForm.class, formModel), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONObject result = (JSONObject) request.lastResult();
                callback.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }
}
