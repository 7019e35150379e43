/*
 * Runs with native graphics so the scan screen can read a code image that ScanTest.showCode writes
 * into a temporary folder. The scan.image system property is cleared after each test. The first
 * test scans a delivery code for another order and expects a warning toast and no next screen. It
 * then scans the matching order, whose intent carries the receive page; the web screen loads that
 * page, and a redirect to the open API's authorize endpoint must load the target with a code and
 * the receive page as Referer. The second test checks that the code is joined with ? when the
 * target has no query.
 */
package com.altebex.yiyuntong.activity.notice.edi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.activity.main.ScanTest;
import com.altebex.yiyuntong.activity.login.AccountTest;
import com.altebex.yiyuntong.net.ApiEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;


/** Receiving an EDI order scans the delivery's code, checks the order and opens the supplier's page signed in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdiPagesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        // Every test starts signed in as the same user.
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        // Cleared so that no code image chosen in this test carries over into another.
        System.clearProperty("scan.image");
        AppTestSupport.stopBackend();
    }

    private EDIScanActivity scan(String text) throws Exception {
        // The code image is prepared before the scan screen opens.
        ScanTest.showCode(folder, text);
        // as the order card's receive button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EDIScanActivity.class)
                .putExtra("clientId", "EDI-SUP01").putExtra("orderId", 8001L).putExtra("webTypeCode", 1);
        return AppTestSupport.open(EDIScanActivity.class, intent);
    }

    @Test
    public void deliveryCodeOfTheOrderOpensTheSuppliersPageSignedIn() throws Exception {
        EDIScanActivity other = scan(AppTestSupport.backend.url() + "/scm/delivery-code?purchasedOrderId=8002");
        // until polls the condition; its result is asserted, so a timeout fails the test here.
        assertTrue(AppTestSupport.until(() -> "订单信息不正确，请重新扫描".equals(ShadowToast.getTextOfLatestToast())));
        // A code for a different order must start no screen.
        assertEquals(null, shadowOf(other).getNextStartedActivity());

        EDIScanActivity screen = scan(AppTestSupport.backend.url() + "/scm/delivery-code?purchasedOrderId=8001");
        assertTrue(AppTestSupport.until(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent next = shadowOf(screen).getNextStartedActivity();
        String page = AppTestSupport.backend.url() + "/scm/receive?purchasedOrderId=8001&auth_type=yi_yun_tong";
        assertEquals(page, next.getStringExtra("weburl"));
        // The intent the scan started is turned into a running web screen to see what it loads.
        EDIWebViewActivity web = Robolectric.buildActivity(EDIWebViewActivity.class, next).setup().get();
        AppTestSupport.run(300);
        WebView view = AccountTest.findWebView(web.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(view);
        assertEquals(page, shadow.getLastLoadedUrl());

        // the supplier's page sends the browser to the open API to sign in
        String target = AppTestSupport.backend.url() + "/scm/login?state=x";
        // Calls the web client as the page's navigation would; the redirect target is URL-encoded
        // as a query value.
        shadow.getWebViewClient().shouldOverrideUrlLoading(view, ApiEndpoints.openApiBaseUrl
                + "/authorize?client_id=EDI-SUP01&redirect_uri=" + URLEncoder.encode(target, "UTF-8"));
        // This wait's result is not asserted; the checks below on the loaded URL fail instead.
        AppTestSupport.until(() -> shadow.getLastLoadedUrl().startsWith(target));
        String loaded = shadow.getLastLoadedUrl();
        // The target already has a query, so the code is joined with & and must not be empty.
        assertTrue(loaded, loaded.startsWith(target + "&code=") && loaded.length() > (target + "&code=").length());
        assertEquals(page, shadow.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void signInCodeStartsTheQueryOfAnAddressThatHasNone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EDIWebViewActivity.class).putExtra("name", "EDI")
                .putExtra("weburl", AppTestSupport.backend.url() + "/scm/receive?purchasedOrderId=8001&auth_type=yi_yun_tong")
                .putExtra("pagetitle", "").putExtra("clientId", "EDI-SUP01").putExtra("webTypeCode", 1);
        EDIWebViewActivity web = Robolectric.buildActivity(EDIWebViewActivity.class, intent).setup().get();
        WebView view = AccountTest.findWebView(web.getWindow().getDecorView());
        // A target with no query string, so the code must be joined with ?.
        String target = AppTestSupport.backend.url() + "/scm/home";
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, ApiEndpoints.openApiBaseUrl
                + "/authorize?client_id=EDI-SUP01&redirect_uri=" + URLEncoder.encode(target, "UTF-8"));
        assertTrue(AppTestSupport.until(() -> shadowOf(view).getLastLoadedUrl().startsWith(target)));
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith(target + "?code="));
    }
}
