/*
 * Robolectric tests for the cloud disk beyond the basic cases. They cover uploads from the phone's
 * media store, share-link management, sending a file over IM, preview, team
 * invite/role/removal/dissolve, copying a cloud file into a team with a new version and history,
 * the chat file picker and the app-update download. Before each test the object storage is pointed
 * at a fresh temp folder, an in-process media store provider is installed, and the backend is
 * started with a signed-in user. The tests seed rows straight into backend store tables, drive the
 * screens through CloudDiskTest's helpers, and then check the same store objects. Asynchronous
 * work is awaited by polling AppTestSupport.run in 100 ms steps up to a fixed cap.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.action;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.next;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.openTile;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.personalDoc;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.personalRoot;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.popupItem;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.row;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.row2;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.FilePreviewActivity;
import com.altebex.yiyuntong.activity.apply.cs.task.FileTransferService;
import com.altebex.yiyuntong.activity.apply.cs.team.JoinTeamActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUserRoleModels;
import com.altebex.yiyuntong.nim.extension.TeamShareAttachment;
import com.netease.nim.uikit.NimUIKit;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.server.ImServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudDiskMoreTest {

    /**
     * Acts as the object storage's local directory; uploaded() reads the stored bytes back from
     * it.
     */
    @Rule
    public TemporaryFolder cos = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Set before the backend starts so each test writes objects into its own empty folder.
        System.setProperty("cos.local.dir", cos.getRoot().getAbsolutePath());
        // files is static and outlives a test, so it is cleared to keep earlier phone files out of
        // this test's queries.
        MediaStoreProvider.files.clear();
        // Registered under the "media" authority, which MediaStore uses, so the app's media
        // queries and reads reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        AppTestSupport.startBackend();
        // Signing in needs the backend, so it comes after startBackend.
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** The device's media store: the files on the phone, which the app queries and reads. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A file's list index plus one is both its _id in query rows and the id openFile parses
         * back.
         */
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "_display_name", "title", "date_added", "_size"});
            // Only the first selection argument is used, with SQL % wildcards removed so it
            // becomes a plain substring. The selection text, projection and sort order are
            // ignored. With no args the pattern is empty and every file matches.
            String like = args == null ? "" : args[0].replace("%", "");
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                // Drops the last extension only: "a.b.txt" gives title "a.b". The filter matches
                // against the title, not the extension.
                String title = f.getName().replaceFirst("\\.[^.]*$", "");
                if (title.contains(like)) {
                    // date_added is in seconds, so lastModified's milliseconds are divided by
                    // 1000.
                    c.addRow(new Object[]{i + 1, f.getPath(), f.getName(), title, f.lastModified() / 1000, f.length()});
                }
            }
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Uri id 1 maps to files.get(0). The file always opens read-only, whatever mode is
            // asked for.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing can be written: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes the file under the app's root directory and registers it, so it exists on disk and
     * shows in media queries. The order of calls fixes each file's id.
     */
    static File phoneFile(String name, String text) throws Exception {
        File f = new File(Constants.ROOT_DIR, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        MediaStoreProvider.files.add(f);
        return f;
    }

    /** Android binds the screens to the transfer service. */
    static void bindTransferService() {
        // Robolectric does not start bound services itself, so one instance is created and its
        // binder is registered for the service's component. Screens that bind then connect to it.
        FileTransferService service = Robolectric.buildService(FileTransferService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), FileTransferService.class), service.onBind(new Intent()));
    }

    /** Waits for the upload of the named file to reach the cloud; returns its content there. */
    String uploaded(String name) throws Exception {
        JsonObject doc = null;
        // Polls at most 80 times 100 ms of scheduler time and stops as soon as the backend has a
        // doc with that name.
        for (int i = 0; i < 80 && doc == null; i++) {
            AppTestSupport.run(100);
            doc = AppTestSupport.backend.store.find("csDocs", "docName", name);
        }
        assertNotNull(name + " not uploaded", doc);
        // The upload must land in the personal area's root folder.
        assertEquals(personalRoot().get("fdrId").getAsInt(), doc.get("folderId").getAsInt());
        // A leading "/" in cosKey is removed so the key joins as a relative path under the bucket
        // directory in the temp folder.
        File stored = new File(cos.getRoot(), "yyt-disk-APPID/" + doc.get("cosKey").getAsString().replaceFirst("^/", ""));
        return new String(Files.readAllBytes(stored.toPath()), "UTF-8");
    }

    @Test
    public void uploadAPhotoFromTheGallery() throws Exception {
        // Bound before the screens open so their bind calls reach this service.
        bindTransferService();
        phoneFile("合影.jpg", "照片数据");
        Activity area = openTile(R.id.rl_person_area);
        area.findViewById(R.id.iv_add_file).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_photo).performClick();
        Activity media = next(area);
        RecyclerView grid = media.findViewById(R.id.rv_media_list);
        // The media query fills the grid asynchronously, so this waits up to 30 steps for the
        // adapter's data.
        for (int i = 0; i < 30 && ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().isEmpty(); i++) {
            AppTestSupport.run(100);
        }
        row2(grid, 0).findViewById(R.id.iv_check).performClick();
        media.findViewById(R.id.top_submit_btn).performClick();
        assertEquals("照片数据", uploaded("合影.jpg"));
    }

    @Test
    public void searchThePhoneForAFileToUpload() throws Exception {
        bindTransferService();
        phoneFile("季度报表.xlsx", "报表");
        // A second file whose title lacks the query proves the search filters results.
        phoneFile("请假条.txt", "请假");
        Activity area = openTile(R.id.rl_person_area);
        area.findViewById(R.id.iv_add_file).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_file).performClick();
        Activity upload = next(area);
        upload.findViewById(R.id.iv_search_file).performClick();
        Activity search = next(upload);
        ((EditText) search.findViewById(R.id.search_view)).setText("报表");
        RecyclerView results = search.findViewById(R.id.rv_file_search);
        for (int i = 0; i < 30 && ((BaseQuickAdapter<?, ?>) results.getAdapter()).getData().isEmpty(); i++) {
            AppTestSupport.run(100);
        }
        // Exactly one result, because the provider's substring match fits only the first file's
        // title.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) results.getAdapter()).getData().size());
        row(results, "季度报表.xlsx").findViewById(R.id.iv_menu).performClick();
        search.findViewById(R.id.person_bottom_action_view).findViewById(R.id.tv_upload).performClick();
        assertEquals("报表", uploaded("季度报表.xlsx"));
    }

    @Test
    public void manageMyShareLinks() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject doc = personalDoc("合同.pdf");
        // Seeds a share of the personal doc straight into csShares, ending one day (86400000 ms)
        // after now. Only the doc's id, name, size and key are copied from the doc.
        JsonObject share = new JsonObject();
        share.addProperty("shareId", 1);
        share.addProperty("objId", doc.get("docId").getAsInt());
        share.addProperty("objType", 6);
        share.addProperty("shareUuid", "abc123");
        share.addProperty("shareLink", AppTestSupport.backend.url() + "/storage/s/abc123");
        share.addProperty("shareCode", "");
        share.addProperty("creator", "U1001");
        share.addProperty("createtime", System.currentTimeMillis());
        share.addProperty("endtime", System.currentTimeMillis() + 86400000L);
        share.addProperty("expiredate", 1);
        share.addProperty("docName", "合同.pdf");
        share.addProperty("oldSize", doc.get("oldSize").getAsLong());
        share.addProperty("cosKey", doc.get("cosKey").getAsString());
        AppTestSupport.backend.store.table("csShares").add(share);

        Activity links = openTile(R.id.rl_recent_share);
        RecyclerView list = links.findViewById(R.id.rv_file_list);
        // extend it to permanent
        row(list, "合同.pdf").findViewById(R.id.iv_menu).performClick();
        // Action 1 opens the validity dialog, and its permanent choice is expected to store 999 in
        // expiredate.
        action(links, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forever).performClick();
        AppTestSupport.run(800);
        // share is the object held in the table, so it reflects the backend's update.
        assertEquals(999, share.get("expiredate").getAsInt());
        // its details
        AppTestSupport.tap(shownRow(list, "合同.pdf"));
        Activity detail = next(links);
        assertEquals("合同.pdf", ((TextView) detail.findViewById(R.id.tv_share_link_name)).getText().toString());
        assertEquals("有效期：永久", ((TextView) detail.findViewById(R.id.tv_share_link_date)).getText().toString());
        // then cancel it
        row(list, "合同.pdf").findViewById(R.id.iv_menu).performClick();
        // Action 0 cancels the share after the confirm dialog. The table must then be empty and
        // the row gone, because row returns null when no row has that name.
        action(links, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(800);
        assertEquals(0, AppTestSupport.backend.store.table("csShares").size());
        assertNull(row(list, "合同.pdf"));
    }

    @Test
    public void sendAFileToAColleague() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        personalDoc("周报.docx");
        Activity area = openTile(R.id.rl_person_area);
        row(area.findViewById(R.id.rv_file_list), "周报.docx").findViewById(R.id.iv_menu).performClick();
        // Action 4 opens the more-options popup, whose item 1 starts a contact chooser for a
        // result.
        action(area, 4);
        popupItem(R.id.rv_file_options_more, 1);
        // getNextStartedActivityForResult keeps the request code, so receiveResult is delivered to
        // the right handler.
        Intent chooser = shadowOf(area).getNextStartedActivityForResult().intent;
        ContactData lina = new ContactData();
        lina.setUserid("U1002");
        // The account is the IM address the file message goes to, and the same account's inbox is
        // read below.
        lina.setAccount("u1002_demo01");
        ArrayList<ContactData> chosen = new ArrayList<>();
        chosen.add(lina);
        shadowOf(area).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected", chosen));
        AppTestSupport.run(800);
        List<? extends IMMessage> received = ImServer.get().account("u1002_demo01").messages;
        // The newest message must come from the signed-in user's IM account, and its attachment
        // JSON must name the doc. The JSON is printed if the check fails.
        IMMessage last = received.get(received.size() - 1);
        assertEquals("u1001_demo01", last.getFromAccount());
        assertTrue(last.getAttachment().toJson(false), last.getAttachment().toJson(false).contains("周报.docx"));
    }

    @Test
    public void openADocumentInThePreview() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        personalDoc("说明.txt");
        Activity area = openTile(R.id.rl_person_area);
        AppTestSupport.tap(shownRow(area.findViewById(R.id.rv_file_list), "说明.txt"));
        AppTestSupport.run(800);
        Intent preview = shadowOf(area).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("说明.txt", preview.getStringExtra("fileName"));
        // The path extra is a URI string, converted with URI.create to read the file the preview
        // was handed.
        File opened = new File(URI.create(preview.getStringExtra("path")));
        assertEquals("内容", new String(Files.readAllBytes(opened.toPath()), "UTF-8"));
    }

    /** A team of U1001 (its manager) with the given members as editors. */
    static JsonObject seedTeam(String name, String... members) {
        // Looks up the group-space root (a root folder with position 3), takes two fresh ids
        // (cgsId first, then fdrId), adds a child folder and a team row linked by both ids, then
        // member rows. idPath appends the new id with a backslash, so a parent "\1\5" and fdrId 12
        // give "\1\5\12". typePath gets a segment the same way.
        backend.Store store = AppTestSupport.backend.store;
        JsonObject groupRoot = store.where("csFolders", f -> f.get("root").getAsBoolean() && f.get("position").getAsInt() == 3).get(0);
        // nextId returns a String, so it is parsed. Each call yields a different id.
        int cgsId = Integer.parseInt(store.nextId());
        int fdrId = Integer.parseInt(store.nextId());
        JsonObject folder = new JsonObject();
        folder.addProperty("fdrId", fdrId);
        folder.addProperty("fdrName", name);
        folder.addProperty("folderId", groupRoot.get("fdrId").getAsInt());
        folder.addProperty("idPath", groupRoot.get("idPath").getAsString() + "\\" + fdrId);
        folder.addProperty("typePath", groupRoot.get("typePath").getAsString() + "\\2");
        folder.addProperty("position", 3);
        folder.addProperty("cgsId", cgsId);
        folder.addProperty("deleted", false);
        folder.addProperty("rev", 1);
        folder.addProperty("updateTime", "2026-01-05 10:00:00");
        store.table("csFolders").add(folder);
        JsonObject team = new JsonObject();
        team.addProperty("cgsId", cgsId);
        team.addProperty("cgsName", name);
        team.addProperty("fdrId", fdrId);
        // The team row reuses the folder's idPath and typePath elements.
        team.add("idPath", folder.get("idPath"));
        team.add("typePath", folder.get("typePath"));
        team.addProperty("createuser", "U1001");
        team.addProperty("updateTime", System.currentTimeMillis());
        store.table("csTeams").add(team);
        // U1001 is always added as group_manager, and each extra member is added as
        // upload_the_change.
        member(cgsId, "U1001", "group_manager");
        for (String m : members) {
            member(cgsId, m, "upload_the_change");
        }
        return team;
    }

    /**
     * One csTeamUsers row, with roleName set to the same text as roleCode.
     */
    static JsonObject member(int cgsId, String userId, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("cgsId", cgsId);
        m.addProperty("userId", userId);
        m.addProperty("roleCode", role);
        m.addProperty("roleName", role);
        AppTestSupport.backend.store.table("csTeamUsers").add(m);
        return m;
    }

    /** From the cloud home: the team list, then the team's files. */
    static Activity openTeam() throws Exception {
        Activity teams = openTile(R.id.ll_team_share);
        // Position 0 of the team list; the tests seed a single team, so this is that team.
        row2(teams.findViewById(R.id.rv_team_share), 0).performClick();
        return next(teams);
    }

    static Activity teamSettings() throws Exception {
        Activity details = openTeam();
        // On the team files screen this view opens the team settings screen.
        details.findViewById(R.id.iv_delete_file).performClick();
        Activity settings = next(details);
        row2(settings.findViewById(R.id.rv_team_member), 0);
        return settings;
    }

    @Test
    public void inviteAColleagueWhoJoinsTheTeam() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject team = seedTeam("设计组");
        Activity settings = teamSettings();
        settings.findViewById(R.id.tv_add_member).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        ContactData lina = new ContactData();
        lina.setUserid("U1002");
        lina.setAccount("u1002_demo01");
        ArrayList<ContactData> chosen = new ArrayList<>();
        chosen.add(lina);
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selected", chosen));
        AppTestSupport.run(500);
        List<? extends IMMessage> received = ImServer.get().account("u1002_demo01").messages;
        TeamShareAttachment invite = (TeamShareAttachment) received.get(received.size() - 1).getAttachment();

        // Li Na taps the invite card in her chat
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens U1001 opened are behind us
        }
        // Signs in as the invited user; the main screen it returns starts the join screen.
        Activity main = AppTestSupport.signIn("13800000002", "123456");
        // The join screen gets the inviter's user info from the UI kit's provider and the share
        // message carried by the invite attachment.
        JoinTeamActivity.start(main, NimUIKit.getUserInfoProvider().getUserInfo("u1001_demo01"), invite.getTeamShareMsg());
        Activity join = AppTestSupport.open(JoinTeamActivity.class, shadowOf(main).getNextStartedActivity());
        AppTestSupport.run(500);
        assertEquals("设计组", ((TextView) join.findViewById(R.id.tv_team_name)).getText().toString());
        join.findViewById(R.id.btn_join_team).performClick();
        AppTestSupport.run(500);
        // Exactly one membership row must link U1002 to this team's cgsId.
        assertEquals(1, AppTestSupport.backend.store.where("csTeamUsers", m -> "U1002".equals(m.get("userId").getAsString())
                && m.get("cgsId").getAsInt() == team.get("cgsId").getAsInt()).size());
        assertTrue(join.isFinishing());
    }

    @Test
    public void managerChangesAMembersRoleThenRemovesThem() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        seedTeam("设计组", "U1002");
        JsonObject lina = AppTestSupport.backend.store.where("csTeamUsers", m -> "U1002".equals(m.get("userId").getAsString())).get(0);
        Activity settings = teamSettings();
        RecyclerView members = settings.findViewById(R.id.rv_team_member);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) members.getAdapter();
        // Finds U1002's index in the adapter data. Header views are not part of the data, so the
        // header count is added to get the list position: with one header and U1002 at data index
        // 1, the position is 2. If U1002 is absent the loop runs past the data and get throws.
        int at = 0;
        while (!"U1002".equals(((CpcGroupShareUserRoleModels) adapter.getData().get(at)).getUserId())) {
            at++;
        }
        row2(members, at + adapter.getHeaderLayoutCount()).findViewById(R.id.ll_role_name).performClick();
        AppTestSupport.run(300);
        // Item 2 of the role popup is expected to set view_online on the stored row.
        popupItem(R.id.rv_role_list, 2);
        AppTestSupport.run(500);
        assertEquals("view_online", lina.get("roleCode").getAsString());

        // The row's delete button is clicked directly, without a swipe.
        row2(members, at + adapter.getHeaderLayoutCount()).findViewById(R.id.right_menu_delete).performClick();
        AppTestSupport.run(500);
        assertTrue(AppTestSupport.backend.store.where("csTeamUsers", m -> "U1002".equals(m.get("userId").getAsString())).isEmpty());
        // Only the manager's row remains in the adapter.
        assertEquals(1, adapter.getData().size());
    }

    @Test
    public void copyACloudFileIntoTheTeamThenANewVersionAndItsHistory() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject team = seedTeam("设计组");
        // The first doc is copied into the team, and the second becomes the source of the new
        // version.
        personalDoc("方案.docx");
        JsonObject second = personalDoc("方案二稿.docx");
        Activity details = openTeam();
        details.findViewById(R.id.iv_add_file).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_cloud_file).performClick();
        Activity cloud = next(details);
        row(cloud.findViewById(R.id.rv_cloud_file), "方案.docx").findViewById(R.id.iv_menu).performClick();
        cloud.findViewById(R.id.tv_ok).performClick();
        AppTestSupport.run(800);
        // The copy is the first doc whose folderId is the team's folder.
        JsonObject copy = AppTestSupport.backend.store.where("csDocs", d -> d.get("folderId").getAsInt() == team.get("fdrId").getAsInt()).get(0);
        assertEquals("方案.docx", copy.get("docName").getAsString());
        CloudDiskTest.back(details, cloud);

        // a new version of it, from the second draft in the personal area
        RecyclerView list = details.findViewById(R.id.rv_file_list);
        row(list, "方案.docx").findViewById(R.id.iv_menu).performClick();
        action(details, 4);
        // More-options item 4 uploads a new version from the cloud picker. Item 3, used further
        // down, opens the version history.
        popupItem(R.id.rv_file_options_more, 4);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_cloud_file).performClick();
        cloud = next(details);
        row(cloud.findViewById(R.id.rv_cloud_file), "方案二稿.docx").findViewById(R.id.iv_menu).performClick();
        cloud.findViewById(R.id.tv_ok).performClick();
        AppTestSupport.run(800);
        // The same doc row now has rev 2 and the second draft's storage key.
        assertEquals(2, copy.get("rev").getAsInt());
        assertEquals(second.get("cosKey").getAsString(), copy.get("cosKey").getAsString());
        CloudDiskTest.back(details, cloud);

        row(list, "方案.docx").findViewById(R.id.iv_menu).performClick();
        action(details, 4);
        popupItem(R.id.rv_file_options_more, 3);
        Activity history = next(details);
        assertNotNull(row(history.findViewById(R.id.rv_file_list), "方案.docx"));
    }

    @Test
    public void pickACloudFileForTheChat() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject doc = personalDoc("报价单.xlsx");
        personalDoc("会议纪要.txt");
        // the chat's file action opens the picker
        Activity picker = AppTestSupport.open(CsSelectionActivity.class);
        ((EditText) picker.findViewById(R.id.et_search)).setText("报价");
        RecyclerView files = picker.findViewById(R.id.rv_file_list);
        // Waits up to 30 steps until the search shows the matching file and hides the other one.
        for (int i = 0; i < 30 && (row(files, "报价单.xlsx") == null || row(files, "会议纪要.txt") != null); i++) {
            AppTestSupport.run(100);
        }
        assertNull(row(files, "会议纪要.txt"));
        row(files, "报价单.xlsx").findViewById(R.id.iv_menu).performClick();
        AppTestSupport.run(300);
        picker.findViewById(R.id.tv_send).performClick();
        assertTrue(picker.isFinishing());
        // The result carries the chosen files as a Serializable list of CFileModel under
        // "selected".
        List<?> selected = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("selected");
        CFileModel picked = (CFileModel) selected.get(0);
        assertEquals(1, selected.size());
        assertEquals("报价单.xlsx", picked.getName());
        assertEquals(doc.get("cosKey").getAsString(), picked.getCosKey());
    }

    @Test
    public void downloadTheAppUpdate() throws Exception {
        // Stores the version record and routes the download URL to a fixed body, so the saved
        // file's content can be compared with it.
        JsonObject version = AppTestSupport.backend.store.object("appVersion");
        version.addProperty("bbdateno", 2021100100);
        version.addProperty("bburl", AppTestSupport.backend.url() + "/download/yiyuntong-new.apk");
        AppTestSupport.backend.route("/download/yiyuntong-new.apk", r -> "APK-2021100100");
        AppTestSupport.open(com.altebex.yiyuntong.activity.MainActivity.class);
        AppTestSupport.run(800);
        // The update dialog shows after the main screen starts up, and its button starts the
        // download service.
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric records started services without running them, so the service is built from
        // the captured Intent and sent one start command (flags 0, startId 1).
        Robolectric.buildService(com.altebex.yiyuntong.service.AppUpdateDownloadService.class, start).create().startCommand(0, 1);
        // The save path comes from the DownloadInfo extra. The check waits up to 50 steps for the
        // file to appear.
        File apk = new File(((com.altebex.yiyuntong.utils.download.DownloadInfo) start.getSerializableExtra("DownloadInfo")).getSavePath());
        for (int i = 0; i < 50 && !apk.exists(); i++) {
            AppTestSupport.run(100);
        }
        assertEquals("APK-2021100100", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void deleteATeamFileThenDissolveTheTeam() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject team = seedTeam("设计组", "U1002");
        JsonObject teamFolder = AppTestSupport.backend.store.find("csFolders", "fdrId", team.get("fdrId").getAsString());
        CloudDiskTest.addDoc(teamFolder, "草图.png");
        Activity details = openTeam();
        RecyclerView list = details.findViewById(R.id.rv_file_list);
        row(list, "草图.png").findViewById(R.id.iv_menu).performClick();
        // Action 3 deletes the file once the confirm dialog is accepted.
        action(details, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(800);
        assertNull(AppTestSupport.backend.store.find("csDocs", "docName", "草图.png"));
        assertNull(row(list, "草图.png"));

        details.findViewById(R.id.iv_delete_file).performClick();
        Activity settings = next(details);
        row2(settings.findViewById(R.id.rv_team_member), 2);
        // Dissolving the team must remove its team row and every member row, including the seeded
        // editor's, and then close the settings screen.
        settings.findViewById(R.id.btn_team_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(800);
        assertEquals(0, AppTestSupport.backend.store.table("csTeams").size());
        assertEquals(0, AppTestSupport.backend.store.table("csTeamUsers").size());
        assertTrue(settings.isFinishing());
    }
}
