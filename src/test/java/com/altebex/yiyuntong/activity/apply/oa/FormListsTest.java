package com.altebex.yiyuntong.activity.apply.oa;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FormListsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((FormCategoryData) o).getMentName());
        }
        return names;
    }

    @Test
    public void commonFormsAreReordered() {
        // From the OA home's "manage" entry.
        OAMainActivity home = AppTestSupport.open(OAMainActivity.class);
        AppTestSupport.run(2000);
        RecyclerView all = home.findViewById(R.id.rv_all_form);
        all.measure(0, 0);
        all.layout(0, 0, 480, 2000);
        home.findViewById(R.id.v_manage).performClick();
        CommonFormManageActivity screen = AppTestSupport.open(CommonFormManageActivity.class,
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        AppTestSupport.run(500);
        RecyclerView list = screen.findViewById(R.id.rv_form_manage);
        assertEquals("[请假申请, 费用报销]", names(list).toString());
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
        assertEquals("[9100077, 9100011]", stored.toString());
    }
}
