/*
 * Covers two token paths against a local test backend. In the first, another app asks this app to
 * sign in for it: a fake partner package is installed, login is launched with auth extras, the
 * AuthActivity that login starts is driven by hand, and the result broadcast is checked against
 * the token the backend stored. In the second, every server token is marked expired while the app
 * is signed in, and the next profile refresh must get a new token and still show the updated
 * company status. The operate-direct preference is turned off before each test.
 */
package com.altebex.yiyuntong.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.auth.AuthActivity;
import com.altebex.yiyuntong.session.AppPreferences;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A third-party app's sign-in, the silent token refresh. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        // The preference is set explicitly, so each test starts with the same value whatever an
        // earlier test left behind.
        AppPreferences.setOperateDirect(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void anotherAppSignsInThroughTheUsersAccount() throws Exception {
        // The partner app is installed in the shadow package manager with a label and an icon,
        // because the auth screen reads both from the package named in the request.
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = partner.packageName;
        partner.applicationInfo.nonLocalizedLabel = "合作应用";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(partner);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon(partner.packageName,
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        // isAuthLogin, packageName and client_id turn an ordinary login into a sign-in made on the
        // partner's behalf.
        Intent request = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isAuthLogin", true)
                .putExtra("packageName", partner.packageName).putExtra("client_id", "partner-client");
        LoginActivity login = AppTestSupport.open(LoginActivity.class, request);
        ((EditText) login.findViewById(R.id.edit_login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        Intent auth = null;
        // Polls up to 50 times, 100 ms apart. Each round drains every intent started so far and
        // keeps the one for AuthActivity, because login may start other screens as well.
        for (int i = 0; i < 50 && auth == null; i++) {
            AppTestSupport.run(100);
            for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(AuthActivity.class.getName())) {
                    auth = next;
                }
            }
        }
        assertNotNull(auth);
        // Robolectric does not launch started activities, so the auth screen is built from the
        // captured intent.
        AuthActivity screen = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        assertEquals("合作应用", ((TextView) screen.findViewById(R.id.tv_app_name)).getText().toString());
        screen.findViewById(R.id.btn_login).performClick();
        AppTestSupport.run(1000);

        // Confirming makes the backend store a client token under the partner's client_id.
        JsonObject issued = AppTestSupport.backend.store.find("clientTokens", "client_id", "partner-client");
        assertNotNull(issued);
        Intent answer = null;
        // The loop keeps the last broadcast with the auth action, if there are several.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.altebex.yiyuntong.openapi.AUTH".equals(sent.getAction())) {
                answer = sent;
            }
        }
        assertNotNull(answer);
        assertEquals(partner.packageName, answer.getPackage());
        // 10000 is the code the test expects; 0 is the fallback returned when the extra is
        // missing.
        assertEquals(10000, answer.getIntExtra("code", 0));
        assertEquals("U1001", answer.getStringExtra("openid"));
        // The broadcast must carry exactly the access token the backend issued, and the auth
        // screen then finishes.
        assertEquals(issued.get("access_token").getAsString(), answer.getStringExtra("access_token"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
        MainActivity main = (MainActivity) AppTestSupport.signIn("13800000001", "123456");
        String old = UserSession.getInstance().getAuthorizationData().getAccessToken();
        // Each avatar tap followed by render refreshes the profile panel. The first shows the
        // company as not yet verified; the second, done before the server changes, leaves the
        // screen in place for the third.
        main.findViewById(R.id.avatar_layout).performClick();
        com.altebex.yiyuntong.activity.main.MainShellTest.render(main);
        assertEquals("未审核", ((TextView) main.findViewById(R.id.verify_status)).getText().toString());
        main.findViewById(R.id.avatar_layout).performClick();
        com.altebex.yiyuntong.activity.main.MainShellTest.render(main);
        // the server expires the token, and the company gets verified meanwhile
        for (JsonElement token : AppTestSupport.backend.store.table("tokens")) {
            token.getAsJsonObject().addProperty("expired", true);
        }
        AppTestSupport.backend.store.find("companies", "dbcid", "1").addProperty("examine", 1);

        main.findViewById(R.id.avatar_layout).performClick();
        com.altebex.yiyuntong.activity.main.MainShellTest.render(main);
        TextView status = main.findViewById(R.id.verify_status);
        // Polls up to 50 times, 100 ms apart, until the status shows verified; the asserts below
        // also fail if it never does.
        for (int i = 0; i < 50 && !"已认证".equals(status.getText().toString()); i++) {
            AppTestSupport.run(100);
        }
        String renewed = UserSession.getInstance().getAuthorizationData().getAccessToken();
        // The session now holds a different access token, and the backend's tokens table contains
        // it.
        assertNotEquals(old, renewed);
        assertNotNull(AppTestSupport.backend.store.find("tokens", "access_token", renewed));
        assertEquals("已认证", ((TextView) main.findViewById(R.id.verify_status)).getText().toString());
    }
}
