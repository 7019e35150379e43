/*
 * Lists the contacts of one company, narrowed by a name filter, as a level in contact selection.
 * setCompany, and optionally setFilter, must be called before onActivityCreated, which builds the
 * adapter and asks the presenter to search by the company's child id and the filter. Results
 * arrive through showSearchResults. In selection mode, tapping a contact adds it to the shared
 * selection if it is not already selected; otherwise the contact goes to the activity navigator.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.annotation.SuppressLint;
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
import com.altebex.yiyuntong.mvp.module.contacts.ContactSearchContract;
import com.altebex.yiyuntong.mvp.presenter.ContactQueryPresenter;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.ContactData;

import java.util.List;

public class SynergyMembersFragment extends LevelFragment implements ContactSearchContract.View2 {

    private Company company;
    /**
     * Empty by default, and passed to the search as it is.
     */
    private String filter = "";
    private RecyclerView recyclerView;
    private ChooseMembersAdapter adapter;
    private ViewCallback helper;
    private ContactSearchContract.Presenter presenter;

    public void setCompany(Company company) {
        this.company = company;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }
    
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_synergy_members, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        helper = new ActivityNavigator(getActivity());
        recyclerView = (RecyclerView) findView(R.id.rv_synergy);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChooseMembersAdapter(R.layout.adapter_choose_member);
        adapter.setSelectable(host.isSelectionMode());
        adapter.setSelectedUserIds(host.getSelectedUserIds());
        adapter.setShowTag(false);
        adapter.setShowCompany(false);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ContactData data = this.adapter.getData().get(position);
            if (host.isSelectionMode()) {
                // Tapping a contact that is already selected does nothing.
                if (!this.adapter.isSelectedUser(data)) {
                    toggleSelection(new MultiItemEntity[]{data});
                    this.adapter.notifyDataSetChanged();
                }
            } else {
                helper.onContactSelected(data);
            }
        });
        recyclerView.setAdapter(adapter);
        // If no company was set, getChildDbcId throws inside this block; the exception is only
        // logged and the list stays empty.
        try{
            presenter = new ContactQueryPresenter<>(this);
            presenter.searchContactsByName(company.getChildDbcId(),filter);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Observed on the view lifecycle. Selection changes made elsewhere re-sync this list's
        // checked state.
        viewModel.getContacts().observe(getViewLifecycleOwner(), this::refreshSelection);
    }
    
    /**
     * Ignores the emitted list and re-syncs the adapter's current rows with the shared selection.
     */
    private void refreshSelection(List<?> models) {
        syncSelectedList(adapter.getData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSearchResults(List<ContactData> contacts) {
        // The rows are marked against the shared selection before the adapter shows them.
        syncSelectedList(contacts);
        adapter.replaceData(contacts);
    }

    @Override
    public String getTitle() {
        // The title is empty until a company is set; the navigator shows this value as the level's
        // name.
        return company != null ? company.getName() : "";
    }
}
