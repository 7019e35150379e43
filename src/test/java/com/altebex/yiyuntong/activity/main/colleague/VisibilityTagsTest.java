/*
 * Tests visibility tags for moments in the session SignedInTest sets up: a tag is built with a
 * name and picked members, listed in EditGroupListActivity, opened and deleted. Other tests check
 * that a failed list reload clears the shown rows, and that a tag picked on the visibility screen
 * is unpicked after the tag editor returns. Members are supplied by faking the contact picker's
 * result with ContactData parcelables under "selected". Since separately built activities do not
 * pass results to each other, each child's result is handed to its parent with receiveResult.
 * Stored tags are read from the labelTeams table, and failures are forced by replacing a route's
 * handler.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.actives.ActivesTest;
import com.altebex.yiyuntong.activity.main.colleague.permission.AddGroupActivity;
import com.altebex.yiyuntong.activity.main.colleague.permission.EditGroupListActivity;
import com.altebex.yiyuntong.activity.main.colleague.permission.PermissionListActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Backend;

/** Visibility tags for moments: a tag with its members is made, listed, and deleted. */
public class VisibilityTagsTest extends SignedInTest {

    @Test
    public void tagIsMadeListedAndDeleted() throws Exception {
        EditGroupListActivity tags = AppTestSupport.open(EditGroupListActivity.class);
        AppTestSupport.run(1000);
        // The list's submit button opens AddGroupActivity; its intent is kept so the result can be
        // returned to the list later.
        tags.findViewById(R.id.top_submit_btn).performClick();
        Intent addIntent = shadowOf(tags).getNextStartedActivity();
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.et_change_group_name)).setText("项目组");
        // Submitting with a name but no members is refused with a toast.
        add.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("未选择人员", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.add_new_group_btn).performClick();
        Intent choose = shadowOf(add).getNextStartedActivity();
        // Each picked contact carries only a user id and a name.
        ArrayList<ContactData> picked = new ArrayList<>();
        for (String[] u : new String[][]{{"U1002", "李娜"}, {"U1003", "王强"}}) {
            ContactData c = new ContactData();
            c.setUserid(u[0]);
            c.setUsername(u[1]);
            picked.add(c);
        }
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected", picked));
        add.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        // Stored member ids must keep the order in which they were picked.
        JsonObject team = AppTestSupport.backend.store.table("labelTeams").get(0).getAsJsonObject();
        assertEquals("项目组", team.get("teamname").getAsString());
        JsonArray users = team.getAsJsonArray("users");
        assertEquals("U1002", users.get(0).getAsString());
        assertEquals("U1003", users.get(1).getAsString());
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // The add screen's own result code and intent are handed to the list, which then reloads
        // and shows one row.
        shadowOf(tags).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppTestSupport.run(1000);
        ListView list = tags.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(ActivesTest.texts(list.getAdapter().getView(0, null, list)).contains("项目组"));

        // Tapping the row opens AddGroupActivity again with the tag's name filled in; its delete
        // button acts without a confirm dialog.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AddGroupActivity edit = Robolectric.buildActivity(AddGroupActivity.class, shadowOf(tags).getNextStartedActivity()).setup().get();
        assertEquals("项目组", ((EditText) edit.findViewById(R.id.et_change_group_name)).getText().toString());
        edit.findViewById(R.id.btn_del).performClick();
        AppTestSupport.run(1000);
        assertEquals(0, AppTestSupport.backend.store.table("labelTeams").size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** A reload after an edit that the server fails leaves no stale tag row to tap. */
    @Test
    public void failedReloadShowsNoStaleTag() throws Exception {
        // Seeds a tag owned by U1001 with no members, inserted under the key field teamcode.
        JsonObject team = new JsonObject();
        team.addProperty("owner", "U1001");
        team.addProperty("teamname", "项目组");
        team.add("users", new JsonArray());
        AppTestSupport.backend.store.insert("labelTeams", "teamcode", team);
        EditGroupListActivity tags = AppTestSupport.open(EditGroupListActivity.class);
        ListView list = tags.findViewById(R.id.listview);
        assertTrue(AppTestSupport.until(() -> list.getChildCount() == 1));

        // From here on the tag list request answers with status -1.
        AppTestSupport.backend.route("/phone/PcolleagueAction/getGroupTeamList", r -> Backend.status(-1, "系统繁忙"));
        tags.findViewById(R.id.top_submit_btn).performClick();
        // Returning from the add screen triggers the reload that now fails; the old row must be
        // gone afterwards, not left showing.
        shadowOf(tags).receiveResult(shadowOf(tags).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertTrue(AppTestSupport.until(() -> list.getChildCount() == 0));
    }

    /** Choosing who may see a moment: a tag picked before the tags were edited is no longer picked, so saving asks for one. */
    @Test
    public void tagsEditedAfterPickingAreToBePickedAgain() throws Exception {
        // Seeds a tag with one member so the visibility screen has a tag to pick.
        JsonObject team = new JsonObject();
        team.addProperty("owner", "U1001");
        team.addProperty("teamname", "项目组");
        JsonArray users = new JsonArray();
        users.add("U1002");
        team.add("users", users);
        AppTestSupport.backend.store.insert("labelTeams", "teamcode", team);
        PermissionListActivity visibility = AppTestSupport.open(PermissionListActivity.class);
        ListView tags = visibility.findViewById(R.id.xlistview_check);
        visibility.findViewById(R.id.ll_protected).performClick();
        // The list is expected to hold two rows: the tag at row 0 and, at row 1, the entry that
        // opens the tag editor.
        assertTrue(AppTestSupport.until(() -> tags.getAdapter() != null && tags.getAdapter().getCount() == 2));
        // Tapping ll_group inside row 0 picks the tag.
        AppTestSupport.row(tags, 0).findViewById(R.id.ll_group).performClick();
        tags.performItemClick(AppTestSupport.row(tags, 1), 1, 1);
        Intent editor = shadowOf(visibility).getNextStartedActivity();
        assertEquals(EditGroupListActivity.class.getName(), editor.getComponent().getClassName());
        // Returning from the editor with RESULT_OK must drop the earlier pick.
        shadowOf(visibility).receiveResult(editor, Activity.RESULT_OK, new Intent());

        // With no tag picked, saving shows the toast and the screen stays open.
        visibility.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        assertFalse(visibility.isFinishing());
    }
}
