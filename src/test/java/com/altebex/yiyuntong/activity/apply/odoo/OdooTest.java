/*
 * Checks the CERP sign-in that OdooActivity and OdooFormListActivity perform against the test
 * backend's /cerp/web/login route, and the menu OdooActivity shows afterwards. The first test
 * compares the cerpTickets table size before and after opening the screen. The second wraps the
 * backend's login handler so each answer is recorded and still returned.
 */
package com.altebex.yiyuntong.activity.apply.odoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

public class OdooTest extends SignedInTest {

    @Test
    public void cerpSignsInWithItsTicketAndOpensAMenuItem() throws Exception {
        // For example, with 3 tickets before, one issued makes 4 and the login's spend brings it
        // back to 3. Equal sizes therefore mean the ticket was both issued and used.
        int tickets = AppTestSupport.backend.store.table("cerpTickets").size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OdooActivity.class).putExtra("appids", "2");
        OdooActivity cerp = AppTestSupport.open(OdooActivity.class, intent);
        AppTestSupport.run(2000);
        // the ticket getOdooSt handed out was spent by the CERP login
        assertEquals(tickets, AppTestSupport.backend.store.table("cerpTickets").size());

        ExpandableListView menus = cerp.findViewById(R.id.elv_odoo_list);
        assertEquals(2, menus.getExpandableListAdapter().getGroupCount());
        menus.expandGroup(0);
        // Flat positions count group rows and expanded child rows. With group 0 expanded, the
        // group row is at 0, child 0 at 1, and child 1 at 2.
        int child = menus.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        menus.performItemClick(null, child, 0);
        Intent web = shadowOf(cerp).getNextStartedActivity();
        assertEquals("销售订单", web.getStringExtra("name"));
        assertEquals(AppTestSupport.backend.url() + "/cerp/web/sale/order", web.getStringExtra("url"));
    }

    @Test
    public void erpDocumentListSignsInWithItsTicket() throws Exception {
        // A copy-on-write list, because the wrapped handler may add to it on another thread while
        // the test polls it.
        List<com.google.gson.JsonObject> logins = new CopyOnWriteArrayList<>();
        Backend.Handler login = AppTestSupport.backend.handler("/cerp/web/login");
        // The wrapper calls the original handler so the sign-in behaves as before, and only
        // records the answer it returns.
        AppTestSupport.backend.route("/cerp/web/login", r -> {
            com.google.gson.JsonObject answer = (com.google.gson.JsonObject) login.handle(r);
            logins.add(answer);
            return answer;
        });
        AppTestSupport.open(OdooFormListActivity.class);
        assertTrue(AppTestSupport.until(() -> !logins.isEmpty()));
        // 10000 is the CERP login's success; an unknown or missing ticket is 10007
        assertEquals(10000, logins.get(0).get("code").getAsInt());
    }
}
