/*
 * Tests account bills in the session SignedInTest sets up: the list with its total and long-press
 * delete, adding and then editing a bill through AddAccountBillActivity, refusing an amount that
 * is not a number, and choosing bills to reimburse, which opens an expense form. The assertions
 * expect two bills for U1001 already in the store, totalling 156.50, and read stored rows through
 * bills(). Later screens are opened from the intents the previous screen recorded.
 */
package com.altebex.yiyuntong.activity.main.keepaccounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AccountBillTest extends SignedInTest {

    /**
     * Reads a TextView's text by view id; any other view type would fail the cast.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Queries the store again on each call, so a count taken after a change reflects the store at
     * that moment.
     */
    private static List<JsonObject> bills() {
        return AppTestSupport.backend.store.where("bills", b -> "U1001".equals(b.get("userid").getAsString()));
    }

    @Test
    public void listShowsTotalAndLongPressDeletes() {
        AccountBillActivity screen = AppTestSupport.open(AccountBillActivity.class);
        AppTestSupport.run(1500);
        assertEquals("总金额:156.50元", text(screen, R.id.amount_sum_text));
        ListView list = screen.findViewById(R.id.bill_list);
        assertEquals(2, list.getAdapter().getCount());

        // Calls the long-press listener directly with a null view at position 0, then picks item 0
        // of the dialog that follows, which deletes the bill.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppTestSupport.run(1500);
        assertEquals(1, bills().size());
        assertEquals(1, list.getAdapter().getCount());
        // The total then equals the remaining bill's amount formatted to two decimals, so an
        // amount of 36.5 would read 36.50 between the prefix and the unit.
        assertEquals("总金额:" + String.format("%.2f", bills().get(0).get("eaMoney").getAsDouble()) + "元",
                text(screen, R.id.amount_sum_text));
    }

    @Test
    public void addThenEditABill() {
        // The pageType extra addBill puts the screen in add mode.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddAccountBillActivity.class).putExtra("pageType", "addBill");
        AddAccountBillActivity screen = AppTestSupport.open(AddAccountBillActivity.class, add);
        AppTestSupport.run(1500);
        RecyclerView types = screen.findViewById(R.id.rv_account_type);
        // Tapping type row 3 must show the matching name in selected_type.
        AppTestSupport.tap(AppTestSupport.row(types, 3));
        assertEquals("住宿费", text(screen, R.id.selected_type));
        ((EditText) screen.findViewById(R.id.account)).setText("280.5");
        screen.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        assertTrue(screen.isFinishing());
        // The newest bill is taken as the last one in bills().
        JsonObject saved = bills().get(bills().size() - 1);
        assertEquals("住宿费", saved.get("eaType").getAsString());
        assertEquals(280.5, saved.get("eaMoney").getAsDouble(), 0.001);

        // The list opens the new bill's detail, which edits it.
        AccountBillActivity list = AppTestSupport.open(AccountBillActivity.class);
        AppTestSupport.run(1500);
        // 156.50 from the two existing bills plus 280.50 gives 437.00.
        assertEquals("总金额:437.00元", text(list, R.id.amount_sum_text));
        ListView rows = list.findViewById(R.id.bill_list);
        // The new bill is row 2, after the two existing ones; the detail start intent is waited
        // for before it is taken.
        AppTestSupport.tap(AppTestSupport.row(rows, 2));
        AppTestSupport.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        AccountBillDetailActivity detail = AppTestSupport.open(AccountBillDetailActivity.class, shadowOf(list).getNextStartedActivity());
        // The detail shows the type and the amount with two decimals, separated by three spaces.
        assertEquals("住宿费   280.50", text(detail, R.id.bill_type));
        detail.findViewById(R.id.edit_btn).performClick();
        AddAccountBillActivity edit = AppTestSupport.open(AddAccountBillActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTestSupport.run(1000);
        // The edit form fills in the stored amount formatted as 280.50.
        assertEquals("280.50", text(edit, R.id.account));
        ((EditText) edit.findViewById(R.id.account)).setText("300");
        edit.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(1500);
        // The edit must update the row with the same docid rather than add a new one.
        assertEquals(300.0, AppTestSupport.backend.store.find("bills", "docid", saved.get("docid").getAsString()).get("eaMoney").getAsDouble(), 0.001);
    }

    @Test
    public void amountThatIsNotANumberIsRefused() {
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AddAccountBillActivity.class).putExtra("pageType", "addBill");
        AddAccountBillActivity screen = AppTestSupport.open(AddAccountBillActivity.class, add);
        AppTestSupport.run(1500);
        int before = bills().size();
        ((EditText) screen.findViewById(R.id.account)).setText(".");
        screen.findViewById(R.id.top_submit_btn).performClick();
        AppTestSupport.run(500);
        assertEquals("请输入报销金额", ShadowToast.getTextOfLatestToast());
        assertEquals(before, bills().size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void reimburseTheChosenBillsOpensTheExpenseForm() {
        AccountBillActivity list = AppTestSupport.open(AccountBillActivity.class);
        AppTestSupport.run(1500);
        list.findViewById(R.id.top_submit_btn).performClick();
        // The list's submit button opens ApplyReimburseActivity; tapping its row 0 brings the
        // total to 120.00.
        ApplyReimburseActivity apply = AppTestSupport.open(ApplyReimburseActivity.class, shadowOf(list).getNextStartedActivity());
        ListView rows = apply.findViewById(R.id.bill_list);
        AppTestSupport.tap(AppTestSupport.row(rows, 0));
        AppTestSupport.until(() -> "总金额:120.00元".equals(text(apply, R.id.amount_sum_text)));
        assertEquals("总金额:120.00元", text(apply, R.id.amount_sum_text));
        apply.findViewById(R.id.add_new_bill_btn).performClick();
        Intent form = shadowOf(apply).getNextStartedActivity();
        assertEquals(CustomizeFormDetailActivity.class.getName(), form.getComponent().getClassName());
        // The form intent must carry mentid 9100077 and the chosen bills as a list of one.
        assertEquals("9100077", form.getStringExtra("mentid"));
        assertEquals(1, ((List<?>) form.getSerializableExtra("accountBills")).size());
    }
}
