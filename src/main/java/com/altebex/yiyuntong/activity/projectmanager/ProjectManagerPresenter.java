/*
 * Presenter for project-level requests. The constructor picks a fetch-list or add API from the
 * view's concrete type and always builds a delete API. Update builds a fresh API per call. All
 * posts call back into this presenter. A delete success broadcasts locally and closes the settings
 * view. An update success broadcasts on the activity, and every other success or failure goes to
 * onLoadedView.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.altebex.yiyuntong.activity.projectmanager.activity.ProjectManagerAddActivity;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmSettingFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.ProjectManagerListFragment;
import com.altebex.yiyuntong.activity.projectmanager.http.PmDeleteAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmUpdateAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.ProjectManagerAddAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.ProjectManagerFetchListAPI;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.Map;

public class ProjectManagerPresenter implements IProjectManagerPresenter,ApiRequest.RequestCallback2 {

    /**
     * Fetch-list API for a list fragment, add API for the add activity, and null for any other
     * view.
     */
    ApiRequest projectManagerAPI;
    PmDeleteAPI pmDeleteAPI;
    BaseView baseView;

    public ProjectManagerPresenter(BaseView baseView) {
        if (baseView instanceof ProjectManagerListFragment){
            projectManagerAPI = new ProjectManagerFetchListAPI();
        }else if (baseView instanceof ProjectManagerAddActivity){
            projectManagerAPI = new ProjectManagerAddAPI();
        }
        // Built for every view type, and onRequestSuccess compares against this exact instance to
        // spot deletes.
        pmDeleteAPI = new PmDeleteAPI();
        this.baseView = baseView;
    }

    /**
     * The API is cast to the add type without a check, so this must only be called with an
     * add-activity view; the map is passed even when null.
     */
    @Override
    public void doAddRequest(Map<String, String> param) {
        ((ProjectManagerAddAPI)projectManagerAPI).setParams(param);
        projectManagerAPI.asyncPost(this);
    }

    @Override
    public void doDeleteRequest(Map<String, String> param) {
        if (param !=null){
            pmDeleteAPI.setOtherInput(param);
        }
        pmDeleteAPI.asyncPost(this);
    }

    @Override
    public void doSelectRequest(Map<String, String> param) {
        // A null map keeps the API's earlier input, and the post still runs.
        if ( param !=null){
            ((ProjectManagerFetchListAPI)projectManagerAPI).setParamsInput(param);
        }
        ((ProjectManagerCommonView)baseView).onPreLoadView();
        projectManagerAPI.asyncPost(this);
    }

    @Override
    public void doUpdateRequest(Map<String, String> param) {
        // A new instance per call, so each update carries only its own parameters.
        PmUpdateAPI api = new PmUpdateAPI();
        api.setParamsInput(param);
        api.asyncPost(this);
    }


    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        // Checked by identity against the stored delete API, not by type.
        if (request == pmDeleteAPI){
            //通知项目已删除
            Intent localIntent = new Intent();
            localIntent.setAction("com.altebex.microsalary.activity.fragment.ACTION_DEL_PRO");
            // The delete notice goes through LocalBroadcastManager, so only receivers registered
            // with it in this app get it.
            LocalBroadcastManager.getInstance(((PmSettingFragment) baseView).getActivity()).sendBroadcast(localIntent);
            ((PmSettingFragment) baseView).finish();
        }else {
            if (request instanceof PmUpdateAPI){
                Intent intentFinish = new Intent();
                // The update notice uses the activity's ordinary sendBroadcast, so receivers must
                // register through a Context, not through LocalBroadcastManager.
                intentFinish.setAction("project_updated");
                ((PmSettingFragment)baseView).getActivity().sendBroadcast(intentFinish);
            }
            ((ProjectManagerCommonView)baseView).onLoadedView(request.lastResult());
        }
    }

    /**
     * Any failure reaches onLoadedView with null, whatever the request type.
     */
    @Override
    public void onRequestFailed(Exception e, String message) {
        ((ProjectManagerCommonView)baseView).onLoadedView(null);
    }
}
