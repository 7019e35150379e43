/*
 * Types a word into the repository search box and checks the titles in the result list, then
 * clears the box. The word 螺栓 must list exactly one file, 螺栓产品说明书, and an empty box must leave the
 * list empty. Titles are read from tv_main_title through AppsTabTest.texts after a 4000 ms wait,
 * which gives each search time to return.
 */
package com.altebex.yiyuntong.activity.apply.repository;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class RepositorySearchTest extends SignedInTest {

    @Test
    public void searchFindsFilesByTitleAndEmptyTextClears() throws Exception {
        RepositorySearchActivity search = AppTestSupport.open(RepositorySearchActivity.class);
        EditText input = search.findViewById(R.id.search_view);
        RecyclerView results = search.findViewById(R.id.rv_file_search);
        input.setText("螺栓");
        AppTestSupport.run(4000);
        assertEquals(Arrays.asList("螺栓产品说明书"), AppsTabTest.texts(results, R.id.tv_main_title));
        // Clearing the text must empty the list rather than show every file.
        input.setText("");
        AppTestSupport.run(4000);
        assertEquals(Collections.emptyList(), AppsTabTest.texts(results, R.id.tv_main_title));
    }
}
