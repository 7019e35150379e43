/*
 * Robolectric tests that start the backend through AppTestSupport, sign in, and create an advanced
 * team on the IM server as ChatTest.ME with the LINA and CHEN accounts. They then drive
 * GroupSetActivity and the screens it opens. setUp stores the new team's id in tid, and
 * openSettings opens the settings for whatever tid holds at that moment, so a test that works on
 * another team must reassign tid first. Results are checked on the IM server through
 * TeamChatTest.teamAs and ChatTest.history, in the LitePal tables, or in the files the app writes.
 * tearDown clears the scan.image property and stops the backend after every test.
 */
package com.altebex.yiyuntong.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.addressbook.GroupMemberListActivity;
import com.altebex.yiyuntong.activity.addressbook.GroupQRCodeActivity;
import com.altebex.yiyuntong.activity.addressbook.GroupSetActivity;
import com.altebex.yiyuntong.activity.addressbook.StickEmojiManageActivity;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.activity.main.GroupJoinActivity;
import com.altebex.yiyuntong.activity.main.ScanActivity;
import com.altebex.yiyuntong.activity.notice.SystemMessageActivity;
import com.altebex.yiyuntong.adapter.GroupMemberAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.TopGroup;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Team settings: mute, pin, clear, members, icon, QR code (and joining by it), stickers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamSettingsTest {

    /**
     * JUnit creates a fresh temporary folder before each test and deletes it afterwards; the QR
     * test writes the PNG it scans into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The activity returned by signIn; it is the Context for the settings intent, and the icon
     * picker's popup window is looked up through its application.
     */
    private Activity main;
    /**
     * Id of the team under test; set in setUp and overwritten by
     * memberListShowsAMemberWithoutUserInfo before that test opens the settings.
     */
    private String tid;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        main = AppTestSupport.signIn("13800000001", "123456");
        // a team of mine with Lina and a partner's user (set up directly on the IM server)
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "采购群");
        // Free verification needs no owner approval, unlike the Apply team in
        // acceptingOneApplicationLeavesTheOtherApplicantsOpen, so a join through the QR code takes
        // effect at once.
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Free);
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; the callback writes its result into slot 0.
        CreateTeamResult[] created = new CreateTeamResult[1];
        // The team starts with three members: ME as creator, plus LINA and CHEN.
        ImServer.get().runAs(ChatTest.ME, () -> NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "",
                Arrays.asList(ChatTest.LINA, ChatTest.CHEN)).setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<CreateTeamResult>() {
            @Override
            public void onResult(int code, CreateTeamResult result, Throwable exception) {
                created[0] = result;
            }
        }));
        AppTestSupport.run(300);
        // created[0] is read straight after run(300) with no null check, so the callback must have
        // fired by then; otherwise getTeam() throws a NullPointerException and setUp fails.
        tid = created[0].getTeam().getId();
    }

    @After
    public void tearDown() {
        // Only the QR test sets scan.image; clearing it here keeps that image from reaching
        // ScanActivity in later tests.
        System.clearProperty("scan.image");
        AppTestSupport.stopBackend();
    }

    @Test
    public void muteAndPinTheTeamClearItsHistoryAndAddAMember() throws Exception {
        // A message from LINA makes the history non-empty, so the clear step further down has
        // something to remove.
        ChatTest.sendAs(ChatTest.LINA, tid, MessageBuilder.createTextMessage(tid, SessionTypeEnum.Team, "周会改到周四"));
        GroupSetActivity settings = openSettings();

        ((ToggleButton) settings.findViewById(R.id.group_set_nomsg)).setChecked(true);
        AppTestSupport.run(300);
        // Checked from ME's view of the team on the server rather than from the toggle, so the
        // mute must have reached the server within run(300).
        assertEquals(TeamMessageNotifyTypeEnum.Mute, TeamChatTest.teamAs(ChatTest.ME, tid).getMessageNotifyType());

        ((ToggleButton) settings.findViewById(R.id.group_set_up)).setChecked(true);
        // Pinning is stored locally as a TopGroup row; exactly one row for user U1001 and this
        // team is expected.
        assertEquals(1, DataSupport.where("userId = ? and topGroupId = ?", "U1001", tid).count(TopGroup.class));

        assertFalse(ChatTest.history(ChatTest.ME, tid).isEmpty());
        // The clear button asks for confirmation first; the history is expected to be empty only
        // after confirm taps the positive button.
        settings.findViewById(R.id.group_see_clear).performClick();
        confirm();
        assertTrue(ChatTest.history(ChatTest.ME, tid).isEmpty());

        settings.findViewById(R.id.ll_addmember).performClick();
        // The add-member tap starts ChooseMemberActivity for a result; the test answers with
        // receiveResult instead of opening that screen.
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseMemberActivity.class.getName(), pick.getComponent().getClassName());
        ContactData wang = new ContactData();
        wang.setUserid("U1003");
        wang.setUsername("王强");
        wang.setCompanyCode("DEMO01");
        // The picked contact travels as a ContactData in the selected parcelable list.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selected", new ArrayList<>(Arrays.asList(wang))));
        AppTestSupport.run(500);
        assertTrue(TeamChatTest.teamAs(ChatTest.WANG, tid).isMyTeam());
        // Four members: ME, LINA and CHEN from setUp, plus the WANG account added here.
        assertEquals(4, TeamChatTest.teamAs(ChatTest.ME, tid).getMemberCount());
    }

    @Test
    public void anotherTeamsMembersStayOutOfTheSettings() throws Exception {
        // The settings are opened before the second team exists, so that team's member updates
        // arrive while this screen is showing.
        GroupSetActivity settings = openSettings();
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "销售群");
        CreateTeamResult[] created = new CreateTeamResult[1];
        ImServer.get().runAs(ChatTest.ME, () -> NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "",
                Arrays.asList(ChatTest.WANG)).setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<CreateTeamResult>() {
            @Override
            public void onResult(int code, CreateTeamResult result, Throwable exception) {
                created[0] = result;
            }
        }));
        // Waits until the cache holds both members of the new team, ME and WANG, so the screen has
        // seen them.
        assertTrue(AppTestSupport.until(() -> created[0] != null
                && TeamDataCache.getInstance().getTeamMemberList(created[0].getTeam().getId()).size() == 2));
        // The count text still starts with 3 and the grid still holds 3 entries: only tid's
        // members, none from the other team.
        assertEquals("3/200", ((TextView) settings.findViewById(R.id.leave_out_start_text)).getText().toString());
        assertEquals(3, ((GridView) settings.findViewById(R.id.member_gridview)).getAdapter().getCount());
    }

    @Test
    public void memberListShowsTheOwnerFirstAndTheOwnerRemovesAMember() throws Exception {
        GroupSetActivity settings = openSettings();
        settings.findViewById(R.id.ll_member).performClick();
        Activity list = AppTestSupport.follow(settings);
        // ll_member must open GroupMemberListActivity.
        assertEquals(GroupMemberListActivity.class, list.getClass());
        ListView members = list.findViewById(R.id.member_list);
        // The ListView wraps its adapter in a HeaderViewListAdapter when it has header or footer
        // views, so the GroupMemberAdapter is unwrapped to read contacts by position.
        GroupMemberAdapter adapter = (GroupMemberAdapter) ((HeaderViewListAdapter) members.getAdapter()).getWrappedAdapter();
        assertEquals(3, adapter.getCount());
        // ME created the team and is its owner, so the owner must be at position 0.
        assertEquals(ChatTest.ME, adapter.getContact(0).getAccount());

        // Stays -1 if CHEN is not listed; the steps below rely on CHEN being found.
        int chen = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (ChatTest.CHEN.equals(adapter.getContact(i).getAccount())) {
                chen = i;
            }
        }
        // A row view is built for CHEN's position to reach its delete button; the removal is then
        // confirmed through dlg_ok in the latest dialog.
        adapter.getView(chen, null, members).findViewById(R.id.delete_btn).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(500);
        assertFalse(TeamChatTest.teamAs(ChatTest.CHEN, tid).isMyTeam());
        // Two rows remain, ME and LINA, so the list refreshes itself after the removal.
        assertEquals(2, adapter.getCount());
    }

    /** A member the IM server has no user info for: the settings open and he is listed as 匿名 with his account. */
    @Test
    public void memberListShowsAMemberWithoutUserInfo() throws Exception {
        // A separate team whose only other member, u9001_demo01, is an account the IM server has
        // no user info for.
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "销售群");
        CreateTeamResult[] created = new CreateTeamResult[1];
        ImServer.get().runAs(ChatTest.ME, () -> NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "",
                Arrays.asList("u9001_demo01")).setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<CreateTeamResult>() {
            @Override
            public void onResult(int code, CreateTeamResult result, Throwable exception) {
                created[0] = result;
            }
        }));
        // Both members, ME and that account, must be in the cache before tid is switched to the
        // new team.
        assertTrue(AppTestSupport.until(() -> created[0] != null
                && TeamDataCache.getInstance().getTeamMemberList(created[0].getTeam().getId()).size() == 2));
        // openSettings reads tid, so it is replaced before the settings are opened.
        tid = created[0].getTeam().getId();
        GroupSetActivity settings = openSettings();
        settings.findViewById(R.id.ll_member).performClick();
        Activity list = AppTestSupport.follow(settings);
        ListView members = list.findViewById(R.id.member_list);
        GroupMemberAdapter adapter = (GroupMemberAdapter) ((HeaderViewListAdapter) members.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());
        boolean listed = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A row matches only if it has both that account and the fallback name; |= keeps a
            // match found on an earlier row.
            listed |= "u9001_demo01".equals(adapter.getContact(i).getAccount()) && "匿名".equals(adapter.getContact(i).getUsername());
        }
        assertTrue(listed);
    }

    @Test
    public void ownerSetsTheTeamIconAndAddsASticker() throws Exception {
        // One 60x60 JPEG from picture serves as both the team icon and the sticker.
        File photo = picture();
        GroupSetActivity settings = openSettings();
        settings.findViewById(R.id.change_group_icon_btn).performClick();
        // The icon button shows a PopupWindow, which Robolectric tracks as the latest one on the
        // application.
        PopupWindow picker = shadowOf(main.getApplication()).getLatestPopupWindow();
        ((ListView) picker.getContentView().findViewById(R.id.item_list)).performItemClick(null, 2, 2); // header, 拍照, 相册
        // Picking from the album starts an activity for a result; it is answered with a file Uri
        // to the photo, and the upload is given run(1000).
        Intent gallery = shadowOf(settings).getNextStartedActivity();
        shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppTestSupport.run(1000);
        // Read from LINA's view, so the icon must have reached the server, not only this screen.
        assertFalse(TeamChatTest.teamAs(ChatTest.LINA, tid).getIcon().isEmpty());

        settings.findViewById(R.id.ll_emoji_manage).performClick();
        Activity stickers = AppTestSupport.follow(settings);
        assertEquals(StickEmojiManageActivity.class, stickers.getClass());
        RecyclerView grid = stickers.findViewById(R.id.stick_recycler);
        // The add tile is the last item, at position before - 1; after one sticker is added the
        // count must be before + 1.
        int before = grid.getAdapter().getItemCount();
        // findViewHolderForAdapterPosition returns only holders that are already bound, so the
        // grid is laid out first.
        ChatTest.laidOut(grid);
        grid.findViewHolderForAdapterPosition(before - 1).itemView.performClick(); // the "add" tile
        gallery = shadowOf(stickers).getNextStartedActivity();
        shadowOf(stickers).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppTestSupport.run(1000);
        assertEquals(before + 1, grid.getAdapter().getItemCount());
        // Stickers are stored under the SDK storage directory in emoji/.<account>; exactly one
        // file with the photo's length is expected.
        File[] saved = new File(NIMClient.getSdkStorageDirPath() + "/emoji/." + ChatTest.ME).listFiles();
        assertEquals(1, saved.length);
        assertEquals(photo.length(), saved[0].length());
    }

    @Test
    public void aQuickDoubleTapOnDeleteRemovesOneSticker() throws Exception {
        // Two sticker files are put in ME's emoji folder before the screen opens; picture gives
        // each call its own file.
        File saved = new File(NIMClient.getSdkStorageDirPath() + "/emoji/." + ChatTest.ME);
        saved.mkdirs();
        java.nio.file.Files.copy(picture().toPath(), new File(saved, "a.jpg").toPath());
        java.nio.file.Files.copy(picture().toPath(), new File(saved, "b.jpg").toPath());
        Activity stickers = AppTestSupport.open(StickEmojiManageActivity.class);
        stickers.findViewById(R.id.top_submit_btn).performClick(); // 管理
        RecyclerView grid = stickers.findViewById(R.id.stick_recycler);
        ChatTest.laidOut(grid);
        // The del_btn of the first tile, as shown in manage mode.
        android.view.View delete = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_btn);
        // Two clicks on the same button before anything else runs must remove one sticker only, so
        // the grid and the folder each end with one entry, not zero.
        delete.performClick();
        delete.performClick();
        AppTestSupport.run(300);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(1, saved.listFiles().length);
    }

    @Test
    public void teamQrCodeLetsSomeoneWhoLeftJoinAgain() throws Exception {
        GroupSetActivity settings = openSettings();
        settings.findViewById(R.id.rl_group_qr_code).performClick();
        Activity qr = AppTestSupport.follow(settings);
        assertEquals(GroupQRCodeActivity.class, qr.getClass());
        // The QR screen shows the team name; the code itself is awaited as a BitmapDrawable before
        // its bitmap is taken.
        assertEquals("采购群", ((TextView) qr.findViewById(R.id.tv_group_name)).getText().toString());
        ImageView code = qr.findViewById(R.id.iv_group_qr_code);
        assertTrue(AppTestSupport.until(() -> code.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();

        // I leave the team, then scan its code and join again
        ImServer.get().runAs(ChatTest.ME, () -> NIMClient.getService(TeamService.class).transferTeam(tid, ChatTest.LINA, true));
        // transferTeam above passes true for quitting, so ME hands ownership to LINA and leaves;
        // this checks that ME is out before the scan.
        assertFalse(TeamChatTest.teamAs(ChatTest.ME, tid).isMyTeam());
        File png = folder.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The displayed code is saved as a PNG in the temporary folder; PNG is lossless, so
            // the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image to scan is supplied through the scan.image property before ScanActivity opens;
        // tearDown clears it.
        System.setProperty("scan.image", png.getAbsolutePath());
        ScanActivity scan = AppTestSupport.open(ScanActivity.class);
        AppTestSupport.run(1500);
        Intent next = shadowOf(scan).getNextStartedActivity();
        // A decoded team code must lead to GroupJoinActivity, which is then opened with exactly
        // the intent the scan produced.
        assertEquals(GroupJoinActivity.class.getName(), next.getComponent().getClassName());
        Activity join = AppTestSupport.open(GroupJoinActivity.class, next);
        assertEquals("采购群", ((TextView) join.findViewById(R.id.tv_group_name)).getText().toString());
        join.findViewById(R.id.btn_group_join).performClick();
        AppTestSupport.run(500);
        assertTrue(TeamChatTest.teamAs(ChatTest.ME, tid).isMyTeam());
        // After the join, ME is a member again and the join screen finishes itself.
        assertTrue(join.isFinishing());
    }

    /** The QR code screen shows the team's avatar composed from its members' avatars. */
    @Test
    public void teamQrCodeShowsTheComposedTeamAvatar() throws Exception {
        GroupSetActivity settings = openSettings();
        settings.findViewById(R.id.rl_group_qr_code).performClick();
        Activity qr = AppTestSupport.follow(settings);
        ImageView avatar = qr.findViewById(R.id.iv_avatar);
        // Only the drawable's type is checked, not its pixels.
        assertTrue(AppTestSupport.until(() -> avatar.getDrawable() instanceof BitmapDrawable));
    }

    /** Two colleagues apply to join a team of mine that asks for approval; accepting one leaves the other's open. */
    @Test
    public void acceptingOneApplicationLeavesTheOtherApplicantsOpen() throws Exception {
        Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
        fields.put(TeamFieldEnum.Name, "审批群");
        // Apply makes each join wait for the owner's approval, so every application arrives as a
        // system message for ME.
        fields.put(TeamFieldEnum.VerifyType, VerifyTypeEnum.Apply);
        CreateTeamResult[] created = new CreateTeamResult[1];
        // An empty member list leaves ME as the only member, so both applicants start outside the
        // team.
        ImServer.get().runAs(ChatTest.ME, () -> NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Advanced, "",
                new ArrayList<String>()).setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<CreateTeamResult>() {
            @Override
            public void onResult(int code, CreateTeamResult result, Throwable exception) {
                created[0] = result;
            }
        }));
        assertTrue(AppTestSupport.until(() -> created[0] != null));
        String team = created[0].getTeam().getId();
        // LINA applies before WANG; the list is expected newest first, with WANG's message at
        // position 0 and LINA's at 1.
        for (String applicant : Arrays.asList(ChatTest.LINA, ChatTest.WANG)) {
            ImServer.get().runAs(applicant, () -> NIMClient.getService(TeamService.class).applyJoinTeam(team, ""));
        }
        SystemMessageActivity screen = AppTestSupport.open(SystemMessageActivity.class);
        ListView list = screen.findViewById(R.id.sys_msg_list_view);
        assertTrue(AppTestSupport.until(() -> list.getCount() >= 2));
        SystemMessage wang = (SystemMessage) list.getItemAtPosition(0); // the latest first
        SystemMessage lina = (SystemMessage) list.getItemAtPosition(1);
        assertEquals(ChatTest.LINA, lina.getFromAccount());

        // Accepting row 1, LINA's application, must mark only that message as passed.
        AppTestSupport.tap(AppTestSupport.row(list, 1).findViewById(R.id.accept_btn));
        assertTrue(AppTestSupport.until(() -> lina.getStatus() == SystemMessageStatus.passed));
        assertTrue(TeamChatTest.teamAs(ChatTest.LINA, team).isMyTeam());
        // WANG's message keeps status init and its row still shows the accept button, so accepting
        // one application leaves the others open.
        assertEquals(SystemMessageStatus.init, wang.getStatus());
        assertEquals(android.view.View.VISIBLE, AppTestSupport.row(list, 0).findViewById(R.id.accept_btn).getVisibility());
    }

    /**
     * Opens GroupSetActivity for the current tid through the groupId extra and runs 300 before
     * returning, so callers can read its views at once.
     */
    private GroupSetActivity openSettings() {
        Intent intent = new Intent(main, GroupSetActivity.class).putExtra("groupId", tid);
        GroupSetActivity settings = AppTestSupport.open(GroupSetActivity.class, intent);
        AppTestSupport.run(300);
        return settings;
    }

    private File picture() throws Exception {
        // System.nanoTime in the name keeps files from repeated calls apart;
        // aQuickDoubleTapOnDeleteRemovesOneSticker needs two.
        File photo = new File(Environment.getExternalStorageDirectory(), "pic-" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 60x60 ARGB_8888 bitmap compressed to JPEG at quality 90.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    /**
     * Taps the positive button of the most recent AlertDialog, then runs 500 before returning.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(500);
    }
}
