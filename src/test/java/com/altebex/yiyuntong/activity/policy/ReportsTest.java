/*
 * Exercises the report tab and the related report screens against the test backend. Each test
 * starts from a fresh sign-in, on a tall 480 by 1600 dp screen with native graphics so that lists
 * and the QR bitmap render. The tests cover the catalogue with adding and removing a favourite,
 * the search screen, and the share screen's QR code, which is decoded with ZXing and parsed as
 * JSON. Others cover reports shared by a colleague, a tap on the search area while the shared
 * list's response is held back, the decision list, and a report page loaded with the user's
 * report-server credentials. row lays a RecyclerView out by hand when the wanted holder is
 * missing, and indexOf finds a group by its report name.
 */
package com.altebex.yiyuntong.activity.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.apply.decision.DecisionActivity;
import com.altebex.yiyuntong.model.ChartGroup;
import com.altebex.yiyuntong.model.PolicyModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w480dp-h1600dp")
public class ReportsTest {

    /**
     * The main activity from the sign-in in setUp, used by the tab tests.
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

    private static View row(RecyclerView list, int position) {
        // Uses the bound holder when the list has already laid the row out.
        if (list.findViewHolderForAdapterPosition(position) != null) {
            return list.findViewHolderForAdapterPosition(position).itemView;
        }
        // Otherwise measures exactly 480 by 4000 px and lays out, so rows within that area get
        // holders; a position outside it still has none and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns the first group whose report name matches, or the last one when afterFirst is true,
     * and -1 when none does; groups whose t is null are skipped.
     */
    private static int indexOf(List<?> groups, String name, boolean afterFirst) {
        int found = -1;
        for (int i = 0; i < groups.size(); i++) {
            ChartGroup g = (ChartGroup) groups.get(i);
            if (g.t != null && name.equals(g.t.getMentname())) {
                found = i;
                if (!afterFirst) {
                    return i;
                }
            }
        }
        return found;
    }

    /** The report tab lists the catalogue; a report is added to and removed from favourites, and opens. */
    @Test
    public void catalogueFavouritesAndOpen() throws Exception {
        ((RadioButton) main.findViewById(R.id.policy_tab)).setChecked(true);
        AppTestSupport.run(1500);
        RecyclerView list = main.findViewById(R.id.right_recycler);
        List<?> groups = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // Before any favourite exists, the first header is a catalogue section.
        assertEquals("销售分析", ((ChartGroup) groups.get(0)).header);

        row(list, indexOf(groups, "月度销售报表", false)).findViewById(R.id.add_usual_btn).performClick();
        AppTestSupport.run(1000);
        // The backend's favourites table now holds this report's id in its first row.
        assertEquals("R101", AppTestSupport.backend.store.table("reportFavourites").get(0).getAsJsonObject().get("mentid").getAsString());
        // A favourites section is now first; the check relies on the adapter updating the same
        // list object read above.
        assertEquals("常用", ((ChartGroup) groups.get(0)).header);
        // Position 1 is the favourite just added, right after the new header, so its button offers
        // removal.
        TextView remove = row(list, 1).findViewById(R.id.add_usual_btn);
        assertEquals("移除常用", remove.getText().toString());
        remove.performClick();
        AppTestSupport.run(1000);
        assertEquals(0, AppTestSupport.backend.store.table("reportFavourites").size());
        // With the favourite gone, the section disappears and the catalogue header is first again.
        assertEquals("销售分析", ((ChartGroup) groups.get(0)).header);

        row(list, indexOf(groups, "费用汇总", false)).findViewById(R.id.content_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AppWebActivity.class.getName(), open.getComponent().getClassName());
        // The url extra is the report's relative path.
        assertEquals("/report/cost.html", open.getStringExtra("url"));
    }

