/*
 * Wraps four backend calls behind FileBatchPresenter. Each method builds a throwaway ApiRequest
 * subclass for one endpoint and starts it: a GET with extra query values, or a JSON POST of a
 * serialized form. Its parseJson turns the response into a folder model, a Boolean or the
 * untouched JSON. The listener casts request.lastResult() to that type and hands it to the
 * Callback2, or forwards the failure unchanged. No fields are kept, so calls share no state and
 * may run in any order.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcDocCloudAreaSaveForm;
import com.altebex.yiyuntong.model.cs.CsAllAreaFileFolderModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileBatchContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

public class CloudFileRepository implements FileBatchContract.FileBatchPresenter {


  /**
   * GETs /sys/folder/list for the file's folder id, with position fixed to "2", and reports the
   * folder model, passed through its own map method, to callback.
   */
  @Override
  public void moveFile(final CFileModel file, final Callback2 callback) {
    // request is final so the listener can read lastResult from it, and file and callback are
    // final so the anonymous classes can capture them.
    final ApiRequest request = new ApiRequest("/sys/folder/list") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseFolder(object);
      }

      @Override
      protected void replenishUrlParams(Map params) {
        // The base parameters go in first, so any key added below replaces a base entry with the
        // same name.
        super.replenishUrlParams(params);
        params.put("userId", UserSession.getInstance().getAccessToken());
        params.put("position", "2");
        params.put("folderId", String.valueOf(file.getFdrId()));
      }

      protected CsAllAreaFileFolderModel parseFolder(JSONObject resultJson) throws Exception {
        JSONObject data = resultJson.optJSONObject("data");
        // A response without a data object yields null here, which onRequestSuccess turns into a
        // failure rather than a success.
        if (data == null) return null;
        return JsonHelper.fromJson(data.toString(), CsAllAreaFileFolderModel.class);
      }
    };
    request.asyncGet(new BaseHttpApi.ResponseListener() {
      @Override
      public void onRequestSuccess(BaseHttpApi<?> api) {
        CsAllAreaFileFolderModel model = (CsAllAreaFileFolderModel) request.lastResult();
        if (model == null) {
          callback.onFailure(new Exception("Folder data missing"), "服务器异常");
          return;
        }
        callback.onSuccess(model.map(model));
      }

      @Override
      public void onRequestFailed(Exception e, String message) {
        callback.onFailure(e, message);
      }
    });
  }

  /**
   * GETs /fdr/fdr-space with the new file's folder id and the old file's size, and passes the
   * server's boolean answer to callback.
   */
  @Override
  public void mergePair(final CFileModel newFile, final CFileModel oldFile, final Callback2 callback) {
    final ApiRequest request = new ApiRequest("/fdr/fdr-space") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseBoolean(object);
      }

      @Override
      protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("areaFdrId", String.valueOf(newFile.getFdrId()));
        params.put("oldSize", String.valueOf(oldFile.getSize()));
      }

      protected Boolean parseBoolean(JSONObject resultJson) throws Exception {
        // optBoolean returns false when data is absent or not a boolean, so an empty reply reports
        // false instead of failing, and the unboxing in onRequestSuccess never meets null.
        return resultJson.optBoolean("data");
      }
    };
    request.asyncGet(new BaseHttpApi.ResponseListener() {
      @Override
      public void onRequestSuccess(BaseHttpApi<?> api) {
        boolean res = (Boolean) request.lastResult();
        callback.onSuccess(res);
      }

      @Override
      public void onRequestFailed(Exception e, String message) {
        callback.onFailure(e, message);
      }
    });
  }

  @Override
  public void copyPair(CFileModel newFile, CFileModel oldFile, final Callback2 callback) {
    // The form is built from both files before the request and serialized as the POST body;
    // parseRaw keeps the whole response, so callback receives the full JSON, not only its data.
    CpcDocCloudAreaSaveForm form = new CpcDocCloudAreaSaveForm(newFile, oldFile);
    final ApiRequest request = new ApiRequest("/group/share/save/doc/cloud") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseRaw(object);
      }

      protected JSONObject parseRaw(JSONObject resultJson) throws Exception {
        return resultJson;
      }
    };
    request.asyncPostJson(JsonHelper.toJson(CpcDocCloudAreaSaveForm.class, form), new BaseHttpApi.ResponseListener() {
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
  public void mergeFour(CFileModel file0, CFileModel file1, CFileModel file2, CFileModel file3,
                        final Callback2 callback) {
    // Same flow as copyPair with a four-file form and a different endpoint; the form receives the
    // files in argument order.
    CpcDocCloudAreaSaveForm form = new CpcDocCloudAreaSaveForm(file0, file1, file2, file3);
    final ApiRequest request = new ApiRequest("/group/share/update/project/doc/save/cloud") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseRaw(object);
      }

      protected JSONObject parseRaw(JSONObject resultJson) throws Exception {
        return resultJson;
      }
    };
    request.asyncPostJson(JsonHelper.toJson(CpcDocCloudAreaSaveForm.class, form), new BaseHttpApi.ResponseListener() {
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
