/*
 * Lists a team's members so the current user can hand team ownership to one of them. onCreate
 * reads the team from the local cache and starts an asynchronous member query. On success, the
 * owner is moved to the top, members are converted to ContactData and a GroupMemberAdapter is
 * installed. Tapping a member asks for confirmation and then calls transferTeam; success closes
 * the screen. A search field in the list header filters the rows through the ListView text filter.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.GroupMemberAdapter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

/**
 * 转让群主界面
 */

public class ExchangeGroupOwnerActivity extends BaseActivity implements TextWatcher {

    private ListView memberList;
    private EditText searchEdit;
    /**
     * Cached team; its creator is passed to the adapter.
     */
    private Team team;

    private GroupMemberAdapter memberAdapter;
    private List<ContactData> members;
    /**
     * Team id from the "groupId" extra, used for both the member query and the transfer.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_list_view);
        showReturnButton();
        setPageTitle("转让群主");

        groupId=getIntent().getStringExtra("groupId");
        team = TeamDataCache.getInstance().getTeamById(groupId);
        // The callback reads memberList, which is assigned further down in onCreate.
        NIMClient.getService(TeamService.class).queryMemberList(groupId)
                .setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> teamMembers) {
                        TeamMember owner = null;
                        // Removing inside a for-each is followed at once by break; continuing the
                        // loop after remove would throw ConcurrentModificationException.
                        for (TeamMember member : teamMembers) {
                            // 找到群主并从列表中移除
                            if (member.getType() == TeamMemberType.Owner) {
                                owner = member;
                                teamMembers.remove(owner);
                                break;
                            }
                        }


                        // 群主置于头部
                        if (owner != null) {
                            // The owner is reinserted first, e.g. [A, B(owner), C] becomes [B, A,
                            // C]. With no owner the order is kept.
                            teamMembers.add(0, owner);
                        }
                        members = ContactRepository.getTeamMemberContactsWithInfo(teamMembers);
                        memberAdapter = new GroupMemberAdapter(ExchangeGroupOwnerActivity.this, members, team.getCreator(), false);
                        memberList.setAdapter(memberAdapter);
                        memberAdapter.setOnItemClickListener(pos -> {

                            onMemberSelected(pos);
                        });
                    }

                    private void onMemberSelected(int pos) {
                        // Ids are compared in lower case, so the current user's own row is
                        // rejected whatever its casing.
                        if (memberAdapter.getContact(pos).getUserid().toLowerCase().equals(UserSession.getInstance().getUserData().getUserid().toLowerCase())){
                            showToast("不能选取自己");
                            return;
                        }
                        AlertDialog dialog = new AlertDialog.Builder(ExchangeGroupOwnerActivity.this)
                                .setTitle("提示")
                                .setMessage("确定将群主转让给"+ memberAdapter.getContact(pos).getUsername()+"吗？")
                                .setNegativeButton("取消",null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoadingDialog();
                                        // The transfer targets the member's account, not its
                                        // userid.
                                        NIMClient.getService(TeamService.class)
                                                .transferTeam(groupId,memberAdapter.getContact(pos).getAccount(),false)
                                                .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                                                    @Override
                                                    public void onResult(int code, List<TeamMember> result, Throwable exception) {
                                                        // The loading dialog is closed for every result code
                                                        // before success or failure is reported.
                                                        hideLoading2();
                                                        if (code==ResponseCode.RES_SUCCESS){
                                                            showToast("群主转移成功");
                                                            finish();
                                                        }else {
                                                            showToast("转移失败");
                                                        }
                                                    }
                                                });

                                    }
                                })
                                .create();
                        dialog.show();
                    }

                    // A failed query or an exception leaves the list without an adapter and shows
                    // no message.
                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
        // The search field lives in a header view added to the list rather than in the layout.
        View inflate = View.inflate(this, R.layout.search_head_view, null);
        searchEdit =inflate.findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(this);

        memberList = (ListView) findViewById(R.id.member_list);
        memberList.setTextFilterEnabled(true);
        memberList.addHeaderView(inflate);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing the text removes the filter; any other text filters the rows by it.
        if (TextUtils.isEmpty(s)){
            memberList.clearTextFilter();
        }else {
            memberList.setFilterText(s.toString());
        }
        memberList.dispatchDisplayHint(View.INVISIBLE);
    }
}
