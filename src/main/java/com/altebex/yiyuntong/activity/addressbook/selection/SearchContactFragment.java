/*
 * Shows contacts matching a keyword as a selectable list inside the picker. A keyword set before
 * the view exists is used for the first search in onActivityCreated; later keywords go through
 * searchKeyword, which reruns the presenter's filter. Results arrive in showContactList. Taps on
 * users not preselected by the host go to toggleSelection, and every change of the shared contacts
 * list re-marks the rows.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.module.contacts.ContactListContract;
import com.altebex.yiyuntong.mvp.presenter.ContactSearchPresenter;

import java.util.List;

public class SearchContactFragment extends BaseChooseFragment implements ContactListContract.View2 {

    private RecyclerView resultList;

    private ChooseMembersAdapter membersAdapter;
    private ContactListContract.Presenter presenter;

    private String keyword;

    /**
     * Only stores the value, which the first search uses once the view is created.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_contact, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        resultList = (RecyclerView) findViewById(R.id.rv_selected);
        resultList.setLayoutManager(new LinearLayoutManager(getContext()));

        membersAdapter = new ChooseMembersAdapter(R.layout.adapter_choose_member);
        membersAdapter.setSelectedUserIds(host.getSelectedUserIds());
        membersAdapter.setSelectable(host.isSelectionMode());
        membersAdapter.setOnItemClickListener((adapter, view, position) -> onMemberClick(adapter, view, position));
        resultList.setAdapter(membersAdapter);

        presenter = new ContactSearchPresenter<>(this);
        presenter.filterContacts(keyword);

        viewModel.getContacts().observe((LifecycleOwner) getViewLifecycleOwner(), list -> onSelectionChanged(list));
    }

    /**
     * Users the host had preselected are ignored; any other user goes to toggleSelection, and the
     * list is redrawn.
     */
    private void onMemberClick(BaseQuickAdapter adapter, View view, int position) {
        ContactData item = (ContactData) membersAdapter.getItem(position);
        if (!membersAdapter.isSelectedUser(item)) {
            toggleSelection(new MultiItemEntity[]{item});
            membersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The emitted list is not used; the adapter's rows are re-marked against the shared selection.
     */
    private void onSelectionChanged(List list) {
        syncSelectedList(membersAdapter.getData());
        membersAdapter.notifyDataSetChanged();
    }

    @Override
    public void showContactList(List<ContactData> list) {
        membersAdapter.replaceData(list);
    }

    /**
     * Before onActivityCreated the presenter is null, so the keyword is only stored and is then
     * used by the first search.
     */
    public void searchKeyword(String keyword) {
        this.keyword = keyword;
        if (presenter != null) {
            presenter.filterContacts(keyword);
        }
    }
}
