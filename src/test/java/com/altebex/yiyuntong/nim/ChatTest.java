/*
 * Exercises one-to-one chat against the backend started in setUp. It covers sending from the UI,
 * messages and custom cards arriving in an open chat, the Messages tab's unread rows, partner
 * names, and opening a chat from a notification. Incoming messages are injected through sendAs or
 * ImServer.sendCustom, which act as another account on the same server. Results are read back from
 * views with texts and find, or from the server with history and unread. The account constants and
 * static helpers are shared by the other chat tests in this package, so changing them changes
 * those tests too.
 */
package com.altebex.yiyuntong.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.login.SplashActivity;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.adapter.NoticeFragAdapter;
import com.altebex.yiyuntong.model.ToDoFormData;
import com.altebex.yiyuntong.nim.extension.NetFileAttachment;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** P2P chat: sign-in to IM, sending, receiving, the Messages tab, opening a chat from a notification. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * IM accounts of the demo users. A user id and company code lead to one of these: TeamChatTest
     * picks user U1002 of DEMO01 and asserts that the chat opened is with LINA (u1002_demo01).
     */
    static final String ME = "u1001_demo01";
    static final String LINA = "u1002_demo01";
    static final String WANG = "u1003_demo01";
    /** A partner company's user. */
    static final String CHEN = "u2001_part02";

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
    public void textSentInP2PChatReachesTheColleague() throws Exception {
        // ME has to be the server's current account right after signIn, which shows that sign-in
        // also logged into IM.
        assertEquals(ME, ImServer.get().currentAccount());
        SessionHelper.startP2PSession(main, LINA, true, "");
        Activity chat = AppTestSupport.follow(main);
        assertEquals(P2PMessageActivity.class, chat.getClass());

        String text = "下午三点开会 " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.nim_input_text)).setText(text);
        chat.findViewById(R.id.nim_input_send).performClick();
        // The send goes through the UI, so the loop runs before both the chat's views and LINA's
        // stored copy are checked; that copy's last entry must come from ME.
        AppTestSupport.run(500);

        assertTrue(texts(chat.getWindow().getDecorView()).contains(text));
        List<IMMessage> received = history(LINA, ME);
        IMMessage last = received.get(received.size() - 1);
        assertEquals(text, last.getContent());
        assertEquals(ME, last.getFromAccount());
    }

    @Test
    public void messagesAndFileCardsArriveInTheOpenChat() throws Exception {
        SessionHelper.startP2PSession(main, LINA, true, "");
        Activity chat = AppTestSupport.follow(main);

        String text = "收到请回复 " + System.nanoTime();
        sendAs(LINA, ME, MessageBuilder.createTextMessage(ME, SessionTypeEnum.P2P, text));
        AppTestSupport.run(300);
        assertTrue(texts(chat.getWindow().getDecorView()).contains(text));

        // The nested "file" map is the remote record the NetFileAttachment is built from. The card
        // shows its filename and a status line that starts with fileSize, which the assertions
        // below expect.
        Map<String, Object> file = new HashMap<>();
        file.put("filename", "报价单.pdf");
        file.put("fileSize", "12KB");
        file.put("filetype", "pdf");
        file.put("fileid", "9");
        Map<String, Object> remote = new HashMap<>();
        remote.put("file", file);
        MsgAttachment card = new NetFileAttachment(remote);
        sendAs(LINA, ME, MessageBuilder.createCustomMessage(ME, SessionTypeEnum.P2P, card));
        // An empty temp file is enough for a plain file message; the name shown is the display
        // name passed in, not the temp file's name.
        File doc = File.createTempFile("weekly", ".docx");
        sendAs(LINA, ME, MessageBuilder.createFileMessage(ME, SessionTypeEnum.P2P, doc, "周报.docx"));
        AppTestSupport.run(500);

        List<String> shown = texts(chat.getWindow().getDecorView());
        // Passing the collected texts as the assertion message prints everything on screen when
        // the check fails.
        assertTrue(shown.toString(), shown.contains("报价单.pdf"));
        assertTrue(shown.toString(), shown.contains("12KB 未下载"));
        assertTrue(shown.toString(), shown.contains("周报.docx"));
    }

    @Test
    public void messagesTabListsTheChatWithItsUnreadCount() throws Exception {
        // The count is read first because earlier messages may already be unread, so the two sends
        // must raise it by exactly 2, e.g. from 0 to 2.
        int before = unread(WANG);
        sendAs(WANG, ME, MessageBuilder.createTextMessage(ME, SessionTypeEnum.P2P, "第一条"));
        sendAs(WANG, ME, MessageBuilder.createTextMessage(ME, SessionTypeEnum.P2P, "第二条"));

        RecyclerView list = main.findViewById(R.id.notice_recycler);
        // The tab updates asynchronously, so until polls for WANG's row until its amount equals
        // the earlier unread count plus 2.
        assertTrue(AppTestSupport.until(() -> row(list, WANG) != null && row(list, WANG).getAmount() == before + 2));
        // The RecyclerView has no child views to read until it is measured and laid out, hence
        // laidOut before texts.
        assertTrue(AppTestSupport.until(() -> texts(laidOut(list)).contains("王强")));
    }

    @Test
    public void chatsWithPartnersShowTheirNames() throws Exception {
        SessionHelper.startP2PSession(main, CHEN, true, "");
        Activity chat = AppTestSupport.follow(main);
        // CHEN is a partner company's user, and the chat title must still show that user's display
        // name.
        assertEquals("陈刚", ((TextView) chat.findViewById(R.id.nim_title)).getText().toString());
    }

    @Test
    public void formAndEdiCardsFromTheBackendShowAndOpenTheForm() throws Exception {
        SessionHelper.startP2PSession(main, WANG, true, "");
        Activity chat = AppTestSupport.follow(main);
        String title = "报销单待审批 " + System.nanoTime();
        Map<String, Object> form = new HashMap<>();
        form.put("content", "审批提醒");
        form.put("type", 1);
        form.put("mentid", "3001");
        form.put("docid", "55");
        // A type 14 payload carries an order detail, and the card text built from it must end with
        // the targetOrderNo, PO-0009.
        ImServer.get().sendCustom(WANG, ME, SessionTypeEnum.P2P, "{\"type\":14,\"data\":{\"clientId\":\"EDI-DEMO01\","
                + "\"orderDetail\":{\"orderType\":\"1\",\"sourceOrderNo\":\"SO-0009\",\"targetOrderNo\":\"PO-0009\",\"materiels\":\"螺母\"}}}", null);
        assertTrue(AppTestSupport.until(() -> texts(chat.getWindow().getDecorView()).contains("销售订单 PO-0009")));
        // A type 100 payload carries the form title in data.msg, while the form map, with docid
        // 55, travels as the second argument.
        ImServer.get().sendCustom(WANG, ME, SessionTypeEnum.P2P, "{\"type\":100,\"data\":{\"msg\":\"" + title + "\"}}", form);
        assertTrue(AppTestSupport.until(() -> find(chat.getWindow().getDecorView(), title) != null));

        // The title is a TextView inside the card. Walking up the parents to
        // nim_message_item_content reaches the view that handles the click, so the loop assumes
        // the title sits inside such an item.
        View card = find(chat.getWindow().getDecorView(), title);
        while (card.getId() != R.id.nim_message_item_content) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(CustomizeFormDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The form screen receives the docid from the form map, not from the JSON payload.
        assertEquals("55", opened.getStringExtra("docid"));
    }

    @Test
    public void formCardWithoutATypeShows() throws Exception {
        SessionHelper.startP2PSession(main, WANG, true, "");
        Activity chat = AppTestSupport.follow(main);
        String title = "请假单已通过 " + System.nanoTime();
        Map<String, Object> form = new HashMap<>();
        form.put("content", "审批结果");
        form.put("docid", "56");
        // This is the same type 100 card, but the form map has no type or mentid, and the card
        // must still be drawn.
        ImServer.get().sendCustom(WANG, ME, SessionTypeEnum.P2P, "{\"type\":100,\"data\":{\"msg\":\"" + title + "\"}}", form);
        assertTrue(AppTestSupport.until(() -> find(chat.getWindow().getDecorView(), title) != null));
    }

    @Test
    public void tappingTheNotificationOpensTheChat() throws Exception {
        String text = "通知 " + System.nanoTime();
        sendAs(LINA, ME, MessageBuilder.createTextMessage(ME, SessionTypeEnum.P2P, text));
        AppTestSupport.run(300);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification for LINA's messages is posted under LINA.hashCode() as its id, and its
        // content intent is what a tap would fire.
        Notification notification = shadowOf(manager).getNotification(LINA.hashCode());
        assertNotNull(notification);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap goes through SplashActivity, which starts Main. That intent is then handed to
        // the already running Main by hand.
        Activity splash = AppTestSupport.open(SplashActivity.class, tapped);
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Main is already up (singleTask): the intent reaches it through onNewIntent
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, toMain));
        Activity chat = AppTestSupport.follow(main);
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals(LINA, chat.getIntent().getStringExtra("account"));
        // The run lets the opened chat load its messages before the notified text is looked for.
        AppTestSupport.run(300);
        assertTrue(texts(chat.getWindow().getDecorView()).contains(text));
    }

    /** The Messages tab's row of the chat with the account, or null. */
    static ToDoFormData row(RecyclerView list, String account) {
        // Returns the first adapter item whose getDeskIcon equals the account.
        for (ToDoFormData item : ((NoticeFragAdapter) list.getAdapter()).getData()) {
            if (account.equals(item.getDeskIcon())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Forces an exact measure and layout of 480 by 3000 pixels so that a RecyclerView creates and
     * binds its row views; without this, texts would find no rows.
     */
    static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 3000);
        return view;
    }

    /** The text view showing the text. */
    static View find(View view, String text) {
        // The search is depth-first: the view itself first, then each child in order. Only a
        // TextView whose whole text equals the given text matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void sendAs(String from, String to, IMMessage message) {
        // runAs makes from the acting account for the send, so the message reaches its session's
        // account as sent by from.
        ImServer.get().runAs(from, () -> NIMClient.getService(MsgService.class).sendMessage(message, false));
    }

    /** What the account has stored of its chat with the peer, oldest first. */
    static List<IMMessage> history(String account, String peer) {
        // Messages are kept by session id, which for a P2P chat is the other side's account; e.g.
        // LINA's copy of a chat with ME has session id ME.
        List<IMMessage> out = new ArrayList<>();
        for (IMMessage m : ImServer.get().account(account).messages) {
            if (peer.equals(m.getSessionId())) {
                out.add(m);
            }
        }
        return out;
    }

    static int unread(String peer) {
        // Every recent entry for the peer is summed, so with no entry the result is 0.
        int count = 0;
        for (com.netease.nimlib.sdk.msg.model.RecentContact r : ImServer.get().account(ME).recents.values()) {
            if (peer.equals(r.getContactId())) {
                count += r.getUnreadCount();
            }
        }
        return count;
    }

    static List<String> texts(View view) {
        // Text is collected from every TextView, EditText included, depth-first, with a view's own
        // text before its children's.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
