/*
 * Opens the company notice list with type 0 and expects two notices, the first of them unread. The
 * mark-all-read button must mark every stored notice as read by the signed-in user and update the
 * adapter. The test then opens the second notice's detail page and checks that its web view loaded
 * the document's URL. It fires the page's download listener with a file link on the test backend
 * and expects a success toast that carries the saved path. The saved file's name and content are
 * read back, and findWeb walks the view tree to reach the page's WebView.
 */
package com.altebex.yiyuntong.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.NoticeListData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class NoticeTest extends SignedInTest {

    @Test
    public void companyNoticesMarkAllReadThenOpenOneWithItsAttachment() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeListActivity.class).putExtra("type", 0);
        NoticeListActivity list = AppTestSupport.open(NoticeListActivity.class, open);
        AppTestSupport.run(1500);
        RecyclerView rows = list.findViewById(R.id.notice_list);
        List<?> data = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        assertEquals(2, data.size());
        assertEquals("年终总结会议通知", ((NoticeListData) data.get(0)).getTitle());
        // getIsread is 0 for an unread notice; after marking, the check below expects 1.
        assertEquals(0, ((NoticeListData) data.get(0)).getIsread());

        list.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertEquals("成功将全部通知置为已读", ShadowToast.getTextOfLatestToast());
        // readers is a string, so contains checks that the user id appears in it for every stored
        // notice.
        for (JsonObject n : AppTestSupport.backend.store.where("notices", n -> true)) {
            assertTrue(n.get("readers").getAsString().contains("U1001"));
        }
        // The adapter's data is fetched again after the refresh rather than reusing the earlier
        // reference.
        data = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        assertEquals(1, ((NoticeListData) data.get(1)).getIsread());

        // The holiday notice has a file: the page's link downloads it and it is opened.
        rows.measure(0, 0);
        // Together with the measure call, this lays out the list by hand, since without a layout
        // findViewHolderForAdapterPosition returns null.
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("3001", detail.getStringExtra("docId"));
        NoticeDetailActivity page = AppTestSupport.open(NoticeDetailActivity.class, detail);
        AppTestSupport.run(1500);
        WebView web = findWeb(page.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("docid=3001"));
        String link = AppTestSupport.backend.url() + "/phone/PtrendsAction/noticeFile?fileid=F3001";
        // The link carries only a file id, and user agent and content disposition are empty, so
        // the saved file's name cannot come from these arguments.
        shadowOf(web).getDownloadListener().onDownloadStart(link, "", "", "application/octet-stream", 0);
        AppTestSupport.run(3000);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("文件下载成功："));
        // The toast text after the prefix is the saved file's path.
        File file = new File(toast.substring("文件下载成功：".length()));
        assertEquals("值班表.xlsx", file.getName());
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("张伟"));
    }

    /**
     * Returns the first WebView in depth-first order, or null when the tree holds none.
     */
    static WebView findWeb(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
