/*
 * Lists the user's past friend-request records and lets each one be resent or deleted. The
 * presenter loads the records and pushes them in through showSynergies. Resend opens the
 * verification screen with that row's request. Delete passes the request id to
 * presenter.loadSynergyPage, and showSynergyCount later removes the row with that id. An EventBus
 * event with code 53 reloads the whole list.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.event.SynergyMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.SynergyApply;
import com.altebex.yiyuntong.model.SynergyBean;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyContract;
import com.altebex.yiyuntong.mvp.presenter.SynergyListPresenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同享好友申请记录列表
 */

public class SynergyContactRecordActivity extends BaseActivity implements SynergyContract.View2 {

    public static final int STATUS_ALL = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_DONE = 2;

    private SynergyContract.Presenter presenter;
    private RecyclerView recyclerView;
    private SynergyContactRecordAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synergy_contact_record);
        showReturnButton();
        setPageTitle("添加记录");
        recyclerView = (RecyclerView) findViewById(R.id.rv_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SynergyContactRecordAdapter(R.layout.adapter_synergy_contact_record);
        adapter.setListener(new SynergyContactRecordAdapter.OperationListener() {
            @Override
            public void onResend(int position) {
                // NO_POSITION comes from a row whose position is no longer known, such as one
                // being removed, so the tap is ignored.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                SynergyApply synergyApply = adapter.getData().get(position).getSynergyApply();
                Intent intent = new Intent(SynergyContactRecordActivity.this, SynergyVerificationInfoActivity.class);
                // The request travels under its simple class name as the extra key, so the
                // receiving screen must read it with that same key.
                intent.putExtra(SynergyApply.class.getSimpleName(), synergyApply);
                startActivity(intent);
            }

            @Override
            public void onDelete(int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                SynergyApply synergyApply = adapter.getData().get(position).getSynergyApply();
                // Rows without a request are not sent to the presenter.
                if (synergyApply != null) {
                    presenter.loadSynergyPage(synergyApply.getId());
                }
            }
        });
        ((TextView) emptyView.findViewById(R.id.tv_empty_hint)).setText("暂无添加记录");
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        presenter = new SynergyListPresenter<>(this);
        presenter.loadSynergies();
    }

    @Override
    public void showSynergies(List<SynergyBean> synergies) {
        // Replaces every row, so a reload also drops rows removed locally.
        adapter.replaceData(synergies);
    }

    @Override
    public void showSynergyCount(int id) {
        // Removes only the first row whose request id matches. Every row is expected to carry a
        // non-null request, since the comparison reads its id.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (id == adapter.getData().get(i).getSynergyApply().getId()) {
                adapter.remove(i);
                break;
            }
        }
    }

    /**
     * Runs on the main thread, so the reload it starts can update the list safely.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synergyEvent(SynergyMessage event) {


        // Events with any other code are ignored.
        if (event.getCode() == 53) {

            presenter.loadSynergies();

        }
    }

}
