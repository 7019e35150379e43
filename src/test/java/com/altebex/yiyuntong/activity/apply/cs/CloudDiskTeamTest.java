/*
 * Robolectric tests that drive the team-share screens against an in-process backend whose data the
 * tests seed and then inspect. Each test starts the backend and signs in, opens the cloud disk
 * home, and seeds a team plus a document in its folder through teamDoc. It then opens a team
 * screen with shared helpers from CloudDiskTest and CloudDiskMoreTest and works through its menus,
 * popups and dialogs. Assertions read the backend store, the clipboard, downloaded files, and
 * whether the loading dialog has closed.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskMoreTest.bindTransferService;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskMoreTest.openTeam;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskMoreTest.seedTeam;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskMoreTest.teamSettings;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.action;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.next;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.popupItem;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.row;
import static com.altebex.yiyuntong.activity.apply.cs.CloudDiskTest.row2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cs.team.RoleDescriptionActivity;
import com.altebex.yiyuntong.activity.apply.cs.team.VersionHistoryActivity;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** A team's files: rename, share link, download, a document's version history; a member leaves; the role description. */
@RunWith(RobolectricTestRunner.class)
public class CloudDiskTeamTest {

    /**
     * Fresh directory per test; its path is published as cos.local.dir, the folder where addDoc
     * writes document content.
     */
    @Rule
    public TemporaryFolder cos = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Set before the backend starts, so every seeded or uploaded document's content lands in
        // this test's temporary folder.
        System.setProperty("cos.local.dir", cos.getRoot().getAbsolutePath());
        AppTestSupport.startBackend();
        // Every test starts signed in as this account; aMemberReadsTheRolesThenLeavesTheTeam signs
        // in again as a second account.
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /**
     * Looks up the team's own folder row in csFolders by the team's fdrId, then adds a document to
     * it with addDoc. The folder's idPath, typePath and position are copied into the new document.
     */
    static JsonObject teamDoc(JsonObject team, String name) throws Exception {
        return CloudDiskTest.addDoc(AppTestSupport.backend.store.find("csFolders", "fdrId", team.get("fdrId").getAsString()), name);
    }

