/*
 * Robolectric tests in which the signed-in user, as approver of fixture document 2001, acts on it
 * from the approval screen and the stored document is checked afterwards. The private
 * approveScreen helper gets there the way a user does: it opens the form detail, presses its main
 * button, builds the started FormApproveActivity and types the opinion. Each test then presses
 * either stop or transfer and reads the document from the store.
 */
package com.altebex.yiyuntong.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.ChooseSpPersonActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The approver sends a form back to a chosen stage, or passes it on to another person. */
public class FormRejectTransferTest extends SignedInTest {

    /** Opens the pending document and its approval screen, with an opinion typed. */
    private FormApproveActivity approveScreen(String docid, String mentid, String opinion) throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomizeFormDetailActivity.class)
                .putExtra("mentid", mentid).putExtra("docid", docid);
        CustomizeFormDetailActivity form = AppTestSupport.open(CustomizeFormDetailActivity.class, open);
        AppTestSupport.run(1500);
        form.findViewById(R.id.save_commit_btn).performClick();
        AppTestSupport.run(500);
        // setup() runs the activity through its lifecycle up to resumed, so that its views exist
        // before the opinion is typed.
        FormApproveActivity approve = Robolectric.buildActivity(FormApproveActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        AppTestSupport.run(1500);
        ((EditText) approve.findViewById(R.id.editText)).setText(opinion);
        return approve;
    }

    @Test
    public void rejectToTheSubmitter() throws Exception {
        FormApproveActivity approve = approveScreen("2001", "9100011", "日期不对");
        approve.findViewById(R.id.bt_stop).performClick();
        // The stages appear in a popup window, and its list must offer the submitter's stage.
        ListView stages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        assertTrue(FormFlowTest.rows(stages).contains("提交人"));
        stages.performItemClick(null, 1, 1); // under the title
        // After the pick, the document is stored with status "R" and the opinion in its history,
        // and the approval screen finishes.
        AppTestSupport.run(1500);
        JsonObject doc = AppTestSupport.backend.store.find("formDocs", "docid", "2001");
        assertEquals("R", doc.get("status").getAsString());
        assertTrue(doc.get("history").toString(), doc.get("history").toString().contains("日期不对"));
        assertTrue(approve.isFinishing());
    }

    @Test
    public void transferToAnotherApprover() throws Exception {
        JsonObject doc = AppTestSupport.backend.store.find("formDocs", "docid", "2001");
        doc.addProperty("wftid", "WF1"); // a fixed flow: the approver may pass it on
        FormApproveActivity approve = approveScreen("2001", "9100011", "请王强看看");
        // Transfer opens the person picker, whose result is fed back with the new person in
        // "personid".
        approve.findViewById(R.id.bt_turn_to).performClick();
        Intent picker = shadowOf(approve).getNextStartedActivity();
        assertEquals(ChooseSpPersonActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(approve).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("personid", "U1003").putExtra("personname", "王强"));
        // The new person is appended after the current approver, while the status stays "E" and
        // step is 1.
        AppTestSupport.run(1500);
        assertEquals("E", doc.get("status").getAsString());
        assertEquals("U1001,U1003", doc.get("approvers").getAsString());
        assertEquals(1, doc.get("step").getAsInt());
        assertTrue(doc.get("history").toString().contains("请王强看看"));
    }
}
