/*
 * Fetches a file's detail record from one of two endpoints and hands it, parsed into
 * CsFileDetailInfoModel, to a Callback2. Both methods send an asynchronous GET with the file's
 * folder id and a numeric type code, parse the response's data object, and forward either the
 * model or the failure. They differ in path and parameter names, and the second also sends the
 * session access token as userId.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsFileDetailInfoModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileDetailContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONObject;

public class FileAttributeRepository implements FileDetailContract.FileDetailPresenter {


  @Override
  public void loadDetail(final CFileModel file, final Callback2 callback) {
    final ApiRequest request = new ApiRequest("/sys/attribute") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseDetail(object);
      }

      @Override
      protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("fdrId", String.valueOf(file.getFdrId()));
        // A file whose type is 0 sends type "2"; any other type, for example 1 or -1, sends "6".
        if (file.getType() == 0) {
          params.put("type", "2");
        } else {
          params.put("type", "6");
        }
      }

      protected CsFileDetailInfoModel parseDetail(JSONObject resultJson) throws Exception {
        JSONObject data = resultJson.optJSONObject("data");
        if (data == null) return null;
        return JsonHelper.fromJson(data.toString(), CsFileDetailInfoModel.class);
      }
    };
    request.asyncGet(new BaseHttpApi.ResponseListener() {
      @Override
      public void onRequestSuccess(BaseHttpApi<?> api) {
        // No null check here: a response lacking data reaches onSuccess as null, so the callback
        // must accept null.
        CsFileDetailInfoModel model = (CsFileDetailInfoModel) request.lastResult();
        callback.onSuccess(model);
      }

      @Override
      public void onRequestFailed(Exception e, String message) {
        callback.onFailure(e, message);
      }
    });
  }

  @Override
  public void loadDetailAlt(final CFileModel file, final Callback2 callback) {
    // Queries /collect/attribute rather than /sys/attribute and sends the id as sourceObjId.
    final ApiRequest request = new ApiRequest("/collect/attribute") {
      @Override
      protected Object parseJson(JSONObject object) throws Exception {
        return parseDetail(object);
      }

      @Override
      protected void replenishUrlParams(Map params) {
        super.replenishUrlParams(params);
        params.put("userId", UserSession.getInstance().getAccessToken());
        params.put("sourceObjId", String.valueOf(file.getFdrId()));
        // Same mapping as loadDetail, under objType: type 0 gives "2", anything else "6".
        if (file.getType() == 0) {
          params.put("objType", "2");
        } else {
          params.put("objType", "6");
        }
      }

      protected CsFileDetailInfoModel parseDetail(JSONObject resultJson) throws Exception {
        JSONObject data = resultJson.optJSONObject("data");
        if (data == null) return null;
        return JsonHelper.fromJson(data.toString(), CsFileDetailInfoModel.class);
      }
    };
    request.asyncGet(new BaseHttpApi.ResponseListener() {
      @Override
      public void onRequestSuccess(BaseHttpApi<?> api) {
        // As in loadDetail, a missing data object arrives here as null.
        CsFileDetailInfoModel model = (CsFileDetailInfoModel) request.lastResult();
        callback.onSuccess(model);
      }

      @Override
      public void onRequestFailed(Exception e, String message) {
        callback.onFailure(e, message);
      }
    });
  }
}
