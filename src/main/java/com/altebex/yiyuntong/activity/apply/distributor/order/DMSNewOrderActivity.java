/*
 * Shows a single order list, passing the startTime and endTime extras from the starting intent to
 * a DMSOrderFragment as arguments. The search button opens OrderSearchActivity, and the add button
 * is hidden. An OrderEvent of type 50, 51, 52, 53, 55, 56 or 57 makes the fragment reload its
 * orders; other types are ignored.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DMSNewOrderActivity extends BaseDMSActivity {
    private View searchView;
    private View addButton;
    private DMSOrderFragment orderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dms_new_order);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        searchView = findViewById(R.id.v_search);
        addButton = findViewById(R.id.v_order_add);
        showReturnButton();
        setPageTitle("订单");
        searchView.setOnClickListener(this::onSearchClick);
        addButton.setVisibility(View.GONE);
        orderFragment = new DMSOrderFragment();
        Bundle bundle = new Bundle();
        // A missing extra comes back as null and is stored in the bundle as null.
        bundle.putString("startTime", getIntent().getStringExtra("startTime"));
        bundle.putString("endTime", getIntent().getStringExtra("endTime"));
        orderFragment.setArguments(bundle);
        // The fragment fills the fl_dms_new_order container of this layout, so setContentView must
        // run first.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_dms_new_order,orderFragment).commit();
    }

    private void onSearchClick(View view) {
        Intent intent = new Intent(this, OrderSearchActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderEvent orderEvent) {
        switch (orderEvent.getType()) {
            case 50:
            case 52:
            case 53:
                // Both groups of event types reload the one list, since this screen has no
                // per-stage tabs.
                orderFragment.reloadOrders();
                break;
            case 51:
            case 55:
            case 56:
            case 57:
                orderFragment.reloadOrders();
                break;
            default:
                break;
        }
    }
}
