/*
 * Submits the current user's choices for a vote. When the base class gathers body parameters, the
 * override turns each checked option into an object of voteid, userid and optionid. It collects
 * these in a JSONArray and posts them as the single text field oaVoteuserids. The raw reply is
 * passed through to Callback2.
 */
package com.altebex.yiyuntong.mvp.bbs;

import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.VoteDetailContract;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteUserApi implements VoteDetailContract.Model {

    @Override
    public void doVoteUser(final Vote vote, final Callback2 callback) {
        BaseHttpApi voteApi = new BaseHttpApi<JSONObject>("/phone/oaTopicAction/doVoteUser") {

            @Override
            protected void replenishBodyParams(Map params) {
                // Only the checked options are submitted
                JSONArray userids = new JSONArray();
                // getOaVoteoptions must be non-null. The checked flags are read when the body is
                // assembled, not when doVoteUser is called. With two of three options checked, the
                // array holds two objects that share voteid and userid and differ in optionid.
                for (Vote.Option option : vote.getOaVoteoptions()) {
                    if (!option.isChecked()) continue;
                    JSONObject json = new JSONObject();
                    try {
                        json.put("voteid", vote.getVoteid());
                        // The user id comes from the session singleton, so user data must be
                        // loaded there.
                        json.put("userid", UserSession.getInstance().getUserData().getUserid());
                        json.put("optionid", option.getId().getOptionid());
                        userids.put(json);
                    } catch (JSONException e) {
                        // If a put fails, the exception is only printed and that option is left
                        // out of the array.
                        e.printStackTrace();
                    }

                }
                // The array travels as one text value. With no option checked, it is "[]".
                params.put("oaVoteuserids", userids.toString());
                super.replenishBodyParams(params);
            }

            @Override
            protected JSONObject parseJson(JSONObject jsonObject) throws Exception {
                return jsonObject;
            }
        };
        voteApi.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                callback.onSuccess(response.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String errorMsg) {
                callback.onFailure(e, errorMsg);
            }
        });
    }
}
