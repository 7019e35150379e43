/*
 * Opens the add-task screen as a signed-in user and finds the favourites list and the all-forms
 * list inside its view pager. It then checks two things: marking a form as common adds it to the
 * favourites list and to the backend's commonForms store, and tapping another form's content
 * starts its detail screen with that form's mentid. The two helpers reach the lists and their rows
 * by walking the view tree and the adapter directly, without scrolling.
 */
package com.altebex.yiyuntong.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class QuickCreateTest extends SignedInTest {

    /**
     * Depth-first walk that collects every ListView under v in tree order and does not look inside
     * a ListView it has found. The test relies on this order putting the favourites page before
     * the all-forms page.
     */
    private static void lists(View v, List<ListView> found) {
        if (v instanceof ListView) {
            found.add((ListView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** The row of the all-forms list that shows the form. */
    private static View row(ListView list, String name) {
        // Each row is built fresh from the adapter with no convertView, so it is not the view
        // attached to the list. The test relies on the adapter having set its click listeners on
        // the row's children. Returns null when no form_name label matches, and the caller then
        // fails with a NullPointerException.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(R.id.form_name);
            if (label != null && name.equals(label.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void allFormsListAddsACommonFormAndOpensAForm() {
        AddNewTaskActivity screen = AppTestSupport.open(AddNewTaskActivity.class);
        // Gives the screen's form loading time to finish before the pager is measured.
        AppTestSupport.run(1500);
        View pager = screen.findViewById(R.id.view_pager);
        // The pager is measured and laid out at an explicit 480 by 800 so that it populates its
        // pages; without this the walk below finds no lists.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        List<ListView> pages = new ArrayList<>();
        lists(pager, pages);
        ListView favourites = pages.get(0);
        ListView all = pages.get(1);
        // Two favourites are present before the click, so a count of 3 afterwards means exactly
        // one form was added.
        assertEquals(2, favourites.getAdapter().getCount());

        row(all, "出差申请").findViewById(R.id.add_usual_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals(3, favourites.getAdapter().getCount());
        // Exactly one commonForms record may exist for user U1001 and mentid 9100012, so a
        // duplicate write also fails the test.
        assertTrue(AppTestSupport.backend.store.where("commonForms",
                f -> "U1001".equals(f.get("userid").getAsString()) && "9100012".equals(f.get("mentid").getAsString())).size() == 1);

        // Clicking the row's content area, rather than its add button, opens the form instead of
        // adding it.
        row(all, "采购申请").findViewById(R.id.content_view).performClick();
        Intent form = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomizeFormDetailActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("9100021", form.getStringExtra("mentid"));
    }
}
