/*
 * Asks the server which of the given file names already exist in a folder, and stores transfer
 * records in the local LitePal database. uploadFiles joins the names into one comma-separated
 * query parameter and sends an asynchronous GET. It then hands the parsed list of names, or the
 * exception and error code, to the caller's Callback2. saveTransfers writes rows locally and makes
 * no network call.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 文件传输
 */
public class FileTransferRemote implements FileListContract.FileListModel {

    /**
     * 查询文件夹中的同名文件
     * @param folder
     * @param files
     * @param response
     */
    @Override
    public void uploadFiles(int folder, List<CFileModel> files, Callback2 response) {
        // Names are joined with a comma placed before every name but the first, so there is no
        // trailing separator: files named a.txt and b.doc give "a.txt,b.doc".
        StringBuilder docNamesBuilder = new StringBuilder();
        boolean isAddDivider = false;
        for (CFileModel docName: files) {
            if(isAddDivider) docNamesBuilder.append(",");
            docNamesBuilder.append(docName.getName());
            isAddDivider = true;
        }
        // Built before the request so the anonymous subclass below can capture it as a final value
        // when it fills the URL parameters.
        final String docNames = docNamesBuilder.toString();
        ApiRequest request = new ApiRequest("/doc/same-file-name"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            protected List<String> parseData(JSONObject data) throws Exception {
                // Converts the response's "data" array into a List of names through JsonHelper.
                // The success listener reads this list back through request.lastResult().
                return JsonHelper.fromJsonArray(data.optJSONArray("data").toString(),String[].class);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                // The base parameters are added first, and folder and docNames are then put on top
                // of them.
                super.replenishUrlParams(urlParams);
                urlParams.put("folder",String.valueOf(folder));
                urlParams.put("docNames",docNames);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The listener reads the value produced by parseJson from the request object, so
                // the cast must match the List that parseData returns.
                List<String> result = (List<String>) request.lastResult();
                response.onSuccess(result);
            }

            @Override
            public void onRequestFailed(Exception errorMsg, String errorCode) {
                response.onFailure(errorMsg,errorCode);
            }
        });
    }

    @Override
    public void saveTransfers(List<CFileTransferModel> models) {
        // Saves every model in one LitePal call. Nothing is sent to the server here.
        DataSupport.saveAll(models);
    }
}
