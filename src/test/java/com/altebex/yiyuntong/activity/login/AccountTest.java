/*
 * Walks through account flows end to end against a local test backend: registration, joining and
 * creating organizations, admitting applicants, password reset, choosing a private server and
 * opening the help page. Private helpers chain the screens together. register returns the screen
 * that follows the form, join and ask send a join request from that screen, and people runs a
 * contacts search and waits for a name to appear. Each test checks what the UI shows and also what
 * the backend's store recorded, reading fields such as users, companies, joinRequests and tokens.
 * Admission goes through NewUserApproveTest.admit, and some tests sign in with several accounts
 * one after another, so the session holds whichever account signed in last.
 */
package com.altebex.yiyuntong.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.addressbook.OrganizationFragment;
import com.altebex.yiyuntong.activity.addressbook.OrganizationTest;
import com.altebex.yiyuntong.activity.notice.FormFlowTest;
import com.altebex.yiyuntong.activity.notice.NewUserApproveTest;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.webkit.WebView;

import backend.Backend;

/** Register, reset password, create and join an organization, server URL, common problems. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // No sign-in here, because each test decides which account, if any, to use.
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** On the login screen the user taps register and fills in the form; returns the next screen. */
    private static Activity register(String mobile, String name, String password) throws Exception {
        // Opened fresh each time, so several registrations in one test each start from the login
        // screen.
        LoginActivity login = AppTestSupport.open(LoginActivity.class);
        login.findViewById(R.id.register_btn).performClick();
        Activity register = AppTestSupport.follow(login);
        assertEquals(RegisterActivity.class, register.getClass());
        ((EditText) register.findViewById(R.id.edit_register_moblie)).setText(mobile);
        // Asking for a code makes the backend store one under this mobile; after the wait, the
        // code is read back from backend.store.codes and typed in.
        register.findViewById(R.id.reget_verify_code_btn).performClick();
        AppTestSupport.run(1500);
        ((EditText) register.findViewById(R.id.edit_register_yzma)).setText(AppTestSupport.backend.store.codes.get(mobile));
        ((EditText) register.findViewById(R.id.edit_register_name)).setText(name);
        ((EditText) register.findViewById(R.id.edit_register_password)).setText(password);
        register.findViewById(R.id.register_btn).performClick();
        // For a new mobile the tests find the create-organization screen here; for a known one
        // they find the register screen still showing.
        return AppTestSupport.follow(register);
    }

    /** On the contacts tab the user searches his organization's people for the word; returns the rows once one shows the name. */
    private static String people(Activity main, String word, String shown) throws Exception {
        // Switches to the contacts tab and opens its search screen with the top button.
        main.findViewById(R.id.contact_tab).performClick();
        main.findViewById(R.id.top_operate_btn).performClick();
        Activity search = AppTestSupport.follow(main);
        ((EditText) search.findViewById(R.id.search_edittext)).setText(word);
        ListView rows = search.findViewById(R.id.search_listview);
        // Polls at most 40 times, 300 ms apart (12 s of simulated time), until the expected name
        // appears. It returns the rows either way, so the caller's assertion reports what was
        // listed.
        for (int i = 0; i < 40 && !FormFlowTest.rows(rows).contains(shown); i++) {
            AppTestSupport.run(300);
        }
        return FormFlowTest.rows(rows);
    }

    /** After registering, the user asks to join the one organization that his word finds. */
    private static void join(Activity create, String word, String organization) throws Exception {
        // The create-organization screen's join link leads to the same join screen that ask
        // drives.
        create.findViewById(R.id.to_joinOrgan).performClick();
        ask(create, word, organization);
    }

    /** On the join screen the given one opened, the user asks to join the one organization that his word finds. */
    private static void ask(Activity from, String word, String organization) throws Exception {
        // from must just have started the join screen, because follow takes the activity it
        // opened.
        Activity join = AppTestSupport.follow(from);
        assertEquals(NewJoinOrganizationActivity.class, join.getClass());
        ((EditText) join.findViewById(R.id.company_id_edt)).setText(word);
        join.findViewById(R.id.join_btn).performClick();
        AppTestSupport.run(1500);
        ListView list = join.findViewById(R.id.organization_list);
        // The list has a footer, so rows are counted on the wrapped adapter; the header count
        // would include the footer.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The search word must match exactly one organization, which makes row 0 the one to apply
        // to.
        assertEquals(1, rows.getCount());
        android.view.View row = rows.getView(0, null, list);
        assertEquals(organization, ((TextView) row.findViewById(R.id.company_name)).getText().toString());
        row.findViewById(R.id.btn_invite).performClick();
        // Confirms the join dialog; the 1500 ms wait then lets the request reach the backend.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1500);
    }

    @Test
    public void registerThenCreateAnOrganizationThenAdmitAnApplicant() throws Exception {
        // A new mobile lands on the create-organization screen, and the backend now has a users
        // row holding the entered name.
        Activity create = register("13700001234", "周敏", "abc123");
        assertEquals(CreateOrganizationActivity.class, create.getClass());
        JsonObject user = AppTestSupport.backend.store.find("users", "mobile", "13700001234");
        assertEquals("周敏", user.get("username").getAsString());

        ((EditText) create.findViewById(R.id.organization_name)).setText("周敏咨询工作室");
        create.findViewById(R.id.create_btn).performClick();
        AppTestSupport.run(1500);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        // After the confirm dialog, creating the organization sends the user back to the login
        // screen.
        assertEquals(LoginActivity.class, AppTestSupport.follow(create).getClass());
        JsonObject company = AppTestSupport.backend.store.find("companies", "companyname", "周敏咨询工作室");
        // The new company is linked to the registering user by createUserid and createUser.
        assertEquals(user.get("userid").getAsString(), company.get("createUserid").getAsString());
        assertEquals("周敏", company.get("createUser").getAsString());
        // A second new user registers and applies to the new organization, finding it by its
        // creator's name.
        join(register("13900000008", "钱七", "abc123"), "周敏", "周敏咨询工作室");
        // 王强 (销售部 of 示例科技有限公司) asks to join it from 多组织管理 (its footer 加入新组织)
        Activity wang = AppTestSupport.signIn("13800000003", "123456");
        wang.findViewById(R.id.swap_organization).performClick();
        Activity swap = AppTestSupport.follow(wang);
        ListView list = swap.findViewById(R.id.organization_list);
        // The last row of the organization list is the footer that opens the join screen; ask then
        // follows it from the swap screen.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        ask(swap, "周敏", "周敏咨询工作室");

        // its creator finds his organization, without 张伟's 研发部, on the contacts tab
        Activity main = AppTestSupport.signIn("13700001234", "abc123");
        assertEquals("周敏咨询工作室", UserSession.getInstance().getUserData().getCompanyname());
        // The new organization's department tree must not contain a department that belongs to the
        // seeded company.
        OrganizationFragment org = OrganizationTest.organization(main, "周敏咨询工作室");
        for (DepartmentData d : OrganizationTest.departments(org)) {
            assertNotEquals("研发部", d.getOrgName());
        }
        // as its admin he admits 钱七 into the one department offered, the organization itself
        String offered = NewUserApproveTest.admit(main, "钱七申请加入周敏咨询工作室", "周敏咨询工作室");
        // admit returns the offered departments one per line, so a single line means only the
        // organization itself was offered.
        assertEquals(offered, 1, offered.split("\n").length);

        // 钱七 signs in to it and is listed with 周敏 (every mobile has a 1)
        String people = people(AppTestSupport.signIn("13900000008", "abc123"), "1", "周敏");
        assertEquals("周敏咨询工作室", UserSession.getInstance().getUserData().getCompanyname());
        assertTrue(people, people.contains("钱七") && people.contains("周敏") && !people.contains("张伟"));
        // 张伟's organization lists neither ("zh": 张伟's and 周敏's pinyin, "q": 王强's and 钱七's)
        main = AppTestSupport.signIn("13800000001", "123456");
        // Two searches are joined into one string, so the seeded company's check covers four names
        // with a single assertion.
        people = people(main, "zh", "张伟") + people(main, "q", "王强");
        assertTrue(people, people.contains("张伟") && people.contains("王强") && !people.contains("周敏") && !people.contains("钱七"));

        // admitted there too, 王强 is back in 示例科技有限公司: his contacts tab shows his 销售部 as before
        NewUserApproveTest.admit(AppTestSupport.signIn("13700001234", "abc123"), "王强申请加入周敏咨询工作室", "周敏咨询工作室");
        // Being admitted to a second organization must not move this user. He still signs in to
        // his original company, whose first department is his own.
        org = OrganizationTest.organization(AppTestSupport.signIn("13800000003", "123456"));
        assertEquals("示例科技有限公司", UserSession.getInstance().getUserData().getCompanyname());
        assertEquals("销售部", OrganizationTest.departments(org).get(0).getOrgName());
    }

    @Test
    public void registeringAKnownMobileOffersToSignIn() throws Exception {
        Activity screen = register("13800000001", "张伟", "abc123");
        assertEquals(RegisterActivity.class, screen.getClass());
        // The backend refuses a known mobile and the app shows its toast; the screen stays on
        // registration.
        assertEquals("手机号已存在", ShadowToast.getTextOfLatestToast());
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        // The popup that offers to sign in must list at least two choices.
        assertTrue(menu.getAdapter().getCount() >= 2);
    }

    @Test
    public void registerThenJoinAnOrganization() throws Exception {
        join(register("13900000008", "钱七", "abc123"), "示例", "示例科技有限公司");
        String userid = AppTestSupport.backend.store.find("users", "mobile", "13900000008").get("userid").getAsString();
        JsonObject request = AppTestSupport.backend.store.find("joinRequests", "userid", userid);
        // The request title is built from the applicant's name and the organization's name, and
        // state "0" means it has not been decided yet.
        assertEquals("钱七申请加入示例科技有限公司", request.get("title").getAsString());
        assertEquals("0", request.get("state").getAsString());

        // waiting for the admin, he is no member: the app lets him in with no organization in his profile
        assertEquals(MainActivity.class, AppTestSupport.signIn("13900000008", "abc123").getClass());
        // An applicant still waiting still reaches Main, but his session has an empty company
        // name.
        assertEquals("", UserSession.getInstance().getUserData().getCompanyname());
        // admitted, he signs in to the organization and is listed among its people ("q": 钱七's and 王强's pinyin)
        NewUserApproveTest.admit(AppTestSupport.signIn("13800000001", "123456"), "钱七申请加入示例科技有限公司", "研发部");
        Activity main = AppTestSupport.signIn("13900000008", "abc123");
        assertEquals("示例科技有限公司", UserSession.getInstance().getUserData().getCompanyname());
        String people = people(main, "q", "钱七");
        assertTrue(people, people.contains("钱七") && people.contains("王强"));
    }

    @Test
    public void forgottenPasswordIsResetWithASmsCode() throws Exception {
        LoginActivity login = AppTestSupport.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_login_name)).setText("13800000002");
        login.findViewById(R.id.forget_password_btn).performClick();
        // LoginWaysTest.pick(0) chooses the first entry of the menu that the forgotten-password
        // button opens, which leads to the SMS check.
        LoginWaysTest.pick(0);
        Activity unbind = AppTestSupport.follow(login);
        assertEquals(UnbindDeviceActivity.class, unbind.getClass());
        unbind.findViewById(R.id.get_verify_code_btn).performClick();
        AppTestSupport.run(1500);
        ((EditText) unbind.findViewById(R.id.verify_code_edit)).setText(AppTestSupport.backend.store.codes.get("13800000002"));
        unbind.findViewById(R.id.submit_btn).performClick();
        Activity reset = AppTestSupport.follow(unbind);
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        ((EditText) reset.findViewById(R.id.pwd)).setText("new789");
        ((EditText) reset.findViewById(R.id.pwdtoo)).setText("new789");
        reset.findViewById(R.id.leave_save_info).performClick();
        AppTestSupport.run(1500);
        // The reset screen finishes once the backend has accepted the new password.
        assertTrue(reset.isFinishing());

        // The old password now fails, so the user stays on login, and the new one reaches Main.
        assertEquals(LoginActivity.class, AppTestSupport.signIn("13800000002", "123456").getClass());
        assertEquals(MainActivity.class, AppTestSupport.signIn("13800000002", "new789").getClass());
    }

    @Test
    public void privateCloudUrlIsCheckedSavedAndUsed() throws Exception {
        // The saved server URL is cleared, so the check below can tell whether a failed attempt
        // stored anything.
        AppPreferences.setServerUrl(RuntimeEnvironment.getApplication(), "");
        // A second, separate backend plays the private server; the finally block stops it even
        // when an assertion fails.
        Backend other = Backend.start();
        try {
            SetServerUrlActivity screen = AppTestSupport.open(SetServerUrlActivity.class);
            ((EditText) screen.findViewById(R.id.server_url_edt)).setText("http://127.0.0.1:1");
            screen.findViewById(R.id.save_btn).performClick();
            AppTestSupport.run(1500);
            assertEquals("服务器验证失败，请重新输入", ShadowToast.getTextOfLatestToast());
            // A URL that fails verification is not saved.
            assertEquals("", AppPreferences.getServerUrl(RuntimeEnvironment.getApplication(), ""));

            ((EditText) screen.findViewById(R.id.server_url_edt)).setText(other.url());
            screen.findViewById(R.id.save_btn).performClick();
            AppTestSupport.run(1500);
            assertEquals("验证并保存成功", ShadowToast.getTextOfLatestToast());
            // Once verified, the URL is saved, and the sign-in that follows goes to it.
            assertEquals(other.url(), AppPreferences.getServerUrl(RuntimeEnvironment.getApplication(), ""));
            assertEquals(MainActivity.class, AppTestSupport.signIn("13800000001", "123456").getClass());
            // Tokens are issued only by the private backend, which proves the sign-in did not
            // reach the default one.
            assertEquals(0, AppTestSupport.backend.store.table("tokens").size());
            assertTrue(other.store.table("tokens").size() > 0);
        } finally {
            other.stop();
        }
    }

    @Test
    public void commonProblemsOpenTheHelpPage() throws Exception {
        LoginActivity login = AppTestSupport.open(LoginActivity.class);
        login.findViewById(R.id.forget_password_btn).performClick();
        // The third menu entry opens the help page in the app's web screen.
        LoginWaysTest.pick(2);
        Activity web = AppTestSupport.follow(login);
        assertEquals(com.altebex.yiyuntong.activity.AppWebActivity.class, web.getClass());
        WebView view = findWebView(web.getWindow().getDecorView());
        assertNotNull(view);
        // The loaded URL is read from Robolectric's shadow, because the WebView itself does not
        // load pages under the test runner.
        String url = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(view)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/phone/help-yyt/index_m.html"));
    }

    /**
     * Searches the view tree depth-first in child order and returns the first WebView it finds, or
     * null if the tree has none.
     */
    public static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** After a second page of results was loaded, a new search on the join screen shows its own first page. */
    @Test
    public void newSearchAfterLoadMoreStartsAtTheFirstPage() throws Exception {
        // Seeds twelve companies: eleven match the first search word and one matches only the
        // second.
        for (int i = 0; i < 12; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("dbcid", String.valueOf(100 + i));
            c.addProperty("companyname", i < 11 ? "连锁门店" + i : "独立工作室");
            c.addProperty("companyCode", "C" + (100 + i));
            c.addProperty("createUser", "");
            c.addProperty("remark", "");
            c.addProperty("logophoto", "");
            AppTestSupport.backend.store.table("companies").add(c);
        }
        AppTestSupport.open(LoginActivity.class); // the app's first screen points it at the server
        NewJoinOrganizationActivity join = AppTestSupport.open(NewJoinOrganizationActivity.class);
        ListView list = join.findViewById(R.id.organization_list);
        android.widget.HeaderViewListAdapter all = (android.widget.HeaderViewListAdapter) list.getAdapter();
        ((EditText) join.findViewById(R.id.company_id_edt)).setText("连锁门店");
        join.findViewById(R.id.join_btn).performClick();
        // The first search shows all eleven matches, counted without the footer.
        assertTrue(AppTestSupport.until(() -> all.getWrappedAdapter().getCount() == 11));
        // The footer is the last item of the header-wrapping adapter, and tapping it loads the
        // next page.
        TextView footer = (TextView) all.getView(all.getCount() - 1, null, list);
        footer.performClick();
        // The footer's text changes to the finished message once there is nothing more to load.
        assertTrue(AppTestSupport.until(() -> "已经加载完毕".equals(footer.getText().toString())));

        ((EditText) join.findViewById(R.id.company_id_edt)).setText("独立工作室");
        join.findViewById(R.id.join_btn).performClick();
        // The new search must show only its own single match, with nothing left over from the
        // eleven earlier rows.
        assertTrue(AppTestSupport.until(() -> all.getWrappedAdapter().getCount() == 1));
        android.view.View row = all.getWrappedAdapter().getView(0, null, list);
        assertEquals("独立工作室", ((TextView) row.findViewById(R.id.company_name)).getText().toString());
    }
}
