/*
 * Tests the extras the home screen leads to: the platform notice list, the recommend screen and
 * inviting colleagues. setUp starts the backend and signs in the first test account, keeping the
 * screen it ends on in main; tearDown stops the backend. Screens are built with Robolectric or
 * AppTestSupport.open, then given looper time with AppTestSupport.run before the data they load is
 * checked.
 */
package com.altebex.yiyuntong.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainExtrasTest {

    /**
     * The screen that the sign-in in setUp ended on; the notice test clicks its drawer entry.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        main = AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /**
     * A TextView ends the walk, and each text is followed by a bar. A text searched for that has
     * no bar in it therefore cannot match across two views.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The drawer's notices entry lists the platform notices; one opens in the web screen. */
    @Test
    public void platformNoticesListAndOpen() throws Exception {
        main.findViewById(R.id.notice_layout).performClick();
        // Robolectric only records the started intent, so the notice screen is built from it by
        // hand.
        SysNotifyActivity notices = Robolectric.buildActivity(SysNotifyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.run(1000);
        ListView list = notices.findViewById(R.id.lv_content);
        // The backend's notice data gives two rows.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(texts(first).contains("平台升级通知"));
        // Tapping the first row must open AppWebActivity with that notice's annoid, 1.
        list.performItemClick(first, 0, 0);
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1L, open.getLongExtra("annoid", 0));
    }

    private static void installWeChat() {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        // Installing a package named com.tencent.mm makes WeChat count as present for the share
        // paths.
        weChat.packageName = "com.tencent.mm";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The recommend screen shows the user's promotion figures and shares the app. */
    @Test
    public void recommendTheApp() throws Exception {
        installWeChat();
        SparedAppActivity spared = AppTestSupport.open(SparedAppActivity.class);
        AppTestSupport.run(1000);
        // Once the data has loaded, the screen shows the promotion count, and the user's name with
        // the middle of the mobile masked.
        assertEquals("推荐企业：10", ((TextView) spared.findViewById(R.id.promotion_nums)).getText().toString());
        assertEquals("张伟(138****0001)", ((TextView) spared.findViewById(R.id.username)).getText().toString());
        spared.findViewById(R.id.btn_gopromotion).performClick();
        // The share choices are shown as an alert dialog's items; item 0 is picked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppTestSupport.run(500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** Inviting colleagues over WeChat records an invitation and shares its link. */
    @Test
    public void inviteColleagues() throws Exception {
        PublishPromotionActivity invite = AppTestSupport.open(PublishPromotionActivity.class);
        AppTestSupport.run(1000);
        invite.findViewById(R.id.share_weixin).performClick();
        AppTestSupport.run(1000);
        // Without WeChat installed, the share ends in the failure toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        installWeChat();
        invite.findViewById(R.id.share_weixin).performClick();
        AppTestSupport.run(1000);
        assertEquals(2, AppTestSupport.backend.store.table("invites").size());
        // The second row of the invites table is the one checked as the signed-in user's
        // invitation.
        JsonObject stored = AppTestSupport.backend.store.table("invites").get(1).getAsJsonObject();
        assertEquals("U1001", stored.get("userid").getAsString());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
