/*
 * Fetches the list of group shares for the current session with a single asynchronous GET. It
 * hands the parsed CsTeamModel list, or the exception and error code, to the caller's Callback2.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TeamListContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队分享
 */
public class GroupShareListRemote implements TeamListContract.TeamListModel {
    /**
     * 加载团队列表
     * @param response
     */
    @Override
    public void loadTeams(Callback2 response) {
        ApiRequest request = new ApiRequest("/group/share/list"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseData(json);
            }

            // Returns null rather than an empty list when the response has no "data" array, so
            // onSuccess may receive null.
            protected List<CsTeamModel> parseData(JSONObject data) throws Exception {
                JSONArray array = data.optJSONArray("data");
                if(array == null) return null;
                    // JsonHelper turns the array text into CsTeamModel objects, one per team
                    // entry.
                    return JsonHelper.fromJsonArray(array.toString(),CsTeamModel[].class);
            }

            @Override
            protected void replenishUrlParams(Map urlParams) {
                super.replenishUrlParams(urlParams);
                // The userId parameter is filled from the access token held by UserSession when
                // the URL parameters are assembled. Its value therefore depends on the session
                // state at that moment.
                urlParams.put("userId", UserSession.getInstance().getAccessToken());
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The cast matches the List built by parseData and may be null, as noted above.
                List<CsTeamModel> data = (List<CsTeamModel>) request.lastResult();
                response.onSuccess(data);
            }
             @Override
             public void onRequestFailed(Exception errorMsg, String errorCode) {
                 response.onFailure(errorMsg,errorCode);
             }
         });
    }
}
