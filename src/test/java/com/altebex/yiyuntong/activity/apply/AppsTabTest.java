/*
 * Robolectric tests of the apps tab against a fake backend started and stopped around each test.
 * The shared helpers read what a list shows: texts lays out a RecyclerView at a fixed size and
 * reads one text view per laid-out row, and rows builds each ListView row from its adapter and
 * joins its visible texts. tapRow finds a row by its text through texts and clicks it, so it needs
 * the rows that texts reports to match the child order. Tests sign in, switch to the apps tab, tap
 * tiles or rows, and check the next started Intent, the shown texts or the backend store.
 */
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
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.CRMMainActivity;
import com.altebex.yiyuntong.activity.apply.cs.CsMainActivity;
import com.altebex.yiyuntong.activity.apply.decision.DecisionActivity;
import com.altebex.yiyuntong.activity.apply.distributor.DistributorMainActivity;
import com.altebex.yiyuntong.activity.apply.oa.OAMainActivity;
import com.altebex.yiyuntong.activity.apply.odoo.MesAuthListActivity;
import com.altebex.yiyuntong.activity.apply.odoo.OdooActivity;
import com.altebex.yiyuntong.activity.apply.repository.RepositoryFolderListActivity;
import com.altebex.yiyuntong.activity.apply.sap.SapMainActivity;
import com.altebex.yiyuntong.net.ApiEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        // Measuring and laying out at exactly 1080 by 4000 px makes the RecyclerView create row
        // views; only rows that fit in that height become children and are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i lines up with index i of the returned list, which is what lets tapRow click
            // getChildAt of the found index.
            seen.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return seen;
    }

    /** All the texts each row of a list view shows, joined by spaces. */
    public static List<String> rows(android.widget.AbsListView list) {
        List<String> seen = new ArrayList<>();
        // A null adapter yields an empty list; each row is built anew with no view to reuse.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            collect(list.getAdapter().getView(i, null, list), b);
            seen.add(b.toString().trim());
        }
        return seen;
    }

    private static void collect(View v, StringBuilder b) {
        // A TextView is included only if it is itself VISIBLE; a ViewGroup is always descended,
        // and each child's own visibility decides whether it is read.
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
        // Fails with the texts actually shown when the wanted text is absent, so indexOf's -1
        // never reaches getChildAt.
        assertTrue(text + " not shown in " + texts(list, textId), i >= 0);
        list.getChildAt(i).performClick();
    }

    /** Signs in and opens the apps tab; returns the main screen. */
    private static Activity appsTab(String mobile) throws Exception {
        Activity main = AppTestSupport.signIn(mobile, "123456");
        ((RadioButton) main.findViewById(R.id.apply_tab)).setChecked(true);
        AppTestSupport.run(1500);
        return main;
    }

    @Test
    public void knowledgeBaseTileOpensItsFolders() throws Exception {
        Activity main = appsTab("13800000001");
        tapRow(main.findViewById(R.id.recycler_view_app_list), R.id.iv_app_name, "知识库");
        // The tile only asks for a screen; the test then starts that screen itself with the same
        // Intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RepositoryFolderListActivity.class.getName(), next.getComponent().getClassName());
        Activity kb = AppTestSupport.open(RepositoryFolderListActivity.class, next);
        AppTestSupport.run(1000);
        RecyclerView files = kb.findViewById(R.id.rv_file_list);
        assertEquals(java.util.Arrays.asList("规章制度", "产品资料"), texts(files, R.id.tv_main_title));
        tapRow(files, R.id.tv_main_title, "产品资料");
        AppTestSupport.run(1000);
        // Opening a folder shows its path, /产品资料 here, and replaces the list with that folder's
        // contents.
        assertEquals("/产品资料", ((TextView) kb.findViewById(R.id.tv_path)).getText().toString());
        assertEquals(java.util.Arrays.asList("说明书"), texts(files, R.id.tv_main_title));
    }

    /** Each app of the user's marks has its tile, and the tile opens that app: its screen, or its web page. */
    @Test
    public void eachAppsTileShowsForItsUserAndOpensItsApp() throws Exception {
        Activity main = appsTab("13800000001");
        RecyclerView apps = main.findViewById(R.id.recycler_view_app_list);
        // A LinkedHashMap keeps insertion order, so the key list must equal the tile texts in the
        // order shown.
        Map<String, String> opens = new LinkedHashMap<>();
        opens.put("经销商", DistributorMainActivity.class.getName());
        opens.put("协同办公", OAMainActivity.class.getName());
        opens.put("云ERP", OdooActivity.class.getName());
        opens.put("MES", MesAuthListActivity.class.getName());
        opens.put("设备管理", MesAuthListActivity.class.getName());
        opens.put("SAP", SapMainActivity.class.getName());
        opens.put("知识库", RepositoryFolderListActivity.class.getName());
        opens.put("数据决策", DecisionActivity.class.getName());
        opens.put("CRM", CRMMainActivity.class.getName());
        opens.put("云CRM", CRMMainActivity.class.getName());
        opens.put("云盘", CsMainActivity.class.getName());
        // Tiles that open web pages are matched by a part of their address, since the full address
        // may carry the backend's host or other values.
        opens.put("邮箱", "/mail/web/login?email=zhangwei@example.com");
        opens.put("商城", ApiEndpoints.cerpBaseUrl);
        opens.put("TAPD", "/tapd/my_worktable");
        opens.put("企点服务", "/qidian/login?ticket=");
        opens.put("用户自建", "/custom/app?phone=13800000001&dbcid=1");
        opens.put("差旅", "/qyx/adapter/login/comm/loginH5?hyid=H0001&zcm=13800000001&sign=");
        opens.put("学院", "/classroom/web/login?mobile=13800000001");
        opens.put("致远OA", "/seeyon/login");
        assertEquals(new ArrayList<>(opens.keySet()), texts(apps, R.id.iv_app_name));
        for (Map.Entry<String, String> app : opens.entrySet()) {
            tapRow(apps, R.id.iv_app_name, app.getKey());
            Intent next = null;
            // Some tiles call the backend before starting a screen, so the started Intent is
            // polled up to 20 times at 100 ms, about two seconds in all.
            for (int i = 0; i < 20 && next == null; i++) { // some ask the backend first
                AppTestSupport.run(100);
                next = shadowOf(main).getNextStartedActivity();
            }
            // An Intent with no component is matched by its data URI; one for AppWebActivity by
            // its url extra; any other by the started class name.
            String opened = next.getComponent() == null ? next.getDataString()
                    : next.getComponent().getClassName().equals(AppWebActivity.class.getName()) ? next.getStringExtra("url")
                    : next.getComponent().getClassName();
            assertTrue(app.getKey() + " opened " + opened, opened.contains(app.getValue()));
        }
    }

    /** The quick-entry grid above the apps lays its tiles out on the screen, where the user can see and tap them. */
    @Test
    public void quickEntryGridShowsItsTiles() throws Exception {
        Activity main = appsTab("13800000001");
        RecyclerView grid = main.findViewById(R.id.rv_grid);
        // Children exist only after layout, so a nonzero count and a nonzero tile size show the
        // grid was actually laid out on screen.
        assertTrue(grid.getChildCount() > 0);
        View tile = grid.getChildAt(0);
        assertTrue(tile.getHeight() > 0 && tile.getWidth() > 0);
        assertEquals("请假申请", ((TextView) tile.findViewById(R.id.iv_form_name)).getText().toString());
    }

    /** A quick entry long-pressed and confirmed leaves the grid and the user's stored quick entries. */
    @Test
    public void longPressedQuickEntryIsDeleted() throws Exception {
        Activity main = appsTab("13800000001");
        RecyclerView grid = main.findViewById(R.id.rv_grid);
        grid.getChildAt(0).performLongClick();
        // The long press opens a confirmation dialog, and the entry is deleted only after its OK
        // button is pressed.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        assertTrue(AppTestSupport.until(() -> grid.getAdapter().getItemCount() == 0));
        // The deletion must also reach the backend, leaving no stored quick entry for user U1001.
        assertTrue(AppTestSupport.backend.store.where("quickEntries", f -> f.get("userid").getAsString().equals("U1001")).isEmpty());
    }

    @Test
    public void mesTileListsTheMesAppsAndOpensOneInTheWebView() throws Exception {
        Activity main = appsTab("13800000001");
        tapRow(main.findViewById(R.id.recycler_view_app_list), R.id.iv_app_name, "MES");
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity mes = AppTestSupport.open(MesAuthListActivity.class, next);
        AppTestSupport.run(1500);
        android.widget.ListView list = mes.findViewById(R.id.lv_mes_auth_list);
        List<String> shown = rows(list);
        // The MES screen must list exactly one app; the row's joined texts are used as the failure
        // message.
        assertEquals(shown.toString(), 1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("生产工单"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent web = shadowOf(mes).getNextStartedActivity();
        // The chosen MES app opens a web screen whose extras carry the /cerp/web/mrp address.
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
        // The file is downloaded before it is opened, so the view Intent is polled up to 30 times
        // at 100 ms, about three seconds.
        for (int i = 0; i < 30 && view == null; i++) {
            AppTestSupport.run(100);
            view = shadowOf(kb).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The file URI ends with the file name, percent-encoded, plus .txt.
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("%E8%80%83%E5%8B%A4%E7%AE%A1%E7%90%86%E5%8A%9E%E6%B3%95.txt"));
        // Reading the URI back through the content resolver proves the downloaded bytes, decoded
        // as UTF-8, match the file's text.
        try (java.io.InputStream in = kb.getContentResolver().openInputStream(view.getData())) {
            assertEquals("考勤管理办法：上班时间09:00，下班时间18:00。", new String(in.readAllBytes(), "UTF-8"));
        }
    }
}
