/*
 * Robolectric tests that drive the custom form screen end to end against the backend, which is
 * started before and stopped after each test. Each test signs in through AppTestSupport, opens
 * activities with Intents carrying mentid and docid, and advances the app with AppTestSupport.run.
 * It then checks both the rendered views and the documents in AppTestSupport.backend.store. The
 * flows covered are a new form being refused, filled, submitted and approved; a draft being kept
 * on back, restored, saved and deleted; and a form waiting on another user offering only its flow.
 * The static helpers texts, rows and fields flatten list rows into text and reach past header
 * wrappers, and the other test classes in this package call them.
 */
package com.altebex.yiyuntong.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.ChooseSpPersonActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormFlowTest {

    /**
     * Starts the backend before each test; every test below reads and changes its store through
     * AppTestSupport.backend.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Every text a view shows, joined. */
    static String texts(View v) {
        // Walks the view tree depth first: a TextView's text is appended followed by '|', then
        // each child of a ViewGroup in index order. A row with labels "A" and "B" yields "A|B|",
        // which is why asserts look for pieces like "审批|张伟|".
        StringBuilder b = new StringBuilder();
        // Buttons and EditTexts are TextView subclasses, so their labels and typed values are
        // collected too; an empty TextView still adds a lone "|".
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * Builds every adapter position, headers and footers included, as a fresh view (convertView
     * null) and writes one line per position, so rows not on screen are read too. Tests use the
     * result both to search for text and as the assertion message.
     */
    public static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return b.toString();
    }

    /**
     * Returns the adapter wrapped by a HeaderViewListAdapter, so that position 0 is the first data
     * row rather than a header; any other adapter is returned as it is.
     */
    static ListAdapter fields(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void submittedFormIsCheckedReachesTheApproverAndIsApproved() throws Exception {
        AppTestSupport.signIn("13800000002", "123456");
        // The first sign-in syncs the address book.
        AppTestSupport.run(3000);
        // With an empty docid the screen starts a new document of form 9100012; the store lookup
        // further down finds the document it creates by that mentid.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomizeFormDetailActivity.class)
                .putExtra("mentid", "9100012").putExtra("docid", "");
        CustomizeFormDetailActivity form = AppTestSupport.open(CustomizeFormDetailActivity.class, open);
        // AppTestSupport.run lets the app work for the given milliseconds, here so that the form
        // definition arrives before the list is read.
        AppTestSupport.run(1500);
        ListView list = form.findViewById(R.id.main_form_list);
        // The rendered rows double as the failure message, so a missing field label shows what was
        // actually listed.
        assertTrue(rows(list), rows(list).contains("出差地点"));

        // The required place is missing.
        form.findViewById(R.id.save_commit_btn).performClick();
        // With the required field blank, the commit click only shows this toast and the test
        // carries on from the same screen.
        assertEquals("请填写主表所有必填项再保存或提交", ShadowToast.getTextOfLatestToast());

        // The first data row is the place field; the value typed into it is later found in the
        // stored document under props.f1.
        View place = fields(list).getView(0, null, list);
        ((EditText) place.findViewById(R.id.edit_value)).setText("上海");
        // The approver picker answers 张伟.
        form.findViewById(R.id.approve_tree_btn).performClick();
        // The approver button starts the picker for a result; the test checks its target and then
        // hands back the result the picker would give.
        Intent picker = shadowOf(form).getNextStartedActivity();
        assertEquals(ChooseSpPersonActivity.class.getName(), picker.getComponent().getClassName());
        // The picked id goes in "selected" along with an empty mbid and a display name; after
        // submission that id is what the document stores as approvers.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("selected", "U1001").putExtra("mbid", "").putExtra("personname", "张伟"));
        form.findViewById(R.id.save_commit_btn).performClick();
        // Once an approver has been chosen, the commit click asks how to proceed in an
        // AlertDialog.
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The asserts below show that the neutral choice submits: the document ends with status
        // "E" and the picked approver.
        choice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppTestSupport.run(2000);

        // If several documents matched, the loop would keep the last. The object is the one the
        // store holds, which is why the later asserts on doc see the approval's changes without
        // fetching it again.
        JsonObject doc = null;
        for (JsonObject d : AppTestSupport.backend.store.where("formDocs", d -> "9100012".equals(d.get("mentid").getAsString()))) {
            doc = d;
        }
        assertEquals("上海", doc.getAsJsonObject("props").get("f1").getAsString());
        assertEquals("E", doc.get("status").getAsString());
        assertEquals("U1001", doc.get("approvers").getAsString());

        // The approver finds the form in his messages tab, opens its pending documents, the document and approves it.
        Activity main = AppTestSupport.signIn("13800000001", "123456");
        // tapMessage returns the Intent that the messages tab starts for the row whose ment name
        // matches; the test then opens that Intent itself.
        Intent waiting = TodoListsTest.tapMessage(main, r -> "出差申请".equals(r.getMentName()));
        MentFormListActivity todo = AppTestSupport.open(MentFormListActivity.class, waiting);
        AppTestSupport.run(1500);
        ListView pending = todo.findViewById(R.id.forms_list);
        // row stays -1 when no pending row shows the submitted title, and the assert then prints
        // every row; when several rows match, the last one is kept.
        int row = -1;
        for (int i = 0; i < pending.getAdapter().getCount(); i++) {
            if (texts(pending.getAdapter().getView(i, null, pending)).contains("李娜的出差申请")) {
                row = i;
            }
        }
        assertTrue(rows(pending), row >= 0);
        // performItemClick with no view still runs the list's item listener for that position,
        // which starts the detail screen.
        pending.performItemClick(null, row, 0);
        Intent detail = shadowOf(todo).getNextStartedActivity();
        // The detail Intent must name the document that was just submitted, not some other pending
        // one.
        assertEquals(doc.get("docid").getAsString(), detail.getStringExtra("docid"));
        CustomizeFormDetailActivity approverView = AppTestSupport.open(CustomizeFormDetailActivity.class, detail);
        AppTestSupport.run(1500);
        // For the user the document waits on, the same detail screen labels its main button "审批"
        // rather than the "保存提交" a submitter sees.
        assertEquals("审批", ((TextView) approverView.findViewById(R.id.save_commit_btn)).getText().toString());
        approverView.findViewById(R.id.save_commit_btn).performClick();
        AppTestSupport.run(1000);
        // The approve click starts FormApproveActivity, and the test opens it from the recorded
        // Intent.
        Intent approve = shadowOf(approverView).getNextStartedActivity();
        FormApproveActivity approveScreen = AppTestSupport.open(FormApproveActivity.class, approve);
        AppTestSupport.run(1000);
        // The flow so far: 李娜 submitted it, and it waits for 张伟.
        String flow = rows(approveScreen.findViewById(R.id.lv_approval));
        // Each lv_approval row reads as "step|person|", so both the submit step and the pending
        // approval step must appear.
        assertTrue(flow, flow.contains("提交|李娜|") && flow.contains("审批|张伟|"));
        // The screen shows those steps: the first one's row, whole, as the window lays it out.
        View step = AppTestSupport.row(approveScreen.findViewById(R.id.lv_approval), 0);
        Rect seen = new Rect();
        // until polls the condition: the first step row must be laid out and fully visible, with a
        // visible rectangle as tall as the view itself, so a row clipped by the window fails.
        assertTrue(AppTestSupport.until(() -> step.getGlobalVisibleRect(seen) && seen.height() == step.getHeight()));
        ((EditText) approveScreen.findViewById(R.id.editText)).setText("同意出差");
        approveScreen.findViewById(R.id.bt_approve).performClick();
        AppTestSupport.run(300);
        // No next approver: the flow ends ("结束").
        Object dialog = ShadowAlertDialog.getLatestDialog();
        ((android.app.Dialog) dialog).findViewById(R.id.dlg_cancel).performClick();
        // Cancelling the next-approver dialog ends the flow; afterwards the stored document reads
        // "F" and its history holds the typed opinion.
        AppTestSupport.run(2000);
        assertEquals("F", doc.get("status").getAsString());
        assertTrue(doc.get("history").toString().contains("同意出差"));

        // The to-do centre's "approved" tab now holds it.
        WorkNoticeActivity again = AppTestSupport.open(WorkNoticeActivity.class);
        AppTestSupport.run(500);
        ((androidx.viewpager.widget.ViewPager) again.findViewById(R.id.vp_contains)).setCurrentItem(2);
        // Page 2 of vp_contains is the approved tab. The fragment is picked by its "index"
        // argument rather than by its place in the manager's list, which can also hold the other
        // tabs.
        AppTestSupport.run(1500);
        String approved = "";
        for (androidx.fragment.app.Fragment tab : again.getSupportFragmentManager().getFragments()) {
            if (tab instanceof WorkNoticeFragment && tab.getArguments().getInt("index") == 2) {
                approved = rows((ListView) tab.getView().findViewById(R.id.forms_list));
            }
        }
        assertTrue(approved, approved.contains("李娜的出差申请"));
    }

    @Test
    public void draftKeptOnBackThenSavedListedAsUnfinishedAndDeleted() throws Exception {
        AppTestSupport.signIn("13800000002", "123456");
        // The same new-document Intent as in the first test; it is kept and used again below to
        // reopen the form.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomizeFormDetailActivity.class)
                .putExtra("mentid", "9100012").putExtra("docid", "");
        CustomizeFormDetailActivity form = AppTestSupport.open(CustomizeFormDetailActivity.class, open);
        AppTestSupport.run(1500);
        ListView list = form.findViewById(R.id.main_form_list);
        ((EditText) fields(list).getView(0, null, list).findViewById(R.id.edit_value)).setText("杭州");
        // Leaving with an unsaved value keeps a local draft, as the prompt shown when the form is
        // reopened confirms.
        form.onBackPressed();

        // Opening the form again offers the local draft.
        form = AppTestSupport.open(CustomizeFormDetailActivity.class, open);
        AppTestSupport.run(500);
        android.app.Dialog restore = ShadowAlertDialog.getLatestDialog();
        // The whole dialog window is flattened with texts to find the restore question.
        String asked = texts(restore.getWindow().getDecorView());
        assertTrue(asked, asked.contains("是否恢复上次未保存或提交的单据？"));
        // Accepting the restore refills the first field with the value typed before going back.
        restore.findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(500);
        list = form.findViewById(R.id.main_form_list);
        assertEquals("杭州", ((EditText) fields(list).getView(0, null, list).findViewById(R.id.edit_value)).getText().toString());

        form.findViewById(R.id.save_commit_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This time the positive button of the save dialog is pressed with no approver picked, and
        // the document is stored with status "D" and the typed value.
        AppTestSupport.run(1500);
        // get(0) throws if nothing was stored, so a save that did not reach the backend fails
        // here.
        JsonObject draft = AppTestSupport.backend.store.where("formDocs", d -> "9100012".equals(d.get("mentid").getAsString())).get(0);
        assertEquals("D", draft.get("status").getAsString());
        assertEquals("杭州", draft.getAsJsonObject("props").get("f1").getAsString());
        // The saved form is now among the recently visited ones.
        Activity recent = AppTestSupport.open(com.altebex.yiyuntong.activity.apply.oa.FormLatestVisitActivity.class);
        AppTestSupport.run(1500);
        androidx.recyclerview.widget.RecyclerView visited = recent.findViewById(R.id.recycler_view_latest_visit);
        // The first entry of the recent list, read straight from the BaseQuickAdapter's data, must
        // be this form's category.
        assertEquals("出差申请", ((com.altebex.yiyuntong.model.FormCategoryData) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) visited.getAdapter()).getData().get(0)).getMentName());

        // This screen takes the key "mentId", whereas the form screen takes "mentid".
        Intent unfinished = new Intent(RuntimeEnvironment.getApplication(), com.altebex.yiyuntong.activity.main.UnClearFormListActivity.class)
                .putExtra("mentId", "9100012");
        Activity drafts = AppTestSupport.open(com.altebex.yiyuntong.activity.main.UnClearFormListActivity.class, unfinished);
        AppTestSupport.run(1500);
        ListView rows = drafts.findViewById(R.id.form_list_view);
        // fields leaves out any header, so the count is of data rows only: the one saved draft.
        assertEquals(1, fields(rows).getCount());
        // The long-click listener is called directly, with no row view. Item 0 of the dialog it
        // opens deletes the draft, after which the store holds no document for this form.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppTestSupport.run(1500);
        assertTrue(AppTestSupport.backend.store.where("formDocs", d -> "9100012".equals(d.get("mentid").getAsString())).isEmpty());
    }

    @Test
    public void formWaitingOnAnotherApproverOnlyShowsItsFlow() throws Exception {
        // The one it waits on has an id that holds 张伟's (U1001).
        AppTestSupport.backend.store.find("formDocs", "docid", "2001").addProperty("approvers", "U10011");
        // The stored approver "U10011" starts with the signed-in user's id yet names another user,
        // so the button must reflect a whole-id match.
        AppTestSupport.signIn("13800000001", "123456");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomizeFormDetailActivity.class)
                .putExtra("mentid", "9100011").putExtra("docid", "2001");
        CustomizeFormDetailActivity form = AppTestSupport.open(CustomizeFormDetailActivity.class, open);
        TextView button = form.findViewById(R.id.save_commit_btn);
        // until waits for the button to leave its initial "保存提交" label once the document loads; it
        // must then read "查看流程".
        assertTrue(AppTestSupport.until(() -> !"保存提交".equals(button.getText().toString())));
        assertEquals("查看流程", button.getText().toString());
    }
}
