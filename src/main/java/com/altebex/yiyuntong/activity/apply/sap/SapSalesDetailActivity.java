/*
 * Loads one SAP document by ment id and doc id, shows it in two switchable tabs and offers submit,
 * approve, view-flow and interrupt actions. initData registers a finish receiver and posts the
 * detail request. When the request succeeds, bindFragments derives formStatus from the workflow
 * data and the current user and hands formData and that status to a header fragment and a content
 * fragment in one container, and updateButtons sets which extra buttons are visible. The commit
 * button then routes by formStatus. An approver chosen through chooseApprover comes back via
 * onActivityResult into selectedUserIds and selectedMbid, which approveForm sends.
 */
package com.altebex.yiyuntong.activity.apply.sap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.sap.fragment.SapSalesDetailContentFragment;
import com.altebex.yiyuntong.activity.apply.sap.fragment.SapSalesDetailHeaderFragment;
import com.altebex.yiyuntong.activity.apply.sap.model.SapMainDataModel;
import com.altebex.yiyuntong.activity.apply.sap.request.SapFormDataRequest;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ApproveBlackoutRequest;
import com.altebex.yiyuntong.request.ApproveSubmitRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.OkCancelDialog;

import java.util.Arrays;

/**
 * @ClassName: SapSalesDetailActivity
 * @Description: sap单据详情界面
 */
