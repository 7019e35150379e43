/*
 * Builds the address-book organization tab: the company name and logo, a list of sub-departments,
 * a section of sub-corporations and a list of frequently used contacts. A ContactsPresenter
 * created in onActivityCreated loads all three lists and hands them back through the
 * DepartmentContract.View2 callbacks, which replace each adapter's data. Row taps and header
 * clicks are forwarded to an ActivityNavigator with a numeric mode and, where relevant, the tapped
 * department. The fragment stays registered on the default EventBus from onCreate to onDestroy and
 * reloads departments when a matching event arrives, while pull-to-refresh posts a StatusMessage
 * instead of calling the presenter directly.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.DepartmentListChangedMessage;
import com.altebex.sdk.event.ContactCollectChangedMessage;
import com.altebex.sdk.event.StatusMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.adapter.CommonContactsAdapter;
import com.altebex.yiyuntong.adapter.DepartmentAdapter;
import com.altebex.yiyuntong.adapter.SubCorporationAdapter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.module.contacts.DepartmentContract;
import com.altebex.yiyuntong.mvp.presenter.ContactsPresenter;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class OrganizationFragment extends BaseFragment implements View.OnClickListener, DepartmentContract.View2 {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_organization, container, false);

    }

    private SwipeRefreshLayout refreshLayout;
    private DepartmentAdapter departmentAdapter;
    private SubCorporationAdapter subCorporationAdapter;
    private CommonContactsAdapter commonContactsAdapter;

    private PopupPicker actionSheet;
    private List<String> inviteOptions = new ArrayList<>();
    private ImageView logoView;
    private TextView companyNameView;
    private View internetView;
    private DepartmentContract.Presenter presenter;
    private ViewCallback navigator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        emptyView.findViewById(R.id.iv_logo).setVisibility(View.GONE);
        LinearLayout layout = emptyView.findViewById(R.id.empty_layout);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(0, 20, 0, 0);
        TextView hintView = emptyView.findViewById(R.id.tv_empty_hint);
        hintView.setText("您还没有常用联系人哦");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        navigator = new ActivityNavigator(getActivity());
        refreshLayout = (SwipeRefreshLayout) findView(R.id.srl_organization);
        refreshLayout.setOnRefreshListener(() -> postRefreshEvent());
        View manageView = findView(R.id.v_manage);
        // The manage entry is shown only to users flagged as admin or as syspeople. The click
        // listener is set either way, but a GONE view receives no clicks.
        if (UserSession.getInstance().getUserData().getIsAdmin() || UserSession.getInstance().getUserData().isSyspeople()) {
            manageView.setVisibility(View.VISIBLE);
        } else {
            manageView.setVisibility(View.GONE);
        }
        manageView.setOnClickListener(this);

        companyNameView = (TextView) findView(R.id.tv_company);
        companyNameView.setOnClickListener(this);

        logoView = (ImageView) findView(R.id.iv_logo);
        loadLogo();

        RecyclerView departmentRecyclerView = (RecyclerView) findView(R.id.rv_dept);
        departmentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        departmentAdapter = new DepartmentAdapter(R.layout.adapter_department);
        departmentAdapter.setOnItemClickListener(this::onDepartmentItemClick);
        departmentRecyclerView.setAdapter(departmentAdapter);

        RecyclerView subCorporationRecyclerView = (RecyclerView) findView(R.id.rv_sub_corporation);
        subCorporationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        subCorporationAdapter = new SubCorporationAdapter(R.layout.adapter_sub_corporation);
        subCorporationAdapter.setOnItemClickListener(this::onSubCorporationItemClick);
        subCorporationRecyclerView.setAdapter(subCorporationAdapter);

        RecyclerView commonContactsRecyclerView = (RecyclerView) findView(R.id.rv_common_contacts);
        commonContactsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        commonContactsAdapter = new CommonContactsAdapter(R.layout.adapter_common_contacts);
        commonContactsAdapter.setOnItemClickListener(this::onContactItemClick);
        commonContactsAdapter.setEmptyView(emptyView);
        commonContactsRecyclerView.setAdapter(commonContactsAdapter);

        findView(R.id.v_my_group).setOnClickListener(this);
        findView(R.id.v_invite).setOnClickListener(this);

        internetView = findView(R.id.v_internet);

        // The three loads run once here and their results arrive later through showDepartment,
        // showDepartmentContacts and showDepartmentCompanies. Every adapter must therefore already
        // be attached above.
        presenter = new ContactsPresenter<>(this);
        presenter.loadDepartment();
        presenter.loadDepartmentContacts();
        presenter.loadDepartmentCompanies();
    }


    /**
     * Pull-to-refresh only posts StatusMessage(0) on the bus. The spinner started by the gesture
     * is stopped when showDepartment or setLoadingState(false) runs.
     */
    private static void postRefreshEvent() {
        EventBus.getDefault().post(new StatusMessage(0));
    }

    /**
     * The tapped department is read from the adapter's data by position and opened with mode 20.
     */
    private void onDepartmentItemClick(BaseQuickAdapter adapter, View view, int position) {
        DepartmentData departmentData = (DepartmentData) departmentAdapter.getData().get(position);
        navigator.openOrganizationFrameAt(20, departmentData);
    }

    /**
     * A sub-corporation is opened as a synthetic DepartmentData. Its name and child dbcid are
     * copied, orgId is set to -1, and the navigator is called with mode 22 instead of the 20 used
     * for real departments.
     */
    private void onSubCorporationItemClick(BaseQuickAdapter adapter, View view, int position) {
        Company company = (Company) subCorporationAdapter.getData().get(position);
        final DepartmentData department = new DepartmentData();
        department.setOrgName(company.getName());
        department.setDbcid(company.getChildDbcId());
        department.setOrgId(-1);
        navigator.openOrganizationFrameAt(22, department);
    }

    private void onContactItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The contact at the tapped position is passed to the navigator's contact handler.
        ContactData contactData = (ContactData) commonContactsAdapter.getItem(position);
        navigator.onContactSelected(contactData);
    }

    /**
     * Both memory and disk caching are skipped, so each call fetches the logo from its path again
     * rather than reusing an earlier image, and the placeholder shows meanwhile. Nothing is loaded
     * when no user data is set.
     */
    private void loadLogo() {
        if (UserSession.getInstance().getUserData() != null) {
            String path = ImageUtils.getEnterpriseLogoPath(UserSession.getInstance().getUserData().getDbcid());
            Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.ic_group_organization).into(logoView);
        }
    }

    /**
     * Does nothing until onActivityCreated has created the presenter.
     */
    public void reloadContacts() {
        if (presenter != null) {
            presenter.refreshDepartment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void departmentListEvent(DepartmentListChangedMessage message) {
        if (message.getCode() == 1) {
            ContactRepository.loadContacts();
            if (null != presenter) {
                presenter.loadDepartment();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contactEvent(ContactCollectChangedMessage message) {
        if (message.getCode() == 51) {
            reloadContacts();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.v_manage) {
            navigator.openOrganizationFrame(21);
        } else if (v.getId() == R.id.tv_company) {
            navigator.openOrganizationFrame(20);
        } else if (v.getId() == R.id.v_my_group) {
            Intent intent = new Intent(getContext(), MyGroupActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.v_invite) {
            // The action sheet and its two options are built on the first invite click only, so
            // later clicks reuse them without adding the options a second time.
            if (actionSheet == null) {
                inviteOptions.add("邀请同事");
                inviteOptions.add("推荐给好友");
                actionSheet = new PopupPicker(getActivity());
                actionSheet.setItemSelectedListener(this::onInviteOptionSelected);
            }
            actionSheet.setHeader(false, null);
            // The sheet's header is cleared before each display, and the sheet is anchored on the
            // content view.
            actionSheet.showTextPicker(findView(android.R.id.content), inviteOptions);
        }
    }


    private void onInviteOptionSelected(View view, int position) {
        // Positions follow the order the options were added: 0 is inviting colleagues and 1 is
        // recommending to friends. Any other position does nothing.
        switch (position) {
            case 0:
                navigator.openPublishPromotion(false);
                break;
            case 1:
                navigator.openSparedApp();
                break;
        }
    }


    @Override
    public void showDepartment(DepartmentData department) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        Objects.requireNonNull(getActivity()).runOnUiThread(() -> renderDepartment(department));
    }

    private void renderDepartment(DepartmentData department) {

        // Only the direct sub-departments of the returned department are listed, while its own
        // name fills the company header.
        List<DepartmentData> departments = department.getSubDepartment();
        companyNameView.setText(department.getOrgName());
        departmentAdapter.replaceData(departments);

    }

    @Override
    public void showDepartmentCompanies(List<Company> companies) {
        if (companies.size() > 0) {
            internetView.setVisibility(View.VISIBLE);
            subCorporationAdapter.replaceData(companies);
        } else {
            internetView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDepartmentContacts(List<ContactData> contacts) {
        commonContactsAdapter.replaceData(contacts);
    }

    @Override
    public void setLoadingState(boolean active) {
        if (active) {
            refreshLayout.setRefreshing(true);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }
}
