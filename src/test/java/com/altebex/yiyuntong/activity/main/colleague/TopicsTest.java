/*
 * Exercises the colleague topics screens under Robolectric against a local test backend, with a
 * new backend and a new sign-in for every test. One test creates a topic through
 * TopicSettingActivity, filling its text rows by faking the result of the editor each row starts,
 * then checks the backend store, the toast and the topics list, including search. Others open a
 * topic's feed from the list, post into it and open its statistics; one also edits and deletes the
 * topic. Each later screen is built from the intent the previous screen recorded as started, and
 * AppTestSupport.run or until calls come before assertions on backend or UI state.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.issue.TopicSettingActivity;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicListActivity;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicStatisticsActivity;
import com.altebex.yiyuntong.model.Topic;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    /**
     * The signed-in main activity; topicsPage switches its tabs, and the feed tests take the
     * feed's start intent from it.
     */
    private Activity main;

    /**
     * The backend is started before signIn and stopped in tearDown, so each test starts and stops
     * its own backend.
     */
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
     * Stands in for the editor screen a setting row launches: it takes the next queued started
     * intent and answers it with RESULT_OK and the text under "remarkText". It must be called
     * right after the click that starts the editor, or it would pick up some other intent, or
     * null.
     */
    private static void answer(Activity screen, String remark) {
        Intent editor = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("remarkText", remark));
    }

    /**
     * Selects the colleague tab and then the topics button, pausing after each, and returns the
     * topics RecyclerView.
     */
    private RecyclerView topicsPage() {
        ((RadioButton) main.findViewById(R.id.colleague_tab)).setChecked(true);
        AppTestSupport.run(1000);
        ((RadioButton) main.findViewById(R.id.rb_topics)).setChecked(true);
        AppTestSupport.run(1500);
        return main.findViewById(R.id.rv_topic);
    }

    /**
     * Reads titles from the adapter's data list, which holds no header views, so visible rows and
     * headers do not affect the result.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object t : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((Topic) t).getTopic());
        }
        return names;
    }

    /** A topic the user starts is stored, listed on the topics page and found by search. */
    @Test
    public void newTopicIsListedAndFoundBySearch() throws Exception {
        // The first setting row's editor is answered with the title and the second with the
        // description; submit only comes after both.
        TopicSettingActivity setting = AppTestSupport.open(TopicSettingActivity.class);
        setting.findViewById(R.id.v_topic).performClick();
        answer(setting, "读书分享");
        setting.findViewById(R.id.v_description).performClick();
        answer(setting, "每月一本好书");
        setting.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        // The stored row is looked up by its title, and its userid must be U1001, the account
        // signed in as in setUp.
        JsonObject stored = AppTestSupport.backend.store.find("topics", "topic", "读书分享");
        assertEquals("每月一本好书", stored.get("description").getAsString());
        assertEquals("U1001", stored.get("userid").getAsString());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The list must hold both the new topic and the already present one.
        RecyclerView list = topicsPage();
        assertTrue(names(list).contains("读书分享"));
        assertTrue(names(list).contains("年会筹备"));
        // The search box is inside the row at position 0 of the list, not on the activity itself.
        EditText search = MomentsTest.item(list, 0).findViewById(R.id.et_search);
        search.setText("读书");
        AppTestSupport.run(1500);
        // After the query is typed, the adapter data holds exactly one title, so the search
        // changes the data list itself, not just which rows are shown.
        assertEquals(java.util.Collections.singletonList("读书分享"), names(list));
    }

    /** The user joins a topic with a post, sees the statistics, edits and deletes the topic. */
    @Test
    public void topicFeedStatisticsEditAndDelete() throws Exception {
        RecyclerView list = topicsPage();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Adapter positions count header rows but getData does not, so the position is header
        // count plus data index; with one header and the topic at data index 2, position 3 is
        // clicked.
        MomentsTest.item(list, adapter.getHeaderLayoutCount() + names(list).indexOf("年会筹备")).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        TopicListActivity feed = Robolectric.buildActivity(TopicListActivity.class, next).setup().get();
        AppTestSupport.run(1500);

        feed.findViewById(R.id.v_join_topic).performClick();
        // The join button opens a PopupWindow; the reply field and send button are found in its
        // content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_reply)).setText("我报名相声节目");
        popup.getContentView().findViewById(R.id.btn_send).performClick();
        AppTestSupport.run(1500);
        // The post is read as the first row of the moments table, and its topicids must start with
        // T1, the id the test expects for the tapped topic.
        JsonObject post = AppTestSupport.backend.store.table("moments").get(0).getAsJsonObject();
        assertTrue(post.get("contents").getAsString().contains("我报名相声节目"));
        assertEquals("T1", post.getAsJsonArray("topicids").get(0).getAsString());

        feed.findViewById(R.id.v_statistics).performClick();
        TopicStatisticsActivity statistics = Robolectric.buildActivity(TopicStatisticsActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        AppTestSupport.run(1500);
        RecyclerView rows = statistics.findViewById(R.id.rv_statistics);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());

        // The edit button is on the feed; the statistics intent has already been taken from the
        // feed's queue, so the next one is the settings screen.
        feed.findViewById(R.id.v_edit).performClick();
        TopicSettingActivity edit = Robolectric.buildActivity(TopicSettingActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.v_description).performClick();
        answer(edit, "节目报名和场地");
        edit.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1000);
        assertEquals("节目报名和场地", AppTestSupport.backend.store.find("topics", "id", "T1").get("description").getAsString());

        // Deletion uses a fresh TopicSettingActivity built from a copy of the edit screen's
        // intent, so it opens the same topic.
        TopicSettingActivity delete = Robolectric.buildActivity(TopicSettingActivity.class,
                new Intent(edit.getIntent())).setup().get();
        // Delete asks for confirmation; the positive button of the latest AlertDialog performs it.
        delete.findViewById(R.id.v_delete).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.run(1000);
        assertNull(AppTestSupport.backend.store.find("topics", "id", "T1"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** The statistics of a topic also list a colleague who has since left the company (no longer a contact). */
    @Test
    public void statisticsListAColleagueNoLongerInTheContacts() throws Exception {
        // Seeds a post by U1099 and adds T1 to the topicids of the object colleaguePosted returns,
        // so that change must reach the statistics the screen loads.
        MomentsTest.colleaguePosted("U1099", "我报名小品节目").getAsJsonArray("topicids").add("T1");
        RecyclerView list = topicsPage();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        MomentsTest.item(list, adapter.getHeaderLayoutCount() + names(list).indexOf("年会筹备")).performClick();
        TopicListActivity feed = Robolectric.buildActivity(TopicListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.run(1500);

        feed.findViewById(R.id.v_statistics).performClick();
        TopicStatisticsActivity statistics = Robolectric.buildActivity(TopicStatisticsActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView rows = statistics.findViewById(R.id.rv_statistics);
        // Polls with until instead of a fixed wait; the assert fails the test if the single row
        // never appears.
        assertTrue(AppTestSupport.until(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1));
        // The row's count reads "1" for that colleague's one post.
        assertEquals("1", ((TextView) AppTestSupport.row(rows, 0).findViewById(R.id.tv_count)).getText().toString());
    }
}
