package com.altebex.yiyuntong.activity.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseUserFileTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        AppTestSupport.stopBackend();
    }

    @Test
    public void myFilesAreListedWithTheirNames() throws Exception {
        ChooseUserFileActivity screen = AppTestSupport.open(ChooseUserFileActivity.class);
        AppTestSupport.run(1500);
        List<String> shown = AppsTabTest.rows((ListView) screen.findViewById(R.id.user_file_listview));
        assertTrue(shown.toString(), shown.get(0).startsWith("季度报告.docx") && shown.get(1).startsWith("现场照片.jpg"));
    }
}
