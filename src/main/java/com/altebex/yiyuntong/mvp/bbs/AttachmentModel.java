/*
 * Sends topic data to the server for the TopicContract model: one call posts a JSON form together
 * with a report file and a list of extra files, and the other uploads a single file. Both build a
 * request object, fill it, post it asynchronously and relay the outcome unchanged to the caller's
 * Callback2, success carrying the request's last result and failure carrying the exception and
 * message.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.TopicContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.BbsSavesRequest;
import com.altebex.yiyuntong.request.UploadFileRequest;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class AttachmentModel implements TopicContract.Model{
    @Override
    public void postFormWithFiles(JSONObject object, File report, List<File> myFiles, final Callback2 callback) {
        // The three setters fill one request, so the JSON, the report and the file list travel in
        // a single post.
        BbsSavesRequest request = new BbsSavesRequest();
        request.setJson(object);
        request.setFile(report);
        request.setMyFiles(myFiles);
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
    public void uploadFile(File file, final Callback2 callback) {
        UploadFileRequest uploadFileRequest = new UploadFileRequest();
        uploadFileRequest.setFile(file);
        uploadFileRequest.asyncPost(new BaseHttpApi.ResponseListener() {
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
