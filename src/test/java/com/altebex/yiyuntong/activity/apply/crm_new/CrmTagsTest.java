/*
 * Drives the customer-tag flow from a seeded customer's detail screen to the tag screen, then to
 * the tag manage screen, where a tag is created in a popup, tapped to apply it, and the choice is
 * saved. Each screen is opened from the Intent the previous screen started, which Robolectric
 * records without launching. AppTestSupport.run follows every action so backend replies and UI
 * refreshes land before the assertions. The assertions read the customer JSON that the backend
 * updates, the row views and the toasts. The tap helper sends a down/up touch pair instead of a
 * click, because the rows react to touches.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.AppTestSupport;
import com.altebex.yiyuntong.SignedInTest;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustTagsActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.CustTagsManageActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.PrivateSeaDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CrmTagsTest extends SignedInTest {

    /** A tag made on the manage screen and tapped there is chosen for the customer, listed on the tag screen and saved in order. */
    @Test
    public void makeAndChooseTagForCustomer() throws Exception {
        // The test keeps c and later reads its tagNames, so the check at the end only holds if the
        // backend writes into this same seeded object.
        JsonObject c = CrmContactsTest.seedCustomer(5103L, "长风建材", 1);
        PrivateSeaDetailActivity detail = AppTestSupport.open(PrivateSeaDetailActivity.class,
                PrivateSeaDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 5103L));
        // Lets the detail screen's load finish before its add-tag view is clicked.
        AppTestSupport.run(1000);
        detail.findViewById(R.id.v_add_tag).performClick();
        // getNextStartedActivity takes the Intent the click just fired, and open builds the tag
        // screen from it.
        CustTagsActivity tags = AppTestSupport.open(CustTagsActivity.class, shadowOf(detail).getNextStartedActivity());
        AppTestSupport.run(1000);
        tags.findViewById(R.id.v_manage).performClick();
        CustTagsManageActivity manage = AppTestSupport.open(CustTagsManageActivity.class, shadowOf(tags).getNextStartedActivity());
        AppTestSupport.run(1000);

        manage.findViewById(R.id.v_add).performClick();
        // The add dialog is a PopupWindow rather than an Activity, so it is fetched from the
        // application shadow's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_tag_name)).setText("重点跟进");
        popup.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("添加成功!"));
        // laidOut gives the list a size so view holders exist, and the new tag is expected at
        // adapter position 0.
        RecyclerView rows = CrmContactsTest.laidOut(manage, R.id.rv_cust_tags);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("重点跟进", ((TextView) row.findViewById(R.id.tv_tag_name)).getText().toString());
        // The in-use marker starts INVISIBLE; after the tap below it must become VISIBLE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.v_using).getVisibility());
        tap(row);
        AppTestSupport.run(1000);
        // JsonElement.toString gives compact JSON, so exactly one chosen tag prints as a
        // one-element array.
        assertEquals("[\"重点跟进\"]", c.get("tagNames").toString());
        // Fetched again because the list may rebind after the refresh, which would leave the
        // earlier row view stale.
        rows = CrmContactsTest.laidOut(manage, R.id.rv_cust_tags);
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.v_using).getVisibility());

        // The tag screen is still alive behind the manage screen and already lists the chosen tag
        // before it is saved.
        RecyclerView chosen = CrmContactsTest.laidOut(tags, R.id.rv_cust_tags);
        assertEquals("重点跟进", ((TextView) chosen.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tag_name)).getText().toString());
        tags.findViewById(R.id.tv_save).performClick();
        AppTestSupport.run(1000);
        assertTrue(ShadowToast.showedToast("保存成功!"));
    }

    /** A finger's tap on the view, at its centre, as the touch listeners see it (through its parent list when it is a row). */
    static void tap(View view) {
        // A row is a child of a RecyclerView, so the events go to the list and the centre is moved
        // into the list's coordinates with the row's left and top. Example: a row at left 0, top
        // 240, 1080 wide and 120 high gives x 540, y 300. Any other view gets its own centre.
        View target = view.getParent() instanceof RecyclerView ? (View) view.getParent() : view;
        long t = SystemClock.uptimeMillis();
        float x = (target == view ? 0 : view.getLeft()) + view.getWidth() / 2f;
        float y = (target == view ? 0 : view.getTop()) + view.getHeight() / 2f;
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share downTime t, and the up event comes 50 ms later with metaState 0, so
        // listeners see one short press.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
