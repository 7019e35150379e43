/*
 * Shows a group's members with the owner moved to the top, in one of two modes chosen by the
 * "commend_user" extra: a management mode with an add button and a remove action, or a mention
 * mode where tapping a member marks them as mentioned and closes the screen. onCreate reads the
 * team and its members from TeamDataCache, turns them into ContactData through ContactRepository
 * and wires the adapter's click and remove callbacks. onClick opens ChooseMemberActivity, and
 * onActivityResult sends the picked accounts to TeamService.addMembers. After the first load and
 * after each successful remove or add, memberList is refilled and selectedMemberIds is rebuilt as
 * its comma-joined, lower-cased user ids. teamObserver keeps the team field current from onCreate
 * until onDestroy, and the search header filters the list through ListView text filtering.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.adapter.GroupMemberAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ResultCallback;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.ait.AitedContacts;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener {

    /**
     * Matched in onActivityResult so that only results from the member picker are handled.
     */
    private static final int REQUEST_CODE_SELECT_MEMBERS = 12;

    private EditText searchEdit;
    private GroupMemberAdapter memberAdapter;
    /**
     * Given to the adapter at construction. Later updates clear it and refill it in place rather
     * than replacing it, and then call notifyDataSetChanged.
     */
    private List<ContactData> memberList;
    private ListView memberListView;
    /**
     * Replaced by teamObserver whenever an updated team with the same id arrives.
     */
    private Team team;
    private boolean commendUser;//是否是为@人打开
    private String selectedMemberIds = "";//已选择联系人，用于查询去重

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_list_view);
        showReturnButton();
        setPageTitle("群成员");

        TeamChangedObservable teamChangedObservable = NimUIKit.getTeamChangedObservable();
        // Passing true registers the observer; onDestroy passes false with the same observer
        // instance.
        teamChangedObservable.registerTeamDataChangedObserver(teamObserver, true);
        // When true, no add button is set and the list excludes the current user.
        commendUser = getIntent().getBooleanExtra("commend_user", false);
        if (!commendUser) {
            setSubmitButton("添加", this);
        }
        final String groupId = getIntent().getStringExtra("groupId");
        // The cache is built before the team and member lookups below read from it.
        TeamDataCache.getInstance().buildCache();
        team = TeamDataCache.getInstance().getTeamById(groupId);
        View headView = View.inflate(this, R.layout.search_head_view, null);
        memberListView = (ListView) findViewById(R.id.member_list);
        // The header is added before setAdapter, which older Android versions require.
        memberListView.addHeaderView(headView);
        memberListView.setTextFilterEnabled(true);

        searchEdit = (EditText) headView.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);
        TeamMember owner = null;
        // Always false in mention mode; otherwise true only when the team creator equals the
        // session's account.
        boolean isOwner = !commendUser && team.getCreator().equals(UserSession.getInstance().getNimAccount());
        List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(groupId);

        // Moves the first Owner to index 0; for example, [A, B(owner), C] becomes [B, A, C]. The
        // loop breaks right after remove, because continuing a for-each over a list just modified
        // would throw ConcurrentModificationException.
        for (TeamMember m : members) {
            if (m.getType() == TeamMemberType.Owner) {
                members.remove(m);
                owner = m;
                break;
            }
        }
        if (owner != null) {
            members.add(0, owner);
        }
        if (!commendUser) {
            memberList = ContactRepository.getTeamMemberContactsWithInfo(members);
        } else {
            // In mention mode the current user is left out.
            memberList = ContactRepository.getTeamMemberContactsExcludingSelf(members);
            // Only when the current account created the team (ignoring case) is an "all members"
            // entry with an empty user id put at index 0.
            if (team.getCreator().equalsIgnoreCase(NimUIKit.getAccount())) {
                ContactData contactD = new ContactData();
                contactD.setUsername(getResources().getString(R.string.all_members));
                contactD.setUserid("");
                memberList.add(0, contactD);
            }
        }
        memberAdapter = new GroupMemberAdapter(this,
                memberList, team.getCreator(), isOwner);

        memberListView.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new GroupMemberAdapter.OnItemClickListener2() {
            @Override
            public void onItemClicked(int position) {
                if (commendUser) {
                    // The adapter position is mapped to a contact account, then to its TeamMember
                    // in the cache, which is marked as mentioned before the screen finishes.
                    TeamMember selectedTeamMember = TeamDataCache.getInstance().getTeamMember(team.getId(), memberAdapter.getContact(position).getAccount());
                    AitedContacts.getInstance().aitTeamMember(selectedTeamMember, false);
                    finish();
                } else {
                    navigator.onContactSelected(memberAdapter.getContact(position));
                }
            }
        });
        // The adapter reports the row to remove through status, which is used below as the contact
        // position.
        memberAdapter.setOnMemberActionListener(new ResultCallback() {
            @Override
            public void onResult(int status, String message) {
                OkCancelDialog okCancelDialog = new OkCancelDialog(
                        GroupMemberListActivity.this);
                okCancelDialog.setTitle("提示");
                okCancelDialog.setMessage("是否删除该成员");
                okCancelDialog
                        .setOkCancelListener(new OkCancelDialog.OkCancelListener() {
                            @Override
                            public void onOk() {
                                // The creator is checked again on confirmation, so the creator's
                                // row cannot be removed even though the dialog was shown.
                                if (team.getCreator().equals(memberAdapter.getContact(status).getAccount())) {
                                    showToast("无法删除群主");
                                } else {
                                    NIMClient.getService(TeamService.class)
                                            .removeMember(team.getId(), memberAdapter.getContact(status).getAccount())
                                            .setCallback(new RequestCallbackWrapper<Void>() {
                                                @Override
                                                public void onResult(int code, Void result, Throwable exception) {
                                                    handleRemoveResult(code, result, exception);
                                                }

                                                // Code 200 counts as success. Any other code only
                                                // shows a failure toast, and the keyboard is hidden
                                                // in both cases.
                                                public void handleRemoveResult(int code, Void result, Throwable exception) {
                                                    if (code == 200) {
                                                        showToast("删除成功");
                                                        // The list is rebuilt from the cache in the same
                                                        // owner-first order as in onCreate, not by dropping
                                                        // one row.
                                                        List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(team.getId());
                                                        TeamMember owner = null;
                                                        for (TeamMember m : members) {
                                                            if (m.getType() == TeamMemberType.Owner) {
                                                                members.remove(m);
                                                                owner = m;
                                                                break;
                                                            }
                                                        }
                                                        if (owner != null) {
                                                            members.add(0, owner);
                                                        }
                                                        memberList.clear();
                                                        memberList.addAll(ContactRepository.getTeamMemberContactsWithInfo(members));
                                                        memberAdapter.notifyDataSetChanged();
                                                        // Reset before rejoining; for example, user ids "A"
                                                        // and "b" give "a,b", with no trailing comma after
                                                        // the last entry.
                                                        selectedMemberIds = "";

                                                        for (int i = 0; i < memberList.size(); i++) {
                                                            selectedMemberIds += memberList.get(i).getUserid().toLowerCase();
                                                            if (i != memberList.size() - 1) {
                                                                selectedMemberIds += ",";
                                                            }
                                                        }
                                                        // Other receivers get the removed row's position and
                                                        // the group id.
                                                        Intent intent = new Intent("com.alteBex.microSalary.removeMember");
                                                        intent.putExtra("position", status);
                                                        intent.putExtra("groupId", team.getId());
                                                        sendBroadcast(intent);
                                                    } else {
                                                        showToast("删除失败");
                                                    }
                                                    KeyboardUtils.hideKeyboard(GroupMemberListActivity.this);
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                okCancelDialog.show();
            }
        });
        // Builds the initial selectedMemberIds on the main thread from the list built above.
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < memberList.size(); i++) {
                    selectedMemberIds += memberList.get(i).getUserid().toLowerCase();
                    if (i != memberList.size() - 1) {
                        selectedMemberIds += ",";
                    }
                }
            }
        }).run();
    }

    /**
     * Only team updates are handled; a removed team is ignored.
     */
    private TeamDataChangedObserver teamObserver = new TeamDataChangedObserver() {

        @Override
        public void onUpdateTeams(List<Team> teams) {
            // A null update list is ignored.
            if (teams == null) {
                return;
            }
            for (Team t : teams) {
                // Matches by id, so updates for other teams leave the field unchanged.
                if (t.getId().equals(team.getId())) {
                    team = t;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ChooseMemberActivity.class);
        // The current comma-joined ids are handed to the picker.
        intent.putExtra("selectedMembers", selectedMemberIds);
        intent.putExtra("count", 200);
        startActivityForResult(intent, REQUEST_CODE_SELECT_MEMBERS);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamObserver, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the picker request is handled, and data is then expected to carry
        // the "selected" list.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_MEMBERS) {
                final ArrayList<ContactData> selected = data.getParcelableArrayListExtra("selected");

                List<String> accounts = new ArrayList<>();
                for (ContactData contact:selected)
                {
                    // Contacts whose lower-cased user id is already an entry of selectedMemberIds are
                    // skipped. If every contact is skipped, addMembers is still called with an
                    // empty list.
                    if (!("," + selectedMemberIds.toLowerCase() + ",").contains("," + contact.getUserid().toLowerCase() + ","))
                        accounts.add(contact.getAccount());
                }

                // The loading indicator shown here is hidden on each of the three callback paths.
                showLoading2();
                NIMClient.getService(TeamService.class).addMembers(team.getId(), accounts)
                        .setCallback(new RequestCallback<List<String>>() {
                            @Override
                            public void onSuccess(List<String> result) {
                                handleAddResult(result);
                            }

                            // The returned list is not read. The member list is rebuilt from the
                            // cache, owner first.
                            public void handleAddResult(List<String> result) {
                                hideLoading2();
                                List<TeamMember> members = TeamDataCache.getInstance().
                                        getTeamMemberList(team.getId());
                                TeamMember owner = null;
                                for (TeamMember m : members) {
                                    if (m.getType() == TeamMemberType.Owner) {
                                        members.remove(m);
                                        owner = m;
                                        break;
                                    }
                                }
                                if (owner != null) {
                                    members.add(0, owner);
                                }
                                // Refills the list from the cache with the owner first, then
                                // appends the picked contacts that are not already listed.
                                memberList.clear();
                                memberList.addAll(ContactRepository.getTeamMemberContactsWithInfo(members));
                                for (ContactData c : selected) {
                                    boolean present = false;
                                    for (ContactData m : memberList) {
                                        // Matched by user id ignoring case, so a picked contact
                                        // already in the list is not added twice.
                                        if (m.getUserid().equalsIgnoreCase(c.getUserid())) {
                                            present = true;
                                            break;
                                        }
                                    }
                                    if (!present) {
                                        memberList.add(c);
                                    }
                                }

                                memberAdapter.notifyDataSetChanged();
                                // Rebuilt so that the next picker launch also skips the members
                                // just added.
                                selectedMemberIds = "";
                                for (int i = 0; i < memberList.size(); i++) {
                                    selectedMemberIds += memberList.get(i).getUserid().toLowerCase();
                                    if (i != memberList.size() - 1) {
                                        selectedMemberIds += ",";
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                hideLoading2();
                                Log.e(GroupSetActivity.class.getSimpleName(), "onFailed result code = " + code);
                                // 810：邀请已发出
                                if (code == 810) {
                                    showToast( "群聊邀请已发出");
                                } else {
                                    // Codes other than the one handled above are turned into a
                                    // message through ErrorMapper.
                                    ApiException exception = ErrorMapper.fromCode(code);
                                    showToast(exception.getMessage());
                                }
                            }

                            @Override
                            public void onException(Throwable exception) {
                                hideLoading2();
                                Log.e(GroupSetActivity.class.getSimpleName(), "invite exception accepted: " + exception.getMessage());
                                showToast("邀请失败");

                            }
                        });
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty or null text clears the filter; any other text becomes the ListView's filter text.
        if (TextUtils.isEmpty(s)) {
            memberListView.clearTextFilter();
        } else {
            memberListView.setFilterText(s.toString());
        }
        memberListView.dispatchDisplayHint(View.INVISIBLE);
    }
}
