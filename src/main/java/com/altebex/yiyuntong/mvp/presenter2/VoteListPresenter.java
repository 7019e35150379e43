/*
 * Pages through votes ten at a time and deletes votes. `startRecording` resets to page 1 and
 * refreshes; `startAmplitudeThread` advances the page and loads more. Both go through
 * `stopRecording`, which chooses between show and append, or between the empty view and ending
 * load-more. The constructor gives the superclass the fragment's host activity, and all UI calls
 * go to the fragment.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import com.altebex.yiyuntong.activity.main.colleague.vote.VoteListFragment;
import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.VoteListContract;
import com.altebex.yiyuntong.mvp.bbs.VoteListApi;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VoteListPresenter extends VoteListContract.Presenter {
    private static final int PAGE_SIZE = 10;
    private VoteListFragment view;
    private VoteListApi model;
    /**
     * Replaced by each successful load, so it holds only the most recently received page.
     */
    public List<Vote> votes;
    /**
     * Page numbers start at 1. Only `startRecording` resets it, and a failed load-more rolls it
     * back.
     */
    private int pageNo = 1;

    public VoteListPresenter(VoteListFragment view) {
        super(view.getActivity());
        this.view = view;
        model = new VoteListApi();
        votes = new ArrayList<>();
    }

    @Override
    public void stopRecording(boolean loadMore) {
        Map<String, Object> params = new HashMap<String, Object>();
        // For example, the third page is requested with pageNo "3" and pageSize "10"; both are
        // sent as strings.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        model.getVoteList(params, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                votes = (List<Vote>) result;
                if (votes.size() == 0) {
                    // An empty page during load-more ends loading without error, while an empty
                    // refresh shows the empty view.
                    if (loadMore) {
                        view.finishLoadMore(false);
                    } else {
                        view.showEmptyView(true);
                    }
                } else {
                    if (loadMore) {
                        view.appendVoteList(votes);
                    } else {
                        view.showVoteList(votes);
                    }
                }
                // Cleared only on success; the failure paths leave this inherited flag as it was.
                active = false;
            }

            @Override
            public void onFailure(Exception e, String msg) {
                if (loadMore) {
                    // Undoes the increment from `startAmplitudeThread`. For example, if page 3
                    // fails, pageNo returns to 2, so the next load-more asks for page 3 again.
                    pageNo--;
                    view.finishLoadMore(true);
                } else {
                    view.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void selectVote(Vote vote) {
        view.setRefreshing(true);
        // The refresh spinner stands in as the busy indicator during a delete. `showVoteEmpty`
        // runs only on an OK response.
        model.deleteVote(vote, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                JSONObject data = (JSONObject) result;
                view.setRefreshing(false);
                if (CommonUtils.isResponseOk(data)) {
                    view.showVoteEmpty();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.setRefreshing(false);
                view.enableLoadMore();
            }
        });
    }

    @Override
    public void startRecording() {
        view.setRefreshing(true);
        pageNo = 1;
        stopRecording(false);
    }

    @Override
    public void startAmplitudeThread() {
        pageNo++;
        stopRecording(true);
    }
}
