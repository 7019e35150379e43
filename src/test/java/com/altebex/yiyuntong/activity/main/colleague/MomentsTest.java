/*
 * Tests of the colleague moments feature. They cover posting plain text, posting with a topic and
 * photos, and a topic taken back with the delete key. They also cover opening a moment from the
 * feed to like and comment on it, the likes tab, and the popularity ranking with likes, without
 * likes, and when its request fails. Two image widgets are checked as well. Each test starts the
 * backend and signs in, keeping the main activity so the feed can be opened through its colleague
 * tab. Moments are seeded straight into the backend's moments table, and the same JsonObject is
 * read back later to see the likes and replies the app sent. item lays a RecyclerView out at a
 * fixed size so view holders exist before a row is clicked.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.detail.ColleaguesDetailActivity;
import com.altebex.yiyuntong.activity.main.colleague.issue.AddColleaguesActivity;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicSelectionActivity;
import com.altebex.yiyuntong.model.Colleague;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * The main screen returned by signIn. The feed lives in its colleague tab, and screens started
     * from the feed are read from its shadow.
     */
    private Activity main;

    /**
     * Each test gets a freshly started backend and a signed-in main screen; tearDown stops the
     * backend again.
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

    /** A moment another colleague has posted (as the stand-in keeps it). */
    static JsonObject colleaguePosted(String userId, String text) {
        // Fills every field of a moment and gives it empty arrays for codes, images, topics, likes
        // (plist) and replies (rlist). The moment is added directly to the moments table and
        // returned, so callers can add likes or read back what the app wrote.
        JsonObject m = new JsonObject();
        m.addProperty("createuser", userId);
        m.addProperty("contents", text);
        m.addProperty("address", "");
        m.addProperty("createdate", "2026-12-15 09:00:00");
        m.addProperty("type", "1");
        m.add("codelist", new JsonArray());
        m.add("image", new JsonArray());
        m.add("topicids", new JsonArray());
        m.add("plist", new JsonArray());
        m.add("rlist", new JsonArray());
        // nextId returns a string while docid is stored as a number, so the id must parse as an
        // int or this line throws.
        m.addProperty("docid", Integer.parseInt(AppTestSupport.backend.store.nextId()));
        AppTestSupport.backend.store.table("moments").add(m);
        return m;
    }

    static View item(RecyclerView list, int position) {
        // Without an explicit measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition returns null. The 4000-pixel height lets several rows
        // be laid out at once. A position that does not fit still yields null, and the caller then
        // gets a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView openFeed() {
        ((RadioButton) main.findViewById(R.id.colleague_tab)).setChecked(true);
        AppTestSupport.run(2000);
        return main.findViewById(R.id.rv_colleague);
    }

    /** A moment posted from the colleague screen is stored and shown in the Main tab-4 feed. */
    @Test
    public void postedMomentShowsInTheFeed() throws Exception {
        AddColleaguesActivity post = AppTestSupport.open(AddColleaguesActivity.class);
        ((EditText) post.findViewById(R.id.editText)).setText("  周五下午茶在三楼  ");
        post.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        JsonObject stored = AppTestSupport.backend.store.table("moments").get(0).getAsJsonObject();
        assertEquals("周五下午茶在三楼", stored.get("contents").getAsString());
        assertEquals("U1001", stored.get("createuser").getAsString());
        assertTrue(post.isFinishing());

        // The feed lists exactly the moment just posted, with its trimmed text.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) openFeed().getAdapter();
        assertEquals(1, adapter.getData().size());
        assertEquals("周五下午茶在三楼", ((Colleague) adapter.getData().get(0)).getContents());
    }

    /** From the feed the user opens a colleague's moment, likes it and comments on it. */
    @Test
    public void detailTakesALikeAndAComment() throws Exception {
        JsonObject moment = colleaguePosted("U1002", "新产品发布会顺利结束");
        RecyclerView feed = openFeed();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        // The adapter's header rows come before the moments, so the first moment sits at position
        // getHeaderLayoutCount.
        item(feed, adapter.getHeaderLayoutCount()).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ColleaguesDetailActivity.class.getName(), next.getComponent().getClassName());
        ColleaguesDetailActivity detail = Robolectric.buildActivity(ColleaguesDetailActivity.class, next).setup().get();
        AppTestSupport.run(1500);
        android.view.ViewGroup content = detail.findViewById(R.id.fl_content);
        // The moment's text is the last child of the content frame.
        assertEquals("新产品发布会顺利结束", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());

        detail.findViewById(R.id.ll_love).performClick();
        AppTestSupport.run(1000);
        // Liking writes into the seeded moment's plist, so the same JsonObject now holds the
        // signed-in user's like.
        assertEquals("U1001", moment.getAsJsonArray("plist").get(0).getAsJsonObject().get("createuser").getAsString());
        // The like counter shows 1 after the single like.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_love_num)).getText().toString());

        detail.findViewById(R.id.ll_msg).performClick();
        // The comment button opens a popup that holds the reply field and the send button.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_reply)).setText("恭喜团队");
        popup.getContentView().findViewById(R.id.btn_send).performClick();
        AppTestSupport.run(1000);
        // The reply is added to the seeded moment's rlist with the text and the signed-in user as
        // createuser.
        JsonObject reply = moment.getAsJsonArray("rlist").get(0).getAsJsonObject();
        assertEquals("恭喜团队", reply.get("contents").getAsString());
        assertEquals("U1001", reply.get("createuser").getAsString());
        // After sending, the detail's comment list holds exactly the one reply.
        android.widget.ListView comments = detail.findViewById(R.id.listview);
        assertEquals(1, comments.getAdapter().getCount());
    }

    /** A like from someone no longer among the contacts still shows in the detail's likes tab. */
    @Test
    public void detailListsALikeFromAFormerColleague() throws Exception {
        // U1099 is the only liker of this moment; the test passes once the likes grid shows one
        // cell.
        liked(colleaguePosted("U1002", "年会节目单"), "U1099");
        RecyclerView feed = openFeed();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        item(feed, adapter.getHeaderLayoutCount()).performClick();
        ColleaguesDetailActivity detail = Robolectric.buildActivity(ColleaguesDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        AppTestSupport.run(1500);
        // Switches the detail to its likes tab, whose grid is filled afterwards, so the next check
        // waits with until.
        detail.findViewById(R.id.ll_praise).performClick();
        GridView likes = detail.findViewById(R.id.gv_praise);
        assertTrue(AppTestSupport.until(() -> likes.getChildCount() == 1));
    }

    private static void liked(JsonObject moment, String... users) {
        // Every like carries the current time in yyyy-MM-dd HH:mm:ss format. Each user given
        // appends one praise object to the moment's plist.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
        for (String user : users) {
            JsonObject praise = new JsonObject();
            praise.addProperty("createuser", user);
            praise.addProperty("createdate", now);
            moment.getAsJsonArray("plist").add(praise);
        }
    }

    /** The feed header opens the popularity ranking, computed from the likes colleagues' moments got. */
    @Test
    public void popularityRankingFromTheFeed() throws Exception {
        // U1002's moment gets two likes and U1003's gets one, so the ranking must list U1002's
        // name first and U1003's second.
        liked(colleaguePosted("U1002", "季度销售冠军"), "U1001", "U1003");
        liked(colleaguePosted("U1003", "新同事入职"), "U1001");
        RecyclerView feed = openFeed();
        // Position 0 is the feed's header, which holds the popularity ranking entry.
        item(feed, 0).findViewById(R.id.popular_rank_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity rank = Robolectric.buildActivity(
                com.altebex.yiyuntong.activity.main.colleague.popular.PopularRankActivity.class, next).setup().get();
        AppTestSupport.run(1500);
        android.widget.ListView list = rank.findViewById(R.id.popular_rank_listview);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        // texts gathers every label in a row, so contains finds the name wherever the row shows
        // it.
        assertTrue(com.altebex.yiyuntong.activity.main.actives.ActivesTest.texts(first).contains("李娜"));
        assertTrue(com.altebex.yiyuntong.activity.main.actives.ActivesTest.texts(second).contains("王强"));
    }

    /** A moment posted from the feed's button, with a topic (typing "#" picks one) and two photos from the gallery. */
    @Test
    public void postWithATopicAndTwoPhotos() throws Exception {
        openFeed();
        main.findViewById(R.id.fab_moment).performClick();
        // The floating button started the post screen, which is built here from the captured
        // intent.
        AddColleaguesActivity post = Robolectric.buildActivity(AddColleaguesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText text = post.findViewById(R.id.editText);
        // Typing "#" alone makes the post screen start the topic picker at once.
        text.setText("#");
        Intent pick = shadowOf(post).getNextStartedActivity();
        TopicSelectionActivity topics = Robolectric.buildActivity(TopicSelectionActivity.class, pick).setup().get();
        AppTestSupport.run(1500);
        item(topics.findViewById(R.id.rv_topic), 0).performClick();
        // The picker's result carries the first topic, whose stored id is T1.
        shadowOf(post).receiveResult(pick, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        // This text follows the topic. The stored contents hold only this text, so the topic is
        // kept apart, in topicids.
        text.append("节目单定了");

        for (String name : new String[]{"stage.png", "hall.png"}) {
            GridView photos = post.findViewById(R.id.gv_addphoto);
            // The last cell of the photo grid is the add button; before any photo it is the only
            // cell.
            photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos).findViewById(R.id.rl_add).performClick();
            ListView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
            sources.performItemClick(null, 2, 2); // under the title: 拍照, 相册
            Intent gallery = shadowOf(post).getNextStartedActivity();
            // A real 40 by 30 PNG is written to the cache so the app has an actual file to read
            // for the picked URI.
            File photo = new File(post.getCacheDir(), name);
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The gallery hands back the file's URI as result data. The short wait lets the
            // picture be added before the next pass.
            shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            AppTestSupport.run(500);
        }

        post.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        JsonObject stored = AppTestSupport.backend.store.table("moments").get(0).getAsJsonObject();
        assertEquals("节目单定了", stored.get("contents").getAsString());
        assertEquals("[\"T1\"]", stored.getAsJsonArray("topicids").toString());
        // Both photos are uploaded, and each stored image path must contain /files/.
        assertEquals(2, stored.getAsJsonArray("image").size());
        for (com.google.gson.JsonElement image : stored.getAsJsonArray("image")) {
            assertTrue(image.getAsString(), image.getAsString().contains("/files/"));
        }
        assertTrue(post.isFinishing());
    }

    /** A picked topic taken back with the delete key leaves the text; the moment goes out only when the user posts it. */
    @Test
    public void topicTakenBackWithDeleteKeyDoesNotPost() throws Exception {
        AddColleaguesActivity post = AppTestSupport.open(AddColleaguesActivity.class);
        GridView photos = post.findViewById(R.id.gv_addphoto);
        // One photo is added first, so the grid grows from 1 cell to 2: the photo plus the add
        // cell.
        photos.getAdapter().getView(photos.getAdapter().getCount() - 1, null, photos).findViewById(R.id.rl_add).performClick();
        ListView sources = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_list);
        sources.performItemClick(null, 2, 2);
        Intent gallery = shadowOf(post).getNextStartedActivity();
        File photo = new File(post.getCacheDir(), "stage.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(AppTestSupport.until(() -> photos.getAdapter().getCount() == 2));

        EditText text = post.findViewById(R.id.editText);
        text.setText("#");
        Intent pick = shadowOf(post).getNextStartedActivity();
        TopicSelectionActivity topics = Robolectric.buildActivity(TopicSelectionActivity.class, pick).setup().get();
        RecyclerView topicList = topics.findViewById(R.id.rv_topic);
        // The picker's topics load after the screen opens, so the first row is clicked only once
        // the list is non-empty.
        assertTrue(AppTestSupport.until(() -> topicList.getAdapter().getItemCount() > 0));
        item(topicList, 0).performClick();
        shadowOf(post).receiveResult(pick, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        // Places the cursor at the end, right after the inserted topic.
        text.setSelection(text.length());
        // A single delete key press removes the whole topic rather than its last character,
        // leaving the field empty.
        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", text.getText().toString());

        text.setText("舞台搭好了");
        post.findViewById(R.id.top_submit_btn).performClick();
        // The post goes out only on this submit, and the wait lasts until the backend has stored
        // it.
        assertTrue(AppTestSupport.until(() -> AppTestSupport.backend.store.table("moments").size() > 0));
        JsonObject stored = AppTestSupport.backend.store.table("moments").get(0).getAsJsonObject();
        assertEquals("舞台搭好了", stored.get("contents").getAsString());
        // Removing the topic text also dropped its id, so topicids is empty.
        assertEquals(0, stored.getAsJsonArray("topicids").size());
    }

    /** A moment's picture shown in the window loads with its placeholder colour. */
    @Test
    public void pictureLoadsWithItsPlaceholder() throws Exception {
        com.altebex.yiyuntong.widget.CustomImageView picture = new com.altebex.yiyuntong.widget.CustomImageView(main);
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).addView(picture);
        picture.setImageUrl(AppTestSupport.backend.url() + "/files/stage.png");
        // Right after setImageUrl, before any download completes, the view shows a ColorDrawable
        // placeholder.
        assertTrue(picture.getDrawable() instanceof android.graphics.drawable.ColorDrawable);
    }

    /** A moment's two pictures are laid out as two cells of the nine-grid. */
    @Test
    public void twoPicturesInTheNineGrid() throws Exception {
        com.altebex.yiyuntong.widget.NineGridLayout grid = new com.altebex.yiyuntong.widget.NineGridLayout(main, null);
        ((android.view.ViewGroup) main.findViewById(android.R.id.content)).addView(grid);
        grid.setImagesData(java.util.Arrays.asList(AppTestSupport.backend.url() + "/files/stage.png",
                AppTestSupport.backend.url() + "/files/hall.png"));
        // Two URLs give two child cells in the grid.
        assertEquals(2, grid.getChildCount());
    }

    /** Before anyone got a like, the popularity ranking shows its empty text, not a blank list. */
    @Test
    public void popularityRankingBeforeAnyLike() throws Exception {
        Activity rank = AppTestSupport.open(com.altebex.yiyuntong.activity.main.colleague.popular.PopularRankActivity.class);
        // The ranking screen shows a loading dialog. Once that dialog is no longer showing, the
        // request has finished, and only then is visibility checked.
        assertTrue(AppTestSupport.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(View.VISIBLE, rank.findViewById(R.id.popular_rank_textview).getVisibility());
        assertEquals(View.GONE, rank.findViewById(R.id.popular_rank_listview).getVisibility());
    }

    /** When the server cannot give the ranking, its loading dialog closes instead of blocking the screen. */
    @Test
    public void popularityRankingThatFailsToLoad() throws Exception {
        // Answers the ranking request for U1001 with status -1 and a message. The test passes only
        // if the loading dialog still closes.
        AppTestSupport.backend.route("/nphone/popularList/U1001", r -> Backend.status(-1, "系统繁忙"));
        AppTestSupport.open(com.altebex.yiyuntong.activity.main.colleague.popular.PopularRankActivity.class);
        assertTrue(AppTestSupport.until(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
    }
}
