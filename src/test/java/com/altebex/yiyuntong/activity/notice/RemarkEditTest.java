/*
 * Tests the remark editor against a started test backend. The editor opens with an old remark and
 * a title and shows a count of characters against a 1000 limit. It cuts longer input to 1000
 * characters, and on submit it finishes with RESULT_OK and hands the edited text back under
 * remarkText.
 */
package com.altebex.yiyuntong.activity.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemarkEditTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void editedRemarkIsCappedAndHandedBack() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RemarkEditActivity.class)
                .putExtra("remarkText", "旧备注").putExtra("pageTitle", "备注");
        RemarkEditActivity screen = AppTestSupport.open(RemarkEditActivity.class, open);
        EditText edit = screen.findViewById(R.id.remark_edit);
        // The counter starts from the given remark, whose 3 characters show over the limit.
        assertEquals("3/1000", ((TextView) screen.findViewById(R.id.text_size)).getText().toString());
        StringBuilder longText = new StringBuilder();
        // 1005 characters, five over the limit, so any cut is visible.
        for (int i = 0; i < 1005; i++) {
            longText.append('字');
        }
        edit.setText(longText);
        // The field keeps only the first 1000 characters.
        assertEquals(1000, edit.getText().length());
        edit.setText("客户要求周五前送达");
        screen.findViewById(R.id.top_submit_btn).performClick();
        // Submitting both finishes the screen and sets the result read below.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("客户要求周五前送达", shadowOf(screen).getResultIntent().getStringExtra("remarkText"));
    }
}
