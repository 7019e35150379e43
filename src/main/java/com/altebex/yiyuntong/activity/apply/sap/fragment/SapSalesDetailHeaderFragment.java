/*
 * Shows the header of an SAP sales record and lets the user see or edit the approvers for the next
 * step. onActivityCreated reads the model, form status and hide flag from arguments, binds the
 * main form to a list, then decides which approval controls appear. Approver ids are held twice:
 * userIds backs the grid, and approvalUserIds is the comma-joined string passed to
 * SapSalesDetailActivity after each change. The host must be a SapSalesDetailActivity, because
 * taps call back into it, and restoreApproveState rebuilds the controls from the ids, member id
 * and name it is given.
 */
package com.altebex.yiyuntong.activity.apply.sap.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.sap.SapSalesDetailActivity;
import com.altebex.yiyuntong.activity.apply.sap.adapter.SapMainFormAdapter;
import com.altebex.yiyuntong.activity.apply.sap.model.SapMainDataModel;
import com.altebex.yiyuntong.adapter.ApproverAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SapSalesDetailHeaderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String extraDataKey = "extra_data";
    public static final String extraFormStatusKey = "extra_form_status";
    public static final String extraHideApproveTreeKey = "extra_is_hide_approve_tree";
    private SapMainDataModel mainData;
    private int formStatus;
    private ListView listView;
    private SapMainFormAdapter approveTreeAdapter;
    private GridView approveUserGrid;
    /**
     * Comma-joined approver ids without the "-1" add entry, kept in step with userIds and handed
     * to the activity.
     */
    private String approvalUserIds = "";
    private ApproverAdapter userGridAdapter;
    /**
     * Ids shown in the approver grid; a "-1" in the last slot marks the tile for adding more
     * approvers.
     */
    private List<String> userIds = new ArrayList<>();
    /**
     * Member id of a chosen approval member; reset to empty when the grid runs out of ids.
     */
    private String selectedUser = "";
    private boolean hideApproveTree = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sap_sales_detail_header_layout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.readArguments();
        this.initViews();
        this.loadApproveState();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        mainData = (SapMainDataModel) bundle.getSerializable(SapSalesDetailHeaderFragment.extraDataKey);
        formStatus = bundle.getInt(SapSalesDetailHeaderFragment.extraFormStatusKey);
        hideApproveTree = bundle.getBoolean(SapSalesDetailHeaderFragment.extraHideApproveTreeKey, false);
    }

    private void initViews() {
        listView = this.findView(R.id.list_view);
        approveUserGrid = this.findView(R.id.approve_user_grid);

        approveUserGrid.setOnItemClickListener(this);
        this.findView(R.id.approve_tree_btn).setOnClickListener(this);
    }

    private void initAdapter() {
        this.approveTreeAdapter = new SapMainFormAdapter(this.getActivity(), mainData, listView);
        this.listView.setAdapter(this.approveTreeAdapter);
    }


    private void loadApproveState() {
        this.initAdapter();
        // Approver controls appear only while formStatus is 0 and the workflow receive type is not
        // "3"; in every other case the label and button are hidden.
        if (this.formStatus == 0 && !"3".equals(this.mainData.getWfData().getReceiveType())) {
            this.findView(R.id.approve_label).setVisibility(View.VISIBLE);
            this.findView(R.id.approve_tree_btn).setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(this.mainData.getWfData().getNoApprovalUserids())) {
                this.findView(R.id.select_user_btn).setVisibility(View.VISIBLE);
            } else {
                this.findView(R.id.select_user_btn).setVisibility(View.GONE);
                this.approveUserGrid.setVisibility(View.VISIBLE);
                // Preset ids come from the workflow data, e.g. "u1,u2" fills the grid with two
                // tiles and no add entry; String.split drops trailing empty pieces, so "u1,"
                // yields one tile.
                this.approvalUserIds = mainData.getWfData().getNoApprovalUserids();
                String [] ids = this.approvalUserIds.split(",");
                this.userIds.addAll(Arrays.asList(ids));
                this.userGridAdapter = new ApproverAdapter(this.getActivity(), this.userIds);
                this.approveUserGrid.setAdapter(this.userGridAdapter);

                ((SapSalesDetailActivity) this.getActivity()).setSelectedUserIds(this.approvalUserIds);
            }
        }else {
            this.hideApproveViews();
        }

        // Checked after the status branch so the hide flag wins even when the approver controls
        // were just shown.
        if (this.hideApproveTree) {
            this.hideApproveViews();
        }
    }

    public void hideApproveViews() {
        this.findView(R.id.approve_label).setVisibility(View.GONE);
        this.findView(R.id.approve_tree_btn).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.approve_tree_btn) {
            ((SapSalesDetailActivity) this.getActivity()).chooseApprover();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // "-1" is the entry for adding further approvers
        if(this.userIds.get(position).equals("-1")){
            ((SapSalesDetailActivity) this.getActivity()).chooseApprover();
        }else {
            this.userIds.remove(position);
            this.approvalUserIds = "";
            // Worked example: ["a","b","-1"] and a tap on "a" leaves ["b","-1"]; the add entry is
            // present, realCount is 1 and approvalUserIds becomes "b". Tapping "b" next leaves
            // ["-1"] with realCount 0.
            boolean hasAddEntry = !this.userIds.isEmpty() && "-1".equals(this.userIds.get(this.userIds.size() - 1));
            int realCount = hasAddEntry ? this.userIds.size() - 1 : this.userIds.size();
            // join all ids except a trailing add entry
            for(int i = 0;i < realCount;i ++){
                this.approvalUserIds += this.userIds.get(i);
                if(i != realCount - 1){
                    this.approvalUserIds += ",";
                }
            }
            // With no real ids left, the list is emptied and the default flow below takes over.
            if(realCount == 0){
                this.userIds.clear();
            }
            this.userGridAdapter.notifyDataSetChanged();
            // An empty grid switches back to the single select button, labelled "默认流程" (default
            // flow), and clears the chosen member in the activity.
            if(this.userIds.size() == 0){
                this.findView(R.id.select_user_btn).setVisibility(View.VISIBLE);
                this.findView(R.id.approve_user_grid).setVisibility(View.GONE);

                this.selectedUser = "";
                ((SapSalesDetailActivity) this.getActivity()).setSelectedMbid(this.selectedUser);
                this.setTextById(R.id.user_name, "默认流程");
            }

            ((SapSalesDetailActivity) this.getActivity()).setSelectedUserIds(this.approvalUserIds);
        }
    }

    public void restoreApproveState(String userIds, String memberId, String memberName) {
        approvalUserIds = userIds;
        selectedUser = memberId;
        // Does nothing when the ids, member id and name are all empty. A chosen member takes
        // priority: its name is shown on the select button and the grid is hidden.
        if (!TextUtils.isEmpty(userIds) || !"".equals(selectedUser) || !"".equals(memberName)) {
            if (!TextUtils.isEmpty(selectedUser)) {
                findView(R.id.select_user_btn).setVisibility(View.VISIBLE);
                findView(R.id.approve_user_grid).setVisibility(View.GONE);
                setTextById(R.id.user_name, memberName);
            } else {
                // Otherwise the grid is rebuilt from the id string with a trailing "-1" add entry,
                // e.g. "a,b" gives ["a","b","-1"].
                String[] ids = approvalUserIds.split(",");
                this.userIds.clear();
                this.userIds.addAll(Arrays.asList(ids));
                this.userIds.add("-1");
                findView(R.id.select_user_btn).setVisibility(View.GONE);
                findView(R.id.approve_user_grid).setVisibility(View.VISIBLE);
                userGridAdapter = new ApproverAdapter(this.getActivity(), this.userIds);
                approveUserGrid.setAdapter(userGridAdapter);
            }
        }
    }
}
