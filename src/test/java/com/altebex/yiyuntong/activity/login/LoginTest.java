/*
 * Drives the password login screen under Robolectric against a backend that setUp starts and
 * tearDown stops around each test, so any route or row a test adds applies to that test only. Each
 * test signs in through AppTestSupport.signIn, which hands back the screen the sign-in ends on. It
 * then checks that screen's class, the user data held in the UserSession singleton and the latest
 * toast. Tests that need an answer the default backend does not give either replace the token
 * route or add a device row before signing in.
 */
package com.altebex.yiyuntong.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void phoneAndPasswordSignInOpensMain() throws Exception {
        // The first test account with its right password must reach MainActivity, and the session
        // must then hold that account's id and name.
        Activity screen = AppTestSupport.signIn("13800000001", "123456");
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals("U1001", UserSession.getInstance().getUserData().getUserid());
        assertEquals("张伟", UserSession.getInstance().getUserData().getUsername());
    }

    @Test
    public void wrongPasswordStaysWithAMessage() throws Exception {
        Activity screen = AppTestSupport.signIn("13800000001", "wrong");
        assertEquals(LoginActivity.class, screen.getClass());
        // A refused sign-in must leave the session singleton without user data.
        assertNull(UserSession.getInstance().getUserData());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // the typed password is hidden until the user asks to see it
        EditText password = screen.findViewById(R.id.edit_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The split button is the toggle; after one click the field must no longer mask its text.
        screen.findViewById(R.id.splitbutton).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** A refusal with a status the app has no text for shows the server's own message. */
    @Test
    public void refusalWithAnUnlistedStatusShowsTheServerMessage() throws Exception {
        // Every sign-in now gets status -30 back, a status with no text of its own in the app. The
        // toast must therefore show the message carried in the answer.
        AppTestSupport.backend.route("/phone/secret/access-token", r -> Backend.status(-30, "账号已停用"));
        Activity screen = AppTestSupport.signIn("13800000001", "123456");
        assertEquals(LoginActivity.class, screen.getClass());
        assertEquals("账号已停用", ShadowToast.getTextOfLatestToast());
    }

    /** An account bound to another device (-3) is sent on to unbind it, with the mobile typed. */
    @Test
    public void accountBoundToAnotherDeviceIsSentToUnbindIt() throws Exception {
        // A device row for user U1003 makes that account count as bound to another phone when the
        // mobile ending 0003 signs in.
        JsonObject other = new JsonObject();
        other.addProperty("userid", "U1003");
        other.addProperty("eqname", "其他手机");
        AppTestSupport.backend.store.table("devices").add(other);
        Activity screen = AppTestSupport.signIn("13800000003", "123456");
        assertEquals(UnbindDeviceActivity.class, screen.getClass());
        // The unbind screen is started with flag 2 for this path, and the mobile extra carries the
        // number typed at login.
        assertEquals(2, screen.getIntent().getIntExtra("flag", 0));
        assertEquals("13800000003", screen.getIntent().getStringExtra("mobile"));
    }

    /** A token answer with another code (status 1 passes it through) ends the sign-in with a message, the loading closed. */
    @Test
    public void tokenAnswerWithAnotherCodeStaysWithAMessage() throws Exception {
        AppTestSupport.backend.route("/phone/secret/access-token", r -> {
            // Backend.code builds an answer with code 10002. Status 1 is added so the status check
            // lets it through and the code check has to end the sign-in.
            JsonObject answer = Backend.code(10002, null);
            answer.addProperty("status", 1);
            return answer;
        });
        Activity screen = AppTestSupport.signIn("13800000001", "123456");
        assertEquals(LoginActivity.class, screen.getClass());
        // The loading dialog opened for the sign-in must be dismissed, not left showing over the
        // login screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }
}
