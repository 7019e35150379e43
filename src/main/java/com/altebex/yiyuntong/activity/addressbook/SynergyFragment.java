/*
 * Shows the user's common collaboration contacts in a pull-to-refresh list, with entries for the
 * customer list, the supplier list and an invite menu. The presenter loads contacts in
 * onActivityCreated and again on each pull. showPickedContacts stops the refresh spinner and
 * replaces the adapter data. Tapping a contact hands it to ActivityNavigator. The customer,
 * supplier and invite entries start SynergyContactsActivity or AddSynergyContactActivity with
 * synergyType "1" or "2".
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.CommonContactsAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.module.contacts.ContactPickContract;
import com.altebex.yiyuntong.mvp.presenter.SortedContactsPresenter;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.util.Arrays;
import java.util.List;

public class SynergyFragment extends BaseFragment implements ContactPickContract.View2 {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CommonContactsAdapter adapter;
    private ViewCallback navigator;
    private PopupPicker optionsPopup;
    private ContactPickContract.Presenter presenter;

    /**
     * Order matters: picker position 0 maps to synergyType "1" and position 1 maps to "2" in
     * onInviteMenuItemClick.
     */
    private static final String[] TITLES = new String[]{
            "添加客户",
            "添加供应商"
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_synergy, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs before onCreateView, so emptyView must already exist once super.onCreate
        // returns. It is attached to the adapter later, in onActivityCreated.
        View logoView = emptyView.findViewById(R.id.iv_logo);
        logoView.setVisibility(View.GONE);

        LinearLayout emptyLayout = emptyView.findViewById(R.id.empty_layout);
        emptyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // These are raw pixels, not dp: 20 pixels of top padding, so the visible gap changes with
        // screen density.
        emptyLayout.setPadding(0, 20, 0, 0);

        TextView hintView = emptyView.findViewById(R.id.tv_empty_hint);
        hintView.setText("您还没有常用协同伙伴哦");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here, after onCreateView has inflated fragment_synergy, because
        // findView needs that layout.
        navigator = new ActivityNavigator(getActivity());
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_synergy);
        refreshLayout.setOnRefreshListener(() -> onRefresh());

        recyclerView = (RecyclerView) findView(R.id.rv_common_contacts);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CommonContactsAdapter(R.layout.adapter_common_contacts);
        // The tapped item is resolved by position through the adapter field rather than the
        // adapter argument.
        adapter.setOnItemClickListener((quickAdapter, v, pos) -> onItemClick(quickAdapter, v, pos));
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

        findView(R.id.v_invite).setOnClickListener(v -> onInviteClick(v));
        findView(R.id.v_my_customer).setOnClickListener(v -> onCustomerClick(v));
        findView(R.id.v_my_supplier).setOnClickListener(v -> onSupplierClick(v));

        presenter = new SortedContactsPresenter<>(this);
        // Initial load; loadData and pull-to-refresh repeat the same presenter call.
        presenter.loadPickContacts();
    }

    private void onRefresh() {
        loadData();
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View v, int pos) {
        ContactData contact = (ContactData) adapter.getItem(pos);
        navigator.onContactSelected(contact);
    }

    private void onInviteClick(View view) {
        showInviteMenu();
    }

    private void onCustomerClick(View view) {
        Intent i = new Intent(getContext(), SynergyContactsActivity.class);
        i.putExtra("synergyType", "1");
        startActivity(i);
    }

    private void onSupplierClick(View view) {
        Intent i = new Intent(getContext(), SynergyContactsActivity.class);
        i.putExtra("synergyType", "2");
        startActivity(i);
    }

    private void showInviteMenu() {
        // The popup is built once and reused, while the option list is passed again on every show.
        if (optionsPopup == null) {
            optionsPopup = new PopupPicker(getActivity());
            optionsPopup.setTitleColor(getResources().getColor(R.color.gray_666666));
            optionsPopup.setItemSelectedListener((v, pos) -> onInviteMenuItemClick(v, pos));
        }
        List<String> options = Arrays.asList(TITLES);
        optionsPopup.showTextPicker(findView(android.R.id.content), options);
    }

    private void onInviteMenuItemClick(View v, int pos) {
        Intent i = new Intent(getContext(), AddSynergyContactActivity.class);
        // A position other than 0 or 1 still starts the activity, but with no synergyType extra.
        switch (pos) {
            case 0:
                i.putExtra("synergyType", "1");
                break;
            case 1:
                i.putExtra("synergyType", "2");
                break;
        }
        startActivity(i);
    }

    @Override
    public void showPickedContacts(List<ContactData> contacts) {
        // Stops the spinner started by a pull. A load started from onActivityCreated leaves no
        // spinner running, so the check skips the call.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // replaceData swaps the whole list, so an empty result brings up the empty view prepared
        // in onCreate.
        adapter.replaceData(contacts);
    }

    /**
     * The null check covers calls made before onActivityCreated creates the presenter; such calls
     * load nothing.
     */
    public void loadData() {
        if (presenter != null) {
            presenter.loadPickContacts();
        }
    }

}
