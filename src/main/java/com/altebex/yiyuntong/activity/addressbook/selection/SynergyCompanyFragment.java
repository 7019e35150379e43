/*
 * Lists the companies of one synergy type and opens a member level for the company tapped. The
 * type comes from the "synergyType" argument and drives both the presenter search and the title.
 * It is handed on, together with the tapped Company, to SynergyMembersFragment as that fragment's
 * filter.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.mvp.module.contacts.CompanyListContract;
import com.altebex.yiyuntong.mvp.presenter.GroupedCompanyPresenter;

import java.util.List;

public class SynergyCompanyFragment extends LevelFragment implements CompanyListContract.View2 {

    private RecyclerView companyList;
    private SynergyCompanyAdapter companyAdapter;

    private String synergyType;
    private CompanyListContract.Presenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_synergy_company, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are required here; a missing bundle throws.
        synergyType = getArguments().getString("synergyType");

        companyList = (RecyclerView) findViewById(R.id.rv_synergy);
        companyList.setLayoutManager(new LinearLayoutManager(getContext()));

        companyAdapter = new SynergyCompanyAdapter(R.layout.adapter_synergy_company);
        companyAdapter.setOnItemClickListener((adapter, view, position) -> onCompanyClick(adapter, view, position));
        companyList.setAdapter(companyAdapter);

        presenter = new GroupedCompanyPresenter<>(this);
        presenter.searchCompanies(synergyType);
    }

    /**
     * The child gets an empty argument bundle; its company and filter are set through setters
     * before it is pushed.
     */
    private void onCompanyClick(BaseQuickAdapter adapter, View view, int position) {
        SynergyMembersFragment fragment = new SynergyMembersFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.setCompany((Company) companyAdapter.getData().get(position));
        fragment.setFilter(synergyType);

        host.addFragment(fragment);
    }

    @Override
    public String getTitle() {
        // Falls back to the argument when the field is still empty, which is the case before
        // onActivityCreated runs.
        synergyType = TextUtils.isEmpty(synergyType) ? getArguments().getString("synergyType") : synergyType;
        // Only "1" maps to the customers title; any other value, null included, gives the
        // suppliers title.
        return "1".equals(synergyType) ? "我的客户" : "我的供应商";
    }

    @Override
    public void showCompanyList(List<Company> list) {
        companyAdapter.replaceData(list);
    }
}
