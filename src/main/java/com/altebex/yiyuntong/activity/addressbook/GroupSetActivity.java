/*
 * Shows and edits the settings of one NIM team chat: the member grid, name, notice, icon,
 * verification mode, mute and pin-to-top toggles, and the leave, transfer and disband actions.
 * onCreate reads the team and its members from TeamDataCache using the groupId extra, fills the
 * views, and registers two team observers. Until onDestroy unregisters them, those observers keep
 * the member grid, the member count label and selectedMemberIds in step with server changes.
 * Clicks and picker choices either open other screens with request codes 35 to 38 or call
 * TeamService directly, and onActivityResult handles the add-member result (36) and the transfer
 * result (38). The icon path runs from the picker through the take-photo base class to
 * takeSuccess, which uploads the image to NosService and then writes the returned URL into the
 * team's ICON field.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.adapter.TeamMemberGridAdapter;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.TopGroup;
import com.altebex.yiyuntong.nim.DisplayMessageActivity;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.litepal.crud.DataSupport;

/**
 * Acts as its own listener for clicks, member grid taps, both toggles and the popup picker, so
 * each handler branches on the id of the view it receives.
 */
public class GroupSetActivity extends BaseTakePhotoActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener,PopupPicker.ItemSelectedListener {
    /**
     * The team being shown. It is replaced by the matching copy from each data observer update,
     * and by a fresh cache read after any RESULT_OK activity result.
     */
    private Team team;
    /**
     * Grid adapter over the member list. The observers and the fetch callback edit its list
     * through getMembers() and then call notifyDataSetChanged.
     */
    private TeamMemberGridAdapter memberAdapter;

    /**
     * Comma-joined user ids of the current members. It is passed to ChooseMemberActivity as
     * selectedMembers, and onActivityResult uses it to skip people already in the team. It stays
     * empty until onCreate or the member fetch fills it.
     */
    private String selectedMemberIds = "";
    private ImageView groupIcon;
    /**
     * Target file for the captured or chosen icon. Each time an image source is picked it gets a
     * new random name, so earlier files are never overwritten.
     */
    private File iconFile;

