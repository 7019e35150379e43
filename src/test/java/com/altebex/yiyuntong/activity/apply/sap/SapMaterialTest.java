/*
 * Covers the material master data screens for category 9301: the list with its search bar, and a
 * document's detail screen that lays out the category's fields as a form. Lists are read through
 * AppsTabTest.rows. materials counts only the rows containing M0, so the footer row is left out.
 * Tests set up data by editing the backend store before a screen opens, such as adding a field to
 * the category or changing a document's status and approvers.
 */
package com.altebex.yiyuntong.activity.apply.sap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SapMaterialTest extends SignedInTest {

    /**
     * The list starts with one material. Searching 铝合金 must leave none, and M8x30, the value shown
     * in its 规格 field, must find it again. Tapping the row must then start the detail screen for
     * docid 901.
     */
    @Test
    public void materialListIsSearchedAndARowOpensItsDocument() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SAPMaterialDataActivity.class)
                .putExtra("mentId", "9301").putExtra("formName", "物料主数据");
        SAPMaterialDataActivity screen = AppTestSupport.open(SAPMaterialDataActivity.class, intent);
        AppTestSupport.run(1500);
        ListView list = screen.findViewById(R.id.custom_list_view);
        List<String> shown = AppsTabTest.rows(list);
        assertTrue(shown.toString(), shown.get(0).contains("不锈钢螺栓") && shown.get(0).contains("M0001"));
        // The count is checked with materials rather than the row count, because the footer row is
        // also in the list.
        assertEquals(shown.toString(), 1, materials(list));

        // tv_show_search opens the search bar, and each tv_confirm press runs the query typed into
        // et_search.
        screen.findViewById(R.id.tv_show_search).performClick();
        ((EditText) screen.findViewById(R.id.et_search)).setText("铝合金");
        screen.findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.run(1000);
        assertEquals(0, materials(list));
        ((EditText) screen.findViewById(R.id.et_search)).setText("M8x30");
        screen.findViewById(R.id.tv_confirm).performClick();
        AppTestSupport.run(1000);
        assertEquals(1, materials(list));

        // the row as the window lays it out, tapped at its middle
        AppTestSupport.tap(AppTestSupport.row(list, 0));
        AppTestSupport.run(1000);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SAPMaterialDataDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("901", detail.getStringExtra("docid"));
    }

    /**
     * After a search that leaves no rows, tv_return must restore the whole list, so the count goes
     * from 0 back to 1.
     */
    @Test
    public void leavingTheSearchShowsTheWholeListAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SAPMaterialDataActivity.class)
                .putExtra("mentId", "9301").putExtra("formName", "物料主数据");
        SAPMaterialDataActivity screen = AppTestSupport.open(SAPMaterialDataActivity.class, intent);
        ListView list = screen.findViewById(R.id.custom_list_view);
        assertTrue(AppTestSupport.until(() -> materials(list) == 1));
        screen.findViewById(R.id.tv_show_search).performClick();
        ((EditText) screen.findViewById(R.id.et_search)).setText("铝合金");
        screen.findViewById(R.id.tv_confirm).performClick();
        assertTrue(AppTestSupport.until(() -> materials(list) == 0));

        screen.findViewById(R.id.tv_return).performClick();
        // The rows are the failure message, so a failing run shows what the list held.
        assertTrue(AppsTabTest.rows(list).toString(), AppTestSupport.until(() -> materials(list) == 1));
    }

    /**
     * The detail screen is opened directly with formType custom. Name, number and date go to their
     * own header views, and the other fields are listed as title and value rows in
     * detail_listView.
     */
    @Test
    public void materialDocumentShowsItsFieldsAsACustomForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SAPMaterialDataDetailActivity.class)
                .putExtra("mentid", "9301").putExtra("docid", "901").putExtra("formType", "custom");
        SAPMaterialDataDetailActivity screen = AppTestSupport.open(SAPMaterialDataDetailActivity.class, intent);
        AppTestSupport.run(1500);
        assertEquals("不锈钢螺栓", ((TextView) screen.findViewById(R.id.Material_Data_Detail_name)).getText().toString());
        assertEquals("M0001", ((TextView) screen.findViewById(R.id.Material_Data_Detail_number)).getText().toString());
        assertEquals("2026-11-20", ((TextView) screen.findViewById(R.id.Material_Data_Detail_time)).getText().toString());
        String fields = AppsTabTest.rows((ListView) screen.findViewById(R.id.detail_listView)).toString();
        assertTrue(fields, fields.contains("规格") && fields.contains("M8x30") && fields.contains("单位") && fields.contains("个"));
    }

    /**
     * A select field f6 is added to category 9301. One row view is then fed through getView at
     * positions 0, 2 and 5, the way a scrolling ListView recycles a row. At 2 the row must show
     * the date 2026-11-20. At 5 the select field, which has no value, must show an empty string
     * instead of the date left over from before.
     */
    @Test
    public void aReusedFieldRowShowsOnlyItsOwnField() throws Exception {
        com.google.gson.JsonObject unit = new com.google.gson.JsonObject();
        unit.addProperty("fieldid", "f6");
        unit.addProperty("title", "计量方式");
        unit.addProperty("type", "select");
        AppTestSupport.backend.store.find("sapCategories", "mentid", "9301").getAsJsonArray("fields").add(unit);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SAPMaterialDataDetailActivity.class)
                .putExtra("mentid", "9301").putExtra("docid", "901").putExtra("formType", "custom");
        SAPMaterialDataDetailActivity screen = AppTestSupport.open(SAPMaterialDataDetailActivity.class, intent);
        ListView list = screen.findViewById(R.id.detail_listView);
        assertTrue(AppTestSupport.until(() -> list.getAdapter() != null));
        // The ListView wraps the field adapter to add header or footer views, so getWrappedAdapter
        // gives the adapter whose positions are the fields themselves.
        android.widget.Adapter fields = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // the list scrolls and hands the row of 物料名称 on to the date field, then to the select field
        android.view.View row = fields.getView(0, null, list);
        fields.getView(2, row, list);
        assertEquals("2026-11-20", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
        fields.getView(5, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
    }

    /** The rows that show a material (the list also has its load-more footer). */
    private static long materials(ListView list) {
        return AppsTabTest.rows(list).stream().filter(r -> r.contains("M0")).count();
    }

    @Test
    public void materialWaitingOnAnotherApproverOnlyShowsItsFlow() throws Exception {
        // In approval, waiting on someone whose id holds the signed-in user's (U1001).
        com.google.gson.JsonObject doc = AppTestSupport.backend.store.find("sapDocs", "docid", "901");
        doc.addProperty("status", "E");
        doc.addProperty("approvers", "U10011");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SAPMaterialDataDetailActivity.class)
                .putExtra("mentid", "9301").putExtra("docid", "901").putExtra("formType", "custom");
        SAPMaterialDataDetailActivity screen = AppTestSupport.open(SAPMaterialDataDetailActivity.class, intent);
        TextView commit = screen.findViewById(R.id.save_commit_btn);
        // The check waits until the label leaves 保存提交, so it reads the button only after the
        // document's state has reached it.
        assertTrue(AppTestSupport.until(() -> !"保存提交".equals(commit.getText().toString())));
        assertEquals("查看流程", commit.getText().toString());
    }
}
