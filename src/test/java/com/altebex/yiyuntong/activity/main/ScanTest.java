/*
 * Each test encodes some text as a QR code image, points the scan.image property at it, opens the
 * scan screen, and waits until that screen starts another screen or shows a toast. The tests then
 * check where each kind of code leads. JSON login codes go to the QR login confirmation, and plain
 * web addresses go to the web view. A share address adds a received report, and an authorize
 * address confirms a web page sign-in. Confirmations are driven by building the next activity from
 * the captured intent and clicking its login button. Results are read back from the backend
 * store's tables.
 */
package com.altebex.yiyuntong.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.WebViewActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The scanner reads a code (the camera stand-in reads the picture named by scan.image) and acts on it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /**
     * Holds the generated QR images; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started backend and a signed-in user, and tearDown stops the
        // backend again.
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        // Cleared so that a later test does not scan a picture left over from this one.
        System.clearProperty("scan.image");
        AppTestSupport.stopBackend();
    }

    /** Puts a QR code holding the text in front of the camera. */
    public static void showCode(TemporaryFolder folder, String text) throws Exception {
        // Encodes the text into a 300 by 300 matrix. The loop copies every module into an RGB
        // image, black where the bit is set and white elsewhere, because ImageIO writes images,
        // not BitMatrix objects.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // newFile returns a new, uniquely named file in the rule's folder, so repeated calls
        // within one test do not overwrite each other.
        File png = folder.newFile();
        ImageIO.write(image, "png", png);
        // The property is set only after the PNG is fully written, so the path it names always
        // holds a complete image.
        System.setProperty("scan.image", png.getAbsolutePath());
    }

    private Intent scan(String text) throws Exception {
        showCode(folder, text);
        // showCode runs first so the property is already set when the screen starts reading the
        // camera.
        ScanActivity scan = AppTestSupport.open(ScanActivity.class);
        // The code is handled once the screen opens the next one, or tells the user (a toast).
        AppTestSupport.until(() -> shadowOf(scan).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        // Returns null if the code ended in a toast only; the share test does not use the returned
        // intent.
        return shadowOf(scan).getNextStartedActivity();
    }

    @Test
    public void pcLoginCodeIsConfirmed() throws Exception {
        // The JSON has no type field, and the stored kind is web, so a login code without a type
        // is treated as a web login.
        Intent next = scan("{\"code\":\"PC-778\",\"sessionId\":\"S9\"}");
        assertEquals(QRLoginActivity.class.getName(), next.getComponent().getClassName());
        QRLoginActivity confirm = Robolectric.buildActivity(QRLoginActivity.class, next).setup().get();
        confirm.findViewById(R.id.login_btn).performClick();
        AppTestSupport.run(1500);
        // The record holds the scanned code and sessionId together with U1001, the signed-in
        // user's id, which the app adds when the user confirms.
        JsonObject login = AppTestSupport.backend.store.table("qrLogins").get(0).getAsJsonObject();
        assertEquals("web", login.get("kind").getAsString());
        assertEquals("PC-778", login.get("code").getAsString());
        assertEquals("S9", login.get("sessionId").getAsString());
        assertEquals("U1001", login.get("userid").getAsString());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // After a successful login the confirmation screen closes itself.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void boardLoginCodeSignsInWithTheUsersAccount() throws Exception {
        // With type board, the stored kind becomes board; no sessionId is sent here and none is
        // checked.
        Intent next = scan("{\"code\":\"BOARD-5\",\"type\":\"board\"}");
        QRLoginActivity confirm = Robolectric.buildActivity(QRLoginActivity.class, next).setup().get();
        confirm.findViewById(R.id.login_btn).performClick();
        AppTestSupport.run(1500);
        JsonObject login = AppTestSupport.backend.store.table("qrLogins").get(0).getAsJsonObject();
        assertEquals("board", login.get("kind").getAsString());
        assertEquals("BOARD-5", login.get("code").getAsString());
        assertEquals("U1001", login.get("userid").getAsString());
    }

    @Test
    public void plainWebAddressOpensInTheBrowserScreen() throws Exception {
        // The address points at the running backend, and the full address, query included, must
        // reach the weburl extra unchanged.
        String url = AppTestSupport.backend.url() + "/notice/page.html?id=7";
        Intent next = scan(url);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("weburl"));
    }

    @Test
    public void webAddressWithAnEmptySourceOpensInTheBrowserScreen() throws Exception {
        // An empty source parameter must not route the code anywhere special; the address still
        // opens in the web view, unchanged.
        String url = AppTestSupport.backend.url() + "/notice/page.html?source=&id=7";
        Intent next = scan(url);
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("weburl"));
    }

    @Test
    public void sharedReportCodeAddsTheReportForTheUser() throws Exception {
        // Seeds a report share from user U1002 in the stored company. insert fills in the
        // generated fromshareid, which the next line reads back.
        JsonObject share = new JsonObject();
        share.addProperty("fromuserid", "U1002");
        share.add("fromdbcid", AppTestSupport.backend.store.object("company").get("dbcid"));
        share.addProperty("mentid", "R201");
        AppTestSupport.backend.store.insert("reportShares", "fromshareid", share);
        String id = share.get("fromshareid").getAsString();
        // The share=1 and shareid parameters make the scan add the shared report instead of
        // opening a page.
        scan(AppTestSupport.backend.url() + "/nphone/shareQRCode?share=1&shareid=" + id);
        // Extra time for the add request to reach the backend after the scan screen reacts.
        AppTestSupport.run(1000);
        // The received record links the shared id to the scanning user as touserid.
        JsonObject received = AppTestSupport.backend.store.table("reportsReceived").get(0).getAsJsonObject();
        assertEquals("U1001", received.get("touserid").getAsString());
        assertEquals(id, received.get("fromshareid").getAsString());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageSignInCodeIsConfirmedWithTheUsersOpenid() throws Exception {
        // Seeds a pending authorize login with uuid AU-31. The test keeps this same JsonObject so
        // it can read the userid written into it after confirming.
        JsonObject pending = new JsonObject();
        pending.addProperty("uuid", "AU-31");
        AppTestSupport.backend.store.table("authorizeLogins").add(pending);
        // source=authorize_login sends the scan to the login confirmation screen, the same screen
        // the JSON login codes use.
        Intent next = scan(AppTestSupport.backend.url() + "/authorize/scan-login?source=authorize_login&uuid=AU-31");
        assertEquals(QRLoginActivity.class.getName(), next.getComponent().getClassName());
        QRLoginActivity confirm = Robolectric.buildActivity(QRLoginActivity.class, next).setup().get();
        confirm.findViewById(R.id.login_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("U1001", pending.get("userid").getAsString());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }
}
