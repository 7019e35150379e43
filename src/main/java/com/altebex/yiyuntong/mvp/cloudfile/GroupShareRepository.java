/*
 * Posts two team-related forms as JSON and reports the outcome to a Callback2. createWithFile
 * sends a form built from a file and a name, then parses the response's data object into a
 * CsCreateTeamSuccessModel. createTeam sends a form built from a team and a name and returns the
 * whole response JSON. Both forward request failures unchanged to onFailure.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUpdateNameForm;
import com.altebex.yiyuntong.model.cs.CpcGroupUserForm;
import com.altebex.yiyuntong.model.cs.CsCreateTeamSuccessModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TeamCreateContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;

public class GroupShareRepository implements TeamCreateContract.TeamCreatePresenter {

  @Override
  public void createWithFile(CFileModel file, String name, final Callback2 callback) {
    CpcGroupUserForm form = new CpcGroupUserForm(file, name);
    final ApiRequest request = new ApiRequest("/group/share/save") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseCreated(object);
      }

      protected CsCreateTeamSuccessModel parseCreated(JSONObject resultJson) throws Exception {
        JSONObject data = resultJson.optJSONObject("data");
        // Without a data object the parse yields null, and onRequestSuccess still passes that null
        // to callback.onSuccess rather than reporting a failure.
        if (data == null) return null;
        return JsonHelper.fromJson(data.toString(), CsCreateTeamSuccessModel.class);
      }
    };
    request.asyncPostJson(JsonHelper.toJson(CpcGroupUserForm.class, form),
      new BaseHttpApi.ResponseListener() {
        @Override
        public void onRequestSuccess(BaseHttpApi<?> api) {
          // The cast holds because parseCreated is this request's only parser, returning a
          // CsCreateTeamSuccessModel or null.
          CsCreateTeamSuccessModel res = (CsCreateTeamSuccessModel) request.lastResult();
          callback.onSuccess(res);
        }

        @Override
        public void onRequestFailed(Exception e, String message) {
          callback.onFailure(e, message);
        }
      });
  }

  @Override
  public void createTeam(CsTeamModel team, String name, final Callback2 callback) {
    // Posts to the project-name update endpoint with a form built from team and name; the full
    // JSON reply, not only its data, reaches callback.
    CpcGroupShareUpdateNameForm form = new CpcGroupShareUpdateNameForm(team, name);
    final ApiRequest request = new ApiRequest("/group/share/update/project-name") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseRaw(object);
      }

      protected JSONObject parseRaw(JSONObject resultJson) throws Exception {
        return resultJson;
      }

    };
    request.asyncPostJson(JsonHelper.toJson(CpcGroupShareUpdateNameForm.class, form),
      new BaseHttpApi.ResponseListener() {
        @Override
        public void onRequestSuccess(BaseHttpApi<?> api) {
          JSONObject res = (JSONObject) request.lastResult();
          callback.onSuccess(res);
        }

        @Override
        public void onRequestFailed(Exception e, String message) {
          callback.onFailure(e, message);
        }
      });
  }
}
