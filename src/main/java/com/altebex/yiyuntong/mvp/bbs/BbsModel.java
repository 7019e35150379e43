/*
 * Backs the colleague bulletin board: it pages post lists, uploads and looks up files, reads a
 * user's popularity total and posts new entries and replies. Every method builds one request,
 * fires it asynchronously and answers later through the given Callback2, returning nothing itself.
 * Most success paths pass the request's last result through unchanged, while loadPopularTotal
 * picks one entry out of the response. No state is kept between calls, so create() and the
 * constructor give equivalent, independent instances.
 */
package com.altebex.yiyuntong.mvp.bbs;

import android.text.TextUtils;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.ColleagueListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DeleteBbsPostRequest;
import com.altebex.yiyuntong.request.ObjectFilePostRequest;
import com.altebex.yiyuntong.request.JsonExtraParamsRequest;
import com.altebex.yiyuntong.request.PraiseRequest;
import com.altebex.yiyuntong.request.StringBodyRequest;
import com.altebex.yiyuntong.request.UploadFileRequest;
import com.altebex.yiyuntong.session.UserSession;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BbsModel implements ColleagueListContract.Model{
    /**
     * Factory that only calls the constructor and does no setup of its own.
     */
    public static BbsModel create() {
        BbsModel model = new BbsModel();
        return model;
    }

    @Override
    public void loadBbsList(int type, int pagesize, int currentpage, final Callback2 callback, Object... params) {
        String url = null;
        JSONObject obj = new JSONObject();
        // Holds values sent outside the JSON body; only type 2 fills it, with the topic id.
        Map stringParams = new HashMap();
        switch (type) {
            case 0: // posts of the user's organisation
                url = "/phone/PcolleagueAction/getBBSList";
                try {
                    obj.put("size",pagesize );
                    obj.put("page",currentpage );
                    // The filter comes from the logged-in user's session, so the session must hold
                    // user data before this runs.
                    obj.put("orgid", UserSession.getInstance().getUserData().getOrgid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1: // posts of the user given in params[0]
                url = "/phone/PcolleagueAction/getPersonalBBSList";
                try {
                    obj.put("size",pagesize );
                    obj.put("page",currentpage );
                    // Unlike the topic case, the user id goes into the JSON body itself.
                    obj.put("userid",params[0].toString() );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2: // posts of the topic given in params[0]
                url = "/phone/PcolleagueAction/getBBSList";
                try {
                    obj.put("size",pagesize );
                    obj.put("page",currentpage );
                    stringParams.put("topicid",params[0].toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // The request is built and sent even after a caught JSONException, with whatever keys were
        // put before it.
        JsonExtraParamsRequest request = new JsonExtraParamsRequest(url);
        request.setJson(obj);
        request.setExtraParams(stringParams);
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
    public void uploadBbsFile(File report, final Callback2 callback) {
        UploadFileRequest uploadFileRequest = new UploadFileRequest();
        uploadFileRequest.setFile(report);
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

    @Override
    public void loadUploadedBbs(String msg, final Callback2 callback) {
        StringBodyRequest stringBodyRequest = new StringBodyRequest("/phone/PcolleagueAction/getUploadBBS");
        JSONObject object = new JSONObject();
        try {
            object.put("fileid",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringBodyRequest.setJson(object);
        stringBodyRequest.asyncPost(new BaseHttpApi.ResponseListener() {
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
    public void loadPopularTotal(String userid, final Callback2 callback) {
        new BaseHttpApi<JSONObject>("/nphone/popular/" + (TextUtils.isEmpty(userid) ? UserSession.getInstance().getUserData().getUserid() : userid)) {
            @Override
            protected JSONObject parseJson(JSONObject object) throws Exception {
                // Keeps the response as it is, so the success listener can read its "data" array.
                return object;
            }

            @Override
            protected void replenishBodyParams(Map params) {
                // Adds no parameters of its own, so the base body parameters are used as they are.
                super.replenishBodyParams(params);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> httpApi) {
                try {
                    JSONArray obj = ((JSONObject) httpApi.lastResult()).getJSONArray("data");
                    // Walks the data entries in order and reports the first one whose type is
                    // "total", then stops, so later entries of that type are ignored.
                    for (int index = 0; index < obj.length(); index++) {
                        JSONObject item = (JSONObject) obj.get(index);
                        if(item.getString("type").equals("total")){
                            callback.onSuccess(item);
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    @Override
    public void postBbsWithFile(JSONObject object, File report, final Callback2 callback) {
        ObjectFilePostRequest objectFilePostRequest = new ObjectFilePostRequest();
        objectFilePostRequest.setJson(object);
        objectFilePostRequest.setFile(report);
        objectFilePostRequest.asyncPost(new BaseHttpApi.ResponseListener() {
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
    public void postBbs(JSONObject object, final Callback2 callback) {
        // New posts go through PraiseRequest, with the object set as its JSON.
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
    public void postBbsReply(JSONObject object, final Callback2 callback) {
        // Replies are sent through DeleteBbsPostRequest, filled with setJsonBody rather than
        // setJson.
        DeleteBbsPostRequest deleteBbsPostRequest = new DeleteBbsPostRequest();
        deleteBbsPostRequest.setJsonBody(object);
        deleteBbsPostRequest.asyncPost(new BaseHttpApi.ResponseListener() {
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
