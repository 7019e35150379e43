/*
 * Settings screen for a one-to-one chat with the account in peerId. Pinning is kept in the local
 * TopGroup table, and do-not-disturb is kept through the instant-messaging friend service. Both
 * toggles share onCheckedChanged, and a failed mute request rolls its toggle back. Adding members
 * creates an advanced team from the peer plus the chosen contacts, then opens that team session
 * and closes this screen. The "edi_chat_setting" mode extra and one special form-message peer id
 * decide which sections are shown.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.adapter.MemberGridAdapter;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.ErrorMapper;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.TopGroup;
import com.altebex.yiyuntong.nim.DisplayMessageActivity;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 聊天设置
 */

public class SingleChatSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Values of the "edi_chat_setting" extra. MODE_EDIT hides the history section and the
     * add-member button.
     */
    public static final int MODE_VIEW = 1;
    public static final int MODE_EDIT = 2;

    private MemberGridAdapter memberAdapter;
    private static final int REQUEST_ADD_MEMBER = 12;
    /**
     * memberIds holds "ownUserid,peerPrefix" and is handed to the member picker as already chosen;
     * it stays "" for the form-message peer.
     */
    private String memberIds = "", peerId;
    private ToggleButton disturbToggle;
    private View recordLayout;
    private int mode = MODE_VIEW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_chat_set_layout);
        mode = getIntent().getIntExtra("edi_chat_setting", MODE_VIEW);
        showReturnButton();
        setPageTitle("聊天设置");
        // Must not be null: the equalsIgnoreCase call below dereferences it.
        peerId = getIntent().getStringExtra("userId");
        recordLayout = findViewById(R.id.record_layout);
        if (mode == MODE_EDIT) {
            recordLayout.setVisibility(View.GONE);
        }

        // The form-message peer, "message_<companycode>@form" in any letter case, gets no member
        // grid, history section or click handlers.
        if (peerId.equalsIgnoreCase("message_"
                + UserSession.getInstance().getUserData().getCompanycode() + "@form")) {
            findViewById(R.id.member_layout).setVisibility(View.GONE);
            findViewById(R.id.record_layout).setVisibility(View.GONE);
        } else {

            List<String> memberList = new ArrayList<>();
            memberList.add(UserSession.getInstance().getNimAccount());
            memberList.add(peerId);
            // The peer prefix is the text before the first underscore. With own id u1 and peerId
            // "1024_x", this gives "u1,1024".
            memberIds = UserSession.getInstance().getUserData().getUserid()
                    + "," + peerId.split("_")[0];
            GridView memberView = (GridView) findViewById(R.id.member_grid_view);
            memberAdapter = new MemberGridAdapter(this, memberList);
            memberView.setAdapter(memberAdapter);
            memberView.setOnItemClickListener(this);
            findViewById(R.id.add_member_btn).setOnClickListener(this);


            findViewById(R.id.ll_cloud_msg_history).setOnClickListener(this);

            findViewById(R.id.search_for_msg).setOnClickListener(this);

            findViewById(R.id.ll_emoji_manage).setOnClickListener(this);
        }

        // The add-member button shows only when peerId contains the lower-cased company code,
        // case-sensitively, and the screen is not in edit mode.
        if (peerId.contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                && mode != MODE_EDIT) {
            findViewById(R.id.add_member_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.add_member_divider).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.add_member_btn).setVisibility(View.GONE);
            findViewById(R.id.add_member_divider).setVisibility(View.GONE);
        }
        ToggleButton setTop = (ToggleButton) findViewById(R.id.set_top_btn);
        disturbToggle = (ToggleButton) findViewById(R.id.disturb_btn);
        //set top
        List<TopGroup> tops = DataSupport.where("userid = ?",
                UserSession.getInstance().getUserData().getUserid()).find(TopGroup.class);
        // The pin toggle ends up checked only if some TopGroup row of this user has peerId as its
        // group id. The loop stops at the first match, so a later mismatch cannot uncheck it.
        if (tops.size() > 0) {

            for (TopGroup item : tops) {


                if (item.getTopGroupId().equals(peerId)) {

                    setTop.setChecked(true);

                    break;

                } else {

                    setTop.setChecked(false);
                }

            }
        } else {

            setTop.setChecked(false);

        }
        boolean openNotify = NIMClient.getService(FriendService.class).isNeedMessageNotify(peerId);
        // The toggle means "muted", so it is the inverse of the notify flag.
        disturbToggle.setChecked(!openNotify);
        // Listeners are attached only after the initial states are set, so restoring state does
        // not trigger saves or network calls.
        setTop.setOnCheckedChangeListener(this);
        disturbToggle.setOnCheckedChangeListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_member_btn) {
            Intent intent = new Intent(this, ChooseMemberActivity.class);
            intent.putExtra("selectedMembers", memberIds);
            intent.putExtra("isCreateChat", true);
            startActivityForResult(intent, REQUEST_ADD_MEMBER);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        } else if (v.getId() == R.id.ll_cloud_msg_history) {
            // Opens the stored message view for this peer as a P2P session.
            DisplayMessageActivity.start(this,
                    null,
                    peerId,
                    SessionTypeEnum.P2P,
                    "",
                    true
            );
        } else if (v.getId() == R.id.search_for_msg) {
            // The button with this id does not search: after confirmation it clears the local P2P
            // history with the peer.
            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否清空聊天记录")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            NIMClient.getService(MsgService.class).clearChattingHistory(peerId, SessionTypeEnum.P2P);
                            showToast("清除成功");
                            // Tells the message panel to drop messages it already shows for this
                            // peer, so an open chat view matches the cleared history.
                            MessageListPanelHelper.getInstance().notifyClearMessages(peerId);
                        }
                    })
                    .create()
                    .show();
        } else if (v.getId() == R.id.ll_emoji_manage) {
            startActivity(new Intent(this, StickEmojiManageActivity.class));
        }
    }


    /**
     * Team name: own name, the peer's name, then at most two picked names. Own "Li", peer "Wang"
     * and picks [Zhao] give "Li、Wang、Zhao". Picks [Zhao, Qian, Sun] give "Li、Wang、Zhao、Qian...".
     * The peer's contact must be found by its prefix, or the getUsername call below throws.
     */
    private String buildTeamName(ArrayList<ContactData> members) {
        String teamName = UserSession.getInstance().getUserData().getUsername();
        teamName += "、";
        String peerUserId = peerId.split("_")[0];

        ContactData data = ContactRepository.getContactByUserid(peerUserId);

        teamName += data.getUsername();
        if (members.size() > 2) {
            teamName += "、";
            teamName += members.get(0).getUsername();
            teamName += "、";
            teamName += members.get(1).getUsername();
            teamName += "...";
        } else {
            for (int i = 0; i < members.size(); i++) {
                teamName += "、";
                teamName += members.get(i).getUsername();
            }
        }
        return teamName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_MEMBER) {
            showLoading2();
            // Contacts returned by the picker under "selected". With the peer account added first,
            // they make up the member list sent to createTeam; the current user's account is not
            // added to it.
            ArrayList<ContactData> noExistMembers = data.getParcelableArrayListExtra("selected");

            List<String> selectedIds = new ArrayList<>();

            selectedIds.add(peerId);

            for (ContactData member : noExistMembers) {

                selectedIds.add(member.getAccount());
            }

            Map<TeamFieldEnum, Serializable> fields = new HashMap<>();

            fields.put(TeamFieldEnum.Name, buildTeamName(noExistMembers));

            // Invitees join without approval, any member may invite, and joining needs no
            // verification.
            fields.put(TeamFieldEnum.BeInviteMode, TeamBeInviteModeEnum.NoAuth);

            fields.put(TeamFieldEnum.InviteMode, TeamInviteModeEnum.All);
            fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free);

            NIMClient.getService(TeamService.class).createTeam(fields,
                    TeamTypeEnum.Advanced, "", selectedIds).setCallback(new RequestCallbackWrapper() {
                @Override
                public void onResult(int code, Object result, Throwable exception) {
                    onTeamCreated(code, (CreateTeamResult) result, exception);
                }

                public void onTeamCreated(int code, CreateTeamResult result,
                                          Throwable exception) {
                    // The loading indicator is hidden before either branch, so it clears on both
                    // success and failure.
                    hideLoading2();
                    // On code 200, a "finish_P2P_chat_view" broadcast goes out to receivers of
                    // that action before the new team session opens and this screen finishes. Any
                    // other code is turned into a toast message by ErrorMapper.
                    if (code == 200) {
                        Intent intent = new Intent("finish_P2P_chat_view");
                        SingleChatSettingActivity.this.sendBroadcast(intent);
                        SessionHelper.startTeamSession(SingleChatSettingActivity.this, result.getTeam().getId(),
                                true, "");
                        SingleChatSettingActivity.this.finish();
                    } else {
                        ApiException apiException = ErrorMapper.fromCode(code);
                        showToast(apiException.getMessage());
                    }
                }
            });

        }
    }

    /**
     * Detaches the listener while reverting, so the rollback does not call onCheckedChanged and
     * send another request.
     */
    private void setDisturbCheckedSilently(boolean checked) {
        disturbToggle.setOnCheckedChangeListener(null);
        disturbToggle.setChecked(checked);
        disturbToggle.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

        if (buttonView.getId() == R.id.disturb_btn) {

            // With no network the toggle is flipped back at once and no request is made.
            if (!MiscUtils.isNetworkAvailable(this)) {
                showToast("网络连接失败，请检查你的网络设置");
                setDisturbCheckedSilently(!isChecked);
                return;
            }

            // Checked means muted, so notify is set to the opposite of isChecked.
            NIMClient.getService(FriendService.class).setMessageNotify(peerId, !isChecked).setCallback(new RequestCallback() {
                @Override
                public void onSuccess(Object param) {

                    onMessageNotifySet((Void) param);

                }

                public void onMessageNotifySet(Void param) {

                    if (isChecked) {

                        showToast("开启消息免打扰成功");

                    } else {

                        showToast("关闭消息免打扰成功");

                    }

                }

                @Override
                public void onFailed(int code) {

                    ApiException apiException = ErrorMapper.fromCode(code);
                    showToast(apiException.getMessage());
                    Log.w(SingleChatSettingActivity.class.getSimpleName(), "on failed:" + code);
                    // Failure and exception both restore the previous toggle state; only failure
                    // shows a message.
                    setDisturbCheckedSilently(!isChecked);

                }

                @Override
                public void onException(Throwable throwable) {
                    setDisturbCheckedSilently(!isChecked);
                }
            });
        } else if (buttonView.getId() == R.id.set_top_btn) {
            // Pinning saves one TopGroup row; unpinning deletes every row matching this user and
            // peer. A broadcast follows either change.
            if (isChecked) {
                TopGroup group = new TopGroup();
                group.setUserId(UserSession.getInstance().getUserData().getUserid());
                group.setTopGroupId(peerId);

                group.save();
            } else {
                DataSupport.deleteAll(TopGroup.class, "userId = ? and topGroupId = ? ",
                        UserSession.getInstance().getUserData().getUserid(), peerId);
            }
            sendBroadcast(new Intent("com.alteBex.microSalary.updateFormsList"));
        }
    }


}
