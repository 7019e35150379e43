/*
 * Shows an organisation's departments as a drill-down: a stack of DepartmentFragment levels in a
 * child fragment container, with a breadcrumb row of TextViews above it and an expandable contact
 * list driven by a DepartmentAddressPresenter. The fragments and orgNameViews lists run in
 * parallel, so index i of one pairs with index i of the other, and the root level sits at index 0.
 * Selecting a department pushes a level and a breadcrumb, while clicking an earlier breadcrumb or
 * onRefresh2 pops levels again. Broadcasts, pull-to-refresh and EventBus department changes all
 * lead to presenter.clearTree(), and the presenter answers through refreshView and
 * showRootDepartment.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altebex.sdk.event.DepartmentListChangedMessage;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.adapter.ContactExpandableAdapter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.contract3.OrgTreeView;
import com.altebex.yiyuntong.mvp.presenter5.DepartmentAddressPresenter;
import com.altebex.yiyuntong.mvp.view.DepartmentAddressView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 部门
 */
public class DepartmentAddressBookFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener, DepartmentFragment.DepartmentSelectListener, DepartmentFragment.DepartmentRefreshListener, DepartmentFragment.DepartmentSelectionCallback, DepartmentAddressView {

    private SwipeRefreshLayout refreshLayout;
    private OrgTreeView presenter;
    private ContactExpandableAdapter adapter;
    /**
     * Only read when the presenter is built in onActivityCreated, so setListener must be called
     * before then for the presenter to receive it.
     */
    private OrgSelectListener listener;

    private View headerView;
    private LinearLayout branchLayout;
    private FragmentManager fragmentManager;
    /**
     * Stack of drill-down levels; the last entry is the level on screen and the one refreshList
     * reloads.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Breadcrumb views, kept the same length and order as fragments so indexOf on a breadcrumb
     * gives its level.
     */
    private List<TextView> orgNameViews = new ArrayList<>();

