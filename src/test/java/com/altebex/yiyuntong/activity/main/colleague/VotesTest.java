/*
 * Tests the votes page of the colleague tab: starting a vote with VoteIssueActivity, voting on a
 * seeded vote and viewing its voters, deleting it, and stopping the refresh indicator when a
 * delete fails. setUp signs in and selects the colleague tab, and votesPage then selects the votes
 * button and returns its list. Seeded votes are JSON objects added straight to the votes table.
 * The voting test keeps a reference to its options array and reads voters from it, so it expects
 * the backend to record votes in those same objects. Each later screen is built from the intent
 * the previous tap recorded.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import backend.Backend;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.vote.VoteDetailActivity;
import com.altebex.yiyuntong.activity.main.colleague.vote.VoteIssueActivity;
import com.altebex.yiyuntong.activity.main.colleague.vote.VoterStatisticsActivity;
import com.altebex.yiyuntong.model.Vote;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VotesTest {

    private Activity main;

    /**
     * The colleague tab is selected here so fab_vote and rb_votes can be reached in every test.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        main = AppTestSupport.signIn("13800000001", "123456");
        ((RadioButton) main.findViewById(R.id.colleague_tab)).setChecked(true);
        AppTestSupport.run(1000);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    /**
     * Can be called again to reload the list after a change.
     */
    private RecyclerView votesPage() {
        ((RadioButton) main.findViewById(R.id.rb_votes)).setChecked(true);
        AppTestSupport.run(1500);
        return main.findViewById(R.id.rv_vote);
    }

    /** A vote started from the colleague tab's menu is stored and listed on the votes page. */
    @Test
    public void startedVoteIsListed() throws Exception {
        main.findViewById(R.id.fab_vote).performClick();
        VoteIssueActivity issue = Robolectric.buildActivity(VoteIssueActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) issue.findViewById(R.id.et_subject)).setText("团建去哪里");
        // The issue form starts with at least two option rows, filled through their et_option
        // fields.
        RecyclerView options = issue.findViewById(R.id.rv_vote);
        ((EditText) MomentsTest.item(options, 0).findViewById(R.id.et_option)).setText("爬山");
        ((EditText) MomentsTest.item(options, 1).findViewById(R.id.et_option)).setText("露营");
        issue.findViewById(R.id.top_submit_btn).performClick();
        // A first submit without an end time is refused with a toast.
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // The end time is set by calling the date-time callback directly with a far-future date
        // string instead of going through a picker.
        issue.onDateTimeChanged(issue.findViewById(R.id.v_deadline_selection), "2099-01-10 18:00:00", null);
        issue.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        JsonObject stored = AppTestSupport.backend.store.table("votes").get(0).getAsJsonObject();
        assertEquals("团建去哪里", stored.get("title").getAsString());
        JsonArray storedOptions = stored.getAsJsonArray("options");
        assertEquals("爬山", storedOptions.get(0).getAsJsonObject().get("optionname").getAsString());
        assertEquals("露营", storedOptions.get(1).getAsJsonObject().get("optionname").getAsString());
        // A successful submit finishes the issue screen.
        assertTrue(issue.isFinishing());

        RecyclerView list = votesPage();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("团建去哪里", ((Vote) adapter.getData().get(0)).getTitle());
    }

    /** The user votes, sees who voted for an option, then deletes the vote. */
    @Test
    public void voteSeeVotersThenDelete() throws Exception {
        JsonObject vote = new JsonObject();
        vote.addProperty("title", "午餐订哪家");
        vote.addProperty("votetype", "0");
        vote.addProperty("votestatetype", "0");
        vote.addProperty("createuser", "U1001");
        vote.addProperty("creator", "张伟");
        // endtime is 86400000 ms, one day, after the creation time.
        long now = System.currentTimeMillis();
        vote.addProperty("createtime", now);
        vote.addProperty("starttime", now);
        vote.addProperty("updatetime", now);
        vote.addProperty("endtime", now + 86400000L);
        vote.addProperty("filename", "");
        vote.addProperty("voteid", 501);
        JsonArray options = new JsonArray();
        for (String name : new String[]{"面馆", "轻食"}) {
            JsonObject option = new JsonObject();
            // Option ids come from the array size before each add: 601 for the first option, 602
            // for the second.
            option.addProperty("optionid", options.size() + 601);
            option.addProperty("optionname", name);
            option.add("voters", new JsonArray());
            options.add(option);
        }
        vote.add("options", options);
        // Added straight to the table list instead of through insert, so the voteid 501 given here
        // is kept as set.
        AppTestSupport.backend.store.table("votes").add(vote);

        RecyclerView list = votesPage();
        MomentsTest.item(list, 0).findViewById(R.id.tv_vote).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, next).setup().get();
        AppTestSupport.run(1000);
        RecyclerView choices = detail.findViewById(R.id.rv_vote_detail);
        // Selects the second choice and then taps the vote button.
        AppTestSupport.tap(AppTestSupport.row(choices, 1));
        detail.findViewById(R.id.v_vote).performClick();
        AppTestSupport.run(1500);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        // Voters are read from the same options array added to the store, so this holds only if
        // the backend writes the vote into that object.
        JsonArray voters = options.get(1).getAsJsonObject().getAsJsonArray("voters");
        assertEquals(1, voters.size());
        assertEquals("U1001", voters.get(0).getAsJsonObject().get("userid").getAsString());
        assertEquals(0, options.get(0).getAsJsonObject().getAsJsonArray("voters").size());

        // The list is reloaded and the vote reopened; after voting, tapping an option row starts
        // VoterStatisticsActivity.
        list = votesPage();
        MomentsTest.item(list, 0).findViewById(R.id.tv_vote).performClick();
        VoteDetailActivity again = Robolectric.buildActivity(VoteDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.run(1000);
        AppTestSupport.tap(AppTestSupport.row(again.findViewById(R.id.rv_vote_detail), 1));
        Intent statistics = shadowOf(again).getNextStartedActivity();
        assertEquals(VoterStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        VoterStatisticsActivity voterList = Robolectric.buildActivity(VoterStatisticsActivity.class, statistics).setup().get();
        RecyclerView rows = voterList.findViewById(R.id.rv_voters);
        assertEquals(1, ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size());

        // Deletes from the reloaded list row; dlg_ok in the latest dialog confirms it.
        MomentsTest.item(list, 0).findViewById(R.id.v_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        AppTestSupport.run(1500);
        assertEquals(0, AppTestSupport.backend.store.table("votes").size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /** A delete the server fails does not leave the list refreshing. */
    @Test
    public void failedDeleteStopsTheRefresh() throws Exception {
        JsonObject vote = new JsonObject();
        vote.addProperty("title", "午餐订哪家");
        vote.addProperty("votetype", "0");
        vote.addProperty("votestatetype", "0");
        vote.addProperty("createuser", "U1001");
        vote.addProperty("creator", "张伟");
        long now = System.currentTimeMillis();
        vote.addProperty("createtime", now);
        vote.addProperty("starttime", now);
        vote.addProperty("updatetime", now);
        vote.addProperty("endtime", now + 86400000L);
        vote.addProperty("filename", "");
        vote.addProperty("voteid", 501);
        vote.add("options", new JsonArray());
        AppTestSupport.backend.store.table("votes").add(vote);
        // Any delete request now answers with status -1, so the vote must remain in the store.
        AppTestSupport.backend.route("/phone/oaTopicAction/delVote", r -> Backend.status(-1, "服务器异常"));

        RecyclerView list = votesPage();
        MomentsTest.item(list, 0).findViewById(R.id.v_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        SwipeRefreshLayout refresh = main.findViewById(R.id.srl_vote);
        // The refresh indicator must stop on the failure; until gives up and the assert fails if
        // it keeps spinning.
        assertTrue(AppTestSupport.until(() -> !refresh.isRefreshing()));
        assertEquals(1, AppTestSupport.backend.store.table("votes").size());
    }
}