public class SapSalesDetailActivity extends BaseActivity implements View.OnClickListener,
        BaseHttpApi.ResponseListener,OkCancelDialog.OnOkClickListener{

    /**
     * Held so onActivityResult can push the chosen approver back into the header, and null until
     * the detail has loaded.
     */
    private SapSalesDetailHeaderFragment headerFragment;
    private TextView headerTab;
    private TextView contentTab;
    private Button commitButton;
    private Button breakButton;
    private Button traceButton;

    /**
     * Set in bindFragments, and the tab methods fetch it themselves if a tab is tapped before
     * that.
     */
    private FragmentManager fragmentManager;

    /**
     * These tags find the two fragments inside the shared container when the tabs switch.
     */
    public static final String TAG_HEADER = "tag_header";
    public static final String TAG_CONTENT = "tag_content";
    public static final String EXTRA_TITLE = "extra_title";

    private SapMainDataModel formData;//详情DataModel

    private SapFormDataRequest salesDetailRequest;
    private ApproveSubmitRequest saveRequest;

    private String mentId = "";
    private String docId = "";
    private String title;

    //0-提交; 1-审批; 2-查看流程
    private int formStatus;

    /**
     * Set only in the draft branch when the current user is not the creator, and passed on to the
     * header fragment.
     */
    private boolean hideApproveTree = false;

    private String selectedUserIds = "";//审批传递的下一步审批人ids
    /**
     * Filled from the approver picker result under the key "mbid" and sent as the workflow
     * template id on submit.
     */
    private String selectedMbid = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sap_sales_detail);
        initViews();
        initData();
    }

    private void initViews(){
        headerTab = findViewById(R.id.tv_header);
        contentTab = findViewById(R.id.tv_content);
        contentTab.setOnClickListener(this);
        headerTab.setOnClickListener(this);
        commitButton = findViewById(R.id.save_commit_btn);
        breakButton = findViewById(R.id.break_btn);
        traceButton = findViewById(R.id.trace_btn);
        commitButton.setOnClickListener(this);
        breakButton.setOnClickListener(this);
        traceButton.setOnClickListener(this);
    }

    private void initData(){
        showReturnButton();
        readIntent();
        // Registered here and removed in onDestroy, so any sender of this action closes the screen
        // through formFinishReceiver.
        IntentFilter filter = new IntentFilter("com.alteBex.microSalary.formFinish");
        registerReceiver(formFinishReceiver, filter);

        showLoading2();
        loadDetail();
    }

    private void readIntent(){
        // The search screen sends exactly these lowercase keys "mentid" and "docid".
        mentId = getIntent().getStringExtra("mentid");
        docId = getIntent().getStringExtra("docid");
        title = getIntent().getStringExtra(EXTRA_TITLE);
        setPageTitle(title);
    }

    private void loadDetail(){
        salesDetailRequest = new SapFormDataRequest(mentId);
        salesDetailRequest.setDocId(docId);
        salesDetailRequest.asyncPost(this);
    }

    private void bindFragments(){
        // The draft branch covers three cases: no workflow yet (eid empty or "0"), or node "1"
        // created by the current user, compared ignoring case. For example, eid "0" with creator
        // "ABC" and user "abc" gives status 0 with the button shown, while user "xyz" still gives
        // status 0 but hides the button and flags the approve tree as hidden.
        if (TextUtils.isEmpty(formData.getWfData().getWfEid())
                || formData.getWfData().getWfEid().equals("0")
                || (formData.getWfData()
                .getNodeid().equals("1") && formData.getFormData()
                .getCreateUser().toLowerCase().equals(UserSession.getInstance().getUserData()
                        .getUserid().toLowerCase()))) {// 移动端起草节点
            formStatus = 0;
            commitButton.setText("提交");
            if (!formData.getFormData().getCreateUser().equalsIgnoreCase(UserSession.getInstance().getUserData().getUserid())){
                commitButton.setVisibility(View.GONE);
                hideApproveTree = true;
            }
        }else if (formData.getFormData().getStatus().equals("E")
                && Arrays.asList(formData.getWfData().getNoApprovalUserids().toLowerCase().split(",")).contains(UserSession.getInstance().getUserData().getUserid().toLowerCase())) {
            // Approval mode requires status "E" and the current user id being,
            // case-insensitively, one of the comma-separated pending approver ids.
            formStatus = 1;
            commitButton.setText("审批");
        }else {
            // A user who is neither the drafter nor a pending approver can only view the flow.
            formStatus = 2;
            commitButton.setText("查看流程");
        }
        // Both fragments share R.id.fl_content, and the header starts shown while the content
        // starts hidden.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        headerFragment = new SapSalesDetailHeaderFragment();
        Bundle headerArgs = new Bundle();
        headerArgs.putSerializable("extra_data", formData);
        headerArgs.putInt("extra_form_status", formStatus);
        headerArgs.putBoolean("extra_is_hide_approve_tree", hideApproveTree);
        headerFragment.setArguments(headerArgs);

        SapSalesDetailContentFragment contentFragment = new SapSalesDetailContentFragment();
        Bundle contentArgs = new Bundle();
        contentArgs.putSerializable("extra_data", formData);
        contentFragment.setArguments(contentArgs);

        ft.add(R.id.fl_content, headerFragment, TAG_HEADER);
        ft.add(R.id.fl_content, contentFragment, TAG_CONTENT);
        ft.hide(contentFragment).show(headerFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_header){
            showHeaderTab();
        }else if (v.getId() == R.id.tv_content){
            showContentTab();
        }else if (v.getId() == R.id.break_btn){//中断
            showBreakDialog();
        }else if (v.getId() == R.id.trace_btn){//查看流程
            openTrace();
        }else if (v.getId() == R.id.save_commit_btn){//提交
            onCommitClick();
        }
    }

    /**
     * Status 0 submits directly, status 1 opens the workflow screen in approval mode (1, true),
     * and status 2 opens the read-only view the same way as the trace button. mentId must parse as
     * an int.
     */
    private void onCommitClick(){
        if (formStatus == 0){
            approveForm();
        }else if (formStatus == 1){
            navigator.openWorkflow(Integer.parseInt(mentId), docId,formData.getWfData(), 1, true);//审批
        }else {
            openTrace();
        }
    }

    /**
     * Submits the draft into the workflow. With receive type "3" no dynamic approvers are sent;
     * otherwise the ids chosen through chooseApprover are sent, and they stay "" if none were
     * picked.
     */
    private void approveForm(){
        saveRequest = new ApproveSubmitRequest();
        saveRequest.setDocId(docId);
        saveRequest.setMentId(mentId);
        if (formData.getWfData().getReceiveType().equals("3")){
            saveRequest.setDynamicUser("");
        } else {
            saveRequest.setDynamicUser(selectedUserIds);
        }
        saveRequest.setWftId(selectedMbid);
        saveRequest.setRejectProc("");
        showLoading2();
        // On success a list-refresh broadcast goes out before the host is finished, so list
        // screens can reload.
        saveRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> baseHttpApi) {
                hideLoading2();
                Intent intent = new Intent("com.alteBex.microSalary.updateFormsList");//刷新单据列表
                sendBroadcast(intent);
                showToast("操作成功");
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String errorInfo) {
                hideLoading2();
                e.printStackTrace();
                showToast(errorInfo);
            }
        });
    }

    private void openTrace(){
        navigator.openWorkflow(Integer.parseInt(mentId), docId,formData.getWfData(),  2, false);//查看流程
    }

    /**
     * 展示 中断 提示框
     */
    private void showBreakDialog(){
        // This activity is the OK listener, so confirming runs onOKClicked.
        OkCancelDialog dialog = new OkCancelDialog(this);
        dialog.setMessage("确认中断？");
        dialog.setOkListener(this);
        dialog.show();
    }

    /**
     * 基本信息Tab
     */
    private void showHeaderTab(){
        // If the tab is tapped before the detail loads, both lookups return null and the empty
        // transaction changes nothing.
        if (fragmentManager == null){
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();

        Fragment contentFragment = fragmentManager.findFragmentByTag(TAG_CONTENT);
        Fragment headerFragment = fragmentManager.findFragmentByTag(TAG_HEADER);
        // The isAdded checks keep hide and show away from fragments that are not attached.
        if (contentFragment != null && contentFragment.isAdded()) {
            ft.hide(contentFragment);
        }
        if (headerFragment != null && headerFragment.isAdded()) {
            ft.show(headerFragment);
        }
        ft.commit();
        headerTab.setBackgroundResource(R.drawable.tab_left_round_blue_stroke_shape);
        headerTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        contentTab.setBackgroundColor(Color.TRANSPARENT);
        contentTab.setTextColor(ContextCompat.getColor(this, R.color.blue_3BBBED));
    }

    /**
     * 销售明细Tab
     */
    private void showContentTab(){
        // Works like showHeaderTab with the two fragments and the two tabs swapped.
        if (fragmentManager == null){
            fragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment contentFragment = fragmentManager.findFragmentByTag(TAG_CONTENT);
        Fragment headerFragment = fragmentManager.findFragmentByTag(TAG_HEADER);
        if (headerFragment != null && headerFragment.isAdded()) {
            ft.hide(headerFragment);
        }
        if (contentFragment != null && contentFragment.isAdded()) {
            ft.show(contentFragment);
        }
        ft.commit();

        contentTab.setBackgroundResource(R.drawable.tab_right_round_blue_stroke_shape);
        contentTab.setTextColor(ContextCompat.getColor(this, R.color.white));
        headerTab.setBackgroundColor(Color.TRANSPARENT);
        headerTab.setTextColor(ContextCompat.getColor(this, R.color.blue_3BBBED));
    }

    /**
     *  根据界面判断 流程中断、查看流程按钮展示
     */
    private void updateButtons(){
        // Both checks tolerate a null formData and hide the buttons in that case. The break button
        // follows the server's isCanBreak flag, and the trace button appears only for receive type
        // "3".
        if (formData != null && formData.getWfData()
                .isCanBreak()) {
            breakButton.setVisibility(View.VISIBLE);
        } else {
            breakButton.setVisibility(View.GONE);
        }
        if (formData != null && "3".equals(formData.getWfData()
                .getReceiveType())) {
            traceButton.setVisibility(View.VISIBLE);
        } else {
            traceButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOKClicked() {
        // Sends the interrupt for this document, and mentId must parse as an int. On success the
        // lists are told to refresh and this screen finishes; on failure the screen stays open.
        ApproveBlackoutRequest blackoutRequest = new ApproveBlackoutRequest();
        blackoutRequest.setDocId(docId);
        blackoutRequest.setMentId(Integer.parseInt(mentId));
        showLoading2();
        blackoutRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> baseHttpApi) {
                hideLoading2();
                showToast("中断成功");
                Intent intent = new Intent("com.alteBex.microSalary.updateFormsList");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onRequestFailed(Exception e, String errorInfo) {
                hideLoading2();
                e.printStackTrace();
                showToast("中断失败");
            }
        });
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> baseHttpApi) {
        // Only the detail request is handled here, and callbacks from any other request are
        // ignored. formData must be set first because bindFragments and updateButtons both read
        // it.
        if (salesDetailRequest == baseHttpApi){
            hideLoading2();
            formData = salesDetailRequest.lastResult();
            bindFragments();//自动设置按钮相关信息
            updateButtons();
        }
    }

    @Override
    public void onRequestFailed(Exception e, String errorInfo) {
        // Loading is hidden on every failure, whichever request reported it.
        if (e instanceof ApiException) {
            showToast(((ApiException) e).getMessage());
        } else {
            showToast("请求失败");
        }
        hideLoading2();
    }

    /**
     * Public so code outside this class can set the approver ids that approveForm sends.
     */
    public void setSelectedUserIds(String selectedUserIds) {
        this.selectedUserIds = selectedUserIds;
    }

    public void setSelectedMbid(String selectedMbid){
        this.selectedMbid = selectedMbid;
    }

    /**
     * Opens the approver picker with request code 17 and preselects the current comma-separated
     * ids, so "u1,u2" becomes {"u1","u2"}; an empty selection passes an empty array. The result
     * arrives in onActivityResult.
     */
    public void chooseApprover(){
        if (!TextUtils.isEmpty(selectedUserIds)) {
            navigator.openChooseSpPersonForMent("ChooseSP",
                    selectedUserIds.split(","), formData.getFormData().getMentid(), 17);//选择审批人
        } else {
            navigator.openChooseSpPersonForMent("ChooseSP",
                    new String[0], formData.getFormData().getMentid(), 17);//选择审批人
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the previous selection untouched.
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        // 17 is the code chooseApprover uses. The new ids, template id and display name replace
        // the old ones and are pushed back into the header fragment.
        if(requestCode == 17) {
            //选择审批人
            selectedUserIds = data.getStringExtra("selected");
            selectedMbid = data.getStringExtra("mbid");
            String SPName = data.getStringExtra("personname");
            headerFragment.restoreApproveState(selectedUserIds,selectedMbid,SPName);
        }
    }

    private BroadcastReceiver formFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action closes the screen through the navigator.
            if (intent.getAction().equals("com.alteBex.microSalary.formFinish")){
                navigator.finishHost();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        unregisterReceiver(formFinishReceiver);
    }

}
