/*
 * Base activity for the new CRM screens. In onCreate it reads showType from the launching intent.
 * If either cached flow list in UserSession is missing or empty, it fetches the sales-order and
 * service-order step lists in parallel under a loading dialog. It also builds a confirm dialog
 * with title and button texts set. dispatchShowType is not called here: once a subclass calls it,
 * it runs the owner or non-owner callback, records isNotOwner, then runs the hook matching
 * showType 1 to 4.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.model.crm_new.SalesOrderStep;
import com.altebex.yiyuntong.model.crm_new.ServiceOrderStep;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.util.List;

import org.json.JSONObject;

public abstract class BaseCRMActivity extends BaseTakePhotoActivity {

    /**
     * Comes from the intent extra "showType", which defaults to 0. Only 1 to 4 reach a hook in
     * dispatchShowType, so 0 or any other value runs none.
     */
    protected int showType;
    /**
     * Stays false until dispatchShowType runs.
     */
    protected boolean isNotOwner =false;
    /**
     * Message and listener are left for subclasses to set before showing it.
     */
    protected OkCancelDialog confirmDialog;

    /**
     * 权限相关
     */
    protected abstract void onNotOwner();
    protected void onOwner() {
    }

    /**
     * 根据当前登录用户是否为数据所有者以及showType分发回调
     */
    protected void dispatchShowType() {
        // The ownership check runs before the showType switch, so each hook can already read
        // isNotOwner. For example, with userid "A" and login id "B" and showType 2, isNotOwner
        // becomes true, onNotOwner runs, then onShowTypeTwo. getUserid() must not return null,
        // since equals is called on it.
        if (!UserSession.getInstance().getUserData().getUserid()
                .equals(UserSession.getInstance().getLoginUserId())) {
            isNotOwner = true;
            onNotOwner();
        } else {
            isNotOwner = false;
            onOwner();
        }

        // No default branch, so an unmatched showType runs no hook.
        switch (showType) {
            case 1:
                onShowTypeOne();
                break;
            case 2:
                onShowTypeTwo();
                break;
            case 3:
                onShowTypeThree();
                break;
            case 4:
                onShowTypeFour();
                break;
        }
    }

    protected void onShowTypeOne(){

    }

    protected void onShowTypeTwo(){

    }

    protected void onShowTypeThree(){

    }

    protected void onShowTypeFour(){

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showType = getIntent().getIntExtra("showType",0);
        // Fetches only when either list is null or empty. Otherwise the lists cached in
        // UserSession by an earlier screen are reused.
        if (!hasFlowSteps()){
            loadFlowSteps();
        }
        confirmDialog = new OkCancelDialog(this);
        confirmDialog.setTitle("提示");
        confirmDialog.setOkText("确定");
        confirmDialog.setCancelText("取消");
    }

    /**
     * 销售订单和服务订单的流程是否都已加载
     */
    private boolean hasFlowSteps() {
        List<SalesOrderStep> salesOrderFlow = UserSession.getInstance().getCrmData().getSalesOrderFlow();
        List<ServiceOrderStep> serviceOrderFlow = UserSession.getInstance().getCrmData().getServiceOrderFlow();
        if (null != salesOrderFlow && null != serviceOrderFlow) {
            return salesOrderFlow.size() != 0 && serviceOrderFlow.size() != 0;
        }
        return false;
    }

    /**
     * Counts how many of the two flow requests have answered. It is reset to 0 at the start of
     * each load.
     */
    private int flowAnswers;

    /**
     * 加载销售订单和服务订单的流程
     */
    private void loadFlowSteps() {
        showLoading2();
        // Both requests run in parallel. Each success stores only its own list, and the loading
        // dialog is dismissed once both requests have answered, also when a list is empty.
        flowAnswers = 0;
        new CrmApiBase("/orderProcess/order-process") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                // Parses the "data" field of the response as a JSON array of SalesOrderStep.
                return JsonHelper.fromJsonArray(json.getString("data"), SalesOrderStep[].class);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The cast matches the value returned by parseJson above.
                UserSession.getInstance().getCrmData().setSalesOrderFlow((List<SalesOrderStep>) api.lastResult());
                // Only the second of the two answers dismisses the loading dialog.
                if (++flowAnswers == 2) {
                    hideLoading2();
                }
            }

            // A failed sales-flow request hides the loading dialog at once and does not increase
            // flowAnswers. The stored sales list is left unchanged.
            @Override
            public void onRequestFailed(Exception e, String msg) {
                hideLoading2();
            }
        });
        new CrmApiBase("/orderProcess/order-service-process") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJsonArray(json.getString("data"), ServiceOrderStep[].class);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                UserSession.getInstance().getCrmData().setServiceOrderFlow((List<ServiceOrderStep>) api.lastResult());
                if (++flowAnswers == 2) {
                    hideLoading2();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                // A failed service-flow request counts as an answer, and the stored service list
                // is left unchanged.
                if (++flowAnswers == 2) {
                    hideLoading2();
                }
            }
        });
    }

    /**
     * 跳转新界面
     */
    public void openPage(Class<?> clazz) {
        // Starts the page with no extras and without asking for a result.
        Intent intent = new Intent(BaseCRMActivity.this, clazz);
        startActivity(intent);
    }
}
