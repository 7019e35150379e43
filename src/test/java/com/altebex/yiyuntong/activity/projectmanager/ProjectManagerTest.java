/*
 * Checks the route from the apps tab into the project manager, and creating a project there. The
 * test seeds the store with a form category and a quick entry for mentid 3010002, then signs in
 * and taps the 项目管理 row in the apps tab. It then opens the ProjectManagerActivity that was
 * started, submits a new project from the add form and hands the form's result back to the list.
 * The new project must be the list's first row. findRecycler supplies the apps tab's RecyclerView
 * by searching the view tree.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;
import com.altebex.yiyuntong.activity.projectmanager.activity.ProjectManagerActivity;
import com.altebex.yiyuntong.activity.projectmanager.activity.ProjectManagerAddActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProjectManagerTest {

    /**
     * Only the backend starts here; each test seeds the store first and signs in itself.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void quickEntryOpensTheProjectManagerWhereANewProjectIsListed() throws Exception {
        // the company offers its "项目管理" app (type 301) among its form categories, and the user
        // earlier put it among the quick entries
        AppTestSupport.backend.store.table("formCategories").add(AppTestSupport.backend.store.find("nativeForms", "mentid", "3010002"));
        // The quick entry links user U1001 to the same mentid as the category row copied from
        // nativeForms above.
        JsonObject entry = new JsonObject();
        entry.addProperty("userid", "U1001");
        entry.addProperty("mentid", "3010002");
        AppTestSupport.backend.store.table("quickEntries").add(entry);
        // Sign-in comes only after both rows are in the store; it returns the main screen that
        // holds the apps tab.
        Activity main = AppTestSupport.signIn("13800000001", "123456");
        ((RadioButton) main.findViewById(R.id.apply_tab)).setChecked(true);
        AppTestSupport.run(1500);
        // The form list is the first RecyclerView found under pg_view.
        androidx.recyclerview.widget.RecyclerView forms = findRecycler(main.findViewById(R.id.pg_view));
        AppsTabTest.tapRow(forms, R.id.iv_form_name, "项目管理");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectManagerActivity.class.getName(), next.getComponent().getClassName());

        ProjectManagerActivity pm = AppTestSupport.open(ProjectManagerActivity.class, next);
        AppTestSupport.run(1000);
        pm.findViewById(R.id.project_add).performClick();
        ShadowActivity.IntentForResult add = shadowOf(pm).getNextStartedActivityForResult();
        ProjectManagerAddActivity form = AppTestSupport.open(ProjectManagerAddActivity.class, add.intent);
        ((EditText) form.findViewById(R.id.project_name)).setText("新厂房建设");
        form.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        assertTrue(form.isFinishing());
        // The project's createUser is U1001, the same user the quick entry was stored for.
        assertEquals("U1001", AppTestSupport.backend.store.find("projects", "proName", "新厂房建设").get("createUser").getAsString());
        // Handing the add form's result back lets the list reload before its first row is checked.
        shadowOf(pm).receiveResult(add.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        AppTestSupport.run(1000);
        List<String> shown = AppsTabTest.rows((ListView) pm.findViewById(R.id.pm_list));
        assertTrue(shown.toString(), shown.get(0).contains("新厂房建设"));
    }

    /**
     * Depth-first search that returns v itself if it is a RecyclerView, or else the first one
     * found among its children in child order. It returns null for a leaf view or a tree with
     * none. For example, a group whose child 0 is a TextView and whose child 1 wraps a
     * RecyclerView returns the one under child 1.
     */
    static androidx.recyclerview.widget.RecyclerView findRecycler(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
