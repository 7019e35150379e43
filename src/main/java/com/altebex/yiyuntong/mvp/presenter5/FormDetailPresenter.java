/*
 * Loads and shows one form's detail and sends its approval. setValue and setFormIndex give the
 * same doc id and ment id to both requests. clearForm posts the detail request, and reloadForm
 * posts the approval request. The adapter-style getters read fields, child rows and images from
 * the last loaded FormDetailData, returning zero or null while the part they need is absent. A
 * loaded detail whose workflow receive type is "3" also makes the view reset its approve state
 * with true.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.request.FormDetailRequest;
import com.altebex.yiyuntong.request.ApproveBlackoutRequest;
import com.altebex.yiyuntong.model.FormDetailData;
import com.altebex.yiyuntong.model.GPSFormImageData;
import com.altebex.yiyuntong.mvp.contract3.FormView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.FormDetailView;

import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * 处理表单详情展示界面的逻辑，
 * 如点开某个待办事宜时，表单详情的获取和展示
 */
public class FormDetailPresenter implements ResponseListener, FormView {
    private FormDetailView view;
    private BaseView messageView;
    private ViewCallback repository;
    private FormDetailRequest detailTask;
    private ApproveBlackoutRequest childTask;
    private FormDetailData formDetail;

    public FormDetailPresenter(FormDetailView view, BaseView messageView, ViewCallback repository) {
        this.view = view;
        this.messageView = messageView;
        this.repository = repository;
        detailTask = new FormDetailRequest();
        childTask = new ApproveBlackoutRequest();
        // Starts as an empty object, so the getters can be called before any load without
        // formDetail itself being null.
        formDetail = new FormDetailData();
    }

    @Override
    public void clearForm() {
        messageView.showLoading();
        detailTask.asyncPost(this);
    }

    @Override
    public void reloadForm() {
        messageView.showLoading();
        childTask.asyncPost(this);
    }

    @Override
    public void setValue(String value) {
        detailTask.setDocId(value);
        childTask.setDocId(value);
    }

    @Override
    public void setFormIndex(int index) {
        detailTask.setMentId(index);
        childTask.setMentId(index);
    }

    @Override
    public int getFieldCount() {
        // The field count is the length of the master key array, which keeps it in step with
        // getLabel and getValue, since both index that same array.
        return formDetail.getFormDetail() == null ? 0 : formDetail.getFormDetail().getMasterKeys().length;
    }

    @Override
    public FormDetailData getFormDetail() {
        return formDetail;
    }

    @Override
    public String getLabel(int position) {
        // Returns the master map's value for the key at this position, or null when the map is
        // absent; with keys [a, b], position 1 gives master.get(b).
        return formDetail.getFormDetail().getMaster() == null ?
                null : formDetail.getFormDetail().getMaster().get(formDetail.getFormDetail().getMasterKeys()[position]);
    }

    @Override
    public String getValue(int position) {
        // Returns the key itself at this position, so a row pairs this key with the value getLabel
        // looks up for it.
        return formDetail.getFormDetail() == null ?
                null : formDetail.getFormDetail().getMasterKeys()[position];
    }

    @Override
    public int getFormCount() {
        return formDetail.getChildList() == null ? 0 : formDetail.getChildList().size();
    }

    @Override
    public Map<String, Object> getFormData(int index) {
        return formDetail.getChildList() == null ?
                null : formDetail.getChildList().get(index);
    }

    @Override
    public String getText(int index) {
        return formDetail.getChildArray() == null ? null : formDetail.getChildArray().get(index);
    }

    @Override
    public int getImageCount() {
        return formDetail.getFormDetail() == null ? 0 : formDetail.getFormDetail().getImages().size();
    }

    @Override
    public GPSFormImageData getImage(int index) {
        return formDetail.getFormDetail() == null ?
                null : formDetail.getFormDetail().getImages().get(index);
    }

    @Override
    public void setValueAt(int index, String value) {
        repository.openFormApproveTree(index, value);
    }

    /**
     * 请求成功后刷新界面
     */
    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        messageView.hideLoading();
        if (api == detailTask) {
        //得到当前表单的详情
            formDetail = detailTask.lastResult();

        //接受者类型为3时，选择下一节点的按钮不可用
            if(formDetail.getWf().getReceiveType().equals("3")){
                view.resetApproveState(true);

            }
            // Only the true case is sent; for any other receive type the view keeps whatever
            // approve state it had.
            view.updateView();
        } else if (api == childTask) {
            // A successful approval only notifies the view; the stored form detail is not reloaded
            // here.
            view.onFormApproved();
        }
    }

        @Override
        public void onRequestFailed (Exception e, String message){
            messageView.hideLoading();
            if (e instanceof ApiException) {
                messageView.showToast(message);
            } else if (e instanceof TimeoutException) {
                messageView.showToast("网络异常，请刷新重试！");
            } else {
                messageView.showToast("请求失败");
            }
        }
}
