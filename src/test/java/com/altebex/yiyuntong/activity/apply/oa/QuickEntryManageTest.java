/*
 * Tests QuickEntryManageActivity, where quick entries are picked from the all-forms grid and
 * saved; tv_count shows the entry count out of 16. The add helper finds a form by name in the
 * grid's data, lays the grid out so its holder exists, and taps that cell's mark. The tests then
 * check the count, the empty view, and the quickEntries rows saved for userid U1001.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class QuickEntryManageTest extends SignedInTest {

    /** Taps the add mark of the form in the all-forms grid. */
    private static void add(RecyclerView forms, String name) {
        List<?> data = ((BaseQuickAdapter<?, ?>) forms.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (name.equals(((FormCategoryData) data.get(i)).getMentName())) {
                // Layout happens only once the name is found, just before the holder lookup. The
                // 4000-pixel height gives a form far down the grid a holder too.
                forms.measure(0, 0);
                forms.layout(0, 0, 480, 4000);
                forms.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_form_delete).performClick();
                AppTestSupport.run(1000);
                return;
            }
        }
        // A name missing from the grid fails with the whole data list in the message.
        throw new AssertionError(name + " not in " + data);
    }

    /**
     * Starts from one saved entry, 请假申请, as the duplicate toast shows. Adding 出差申请 raises 1/16 to
     * 2/16, adding 请假申请 again is refused with 重复添加 and leaves 2/16, and saving stores two rows
     * with the existing entry's id first.
     */
    @Test
    public void shortcutIsAddedOnceAndTheOrderSaved() {
        QuickEntryManageActivity screen = AppTestSupport.open(QuickEntryManageActivity.class);
        AppTestSupport.run(1500);
        TextView count = screen.findViewById(R.id.tv_count);
        assertEquals("1/16", count.getText().toString());
        RecyclerView forms = screen.findViewById(R.id.rv_yunoa);

        add(forms, "出差申请");
        assertEquals("2/16", count.getText().toString());
        add(forms, "请假申请");
        assertEquals("重复添加", ShadowToast.getTextOfLatestToast());
        assertEquals("2/16", count.getText().toString());

        screen.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        List<String> stored = new ArrayList<>();
        for (JsonObject f : AppTestSupport.backend.store.where("quickEntries", f -> "U1001".equals(f.get("userid").getAsString()))) {
            stored.add(f.get("mentid").getAsString());
        }
        assertEquals("[9100011, 9100012]", stored.toString());
    }

    /**
     * Removing the only entry drops the count to 0/16 and shows the empty view; the next add must
     * bring the entries list back and hide the empty view.
     */
    @Test
    public void shortcutAddedAfterTheLastWasRemovedIsShown() {
        QuickEntryManageActivity screen = AppTestSupport.open(QuickEntryManageActivity.class);
        AppTestSupport.run(1500);
        TextView count = screen.findViewById(R.id.tv_count);
        RecyclerView entries = screen.findViewById(R.id.rl_quick_entry_manage_list);
        entries.measure(0, 0);
        entries.layout(0, 0, 480, 800);
        // In the entries list iv_form_delete removes an entry, while in the all-forms grid the
        // same id adds one.
        entries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_form_delete).performClick();
        AppTestSupport.run(300);
        assertEquals("0/16", count.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_form_empty_view).getVisibility());

        add(screen.findViewById(R.id.rv_yunoa), "出差申请");
        assertEquals("1/16", count.getText().toString());
        assertEquals(View.VISIBLE, entries.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_form_empty_view).getVisibility());
    }
}
