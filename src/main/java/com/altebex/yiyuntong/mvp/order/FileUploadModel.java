/*
 * Uploads a list of local files in one asynchronous POST and passes the outcome to a Callback2:
 * onSuccess gets whatever the request parsed as its last result, and onFailure gets the exception
 * and message unchanged.
 */
package com.altebex.yiyuntong.mvp.order;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.FileUploadContract;
import com.altebex.yiyuntong.activity.apply.crm_new.UploadFilesRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;

import java.io.File;
import java.util.List;

public class FileUploadModel implements FileUploadContract.Model {

    @Override
    public void uploadFiles(List<File> fileList, Callback2 callback) {
        UploadFilesRequest request = new UploadFilesRequest("/file/upload");
        request.setFiles(fileList);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                // The result is passed on as an untyped Object, so the caller must know what the
                // upload request parses a response into.
                callback.onSuccess(response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                callback.onFailure(e, message);
            }
        });
    }
}
