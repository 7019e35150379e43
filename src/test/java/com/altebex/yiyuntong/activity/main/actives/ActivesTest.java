/*
 * Tests of the activities feature for a signed-in user. They cover creating an activity from the
 * my-activities list, including the invitee and time checks, opening and deleting a stored
 * activity, and the 1000-character limit of the description when pasting. Screens are chained by
 * capturing the started intent, building the next activity from it, and feeding results back with
 * receiveResult. Stored data is checked in the backend's activities table. texts is public and is
 * also used by the moments tests to search rendered rows.
 */
package com.altebex.yiyuntong.activity.main.actives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class ActivesTest extends SignedInTest {

    /**
     * Builds the minimal contact the invite picker returns, with only an id and a display name
     * set.
     */
    private static ContactData contact(String userId, String name) {
        ContactData c = new ContactData();
        c.setUserid(userId);
        c.setUsername(name);
        return c;
    }

    /**
     * Concatenates the text of every TextView under view in tree order, each followed by "|". For
     * a layout holding labels "a" and "b" it gives "a|b|". Views that are neither text nor groups
     * add nothing. Callers use contains to find a value anywhere in a row.
     */
    public static String texts(android.view.View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** An activity created with two invitees is stored and listed under my activities. */
    @Test
    public void createdActivityWithInviteesIsListed() throws Exception {
        MyActivesActivity list = AppTestSupport.open(MyActivesActivity.class);
        AppTestSupport.run(1000);
        // The list's top button opens the add screen. Its intent is kept so the result can be
        // handed back to the list later.
        list.findViewById(R.id.top_submit_btn).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        AddNewActiveActivity add = Robolectric.buildActivity(AddNewActiveActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.et_title_item)).setText("季度复盘会");
        ((EditText) add.findViewById(R.id.et_addr_item)).setText("A座301");
        ((EditText) add.findViewById(R.id.et_info_item)).setText("各部门汇报季度数据");
        // Times are set through the screen's date-time callback, with the row views as sources.
        // The end (13:00) is earlier than the start (14:00) so that the second submit can fail on
        // the times.
        add.onDateTimeChanged(add.findViewById(R.id.rl_start_time), "2026-12-20 14:00", null);
        add.onDateTimeChanged(add.findViewById(R.id.rl_end_time), "2026-12-20 13:00", null);
        add.findViewById(R.id.top_submit_btn).performClick();
        // Both the invitees and the times are wrong here, yet the invitee message shows, so
        // invitees are checked before times.
        assertEquals("请邀请人员", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.rl_invite_person).performClick();
        Intent choose = shadowOf(add).getNextStartedActivity();
        ArrayList<ContactData> picked = new ArrayList<>();
        picked.add(contact("U1002", "李娜"));
        picked.add(contact("U1003", "王强"));
        // Simulates the contact picker returning two contacts under the "selected" extra.
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected", picked));
        // Invitee names are joined with commas for display, while the stored users field joins
        // their ids with semicolons.
        assertEquals("李娜,王强", ((TextView) add.findViewById(R.id.tv_invite_person)).getText().toString());
        add.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit stored anything.
        assertEquals(0, AppTestSupport.backend.store.table("activities").size());

        // Moving the end to 16:00 makes the range valid.
        add.onDateTimeChanged(add.findViewById(R.id.rl_end_time), "2026-12-20 16:00", null);
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        JsonObject stored = AppTestSupport.backend.store.table("activities").get(0).getAsJsonObject();
        assertEquals("季度复盘会", stored.get("topic").getAsString());
        assertEquals("U1002;U1003", stored.get("users").getAsString());
        assertTrue(add.isFinishing());

        // Handing RESULT_OK back to the list makes it reload; the 2000 ms wait gives the reload
        // time to finish.
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, null);
        AppTestSupport.run(2000);
        ListView rows = list.findViewById(R.id.activies_lv);
        // Footer views are subtracted so that only activity rows are counted.
        assertEquals(1, rows.getCount() - rows.getFooterViewsCount());
        assertTrue(texts(rows.getAdapter().getView(0, null, rows)).contains("季度复盘会"));
    }

    /** The user opens an activity from the list, sees it, and deletes it. */
    @Test
    public void openedActivityCanBeDeleted() throws Exception {
        // Seeds an activity created by the signed-in user U1001 that invites U1002, with empty
        // image arrays; insert assigns its docid.
        JsonObject a = new JsonObject();
        a.addProperty("topic", "部门聚餐");
        a.addProperty("place", "湘菜馆");
        a.addProperty("remark", "周五晚上");
        a.addProperty("starttime", "2026-12-18 18:00");
        a.addProperty("endtime", "2026-12-18 20:00");
        a.addProperty("users", "U1002");
        a.addProperty("isprivate", "0");
        a.addProperty("warn", "0");
        a.addProperty("createuser", "U1001");
        a.addProperty("username", "张伟");
        a.add("image", new com.google.gson.JsonArray());
        a.add("yimage", new com.google.gson.JsonArray());
        AppTestSupport.backend.store.insert("activities", "docid", a);

        MyActivesActivity list = AppTestSupport.open(MyActivesActivity.class);
        AppTestSupport.run(1500);
        ListView rows = list.findViewById(R.id.activies_lv);
        assertEquals(1, rows.getCount() - rows.getFooterViewsCount());
        // Clicks the first row by position; the view passed is a freshly built row, not the
        // attached one.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        MyActiveContentActivity content = Robolectric.buildActivity(MyActiveContentActivity.class, next).setup().get();
        assertEquals("部门聚餐", ((TextView) content.findViewById(R.id.tv_title_item)).getText().toString());
        assertEquals("湘菜馆", ((TextView) content.findViewById(R.id.tv_addr_item)).getText().toString());

        // The info icon opens a popup whose button2 starts the delete. The dialog's OK button then
        // confirms it.
        content.findViewById(R.id.iv_info).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1500);
        assertEquals(0, AppTestSupport.backend.store.table("activities").size());
        assertTrue(content.isFinishing());
        // Hands the detail screen's own result code and intent back to the list. The row count is
        // checked right after, without advancing time.
        shadowOf(list).receiveResult(next, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
        assertEquals(0, rows.getCount() - rows.getFooterViewsCount());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** Text pasted into the description past its 1000-character limit is cut to the limit before the cursor. */
    @Test
    public void pastePastTheLimitIsCutBeforeTheCursor() throws Exception {
        // 990 characters plus a 50-character paste would make 1040, which is 40 over the 1000
        // limit.
        AddNewActiveActivity add = AppTestSupport.open(AddNewActiveActivity.class);
        EditText info = add.findViewById(R.id.et_info_item);
        info.setText("a".repeat(990));
        info.requestFocus();
        // The cursor sits after the fifth character, so the paste is inserted there.
        info.setSelection(5);
        ((ClipboardManager) add.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("pasted", "0123456789" + "b".repeat(40)));
        // Only the first 10 pasted characters fit (990 + 10 = 1000), so the text begins with five
        // a's, then the ten digits, then the remaining a's, and no b's are kept. until waits
        // because the cut can happen after the paste itself.
        info.onTextContextMenuItem(android.R.id.paste);
        assertTrue(AppTestSupport.until(() -> info.length() == 1000));
        assertEquals("aaaaa0123456789aaaaa", info.getText().toString().substring(0, 20));
        // The cursor ends right after the kept part of the paste: 5 + 10 = 15.
        assertEquals(15, info.getSelectionStart());
        assertEquals(15, info.getSelectionEnd());
    }
}
