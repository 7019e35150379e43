/*
 * Creates teams through Main's "+" menu and drives the team settings screen against the backend,
 * each test signed in as ME. startChatWith answers the member picker with prepared contacts: one
 * contact gives a P2P chat, and two give a team of three created by ME. newTeam wraps this and
 * returns the team id from the chat's account extra. openSettings opens GroupSetActivity on that
 * id, confirm presses the positive button of the latest dialog, and teamAs reads the team from the
 * server as any member to check the outcome.
 */
package com.altebex.yiyuntong.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.addressbook.GroupSetActivity;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.adapter.GroupMemberAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;


/** Group chat: started from Main's "+" menu, and the team settings screen. */
@RunWith(RobolectricTestRunner.class)
public class TeamChatTest {

    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        main = AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void plusMenuStartsAP2PChatOrATeamChat() throws Exception {
        // A single picked contact leads to a P2P chat with that contact rather than a team.
        Activity chat = startChatWith(contact("U1002", "李娜"));
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals(ChatTest.LINA, chat.getIntent().getStringExtra("account"));

        chat = startChatWith(contact("U1002", "李娜"), contact("U1003", "王强"));
        assertEquals(TeamMessageActivity.class, chat.getClass());
        Team team = teamAs(ChatTest.ME, chat.getIntent().getStringExtra("account"));
        // The generated name lists ME's name first, then the picked contacts in pick order.
        assertEquals("张伟、李娜、王强", team.getName());
        assertEquals(ChatTest.ME, team.getCreator());
        assertEquals(3, team.getMemberCount());
        assertTrue(teamAs(ChatTest.WANG, team.getId()).isMyTeam());

        // "@" in the new team lists all members and the two others
        ((EditText) chat.findViewById(R.id.nim_input_text)).setText("@");
        // Typing @ opens a member screen. Its adapter is unwrapped because the list may carry
        // header views.
        Activity ait = AppTestSupport.follow(chat);
        GroupMemberAdapter members = (GroupMemberAdapter) unwrap(((ListView) ait.findViewById(R.id.member_list)).getAdapter());
        assertEquals(3, members.getCount());
        // Positions 1 and 2 hold the other two members in pick order.
        assertEquals(ChatTest.LINA, members.getContact(1).getAccount());
        assertEquals(ChatTest.WANG, members.getContact(2).getAccount());
    }

