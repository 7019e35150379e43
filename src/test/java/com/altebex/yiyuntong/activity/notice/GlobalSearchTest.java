/*
 * Robolectric tests for the global search screen. A keyword is matched first against local data,
 * namely the address book synced at sign-in and chats, and tapping the list's footer then searches
 * the server for forms, notices and moments. setUp starts the backend, signs in and lets the app
 * run three seconds so the sign-in sync has time to finish; tearDown stops the backend.
 */
package com.altebex.yiyuntong.activity.notice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
        AppTestSupport.run(3000);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Taps the list's footer, which searches forms, notices and moments on the server. */
    private static void searchServer(ListView results) {
        // The footer is the adapter's last position; the freshly built view is clicked to run its
        // listener.
        ListAdapter all = results.getAdapter();
        android.view.View footer = all.getView(all.getCount() - 1, null, results);
        // Length above 1 means the footer shows real text, since texts gives "|" even for an empty
        // label.
        assertTrue("the footer shows a word to tap", FormFlowTest.texts(footer).length() > 1);
        footer.performClick();
        AppTestSupport.run(2000);
    }

    @Test
    public void keywordFindsContactsLocallyAndFormsAndNoticesOnTheServer() {
        GlobalSearchActivity screen = AppTestSupport.open(GlobalSearchActivity.class);
        EditText box = screen.findViewById(R.id.search_edittext);
        ListView results = screen.findViewById(R.id.search_listview);

        box.setText("李娜");
        AppTestSupport.run(2000);
        // The colleague is found in the local address book, synced at sign-in.
        String shown = FormFlowTest.rows(results);
        assertTrue(shown, shown.contains("李娜"));
        searchServer(results);
        shown = FormFlowTest.rows(results);
        assertTrue(shown, shown.contains("李娜的请假申请"));

        // A new keyword replaces the results, so the earlier form match must be gone after the
        // server search.
        box.setText("放假");
        AppTestSupport.run(2000);
        searchServer(results);
        shown = FormFlowTest.rows(results);
        assertTrue(shown, shown.contains("2027年元旦放假安排"));
        assertFalse(shown, shown.contains("李娜的请假申请"));
    }

    @Test
    public void chatMatchIsShownBesideTheFileHelper() {
        // runAs sends as the other user, so the signed-in user receives a chat message containing
        // the keyword.
        ImServer.get().runAs("u1002_demo01", () -> NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage("u1001_demo01", SessionTypeEnum.P2P, "文件已寄出"), false));
        GlobalSearchActivity screen = AppTestSupport.open(GlobalSearchActivity.class);
        ListView results = screen.findViewById(R.id.search_listview);

        // "文件" matches the file helper and the chat with 李娜; both are listed.
        ((EditText) screen.findViewById(R.id.search_edittext)).setText("文件");
        // until waits for the chat match to appear; the file helper entry must be listed alongside
        // it.
        boolean shown = AppTestSupport.until(() -> FormFlowTest.rows(results).contains("文件已寄出"));
        assertTrue(FormFlowTest.rows(results), shown && FormFlowTest.rows(results).contains("文件助手"));
    }
}
