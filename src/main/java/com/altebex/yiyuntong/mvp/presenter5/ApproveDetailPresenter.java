/*
 * Drives an approval-detail screen. Setters stage values on an upload request and an
 * approval-submit request, and three calls post the upload, the submission or the node-list load,
 * each after showing a loading indicator. Every network result returns to onRequestSuccess, which
 * tells the requests apart by reference and passes on to the view one of four things: the upload
 * result, a success notice, the loaded node list or the reject stages. The node list and approval
 * detail come only from the last detail load, and the image given with a file is held until its
 * upload returns. Navigation calls go straight to the ViewCallback.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.graphics.Bitmap;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.request.FormRejectStageRequest;
import com.altebex.yiyuntong.request.UploadFileRequest;
import com.altebex.yiyuntong.request.ApproveSubmitApi;
import com.altebex.yiyuntong.request.CurrentSuccessNodeApi;
import com.altebex.yiyuntong.model.ApproveDetailData;
import com.altebex.yiyuntong.model.ApproveNodeData;
import com.altebex.yiyuntong.model.FormRejectStageModel;
import com.altebex.yiyuntong.mvp.contract3.ApproveView;
import com.altebex.yiyuntong.mvp.view.ApproveDetailView;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

/**
 * 审批详情（驳回流程，接受或拒绝等功能）
 */
public class ApproveDetailPresenter implements ResponseListener, ApproveView {
    private ApproveDetailView view;
    private BaseView messageView;
    private ViewCallback repository;
    private UploadFileRequest uploadTask;
    private ApproveSubmitApi approveTask;
    private CurrentSuccessNodeApi detailTask;
    private FormRejectStageRequest rejectStageTask;
    /**
     * Empty until a detail load succeeds, then replaced by the detail's node list, so
     * getApproveNode and getApproveNodeCount reflect only the last load.
     */
    private List<ApproveNodeData> nodes;
    private ApproveDetailData approveDetail;
    /**
     * Bitmap from attachImage, held so onRequestSuccess can hand it back to the view together with
     * the uploaded file's result.
     */
    private Bitmap image;

    public ApproveDetailPresenter(ApproveDetailView view, BaseView messageView, ViewCallback repository) {
        this.view = view;
        this.messageView = messageView;
        this.repository = repository;
        uploadTask = new UploadFileRequest();
        approveTask = new ApproveSubmitApi();
        detailTask = new CurrentSuccessNodeApi();
        nodes = new ArrayList<>();
    }
    /**
     *  上传表单 附件或图片请求
     * */
    @Override
    public void clearApprove() {
        // Posts whatever file attachImage last set; the loading indicator stays until
        // onRequestSuccess or onRequestFailed hides it.
        messageView.showLoading();
        uploadTask.asyncPost(this);
    }
    /**
     * 提交实现审批
     * */
    @Override
    public void showApproveLoading() {
        messageView.showLoading();
        // Sends the approval with the values the setters below have staged on approveTask, so they
        // must be called before this.
        approveTask.asyncPost(this);
    }

    @Override
    public void hideApproveLoading() {
        messageView.showLoading();
        // Loads the approval detail for the doc id and ment id given through setApproveTitle and
        // setNodeIndex.
        detailTask.asyncPost(this);
    }

    @Override
    public void attachImage(File file, Bitmap image) {
        uploadTask.setFile(file);
        this.image = image;
    }

    @Override
    public void submitApprove(String type, String text, String[] users, String department, int requestCode) {
        repository.openChooseSpPersonForDoc(type, text, users, department, requestCode);
    }

    @Override
    public void setSelectedIds(ArrayList<String> ids) {
        repository.openImageViewer(ids);
    }

    @Override
    public ApproveDetailData getApproveDetail() {
        return approveDetail;
    }

    @Override
    public void setComment(String comment) {
        // The comment value is stored on approveTask as its node id; there is no separate comment
        // field on the request.
        approveTask.setNodeId(comment);
    }

    @Override
    public void setNodeIndex(int nodeIndex) {
        // The same index goes to both the submit and the detail request, so both address the same
        // record.
        approveTask.setMentId(nodeIndex);
        detailTask.setMentId(nodeIndex);
    }

    @Override
    public void setApproveTitle(String title) {
        approveTask.setDocId(title);
        detailTask.setDocId(title);
    }

    @Override
    public void removeApproveNode(int submitType) {
        approveTask.setSubmitType(submitType);
    }

    @Override
    public void setApproveStatus(String status) {
        approveTask.setWftId(status);
    }

    @Override
    public void selectApproveNode(int index) {
        approveTask.setSubmitProc(index);
    }

    @Override
    public void setApproveReason(String reason) {
        approveTask.setDynamicUser(reason);
    }

    @Override
    public ApproveNodeData getApproveNode(int index) {
        // Returns null only when no nodes are loaded; once nodes are present, an index outside the
        // list throws from List.get.
        return nodes.size() == 0 ? null : nodes.get(index);
    }

    @Override
    public int getApproveNodeCount() {
        return nodes.size() == 0 ? 0 : nodes.size();
    }

    @Override
    public void setApproveReceiver(String returnType) {
        approveTask.setReturnType(returnType);
    }

    @Override
    public void setApproveDate(String rejectProc) {
        approveTask.setRejectProc(rejectProc);
    }

    @Override
    public void setApproveType(String opinion) {
        approveTask.setOpinion(opinion);
    }

    @Override
    public void setApproveTime(String audioSize) {
        approveTask.setAudioSize(audioSize);
    }

    @Override
    public void setApproveUser(String audioName) {
        approveTask.setAudioName(audioName);
    }

    @Override
    public void setApproveDepartment(String arrayFileId) {
        approveTask.setArrayFileId(arrayFileId);
    }

    @Override
    public void setApproveOwner(String shape) {
        approveTask.setShape(shape);
    }

    @Override
    public void attachFile(File file) {
        approveTask.setFile(file);
    }

    @Override
    public void setApprovePair(String nodeId, String workflowId) {
        messageView.showLoading();
        // The reject-stage request is created on first use and then reused, so each later call
        // overwrites its node and workflow ids before sending a GET.
        if (rejectStageTask == null) {
            rejectStageTask = new FormRejectStageRequest();
        }
        rejectStageTask.setNodeId(nodeId);
        rejectStageTask.setWorkflowId(workflowId);
        rejectStageTask.asyncGet(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        messageView.hideLoading();
        // Requests are told apart by reference; a result from any other request only hides the
        // indicator.
        if (api == uploadTask) {
            view.onImageUploaded(uploadTask.lastResult().toString(), image);
        } else if (api == approveTask) {
            messageView.showToast("处理成功");
            view.onApproveSuccess();
        } else if (api == detailTask) {
            // Keeps the whole detail for getApproveDetail and swaps in its node list before the
            // view redraws.
            approveDetail = detailTask.lastResult();
            nodes = approveDetail.getNodelist();
            view.onApproveNodesLoaded();
        }else  if (api == rejectStageTask) {
            List<FormRejectStageModel> rejectStageModels=rejectStageTask.lastResult();
            view.onRejectStagesLoaded(rejectStageModels);
        }
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        messageView.hideLoading();
        // Every failure, whichever request raised it, reports the approval as finished with true
        // before the toast is chosen.
        view.onApproveFinished(true);
        if (e instanceof ApiException) {
            messageView.showToast(message);
        } else if (e instanceof TimeoutException) {
            messageView.showToast("网络异常，请刷新重试！");
        } else {
            messageView.showToast("请求失败");
        }
    }
}