    @Test
    public void ownerRenamesSetsNoticeAndTransfersTheTeam() throws Exception {
        String tid = newTeam();
        GroupSetActivity settings = openSettings(tid);

        settings.findViewById(R.id.ll_group_name).performClick();
        Activity rename = AppTestSupport.follow(settings);
        ((EditText) rename.findViewById(R.id.group_name_edit)).setText("项目组");
        rename.findViewById(R.id.top_submit_btn).performClick();
        // The rename reaches the server: once the loop runs, both the name read back as ME and the
        // settings screen's label must change.
        AppTestSupport.run(500);
        assertEquals("项目组", teamAs(ChatTest.ME, tid).getName());
        assertEquals("项目组", ((TextView) settings.findViewById(R.id.group_set_name)).getText().toString());

        settings.findViewById(R.id.ll_group_notice).performClick();
        Activity notice = AppTestSupport.follow(settings);
        ((EditText) notice.findViewById(R.id.notice_edit)).setText("周五前提交周报");
        notice.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(500);
        // The notice is read as LINA, which shows it reached another member and not only ME's
        // screen.
        assertEquals("周五前提交周报", teamAs(ChatTest.LINA, tid).getAnnouncement());
        assertEquals("周五前提交周报", ((TextView) settings.findViewById(R.id.group_set_notice)).getText().toString());

        settings.findViewById(R.id.ll_changegrouper).performClick();
        Activity exchange = AppTestSupport.follow(settings);
        ListView members = exchange.findViewById(R.id.member_list);
        GroupMemberAdapter adapter = (GroupMemberAdapter) unwrap(members.getAdapter());
        // The loop looks for LINA's adapter index and taps that row's laid-out view. The header
        // count is added because ListView positions include header rows, e.g. index 1 with one
        // header becomes row 2.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (ChatTest.LINA.equals(adapter.getContact(i).getAccount())) {
                // the user taps 李娜's row in the list as the screen lays it out
                AppTestSupport.tap(AppTestSupport.row(members, i + members.getHeaderViewsCount()));
            }
        }
        // Confirming the transfer makes LINA the creator and closes the member screen.
        confirm();
        assertEquals(ChatTest.LINA, teamAs(ChatTest.ME, tid).getCreator());
        assertTrue(exchange.isFinishing());
    }

    @Test
    public void ownerDismissesATeamOrQuitsAnother() throws Exception {
        String tid = newTeam();
        GroupSetActivity settings = openSettings(tid);
        settings.findViewById(R.id.ll_disband_group).performClick();
        confirm();
        // After dismissal, the query as ME returns null and the settings screen finishes.
        assertNull(teamAs(ChatTest.ME, tid));
        assertTrue(settings.isFinishing());

        tid = newTeam();
        settings = openSettings(tid);
        // Quitting as owner hands ownership to one of the remaining members, either LINA or WANG,
        // and leaves 2 members.
        settings.findViewById(R.id.group_see_out).performClick();
        confirm();
        Team team = teamAs(ChatTest.LINA, tid);
        assertFalse(teamAs(ChatTest.ME, tid).isMyTeam());
        assertTrue(ChatTest.LINA.equals(team.getCreator()) || ChatTest.WANG.equals(team.getCreator()));
        assertEquals(2, team.getMemberCount());
    }

    /**
     * "+" → start group chat → the member picker, which hands back the picked contacts. (The picker's own lists
     * read the local contact cache, which a password sign-in leaves empty, so its answer is given here.)
     */
    private Activity startChatWith(ContactData... picked) throws Exception {
        main.findViewById(R.id.top_operate_btn).performClick();
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.start_group_chat).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseMemberActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is started with ME's user id, U1001, in selectedMembers.
        assertEquals("U1001", pick.getStringExtra("selectedMembers"));
        ArrayList<ContactData> selected = new ArrayList<>(Arrays.asList(picked));
        // The test answers the picker's started intent directly with the contacts instead of
        // driving its lists.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected", selected));
        return AppTestSupport.follow(main);
    }

    private String newTeam() throws Exception {
        Activity chat = startChatWith(contact("U1002", "李娜"), contact("U1003", "王强"));
        return chat.getIntent().getStringExtra("account");
    }

    private GroupSetActivity openSettings(String tid) {
        // The team id goes in the groupId extra, and the 300 ms run lets the screen load the team
        // before it is used.
        Intent intent = new Intent(main, GroupSetActivity.class).putExtra("groupId", tid);
        GroupSetActivity settings = AppTestSupport.open(GroupSetActivity.class, intent);
        AppTestSupport.run(300);
        return settings;
    }

    private static ListAdapter unwrap(ListAdapter adapter) {
        // Returns the inner adapter when the list wraps it with headers, and the adapter itself
        // otherwise.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static void confirm() {
        // Only the most recently shown dialog is pressed. The 500 ms run gives the confirmed
        // action time to reach the server.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(500);
    }

    private static ContactData contact(String userid, String name) {
        ContactData c = new ContactData();
        c.setUserid(userid);
        c.setUsername(name);
        // Every contact uses company DEMO01, which with the user id leads to the account, e.g.
        // U1003 gives WANG.
        c.setCompanyCode("DEMO01");
        return c;
    }

    static Team teamAs(String account, String tid) {
        // A one-element array is used because the lambda cannot assign a local. out[0] is read
        // right after runAs, so this relies on runAs running the lambda before it returns. The
        // result is null once the team is gone, as the dismissal test checks.
        Team[] out = new Team[1];
        ImServer.get().runAs(account, () -> out[0] = NIMClient.getService(TeamService.class).queryTeamBlock(tid));
        return out[0];
    }
}
