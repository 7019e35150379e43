/*
 * Builds the top level of the member picker. It shows a list of sub-corporations, a list of recent
 * contacts and groups, and entry rows that push deeper pickers onto the host. A
 * RecentContactPresenter fills both lists through showCompanies and showCompanyItems. Tapping a
 * sub-corporation, the organisation row or a department inside a pushed level creates a
 * DepartmentFragment that is wired back to this fragment, and passes it to host.addFragment. Taps
 * on recent items go to toggleSelection. Every change of the viewModel contacts list re-marks this
 * fragment's rows through syncSelectedList.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.addressbook.DepartmentFragment;
import com.altebex.yiyuntong.activity.addressbook.GroupFragment;
import com.altebex.yiyuntong.adapter.SubCorporationAdapter;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.module.contacts.CompanyContract;
import com.altebex.yiyuntong.mvp.presenter.RecentContactPresenter;
import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

/**
 * Extends LevelFragment so it can supply a title for its level. It implements the
 * DepartmentFragment callbacks because it is registered as the listener of every department level
 * it opens.
 */
public class ChooseMemberFragment extends LevelFragment implements View.OnClickListener,
        DepartmentFragment.DepartmentSelectListener, DepartmentFragment.DepartmentRefreshListener,
        DepartmentFragment.DepartmentSelectionCallback, CompanyContract.View2 {

    private RecentContactPresenter presenter;

    /**
     * Wrapper views that are shown or hidden as a whole when their list is empty; each
     * RecyclerView field is the list inside the matching wrapper.
     */
    private View subCorporationView;
    private RecyclerView subCorporationList;

    private View recentContactsView;
    private RecyclerView recentContactsList;

    private SubCorporationAdapter subCorporationAdapter;
    private ChooseMultipleAdapter multipleAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes are not resolved against a
        // container.
        return inflater.inflate(R.layout.fragment_choose_member, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.v_synergy).setOnClickListener(this);
        findViewById(R.id.v_group_chat).setOnClickListener(this);
        findViewById(R.id.v_my_group).setOnClickListener(this);

        subCorporationView = findViewById(R.id.v_sub_corporation);
        recentContactsView = findViewById(R.id.v_recent_contacts);

        subCorporationList = (RecyclerView) findViewById(R.id.rv_sub_corporation);
        recentContactsList = (RecyclerView) findViewById(R.id.rv_recent_contacts);

        subCorporationList.setLayoutManager(new LinearLayoutManager(getContext()));
        subCorporationAdapter = new SubCorporationAdapter(R.layout.adapter_sub_corporation);
        subCorporationAdapter.setOnItemClickListener((adapter, view, position) -> openSubCorporation(adapter, view, position));
        subCorporationList.setAdapter(subCorporationAdapter);

        recentContactsList.setLayoutManager(new LinearLayoutManager(getContext()));
        multipleAdapter = new ChooseMultipleAdapter();
        // Rows show checkboxes only in selection mode, and ids the host already had selected are
        // drawn as fixed marks.
        multipleAdapter.setSelectable(host.isSelectionMode());
        multipleAdapter.setSelectedUserIds(host.getSelectedUserIds());
        multipleAdapter.setOnItemClickListener((adapter, view, position) -> onMultipleItemClick(adapter, view, position));
        recentContactsList.setAdapter(multipleAdapter);

        presenter = new RecentContactPresenter<>(this);
        presenter.loadCompanies();

        // showGroup falls back to false when there are no arguments or the key is absent.
        boolean showGroup = getArguments() != null && getArguments().getBoolean("showGroup", false);
        presenter.reloadCompanies(showGroup);

        // The observer is bound to this fragment's view lifecycle, so it goes away with the view.
        // Any change to the shared selection, from any fragment, resyncs this
        // list.
        viewModel.getContacts().observe(getViewLifecycleOwner(), list -> onSelectionChanged(list));
    }

    /**
     * Pushes a department level for the tapped company, rooted at its child dbc id, with level -1
     * and the company name as title.
     */
    private void openSubCorporation(BaseQuickAdapter adapter, View view, int position) {
        Company company = (Company) subCorporationAdapter.getData().get(position);
        Fragment fragment = newDepartmentFragment(company.getChildDbcId(), -1, company.getName());
        host.addFragment(fragment);
    }

    /**
     * Taps on users the host had preselected are ignored. Any other item is passed to
     * toggleSelection, and then the whole list is redrawn rather than one row.
     */
    private void onMultipleItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity item = (MultiItemEntity) multipleAdapter.getItem(position);
        if (!multipleAdapter.isSelectedItem(item)) {
            toggleSelection(new MultiItemEntity[]{item});
            multipleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The emitted list is not used: the adapter's current rows are re-marked against the shared
     * selection, then redrawn.
     */
    private void onSelectionChanged(List list) {
        syncSelectedList(multipleAdapter.getData());
        multipleAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCompanies(List<Company> list) {
        // A null or empty result hides the whole sub-corporation block.
        if (list == null || list.size() == 0) {
            subCorporationView.setVisibility(View.GONE);
        } else {
            subCorporationView.setVisibility(View.VISIBLE);
        }
        subCorporationAdapter.replaceData(list);
    }

    @Override
    public void showCompanyItems(List<? extends MultiItemEntity> list) {
        // Unlike showCompanies, a null list is not handled here. Selection marks are synced on the
        // new items before they become adapter data, so the first bind already shows them.
        if (list.size() == 0) {
            recentContactsView.setVisibility(View.GONE);
        } else {
            recentContactsView.setVisibility(View.VISIBLE);
        }
        syncSelectedList(list);
        multipleAdapter.replaceData(list);
    }

    @Override
    public void onClick(View v) {
        // Every child picker opened from this row receives isSelection=true in its arguments.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelection", true);

        if (v.getId() == R.id.v_synergy) {
            SynergyContactsFragment fragment = new SynergyContactsFragment();
            fragment.setArguments(bundle);
            host.addFragment(fragment);
        } else if (v.getId() == R.id.v_group_chat) {
            GroupFragment fragment = new GroupFragment();
            fragment.setArguments(bundle);
            host.addFragment(fragment);
        } else if (v.getId() == R.id.v_my_group) {
            // A null node stands for the top of the signed-in user's organisation tree.
            host.addFragment(departmentFragmentOf(null));
        }
    }

    /**
     * For null, uses the session user's dbcid, level -1 and the fixed root title; otherwise uses
     * the node's dbcid, org id and name. Example: with a session dbcid of D,
     * departmentFragmentOf(null) gives newDepartmentFragment(D, -1, "组织架构").
     */
    private Fragment departmentFragmentOf(@Nullable DepartmentData node) {
        return newDepartmentFragment(node == null ? UserSession.getInstance().getUserData().getDbcid() : node.getDbcid(),
                node == null ? -1 : node.getOrgId(),
                node == null ? "组织架构" : node.getOrgName());
    }

    /**
     * Each department level gets this fragment as all three listeners, so a drill-down at any
     * depth returns to onDepartmentSelected here. The host's preselected ids are passed to every
     * level.
     */
    private Fragment newDepartmentFragment(String orgTopId, int orgLevel, String orgName) {
        DepartmentFragment departmentFragment = new DepartmentFragment();

        departmentFragment.setSelectionCallback(this);
        departmentFragment.setDepartmentSelectListener(this);
        departmentFragment.setRefreshListener(this);
        departmentFragment.setSearchKeyword(orgTopId);
        departmentFragment.setOrgId(orgLevel);
        departmentFragment.setUserIdFilter(orgName);
        departmentFragment.setDisplayMode(20);
        departmentFragment.setSelectedUserIds(host.getSelectedUserIds());

        Bundle bundle = new Bundle();
        bundle.putBoolean("isSelection", true);
        departmentFragment.setArguments(bundle);

        return departmentFragment;
    }

    @Override
    public void onDepartmentSelected(DepartmentData node) {
        host.addFragment(departmentFragmentOf(node));
    }

    @Override
    public void onRefresh2(boolean root) {

    }

    @Override
    public void showRootDepartment(DepartmentData node) {

    }

    @Override
    public void onSelectionReset() {

    }

    @Override
    public String getTitle() {
        return "联系人";
    }
}
