/*
 * Drives an admin's organisation screens through Robolectric against the test backend, then checks
 * both the screens and the backend's JSON store. Each test starts the backend and signs in as the
 * admin in setUp, and tearDown stops the backend, so no test sees another test's store. The static
 * helpers tap, company, addCompany, row, operate and choose are shared with OrganizationListTest.
 * tap builds whatever screen a click started, because Robolectric records started activities
 * without launching them. addCompany seeds extra organisations, and operate and choose drive the
 * long-press menu and the member picker.
 */
package com.altebex.yiyuntong.activity.main.personalinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.main.MainShellTest;
import com.altebex.yiyuntong.activity.main.setting.SettingsTest;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The organisation jobs of the admin (the seed company's creator), from Main's drawer: switch/quit/dissolve, rename, verification. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    /**
     * Main screen of the signed-in admin; every test starts its journey from this activity's
     * drawer.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppPreferences.setOperateDirect(RuntimeEnvironment.getApplication(), false);
        // The cast assumes sign-in lands on MainActivity; any other screen fails here with a
        // ClassCastException rather than later.
        main = (MainActivity) AppTestSupport.signIn("13800000001", "123456");
        // The avatar click opens the drawer whose rows (swap organisation, user, verify) the tests
        // tap, and Main is rendered before any of them is clicked.
        main.findViewById(R.id.avatar_layout).performClick();
        MainShellTest.render(main);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /**
     * Clicks the view, takes the intent that click recorded on the shadow, and builds and sets up
     * an activity of that intent's class with that intent. If the click started nothing, next is
     * null and this throws a NullPointerException; a missing class surfaces as the declared
     * exception.
     */
    static Activity tap(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /**
     * Looks an organisation up by its dbcid string in the backend store; the dissolve test relies
     * on this returning null once the organisation is gone.
     */
    static JsonObject company(String dbcid) {
        return AppTestSupport.backend.store.find("companies", "dbcid", dbcid);
    }

    /** Another organisation the admin belongs to. */
    static void addCompany(int id, String name, String creatorId, String creator, String... members) {
        // A deep copy of organisation "1" so the new record inherits every other field without the
        // edits below touching the seed company.
        JsonObject c = company("1").deepCopy();
        c.addProperty("id", id);
        c.addProperty("dbcid", String.valueOf(id));
        c.addProperty("companyname", name);
        // The code is derived from the id, e.g. id 7001 gives "T7001", so each added organisation
        // has its own code.
        c.addProperty("companyCode", "T" + id);
        c.addProperty("createUserid", creatorId);
        c.addProperty("createUser", creator);
        // The member list holds exactly the ids passed; e.g. addCompany(7002, ..., "U1001",
        // "U1003") stores ["U1001","U1003"].
        JsonArray list = new JsonArray();
        for (String m : members) {
            list.add(m);
        }
        c.add("members", list);
        // Appended straight to the store, so tests call this before opening the organisation list;
        // a list already loaded would not show it.
        AppTestSupport.backend.store.table("companies").add(c);
    }

    /**
     * Scans every adapter position but matches only OrganizationData rows by company name, so the
     * join footer is never returned. The first match wins, and a missing name fails with an
     * AssertionError carrying that name.
     */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof OrganizationData && name.equals(((OrganizationData) item).getCompanyname())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /** Long-presses the organisation, picks the operation and confirms it. */
    static void operate(ListView list, String name, int operation) {
        // Calls the long-click listener directly with a null view and id 0, so the listener is
        // expected to use only the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, name), 0);
        // The operation is the row index in the popup menu the long press opened; the index
        // meanings are given at each call site.
        SettingsTest.pick(operation);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Lets the app run until the user is in that organisation (a switch signs in again). */
    private static void until(String dbcid) {
        // Polls up to 100 times, 100 ms each (about 10 s of app time), stopping early once the
        // session's dbcid matches. A switch signs in again, so the dbcid changes only after that
        // completes.
        for (int i = 0; i < 100 && !dbcid.equals(UserSession.getInstance().getUserData().getDbcid()); i++) {
            AppTestSupport.run(100);
        }
        // Extra run time after the match lets the list and toasts that follow the switch settle
        // before the assertions read them.
        AppTestSupport.run(300);
        assertEquals(dbcid, UserSession.getInstance().getUserData().getDbcid());
    }

    @Test
    public void organisationsAreSwitchedQuitAndDissolved() throws Exception {
        // Two more organisations: 7001 created by the admin (U1001) alone, and 7002 created by
        // U1003 with the admin as a member.
        addCompany(7001, "二号团队", "U1001", "张伟", "U1001");
        addCompany(7002, "合作社", "U1003", "王强", "U1001", "U1003");
        Activity swap = tap(main, R.id.swap_organization);
        AppTestSupport.run(1500);
        ListView list = swap.findViewById(R.id.organization_list);
        assertEquals(4, list.getAdapter().getCount()); // three and the "join" footer

        // A plain click on a row switches the session to that organisation.
        list.performItemClick(null, row(list, "合作社"), 0);
        until("7002");
        assertEquals("切换组织成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("合作社", UserSession.getInstance().getUserData().getCompanyname());

        operate(list, "合作社", 1); // 退出组织: back in the first organisation
        until("1");
        // Quitting removes the admin's id from 7002's members in the store; the check is a
        // substring test on the serialised array.
        assertFalse(company("7002").getAsJsonArray("members").toString().contains("U1001"));

        list.performItemClick(null, row(list, "二号团队"), 0);
        until("7001");
        // On an organisation the admin created, row 3 is the dissolve operation; the session then
        // falls back to organisation "1".
        operate(list, "二号团队", 3); // 下放权限, 转移创始人, 解散组织
        until("1");
        assertNull(company("7001"));
        assertEquals(2, list.getAdapter().getCount()); // the first one and the footer
    }

    /** Picks the colleague in the member picker the list opened, and hands the pick back to the list. */
    static void choose(Activity swap, String name) throws Exception {
        // Runs briefly so the picker start from the confirmed operation is recorded before it is
        // read.
        AppTestSupport.run(100);
        Intent pick = shadowOf(swap).getNextStartedActivity();
        // The member picker is built by hand with the recorded intent; the run after it lets its
        // member list load.
        Activity picker = Robolectric.buildActivity(MultiplyChooseMemberActivity.class, pick).setup().get();
        AppTestSupport.run(1000);
        ListView members = picker.findViewById(R.id.member_list);
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            Object item = members.getAdapter().getItem(i);
            // Every ContactData row whose username matches is clicked, not just the first, each
            // with a freshly built row view instead of null.
            if (item instanceof ContactData && name.equals(((ContactData) item).getUsername())) {
                members.performItemClick(members.getAdapter().getView(i, null, members), i, i);
            }
        }
        picker.findViewById(R.id.submit_btn).performClick();
        // The picker's result code and intent are handed back to the list by hand, as Robolectric
        // does not deliver them; the later run lets the list act on them.
        shadowOf(swap).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppTestSupport.run(1500);
    }

    @Test
    public void creatorRoleIsTransferredToAPickedColleague() throws Exception {
        Activity swap = tap(main, R.id.swap_organization);
        AppTestSupport.run(1500);
        // Row 2 on the admin's own organisation is the creator transfer, which opens the member
        // picker handled by choose.
        operate(swap.findViewById(R.id.organization_list), "示例科技有限公司", 2); // 下放权限, 转移创始人, 解散组织
        choose(swap, "李娜");
        assertEquals("转让成功", ShadowToast.getTextOfLatestToast());
        // The store now names U1002 as creator.
        assertEquals("U1002", company("1").get("createUserid").getAsString());
        assertEquals("李娜", company("1").get("createUser").getAsString());
        // The signed-in session is updated too, so the admin is no longer the creator.
        assertFalse(UserSession.getInstance().getUserData().isCreator());
    }

    @Test
    public void adminRightsAreGrantedToAColleagueThenTakenBack() throws Exception {
        Activity swap = tap(main, R.id.swap_organization);
        AppTestSupport.run(1500);
        // While no rights are handed down, row 1 is the grant operation.
        operate(swap.findViewById(R.id.organization_list), "示例科技有限公司", 1); // 下放权限
        choose(swap, "王强");
        assertEquals("权限下放成功", ShadowToast.getTextOfLatestToast());
        // Granting sets sysUser to the picked colleague's id and sysFlag to 1.
        assertEquals("U1003", company("1").get("sysUser").getAsString());
        assertEquals(1, company("1").get("sysFlag").getAsInt());

        // The list is reopened so it loads the new rights; on the fresh list row 1 takes the
        // rights back, with no picker.
        swap = tap(main, R.id.swap_organization); // the list shows the rights as handed down
        AppTestSupport.run(1500);
        operate(swap.findViewById(R.id.organization_list), "示例科技有限公司", 1); // 收回权限
        AppTestSupport.run(1500);
        assertEquals("收回权限成功", ShadowToast.getTextOfLatestToast());
        // Taking back restores sysUser to the admin and sysFlag to 0.
        assertEquals("U1001", company("1").get("sysUser").getAsString());
        assertEquals(0, company("1").get("sysFlag").getAsInt());
    }

    /** 39 organisation info, and 41 renaming the company from it. */
    @Test
    public void organisationInfoShowsAndTheCompanyIsRenamed() throws Exception {
        Activity profile = tap(main, R.id.user_layout);
        Activity info = tap(profile, R.id.company_info_btn);
        AppTestSupport.run(1500);
        assertEquals("示例科技有限公司", ((TextView) info.findViewById(R.id.company_name)).getText().toString());
        assertEquals("DEMO01", ((TextView) info.findViewById(R.id.company_id)).getText().toString());
        // Expected text is the users table size over 100; e.g. with 3 users the screen must show
        // "3 / 100".
        int members = AppTestSupport.backend.store.table("users").size();
        assertEquals(members + " / 100", ((TextView) info.findViewById(R.id.mate_nums)).getText().toString());

        // The rename screen opens prefilled with the current name.
        Activity rename = tap(info, R.id.change_name);
        EditText name = rename.findViewById(R.id.change_info_edit);
        assertEquals("示例科技有限公司", name.getText().toString());
        name.setText("示例智能科技有限公司");
        rename.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        // After submit, the rename screen finishes and the store has the new name. The info and
        // profile screens below it show the new name without being reopened.
        assertTrue(rename.isFinishing());
        assertEquals("示例智能科技有限公司", company("1").get("companyname").getAsString());
        assertEquals("示例智能科技有限公司", ((TextView) info.findViewById(R.id.company_name)).getText().toString());
        assertEquals("示例智能科技有限公司", ((TextView) profile.findViewById(R.id.company_name)).getText().toString());
    }

    /** Picks a gallery picture for the photo slot. */
    private static void photo(Activity form, int slot, String file) throws Exception {
        // Clicks the photo slot, picks row 1 of its popup, and answers the recorded gallery intent
        // with RESULT_OK and a PNG uri from galleryPicture. The run then leaves time for the
        // upload.
        form.findViewById(slot).performClick();
        SettingsTest.pick(1); // 拍照, 从相册选择
        Intent gallery = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(SettingsTest.galleryPicture(form, file)));
        AppTestSupport.run(1500);
    }

    @Test
    public void enterpriseVerificationIsSubmittedThenShownReadOnly() throws Exception {
        Activity form = tap(main, R.id.verify_layout);
        AppTestSupport.run(500);
        assertEquals("示例科技有限公司", ((EditText) form.findViewById(R.id.org_name_edit)).getText().toString());
        ((EditText) form.findViewById(R.id.yingye_num_edit)).setText("91310000MA1K000001");
        ((EditText) form.findViewById(R.id.contact_name_edit)).setText("张伟");
        ((EditText) form.findViewById(R.id.contact_phone_edit)).setText("13800000001");
        photo(form, R.id.image_add, "licence.png");
        photo(form, R.id.mode_image_add, "agreement.png");
        // Deleting and adding the licence again means three uploads are stored, while only the
        // latest licence should be linked.
        form.findViewById(R.id.image_delete).performClick(); // the licence photo is taken again
        photo(form, R.id.image_add, "licence2.png");
        form.findViewById(R.id.submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("资料已提交，请等待审核", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_tv_msg)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        assertTrue(form.isFinishing());

        JsonObject stored = company("1").getAsJsonObject("enterprise");
        assertEquals("示例科技有限公司", stored.get("company").getAsString());
        assertEquals("91310000MA1K000001", stored.get("companyLicense").getAsString());
        assertEquals("张伟", stored.get("legalName").getAsString());
        assertEquals("13800000001", stored.get("legalMobile").getAsString());
        JsonArray uploads = AppTestSupport.backend.store.table("uploads"); // licence, agreement, licence again
        // Uploads are stored in order: index 0 is the first licence, 1 the agreement and 2 the
        // second licence. So the stored licence must match index 2, proving the deleted photo is
        // not used.
        assertEquals(uploads.get(2).getAsJsonObject().get("cosKey"), stored.getAsJsonObject("cosLicenseFile").get("cosKey"));
        assertEquals(uploads.get(1).getAsJsonObject().get("cosKey"), stored.getAsJsonObject("cosLegalFile").get("cosKey"));
        // Submitted verification stays at examine 0.
        assertEquals(0, company("1").get("examine").getAsInt());

        // Reopening the form after submission loads the stored data read-only: the field is
        // disabled and the submit button is gone.
        Activity again = tap(main, R.id.verify_layout);
        AppTestSupport.run(1500);
        EditText licenceNumber = again.findViewById(R.id.yingye_num_edit);
        assertEquals("91310000MA1K000001", licenceNumber.getText().toString());
        assertFalse(licenceNumber.isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.submit_btn).getVisibility());
    }
}
