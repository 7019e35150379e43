/*
 * Sends custom and file messages from a peer into an open one-to-one chat and checks how each card
 * shows and what a tap on it starts. send() wraps a type number and a data object into the custom
 * JSON that ImServer delivers. tap() waits for a card's text, climbs to its content view, clicks
 * it and returns the started intent. openedText() follows a file card to the content it views and
 * reads that content. Notice, renewal, mail, EDI, team-share and forwarded-record cards are
 * checked by the extras of their intents, and file cards by content read through the content
 * resolver.
 */
package com.altebex.yiyuntong.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest;
import com.altebex.yiyuntong.activity.apply.cs.team.JoinTeamActivity;
import com.altebex.yiyuntong.nim.extension.NetFileAttachment;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Cards in a chat (the backend's notices, shares, forwarded records; files): shown, and a tap opens them. */
@RunWith(RobolectricTestRunner.class)
public class ChatCardsTest {

    private Activity main;
    /**
     * The chat screen followed from main once the session with the peer is started.
     */
    private Activity chat;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        main = AppTestSupport.signIn("13800000001", "123456");
        SessionHelper.startP2PSession(main, ChatTest.WANG, true, "");
        chat = AppTestSupport.follow(main);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void noticeCardsOpenTheirPages() throws Exception {
        // A type 11 notice opens AppWebActivity with its msgurl as the url extra.
        send(11, "{\"msgtitle\":\"新版本说明\",\"msgcontent\":\"详情\",\"msgtype\":2,\"msgurl\":\"https://notice.example/n/7\","
                + "\"upgradeurl\":{\"android\":\"\"}}");
        Intent opened = tap("新版本说明");
        assertEquals(AppWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://notice.example/n/7", opened.getStringExtra("url"));

        // For type 12 the url extra is the given url with expiredid appended as a query parameter,
        // here "?expiredid=42".
        send(12, "{\"content\":\"考勤应用即将到期\",\"url\":\"https://shop.example/renew\",\"iconUrl\":\"\",\"expiredid\":\"42\"}");
        opened = tap("考勤应用即将到期");
        assertEquals(AppWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://shop.example/renew?expiredid=42", opened.getStringExtra("url"));

        // A type 17 mail notice carries no url; its page is the backend's mail login for the
        // signed-in user's email.
        send(17, "{\"msgtitle\":\"您有一封新邮件\",\"msgcontent\":\"报价确认\",\"msgtype\":9,\"upgradeurl\":{\"android\":\"\"}}");
        opened = tap("您有一封新邮件");
        assertEquals(AppWebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(AppTestSupport.backend.url() + "/mail/web/login?email=zhangwei@example.com", opened.getStringExtra("url"));

        // an EDI notice from the seller: the buyer sees its purchase order, and the order number opens it
        send(15, "{\"clientId\":\"EDI-DEMO01\",\"notice\":{\"noticeType\":2,\"contactName\":\"王强\",\"purchaseOrderNo\":\"PO-0077\","
                + "\"purchaseOrderUrl\":\"https://scm.example/po?id=77\",\"saleOrderNo\":\"SO-0077\"}}");
        // The EDI card shows the order number and the confirming contact. Its weburl extra is
        // purchaseOrderUrl with auth_type appended after "&", because the url already has a query;
        // the card's clientId goes along as an extra.
        assertTrue(AppTestSupport.until(() -> ChatTest.find(chat.getWindow().getDecorView(), "PO-0077") != null));
        assertTrue(ChatTest.texts(chat.getWindow().getDecorView()).contains("已被销售联系人王强确认"));
        ChatTest.find(chat.getWindow().getDecorView(), "PO-0077").performClick();
        opened = shadowOf(chat).getNextStartedActivity();
        assertEquals("https://scm.example/po?id=77&auth_type=yi_yun_tong", opened.getStringExtra("weburl"));
        assertEquals("EDI-DEMO01", opened.getStringExtra("clientId"));
    }

    @Test
    public void teamShareAndForwardedRecordCardsOpenTheirScreens() throws Exception {
        // A type 16 share card opens JoinTeamActivity, and joining adds a csTeamUsers row for team
        // 9101 and user U1001.
        send(16, "{\"cgsId\":\"9101\",\"cgsName\":\"市场部资料\"}");
        Intent opened = tap("市场部资料");
        assertEquals(JoinTeamActivity.class.getName(), opened.getComponent().getClassName());
        Activity join = AppTestSupport.open(JoinTeamActivity.class, opened);
        AppTestSupport.run(500);
        assertTrue(ChatTest.texts(join.getWindow().getDecorView()).contains("王强邀请您加入"));
        join.findViewById(R.id.btn_join_team).performClick();
        assertTrue(AppTestSupport.until(() -> !AppTestSupport.backend.store.where("csTeamUsers",
                m -> "9101".equals(m.get("cgsId").getAsString()) && "U1001".equals(m.get("userId").getAsString())).isEmpty()));

        // A type 20 record card shows each message as sender：message joined by newlines, under the
        // session name followed by 的聊天记录. The record screen lists one message per item.
        send(20, "{\"sessionName\":\"李娜\",\"messages\":[{\"sender\":\"李娜\",\"message\":\"样品已寄出\"},"
                + "{\"sender\":\"张伟\",\"message\":\"收到\"}]}");
        assertTrue(AppTestSupport.until(() -> ChatTest.find(chat.getWindow().getDecorView(), "李娜：样品已寄出\n张伟：收到") != null));
        opened = tap("李娜的聊天记录");
        Activity records = AppTestSupport.open(WatchMultiRetweetActivity.class, opened);
        AppTestSupport.run(300);
        android.widget.ListView list = records.findViewById(R.id.nim_watch_multi_retweet_list);
        assertEquals("李娜：样品已寄出", list.getAdapter().getItem(0));
        assertEquals("张伟：收到", list.getAdapter().getItem(1));
    }

    @Test
    public void fileCardDownloadsTheFileAndOpensIt() throws Exception {
        // A temp file with known text is sent as a file message under a display name, and opening
        // the card must yield the same text.
        File doc = File.createTempFile("plan", ".docx");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            out.write("年度计划".getBytes("UTF-8"));
        }
        ChatTest.sendAs(ChatTest.WANG, ChatTest.ME, MessageBuilder.createFileMessage(ChatTest.ME, SessionTypeEnum.P2P, doc, "年度计划.docx"));
        assertEquals("年度计划", openedText("年度计划.docx"));

        // a file of the cloud disk, sent to the chat from there: it is fetched through its signed URL
        System.setProperty("cos.local.dir", Files.createTempDirectory("cos").toString());
        // Folder fields passed to CloudDiskTest.addDoc as the parent of the new document.
        JsonObject root = new JsonObject();
        root.addProperty("fdrId", 1);
        root.addProperty("idPath", "1");
        root.addProperty("typePath", "1");
        root.addProperty("position", 2);
        JsonObject cloud = CloudDiskTest.addDoc(root, "纪要.txt");
        // The CosFile map copies docId, oldSize and cosKey from the added document, and
        // NetFileAttachment builds the card from it.
        Map<String, Object> cosFile = new HashMap<>();
        cosFile.put("docId", cloud.get("docId").getAsString());
        cosFile.put("docName", "纪要.txt");
        cosFile.put("oldSize", cloud.get("oldSize").getAsString());
        cosFile.put("cosKey", cloud.get("cosKey").getAsString());
        Map<String, Object> remote = new HashMap<>();
        remote.put("CosFile", cosFile);
        ChatTest.sendAs(ChatTest.WANG, ChatTest.ME, MessageBuilder.createCustomMessage(ChatTest.ME, SessionTypeEnum.P2P, new NetFileAttachment(remote)));
        assertEquals("内容", openedText("纪要.txt"));
    }

    /** Taps the file card showing the name and reads the file that the screen it starts views. */
    private String openedText(String name) throws Exception {
        // The one-element array lets the lambda store an intent that only turns up later, since
        // tap may return null while the download is still running.
        Intent[] opened = {tap(name)};
        assertTrue(AppTestSupport.until(() -> opened[0] != null || (opened[0] = shadowOf(chat).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        // The viewed content is read whole as UTF-8 through the Uri in the intent's data.
        try (InputStream in = chat.getContentResolver().openInputStream(opened[0].getData())) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private void send(int type, String data) {
        // data is pasted in unquoted, so it has to be a JSON value already.
        ImServer.get().sendCustom(ChatTest.WANG, ChatTest.ME, SessionTypeEnum.P2P, "{\"type\":" + type + ",\"data\":" + data + "}", null);
    }

    /** Waits for the card showing the text, taps it, and answers the screen it started. */
    private Intent tap(String text) {
        // The list is scrolled to its last item on every poll, so the newest card gets laid out.
        androidx.recyclerview.widget.RecyclerView list = chat.findViewById(R.id.nim_message_list);
        // as the user scrolls down to the newest card (an earlier card may grow once its picture is sized)
        assertTrue(text + ChatTest.texts(chat.getWindow().getDecorView()), AppTestSupport.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return ChatTest.find(chat.getWindow().getDecorView(), text) != null;
        }));
        View card = ChatTest.find(chat.getWindow().getDecorView(), text);
        // Climbs to nim_message_item_content, the view whose click opens the card.
        while (card.getId() != R.id.nim_message_item_content) {
            card = (View) card.getParent();
        }
        card.performClick();
        AppTestSupport.run(100);
        // peek leaves the intent in place for getNextStartedActivity. The wait isn't asserted, so
        // null can come back when nothing started.
        AppTestSupport.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
        return shadowOf(chat).getNextStartedActivity();
    }
}
