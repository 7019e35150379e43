/*
 * Robolectric tests that drive the Contacts tab's 协同 screens against a fake backend, which is
 * started before each test and stopped after it. Tests seed rows into the backend store's
 * "partners" and "linkLogs" tables. They tap through screens with helpers imported from
 * OrganizationTest and let queued work run for fixed times or until a condition holds. They then
 * check toasts, on-screen text, local LitePal rows or the backend tables. Incoming requests are
 * seeded with requestFromAnotherCompany, and the shared popup and text helpers serve every test.
 */
package com.altebex.yiyuntong.activity.addressbook;

import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.next;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.tapRow;
import static com.altebex.yiyuntong.activity.addressbook.OrganizationTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Company;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SynergyTest {

    /**
     * Paired with tearDown, so each test runs between one startBackend and one stopBackend call.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** 刘洋 of 远航贸易 asks to add the signed-in user as a customer. */
    private static void requestFromAnotherCompany() {
        // Seeds incoming request 7001, sent by user U3001 of dbc 3 to user U1001 of dbc 1, which
        // the approve and refuse tests look up by id.
        JsonObject log = new JsonObject();
        log.addProperty("id", 7001);
        log.addProperty("userId", "U3001");
        log.addProperty("dbcId", "3");
        log.addProperty("linkUserId", "U1001");
        log.addProperty("linkDbcId", "1");
        // Type "1" on this request is what the operation screen shows as 请求添加你为客户 in the approve
        // test.
        log.addProperty("type", "1");
        log.addProperty("remark", "希望与贵司建立合作");
        // State 0 is the value approving changes to 1 and refusing changes to 2 in the tests
        // below.
        log.addProperty("state", 0);
        AppTestSupport.backend.store.table("linkLogs").add(log);
    }

    /** The 协同 page of the Contacts tab. */
    private static SynergyFragment openSynergy() throws Exception {
        // The synergy page is a sibling of the organization page, so it is looked up among the
        // parent fragment's children, and the test fails with an AssertionError if none matches.
        OrganizationFragment org = OrganizationTest.openOrganization("13800000001");
        for (Fragment f : org.getParentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof SynergyFragment) {
                return (SynergyFragment) f;
            }
        }
        throw new AssertionError("no synergy page");
    }

    /** Picks a row of the popup list the screen shows. */
    static void pickFromPopup(int position) {
        // Robolectric records the most recently shown popup on the application's shadow; its
        // content must hold a ListView with id item_list.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.item_list);
        // Builds a fresh row view for the click and passes the position as both position and row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Lets the work started by the chosen item run for 500 ms before the caller checks its
        // result.
        AppTestSupport.run(500);
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A supplier company is kept as a supplier, not as a customer. */
    @Test
    public void aSupplierCompanyIsStoredAsASupplier() throws Exception {
        JsonObject supplier = new JsonObject();
        // Type "2" is the value the local Company row must keep after sync, as asserted below.
        supplier.addProperty("type", "2");
        supplier.addProperty("linkDbcId", "8");
        supplier.addProperty("childDbcId", "8");
        supplier.addProperty("dbcId", "1");
        supplier.addProperty("companycode", "SUP08");
        supplier.addProperty("name", "供货商有限公司");
        supplier.add("sysUsers", new com.google.gson.JsonParser().parse("[{\"userid\": \"U8001\", \"username\": \"赵强\", \"mobile\": \"13900000008\"}]"));
        AppTestSupport.backend.store.table("partners").add(supplier);
        // Opening the page is what pulls partners into LitePal, so the test polls until the
        // company with childdbcid 8 appears rather than reading it once.
        openSynergy();
        assertTrue(AppTestSupport.until(() -> DataSupport.where("childdbcid=?", "8").findFirst(Company.class) != null));
        assertEquals("2", DataSupport.where("childdbcid=?", "8").findFirst(Company.class).getType());
    }

    @Test
    public void browseACustomerCompanyAndUnlinkItsMember() throws Exception {
        SynergyFragment synergy = openSynergy();
        synergy.getView().findViewById(R.id.v_my_customer).performClick();
        FragmentActivity partners = (FragmentActivity) next(synergy.getActivity());
        RecyclerView companies = top(partners).getView().findViewById(R.id.rv_synergy);
        // The backend's seeded data holds exactly one customer company for this user.
        assertEquals(1, companies.getAdapter().getItemCount());
        tapRow(companies, 0);                                             // 协同伙伴有限公司
        AppTestSupport.run(500);
        // After the company is tapped, the same rv_synergy list is reused to show that company's
        // members, so row 0 is now a person and tapping it opens their detail screen.
        tapRow(top(partners).getView().findViewById(R.id.rv_synergy), 0); // 陈刚
        Activity detail = next(partners);
        assertEquals("陈刚", text(detail, R.id.user_name_text));
        assertEquals("13900000001", text(detail, R.id.user_mobile_text));

        detail.findViewById(R.id.v_more).performClick();
        // Item 0 of the detail screen's more menu is the unlink entry; it asks for confirmation,
        // which the next line gives.
        pickFromPopup(0);                                                 // 解除协同关系
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        assertEquals("解除成功", ShadowToast.getTextOfLatestToast());
        // The unlinked customer is the partners row with linkDbcId "2", so after unlinking no such
        // row may remain.
        assertNull(AppTestSupport.backend.store.find("partners", "linkDbcId", "2"));
    }

    @Test
    public void requestAPartnerThenSeeAndDeleteTheRequest() throws Exception {
        SynergyFragment synergy = openSynergy();
        synergy.getView().findViewById(R.id.v_invite).performClick();
        // Item 0 of the invite popup chooses a customer, which is why the sent log must have type
        // "1" below.
        pickFromPopup(0);                                                  // a customer
        Activity add = next(synergy.getActivity());
        // Validation runs in order: the contact name is checked first, then the company, so each
        // empty field gets its own toast.
        add.findViewById(R.id.v_invite).performClick();                   // sent empty
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_contact_name)).setText("刘洋");
        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000009");
        add.findViewById(R.id.v_invite).performClick();                   // no company yet
        assertEquals("请选择所属公司", ShadowToast.getTextOfLatestToast());
        // Looking up the company uses the mobile number; 13900000009 has no company in the
        // backend, so the lookup reports none.
        add.findViewById(R.id.v_company).performClick();
        AppTestSupport.run(1000);
        assertEquals("未查到所属公司", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_mobile)).setText("13900000002");
        add.findViewById(R.id.v_company).performClick();
        AppTestSupport.run(1000);
        pickFromPopup(0);
        assertEquals("远航贸易有限公司", text(add, R.id.tv_company));
        add.findViewById(R.id.v_invite).performClick();
        AppTestSupport.run(1000);
        // Filters the backend logs by sender U1001; exactly one must exist, addressed to U3001
        // with the customer type chosen earlier.
        List<JsonObject> sent = AppTestSupport.backend.store.where("linkLogs", l -> l.get("userId").getAsString().equals("U1001"));
        assertEquals(1, sent.size());
        assertEquals("U3001", sent.get(0).get("linkUserId").getAsString());
        assertEquals("1", sent.get(0).get("type").getAsString());

        // The add screen's top button opens the record list of sent requests.
        add.findViewById(R.id.top_submit_btn).performClick();
        Activity records = next(add);
        RecyclerView list = records.findViewById(R.id.rv_contacts);
        tapRow(list, 0);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("刘洋", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        // An unanswered request is shown as 未处理.
        assertEquals("未处理", ((TextView) row.itemView.findViewById(R.id.tv_state)).getText().toString());
        row.itemView.findViewById(R.id.v_delete).performClick();
        AppTestSupport.run(1000);
        // Deleting from the record list removes the backend log, so no log addressed to U3001
        // remains.
        assertNull(AppTestSupport.backend.store.find("linkLogs", "linkUserId", "U3001"));
    }

    @Test
    public void approveARequestMakesTheRequesterAPartner() throws Exception {
        // Signs in as the user with mobile 13800000001, the receiver U1001 of the seeded request.
        OrganizationTest.openOrganization("13800000001");
        requestFromAnotherCompany();
        Activity requests = AppTestSupport.open(SynergyRelationshipActivity.class);
        AppTestSupport.run(1000);
        RecyclerView list = requests.findViewById(R.id.rv_synergy);
        tapRow(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_operate).performClick();
        Activity operation = next(requests);
        assertEquals("刘洋", text(operation, R.id.tv_name));
        assertEquals("请求添加你为客户", text(operation, R.id.tv_content));
        operation.findViewById(R.id.v_agree).performClick();
        AppTestSupport.run(1000);
        // Approving sets request 7001 to state 1 and stores the requester's company, dbc 3, as a
        // partner of type "2".
        assertEquals(1, AppTestSupport.backend.store.find("linkLogs", "id", "7001").get("state").getAsInt());
        JsonObject partner = AppTestSupport.backend.store.find("partners", "linkDbcId", "3");
        assertEquals("2", partner.get("type").getAsString());
    }

    @Test
    public void anApproveTheServerRefusesShowsItsMessage() throws Exception {
        OrganizationTest.openOrganization("13800000001");
        requestFromAnotherCompany();
        // Replaces the approve endpoint's handler so it answers status 1 with a message; the
        // screen must show that message as a toast.
        AppTestSupport.backend.route("/phone/sys/link/update/client-supplier/type", r -> backend.Backend.status(1, "该申请已失效"));
        Activity requests = AppTestSupport.open(SynergyRelationshipActivity.class);
        RecyclerView list = requests.findViewById(R.id.rv_synergy);
        // Waits until the list has loaded rows instead of running a fixed time, then acts on row
        // 0.
        assertTrue(AppTestSupport.until(() -> list.getAdapter().getItemCount() > 0));
        tapRow(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_operate).performClick();
        Activity operation = next(requests);
        operation.findViewById(R.id.v_agree).performClick();
        assertTrue(AppTestSupport.until(() -> "该申请已失效".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void refuseARequestAfterConfirming() throws Exception {
        OrganizationTest.openOrganization("13800000001");
        requestFromAnotherCompany();
        Activity requests = AppTestSupport.open(SynergyRelationshipActivity.class);
        AppTestSupport.run(1000);
        RecyclerView list = requests.findViewById(R.id.rv_synergy);
        tapRow(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_operate).performClick();
        Activity operation = next(requests);
        // Rejecting asks for confirmation first; only after the dialog's OK is pressed is the
        // request set to state 2, and no partner row is created.
        operation.findViewById(R.id.v_reject).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1000);
        assertEquals(2, AppTestSupport.backend.store.find("linkLogs", "id", "7001").get("state").getAsInt());
        assertNull(AppTestSupport.backend.store.find("partners", "linkDbcId", "3"));
    }

    @Test
    public void resendAPendingRequestWithANewRemark() throws Exception {
        AppTestSupport.signIn("13800000001", "123456");
        // Seeds outgoing request 7002 from the signed-in user U1001 to U3001, still pending with
        // remark 你好.
        JsonObject log = new JsonObject();
        log.addProperty("id", 7002);
        log.addProperty("userId", "U1001");
        log.addProperty("dbcId", "1");
        log.addProperty("linkUserId", "U3001");
        log.addProperty("linkDbcId", "3");
        log.addProperty("type", "1");
        log.addProperty("remark", "你好");
        log.addProperty("state", 0);
        AppTestSupport.backend.store.table("linkLogs").add(log);
        Activity records = AppTestSupport.open(SynergyContactRecordActivity.class);
        AppTestSupport.run(1000);
        RecyclerView list = records.findViewById(R.id.rv_contacts);
        tapRow(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_resend).performClick();
        Activity remark = next(records);
        EditText text = remark.findViewById(R.id.remark_edit);
        // The remark screen opens filled with the request's current remark.
        assertEquals("你好", text.getText().toString());
        text.setText("我是示例科技的张伟，请通过");
        remark.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        List<JsonObject> sent = AppTestSupport.backend.store.where("linkLogs", l -> l.get("linkUserId").getAsString().equals("U3001"));
        // Resending updates the existing log in place: there is still exactly one log to U3001,
        // carrying the new remark and the same type.
        assertEquals(1, sent.size());
        assertEquals("我是示例科技的张伟，请通过", sent.get(0).get("remark").getAsString());
        assertEquals("1", sent.get(0).get("type").getAsString());
        // Submitting closes the remark screen.
        assertTrue(remark.isFinishing());
    }
}
