/*
 * Drives the chat settings, history, message search and share-to-chat screens against the backend
 * that setUp starts and tearDown stops, signing in again for every test. Each test seeds messages
 * through ChatTest.sendAs and walks the UI by clicking views and following each started activity
 * with AppTestSupport.follow. It then checks the outcome on the server through ChatTest.history or
 * ImServer, or in the local LitePal database. The share tests all begin with share, which writes a
 * temporary PDF and hands an ACTION_SEND intent to the running Main so that the forward selector
 * opens. row and linaRow find the list positions those tests click.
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
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SearchView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSearchActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.addressbook.SingleChatSettingActivity;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.adapter.RecentContactAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.TopGroup;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Chat settings, the chat history, searching it, and sharing a file from another app into a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    /**
     * The signed-in Main activity, set anew by setUp for each test; every chat and share starts
     * from it.
     */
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
    public void chatSettingsShowTheHistoryAndClearIt() throws Exception {
        // The nanoTime suffix makes the text unique per run, so finding it on the history screen
        // cannot match a message left by another test.
        String text = "合同已寄出 " + System.nanoTime();
        ChatTest.sendAs(ChatTest.LINA, ChatTest.ME, MessageBuilder.createTextMessage(ChatTest.ME, SessionTypeEnum.P2P, text));
        SessionHelper.startP2PSession(main, ChatTest.LINA, true, "");
        Activity chat = AppTestSupport.follow(main);
        ((ViewGroup) chat.findViewById(R.id.nim_title_buttons)).getChildAt(0).performClick();
        // The first child of the chat's nim_title_buttons is what leads to
        // SingleChatSettingActivity, so reordering the title buttons breaks this step.
        Activity settings = AppTestSupport.follow(chat);
        assertEquals(SingleChatSettingActivity.class, settings.getClass());

        settings.findViewById(R.id.ll_cloud_msg_history).performClick();
        Activity history = AppTestSupport.follow(settings);
        assertEquals(DisplayMessageActivity.class, history.getClass());
        assertTrue(ChatTest.texts(history.getWindow().getDecorView()).contains(text));

        // Clicking search_for_msg raises a confirmation dialog whose positive button clears the
        // chat. The 300 ms run lets the clear reach the server before ME's stored messages with
        // LINA are checked for emptiness.
        settings.findViewById(R.id.search_for_msg).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(300);
        assertTrue(ChatTest.history(ChatTest.ME, ChatTest.LINA).isEmpty());
    }

    @Test
    public void p2pSettingsMuteAndPinTheChatAndAddingPeopleMakesATeam() throws Exception {
        SessionHelper.startP2PSession(main, ChatTest.LINA, true, "");
        Activity chat = AppTestSupport.follow(main);
        ((ViewGroup) chat.findViewById(R.id.nim_title_buttons)).getChildAt(0).performClick();
        Activity settings = AppTestSupport.follow(chat);

        ((ToggleButton) settings.findViewById(R.id.disturb_btn)).setChecked(true);
        // Toggling disturb_btn mutes LINA on the server, and the run gives the request time to
        // land before mutedAccounts is read.
        AppTestSupport.run(300);
        assertTrue(ImServer.get().account(ChatTest.ME).mutedAccounts.contains(ChatTest.LINA));
        ((ToggleButton) settings.findViewById(R.id.set_top_btn)).setChecked(true);
        // Pinning is checked in the LitePal table without running the loop, so the TopGroup row
        // must be saved by the time setChecked returns. U1001 is ME's user id, and topGroupId
        // holds the peer's account.
        assertEquals(1, DataSupport.where("userId = ? and topGroupId = ?", "U1001", ChatTest.LINA).count(TopGroup.class));

        settings.findViewById(R.id.add_member_btn).performClick();
        // Add member starts the picker for a result, so the test takes the started intent and
        // answers it itself with one picked contact.
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseMemberActivity.class.getName(), pick.getComponent().getClassName());
        ContactData wang = new ContactData();
        wang.setUserid("U1003");
        wang.setUsername("王强");
        wang.setCompanyCode("DEMO01");
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selected", new ArrayList<>(Arrays.asList(wang))));
        // The picked contact (U1003 of DEMO01) joins ME and LINA in a new team, which is why it
        // has 3 members. Its chat replaces the P2P one, so the old chat activity is finishing.
        AppTestSupport.run(500);
        Activity team = AppTestSupport.follow(settings);
        assertEquals(TeamMessageActivity.class, team.getClass());
        // The team is queried as WANG and then as LINA, which shows that both invitees belong to
        // it and not only that ME created it.
        Team created = TeamChatTest.teamAs(ChatTest.WANG, team.getIntent().getStringExtra("account"));
        assertEquals(3, created.getMemberCount());
        assertTrue(TeamChatTest.teamAs(ChatTest.LINA, created.getId()).isMyTeam());
        assertTrue(chat.isFinishing());
    }

    @Test
    public void searchFindsTheMessageAndOpensTheChatAtIt() throws Exception {
        String word = "发票" + System.nanoTime();
        // Only the first of the two messages contains the unique word, so the search must return
        // exactly one row.
        ChatTest.sendAs(ChatTest.WANG, ChatTest.ME, MessageBuilder.createTextMessage(ChatTest.ME, SessionTypeEnum.P2P, "请开" + word));
        ChatTest.sendAs(ChatTest.WANG, ChatTest.ME, MessageBuilder.createTextMessage(ChatTest.ME, SessionTypeEnum.P2P, "别的事"));
        AppTestSupport.run(300);
        SearchMessageActivity.start(main, ChatTest.WANG, SessionTypeEnum.P2P, word);
        Activity search = AppTestSupport.follow(main);
        ListView list = search.findViewById(R.id.search_message_list);
        assertEquals(1, list.getAdapter().getCount());
        // Each result row is a string whose last line is the message content, so endsWith checks
        // the match whatever comes before the newline.
        assertTrue(((String) list.getAdapter().getItem(0)).endsWith("\n请开" + word));

        list.performItemClick(null, 0, 0);
        Activity chat = AppTestSupport.follow(search);
        assertEquals(P2PMessageActivity.class, chat.getClass());
        // Opening a result passes the matched message to the chat as its anchor extra.
        assertEquals("请开" + word, ((IMMessage) chat.getIntent().getSerializableExtra("anchor")).getContent());
    }

    @Test
    public void fileSharedFromAnotherAppIsSentToThePickedChat() throws Exception {
        // LINA's text makes the chat with LINA a recent contact that the selector can list. It
        // also keeps LINA's history non-empty, so get(size - 1) below always has an element.
        ChatTest.sendAs(ChatTest.LINA, ChatTest.ME, MessageBuilder.createTextMessage(ChatTest.ME, SessionTypeEnum.P2P, "发我报价"));
        File file = new File(System.getProperty("java.io.tmpdir"), "share-" + System.nanoTime() + ".pdf");
        Activity selector = share(file);

        ListView list = selector.findViewById(R.id.contact_list_view);
        assertTrue(AppTestSupport.until(() -> linaRow(list) >= 0));
        // linaRow counts inside the wrapped recent-contact adapter, while ListView positions
        // include the header row that the header test taps at position 0. The +1 converts between
        // them, e.g. recent index 0 becomes list position 1.
        list.performItemClick(null, linaRow(list) + 1, 0);

        // Polling continues until the newest message LINA holds from ME is a file whose display
        // name equals the shared file's name, so the earlier text message never satisfies it.
        assertTrue(AppTestSupport.until(() -> {
            List<IMMessage> received = ChatTest.history(ChatTest.LINA, ChatTest.ME);
            IMMessage last = received.get(received.size() - 1);
            return last.getMsgType() == MsgTypeEnum.file && file.getName().equals(((FileAttachment) last.getAttachment()).getDisplayName());
        }));
    }

    @Test
    public void tappingTheForwardSelectorsHeaderSendsNothing() throws Exception {
        ChatTest.sendAs(ChatTest.LINA, ChatTest.ME, MessageBuilder.createTextMessage(ChatTest.ME, SessionTypeEnum.P2P, "发我报价"));
        File file = new File(System.getProperty("java.io.tmpdir"), "share-" + System.nanoTime() + ".pdf");
        Activity selector = share(file);

        ListView list = selector.findViewById(R.id.contact_list_view);
        assertTrue(AppTestSupport.until(() -> linaRow(list) >= 0));
        // Position 0 is the header row, not a chat. Tapping it must neither close the selector nor
        // send anything, so LINA still holds only the one text message.
        list.performItemClick(AppTestSupport.row(list, 0), 0, 0);
        AppTestSupport.run(300);
        assertFalse(selector.isFinishing());
        assertEquals(1, ChatTest.history(ChatTest.LINA, ChatTest.ME).size());
    }

    @Test
    public void forwardSearchFindsTheColleagueToSendTheSharedFileTo() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "share-" + System.nanoTime() + ".pdf");
        Activity selector = share(file);
        selector.findViewById(R.id.search_layout).performClick();
        // The search screen is started for a result: the test opens it from the captured intent
        // and later passes its result intent back to the selector.
        Intent pick = shadowOf(selector).getNextStartedActivity();
        Activity search = AppTestSupport.open(ForwardSearchActivity.class, pick);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("王强", false);
        ListView list = search.findViewById(R.id.contact_list_view);
        assertTrue(AppTestSupport.until(() -> row(list, ChatTest.WANG) >= 0));
        list.performItemClick(null, row(list, ChatTest.WANG), 0);
        // Delivering the search screen's result to the selector is what starts the send to WANG.
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        assertTrue(AppTestSupport.until(() -> {
            List<IMMessage> received = ChatTest.history(ChatTest.WANG, ChatTest.ME);
            // Unlike the selector test, WANG's history can be empty here, so isEmpty is checked
            // before the last message is read.
            return !received.isEmpty() && received.get(received.size() - 1).getMsgType() == MsgTypeEnum.file
                    && file.getName().equals(((FileAttachment) received.get(received.size() - 1).getAttachment()).getDisplayName());
        }));
    }

    /** Another app shares the file; Main hands it to the forward selector. */
    private Activity share(File file) throws Exception {
        // The file has to exist with content before the share, because the intent carries only its
        // file URI.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF quote".getBytes("UTF-8"));
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Android finds Main for the share, and for a share of several pictures
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(new Intent(share).setPackage(main.getPackageName()), 0).activityInfo.name);
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").setPackage(main.getPackageName()), 0).activityInfo.name);
        // Main is up (singleTask): the share reaches it through onNewIntent
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, share));
        // After onNewIntent, Main is expected to start ForwardSelectorActivity for the shared
        // file; the class assertion pins that.
        Activity selector = AppTestSupport.follow(main);
        assertEquals(ForwardSelectorActivity.class, selector.getClass());
        return selector;
    }

    /** The search result row of the account, or -1. */
    private static int row(ListView list, String account) {
        // Every adapter item is scanned. Items that are not ContactItem, or that belong to another
        // account, are skipped, and the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ContactItem && account.equals(((ContactItem) item).getContact().getContactId())) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the chat with Lina among the recent chats the selector lists, or -1. */
    private static int linaRow(ListView list) {
        // The casts require a HeaderViewListAdapter wrapping a RecentContactAdapter. The index
        // returned is in the wrapped adapter, without header rows.
        RecentContactAdapter recents = (RecentContactAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < recents.getCount(); i++) {
            if (ChatTest.LINA.equals(recents.getContact(i).getContactId())) {
                return i;
            }
        }
        return -1;
    }
}
