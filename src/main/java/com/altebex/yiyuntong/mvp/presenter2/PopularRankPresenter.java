/*
 * Loads the popularity ranking through PopularListModel when startRecording is called. The
 * returned HashMap goes to the activity's showDetailMap; on failure only the activity's loading
 * indicator is hidden.
 */
package com.altebex.yiyuntong.mvp.presenter2;

import com.altebex.yiyuntong.activity.main.colleague.popular.PopularRankActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contract.ColleagueDetailContract;
import com.altebex.yiyuntong.mvp.bbs.PopularListModel;

import java.util.HashMap;

public class PopularRankPresenter extends ColleagueDetailContract.Presenter {
    private PopularRankActivity activity;
    private PopularListModel model;

    public PopularRankPresenter(PopularRankActivity view) {
        super(view);
        // The same activity is both the contract view and the direct target of the result
        // callbacks.
        activity = view;
        model = new PopularListModel();
    }

    @Override
    public void startRecording() {
        model.loadPopularList(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                activity.showDetailMap((HashMap) result);
            }

            @Override
            public void onFailure(Exception e, String error) {
                activity.hideLoading2();
            }
        });
    }
}
