/*
 * Wraps the group-share member-management endpoints: fetching a team's details, loading the role
 * list, removing a member, changing a member's permissions, leaving a share and dissolving it.
 * Each method builds an ApiRequest subclass and sends it asynchronously. In the listener it reads
 * request.lastResult() and forwards that value, or the exception and error code, to the Callback2.
 * Read calls use GET and parse the "data" field into models. Write calls POST a form serialized by
 * JsonHelper and pass the raw response object through unchanged.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CpcDocCloudAreaExitForm;
import com.altebex.yiyuntong.model.cs.CpcGroupShareDeleteUserForm;
import com.altebex.yiyuntong.model.cs.CpcGroupShareDissolveForm;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUpdateUserPermissionForm;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUserRoleModels;
import com.altebex.yiyuntong.model.cs.CsTeamDetailsModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TeamMemberContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队分享 成员管理
 */
public class GroupShareMemberRemote implements TeamMemberContract.TeamMemberModel{

    /**
     * 获取团队详情
     * @param data
     * @param response
     */
    @Override
    public void loadTeamDetails(CsTeamModel data, final Callback2 response) {
        // Only the team's cgsId is sent. No other field of the CsTeamModel reaches the request.
        ApiRequest request = new ApiRequest("/group/share/details"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            // Returns null when "data" is absent, so onSuccess may receive null instead of a
            // CsTeamDetailsModel.
            protected CsTeamDetailsModel parseData(JSONObject data) throws Exception {
                data = data.optJSONObject("data");
                if(data == null) return null;
                return JsonHelper.fromJson(data.toString(),CsTeamDetailsModel.class);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                urlParams.put("cgsId",String.valueOf(data.getCgsId()));
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // This local shadows the method parameter named data inside the listener. It holds
                // the parsed details, not the team that was passed in.
                CsTeamDetailsModel data = (CsTeamDetailsModel) request.lastResult();
                response.onSuccess(data);
            }

            @Override
            public void onRequestFailed(Exception errorMsg, String errorCode) {
                response.onFailure(errorMsg,errorCode);
            }
        });
    }

    /**
     * 加载团队角色权限
     * @param response
     */
    @Override
    public void loadRoles(Callback2 response) {
        // No team is sent with this request: it adds no URL parameters of its own and has no body.
        ApiRequest request = new ApiRequest("/area/role/group/list") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }
            // A missing "data" array yields null rather than an empty list.
            protected List<RoleModel> parseData(JSONObject data) throws Exception {
                JSONArray array = data.optJSONArray("data");
                if(array == null) return null;
              return JsonHelper.fromJsonArray(array.toString(),RoleModel[].class);
            }
        };

         request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                 List<RoleModel> result = (List<RoleModel>) request.lastResult();
                 response.onSuccess(result);
            }

             @Override
             public void onRequestFailed(Exception errorMsg, String errorCode) {
                 response.onFailure(errorMsg,errorCode);
             }
         });
    }


    /**
     * 删除团队成员
     * @param role
     * @param response
     */
    @Override
    public void updateShareUserRole(CpcGroupShareUserRoleModels role, Callback2 response) {
      // The form is built entirely from the role entry. Whatever the method's name suggests, the
      // request goes to the delete project-user endpoint.
      CpcGroupShareDeleteUserForm form = new CpcGroupShareDeleteUserForm(role);
        ApiRequest request = new ApiRequest("/group/share/delete/project/user"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            // The whole response is returned so the caller checks the outcome itself.
            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcGroupShareDeleteUserForm.class, form),
                new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        JSONObject data = (JSONObject) request.lastResult();
                        response.onSuccess(data);
                    }

                    @Override
                    public void onRequestFailed(Exception errorMsg, String errorCode) {
                        response.onFailure(errorMsg,errorCode);
                    }
                });

    }

    /**
     * 修改成员权限
     * @param cgsId
     * @param cpcId
     * @param response
     */
    @Override
    public void addTeamMember(int cgsId, String cpcId, String roles, Callback2 response) {
        // Argument order differs: the form constructor takes cgsId, roles, cpcId, while this
        // method receives cgsId, cpcId, roles. Swapping them would send the member id as the roles
        // value.
        CpcGroupShareUpdateUserPermissionForm form = new CpcGroupShareUpdateUserPermissionForm(cgsId,roles,cpcId);
        // The method name says add, but this posts to the update user-permission endpoint.
        ApiRequest request = new ApiRequest("/group/share/update/user/permission"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcGroupShareUpdateUserPermissionForm.class, form),
                new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        // Raw response JSON, not a model, is handed to the caller.
                        JSONObject data = (JSONObject) request.lastResult();
                        response.onSuccess(data);
                    }

                    @Override
                    public void onRequestFailed(Exception errorMsg, String errorCode) {
                        response.onFailure(errorMsg,errorCode);
                    }
                });
    }

    /**
     * 用户退出已分享文件
     * @param team
     * @param response
     */
    @Override
    public void quitTeam(CsTeamModel team, Callback2 response) {
        // The form is built from the team row and posted to the delete user group-share endpoint.
        CpcDocCloudAreaExitForm form = new CpcDocCloudAreaExitForm(team);
        ApiRequest request = new ApiRequest("/group/share/delete/user/group/share"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcDocCloudAreaExitForm.class, form),
                new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        JSONObject data = (JSONObject) request.lastResult();
                        response.onSuccess(data);
                    }

                    @Override
                    public void onRequestFailed(Exception errorMsg, String errorCode) {
                        response.onFailure(errorMsg, errorCode);
                    }
                });
    }

    /**
     * 解散团队分享
     * @param team
     * @param response
     */
    @Override
    public void dismissTeam(CsTeamModel team, Callback2 response) {
        // The dissolve form is built from the team row and posted to the dissolve endpoint. The
        // raw response is forwarded unchanged.
        CpcGroupShareDissolveForm form = new CpcGroupShareDissolveForm(team);
        ApiRequest request = new ApiRequest("/group/share/dissolve/group-share") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            protected JSONObject parseData(JSONObject data) throws Exception {
                return data;
            }
        };
        request.asyncPostJson(JsonHelper.toJson(CpcGroupShareDissolveForm.class, form),
                new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        JSONObject data = (JSONObject) request.lastResult();
                        response.onSuccess(data);
                    }

                    @Override
                    public void onRequestFailed(Exception errorMsg, String errorCode) {
                        response.onFailure(errorMsg, errorCode);
                    }
                });

    }

}
