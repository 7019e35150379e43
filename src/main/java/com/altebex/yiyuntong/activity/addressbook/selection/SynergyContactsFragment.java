/*
 * Shows the external synergy level of contact selection: contacts loaded by a presenter, plus
 * customer and supplier entries that push a company level. In selection mode, tapping a contact
 * adds it to the shared selection; otherwise the contact is handed to the activity navigator. The
 * list's checked state is synced with the shared selection when results arrive and again whenever
 * the observed contacts change.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.mvp.module.contacts.ContactPickContract;
import com.altebex.yiyuntong.mvp.presenter.SortedContactsPresenter;
import com.altebex.yiyuntong.model.ContactData;

import java.util.List;

/**
 * 外部协同联系人列表.
 */
public class SynergyContactsFragment extends LevelFragment implements View.OnClickListener, ContactPickContract.View2 {

    private ChooseMembersAdapter adapter;
    private RecyclerView recyclerView;
    private ViewCallback helper;
    private ContactPickContract.Presenter presenter;

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_choose_synergy_contacts, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // host is cast to Activity, so the hosting object must be an Activity or this throws
        // ClassCastException.
        helper = new ActivityNavigator((Activity) host);
        findView(R.id.v_my_customer).setOnClickListener(this);
        findView(R.id.v_my_supplier).setOnClickListener(this);
        recyclerView = (RecyclerView) findView(R.id.rv_common_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChooseMembersAdapter(R.layout.adapter_choose_member);
        // Selection settings are taken from the host before any data is loaded.
        adapter.setSelectable(host.isSelectionMode());
        adapter.setSelectedUserIds(host.getSelectedUserIds());
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ContactData data = this.adapter.getData().get(position);
            if (host.isSelectionMode()) {
                // A contact that is already selected is left as is, so tapping it again does not
                // deselect it.
                if (!this.adapter.isSelectedUser(data)) {
                    toggleSelection(new MultiItemEntity[]{data});
                    this.adapter.notifyDataSetChanged();
                }
            } else {
                helper.onContactSelected(data);
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        presenter = new SortedContactsPresenter<>(this);
        // The results come back through showPickedContacts.
        presenter.loadPickContacts();
        // Whenever the shared selection changes, the checked state of the current list is
        // re-synced while this fragment's view exists.
        viewModel.getContacts().observe(getViewLifecycleOwner(), this::refreshSelection);
    }

    /**
     * The emitted list is ignored; the adapter's current rows are re-synced and redrawn.
     */
    private void refreshSelection(List<?> models) {
        syncSelectedList(adapter.getData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPickedContacts(List<ContactData> contacts) {
        // Synced before replaceData so the rows are already marked against the shared selection
        // when first drawn.
        syncSelectedList(contacts);
        adapter.replaceData(contacts);
    }

    @Override
    public void onClick(View v) {
        // The company level always opens in selection mode. synergyType is 1 for customers and 2
        // for suppliers, and it is left unset for any other view.
        Bundle data = new Bundle();
        data.putBoolean("isSelection", true);
        SynergyCompanyFragment companyFragment = new SynergyCompanyFragment();
        if (v.getId() == R.id.v_my_customer) {
            data.putString("synergyType", "1");
        } else if (v.getId() == R.id.v_my_supplier) {
            data.putString("synergyType", "2");
        }
        companyFragment.setArguments(data);
        host.addFragment(companyFragment);
    }

    @Override
    public String getTitle() {
        return "外部协同";
    }
}
