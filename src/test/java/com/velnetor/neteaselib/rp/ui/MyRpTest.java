/*
 * Checks that MyRpActivity, recreated as after a rotation while the sent tab is chosen, shows
 * exactly one list in fl_container and marks the right tab.
 */
package com.velnetor.neteaselib.rp.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.altebex.yiyuntong.AppTestSupport;
import com.velnetor.neteaselib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyRpTest {

    /** The phone turned while the sent tab is open: one list stays on screen, the sent one's tab marked. */
    @Test
    public void turnedScreenKeepsOneList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRpActivity.class)
                .putExtra("userId", "u1").putExtra("thirdToken", "t1");
        ActivityController<MyRpActivity> screen = Robolectric.buildActivity(MyRpActivity.class, intent).setup();
        AppTestSupport.tap(screen.get().findViewById(R.id.ll_out));
        // recreate replaces the activity with a new instance through the same controller, so
        // screen.get() below returns the new one.
        screen.recreate();
        ViewGroup lists = screen.get().findViewById(R.id.fl_container);
        int shown = 0;
        for (int i = 0; i < lists.getChildCount(); i++) {
            // Counts the visible children; two lists shown after recreation would make this 2.
            shown += lists.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.id_tab_right_line).getVisibility());
    }
}