    /**
     * Receive broadcast
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registered in onActivityCreated admits only these three actions, so
            // getAction() is one of them here.
            if (intent.getAction().equals("kMessageCompanyNameChanged")) {
                if (null != headerView) {
                    ((TextView) headerView.findViewById(R.id.company_name)).setText(UserSession.getInstance().getUserData().getCompanyname());
                }
            } else if (intent.getAction().equals("kMessageDepartmentInfoUpdate")) {
                // Department edits and deletions both just reload the tree, the same as a
                // pull-to-refresh.
                presenter.clearTree();
            } else if (intent.getAction().equals("kMessageDepartmentDelete")) {
                presenter.clearTree();
            }
        }
    };


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.department_address_book_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Register broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction("kMessageCompanyNameChanged");
        filter.addAction("kMessageDepartmentInfoUpdate");
        filter.addAction("kMessageDepartmentDelete");
        // Registered on the activity, so onDestroy unregisters it from the same activity.
        getActivity().registerReceiver(receiver, filter);

        ExpandableListView listView = (ExpandableListView) findView(R.id.department_book_list);
        branchLayout = (LinearLayout) findView(R.id.branch_text_layout);
        TextView rootOrgnameView = (TextView) findView(R.id.root_org_name);
        // The root breadcrumb goes in first so it sits at index 0, matching mainFragment added
        // below.
        orgNameViews.add(rootOrgnameView);
        fragmentManager = getChildFragmentManager();
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_department);
        findView(R.id.manage_btn).setOnClickListener(this);
        findView(R.id.manage_btn).setFocusable(true);
        findView(R.id.manage_btn).requestFocus();
        // The round shadow button is shown only to admins or users flagged as syspeople.
        if (UserSession.getInstance().getUserData().getIsAdmin() || UserSession.getInstance().getUserData().isSyspeople()) {
            findView(R.id.v_shadow).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.v_shadow).setVisibility(View.GONE);
        }
        refreshLayout.setOnRefreshListener(this);

        // Outline providers need API 21; the oval outline makes the shadow follow a round button
        // of whatever size it is laid out at.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            };
            findView(R.id.v_shadow).setOutlineProvider(viewOutlineProvider);
        }


        DepartmentFragment mainFragment = new DepartmentFragment();
        mainFragment.setSelectionCallback(this);
        mainFragment.setDepartmentSelectListener(this);
        // The root level uses org id -1, while deeper levels get the selected department's id.
        mainFragment.setOrgId(-1);
        mainFragment.setDisplayMode(20);
        fragments.add(mainFragment);
        // At this point the list holds only mainFragment, so the show targets it.
        fragmentManager.beginTransaction().add(R.id.fragment_container, mainFragment).show(fragments.get(fragments.size() - 1)).commit();



        // The fragment passes itself as both view arguments, so the presenter reports back through
        // refreshView and showRootDepartment.
        presenter = new DepartmentAddressPresenter(listener, this, this, new ActivityNavigator(getActivity()));

        adapter = new ContactExpandableAdapter(getActivity(), presenter);

        listView.setAdapter(adapter);

        // Initial load of the tree once the adapter is attached.
        presenter.clearTree();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_btn:
                // Any click on manage_btn forwards to the presenter with the fixed argument 21;
                // other view ids fall through and do nothing.
                presenter.expandNode(21);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Children in groups 0 and 2 are ignored; any other child filters the tree by the clicked
        // member's user id. Returning true marks every child click as handled.
        if (groupPosition != 0 && groupPosition != 2) {
            presenter.setTreeFilter(presenter.getMember(groupPosition, childPosition).getUserid());
        }
        return true;
    }


    @Override
    public void onRefresh() {
        // EventBus can deliver an DepartmentListChangedMessage after onCreate but before onActivityCreated has
        // created the presenter.
        if (null != presenter) {
            presenter.clearTree();
        }
    }

    @Override
    public void refreshView() {
        // runOnUiThread lets refreshView be called from any thread, while the view work itself
        // happens in refreshList.
        getActivity().runOnUiThread(() -> refreshList());
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        // Stops the swipe spinner; only the top level fragment is reloaded, and hidden levels keep
        // their earlier data.
        refreshLayout.setRefreshing(false);
        DepartmentFragment mainFragment = (DepartmentFragment) fragments.get(fragments.size() - 1);
        mainFragment.reloadDepartment();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver and EventBus registrations from onActivityCreated and onCreate are both
        // released here.
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSelectionReset() {

    }

    @Override
    public void onDepartmentSelected(DepartmentData department) {
        // The level is pushed before its breadcrumb is added, keeping both lists the same size.
        pushDepartmentLevel(department);

        TextView orgNameView = new TextView(getActivity());
        orgNameView.setTextColor(getResources().getColor(R.color.black));
        orgNameView.setTextSize(16);
        orgNameView.setPadding(0, MiscUtils.dpToPx(getActivity(), 10), MiscUtils.dpToPx(getActivity(), 10), MiscUtils.dpToPx(getActivity(), 10));
        Drawable drawable = getResources().getDrawable(R.mipmap.button_arrow_right);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        orgNameView.setCompoundDrawables(drawable, null, null, null);
        orgNameView.setText(department.getOrgName());
        orgNameView.setCompoundDrawablePadding(MiscUtils.dpToPx(getActivity(), 5));
        branchLayout.addView(orgNameView);
        orgNameViews.add(orgNameView);
        for (int i = 0; i < orgNameViews.size(); i++) {
            // The breadcrumb just before the new one becomes a blue, clickable link back to its
            // level, while the new last breadcrumb stays black with no click listener.
            TextView previousTextView = orgNameViews.get(orgNameViews.size() - 2);
            previousTextView.setTextColor(getResources().getColor(R.color.blue_3BB4F9));
            previousTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Levels below the top were hidden in pushDepartmentLevel, so the target level
                    // has to be shown again.
                    fragmentManager.beginTransaction().show(fragments.get(orgNameViews.indexOf(previousTextView))).commit();

                    // Drop every level after the clicked one, from the last backwards
                    int size = fragments.size();
                    int index = orgNameViews.indexOf(previousTextView);
                    // Example: with levels root, A and B (size 3) and root clicked, index goes to
                    // 1 and then 2, so two passes remove B and then A, leaving only root. Each
                    // pass drops the current last entry from both lists; the dropped breadcrumbs
                    // are set to GONE but stay in branchLayout.
                    while (++index < size) {
                        int last = fragments.size() - 1;
                        fragmentManager.beginTransaction().remove(fragments.get(last)).commit();
                        fragments.remove(last);
                        orgNameViews.get(last).setVisibility(View.GONE);
                        orgNameViews.remove(last);
                    }
                    // Black again because it is now the last level.
                    previousTextView.setTextColor(getResources().getColor(R.color.black));
                }
            });
        }
    }

    @Override
    public void showRootDepartment(DepartmentData department) {
        setTextById(R.id.root_org_name, department.getOrgName());
    }

    private void pushDepartmentLevel(DepartmentData departmentData) {
        DepartmentFragment departmentFragment = new DepartmentFragment();
        departmentFragment.setSelectionCallback(this);
        departmentFragment.setDepartmentSelectListener(this);
        departmentFragment.setRefreshListener(this);
        departmentFragment.setOrgId(departmentData.getOrgId());
        departmentFragment.setDisplayMode(20);
        // Every level, the new one included, is hidden first; the next transaction adds and shows
        // the new top level.
        fragments.add(departmentFragment);

        for (int i = 0; i < fragments.size(); i++) {
            fragmentManager.beginTransaction().hide(fragments.get(i)).commit();
        }
        fragmentManager.beginTransaction().add(R.id.fragment_container, departmentFragment).show(fragments.get(fragments.size() - 1)).commit();
    }

    @Override
    public void onRefresh2(boolean refresh) {
        // Pops the top level and needs at least two levels, since it shows the one beneath. The
        // top fragment is detached and its breadcrumb is removed from branchLayout as well as from
        // the list.
        fragmentManager.beginTransaction().detach(fragments.get(fragments.size() - 1)).show(fragments.get(fragments.size() - 2)).commit();
        fragments.remove(fragments.size() - 1);
        branchLayout.removeView(orgNameViews.get(orgNameViews.size() - 1));
        orgNameViews.remove(orgNameViews.get(orgNameViews.size() - 1));
    }

    public void setListener(OrgSelectListener listener) {
        this.listener = listener;
    }

    public interface OrgSelectListener {
        void onOrgSelected(String orgId);
    }

    /**
     * MAIN thread mode runs this handler on the UI thread, so the refresh can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void departmentListEvent(DepartmentListChangedMessage msg) {
        // Contacts are reloaded before the tree refresh that follows.
        ContactRepository.loadContacts();
        onRefresh();
    }
}
