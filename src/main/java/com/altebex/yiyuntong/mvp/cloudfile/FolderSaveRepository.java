/*
 * Sends three folder and team edits to the backend, each through a one-off ApiRequest whose
 * parseJson returns the response JSON untouched. One method checks a folder name with a GET
 * carrying the folder id and name as query parameters; the other two POST a form object serialized
 * by JsonHelper. In every case the listener passes the raw JSONObject to Callback2.onSuccess or
 * forwards the exception and message to onFailure, so callers read any status or data out of the
 * reply themselves.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcFdrFormModel;
import com.altebex.yiyuntong.model.cs.CpcGroupShareSaveFdrForm;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TeamFileContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

public class FolderSaveRepository implements TeamFileContract.TeamFilePresenter {


  /**
   * Asks /fdr/same-folder-name about name for the file's folder id; whatever JSON the server
   * returns is passed on without interpretation.
   */
  @Override
  public void renameTeamFile(final CFileModel file, final String name, final Callback2 callback) {
    final ApiRequest request = new ApiRequest("/fdr/same-folder-name") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseRaw(object);
      }

      @Override
      protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        // The id goes under the key folder here, not fdrId as in the other requests.
        params.put("folder", String.valueOf(file.getFdrId()));
        params.put("fdrName", name);
      }

      protected JSONObject parseRaw(JSONObject resultJson) throws Exception {
        return resultJson;
      }
    };
    request.asyncGet(new BaseHttpApi.ResponseListener() {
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

  /**
   * part is never captured by the anonymous classes, only passed to the CpcFdrFormModel
   * constructor, so it needs no final modifier.
   */
  @Override
  public void addTeamFile(final CFileModel file, final String name, int part, final Callback2 callback) {
    final ApiRequest request = new ApiRequest("/fdr/save") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseRaw(object);
      }

      protected JSONObject parseRaw(JSONObject resultJson) throws Exception {
        return resultJson;
      }
    };
    // The body is serialized before the request starts, from file, name and part.
    request.asyncPostJson(JsonHelper.toJson(CpcFdrFormModel.class, new CpcFdrFormModel(file, name, part)),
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

  @Override
  public void renameTeam(CsTeamModel team, String name, final Callback2 callback) {
    CpcGroupShareSaveFdrForm form = new CpcGroupShareSaveFdrForm(team, name);
    final ApiRequest request = new ApiRequest("/group/share/save/fdr") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseRaw(object);
      }

      protected JSONObject parseRaw(JSONObject resultJson) throws Exception {
        return resultJson;
      }
    };
    request.asyncPostJson(JsonHelper.toJson(CpcGroupShareSaveFdrForm.class, form), new BaseHttpApi.ResponseListener() {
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
