/*
 * Robolectric tests, built on SignedInTest, for form screens that show web pages or fixed forms:
 * the workflow chart, H5 notice pages, the attendance form detail and approval of H5 forms. Each
 * test seeds or reshapes data in AppTestSupport.backend and opens the activity with an Intent. It
 * then checks the URL the screen's WebView last loaded, the rendered rows, a button label or the
 * stored document. NoticeTest.findWeb locates the WebView in the decor view, and FormFlowTest.rows
 * flattens list rows.
 */
package com.altebex.yiyuntong.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FormPagesTest extends SignedInTest {

    @Test
    public void workflowChartOfADocument() {
        // mentId goes in as an int and docId as a String; the chart URL carries docId as shtid and
        // mentId as shtObj.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FormApproveTreeActivity.class)
                .putExtra("mentId", 9100011).putExtra("docId", "2001");
        FormApproveTreeActivity screen = AppTestSupport.open(FormApproveTreeActivity.class, open);
        AppTestSupport.run(500);
        String url = shadowOf(NoticeTest.findWeb(screen.getWindow().getDecorView())).getLastLoadedUrl();
        // The loaded URL must start at the backend's base URL, so the page is requested from the
        // same server the app talks to.
        assertTrue(url, url.startsWith(AppTestSupport.backend.url()) && url.contains("/sys/workflow/showWFChartView?shtid=2001&shtObj=9100011"));
    }

    @Test
    public void h5NoticeFormShowsItsPage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeApproveActivity.class)
                .putExtra("mentid", "2030001").putExtra("docid", "3002").putExtra("noticeTitle", "年终总结会议通知");
        NoticeApproveActivity screen = AppTestSupport.open(NoticeApproveActivity.class, open);
        AppTestSupport.run(1500);
        String url = shadowOf(NoticeTest.findWeb(screen.getWindow().getDecorView())).getLastLoadedUrl();
        // The H5 page is addressed by the document id passed in "docid".
        assertTrue(url, url.contains("/phone/PtrendsAction/h5Page?docid=3002"));
    }

    @Test
    public void approveOnANoticeThatDidNotLoadKeepsTheScreen() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeApproveActivity.class)
                .putExtra("mentid", "2030001").putExtra("docid", "3999").putExtra("noticeTitle", "已删除的通知");
        NoticeApproveActivity screen = AppTestSupport.open(NoticeApproveActivity.class, open);
        // the stand-in has no such notice: the detail request fails and the loading dialog closes
        assertTrue(AppTestSupport.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // With the detail never loaded, approve starts no activity and the screen stays open.
        screen.findViewById(R.id.approve_btn).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void fixedFormDetailShowsItsValues() {
        // An attendance change 李娜 filed.
        JsonObject change = new JsonObject();
        change.addProperty("docid", "7001");
        change.addProperty("userid", "U1002");
        change.addProperty("leavetype", "补签");
        change.addProperty("startdate", "2026-12-14 09:00");
        change.addProperty("enddate", "2026-12-14 09:00");
        change.addProperty("time", "0");
        change.addProperty("remark", "忘记打卡");
        change.addProperty("createdate", "2026-12-14 18:00:00");
        // The row goes straight into the attendanceForms table so that the detail request for
        // docId 7001 finds it; remark and leavetype are the values the list must show.
        AppTestSupport.backend.store.table("attendanceForms").add(change);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FormDetailActivity.class)
                .putExtra("mentId", 2030020).putExtra("docId", "7001").putExtra("formTitle", "考勤异常");
        FormDetailActivity screen = AppTestSupport.open(FormDetailActivity.class, open);
        AppTestSupport.run(1500);
        // The detail rows in lv_form are flattened with the shared rows helper.
        String shown = FormFlowTest.rows(screen.findViewById(R.id.lv_form));
        assertTrue(shown, shown.contains("忘记打卡") && shown.contains("补签"));
    }

    @Test
    public void fixedFormWaitingOnAnotherApproverOnlyShowsItsFlow() {
        JsonObject change = new JsonObject();
        change.addProperty("docid", "7002");
        change.addProperty("userid", "U1002");
        change.addProperty("leavetype", "补签");
        // This row holds only the fields the detail request needs; status and the waiting user are
        // set in the reply below.
        AppTestSupport.backend.store.table("attendanceForms").add(change);
        // In approval, waiting on someone whose id holds the signed-in user's (U1001).
        backend.Backend.Handler fixed = AppTestSupport.backend.handler("/phone/PofromAction/getFixedFormDetail");
        AppTestSupport.backend.route("/phone/PofromAction/getFixedFormDetail", r -> {
            JsonObject reply = (JsonObject) fixed.handle(r);
            reply.getAsJsonObject("data").getAsJsonObject("formDetail").getAsJsonObject("master").addProperty("status", "E");
            // Status "E" puts the form in approval, and "U10011" starts with the signed-in user's
            // id without being it.
            reply.getAsJsonObject("data").getAsJsonObject("wf").addProperty("noApprovalUserids", "U10011");
            return reply;
        });
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FormDetailActivity.class)
                .putExtra("mentId", 2020000).putExtra("docId", "7002").putExtra("formTitle", "考勤异常");
        FormDetailActivity screen = AppTestSupport.open(FormDetailActivity.class, open);
        android.widget.Button approve = screen.findViewById(R.id.bt_approve);
        // until waits for the button to leave its initial "同意" label after the reply arrives.
        assertTrue(AppTestSupport.until(() -> !"同意".equals(approve.getText().toString())));
        assertEquals("查看流程", approve.getText().toString());
    }

    /** The approver of an H5 form approves it from its page. */
    @Test
    public void h5FormInApprovalIsApprovedFromItsPage() throws Exception {
        // deepCopy makes a separate document from fixture 2001, so changing docid and mentid
        // leaves 2001 as it was; the copy then becomes the H5 document 3002.
        JsonObject flow = AppTestSupport.backend.store.find("formDocs", "docid", "2001").deepCopy();
        flow.addProperty("docid", "3002");
        flow.addProperty("mentid", "2030001");
        AppTestSupport.backend.store.table("formDocs").add(flow);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeApproveActivity.class)
                .putExtra("mentid", "2030001").putExtra("docid", "3002").putExtra("noticeTitle", "年终总结会议通知");
        NoticeApproveActivity screen = AppTestSupport.open(NoticeApproveActivity.class, open);
        AppTestSupport.run(1500);
        screen.findViewById(R.id.approve_btn).performClick();
        // The approve click starts FormApproveActivity, which is opened from the Intent it
        // recorded.
        FormApproveActivity approve = AppTestSupport.open(FormApproveActivity.class, shadowOf(screen).getNextStartedActivity());
        AppTestSupport.run(1000);
        ((android.widget.EditText) approve.findViewById(R.id.editText)).setText("已阅，同意");
        approve.findViewById(R.id.bt_approve).performClick();
        AppTestSupport.run(300);
        // No next approver: the flow ends.
        org.robolectric.shadows.ShadowAlertDialog.getLatestDialog().findViewById(R.id.dlg_cancel).performClick();
        // flow is the very object added to the store, so the status and history written by the
        // approval can be read from it directly.
        AppTestSupport.run(1500);
        assertEquals("F", flow.get("status").getAsString());
        assertTrue(flow.get("history").toString().contains("已阅，同意"));
    }

    /** Someone whose id merely holds the signed-in user's id waits on the form: the page only shows its flow. */
    @Test
    public void h5FormWaitingOnAnotherApproverOnlyShowsItsFlow() {
        JsonObject flow = AppTestSupport.backend.store.find("formDocs", "docid", "2001").deepCopy();
        flow.addProperty("docid", "3002");
        flow.addProperty("mentid", "2030001");
        // The copy waits on "U10011" instead of the approver stored in 2001.
        flow.addProperty("approvers", "U10011");
        AppTestSupport.backend.store.table("formDocs").add(flow);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeApproveActivity.class)
                .putExtra("mentid", "2030001").putExtra("docid", "3002").putExtra("noticeTitle", "年终总结会议通知");
        NoticeApproveActivity screen = AppTestSupport.open(NoticeApproveActivity.class, open);
        // A loaded URL shows that the detail has arrived and the button label has been set.
        assertTrue(AppTestSupport.until(() -> shadowOf(NoticeTest.findWeb(screen.getWindow().getDecorView())).getLastLoadedUrl() != null));
        assertEquals("查看流程", ((android.widget.Button) screen.findViewById(R.id.approve_btn)).getText().toString());
        screen.findViewById(R.id.approve_btn).performClick();
        // The flow screen is started with formStatus 2; 0 is the default when the extra is absent.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("formStatus", 0));
    }
}
