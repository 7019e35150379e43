/*
 * Shows the user's groups in a pull-to-refresh list, switching to a separate refreshable empty
 * view when there are none. A tap opens the group chat or, in selection mode, toggles the group in
 * the selection kept by BaseChooseFragment. TeamListPresenter holds the group data and reports
 * back through setEmptyState. Reloads come from pull gestures, team change notifications and the
 * add/remove member broadcasts, and the observer and receiver registered in onActivityCreated are
 * removed in onDestroy.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.LifecycleOwner;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.addressbook.selection.BaseChooseFragment;
import com.altebex.yiyuntong.adapter.GroupListAdapter;
import com.altebex.yiyuntong.mvp.presenter5.TeamListPresenter;
import com.altebex.yiyuntong.mvp.view.GroupView;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class GroupFragment extends BaseChooseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, GroupView {

    private GroupListAdapter groupAdapter;
    private TeamListPresenter presenter;

    private SwipeRefreshLayout swipeLayout;
    /**
     * A second refresh layout wrapping the empty view, so the user can pull to reload even when
     * there are no groups.
     */
    private SwipeRefreshLayout emptyViewRefresh;


    public interface OnGroupSelectListener {
        void onGroupSelected(String id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.group_frag_layout, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipeLayout = (SwipeRefreshLayout) findView(R.id.swipe_layout);
        emptyViewRefresh = (SwipeRefreshLayout) findView(R.id.empty_view_refresh);
        ListView groupList = (ListView) findView(R.id.group_list);
        swipeLayout.setOnRefreshListener(this);
        groupList.setOnItemClickListener(this);
        // Registered here and reversed in onDestroy with the same observer instance.
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alteBex.microSalary.addMember");
        filter.addAction("com.alteBex.microSalary.removeMember");
        // Registered on the host activity, so onDestroy must unregister it there while the
        // activity is still attached.
        getActivity().registerReceiver(teamReceiver, filter);
        presenter = new TeamListPresenter(this, this);
        groupAdapter = new GroupListAdapter(getActivity(), presenter);
        groupAdapter.setSelectable(selectionMode);
        groupList.setAdapter(groupAdapter);
        // The initial load passes true; pull refreshes and member broadcasts pass false.
        presenter.setTeamLoading(true);
        emptyViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.setTeamLoading(false);
            }
        });
        if (selectionMode) {
            // Observed only in selection mode and tied to this fragment's view lifecycle, so it
            // goes away with the view. The selection is resynced from presenter.getGroups().
            viewModel.getContacts().observe(getViewLifecycleOwner(), groups -> {
                onTeamsLoaded(groups);
            });
        }


    }

    /**
     * The groups argument is not used; the selection is rebuilt from the presenter's current list
     * before redrawing.
     */
    private void onTeamsLoaded(List groups) {
        if (presenter != null) {
            syncSelectedList(presenter.getGroups());
            groupAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Chooses between the list and the empty view by size, resyncing the selection only when there
     * are items. Both refresh spinners are stopped in either case.
     */
    @Override
    public void setEmptyState(int size) {
        if (size == 0) {
            swipeLayout.setVisibility(View.GONE);
            emptyViewRefresh.setVisibility(View.VISIBLE);
        } else {
            if (selectionMode) {
                syncSelectedList(presenter.getGroups());
            }
            groupAdapter.notifyDataSetChanged();
            swipeLayout.setVisibility(View.VISIBLE);
            emptyViewRefresh.setVisibility(View.GONE);
        }
        emptyViewRefresh.setRefreshing(false);
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.setTeamLoading(false);
        }

    }


    private BroadcastReceiver teamReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both member broadcasts trigger the same reload.
            switch (action) {
                case "com.alteBex.microSalary.removeMember":
                case "com.alteBex.microSalary.addMember":
                    presenter.setTeamLoading(false);
                    break;
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (selectionMode) {
            // The list has no header, so position i indexes the presenter's groups directly; one
            // group is toggled per tap.
            toggleSelection(new MultiItemEntity[]{presenter.getGroup(i)});
            groupAdapter.notifyDataSetChanged();
        } else {
            // Outside selection mode a tap opens the group's chat.
            SessionHelper.startTeamSession(getActivity(), presenter.getGroup(i).getGroup().getId(), true, "");
        }


    }

    private TeamDataChangedObserver teamObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            // Any team update reloads the list with the same flag as the first load.
            presenter.setTeamLoading(true);
        }

        @Override
        public void onRemoveTeam(Team team) {
            presenter.addTeam(team);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The false flag undoes the registration made in onActivityCreated.
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, false);
        getActivity().unregisterReceiver(teamReceiver);
    }

}
