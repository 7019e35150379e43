package com.altebex.yiyuntong.nim;

import static org.junit.Assert.assertEquals;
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

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.addressbook.SingleChatSettingActivity;
import com.altebex.yiyuntong.adapter.RecentContactAdapter;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Chat settings, the chat history, searching it, and sharing a file from another app into a chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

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
        String text = "合同已寄出 " + System.nanoTime();
        ChatTest.sendAs(ChatTest.LINA, ChatTest.ME, MessageBuilder.createTextMessage(ChatTest.ME, SessionTypeEnum.P2P, text));
        SessionHelper.startP2PSession(main, ChatTest.LINA, true, "");
        Activity chat = AppTestSupport.follow(main);
        ((ViewGroup) chat.findViewById(R.id.nim_title_buttons)).getChildAt(0).performClick();
        Activity settings = AppTestSupport.follow(chat);
        assertEquals(SingleChatSettingActivity.class, settings.getClass());

        settings.findViewById(R.id.ll_cloud_msg_history).performClick();
        Activity history = AppTestSupport.follow(settings);
        assertEquals(DisplayMessageActivity.class, history.getClass());
        assertTrue(ChatTest.texts(history.getWindow().getDecorView()).contains(text));

        settings.findViewById(R.id.search_for_msg).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(300);
        assertTrue(ChatTest.history(ChatTest.ME, ChatTest.LINA).isEmpty());
    }

    @Test
    public void searchFindsTheMessageAndOpensTheChatAtIt() throws Exception {
        String word = "发票" + System.nanoTime();
        ChatTest.sendAs(ChatTest.WANG, ChatTest.ME, MessageBuilder.createTextMessage(ChatTest.ME, SessionTypeEnum.P2P, "请开" + word));
        ChatTest.sendAs(ChatTest.WANG, ChatTest.ME, MessageBuilder.createTextMessage(ChatTest.ME, SessionTypeEnum.P2P, "别的事"));
        AppTestSupport.run(300);
        SearchMessageActivity.start(main, ChatTest.WANG, SessionTypeEnum.P2P, word);
        Activity search = AppTestSupport.follow(main);
        ListView list = search.findViewById(R.id.search_message_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).endsWith("\n请开" + word));

        list.performItemClick(null, 0, 0);
        Activity chat = AppTestSupport.follow(search);
        assertEquals(P2PMessageActivity.class, chat.getClass());
        assertEquals("请开" + word, ((IMMessage) chat.getIntent().getSerializableExtra("anchor")).getContent());
    }

    @Test
    public void fileSharedFromAnotherAppIsSentToThePickedChat() throws Exception {
        ChatTest.sendAs(ChatTest.LINA, ChatTest.ME, MessageBuilder.createTextMessage(ChatTest.ME, SessionTypeEnum.P2P, "发我报价"));
        File file = new File(System.getProperty("java.io.tmpdir"), "share-" + System.nanoTime() + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF quote".getBytes("UTF-8"));
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Main is up (singleTask): the share reaches it through onNewIntent
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, share));
        Activity selector = AppTestSupport.follow(main);
        assertEquals(ForwardSelectorActivity.class, selector.getClass());

        ListView list = selector.findViewById(R.id.contact_list_view);
        assertTrue(ChatTest.until(() -> linaRow(list) >= 0));
        list.performItemClick(null, linaRow(list) + 1, 0);

        assertTrue(ChatTest.until(() -> {
            List<IMMessage> received = ChatTest.history(ChatTest.LINA, ChatTest.ME);
            IMMessage last = received.get(received.size() - 1);
            return last.getMsgType() == MsgTypeEnum.file && file.getName().equals(((FileAttachment) last.getAttachment()).getDisplayName());
        }));
    }

    /** The row of the chat with Lina among the recent chats the selector lists, or -1. */
    private static int linaRow(ListView list) {
        RecentContactAdapter recents = (RecentContactAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < recents.getCount(); i++) {
            if (ChatTest.LINA.equals(recents.getContact(i).getContactId())) {
                return i;
            }
        }
        return -1;
    }
}
