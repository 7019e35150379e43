/*
 * Checks the user-file chooser on a signed-in SignedInTest setup: its rows list the file names in
 * order, and tapping row 0 twice flips its select icon on and back off.
 */
package com.altebex.yiyuntong.activity.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

public class ChooseUserFileTest extends SignedInTest {

    @Test
    public void myFilesAreListedWithTheirNames() throws Exception {
        ChooseUserFileActivity screen = AppTestSupport.open(ChooseUserFileActivity.class);
        AppTestSupport.run(1500);
        List<String> shown = AppsTabTest.rows((ListView) screen.findViewById(R.id.user_file_listview));
        // startsWith lets a row carry more text after the file name; the two names must be in this
        // order.
        assertTrue(shown.toString(), shown.get(0).startsWith("季度报告.docx") && shown.get(1).startsWith("现场照片.jpg"));
    }

    @Test
    public void aFileTappedAgainShowsUnselected() throws Exception {
        ChooseUserFileActivity screen = AppTestSupport.open(ChooseUserFileActivity.class);
        ListView list = screen.findViewById(R.id.user_file_listview);
        // Waits for the adapter to fill instead of running for a fixed time.
        assertTrue(AppTestSupport.until(() -> list.getAdapter().getCount() > 0));
        AppTestSupport.tap(AppTestSupport.row(list, 0));
        assertEquals(R.mipmap.icon_select, selectIcon(list));
        AppTestSupport.tap(AppTestSupport.row(list, 0));
        // The second tap on the same row shows icon_noselect again.
        assertEquals(R.mipmap.icon_noselect, selectIcon(list));
    }

    /**
     * Fetches row 0 again at each call and returns the mipmap resource id that its select_image
     * drawable was created from.
     */
    private static int selectIcon(ListView list) {
        android.widget.ImageView icon = AppTestSupport.row(list, 0).findViewById(R.id.select_image);
        return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
