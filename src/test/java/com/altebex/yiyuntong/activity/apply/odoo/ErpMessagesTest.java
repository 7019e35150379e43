/*
 * Opens OdooFormListActivity against the backend's erpMessages data and checks the two messages
 * listed and their order. It then checks what tapping an unread one does: it starts a web screen
 * whose extras carry the document's path, and sets that message's type to 1 in the store.
 */
package com.altebex.yiyuntong.activity.apply.odoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.AppsTabTest;

import org.junit.Test;

import java.util.List;

/** ERP messages: the user's ERP documents, newest first; opening an unread one marks it read. */
public class ErpMessagesTest extends SignedInTest {

    @Test
    public void openingAnUnreadMessageShowsItsFormAndMarksItRead() throws Exception {
        OdooFormListActivity screen = AppTestSupport.open(OdooFormListActivity.class);
        ListView list = screen.findViewById(R.id.lv_odoo_form_list);
        assertTrue(AppTestSupport.until(() -> AppsTabTest.rows(list).size() == 2));
        List<String> shown = AppsTabTest.rows(list);
        assertTrue(shown.toString(), shown.get(0).contains("销售订单 SO0002 已确认"));
        assertTrue(shown.toString(), shown.get(1).contains("采购订单 PO0001 待审批"));

        // performItemClick needs a row view. getView(1, null, list) builds one for position 1, the
        // purchase message, without laying the list out.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertTrue(String.valueOf(web.getExtras()), String.valueOf(web.getExtras()).contains("/cerp/web/purchase/1"));
        // messageid 701 is the row tapped. Its stored type is awaited with until rather than read
        // at once.
        assertTrue(AppTestSupport.until(() -> "1".equals(AppTestSupport.backend.store.find("erpMessages", "messageid", "701").get("type").getAsString())));
    }
}