    /** The report tab's search box opens the report search, which finds a report by its name. */
    @Test
    public void searchBoxFindsAReport() throws Exception {
        ((RadioButton) main.findViewById(R.id.policy_tab)).setChecked(true);
        AppTestSupport.run(1500);
        main.findViewById(R.id.search_layout).performClick();
        PolicySearchActivity search = AppTestSupport.open(PolicySearchActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_view)).setText("费用");
        // Clicking cancel_search runs the query with the typed text, and the results are read
        // after the wait.
        search.findViewById(R.id.cancel_search).performClick();
        AppTestSupport.run(1000);
        List<?> found = ((BaseQuickAdapter<?, ?>) ((RecyclerView) search.findViewById(R.id.search_recycler)).getAdapter()).getData();
        assertEquals("费用汇总", ((PolicyModel) found.get(0)).getMentname());
    }

    /** The share screen shows a QR code that names the report and the sharing user. */
    @Test
    public void shareScreenShowsTheReportsCode() throws Exception {
        PolicyModel report = new PolicyModel();
        report.setMentid("R102");
        report.setMentname("客户销售排行");
        // The report is passed as an extra keyed by PolicyModel's simple class name.
        Intent intent = new Intent(main, PolicyShareActivity.class).putExtra(PolicyModel.class.getSimpleName(), report);
        PolicyShareActivity share = AppTestSupport.open(PolicyShareActivity.class, intent);
        AppTestSupport.run(1000);
        assertEquals("客户销售排行", ((TextView) share.findViewById(R.id.tv_ment)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share_qr)).getDrawable()).getBitmap();
        // The bitmap's pixels are copied into an ARGB array for ZXing's RGBLuminanceSource.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        JSONObject code = new JSONObject(text);
        assertEquals(2, code.getInt("codeType"));
        assertEquals("R102", code.getString("mentid"));
        // The code must carry the signed-in user's openid.
        assertEquals(com.altebex.yiyuntong.session.UserSession.getInstance().getAuthorizationData().getOpenid(), code.getString("openid"));
    }

    /** A report a colleague shared with the user is listed and opens. */
    @Test
    public void reportsSharedWithMeAreListed() throws Exception {
        JsonObject share = new JsonObject();
        share.addProperty("fromuserid", "U1002");
        // The sharer's company id is copied from the stored company object.
        share.add("fromdbcid", AppTestSupport.backend.store.object("company").get("dbcid"));
        share.addProperty("mentid", "R201");
        // insert assigns the fromshareid key, which is read back below to link the received row.
        AppTestSupport.backend.store.insert("reportShares", "fromshareid", share);
        JsonObject received = new JsonObject();
        received.addProperty("touserid", "U1001");
        received.addProperty("fromshareid", share.get("fromshareid").getAsString());
        // The received row is appended to the table directly and addressed to the signed-in user.
        AppTestSupport.backend.store.table("reportsReceived").add(received);

        PolicyShareListActivity shared = AppTestSupport.open(PolicyShareListActivity.class);
        AppTestSupport.run(1500);
        RecyclerView list = shared.findViewById(R.id.rv_share);
        List<?> groups = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        int at = indexOf(groups, "费用汇总", false);
        assertTrue(at >= 0);
        row(list, at).performClick();
        Intent open = shadowOf(shared).getNextStartedActivity();
        assertEquals("/report/cost.html", open.getStringExtra("url"));
    }

    /** The search area tapped while the shared reports are still loading does nothing; once listed, it opens the search. */
    @Test
    public void searchAreaTappedWhileSharedReportsLoad() throws Exception {
        String path = "/nphone/getShareTableNew";
        // The original handler is kept so the wrapping route can pass the request on to it.
        backend.Backend.Handler shares = AppTestSupport.backend.handler(path);
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        // The replacement route blocks for up to 30 s until the latch opens, which holds back the
        // shared-list response.
        AppTestSupport.backend.route(path, r -> {
            held.await(30, java.util.concurrent.TimeUnit.SECONDS);
            return shares.handle(r);
        });
        PolicyShareListActivity shared = AppTestSupport.open(PolicyShareListActivity.class);
        // While the response is held back, the tap must start no screen.
        AppTestSupport.tap(shared.findViewById(R.id.search_layout));
        assertEquals(null, shadowOf(shared).getNextStartedActivity());
        held.countDown();
        // The adapter being set marks the end of the load.
        assertTrue(AppTestSupport.until(() -> ((RecyclerView) shared.findViewById(R.id.rv_share)).getAdapter() != null));
        AppTestSupport.tap(shared.findViewById(R.id.search_layout));
        assertEquals(PolicyShareSearchActivity.class.getName(), shadowOf(shared).getNextStartedActivity().getComponent().getClassName());
    }

    /** The decision list shows the user's reports and opens one. */
    @Test
    public void decisionListOpensAReport() throws Exception {
        DecisionActivity decisions = AppTestSupport.open(DecisionActivity.class);
        AppTestSupport.run(1500);
        ListView list = decisions.findViewById(R.id.list_dec);
        // Three reports are expected.
        assertEquals(3, list.getAdapter().getCount());
        // The row view is built from the adapter directly rather than from a laid-out list.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("客户销售排行", ((TextView) second.findViewById(R.id.decname)).getText().toString());
        // Clicks with position 1 and id 1, passing the built row as the view.
        list.performItemClick(second, 1, 1);
        Intent open = shadowOf(decisions).getNextStartedActivity();
        assertEquals("/report/sales-customer.html", open.getStringExtra("url"));
    }

    /** A report page signs in to the report server with the user's account there. */
    @Test
    public void reportPageOpensSignedInToTheReportServer() throws Exception {
        ((RadioButton) main.findViewById(R.id.policy_tab)).setChecked(true);
        AppTestSupport.run(1500);
        RecyclerView list = main.findViewById(R.id.right_recycler);
        List<?> groups = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        row(list, indexOf(groups, "费用汇总", false)).findViewById(R.id.content_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The started intent is turned into a running page to see what it loads.
        Activity page = Robolectric.buildActivity(AppWebActivity.class, open).setup().get();
        AppTestSupport.run(1000);
        assertEquals(AppWebActivity.class, page.getClass());
        assertEquals("费用汇总", ((TextView) page.findViewById(R.id.page_title)).getText().toString());
        String url = shadowOf(com.altebex.yiyuntong.activity.login.AccountTest.findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // After the report path, the URL must carry the signed-in user's phone number and password
        // and the backend's ReportServer address, each joined with &.
        assertTrue(url, url.contains("/report/cost.html&username=13800000001&password=123456&fineserver=" + AppTestSupport.backend.url() + "/ReportServer"));
    }
}
