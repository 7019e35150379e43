/*
 * Drives the feedback web page, reached from the about screen while signed in. It calls the page's
 * JavaScript bridges by reflection, as a script would. It also feeds the chrome client's file
 * chooser a gallery pick and a camera shot. Helpers find the page's WebView shadow, write pictures
 * into the cache folder and read the chooser's source list from the latest popup. Each chooser
 * callback records its answers and throws on a second one, so a test counting exactly one answer
 * also proves the app answered only once.
 */
package com.altebex.yiyuntong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.login.AccountTest;
import com.altebex.yiyuntong.activity.main.setting.AboutAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The in-app web pages, the bridges their scripts call, and their file chooser. */
public class WebPagesTest extends SignedInTest {

    /**
     * Finds the WebView anywhere under the screen's decor view through AccountTest and returns its
     * Robolectric shadow. The shadow keeps the bridges, the chrome client and the last loaded URL
     * that the app set.
     */
    private static ShadowWebView web(Activity page) {
        return shadowOf(AccountTest.findWebView(page.getWindow().getDecorView()));
    }

    /** The page script's call: window.<name>.<method>(argument). */
    private static void callScript(Activity page, String name, String method, String argument) throws Exception {
        // This is the object the app registered under this name with addJavascriptInterface; null
        // means the script would find no such window property.
        Object bridge = web(page).getJavascriptInterface(name);
        assertNotNull(name, bridge);
        // Only a public method with one String parameter matches, like the single string a script
        // passes; any other signature throws NoSuchMethodException and fails the test.
        java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(bridge, argument);
        // Lets the app handle whatever the call started before the caller asserts on toasts or on
        // finishing.
        AppTestSupport.run(200);
    }

    /** A file chooser answer as the WebView takes it: once. */
    private static class Chosen implements ValueCallback<Uri[]> {
        /**
         * Receives every value passed to the callback; the check below throws before adding, so
         * the list never holds more than one answer.
         */
        final List<Uri[]> answers = new ArrayList<>();

        @Override
        public void onReceiveValue(Uri[] value) {
            if (!answers.isEmpty()) {
                throw new IllegalStateException("showFileChooser result was already called");
            }
            answers.add(value);
        }
    }

    /**
     * Taps the score button on the about screen and builds the screen it starts from the very
     * intent it sent. It then checks the title and that the URL points at the test backend's
     * feedback page.
     */
    private AppWebActivity feedbackPage() throws Exception {
        AboutAppActivity about = AppTestSupport.open(AboutAppActivity.class);
        about.findViewById(R.id.score_btn).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        AppWebActivity page = Robolectric.buildActivity(AppWebActivity.class, next).setup().get();
        AppTestSupport.run(300);
        assertEquals("意见反馈", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        String url = web(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppTestSupport.backend.url()) && url.endsWith("/phone/help-yyt/feedback.html"));
        return page;
    }

    @Test
    public void feedbackPageReportsItsOutcomeThroughTheToastBridge() throws Exception {
        AppWebActivity page = feedbackPage();
        // A failed upload shows the script's message and leaves the screen open. A successful one
        // also sets RESULT_OK and finishes the screen.
        callScript(page, "toast", "uploadFeedbackFailed", "提交失败，请重试");
        assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());
        callScript(page, "toast", "uploadFeedbackSuccess", "感谢您的反馈");
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    /**
     * Writes a 40x30 PNG under the given name in the app's cache folder and returns the file, for
     * use as a gallery pick or a camera shot.
     */
    private static File picture(Activity page, String name) throws Exception {
        File photo = new File(page.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /**
     * The chooser's sources are the item list inside the application's most recently shown popup
     * window.
     */
    private static ListView sources() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
    }

    @Test
    public void pageFileInputGetsAPhotoFromTheGalleryOrTheCamera() throws Exception {
        // the storage the app found when it started (its folders are fixed then, and earlier tests share them)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(com.altebex.yiyuntong.config.Constants.ROOT_DIR));
        AppWebActivity page = feedbackPage();
        WebView view = AccountTest.findWebView(page.getWindow().getDecorView());

        Chosen fromGallery = new Chosen();
        // Calls the app's chooser hook as a page file input would, with no FileChooserParams.
        web(page).getWebChromeClient().onShowFileChooser(view, fromGallery, null);
        // Index 1 is the second source, the gallery; the camera case below uses index 0.
        sources().performItemClick(null, 1, 1); // 拍照, 相册
        Intent gallery = shadowOf(page).getNextStartedActivity();
        // Answers the gallery request with a file URI, the way a picker returns the chosen image.
        shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(page, "g.png"))));
        AppTestSupport.run(500);
        assertEquals(1, fromGallery.answers.size());
        // Exactly one answer holding one URI means the pick reached the page once.
        assertEquals(1, fromGallery.answers.get(0).length);

        Chosen fromCamera = new Chosen();
        web(page).getWebChromeClient().onShowFileChooser(view, fromCamera, null);
        sources().performItemClick(null, 0, 0);
        Intent camera = shadowOf(page).getNextStartedActivity();
        // The request must be ACTION_IMAGE_CAPTURE, because the next step reads the target path
        // from its EXTRA_OUTPUT URI.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its picture where it is asked to
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Moving the picture to the requested path plays the camera's write; renameTo returns
        // false if the move fails, which fails the assertion.
        assertTrue(picture(page, "c.png").renameTo(shot));
        // The camera result carries no data, so the single URI checked below must come from the
        // path the app asked for.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        AppTestSupport.run(500);
        assertEquals(1, fromCamera.answers.size());
        assertEquals(1, fromCamera.answers.get(0).length);
    }
}