    @Test
    public void renameATeamFileThenShareALinkToIt() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        JsonObject doc = teamDoc(seedTeam("设计组"), "草图.png");
        Activity details = openTeam();
        RecyclerView list = details.findViewById(R.id.rv_file_list);
        // The row's menu icon selects that file and brings up the bottom action bar that action()
        // taps.
        row(list, "草图.png").findViewById(R.id.iv_menu).performClick();
        // On the team screen, entry 4 opens the "more" popup and its entry 0 is rename; the
        // indices differ from the personal area's.
        action(details, 4);
        popupItem(R.id.rv_file_options_more, 0);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etname)).setText("定稿");
        rename.findViewById(R.id.success).performClick();
        AppTestSupport.run(1000);
        // The user types only the base name and the extension is kept. doc is the object held in
        // the backend table, so the rename is seen in place.
        assertEquals("定稿.png", doc.get("docName").getAsString());
        assertNotNull(row(list, "定稿.png"));

        // a link valid for 7 days, with its extraction code, copied to the clipboard
        action(details, 2);
        // The share popup is the latest popup window; the validity radio button must be checked
        // before the confirm entry is tapped.
        View sharePw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) sharePw.findViewById(R.id.tab_seven)).setChecked(true);
        popupItem(R.id.rv_file_share, 4);
        AppTestSupport.run(800);
        // Reads the first csShares entry, which is the link this tap created.
        JsonObject link = AppTestSupport.backend.store.table("csShares").get(0).getAsJsonObject();
        assertEquals(doc.get("docId").getAsInt(), link.get("objId").getAsInt());
        assertEquals(7, link.get("expiredate").getAsInt());
        String copied = ((ClipboardManager) details.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The clipboard text must carry both the link and its extraction code under the shown
        // label; the message shows the copied text on failure.
        assertTrue(copied, copied.contains(link.get("shareLink").getAsString()) && copied.contains("提取码：" + link.get("shareCode").getAsString()));
    }

    @Test
    public void downloadATeamFile() throws Exception {
        // Registers the transfer service's binder so the screens' bindService call reaches it;
        // downloads run through that service.
        bindTransferService();
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        teamDoc(seedTeam("设计组"), "纪要.txt");
        Activity details = openTeam();
        row(details.findViewById(R.id.rv_file_list), "纪要.txt").findViewById(R.id.iv_menu).performClick();
        action(details, 0);
        File saved = new File(Constants.DOWNLOAD_DIR, "纪要.txt");
        // Polls up to 50 times at 100 ms each, about 5 s of simulated time, until the service has
        // written the file.
        for (int i = 0; i < 50 && !saved.exists(); i++) {
            AppTestSupport.run(100);
        }
        assertEquals("内容", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    @Test
    public void aMemberReadsTheRolesThenLeavesTheTeam() throws Exception {
        AppTestSupport.signIn("13800000002", "123456");
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        // Seeds the team with the second account's id as an argument; the leave flow below asserts
        // that account's membership is removed.
        JsonObject team = seedTeam("设计组", "U1002");
        Activity settings = teamSettings();

        settings.findViewById(R.id.tv_role_description).performClick();
        Activity roles = next(settings);
        assertEquals(RoleDescriptionActivity.class, roles.getClass());
        // Position 1 in the role list is the editor role; row2 picks by position, not by name.
        View editor = row2(roles.findViewById(R.id.rv_role_list), 1);
        assertEquals("编辑者", ((TextView) editor.findViewById(R.id.tv_role_name)).getText().toString());
        assertEquals("可上传、修改和下载", ((TextView) editor.findViewById(R.id.tv_role_explain)).getText().toString());

        TextView leave = settings.findViewById(R.id.btn_team_share);
        assertEquals("退出团队共享组", leave.getText().toString());
        leave.performClick();
        // Leaving needs the confirmation dialog's OK before any request is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(800);
        // Both checks are needed: the member's rows are gone, and exactly one membership remains
        // in that team.
        assertTrue(AppTestSupport.backend.store.where("csTeamUsers", m -> "U1002".equals(m.get("userId").getAsString())).isEmpty());
        assertEquals(1, AppTestSupport.backend.store.where("csTeamUsers",
                m -> m.get("cgsId").getAsInt() == team.get("cgsId").getAsInt()).size());
    }

    /** The cloud disk home, once it shows the signed-in user's quota. */
    static void signedInHome() {
        // Waits until the quota text is filled in, so the home has finished loading before any
        // data is seeded.
        TextView quota = AppTestSupport.open(CsMainActivity.class).findViewById(R.id.tv_person_area_size);
        assertTrue(AppTestSupport.until(() -> quota.getText().length() > 0));
    }

    @Test
    public void openingATeamsFilesClosesTheLoadingDialog() throws Exception {
        signedInHome();
        teamDoc(seedTeam("设计组"), "纪要.txt");
        Activity details = openTeam();
        // until() keeps running the loop until the latest dialog, the loading dialog, is no longer
        // showing.
        assertTrue("the loading dialog stays open", AppTestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNotNull(row(details.findViewById(R.id.rv_file_list), "纪要.txt"));
    }

    /** The version history of a team document that is now at rev 2, with rev 1 kept. */
    static Activity openHistory(String name) throws Exception {
        JsonObject team = seedTeam("设计组");
        JsonObject doc = teamDoc(team, name);
        // The deep copy keeps rev 1 in csHistory. Without it, the history entry would be the same
        // object and would also change to rev 2 on the next line.
        AppTestSupport.backend.store.table("csHistory").add(doc.deepCopy());
        doc.addProperty("rev", 2);
        CsTeamModel file = new CsTeamModel();
        file.setName(name);
        file.setCgsId(team.get("cgsId").getAsInt());
        // For a file, the model's fdrId carries the document id; the "second dir" model carries
        // the team's folder id.
        file.setFdrId(doc.get("docId").getAsInt());
        file.setRev(2);
        CsTeamModel dir = new CsTeamModel();
        dir.setCgsId(team.get("cgsId").getAsInt());
        dir.setFdrId(team.get("fdrId").getAsInt());
        return AppTestSupport.open(VersionHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), VersionHistoryActivity.class)
                .putExtra("EXTRA_CURRENT_DIR", file).putExtra("EXTRA_SECOND_DIR", dir));
    }

    @Test
    public void aDocumentsVersionHistoryLoadsAndClosesTheLoadingDialog() throws Exception {
        signedInHome();
        Activity history = openHistory("方案.docx");
        assertTrue("the loading dialog stays open", AppTestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertNotNull(row(history.findViewById(R.id.rv_file_list), "方案.docx"));
    }

    @Test
    public void downloadAnEarlierVersionOfATeamFile() throws Exception {
        bindTransferService();
        signedInHome();
        Activity history = openHistory("旧稿.txt");
        // Waits for loading to end so the history list holds the row before its menu is tapped.
        AppTestSupport.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        row(history.findViewById(R.id.rv_file_list), "旧稿.txt").findViewById(R.id.iv_menu).performClick();
        action(history, 0);
        File saved = new File(Constants.DOWNLOAD_DIR, "旧稿.txt");
        // until() polls for the file rather than a fixed count of steps.
        assertTrue("the version is not downloaded", AppTestSupport.until(saved::exists));
        assertEquals("内容", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }
}
