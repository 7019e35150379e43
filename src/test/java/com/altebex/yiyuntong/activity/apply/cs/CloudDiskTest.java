/*
 * Robolectric tests of the personal area, public area, recycle bin, collections, search,
 * transfers, role settings and search history, run against a backend started per test. Seeding
 * helpers write rows straight into the backend store: addDoc, personalDoc, personalFolder,
 * personalRoot and publicRoot. addDoc also writes the document's bytes into the temporary COS
 * folder. Screen helpers move between activities and tap rows: next, back, openTile, row, row2,
 * shownRow, position, action and popupItem. Row and bar helpers first measure and lay out a
 * RecyclerView at a fixed size so its view holders exist. CloudDiskTeamTest and CloudDiskMoreTest
 * reuse these static helpers.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.RadioButton;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.option.CsCreateFolderActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskTest {

    @Rule
    public TemporaryFolder cos = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The temporary folder is the COS root. addDoc writes content under it, and the upload
        // test reads the uploaded bytes back from it.
        System.setProperty("cos.local.dir", cos.getRoot().getAbsolutePath());
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** Opens the screen the given one started, runs it, and returns it. */
    static Activity next(Activity from) throws Exception {
        // Lets the click's work run so the start request has been recorded before it is read.
        AppTestSupport.run(300);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Skips started intents that have no explicit component and keeps the first one naming an
        // activity class.
        while (next.getComponent() == null) {
            next = shadowOf(from).getNextStartedActivity();
        }
        // Builds the named activity class with the same intent and runs it through its full
        // lifecycle (setup) so its views exist.
        Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        AppTestSupport.run(500);
        return a;
    }

    /** Hands the finished screen's result back to the one that opened it. */
    static void back(Activity from, Activity finished) {
        // Needed because Robolectric does not deliver a finished activity's result on its own. The
        // original start intent, the result code and the data are passed to the opener's
        // onActivityResult.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppTestSupport.run(500);
    }

    static List<JsonObject> folders(String name) {
        // Filters the backend's folder table by exact name; all matches are returned, deleted or
        // not.
        return AppTestSupport.backend.store.where("csFolders", f -> name.equals(f.get("fdrName").getAsString()));
    }

    @Test
    public void homeShowsQuotaThenPersonalAreaCreatesAFolder() throws Exception {
        CsMainActivity home = AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        String quota = ((TextView) home.findViewById(R.id.tv_person_area_size)).getText().toString();
        // Accepts either quota format. Only the total part is checked, since the used part depends
        // on the seeded data.
        assertTrue(quota, quota.endsWith("/10GB") || quota.contains("/10"));

        home.findViewById(R.id.rl_person_area).performClick();
        Activity area = next(home);
        assertEquals(CsPersonAreaActivity.class, area.getClass());

        area.findViewById(R.id.iv_add_file).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_folder).performClick();
        Activity create = next(area);
        assertEquals(CsCreateFolderActivity.class, create.getClass());
        ((EditText) create.findViewById(R.id.et_name)).setText("合同");
        create.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(800);
        // The create screen finishes itself after a successful submit. back() then hands its
        // result to the area, which reloads the list.
        assertTrue(create.isFinishing());
        assertEquals(1, folders("合同").size());
        back(area, create);
        // the list shows the new folder, and a tap on its row opens it
        AppTestSupport.tap(shownRow(area.findViewById(R.id.rv_file_list), "合同"));
        String path = ((TextView) area.findViewById(R.id.tv_cs_path)).getText().toString();
        assertTrue(path, path.endsWith("/合同"));
    }

    @Test
    public void backFromAFolderInASameNamedFolderLeavesTheOuterOneInThePath() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject outer = personalFolder("资料");
        JsonObject inner = personalFolder("资料");
        // personalFolder puts every new folder under the root. Rewriting folderId and idPath makes
        // the inner folder a child of the outer one, for example outer idPath "r\\5" gives inner
        // "r\\5\\6".
        inner.addProperty("folderId", outer.get("fdrId").getAsInt());
        inner.addProperty("idPath", outer.get("idPath").getAsString() + "\\" + inner.get("fdrId").getAsInt());
        // The document marks the outer folder's contents, so the test can tell the first tap has
        // opened it.
        addDoc(outer, "清单.txt");
        Activity area = openTile(R.id.rl_person_area);
        RecyclerView list = area.findViewById(R.id.rv_file_list);
        TextView path = area.findViewById(R.id.tv_cs_path);
        String top = path.getText().toString();
        AppTestSupport.tap(shownRow(list, "资料"));
        // The file's row appearing proves the list now shows the outer folder, so the next tap
        // hits the inner folder of the same name.
        assertTrue(AppTestSupport.until(() -> position(list, "清单.txt") >= 0));
        AppTestSupport.tap(shownRow(list, "资料"));
        assertEquals(top + "/资料/资料", path.getText().toString());

        // One back step must drop only the last segment, even though both segments have the same
        // name.
        area.onBackPressed();
        assertEquals(top + "/资料", path.getText().toString());
    }

    @Test
    public void selectAllAfterLeavingSelectModeSelectsEveryFile() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        personalDoc("甲.txt");
        personalDoc("乙.txt");
        Activity area = openTile(R.id.rl_person_area);
        RecyclerView list = area.findViewById(R.id.rv_file_list);
        View bar = area.findViewById(R.id.person_select_all_action_view);
        // Tapping a row's menu icon enters select mode, which shows the select-all bar.
        row(list, "甲.txt").findViewById(R.id.iv_menu).performClick();
        bar.findViewById(R.id.tv_selectAll).performClick();
        // Cancelling leaves select mode. The second round checks that select-all still counts both
        // files and shows the cancel label afterwards.
        bar.findViewById(R.id.tv_cancel).performClick();

        row(list, "甲.txt").findViewById(R.id.iv_menu).performClick();
        bar.findViewById(R.id.tv_selectAll).performClick();
        assertEquals("已选中2个文件/文件夹", ((TextView) bar.findViewById(R.id.page_title)).getText().toString());
        assertEquals(area.getString(R.string.cancelSelectAll), ((TextView) bar.findViewById(R.id.tv_selectAll)).getText().toString());
    }

    /** A document already in the user's personal area (its content in the COS folder). */
    static JsonObject personalDoc(String name) throws Exception {
        // Adds to the first folder owned by U1001 (personalRoot).
        return addDoc(personalRoot(), name);
    }

    static JsonObject personalRoot() {
        // Takes the first folder row whose owner is U1001. It throws if none has been seeded.
        return AppTestSupport.backend.store.where("csFolders",
                f -> f.has("owner") && "U1001".equals(f.get("owner").getAsString())).get(0);
    }

    static JsonObject publicRoot() {
        // The public area's root is the folder flagged as root with position 1. It assumes the
        // field root exists on every folder row.
        return AppTestSupport.backend.store.where("csFolders",
                f -> f.get("root").getAsBoolean() && f.get("position").getAsInt() == 1).get(0);
    }

    public static JsonObject addDoc(JsonObject root, String name) throws Exception {
        // The store hands out ids as strings; each document takes the next one, parsed as an int.
        int id = Integer.parseInt(AppTestSupport.backend.store.nextId());
        // The key depends only on the name, so two documents with the same name share one content
        // file.
        String key = "/U1001/" + name;
        // Content goes under the bucket-named directory inside cos.local.dir, the same layout the
        // upload test reads from.
        java.io.File file = new java.io.File(System.getProperty("cos.local.dir"), "yyt-disk-APPID" + key);
        file.getParentFile().mkdirs();
        java.nio.file.Files.write(file.toPath(), "内容".getBytes("UTF-8"));
        JsonObject d = new JsonObject();
        d.addProperty("docId", id);
        d.addProperty("docName", name);
        d.addProperty("cosKey", key);
        // The size recorded is the byte length of the UTF-8 content just written.
        d.addProperty("oldSize", file.length());
        d.addProperty("rev", 1);
        d.addProperty("creator", "U1001");
        d.addProperty("createTime", "2026-01-05 10:00:00");
        d.addProperty("deleted", false);
        d.addProperty("folderId", root.get("fdrId").getAsInt());
        // Paths append to the parent's path with a backslash, for example parent idPath "1\\4" and
        // id 9 give "1\\4\\9"; typePath appends 6.
        d.addProperty("idPath", root.get("idPath").getAsString() + "\\" + id);
        d.addProperty("typePath", root.get("typePath").getAsString() + "\\6");
        // The area position and, when present, the owner come from the parent folder, so the
        // document shows in the same area.
        d.add("position", root.get("position"));
        if (root.has("owner")) {
            d.add("owner", root.get("owner"));
        }
        d.addProperty("updateTime", "2026-01-05 10:00:00");
        // The returned object is the one stored, so tests see backend edits (rename, delete, move)
        // on it directly.
        AppTestSupport.backend.store.table("csDocs").add(d);
        return d;
    }

    /** The row of the list showing the given name, laid out as on screen. */
    static View row(RecyclerView list, String name) {
        // Exact measure and layout at 480 by 4000 px make the RecyclerView bind holders for every
        // row in that height. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        int at = position(list, name);
        // Returns null when no row has the name, which tests use to assert a row is gone.
        return at < 0 ? null : list.findViewHolderForAdapterPosition(at).itemView;
    }

    /** The adapter position of the named file's row, or -1. */
    static int position(RecyclerView list, String name) {
        // Assumes the list uses a BaseQuickAdapter. It searches the adapter's data, so it works
        // before any layout.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object item = adapter.getData().get(i);
            // Sectioned lists wrap each file in a section model; header entries have a null t and
            // are checked as they are.
            if (item instanceof CsAreaFileSectionModel && ((CsAreaFileSectionModel) item).t != null) {
                item = ((CsAreaFileSectionModel) item).t;
            }
            if (item instanceof com.altebex.yiyuntong.model.cs.CFileModel && name.equals(((com.altebex.yiyuntong.model.cs.CFileModel) item).getName())) {
                // Adds the header count because adapter positions include header views. For
                // example, with one header, data index 2 becomes position 3.
                return i + adapter.getHeaderLayoutCount();
            }
        }
        return -1;
    }

    /** The named file's row as the window lays the list out, to be tapped as a user does (none if the list gets no room). */
    static View shownRow(RecyclerView list, String name) {
        int at = position(list, name);
        // Fails the test with the missing name instead of handing AppTestSupport.row a negative
        // position.
        assertTrue("no row for " + name, at >= 0);
        return AppTestSupport.row(list, at);
    }

    /** Taps entry i of a bottom action bar. */
    static void action(Activity screen, int i) {
        // The bottom bar's options list is measured at 480 by 200 so its entries get holders. What
        // each index does depends on the screen.
        RecyclerView options = screen.findViewById(R.id.person_bottom_action_view).findViewById(R.id.rv_file_options);
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 200);
        options.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Lets the tapped action open its dialog, popup or request before the caller looks for it.
        AppTestSupport.run(300);
    }

    static Activity openTile(int tile) throws Exception {
        // Opens a fresh home, waits for it to load, taps the tile and returns the screen it
        // started.
        CsMainActivity home = AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        home.findViewById(tile).performClick();
        return next(home);
    }

    @Test
    public void renameThenDeleteToBinAndRestore() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject doc = personalDoc("报告.txt");
        Activity area = openTile(R.id.rl_person_area);
        RecyclerView list = area.findViewById(R.id.rv_file_list);
        row(list, "报告.txt").findViewById(R.id.iv_menu).performClick();
        // In the personal area, bar entry 3 is rename and entry 1 is delete; in the recycle bin,
        // entry 0 restores.
        action(area, 3);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etname)).setText("总结");
        rename.findViewById(R.id.success).performClick();
        AppTestSupport.run(1000);
        // Only the base name is typed; the extension is kept.
        assertEquals("总结.txt", doc.get("docName").getAsString());

        row(list, "总结.txt").findViewById(R.id.iv_menu).performClick();
        action(area, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        // Deletion sets the deleted flag on the stored document rather than removing it, which is
        // what lets the bin restore it.
        assertTrue(doc.get("deleted").getAsBoolean());
        assertNull(row(list, "总结.txt"));

        Activity bin = openTile(R.id.rl_recycle_area);
        assertEquals(CsPRecyclerBinActivity.class, bin.getClass());
        RecyclerView binList = bin.findViewById(R.id.rv_file_list);
        row(binList, "总结.txt").findViewById(R.id.iv_menu).performClick();
        action(bin, 0);
        AppTestSupport.run(1000);
        assertFalse(doc.get("deleted").getAsBoolean());
        // After restoring, the bin list drops the file's row.
        assertNull(row(binList, "总结.txt"));
    }

    static JsonObject personalFolder(String name) {
        // Same lookup as personalRoot: the first folder owned by U1001.
        JsonObject root = AppTestSupport.backend.store.where("csFolders",
                f -> f.has("owner") && "U1001".equals(f.get("owner").getAsString())).get(0);
        int id = Integer.parseInt(AppTestSupport.backend.store.nextId());
        JsonObject f = new JsonObject();
        f.addProperty("fdrId", id);
        f.addProperty("fdrName", name);
        f.addProperty("folderId", root.get("fdrId").getAsInt());
        // The new folder is placed directly under the personal root; callers move it by rewriting
        // folderId and idPath.
        f.addProperty("idPath", root.get("idPath").getAsString() + "\\" + id);
        f.addProperty("typePath", root.get("typePath").getAsString() + "\\2");
        f.addProperty("position", 2);
        f.addProperty("owner", "U1001");
        f.addProperty("creator", "U1001");
        f.addProperty("deleted", false);
        f.addProperty("rev", 1);
        f.addProperty("updateTime", "2026-01-05 10:00:00");
        AppTestSupport.backend.store.table("csFolders").add(f);
        return f;
    }

    /** Taps entry i of the list in the popup window shown last. */
    static void popupItem(int listId, int i) {
        // Uses the latest popup window, so the popup must have just been opened by a tap.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView options = content.findViewById(listId);
        // Measured taller than the bar (800 px) so every entry of the longer popup lists gets a
        // holder.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        options.layout(0, 0, 480, 800);
        options.findViewHolderForAdapterPosition(i).itemView.performClick();
        AppTestSupport.run(500);
    }

    @Test
    public void shareLinkDetailsAndMoveIntoAFolder() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject folder = personalFolder("项目");
        JsonObject doc = personalDoc("计划.docx");
        Activity area = openTile(R.id.rl_person_area);
        RecyclerView list = area.findViewById(R.id.rv_file_list);

        // share a link valid for 7 days, copied to the clipboard
        row(list, "计划.docx").findViewById(R.id.iv_menu).performClick();
        // Entry 2 is share here. The validity radio button is checked before popup entry 4
        // confirms.
        action(area, 2);
        View sharePw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) sharePw.findViewById(R.id.tab_seven)).setChecked(true);
        popupItem(R.id.rv_file_share, 4);
        AppTestSupport.run(800);
        JsonObject link = AppTestSupport.backend.store.table("csShares").get(0).getAsJsonObject();
        assertEquals(doc.get("docId").getAsInt(), link.get("objId").getAsInt());
        assertEquals(7, link.get("expiredate").getAsInt());
        ClipboardManager clipboard = (ClipboardManager) area.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(link.get("shareLink").getAsString()));

        // details of the file
        action(area, 4);
        // The "more" popup's entry 2 opens the file's detail screen, and its entry 0 opens the
        // move screen.
        popupItem(R.id.rv_file_options_more, 2);
        Activity detail = next(area);
        assertEquals("计划.docx", ((TextView) detail.findViewById(R.id.tv_file_name)).getText().toString());

        // move it into the folder
        action(area, 4);
        popupItem(R.id.rv_file_options_more, 0);
        Activity move = next(area);
        // The only folder seeded is the target, so picking position 0 selects it.
        row2(move.findViewById(R.id.rv_folder_list), 0).performClick();
        AppTestSupport.run(800);
        move.findViewById(R.id.tv_save).performClick();
        AppTestSupport.run(1000);
        // A finished move screen and an updated folderId on the stored document together show the
        // move was saved.
        assertEquals(folder.get("fdrId").getAsInt(), doc.get("folderId").getAsInt());
        assertTrue(move.isFinishing());
    }

    /**
     * Same forced layout as row, but picks by adapter position for lists that are not file lists.
     */
    static View row2(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void publicAreaCollectsAFileIntoMyCollection() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject doc = addDoc(publicRoot(), "制度.pdf");
        Activity area = openTile(R.id.rl_public_area);
        assertEquals(CsPublicAreaVActivity.class, area.getClass());
        row(area.findViewById(R.id.rv_file_list), "制度.pdf").findViewById(R.id.iv_menu).performClick();
        // In the public area, bar entry 1 is collect and asks for confirmation first.
        action(area, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        JsonObject collect = AppTestSupport.backend.store.table("csCollects").get(0).getAsJsonObject();
        // The collect row points back to the document through sourceObjId.
        assertEquals(doc.get("docId").getAsInt(), collect.get("sourceObjId").getAsInt());

        Activity collection = openTile(R.id.ll_my_collect);
        assertEquals(CsPCollectActivity.class, collection.getClass());
        assertNotNull(row(collection.findViewById(R.id.rv_file_list), "制度.pdf"));
    }

    @Test
    public void publicAreaRoleLimits() throws Exception {
        // Signs in as the second account, which starts with no public-area role.
        AppTestSupport.signIn("13800000002", "123456");
        CsMainActivity home = AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        // no role on the public area: refused
        home.findViewById(R.id.rl_public_area).performClick();
        AppTestSupport.run(800);
        assertEquals("当前用户没有公共区权限", ShadowToast.getTextOfLatestToast());
        // Refusal shows a toast and starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());

        // a viewer may look but not add
        JsonObject grant = new JsonObject();
        grant.addProperty("fdrId", publicRoot().get("fdrId").getAsInt());
        grant.addProperty("userId", "U1002");
        grant.addProperty("roleCode", "p_look_over");
        // Adds a view-only grant on the public root directly to the store; the next tap reads it
        // from the backend.
        AppTestSupport.backend.store.table("csPermissions").add(grant);
        home.findViewById(R.id.rl_public_area).performClick();
        Activity area = next(home);
        assertEquals(CsPublicAreaVActivity.class, area.getClass());
        // A view-only role hides the add button.
        assertEquals(View.GONE, area.findViewById(R.id.iv_add_file).getVisibility());
    }

    @Test
    public void createATeamShareAndOpenIt() throws Exception {
        Activity teams = openTile(R.id.ll_team_share);
        teams.findViewById(R.id.top_submit_btn).performClick();
        Activity create = next(teams);
        ((EditText) create.findViewById(R.id.et_team_name)).setText("市场部资料");
        create.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        JsonObject team = AppTestSupport.backend.store.find("csTeams", "cgsName", "市场部资料");
        assertNotNull(team);
        // The creator must end up as exactly one member of the new team.
        assertEquals(1, AppTestSupport.backend.store.where("csTeamUsers",
                m -> m.get("userId").getAsString().equals("U1001") && m.get("cgsId").getAsInt() == team.get("cgsId").getAsInt()).size());

        // Delivers RESULT_OK with no data, which is enough for the team list to reload and show
        // the new team.
        shadowOf(teams).receiveResult(create.getIntent(), Activity.RESULT_OK, null);
        AppTestSupport.run(800);
        RecyclerView list = teams.findViewById(R.id.rv_team_share);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        row2(list, 0).performClick();
        Activity details = next(teams);
        assertEquals(com.altebex.yiyuntong.activity.apply.cs.team.TeamDetailsActivity.class, details.getClass());
    }

    @Test
    public void searchFindsFilesInBothAreas() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        personalDoc("年度预算.xlsx");
        addDoc(publicRoot(), "预算模板.docx");
        personalDoc("会议纪要.txt");
        Activity search = openTile(R.id.iv_search_file);
        ((EditText) search.findViewById(R.id.search_view)).setText("预算");
        // Gives the search two seconds of simulated time. Only names containing the typed text
        // must appear, from both the personal and public areas.
        AppTestSupport.run(2000);
        RecyclerView results = search.findViewById(R.id.rv_file_search);
        assertNotNull(row(results, "年度预算.xlsx"));
        assertNotNull(row(results, "预算模板.docx"));
        assertNull(row(results, "会议纪要.txt"));
    }

    @Test
    public void downloadThroughTheTransferServiceThenRecentUse() throws Exception {
        // Android binds the screens to the transfer service
        com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService service =
                Robolectric.buildService(com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), service.getClass()), service.onBind(new Intent()));
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        personalDoc("手册.txt");
        Activity area = openTile(R.id.rl_person_area);
        row(area.findViewById(R.id.rv_file_list), "手册.txt").findViewById(R.id.iv_menu).performClick();
        action(area, 0);
        AppTestSupport.run(3000);
        java.io.File saved = new java.io.File(com.altebex.yiyuntong.config.Constants.DOWNLOAD_DIR, "手册.txt");
        // Polls up to 50 more times at 100 ms each, until the service has written the downloaded
        // file.
        for (int i = 0; i < 50 && !saved.exists(); i++) {
            AppTestSupport.run(100);
        }
        assertEquals("内容", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));

        // the transfer list shows it as downloaded; deleting the record with the local file
        Activity tasks = openTile(R.id.rl_task);
        RecyclerView done = tasks.findViewById(R.id.rv_download_success_list);
        // The transfer screen's completed-downloads list shows the finished download first.
        assertEquals("手册.txt", ((com.altebex.yiyuntong.model.cs.CFileTransferModel) ((BaseQuickAdapter<?, ?>) done.getAdapter()).getData().get(0)).getName());
        tasks.findViewById(R.id.iv_select).performClick();
        tasks.findViewById(R.id.tv_selectAll).performClick();
        action(tasks, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Ticking the checkbox before OK is what this test relies on to remove the local file
        // along with the record.
        confirm.findViewById(R.id.cb_check).performClick();
        confirm.findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(500);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) done.getAdapter()).getData().size());
        assertFalse(saved.exists());

        Activity recent = openTile(R.id.rl_recent_use);
        assertEquals(CsRecentDynamicActivity.class, recent.getClass());
        // The downloaded file also appears in recent use.
        assertNotNull(row(recent.findViewById(R.id.rv_file_list), "手册.txt"));
    }

    @Test
    public void adminGrantsAColleagueAPublicAreaRole() throws Exception {
        CsMainActivity home = AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        home.findViewById(R.id.right_role_setting).performClick();
        Activity setting = next(home);
        assertEquals(PermissionSettingActivity.class, setting.getClass());
        setting.findViewById(R.id.tv_add_member).performClick();
        // The member picker is started for a result; its intent is kept so the reply can be
        // addressed to it.
        Intent chooser = shadowOf(setting).getNextStartedActivityForResult().intent;
        // the member picker answers with the chosen colleague
        com.altebex.yiyuntong.model.ContactData lina = new com.altebex.yiyuntong.model.ContactData();
        lina.setUserid("U1002");
        lina.setUsername("李娜");
        java.util.ArrayList<com.altebex.yiyuntong.model.ContactData> chosen = new java.util.ArrayList<>();
        chosen.add(lina);
        // Replies as the picker would, with the chosen contacts under the "selected" extra. The
        // screen then creates a public-root grant for each.
        shadowOf(setting).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected", chosen));
        AppTestSupport.run(1000);
        JsonObject grant = AppTestSupport.backend.store.find("csPermissions", "userId", "U1002");
        assertEquals(publicRoot().get("fdrId").getAsInt(), grant.get("fdrId").getAsInt());
        RecyclerView holders = setting.findViewById(R.id.rv_permission);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) holders.getAdapter()).getData().size());

        // a tap on her row's role cell offers the roles; the one picked is hers
        AppTestSupport.tap(AppTestSupport.row(holders, 0).findViewById(R.id.ll_role_name_user));
        android.widget.ListView roles = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 in the role dialog's list is the editor role, per the expectation below.
        roles.performItemClick(roles, 1, 1);                                        // 编辑者
        // Waits until the backend has stored the new role code before checking the role name saved
        // with it.
        AppTestSupport.until(() -> "p_editor".equals(AppTestSupport.backend.store.find("csPermissions", "userId", "U1002").get("roleCode").getAsString()));
        assertEquals("编辑者", AppTestSupport.backend.store.find("csPermissions", "userId", "U1002").get("roleName").getAsString());
    }

    @Test
    public void uploadALocalDocumentIntoThePersonalArea() throws Exception {
        com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService service =
                Robolectric.buildService(com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), service.getClass()), service.onBind(new Intent()));
        java.io.File local = new java.io.File(com.altebex.yiyuntong.config.Constants.ROOT_DIR, "方案.txt");
        local.getParentFile().mkdirs();
        // A local file under the app's root directory is what the upload picker lists.
        java.nio.file.Files.write(local.toPath(), "第一版方案".getBytes("UTF-8"));
        Activity area = openTile(R.id.rl_person_area);
        area.findViewById(R.id.iv_add_file).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_file).performClick();
        Activity upload = next(area);
        AppTestSupport.run(1000);
        // Tapping the row's menu icon selects the file before the upload button is pressed.
        row(upload.findViewById(R.id.rv_upload_file), "方案.txt").findViewById(R.id.iv_menu).performClick();
        upload.findViewById(R.id.person_bottom_action_view).findViewById(R.id.tv_upload).performClick();
        AppTestSupport.run(3000);
        JsonObject doc = null;
        // The upload runs in the transfer service, so the test polls the store for the new
        // document for up to 50 steps of 100 ms.
        for (int i = 0; i < 50 && doc == null; i++) {
            AppTestSupport.run(100);
            doc = AppTestSupport.backend.store.find("csDocs", "docName", "方案.txt");
        }
        assertEquals(personalRoot().get("fdrId").getAsInt(), doc.get("folderId").getAsInt());
        // Rebuilds the stored path from the document's key by dropping its leading slash and
        // prefixing the bucket directory under the COS root.
        java.io.File stored = new java.io.File(cos.getRoot(), "yyt-disk-APPID/" + doc.get("cosKey").getAsString().replaceFirst("^/", ""));
        assertEquals("第一版方案", new String(java.nio.file.Files.readAllBytes(stored.toPath()), "UTF-8"));
    }

    /** A video on the phone is listed as a video in the upload picker, not as audio. */
    @Test
    public void uploadPickerListsAnMp4AsAVideo() throws Exception {
        java.io.File clip = new java.io.File(com.altebex.yiyuntong.config.Constants.ROOT_DIR, "会议.mp4");
        clip.getParentFile().mkdirs();
        java.nio.file.Files.write(clip.toPath(), new byte[]{1, 2, 3});
        Activity upload = AppTestSupport.open(com.altebex.yiyuntong.activity.apply.cs.option.CsUploadFilesActivity.class);
        RecyclerView list = upload.findViewById(R.id.rv_upload_file);
        // Waits both for the adapter to be set and for the file scan to list the clip.
        assertTrue(AppTestSupport.until(() -> list.getAdapter() != null && position(list, "会议.mp4") >= 0));
        com.altebex.yiyuntong.model.cs.CFileModel row =
                (com.altebex.yiyuntong.model.cs.CFileModel) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position(list, "会议.mp4"));
        // The picker's model gives the clip type code 2; this test's own comment calls that video.
        assertEquals(2, row.getType());
    }

    @Test
    public void clearingTheSearchHistoryLeavesAnotherUsersHistory() throws Exception {
        clearHistoryOn(com.altebex.yiyuntong.activity.apply.cs.search.CsMainSearchActivity.class);
    }

    @Test
    public void clearingTheUploadSearchHistoryLeavesAnotherUsersHistory() throws Exception {
        clearHistoryOn(com.altebex.yiyuntong.activity.apply.cs.option.CsUploadFilesSearchActivity.class);
    }

    private static void clearHistoryOn(Class<? extends Activity> screen) throws Exception {
        // The first entry's private userId field is set by reflection to the second account, so
        // one saved entry belongs to another user.
        com.altebex.yiyuntong.model.cs.SearchHistoryModel other = new com.altebex.yiyuntong.model.cs.SearchHistoryModel("合同");
        java.lang.reflect.Field userId = other.getClass().getDeclaredField("userId");
        userId.setAccessible(true);
        userId.set(other, "U1002");
        other.save();
        // This entry keeps the userId its constructor gives it; the first count below expects that
        // to be U1001.
        new com.altebex.yiyuntong.model.cs.SearchHistoryModel("方案").save();
        Activity search = AppTestSupport.open(screen);
        search.findViewById(R.id.iv_clear_all_history).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(500);
        // Clearing must remove only U1001's entries, so one entry for U1002 must remain.
        assertEquals(0, org.litepal.crud.DataSupport.where("userId = ?", "U1001").count(com.altebex.yiyuntong.model.cs.SearchHistoryModel.class));
        assertEquals(1, org.litepal.crud.DataSupport.where("userId = ?", "U1002").count(com.altebex.yiyuntong.model.cs.SearchHistoryModel.class));
    }
}
