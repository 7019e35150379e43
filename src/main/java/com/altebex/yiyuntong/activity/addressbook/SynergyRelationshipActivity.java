/*
 * Lists incoming collaboration relationship applications. Tapping the operate control of a pending
 * one opens SynergyRlatOperationActivity, which receives the SynergyBean as a serializable extra
 * keyed by the class's simple name. The presenter loads the list on creation and again when an
 * EventBus message with code 51 or 52 arrives. Each result replaces the adapter data.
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
import com.altebex.yiyuntong.model.SynergyBean;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyListContract;
import com.altebex.yiyuntong.mvp.presenter.ItemListPresenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 协同关系申请通知
 */
public class SynergyRelationshipActivity extends BaseActivity implements SynergyListContract.View2 {

    private SynergyListContract.Presenter presenter;
    private RecyclerView recyclerView;
    private SynergyRelationshipAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synergy_relationship);

        showReturnButton();
        setPageTitle("协同关系申请通知");

        recyclerView = findViewById(R.id.rv_synergy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SynergyRelationshipAdapter(R.layout.adapter_synergy_relationship);
        // Only pending rows show the operate view, so only pending applications reach
        // openOperation.
        adapter.setListener(synergy -> openOperation(synergy));
        // emptyView comes from BaseActivity. Its hint is set before the view is attached to the
        // adapter.
        TextView hint = emptyView.findViewById(R.id.tv_empty_hint);
        hint.setText("暂无申请记录");
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        presenter = new ItemListPresenter<>(this);
        presenter.loadSynergyList();
    }

    private void openOperation(SynergyBean synergy) {
        Intent i = new Intent(this, SynergyRlatOperationActivity.class);
        // The key must match what SynergyRlatOperationActivity reads: the simple class name of
        // SynergyBean.
        i.putExtra(SynergyBean.class.getSimpleName(), synergy);
        startActivity(i);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synergyEvent(SynergyMessage resultMessage) {
        int code = resultMessage.getCode();
        // Codes other than 51 and 52 are ignored.
        switch (code) {
            case 51:
            case 52:
                presenter.loadSynergyList();
                break;
        }
    }

    @Override
    public void showSynergyList(List<SynergyBean> items) {
        adapter.replaceData(items);
    }
}
