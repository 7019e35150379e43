package com.altebex.yiyuntong.activity.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.repository.RepositoryFolderListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** The texts of a list's rows (the given view of each row), as the user sees them. */
    public static List<String> texts(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            seen.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return seen;
    }

    /** All the texts each row of a list view shows, joined by spaces. */
    public static List<String> rows(android.widget.AbsListView list) {
        List<String> seen = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), b);
            seen.add(b.toString().trim());
        }
        return seen;
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Taps the row that shows the given text. */
    public static void tapRow(RecyclerView list, int textId, String text) {
        int i = texts(list, textId).indexOf(text);
        assertTrue(text + " not shown in " + texts(list, textId), i >= 0);
        list.getChildAt(i).performClick();
    }

    @Test
    public void appsTabShowsTheUsersTilesAndOpensTheKnowledgeBase() throws Exception {
        Activity main = openAppsTab();
        RecyclerView apps = main.findViewById(R.id.recycler_view_app_list);
        List<String> tiles = texts(apps, R.id.iv_app_name);
        assertTrue(tiles.toString(), tiles.contains("知识库") && tiles.contains("云ERP") && tiles.contains("SAP"));

        tapRow(apps, R.id.iv_app_name, "知识库");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RepositoryFolderListActivity.class.getName(), next.getComponent().getClassName());
        Activity kb = AppTestSupport.open(RepositoryFolderListActivity.class, next);
        AppTestSupport.run(1000);
        RecyclerView files = kb.findViewById(R.id.rv_file_list);
        assertEquals(java.util.Arrays.asList("规章制度", "产品资料"), texts(files, R.id.tv_main_title));
        tapRow(files, R.id.tv_main_title, "产品资料");
        AppTestSupport.run(1000);
        assertEquals("/产品资料", ((TextView) kb.findViewById(R.id.tv_path)).getText().toString());
        assertEquals(java.util.Arrays.asList("说明书"), texts(files, R.id.tv_main_title));
    }

    /** Signs in and opens the apps tab of the main screen. */
    private static Activity openAppsTab() throws Exception {
        Activity main = AppTestSupport.signIn("13800000001", "123456");
        ((RadioButton) main.findViewById(R.id.apply_tab)).setChecked(true);
        AppTestSupport.run(1500);
        return main;
    }

    /** The quick-entry grid above the apps lays its tiles out on the screen, where the user can see and tap them. */
    @Test
    public void quickEntryGridShowsItsTiles() throws Exception {
        Activity main = openAppsTab();
        RecyclerView grid = main.findViewById(R.id.rv_grid);
        assertTrue(grid.getChildCount() > 0);
        View tile = grid.getChildAt(0);
        assertTrue(tile.getHeight() > 0 && tile.getWidth() > 0);
        assertEquals("请假申请", ((TextView) tile.findViewById(R.id.iv_form_name)).getText().toString());
    }

    @Test
    public void mesTileListsTheMesAppsAndOpensOneInTheWebView() throws Exception {
        Activity main = openAppsTab();
        tapRow(main.findViewById(R.id.recycler_view_app_list), R.id.iv_app_name, "MES");
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity mes = AppTestSupport.open(com.altebex.yiyuntong.activity.apply.odoo.MesAuthListActivity.class, next);
        AppTestSupport.run(1500);
        android.widget.ListView list = mes.findViewById(R.id.lv_mes_auth_list);
        List<String> shown = rows(list);
        assertEquals(shown.toString(), 1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("生产工单"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent web = shadowOf(mes).getNextStartedActivity();
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("/cerp/web/mrp"));
    }

    @Test
    public void knowledgeBaseFileIsDownloadedAndOpened() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        Activity kb = AppTestSupport.open(RepositoryFolderListActivity.class);
        AppTestSupport.run(1000);
        RecyclerView files = kb.findViewById(R.id.rv_file_list);
        tapRow(files, R.id.tv_main_title, "规章制度");
        AppTestSupport.run(1000);
        tapRow(files, R.id.tv_main_title, "考勤管理办法");
        Intent view = null;
        for (int i = 0; i < 30 && view == null; i++) {
            AppTestSupport.run(100);
            view = shadowOf(kb).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("%E8%80%83%E5%8B%A4%E7%AE%A1%E7%90%86%E5%8A%9E%E6%B3%95.txt"));
        try (java.io.InputStream in = kb.getContentResolver().openInputStream(view.getData())) {
            assertEquals("考勤管理办法：上班时间09:00，下班时间18:00。", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
