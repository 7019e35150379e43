/*
 * Covers the to-do screens reached from the messages tab: a list of pending forms of one type, the
 * push centre, a third-party to-do list, the tab's own rows with their counts, and the forms a
 * user is notified of. tapMessage is shared with other tests. It waits for the tab to load, finds
 * the last row that matches a predicate, lays the list out so that row has a view, clicks the
 * row's content area and returns the intent that was started. The third-party row is tapped
 * through AppTestSupport and must open a web URL with an affair id and a token.
 */
package com.altebex.yiyuntong.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.model.ToDoFormData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TodoListsTest extends SignedInTest {

    /** Taps the row of the messages tab that the user looks for; answers the screen it starts. */
    static Intent tapMessage(android.app.Activity main, java.util.function.Predicate<ToDoFormData> wanted) {
        AppTestSupport.run(2000);
        RecyclerView tab = main.findViewById(R.id.notice_recycler);
        java.util.List<?> rows = ((BaseQuickAdapter<?, ?>) tab.getAdapter()).getData();
        int at = -1;
        // The loop does not stop at a match, so the last matching row is the one tapped.
        for (int i = 0; i < rows.size(); i++) {
            if (wanted.test((ToDoFormData) rows.get(i))) {
                at = i;
            }
        }
        // Fails when no row matches.
        assertTrue(at >= 0);
        tab.measure(0, 0);
        // Lays the list out 2000 px tall by hand, so rows within that height get view holders and
        // the holder lookup below is not null.
        tab.layout(0, 0, 480, 2000);
        tab.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.content_layout).performClick();
        AppTestSupport.run(500);
        // getNextStartedActivity removes the intent from the queue, so a caller gets it only once.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void pendingFormsOfOneTypeOpenTheDocument() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MentFormListActivity.class)
                .putExtra("mentId", 9100011).putExtra("mentName", "请假申请");
        MentFormListActivity screen = AppTestSupport.open(MentFormListActivity.class, open);
        AppTestSupport.run(1500);
        ListView list = screen.findViewById(R.id.forms_list);
        // Exactly one pending form of this type is listed.
        assertEquals(1, FormFlowTest.fields(list).getCount());
        assertTrue(FormFlowTest.rows(list).contains("李娜的请假申请"));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The row opens the form detail screen for the document with id 2001.
        assertEquals(CustomizeFormDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("docid"));
    }

    @Test
    public void pushFromTheMessagesTabOpensThePushCentre() throws Exception {
        android.app.Activity main = AppTestSupport.signIn("13800000001", "123456");
        // Picks the row that is a PushMent; its intent must open the push centre.
        Intent centre = tapMessage(main, row -> row instanceof com.altebex.yiyuntong.model.PushMent);
        PushMentListActivity screen = AppTestSupport.open(PushMentListActivity.class, centre);
        AppTestSupport.run(1500);
        RecyclerView list = screen.findViewById(R.id.rv_push_ment_list);
        java.util.List<?> pushes = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals("通讯录已更新", ((com.altebex.yiyuntong.model.PushMent) pushes.get(0)).getPushtitle());
    }

    @Test
    public void seeyonToDosAreListed() {
        ZhiYuanToDoActivity screen = AppTestSupport.open(ZhiYuanToDoActivity.class);
        AppTestSupport.run(1500);
        RecyclerView list = screen.findViewById(R.id.rv_push_ment_list);
        // One to-do is expected.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // the row as the window lays it out, tapped at its middle as a finger does
        AppTestSupport.tap(AppTestSupport.row(list, 0));
        AppTestSupport.run(1500);
        Intent web = shadowOf(screen).getNextStartedActivity();
        String url = web.getStringExtra("url");
        // The URL must start with the backend's collaboration path for affair 6001 and a token
        // parameter; the token's value is not checked.
        assertTrue(url, url.startsWith(AppTestSupport.backend.url() + "/seeyon/collaboration?affairId=6001&token="));
    }

    @Test
    public void messagesTabListsWaitingFormsAndNotices() throws Exception {
        android.app.Activity main = AppTestSupport.signIn("13800000001", "123456");
        AppTestSupport.run(2000);
        RecyclerView list = main.findViewById(R.id.notice_recycler);
        StringBuilder shown = new StringBuilder();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            com.altebex.yiyuntong.model.ToDoFormData row = (com.altebex.yiyuntong.model.ToDoFormData) o;
            // Each row becomes name:amount:title on its own line, so the checks below search for
            // one entry and a failure prints all of them.
            shown.append(row.getMentName()).append(':').append(row.getAmount()).append(':').append(row.getShtTitle()).append('\n');
        }
        assertTrue(shown.toString(), shown.toString().contains("请假申请:1:李娜的请假申请"));
        // The notice entry is matched by name and a count of 2; its title is not checked.
        assertTrue(shown.toString(), shown.toString().contains("企业公告:2:"));
    }

    @Test
    public void notificationFormsListDocumentsPassedOn() throws Exception {
        // 李娜's leave goes to 王强 first, then to 张伟, who meanwhile is notified of it.
        JsonObject doc = AppTestSupport.backend.store.find("formDocs", "docid", "2001");
        // Sets the stored document's approver list to two user ids, in order, before the screen
        // asks for it.
        doc.addProperty("approvers", "U1003,U1001");
        // The first sign-in syncs the address book.
        AppTestSupport.run(3000);
        NoticeFormListActivity screen = AppTestSupport.open(NoticeFormListActivity.class);
        AppTestSupport.run(1500);
        ListView list = screen.findViewById(R.id.notice_form_list_view);
        assertTrue(FormFlowTest.rows(list), FormFlowTest.rows(list).contains("李娜的请假申请"));
    }
}
