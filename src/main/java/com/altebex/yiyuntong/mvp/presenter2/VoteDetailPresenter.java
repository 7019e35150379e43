/*
 * Shows one vote received through the Intent and submits the current user's choices.
 * `startRecording` renders the vote and its results. `startAmplitudeThread` checks that at least
 * one option is chosen, posts the vote, and on an OK response replaces the held vote with the
 * server's copy parsed from "data".
 */
package com.altebex.yiyuntong.mvp.presenter2;

import android.widget.Toast;

import com.altebex.yiyuntong.activity.main.colleague.vote.VoteDetailActivity;
import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.VoteDetailContract;
import com.altebex.yiyuntong.mvp.bbs.VoteUserApi;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.JsonHelper;

import org.json.JSONObject;

public class VoteDetailPresenter extends VoteDetailContract.Presenter {
    private VoteDetailActivity activity;
    private VoteUserApi model;
    public Vote vote;
    /**
     * Read from the Intent with a default of 0. It is public and not used elsewhere in this class.
     */
    public int position;

    public VoteDetailPresenter(VoteDetailActivity view) {
        super(view);
        this.activity = view;
        model = new VoteUserApi();
        vote = (Vote) view.getIntent().getSerializableExtra(Vote.class.getSimpleName());
        position = view.getIntent().getIntExtra("position", 0);
    }

    @Override
    public void startRecording() {
        activity.showVote(vote);
        activity.showVoteResult(vote);
    }

    @Override
    public void startAmplitudeThread() {
        // When nothing is selected, `beginRecord` shows a toast and no request or loader starts.
        if (beginRecord()) {
            activity.showLoading2();
            model.doVoteUser(vote, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    activity.hideLoading2();
                    JSONObject jsonObject = (JSONObject) result;
                    try {
                        if (CommonUtils.isResponseOk(jsonObject)) {
                            // Replacing the field makes later reads see the server's updated vote.
                            // If parsing throws, the exception is caught and `hideVoteLoading` is
                            // skipped; the general loader was already hidden above.
                            vote = JsonHelper.fromJson(jsonObject.getString("data"), Vote.class);
                            activity.hideVoteLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    activity.hideLoading2();
                }
            });
        }
    }

    private boolean beginRecord() {
        // Requires `getMyOptions()` to be non-null. An empty list means the user has chosen no
        // option.
        if (vote.getMyOptions().size() == 0) {
            Toast.makeText(activity, "您还没有投票", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
