/*
 * Exercises the OA form lists reached from the home screen that OAMainTest.openHome opens. One
 * test reorders the common forms on CommonFormManageActivity and saves them; the other follows a
 * category grid whose overflow cell opens FormMoreActivity. Each RecyclerView is measured and laid
 * out by hand before its view holders are looked up, because findViewHolderForAdapterPosition
 * returns null for a list that was never laid out.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormMainClass;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FormListsTest extends SignedInTest {


    /**
     * Moves the second common form above the first and checks that the saved commonForms rows
     * whose userid is U1001 come back in the new order.
     */
    @Test
    public void commonFormsAreReordered() {
        // From the OA home's "manage" entry.
        OAMainActivity home = OAMainTest.openHome(main);
        home.findViewById(R.id.v_manage).performClick();
        CommonFormManageActivity screen = AppTestSupport.open(CommonFormManageActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        AppTestSupport.run(500);
        RecyclerView list = screen.findViewById(R.id.rv_form_manage);
        assertEquals("[请假申请, 费用报销]", OAMainTest.names(list).toString());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The user drags the second form above the first.
        ((BaseItemDraggableAdapter<?, ?>) list.getAdapter()).onItemDragMoving(
                list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        screen.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        List<String> stored = new ArrayList<>();
        for (JsonObject f : AppTestSupport.backend.store.where("commonForms", f -> "U1001".equals(f.get("userid").getAsString()))) {
            stored.add(f.get("mentid").getAsString());
        }
        // The stored ids are expected in the reverse of the order the list showed before the drag.
        assertEquals("[9100077, 9100011]", stored.toString());
    }

    /** A category of more than seven forms shows seven and "更多", which lists them all and filters them. */
    @Test
    public void moreFormsOfACategoryAreListedAndFiltered() {
        OAMainActivity home = OAMainTest.openHome(main);
        RecyclerView all = home.findViewById(R.id.rv_all_form);
        BaseQuickAdapter<?, ?> classes = (BaseQuickAdapter<?, ?>) all.getAdapter();
        // Scans the category data for 人事行政. The loop has no bound, so a missing category ends in
        // an IndexOutOfBoundsException.
        int row = 0;
        while (!"人事行政".equals(((FormMainClass) classes.getData().get(row)).getTypename())) {
            row++;
        }
        // The adapter position is the data index plus the header count, since headers come before
        // data rows.
        RecyclerView grid = all.findViewHolderForAdapterPosition(classes.getHeaderLayoutCount() + row).itemView.findViewById(R.id.rv_subclass);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        // Seven form cells are shown, then 更多 at index 7; the eighth form appears only on the more
        // screen.
        assertEquals("[请假申请, 出差申请, 加班申请, 外出申请, 用印申请, 转正申请, 离职申请, 更多]", cells(grid).toString());
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        FormMoreActivity more = AppTestSupport.open(FormMoreActivity.class, org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        AppTestSupport.run(300);
        assertEquals("人事行政", ((TextView) more.findViewById(R.id.page_title)).getText().toString());
        RecyclerView list = more.findViewById(R.id.rv_form_more);
        assertEquals(8, OAMainTest.names(list).size());
        // The eighth form, at index 7, is the one the grid left out.
        assertEquals("招聘需求", OAMainTest.names(list).get(7));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_view)).setText("假");
        assertEquals("[请假申请]", OAMainTest.names(list).toString());
    }

    /**
     * Reads every cell's tv_form_name in adapter order, including the 更多 cell, which is not a
     * form. The grid must be laid out first, or a holder lookup returns null.
     */
    private static List<String> cells(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_form_name)).getText().toString());
        }
        return names;
    }
}
