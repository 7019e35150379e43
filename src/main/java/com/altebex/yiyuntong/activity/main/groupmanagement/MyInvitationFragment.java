/*
 * Shows invitation records in a vertical RecyclerView with dividers, drawn by MyInvitationAdapter.
 * The list is built in onActivityCreated, and a hint is set on the base fragment's empty view,
 * which the adapter shows when it has no data. showInvitations replaces the whole data set and
 * must not be called before onActivityCreated has created the adapter.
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
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

public class MyInvitationFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private MyInvitationAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Because no parent is passed, the layout params on the root of the XML layout are not
        // applied.
        return inflater.inflate(R.layout.fragment_gm_my_invitation, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView = (RecyclerView) findView(R.id.rv_records);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 0));
        adapter = new MyInvitationAdapter(R.layout.adapter_gm_my_invitation);
        // emptyView comes from BaseFragment and is found in the fragment view here, so its hint is
        // set once before any data arrives.
        adapter.setEmptyView(emptyView);
        TextView tvEmptyHint = emptyView.findViewById(R.id.tv_empty_hint);
        tvEmptyHint.setText("暂无邀请记录");
        recyclerView.setAdapter(adapter);
    }

    public void showInvitations(List<Company> companies) {
        // The passed list becomes the adapter's data, and the view refreshes.
        adapter.setNewData(companies);
    }
}
