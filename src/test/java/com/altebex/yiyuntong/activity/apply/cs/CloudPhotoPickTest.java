/*
 * Drives the topic-setting screen end to end against a local backend. The topic text is supplied
 * as the editor screen's result. The icon popup's third item opens the cloud-disk picker, and a
 * file found there by search is returned. Submitting then stores a topic whose picture must equal
 * the picked document's id. Before each test, setUp points the cos.local.dir property at a fresh
 * temporary folder, starts the backend and signs in; tearDown stops the backend afterwards.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.issue.TopicSettingActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudPhotoPickTest {

    @Rule
    public TemporaryFolder cos = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // The property is set before startBackend is called. It uses a folder that the rule
        // creates anew for each test and deletes when the test ends.
        System.setProperty("cos.local.dir", cos.getRoot().getAbsolutePath());
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /** A new topic's picture is picked from the cloud disk ("云盘") and sent with the topic. */
    @Test
    public void topicPictureFromTheCloudDisk() throws Exception {
        AppTestSupport.open(CsMainActivity.class);
        AppTestSupport.run(800);
        // The docId of this personal cloud-disk document is the value the stored topic's pic field
        // is compared with at the end.
        JsonObject doc = CloudDiskTest.personalDoc("封面.png");
        TopicSettingActivity setting = AppTestSupport.open(TopicSettingActivity.class);
        setting.findViewById(R.id.v_topic).performClick();
        Intent editor = shadowOf(setting).getNextStartedActivity();
        // Robolectric does not run the started editor, so its result is delivered by hand. The
        // remarkText extra becomes the topic text, which is later the key used to find the stored
        // topic.
        shadowOf(setting).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("remarkText", "摄影分享"));

        setting.findViewById(R.id.v_topic_icon).performClick();
        ListView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        // ListView positions count header views, so the header count is added first; with no
        // headers, position 2 is the third item.
        shadowOf(items).performItemClick(items.getHeaderViewsCount() + 2);
        AppTestSupport.run(1000);
        Intent open = shadowOf(setting).getNextStartedActivity();
        Activity picker = AppTestSupport.open(CsSelectionActivity.class, open);
        ((EditText) picker.findViewById(R.id.et_search)).setText("封面");
        RecyclerView files = picker.findViewById(R.id.rv_file_list);
        // Polls up to 30 times, calling run(100) each time, until the searched row shows up; if it
        // never appears, the click below fails with a NullPointerException.
        for (int i = 0; i < 30 && CloudDiskTest.row(files, "封面.png") == null; i++) {
            AppTestSupport.run(100);
        }
        CloudDiskTest.row(files, "封面.png").findViewById(R.id.iv_menu).performClick();
        AppTestSupport.run(300);
        picker.findViewById(R.id.tv_send).performClick();
        // The picker's result intent is passed back under the same intent that started the picker,
        // so the setting screen matches it to the icon request.
        shadowOf(setting).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        setting.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        JsonObject topic = AppTestSupport.backend.store.find("topics", "topic", "摄影分享");
        assertEquals(doc.get("docId").getAsString(), topic.get("pic").getAsString());
    }
}
