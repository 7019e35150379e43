/*
 * Shows the invitations other companies sent to this one, split into pending entries with agree
 * and reject actions and all other entries in a second list. It borrows the presenter from the
 * host InviteRecordActivity, which pushes data in through showInvitations. Agree goes straight to
 * the presenter; reject goes only after confirmation in a reused dialog. Which sections are
 * visible depends on which of the two lists has entries.
 */
package com.altebex.yiyuntong.activity.main.groupmanagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.mvp.module.contacts.InviteContract;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请我的
 */
public class InviteMeFragment extends BaseFragment {
    private RecyclerView toAuditRecycler;
    private RecyclerView invitationRecycler;
    private View toAuditView;
    private TextView otherHintView;
    private View otherView;
    private ToAuditRecordsAdapter toAuditAdapter;
    private MyInvitationAdapter invitationAdapter;
    /**
     * The host must be InviteRecordActivity; the cast in onActivityCreated throws for any other
     * activity.
     */
    private InviteRecordActivity recordActivity;
    private InviteContract.Presenter presenter;

    private OkCancelDialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so layout attributes on the root element are not applied.
        return inflater.inflate(R.layout.fragment_gm_invite_me, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recordActivity = (InviteRecordActivity) getActivity();
        // The host's onCreate has finished by now, so its presenter field is already set; the
        // agree and reject calls share it.
        presenter = recordActivity.presenter;
        toAuditView = findView(R.id.v_to_audit);
        otherView = findView(R.id.v_other);
        otherHintView = (TextView) findView(R.id.tv_other);
        toAuditRecycler = (RecyclerView) findView(R.id.rv_records_to_audit);
        toAuditRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        toAuditRecycler.addItemDecoration(new RecycleViewDivider(this.getContext(), 0));
        toAuditAdapter = new ToAuditRecordsAdapter(R.layout.adapter_gm_toaudit_records);
        toAuditAdapter.setListener(new ToAuditRecordsAdapter.OnAuditClickListener() {
            @Override
            public void onAgree(Company company) {
                // Agreeing sends at once, without a dialog.
                presenter.sendInvitation(company);
            }

            @Override
            public void onReject(Company company) {
                // The dialog is created once and reused, so its texts and listener are reset on
                // every reject.
                if (dialog == null) {
                    dialog = new OkCancelDialog(getContext());
                }
                dialog.setTitle("提示");
                dialog.setOkText("确定");
                dialog.setCancelText("取消");
                // This second setTitle replaces the first, so only 确定拒绝？ shows.
                dialog.setTitle("确定拒绝？");
                dialog.setMessage(String.format("%s邀请入集团", company.getName()));
                dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
                    @Override
                    public void onOk() {
                        // Only OK cancels the invitation; the cancel callback does nothing.
                        presenter.cancelInvitation(company);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show();
            }
        });
        toAuditRecycler.setAdapter(toAuditAdapter);

        invitationRecycler = (RecyclerView) findView(R.id.rv_records_other);
        invitationRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        invitationRecycler.addItemDecoration(new RecycleViewDivider(this.getContext(), 0));
        invitationAdapter = new MyInvitationAdapter(R.layout.adapter_gm_my_invitation);
        // Only the non-pending list has an empty view; its hint text is set right after.
        invitationAdapter.setEmptyView(emptyView);
        ((TextView) emptyView.findViewById(R.id.tv_empty_hint)).setText("暂无邀请记录");
        invitationRecycler.setAdapter(invitationAdapter);
    }

    /**
     * Called by the host. The views are found in onActivityCreated, so this must come after it,
     * and a null list would throw in the loop.
     */
    public void showInvitations(List<Company> invitations) {
        List<Company> toAudits = new ArrayList<>();
        List<Company> others = new ArrayList<>();
        for (Company company : invitations) {
            // State 0 marks a pending entry; every other state value lands in the second list.
            if (company.getState() == 0) {
                toAudits.add(company);
            } else {
                others.add(company);
            }
        }
        // The hint is shown by default and hidden only in the final case.
        otherHintView.setVisibility(View.VISIBLE);
        // With 2 pending and 0 others, only the pending section shows; with 0 pending and 3
        // others, only the other section shows.
        if (toAudits.size() > 0 && others.size() > 0) {
            toAuditView.setVisibility(View.VISIBLE);
            otherView.setVisibility(View.VISIBLE);
        } else if(toAudits.size() > 0) {
            toAuditView.setVisibility(View.VISIBLE);
            otherView.setVisibility(View.GONE);
        } else if (others.size() > 0) {
            toAuditView.setVisibility(View.GONE);
            otherView.setVisibility(View.VISIBLE);
        } else {
            // With both lists empty, the other section stays visible so its empty view with 暂无邀请记录
            // appears, while the hint and the pending section are hidden.
            otherView.setVisibility(View.VISIBLE);
            otherHintView.setVisibility(View.GONE);
            toAuditView.setVisibility(View.GONE);
        }
        // Both adapters are refilled even when empty, so rows left from an earlier load disappear.
        toAuditAdapter.setNewData(toAudits);
        invitationAdapter.setNewData(others);
    }
}
