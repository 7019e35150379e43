/*
 * Lets the user pick one of their NIM teams and returns the members' account prefixes as the
 * "userIds" result. The team list comes from TeamService, leaving out the user's common group and
 * "team_global_yyt". Each remaining team's members are fetched through TeamDataCache. An int[]
 * counter shared by those callbacks sets the adapter only once every fetch has answered. A
 * SearchView filters rows through ListView text filtering, and tapping a row queries that team's
 * members again and finishes with RESULT_OK.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.GroupChooseAdapter;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class ChooseMemberFromGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {

    private ListView groupList;
    /**
     * Filled by the member-fetch callbacks in the order they complete, so rows can appear in a
     * different order from the team list.
     */
    private List<EMGroupWrapper> groups;
    private GroupChooseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_from_group_layout);
        setPageTitle("选择群聊");
        showReturnButton();
        SearchView searchBar = (SearchView) findViewById(R.id.search_bar);
        searchBar.setIconifiedByDefault(true);
        // The search field opens expanded straight away, and the keyboard is then hidden so it
        // does not pop up on entry.
        searchBar.onActionViewExpanded();
        searchBar.setOnQueryTextListener(this);
        KeyboardUtils.hideKeyboard(this);
        groupList = (ListView) findViewById(R.id.group_list);
        // setFilterText in onQueryTextChange only has an effect if the adapter set later is
        // Filterable.
        groupList.setTextFilterEnabled(true);
        groups = new ArrayList<>();
        groupList.setOnItemClickListener(this);
        loadGroups();
    }

    private void loadGroups() {
        showLoading2();
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                handleGroupMembers((List<Team>) param);
            }

            public void handleGroupMembers(final List<Team> teams) {
                //排除公共群和全局群
                hideLoading2();
                // The counter starts at 1 as a guard for the loop: each kept team adds one, each
                // callback subtracts one, and the call after the loop removes the guard. With two
                // kept teams it reaches 3, and only the last of three decrements brings it to 0;
                // with no kept teams, the single call after the loop sets an empty adapter.
                final int[] pending = {1};
                for (final Team team : teams) {
                    // Team ids are compared case-insensitively against the user's common group id
                    // and the fixed global id, and either match is skipped.
                    if (!(team.getId().equalsIgnoreCase(UserSession.getInstance().getUserData().getImCommonGroupId())) && !team.getId().equalsIgnoreCase("team_global_yyt")) {
                        final EMGroupWrapper wrapper = new EMGroupWrapper();
                        wrapper.setGroup(team);
                        pending[0]++;
                        TeamDataCache.getInstance().fetchTeamMemberList(team.getId(), new SimpleCallback() {
                            @Override
                            public void onResult(boolean success, Object result, int code) {
                                handleTeamMembers(success, (List<TeamMember>) result, code);
                            }

                            public void handleTeamMembers(boolean success, List<TeamMember> teamMembers, int code) {
                                // A failed fetch leaves that team out but still decrements the
                                // counter, so the other teams still show.
                                if (success) {
                                    wrapper.setTeamMembers(teamMembers);
                                    groups.add(wrapper);
                                } else {
                                    showToast("群聊列表获取失败!");
                                }
                                onTeamFetched(pending);
                            }
                        });
                    }
                }
                // Releases the guard taken at 1, so the adapter cannot be built while teams are
                // still being queued.
                onTeamFetched(pending);
            }

            @Override
            public void onFailed(int code) {
                // On failure the counter is never reached and no adapter is set, so the list stays
                // empty.
                hideLoading2();
                ApiException e = ErrorMapper.fromCode(code);
                showToast(e.getMessage());
            }

            @Override
            public void onException(Throwable exception) {
                hideLoading2();
                showToast("群聊列表获取失败!");
            }
        });
    }

    private void onTeamFetched(int[] pending) {
        // Pre-decrement, so only the call that brings the count to exactly 0 builds the adapter,
        // and it is built once.
        if (--pending[0] == 0) {//所有群成员都已返回后，开始加载列表
            hideLoading2();
            adapter = new GroupChooseAdapter(this, groups);
            groupList.setAdapter(adapter);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            // An empty query clears the filter instead of filtering on an empty string.
            groupList.clearTextFilter();
        } else {
            groupList.setFilterText(newText);
        }
        groupList.dispatchDisplayHint(View.INVISIBLE);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submit is consumed with no action, since filtering already follows each text change.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMGroupWrapper group = adapter.getGroup(position);

        showLoading2();
        // Members are queried again from TeamService rather than taken from the list TeamDataCache
        // fetched for this row.
        NIMClient.getService(TeamService.class).queryMemberList(group.getGroup().getId()).setCallback(new RequestCallback() {

            @Override
            public void onSuccess(Object param) {
                handleSelectedMembers((List<TeamMember>) param);
            }

            public void handleSelectedMembers(List<TeamMember> teamMembers) {
                hideLoading2();
                ArrayList<String> members = new ArrayList<>();
                for (TeamMember teamMember : teamMembers) {
                    // Each account is cut at its first "_" and lower-cased, so "Abc_01" becomes
                    // "abc"; an account without "_" is kept whole but lower-cased.
                    members.add(teamMember.getAccount().split("_")[0].toLowerCase());
                }
                Intent intent = new Intent();
                // Duplicates are kept, so two accounts with the same prefix add the same id twice.
                intent.putStringArrayListExtra("userIds", members);
                ChooseMemberFromGroupActivity.this.setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailed(int code) {
                hideLoading2();
                ApiException e = ErrorMapper.fromCode(code);
                showToast(e.getMessage());
                Log.e(ChooseMemberFromGroupActivity.class.getSimpleName(), "get groupMember failed, code: " + code);
            }

            @Override
            public void onException(Throwable exception) {
                hideLoading2();
                showToast("选取群聊成员失败");
                Log.e(ChooseMemberFromGroupActivity.class.getSimpleName(), "get groupMember exception: " + exception.getMessage());
            }
        });
    }
}