    /**
     * One picker serves both menus. onItemSelected tells them apart by the anchor view passed to
     * showTextPicker: change_group_icon_btn for image source, ll_verify_type for verification.
     */
    private PopupPicker imagePicker;   // 图片来源及验证方式选择器
    private List<String> photoOptions; // 图片选择器选项
    private List<String> verifyTypeOptions; // 群验证方式选项


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_set_layout);
        setPageTitle("群设置");
        showReturnButton();
        // The option order matters because onItemSelected works by position: 0 is camera and 1 is
        // gallery here, and 0 is no verification and 1 is verification needed below.
        photoOptions = new ArrayList<>();
        photoOptions.add("拍照");
        photoOptions.add("相册");
        verifyTypeOptions=new ArrayList<>();
        verifyTypeOptions.add("无需验证");
        verifyTypeOptions.add("需要验证");
        imagePicker = new PopupPicker(this);
        imagePicker.setTitleColor(getResources().getColor(R.color.gray_666666));
        imagePicker.setItemSelectedListener(this);
        // The observers are registered before the views are filled, so team or member changes that
        // arrive later still update this screen. onDestroy passes false to remove them again.
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, true);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataObserver, true);
        String groupId = getIntent().getStringExtra("groupId");
        team = TeamDataCache.getInstance().getTeamById(groupId);
        groupIcon = findViewById(R.id.group_icon);
        ImageView groupAvatar = findViewById(R.id.single_avatar);
        findViewById(R.id.ll_member).setOnClickListener(this);
        findViewById(R.id.ll_addmember).setOnClickListener(this);
        findViewById(R.id.change_group_icon_btn).setOnClickListener(this);
        findViewById(R.id.ll_group_name).setOnClickListener(this);
        findViewById(R.id.rl_group_qr_code).setOnClickListener(this);
        findViewById(R.id.ll_group_notice).setOnClickListener(this);
        GridView team_gridview = findViewById(R.id.member_gridview);
        team_gridview.setOnItemClickListener(this);

        // The verify label follows the invite mode. NeedAuth shows verification needed, and every
        // other mode shows no verification.
        if (team.getTeamBeInviteMode() == TeamBeInviteModeEnum.NeedAuth){
            setTextById(R.id.verify_type_text,"需要验证");
        }else {
            setTextById(R.id.verify_type_text,"无需验证");
        }
        // teamMembers is replaced by the cached member list, which may hold fewer members than the
        // team really has.
        teamMembers = TeamDataCache.getInstance().getTeamMemberList(team.getId());
        ImageUtils.setTeamAvatar(teamMembers,team,groupIcon,groupAvatar);
        StringBuilder userBuilder = new StringBuilder();
        // When the cache holds fewer members than getMemberCount, the full list is fetched.
        // Otherwise the cached list is used at once. Both branches fill contacts, memberAccounts
        // and selectedMemberIds the same way. Example: contacts with user ids a, b and c give
        // selectedMemberIds "a,b,c", with a comma after every id except the last.
        if (teamMembers.size() < team.getMemberCount()) {
            // If memberAdapter already exists when the fetch result arrives, its own list is
            // cleared and refilled from the result. Without that, the grid would keep the shorter
            // cached list, because teamMembers is reassigned to a new list object here.
            TeamDataCache.getInstance().fetchTeamMemberList(team.getId(), new SimpleCallback<List<TeamMember>>() {
                @Override
                public void onResult(boolean success, List<TeamMember> result, int code) {
                    if (success) {
                        teamMembers = result;
                        if (memberAdapter != null) {
                            memberAdapter.getMembers().clear();
                            memberAdapter.getMembers().addAll(result);
                            memberAdapter.notifyDataSetChanged();
                        }
                        contacts = ContactRepository.toContactList(teamMembers);
                        memberAccounts.clear();
                        for (int i = 0; i < contacts.size(); i++) {
                            memberAccounts.add(contacts.get(i).getAccount());
                            userBuilder.append(contacts.get(i).getUserid());
                            if (i != contacts.size() - 1) {
                                userBuilder.append(",");
                            }
                        }
                        selectedMemberIds = userBuilder.toString();
                    }
                }
            });
        } else {
           contacts = ContactRepository.toContactList(teamMembers);
            memberAccounts.clear();
            for (int i = 0; i < contacts.size(); i++) {
                memberAccounts.add(contacts.get(i).getAccount());
                userBuilder.append(contacts.get(i).getUserid());
                if (i != contacts.size() - 1) {
                    userBuilder.append(",");
                }
            }
            selectedMemberIds = userBuilder.toString();
        }
        //把群主放置首位
        TeamMember teamOwner = null;
        // Only the first Owner found is moved. The loop breaks right after remove, so it never
        // goes on iterating a list it has just changed.
        for (TeamMember teamMember : teamMembers) {
            if (teamMember.getType() == TeamMemberType.Owner) {
                teamOwner = teamMember;
                teamMembers.remove(teamMember);
                break;
            }
        }
        // Putting the owner at index 0 is what the leave flow relies on when it picks index 1 as
        // the next owner.
        if (teamOwner != null) {
            teamMembers.add(0, teamOwner);
        }
        memberAdapter = new TeamMemberGridAdapter(this, teamMembers);
        team_gridview.setAdapter(memberAdapter);
        //团队管理设置
        ToggleButton groupSetUp = findViewById(R.id.group_set_up);
        ToggleButton groupSetNomsg = findViewById(R.id.group_set_nomsg);
        // The mute toggle is checked exactly when the team's notify type is Mute. Any other type
        // leaves it unchecked.
        groupSetNomsg.setChecked(team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute);
        //管理相关设置
        if (team.getCreator().equals(UserSession.getInstance().getNimAccount())) {
            findViewById(R.id.ll_changegrouper).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_disband_group).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_verify_type).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.ll_changegrouper).setVisibility(View.GONE);
            findViewById(R.id.ll_disband_group).setVisibility(View.GONE);
            findViewById(R.id.ll_verify_type).setVisibility(View.GONE);
        }
        //获取当前用户已经设置置顶的群组
        List<TopGroup> topGroups = DataSupport.where("userid = ?", UserSession.getInstance().getUserData().getUserid()).find(TopGroup.class);
        // A row that does not match sets the toggle to false, and a matching row sets it to true
        // and stops the loop. So the final state is true exactly when some stored row has this
        // team's id. With no rows at all, it is false.
        if (topGroups.size() > 0) {
            for (TopGroup group : topGroups) {
                if (group.getTopGroupId().equals(team.getId())) {
                    groupSetUp.setChecked(true);
                    break;
                } else {
                    groupSetUp.setChecked(false);
                }
            }
        } else {
            groupSetUp.setChecked(false);
        }
        // The listeners are attached only after the initial checked states are set. Otherwise
        // restoring those states would fire onCheckedChanged and call muteTeam or write to the
        // database.
        groupSetNomsg.setOnCheckedChangeListener(this);
        groupSetUp.setOnCheckedChangeListener(this);
        findViewById(R.id.group_see_clear).setOnClickListener(this);
        findViewById(R.id.group_see_out).setOnClickListener(this);
        findViewById(R.id.ll_disband_group).setOnClickListener(this);//解散群
        findViewById(R.id.ll_changegrouper).setOnClickListener(this);//群转让
        findViewById(R.id.ll_verify_type).setOnClickListener(this);//验证方式
        //云端消息
        findViewById(R.id.ll_cloud_msg_history).setOnClickListener(this);
        //表情管理
        findViewById(R.id.ll_emoji_manage).setOnClickListener(this);
        // The count label shows the team's member count against a fixed maximum of 200. That is
        // the same limit passed as count to ChooseMemberActivity. Example: 12 members show
        // "12/200".
        setTextById(R.id.leave_out_start_text, team.getMemberCount() + "/200");
        setTextById(R.id.group_set_name, team.getName());
        setTextById(R.id.group_set_notice, team.getAnnouncement());
    }

    /**
     * Members shown in the grid. The same list object is handed to memberAdapter, so edits made
     * through getMembers() also change this list.
     */
    private List<TeamMember> teamMembers=new ArrayList<>();
    /**
     * Members converted by ContactRepository. These are the source for memberAccounts and the user
     * ids in selectedMemberIds.
     */
    private List<ContactData> contacts;
   /**
    * NIM accounts of current members. The member observer uses it to skip duplicates on add and to
    * rebuild selectedMemberIds after removals.
    */
   private List<String >memberAccounts=new ArrayList<>();
    /**
     * Picks this team's copy out of each update batch and refreshes the name, notice and
     * owner-only rows. If no copy in the batch matches, the current team object is refreshed as it
     * is.
     */
    private TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            if (teams == null) {
                return;
            }
            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    team = t;
                    break;
                }
            }
            refreshTeamInfo(team);
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team == null) {
                return;
            }

        }
    };
    /**
     * Member updates may cover any team, so both handlers first filter by tid against the shown
     * team's id.
     */
    private TeamMemberDataChangedObserver teamMemberDataObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> newMembers) {
            // A new member is appended only if it belongs to this team and its account is not yet
            // in memberAccounts, so repeated updates for one member add it once. Added members go
            // to the end of the grid, after the owner.
            for (TeamMember teamMember : newMembers) {
                if (TextUtils.equals(teamMember.getTid(), team.getId())
                        && !memberAccounts.contains(teamMember.getAccount())) {
                    memberAdapter.getMembers().add(teamMember);
                    memberAccounts.add(teamMember.getAccount());
                }
            }
            // The label counts the adapter's list rather than using team.getMemberCount, so it
            // matches what the grid is showing.
            setTextById(R.id.leave_out_start_text, memberAdapter.getMembers().size() + "/200");
            memberAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> members) {
            // The removed accounts of this team are collected first. Each one is then taken out of
            // memberAccounts and out of the grid list. The inner loop stops at the first match, so
            // the grid list is not iterated further after it changes.
            List<String> removedAccounts = new ArrayList<>();
            for (TeamMember member : members) {
                if (TextUtils.equals(member.getTid(), team.getId())) {
                    removedAccounts.add(member.getAccount());
                }
            }
            if (removedAccounts.size() > 0) {
                for (String memberId : removedAccounts) {
                    memberAccounts.remove(memberId);
                    for (TeamMember teamMember : memberAdapter.getMembers()) {
                        if (teamMember.getAccount().equals(memberId)) {
                            memberAdapter.getMembers().remove(teamMember);
                            break;
                        }
                    }
                }
                // selectedMemberIds is rebuilt from the remaining accounts, keeping the part of
                // each account before its first underscore. Example: accounts "u1_x" and "u2_y"
                // give "u1,u2".
                StringBuilder builder = new StringBuilder();
                for (String memberId : memberAccounts) {
                    builder.append(memberId.substring(0, memberId.indexOf("_")));
                    if (memberAccounts.indexOf(memberId) != memberAccounts.size() - 1) {
                        builder.append(",");
                    }
                }
                selectedMemberIds = builder.toString();
                memberAdapter.notifyDataSetChanged();
            }
            // The count label is refreshed even when none of the removed members belonged to this
            // team.
            setTextById(R.id.leave_out_start_text, memberAdapter.getMembers().size() + "/200");
        }
    };

    // 更新群资料
    private void refreshTeamInfo(final Team team) {
        // Only the name, the notice and the owner-only rows are refreshed here. The member grid
        // and the verification label are updated by other paths.
        setTextById(R.id.group_set_name, team.getName());
        setTextById(R.id.group_set_notice, team.getAnnouncement());

        if (team.getCreator().equals(UserSession.getInstance().getNimAccount())) {
            findViewById(R.id.ll_changegrouper).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_disband_group).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_verify_type).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_changegrouper).setVisibility(View.GONE);
            findViewById(R.id.ll_disband_group).setVisibility(View.GONE);
            findViewById(R.id.ll_verify_type).setVisibility(View.GONE);
        }
    }

    /**
     * Handles both toggles. The mute toggle goes through the server and is reverted on failure,
     * while the pin toggle changes only local storage and is never reverted.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (buttonView.getId() == R.id.group_set_nomsg) {
            TeamMessageNotifyTypeEnum notifyTypeEnum = isChecked ? TeamMessageNotifyTypeEnum.Mute
                    : TeamMessageNotifyTypeEnum.All;
            // Checked maps to Mute and unchecked maps to All, the same rule onCreate uses to set
            // the toggle's initial state.
            NIMClient.getService(TeamService.class).muteTeam(team.getId(), notifyTypeEnum).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    handleMuteResult(param);
                }

                public void handleMuteResult(Void param) {
                    if (isChecked) {
                        showToast("已开启消息免打扰");
                    } else {
                        showToast("已关闭消息免打扰");
                    }
                    // After success, a team_chat_mute_change broadcast carries the team id as
                    // sessionId and the new flag as mute.
                    Intent muteIntent = new Intent("team_chat_mute_change");
                    muteIntent.putExtra("sessionId", team.getId());
                    muteIntent.putExtra("mute", isChecked);
                    sendBroadcast(muteIntent);
                }

                @Override
                public void onFailed(int code) {
                    // A failed request puts the toggle back to its previous state. The listener is
                    // detached during setChecked, so the reverted value is not sent to muteTeam.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(GroupSetActivity.this);
                }

                @Override
                public void onException(Throwable exception) {
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(!isChecked);
                    buttonView.setOnCheckedChangeListener(GroupSetActivity.this);
                }
            });
        } else if (buttonView.getId() == R.id.group_set_up) {
            // Checking saves a TopGroup row for this user and team. Unchecking deletes every row
            // that matches both, so rows saved by repeated checks are all removed together.
            if (isChecked) {
                TopGroup topGroup = new TopGroup();
                topGroup.setUserId(UserSession.getInstance().getUserData().getUserid());
                topGroup.setTopGroupId(team.getId());
                topGroup.save();
            } else {
                DataSupport.deleteAll(TopGroup.class, "userId = ? and topGroupId = ? ", UserSession.getInstance().getUserData().getUserid(), team.getId());
            }
            // The list-update broadcast is sent after either database change, whether a row was
            // added or removed.
            sendBroadcast(new Intent("com.alteBex.microSalary.updateFormsList"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_member) {
            Intent intent = new Intent(this, GroupMemberListActivity.class);
            intent.putExtra("groupId", team.getId());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
        } else if (view.getId() == R.id.ll_addmember) {
            Intent intent = new Intent(this, ChooseMemberActivity.class);
            // The current members go along as selectedMembers and the size limit as count 200.
            // Request code 36 routes the picked contacts to the add-member branch of
            // onActivityResult.
            intent.putExtra("selectedMembers", selectedMemberIds);
            intent.putExtra("count", 200);
            intent.putExtra("isCreateChat", true);//群聊模式
            startActivityForResult(intent, 36);
            overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
        } else if (view.getId() == R.id.ll_group_name) {
            // Only the creator may open the rename screen, with request code 35. Its RESULT_OK
            // only reloads team from the cache.
            if (team.getCreator().equals(UserSession.getInstance().getNimAccount())) {
                //群主才能修改群聊资料
                navigator.openGroupChangeName(team.getId(), 35);
            } else {
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("只有群主才能修改群名称").setNegativeButton("确定", null)
                        .show();
            }
        } else if (view.getId() == R.id.rl_group_qr_code) {
            GroupQRCodeActivity.launch(this, team);
        } else if (view.getId() == R.id.change_group_icon_btn) {
            if (team.getCreator().equals(UserSession.getInstance().getNimAccount())) {
                //群主才能修改群聊资料
                imagePicker.setHeader(true,"选择图片");
                imagePicker.showTextPicker(view,photoOptions);
            } else {
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("只有群主才能修改群头像").setNegativeButton("确定", null)
                        .show();
            }
        } else if (view.getId() == R.id.ll_group_notice) {
            // Non-owners may open the notice screen only when a notice already exists, while the
            // owner always can. Both cases use request code 37.
            if (!team.getCreator().equals(UserSession.getInstance().getNimAccount())) {
                if (!TextUtils.isEmpty(team.getAnnouncement())) {
                    //如果存在群公告，可以查看
                    navigator.openGroupNoticeChange(team.getId(),37);
                } else {
                    showToast("你不是群主，不能设置群公告！");
                }
            } else {
                navigator.openGroupNoticeChange(team.getId(), 37);
            }
        } else if (view.getId() == R.id.ll_changegrouper) {
            //群转让
            navigator.openExchangeGroupOwner(team.getId(),38);
        } else if (view.getId() == R.id.group_see_clear) {
            // After confirmation, the local history of this team session is cleared and the
            // message list panel is told to clear too. The success toast is shown without waiting
            // for any result.
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("是否清空聊天记录").setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NIMClient.getService(MsgService.class).clearChattingHistory(team.getId(), SessionTypeEnum.Team);
                            showToast("清除成功");
                            MessageListPanelHelper.getInstance().notifyClearMessages(team.getId());
                        }
                    }).create().show();
        } else if (view.getId() == R.id.group_see_out) {
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("退出后不会通知群中其他成员，且不会再收到此群消息")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (team.getCreator().equals(UserSession.getInstance().getNimAccount())) {
                                // The owner leaving hands the team to someone else first. onCreate
                                // moved the owner to index 0, so index 1 is normally another
                                // member; if index 1 is the current user, index 0 is taken
                                // instead. With fewer than two members there is no one to take over.
                                if (memberAdapter.getMembers().size() < 2) {
                                    showToast("群内没有其他成员，请解散该群");
                                    return;
                                }
                                // The candidate at index 1 is replaced by the one at index 0 only
                                // when it is the current user's own account.
                                String account = memberAdapter.getMember(1).getAccount();
                                if (account.equals(UserSession.getInstance().getNimAccount())) {
                                    account = memberAdapter.getMember(0).getAccount();
                                }
                                // The transfer is sent with the boolean argument set to true. Code
                                // 200 counts as having left the team, and any other code is turned
                                // into a message by ErrorMapper.
                                NIMClient.getService(TeamService.class).transferTeam(team.getId(), account, true).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                                    @Override
                                    public void onResult(int code, List<TeamMember> result, Throwable exception) {
                                        handleTransferResult(code, result, exception);
                                    }

                                    public void handleTransferResult(int code, List<TeamMember> result, Throwable exception) {
                                        if (code == 200) {
                                            showToast("退群成功");
                                            // On every success path (transfer, quit and disband),
                                            // the finish_team_chat_view broadcast is sent before
                                            // finish() closes this screen.
                                            Intent intent = new Intent("finish_team_chat_view");
                                            sendBroadcast(intent);
                                            finish();
                                        } else {
                                            ApiException exception2 = ErrorMapper.fromCode(code);
                                            showToast(exception2.getMessage());
                                        }
                                    }
                                });
                            } else {
                                // Members who are not the owner quit directly. Any code other than
                                // 200 leaves the screen open and shows nothing.
                                NIMClient.getService(TeamService.class).quitTeam(team.getId()).setCallback(new RequestCallbackWrapper<Void>() {
                                    @Override
                                    public void onResult(int code, Void result, Throwable exception) {
                                        handleQuitResult(code, result, exception);
                                    }

                                    public void handleQuitResult(int code, Void result, Throwable exception) {
                                        if (code == 200) {
                                            showToast("退群成功");
                                            Intent intent = new Intent("finish_team_chat_view");
                                            sendBroadcast(intent);
                                            finish();
                                        }
                                    }
                                });
                            }

                        }
                    }).create().show();
        } else if (view.getId() == R.id.ll_disband_group) {
            //解散群聊
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("解散该群后，所有群成员将失去相互联系，同时该群的文件、图片、聊天记录将被删除")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The team is disbanded only after confirmation. As with quitting, any
                            // code other than 200 shows nothing and keeps the screen open.
                            NIMClient.getService(TeamService.class).dismissTeam(team.getId()).setCallback(new RequestCallbackWrapper<Void>() {
                                @Override
                                public void onResult(int code, Void result, Throwable exception) {
                                    handleDismissResult(code, result, exception);
                                }

                                public void handleDismissResult(int code, Void result, Throwable exception) {
                                    if (code == 200) {
                                        showToast("群聊解散成功");
                                        Intent intent = new Intent("finish_team_chat_view");
                                        sendBroadcast(intent);
                                        finish();
                                    }
                                }
                            });
                        }
                    }).create().show();
        } else if (view.getId() == R.id.ll_cloud_msg_history) {
            // Opens the message history of this team session, passing null, an empty string and
            // true as the remaining arguments.
            DisplayMessageActivity.start(this, null, team.getId(), SessionTypeEnum.Team, "", true);

        }else if (view.getId()==R.id.ll_verify_type){
                //选择群验证方式
            imagePicker.setHeader(true,"验证方式");
            // The picked position is handled in onItemSelected under the ll_verify_type branch.
            imagePicker.showTextPicker(view,verifyTypeOptions);
        }else if (view.getId() == R.id.ll_emoji_manage){
            //启动表情管理页面
            startActivity(new Intent(this, StickEmojiManageActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The grid position maps straight to the adapter's member, so the owner sits at position
        // 0. The account's part before the first underscore, lower-cased, is looked up as a local
        // user id. Example: "Ab_x" is looked up as "ab". Members not found in local contacts open
        // nothing. All others open a one-to-one chat using the full account.
        String account = memberAdapter.getMember(i).getAccount().split("_")[0].toLowerCase();
        if (ContactRepository.getContactByUserid(account) == null) { //非此应用通讯录成员，无事件
            return;
        }
        SessionHelper.startP2PSession(this, memberAdapter.getMember(i).getAccount(), true,"");
    }

    @Override
    protected void onDestroy() {
        // Passing false removes the two observers registered in onCreate, so they stop updating
        // this activity's views after it is gone.
        super.onDestroy();
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, false);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataObserver, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK first reloads team from the cache, so changes made on the name, notice or
        // transfer screens show up here. Results with other codes change nothing.
        if (resultCode == RESULT_OK) {
            team = TeamDataCache.getInstance().getTeamById(team.getId());
            if (requestCode == 36) {
                ArrayList<ContactData> selectedContacts = data.getParcelableArrayListExtra("selected");
                List<String> selectedMembers = new ArrayList<>();
                for (ContactData contact : selectedContacts) {
                    // A contact is invited only if its user id does not already occur in the
                    // comma-joined selectedMemberIds. Each entry is compared case-insensitively by
                    // its part before the first underscore.
                    boolean alreadyMember = false;
                    for (String id : selectedMemberIds.split(",")) {
                        if (id.split("_")[0].equalsIgnoreCase(contact.getUserid())) {
                            alreadyMember = true;
                            break;
                        }
                    }
                    if (!alreadyMember)
                        selectedMembers.add(contact.getAccount());
                }
                // The add request is sent even if every picked contact was already a member, in
                // which case selectedMembers is empty.
                showLoading2();
                NIMClient.getService(TeamService.class).addMembers(team.getId(), selectedMembers).setCallback(new RequestCallback<List<String>>() {
                    @Override
                    public void onSuccess(List<String> param) {
                        handleAddResult(param);
                    }

                    // On success, each returned string is appended to selectedMemberIds after a
                    // comma. Example: "a,b" with the result ["c"] becomes "a,b,c".
                    public void handleAddResult(List<String> param) {
                        hideLoading2();
                        for (int i = 0; i < param.size(); i++) {
                            selectedMemberIds += ",";
                            selectedMemberIds += param.get(i);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        hideLoading2();
                        Log.e(GroupSetActivity.class.getSimpleName(), "onFailed result code = " + code);
                        // Code 810 gets its own toast instead of the message ErrorMapper would
                        // give.
                        if (code == 810) {
                            showToast("群聊邀请已发出");
                        } else {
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

            } else if (requestCode == 38) {
                // After the transfer screen reports success, the transfer row is hidden. The other
                // owner-only rows change only when a team update arrives.
                findViewById(R.id.ll_changegrouper).setVisibility(View.GONE);
            }
        }

    }

    /**
     * 构建裁剪配置对象
     */
    private CropOptions buildCropOptions() {
        // A 1 by 1 aspect ratio makes the crop square for the group icon.
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setAspectX(1).setAspectY(1);
        return builder.create();
    }

    @Override
    public void onItemSelected(View view, int position) {
        // Branches on the anchor view: ll_verify_type means a verification choice, and
        // change_group_icon_btn means an image source choice.
        if (view.getId() == R.id.ll_verify_type){
            //设置群验证方式
            switch (position){
                // Position 0 sets NoAuth and position 1 sets NeedAuth. In both cases the label
                // changes only on code 200, so any other code leaves the old text in place.
                case 0:
                    //无需验证
                    NIMClient.getService(TeamService.class).updateTeam(team.getId(), TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth).setCallback(new RequestCallbackWrapper<Void>() {
                        @Override
                        public void onResult(int code, Void result, Throwable exception) {
                           handleVerifyResult(code,result,exception);
                        }

                        public void  handleVerifyResult(int code, Void result, Throwable exception){
                            if (code == 200){
                                //修改UI更新验证数据
                                setTextById(R.id.verify_type_text,"无需验证");
                            }
                        }
                    });
                    break;
                case 1:
                    //需要验证
                    NIMClient.getService(TeamService.class).updateTeam(team.getId(), TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NeedAuth).setCallback(new RequestCallbackWrapper<Void>() {
                        @Override
                        public void onResult(int code, Void result, Throwable exception) {
                            handleVerifyResult(code,result,exception);
                        }
                        public void  handleVerifyResult(int code, Void result, Throwable exception){
                            if (code == 200){
                                //修改UI更新验证数据
                                setTextById(R.id.verify_type_text,"需要验证");
                            }
                        }
                    });
                    break;
                default:break;
            }
        }else if (view.getId()==R.id.change_group_icon_btn){
            //选择图片来源
            com.altebex.sdk.util.KeyboardUtils.hideSoftInput(this);
            // Constants.IMAGE_DIR is created if it is missing, so the new file has a parent
            // directory to be written into.
            File groupCover = new File(Constants.IMAGE_DIR);
            if (!groupCover.exists()) {
                groupCover.mkdirs();
            }
            // The name is a random UUID with its dashes removed, plus ".png". Each pick therefore
            // targets a new file.
            String imgName = UUID.randomUUID().toString().replaceAll("-", "");
            iconFile = new File(groupCover, imgName+".png");
            // Both sources crop to the same square options and write to iconFile. The result then
            // arrives in takeSuccess.
            switch (position){
                case 0:
                    //拍照
                    getTakePhoto().onPickFromCaptureWithCrop(Uri.fromFile(iconFile), buildCropOptions());
                    break;
                case 1:
                    //从相册选择
                    getTakePhoto().onPickFromGalleryWithCrop(Uri.fromFile(iconFile), buildCropOptions());
                    break;
                default:break;
            }
        }

    }

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the compressed image and then stores its URL as the team icon. The loading
        // indicator shown here is hidden on every exit: upload failure, and the update's success,
        // failure or exception.
        super.takeSuccess(result);
        // The compressed path from the result, not iconFile, is what gets uploaded and later
        // displayed.
        final File compressedFile = new File(result.getImage().getCompressPath());
        // Work moves to the UI thread, because showLoading2 and the later toasts and image load
        // touch views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //上传文件
                showLoading2();
                NIMClient.getService(NosService.class).upload(compressedFile,"image/*")
                        .setCallback(new RequestCallbackWrapper<String>(){
                            @Override
                            public void onResult(int code, String url, Throwable exception) {
                                handleUploadResult(code,url,exception);
                            }

                            public void handleUploadResult(int code, final String url, Throwable exception) {
                                // An upload counts as done only with code 200 and a non-empty URL.
                                // Anything else shows the failure toast and leaves the team icon
                                // unchanged.
                                if (code == 200 && !TextUtils.isEmpty(url)) {
                                    LogUtil.i("GroupSetActivity.class", "group icon upload success, url=" + url);
                                    NIMClient.getService(TeamService.class).updateTeam(team.getId(), TeamFieldEnum.ICON, url).setCallback(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void param) {
                                            handleIconResult(param);
                                        }

                                        public void handleIconResult(Void param) {
                                            hideLoading2();
                                            showToast("设置成功");
                                            // The new icon is shown from the local compressed file
                                            // rather than loaded back from the uploaded URL.
                                            Glide.with(GroupSetActivity.this).load(compressedFile).into(groupIcon);
                                        }

                                        @Override
                                        public void onFailed(int code) {
                                            hideLoading2();
                                            ApiException apiException = ErrorMapper.fromCode(code);
                                            showToast(apiException.getMessage());
                                        }

                                        @Override
                                        public void onException(Throwable exception) {
                                            hideLoading2();
                                            showToast("设置失败");
                                        }
                                    });
                                } else {
                                    hideLoading2();
                                    showToast("设置失败");
                                }
                            }
                        });
            }
        });

    }
}
