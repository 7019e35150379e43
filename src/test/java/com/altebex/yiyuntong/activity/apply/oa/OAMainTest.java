/*
 * Tests the OA home screen reached from the apps tab. It covers the common forms and notices it
 * shows, search by form name, and the 补签 form opened from its grid. openHome is the shared entry
 * and is also used by FormListsTest. names reads a list's form names from adapter data, and
 * pickDate fills one date popup.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;
import com.altebex.yiyuntong.activity.form.BuqianExceptionActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class OAMainTest extends SignedInTest {

    /**
     * Reads the adapter's data rather than its views, so it works without a layout and skips
     * header views. Every item must be a FormCategoryData or the cast throws.
     */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((FormCategoryData) o).getMentName());
        }
        return names;
    }

    /** Opens the OA home from its tile on the apps tab and lets it load and lay out its grids. */
    static OAMainActivity openHome(android.app.Activity main) {
        ((RadioButton) main.findViewById(R.id.apply_tab)).setChecked(true);
        // The apps list has to load before its OA tile can be tapped.
        AppTestSupport.run(1500);
        AppsTabTest.tapRow(main.findViewById(R.id.recycler_view_app_list), R.id.iv_app_name, "协同办公");
        OAMainActivity home = AppTestSupport.open(OAMainActivity.class, shadowOf(main).getNextStartedActivity());
        AppTestSupport.run(2000);
        RecyclerView all = home.findViewById(R.id.rv_all_form);
        all.measure(0, 0);
        // A height of 4000 lays out every category row so that callers can fetch their holders; a
        // shorter height would leave later rows without holders.
        all.layout(0, 0, 480, 4000);
        return home;
    }

    /**
     * Loads the OA home and checks the two common forms and the notice titles in order. It then
     * checks that pressing Enter in the search box opens FormSearchActivity showing the single
     * match.
     */
    @Test
    public void homeShowsCommonFormsAndNoticesAndSearchFindsAForm() {
        OAMainActivity home = openHome(main);
        RecyclerView common = home.findViewById(R.id.rv_common_form);
        assertEquals(2, names(common).size());
        // Only membership is checked here, not the order of the common forms.
        assertTrue(names(common).toString(), names(common).contains("请假申请") && names(common).contains("费用报销"));
        RecyclerView notices = home.findViewById(R.id.rv_notice);
        assertEquals(java.util.Arrays.asList("年终总结会议通知", "2027年元旦放假安排"),
                AppsTabTest.texts(notices, R.id.tv_title));

        EditText search = home.findViewById(R.id.et_search);
        search.setText("出差");
        // Only an ACTION_DOWN for Enter is dispatched, and that alone starts the search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Intent next = shadowOf(home).getNextStartedActivity();
        // The started intent is checked by class name before the screen is opened from it.
        assertEquals(FormSearchActivity.class.getName(), next.getComponent().getClassName());
        FormSearchActivity found = AppTestSupport.open(FormSearchActivity.class, next);
        AppTestSupport.run(500);
        assertEquals("[出差申请]", names(found.findViewById(R.id.rv_form_search)).toString());
    }

    /** The OA grid's 补签 opens the make-up sign-in form; sent before a date is picked, it asks for the date. */
    @Test
    public void makeUpSignInAsksForADateBeforeSending() {
        OAMainActivity home = openHome(main);
        ((RecyclerView) home.findViewById(R.id.rv_oa)).findViewHolderForAdapterPosition(1).itemView.performClick();
        AppTestSupport.run(1000);
        BuqianExceptionActivity form = AppTestSupport.open(BuqianExceptionActivity.class, shadowOf(home).getNextStartedActivity());
        form.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("开始时间未选择", ShadowToast.getTextOfLatestToast());
    }

    /** A 补签 that starts in the afternoon and ends in the morning of the same day is refused, not sent. */
    @Test
    public void makeUpSignInRefusesAnEndBeforeTheStartOnTheSameDay() {
        OAMainActivity home = openHome(main);
        ((RecyclerView) home.findViewById(R.id.rv_oa)).findViewHolderForAdapterPosition(1).itemView.performClick();
        AppTestSupport.run(1000);
        BuqianExceptionActivity form = AppTestSupport.open(BuqianExceptionActivity.class, shadowOf(home).getNextStartedActivity());
        // pickDate keeps each popup's default date, so both fall on the same day and only the
        // period differs: afternoon start, morning end.
        pickDate(form, R.id.ll_bubian_data, R.id.afternoon_btn);
        pickDate(form, R.id.ll_work_time, R.id.morning_btn);
        form.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks the given row to open its date popup, taps the period button, morning or afternoon,
     * then saves, keeping whatever date the popup shows. The popup is found as the application's
     * latest popup window.
     */
    private static void pickDate(android.app.Activity form, int row, int period) {
        form.findViewById(row).performClick();
        android.view.View popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(period).performClick();
        popup.findViewById(R.id.save_btn).performClick();
    }
}
