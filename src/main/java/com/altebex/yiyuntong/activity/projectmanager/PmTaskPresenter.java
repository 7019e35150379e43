/*
 * Presenter that sends task requests from a project-manager view as asynchronous API posts and
 * hands the results back to that view. The constructor picks one list, add or attachment API from
 * the view's concrete type. It always builds the complete and rework APIs, and builds the progress
 * and comment-progress APIs on first use. Every post registers this presenter as its callback.
 * Successful complete or rework posts end in onCheckOk, and every other success or failure reaches
 * onLoadedView, with null on failure.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import com.altebex.yiyuntong.activity.projectmanager.fragment.PmMyTaskListFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmNewTaskFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmTaskDescFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmTaskListFileFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmTaskListFragment;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskAddAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskAttachListAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskCommentProgressAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskCompleteAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskListByUserAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskProgressAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskReworkAPI;
import com.altebex.yiyuntong.activity.projectmanager.http.PmTaskSelectAPI;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.Map;

public class PmTaskPresenter implements IProjectManagerPresenter,ApiRequest.RequestCallback2 {

    /**
     * Set once by the constructor and shared by the select, by-user, attachment-list and add
     * methods; each of these casts it to the type that only one view type receives.
     */
    ApiRequest pmTaskAPI;
    BaseView baseView;
    /**
     * Created on the first onDoCommentProgress call and reused afterwards, so later calls
     * overwrite the input on the same instance.
     */
    PmTaskCommentProgressAPI pmTaskCommentProgressAPI;
    /**
     * Created on the first onDoProgress call and reused, like the comment-progress API.
     */
    PmTaskProgressAPI pmTaskProgressAPI;
    PmTaskCompleteAPI compleApi;
    PmTaskReworkAPI reworkApi;
    /**
     * The complete and rework APIs are built for every view type, since a task's status can be set
     * from any view.
     */
    public PmTaskPresenter(BaseView baseView) {
        // A view that matches none of these types leaves pmTaskAPI null, so only the status,
        // progress and comment-progress methods work for it.
        if (baseView instanceof PmTaskListFragment){
            pmTaskAPI = new PmTaskSelectAPI();
        }else if (baseView instanceof PmNewTaskFragment){
            pmTaskAPI = new PmTaskAddAPI();
        }else if (baseView instanceof PmMyTaskListFragment){
            pmTaskAPI = new PmTaskListByUserAPI();
        }else if (baseView instanceof PmTaskListFileFragment){
            pmTaskAPI = new PmTaskAttachListAPI();
        }
        compleApi = new PmTaskCompleteAPI();
        reworkApi = new PmTaskReworkAPI();
        this.baseView = baseView;
    }

    @Override
    public void doSelectRequest(Map<String, String> param) {
        // A null map skips setParamsInput, so the post reuses whatever input the API already
        // holds.
        if (param !=null){
            ((PmTaskSelectAPI) pmTaskAPI).setParamsInput(param);
        }
        pmTaskAPI.asyncPost(this);
    }

    /**
     * 项目任务完成情况选择(完成/返工)
     * @param param
     */
    public void doTaskStatusRequest(Map<String, String> param) {
        if (param !=null){
            // remove both reads the flag and drops it from the map, so "complete" is not sent as a
            // request parameter; "A" chooses the complete API, and any other value chooses rework.
            String flag =  param.remove("complete");
            if (flag.equals("A")){
                compleApi.setParamsInput(param);
                compleApi.asyncPost(this);
            }else {
                reworkApi.setParamsInput(param);
                reworkApi.asyncPost(this);
            }
        }
    }

    public void doselectRequestByUser(Map<String, String> param){
        if (param != null){
            ((PmTaskListByUserAPI) pmTaskAPI).setParamsInput(param);
        }
        pmTaskAPI.asyncPost(this);
    }

    public void onSelectPmAttachList(Map<String, String> param){
        if (param != null){
            ((PmTaskAttachListAPI) pmTaskAPI).setParamsInput(param);
        }
        pmTaskAPI.asyncPost(this);
    }

    public void onDoProgress(Map<String, String> param){
        // Lazy creation means views that never report progress never build this API.
        if (pmTaskProgressAPI == null){
            pmTaskProgressAPI = new PmTaskProgressAPI();
        }
        if (param != null){
            pmTaskProgressAPI.setParamsInput(param);
        }
        pmTaskProgressAPI.asyncPost(this);
    }

    public void onDoCommentProgress(Map<String, String> param){
        if (pmTaskCommentProgressAPI == null){
            pmTaskCommentProgressAPI = new PmTaskCommentProgressAPI();
        }
        if (param != null){
            pmTaskCommentProgressAPI.setParamsInput(param);
        }
        pmTaskCommentProgressAPI.asyncPost(this);
    }


    @Override
    public void doAddRequest(Map<String, String> param) {
        if (param !=null){
            ((PmTaskAddAPI) pmTaskAPI).setParamsInput(param);
        }
        // Only the add path shows a loading indicator before posting.
        baseView.showLoading2();
        pmTaskAPI.asyncPost(this);
    }

    public void doSelectRowRequest(Map<String, String> param) {

    }

    @Override
    public void doDeleteRequest(Map<String, String> param) {

    }

    @Override
    public void doUpdateRequest(Map<String, String> param) {

    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        // Complete and rework results only tell the detail view that the check succeeded; every
        // other request passes its lastResult to onLoadedView.
        if ((request instanceof PmTaskCompleteAPI) || (request instanceof PmTaskReworkAPI)){
            ((PmTaskDescFragment)baseView).onCheckOk();
        }else {
            ((ProjectManagerCommonView)baseView).onLoadedView(request.lastResult());
        }
    }

    /**
     * Every failure, including a complete or rework failure, reaches onLoadedView with null, so
     * the view must treat null as an error.
     */
    @Override
    public void onRequestFailed(Exception e, String message) {
        ((ProjectManagerCommonView)baseView).onLoadedView(null);
    }
}
