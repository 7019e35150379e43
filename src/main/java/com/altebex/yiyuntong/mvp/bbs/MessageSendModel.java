/*
 * Submits colleague-module data to the server in four forms: a JSON object as parameters, a JSON
 * object with one file, a JSON record and a JSON order. Each method uses its own request class,
 * posts asynchronously and forwards either the request's last result or the failure's exception
 * and message to the Callback2 unchanged, keeping no state between calls.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.ColleagueContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DeleteBbsReplyRequest;
import com.altebex.yiyuntong.request.MomentDetailRequest;
import com.altebex.yiyuntong.request.ObjectFilePostRequest;
import com.altebex.yiyuntong.request.PraiseRequest;

import java.io.File;

import org.json.JSONObject;

public class MessageSendModel implements ColleagueContract.Model{
    @Override
    public void submitObject(JSONObject object, final Callback2 callback) {
        // The object is handed over with setParams here, unlike the setJson and setJsonBody
        // setters the other methods use.
        MomentDetailRequest request = new MomentDetailRequest();
        request.setParams(object);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                callback.onSuccess(httpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void submitObjectWithFile(JSONObject object, File file, final Callback2 callback) {
        // Uses the same request class as the bulletin board's post with a file, so the object and
        // the file go out in one post.
        ObjectFilePostRequest request = new ObjectFilePostRequest();
        request.setJson(object);
        request.setFile(file);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                callback.onSuccess(httpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void submitRecord(JSONObject object, final Callback2 callback) {
        // Records go through PraiseRequest, with the object set as JSON.
        PraiseRequest request = new PraiseRequest();
        request.setJson(object);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                callback.onSuccess(httpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void submitOrder(JSONObject object, final Callback2 callback) {
        // Orders go through DeleteBbsReplyRequest, filled with setJsonBody.
        DeleteBbsReplyRequest request = new DeleteBbsReplyRequest();
        request.setJsonBody(object);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                callback.onSuccess(httpApi.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }
}
