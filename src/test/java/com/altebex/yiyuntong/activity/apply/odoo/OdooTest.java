package com.altebex.yiyuntong.activity.apply.odoo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class OdooTest extends SignedInTest {

    @Test
    public void cerpSignsInWithItsTicketAndOpensAMenuItem() throws Exception {
        int tickets = AppTestSupport.backend.store.table("cerpTickets").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OdooActivity.class).putExtra("appids", "2");
        OdooActivity cerp = AppTestSupport.open(OdooActivity.class, intent);
        AppTestSupport.run(2000);
        // the ticket getOdooSt handed out was spent by the CERP login
        assertEquals(tickets, AppTestSupport.backend.store.table("cerpTickets").size());

        ExpandableListView menus = cerp.findViewById(R.id.elv_odoo_list);
        assertEquals(2, menus.getExpandableListAdapter().getGroupCount());
        menus.expandGroup(0);
        int child = menus.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        menus.performItemClick(null, child, 0);
        Intent web = shadowOf(cerp).getNextStartedActivity();
        assertEquals("销售订单", web.getStringExtra("name"));
        assertEquals(AppTestSupport.backend.url() + "/cerp/web/sale/order", web.getStringExtra("url"));
    }
}
