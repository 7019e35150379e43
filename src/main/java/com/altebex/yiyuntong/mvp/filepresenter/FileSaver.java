/*
 * Copies a chat message's file attachment into the user's private cloud area. saveAttachment
 * builds a CSUploadModel from either an SDK FileAttachment or a NetFileAttachment whose data sits
 * in the message's remote extension. uploadFile then fetches the current user info, and the
 * add-file request is only posted from the ready callback, after privateArea has been rebuilt.
 * privateArea and userInfo are shared fields, overwritten by every successful user-info response.
 * All network steps are asynchronous.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import android.widget.Toast;

import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CSUploadModel;
import com.altebex.yiyuntong.model.cs.CpcUserInfo;
import com.altebex.yiyuntong.nim.extension.NetFileAttachment;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonUtil;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.x;

public class FileSaver {
    /**
     * Null until the first user-info response with a data object; then rebuilt on each such
     * response.
     */
    protected CFileModel privateArea=null;
    /**
     * Overwritten by every successful response, including with null when the response has no data
     * object.
     */
    protected CpcUserInfo userInfo =null;

    public void saveAttachment(IMMessage message){
        // A message without an attachment is ignored and nothing is uploaded.
        if(message.getAttachment()!=null){
            final CSUploadModel uploadModel=new CSUploadModel();
            try {//区分是哪种attachment
                if(message.getAttachment() instanceof FileAttachment){
                    FileAttachment fileAttachment=(FileAttachment)message.getAttachment();
                    //文件名缺少后缀时补上
                    final String fileType = "." + fileAttachment.getExtension();
                    // Adds the extension only when missing: name "report" with extension "pdf"
                    // becomes "report.pdf", while "report.pdf" stays as it is.
                    uploadModel.setDocName(fileAttachment.getFileName().endsWith(fileType)?fileAttachment.getFileName():(fileAttachment.getFileName()+fileType));
                    uploadModel.setSize(fileAttachment.getSize());
                    uploadModel.setUrl(fileAttachment.getUrl());
                }else if(message.getAttachment() instanceof NetFileAttachment){
                    NetFileAttachment fileAttachment=(NetFileAttachment)message.getAttachment();
                    // The key is checked on the attachment's remote map, but the values are read
                    // from the message's remote extension under the same key.
                    if (fileAttachment.getRemoteMap().containsKey("file")) {
                        HashMap<String,String> fileMap= (HashMap<String,String>)message.getRemoteExtension().get("file");
                        uploadModel.setDocName(fileMap.get("filename"));
                        // The size arrives as a string, e.g. "2048" becomes 2048L; a non-numeric
                        // value throws and ends in the catch below.
                        uploadModel.setSize(Long.parseLong(fileMap.get("filesize")));
                        uploadModel.setUrl(fileMap.get("url"));
                    }else if (fileAttachment.getRemoteMap().containsKey("CosFile")) {
                        HashMap<String,Object> fileMap= (HashMap<String,Object>)message.getRemoteExtension().get("CosFile");
                        uploadModel.setDocName((String)fileMap.get("docName"));
                        // toString lets the size be either a number or a string before parsing.
                        uploadModel.setSize(Long.parseLong(fileMap.get("oldSize").toString()));
                        // This branch sets a COS key instead of a URL.
                        uploadModel.setCosKey((String) fileMap.get("cosKey"));
                    }
                }
                uploadFile(uploadModel);
            }catch (Exception ex){
                // Casting or parsing failures end here: the stack trace is printed and no upload
                // starts for this message.
                ex.printStackTrace();
            }

        }
    }


    /**
     * Requests the user info for the current openId; the callback runs only when a non-null user
     * info comes back, so on failure or an empty response the caller's next step never happens.
     */
    public void loadPrivateArea(PrivateAreaCallback callback){
        String openId = UserSession.getInstance().getAuthorizationData().getOpenid();
        ApiRequest request=new ApiRequest("/user/userInfo") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseUserInfo(json);
            }

            protected CpcUserInfo parseUserInfo(JSONObject json) throws Exception {
                JSONObject dataJson = json.optJSONObject("data");
                // A response without a data object yields null, which the success handler treats
                // as no private area.
                if (dataJson == null) {
                    return null;
                }
                return JsonUtil.fromJson(dataJson.toString(), CpcUserInfo.class);
            }

            @Override
            protected void replenishUrlParams(Map formParams) {
                // Base parameters are added first, then openId is put on top.
                super.replenishUrlParams(formParams);
                formParams.put("openId", openId);
            }

        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestFailed(Exception e, String info) {
                // Only an ApiException with code 10006 is shown to the user; all other failures
                // pass silently.
                if (e instanceof ApiException && ((ApiException) e).getCode() == 10006) {
                    Toast.makeText(x.app(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // lastResult is the value parseJson returned, i.e. the parsed CpcUserInfo or null.
                userInfo =  (CpcUserInfo) request.lastResult();
                if(userInfo !=null){
                    UserSession.getInstance().setAccessToken(userInfo.getUserId());
                    // A fresh model each time, built from the private-area fields of the user
                    // info; area type 2 is the same code the search screen uses for its
                    // personal-area group.
                    privateArea=new CFileModel();
                    privateArea.setName("个人区");
                    privateArea.setFdrId(Integer.valueOf(userInfo.getPrivateFdrId()));
                    privateArea.setIdPath(userInfo.getPrivateIdPath());
                    privateArea.setTypePath(userInfo.getPrivateTypePath());
                    privateArea.setAreaType(2);
                    privateArea.setWsId(userInfo.getPrivateWsId());
                    // Called last, so the callback can rely on userInfo and privateArea being
                    // filled.
                    callback.onPrivateAreaReady();
                }
            }
        });
    }
    /**
     * Each call fetches the user info again before posting, so the file is added only once the
     * private area is ready. A failed add is reported to the user.
     */
    public void uploadFile(final CSUploadModel uploadModel){
        loadPrivateArea(new PrivateAreaCallback() {
            @Override
            public void onPrivateAreaReady() {
                // The "saving" toast appears before the post is sent, not after it succeeds.
                Toast.makeText(x.app(),"文件保存中，稍后至云盘查看",Toast.LENGTH_SHORT).show();
                ApiRequest addFilesRequest=new ApiRequest("/accessory/private/add/file") {
                    @Override
                    protected Object parseJson(JSONObject json) throws Exception {
                        // The raw JSON is returned unchanged; the success handler below does not
                        // read it.
                        return json;
                    }
                };
                addFilesRequest.asyncPostJson(JsonUtil.toJson(CSUploadModel.class,uploadModel),new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestFailed(Exception e, String msg) {
                        Toast.makeText(x.app(),"文件保存失败",Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> request) {
                    }
                });
            }
        });
    }
    interface PrivateAreaCallback{
        void onPrivateAreaReady();
    }
}
