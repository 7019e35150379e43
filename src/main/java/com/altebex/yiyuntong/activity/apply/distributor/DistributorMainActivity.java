/*
 * Shows a distributor dashboard with three counters (plan dynamics, new orders, dynamic updates)
 * for a chosen date range, a to-do order list and a grid of nine shortcuts to other screens.
 * onCreate sets the default range to the current month, wires the views and fetches the briefing.
 * The range lives in startTime and endTime, which each briefing request and the date-bound screens
 * read. The briefing is fetched again when the date filter changes, when a screen started with
 * request code 56 returns RESULT_OK, and when certain EventBus message codes arrive. On success a
 * fetch fills the counters and replaces the order list.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.LinkmanMessage;
import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.sdk.event.model.OrderEvent;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.billinfo.DMSBillingListActivity;
import com.altebex.yiyuntong.activity.apply.distributor.business.DTBusinessActivity;
import com.altebex.yiyuntong.activity.apply.distributor.business_report.BusinessReportActivity;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.ContactsAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.DMSContactsActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DMSSearchCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DynamicUpdateActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.PlanDynamicActivity;
import com.altebex.yiyuntong.activity.apply.distributor.official_client.DTOfficialActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSNewOrderActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.DMSOrderAddActivity;
import com.altebex.yiyuntong.activity.apply.distributor.order.OrderListAdapter;
import com.altebex.yiyuntong.activity.apply.distributor.public_sea.DTPublicSeaActivity;
import com.altebex.yiyuntong.activity.apply.distributor.recycle_bin.DTRecycleBinActivity;
import com.altebex.yiyuntong.adapter.IconNameAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.TengnatApiBase;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DisBusinessBriefing;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.model.crm_new.IconNameModel;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.utils.date.DateRangeUtils;
import com.altebex.yiyuntong.widget.PagerGridView;
import com.altebex.yiyuntong.widget.GroupTimePopup;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.text.ParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DistributorMainActivity extends BaseActivity {

    //计划动态，新增订单，动态更新
    private TextView salePlanCountView, newOrderCountView, dynamicUpdateCountView;

    /**
     * Tappable rows around the three counters; each opens its detail screen with the current
     * startTime and endTime.
     */
    private LinearLayout salePlanLayout, newOrderLayout, dynamicUpdateLayout;

    private ImageView operateButton;

    private RelativeLayout topBarLayout;

    /**
     * Built in initViews on the same filterCondition object; a new selection comes back through
     * onDateFilterChanged.
     */
    private GroupTimePopup dateFilterPopup;
    private FilterCondition filterCondition;
    /**
     * Each is the String.valueOf of what DateUtils.parseDate returns for one end of the range.
     * They are sent as the starttime and endtime query parameters and passed to the counter
     * screens. If parsing throws, they keep their earlier values, which are null on the first run.
     */
    private String startTime, endTime;

    private TextView dateText;

    private TextView todoMoreText;
    private RecyclerView todoRecyclerView;
    /**
     * Starts with null data; showBriefing replaces its contents with the briefing's order list.
     */
    private OrderListAdapter orderAdapter;

    private PagerGridView iconGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initViews reads filterCondition for the date label and the popup, so
        // initDefaultDateRange must run first, and loadData needs startTime and endTime already
        // set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_main);
        initDefaultDateRange();
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; no other cleanup happens here.
        super.onDestroy();
    }

    private void initDefaultDateRange() {
        // Uses the label 本月 (this month) with the range from DateRangeUtils.thisMonth().
        // splitRange returns the start at index 0 and the end at index 1, the same parsing
        // onDateFilterChanged repeats for later selections.
        filterCondition = new FilterCondition("本月", DateRangeUtils.thisMonth());
        String[] res = DateRangeUtils.splitRange(filterCondition.getValue());
        try {
            startTime = String.valueOf(DateUtils.parseDate(res[0]));
            endTime = String.valueOf(DateUtils.parseDate(res[1]));
        } catch (ParseException e) {
            // The stack trace is printed and the method returns normally, so the screen still
            // opens with whatever times were set.
            e.printStackTrace();
        }
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("经销商");

        salePlanCountView = findViewById(R.id.tv_sale_plan);
        newOrderCountView = findViewById(R.id.tv_new_order);
        dynamicUpdateCountView = findViewById(R.id.tv_dynamic_update);

        salePlanLayout = findViewById(R.id.ll_sale_plan);
        newOrderLayout = findViewById(R.id.ll_new_order);
        dynamicUpdateLayout = findViewById(R.id.ll_dynamic_update);

        operateButton = findViewById(R.id.top_operate_btn);

        topBarLayout = findViewById(R.id.top_bar_lay);

        dateText = findViewById(R.id.tv_group_date);

        todoMoreText = findViewById(R.id.tv_todo_more);
        todoRecyclerView = findViewById(R.id.rv_todo_list);

        iconGrid = findViewById(R.id.pg_view);

        operateButton.setOnClickListener(this::onOperateClick);

        // The label shows the condition's description, not its raw range value.
        dateText.setText(filterCondition.getDescription());
        dateText.setOnClickListener(this::onDateTextClick);

        // Anchored on the top bar and given the shared filterCondition, so it opens with the
        // current selection.
        dateFilterPopup = new GroupTimePopup(this, topBarLayout, filterCondition);
        dateFilterPopup.setCallback(this::onDateFilterChanged);

        salePlanLayout.setOnClickListener(this::onSalePlanClick);
        newOrderLayout.setOnClickListener(this::onNewOrderClick);
        dynamicUpdateLayout.setOnClickListener(this::onDynamicUpdateClick);

        initIconGrid();

        todoMoreText.setOnClickListener(this::onTodoMoreClick);

        todoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Puts a gray_DDDCDC divider between the to-do rows.
        todoRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.gray_DDDCDC)));
        orderAdapter = new OrderListAdapter(R.layout.adapter_order_list, null);
        todoRecyclerView.setAdapter(orderAdapter);
        orderAdapter.openLoadAnimation();

        // Taps go to onOrderItemClick, which reads the tapped DMSOrder from orderAdapter's data at
        // that position and hands it to navigator.openDmsOrderDetail.
        orderAdapter.setOnItemClickListener(this::onOrderItemClick);
    }

    private void onOperateClick(View v) {
        showAddMenu(operateButton);
    }

    private void onDateTextClick(View v) {
        dateFilterPopup.show(topBarLayout);
    }

    private void onSalePlanClick(View v) {
        // Request code 56 makes an OK result from this screen trigger loadBriefing in
        // onActivityResult.
        startActivityForResult(PlanDynamicActivity.newIntent(this, startTime, endTime), 56);
    }

    private void onNewOrderClick(View v) {
        // Started without a result, so coming back from this screen does not reload the briefing.
        // The range goes in the extras startTime and endTime.
        Intent intent = new Intent(this, DMSNewOrderActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        startActivity(intent);
    }

    private void onDynamicUpdateClick(View v) {
        startActivityForResult(DynamicUpdateActivity.newIntent(this, startTime, endTime), 56);
    }

    private void onTodoMoreClick(View v) {
        startActivity(new Intent(this, DTTodoOrderLisActivity.class));
    }

    private void onOrderItemClick(BaseQuickAdapter adapter, View view, int position) {
        DMSOrder order = (DMSOrder) orderAdapter.getData().get(position);
        navigator.openDmsOrderDetail(order);
    }

    private void initIconGrid() {
        // The order of this array must match the case numbers in onIconItemClick: position 0 is
        // the first entry and position 8 the last. Inserting or reordering entries without
        // changing the switch opens the wrong screens.
        IconNameModel[] iconNameModels = new IconNameModel[]{
                new IconNameModel(R.mipmap.crm_public_customer, "公海客户"),
                new IconNameModel(R.mipmap.crm_business_client, "商机客户"),
                new IconNameModel(R.mipmap.crm_formal_user, "正式客户"),
                new IconNameModel(R.mipmap.crm_recycle_bin, "回收站"),
                new IconNameModel(R.mipmap.dt_business_report, "商机报备"),
                new IconNameModel(R.mipmap.crm_contact_list, "联系人"),
                new IconNameModel(R.mipmap.crm_sale_order, "订单"),
                new IconNameModel(R.mipmap.dt_billing_list, "开票信息"),
                new IconNameModel(R.mipmap.crm_search_customer, "客户查询")};
        IconNameAdapter iconNameAdapter = new IconNameAdapter(R.layout.item_app_detail, Arrays.asList(iconNameModels));
        iconGrid.setAdapter(iconNameAdapter);
        // The grid is told the item count, which is 9 here.
        iconGrid.setSize(iconNameModels.length);
        iconNameAdapter.setOnItemClickListener(this::onIconItemClick);
    }

    private void onIconItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions 0 to 3 and 8 start with request code 56, so an OK return reloads the counters.
        // Positions 4 to 7 start plainly and never trigger a reload. Any other position does
        // nothing.
        switch (position) {
            case 0://公海客户
                startActivityForResult(DTPublicSeaActivity.createIntent(this), 56);
                break;
            case 1://商机客户
                startActivityForResult(DTBusinessActivity.newIntent(this), 56);
                break;
            case 2://正式客户
                startActivityForResult(DTOfficialActivity.newIntent(this), 56);
                break;
            case 3://回收站
                startActivityForResult(DTRecycleBinActivity.createIntent(this), 56);
                break;
            case 4://商机报备
                startActivity(new Intent(this, BusinessReportActivity.class));
                break;
            case 5://联系人
                startActivity(new Intent(this, DMSContactsActivity.class));
                break;
            case 6://订单
                startActivity(new Intent(this, DMSOrderActivity.class));
                break;
            case 7://开票信息
                startActivity(new Intent(this, DMSBillingListActivity.class));
                break;
            case 8://客户查询
                startActivityForResult(DMSSearchCustomerActivity.newIntent(this), 56);
                break;
        }
    }

    /*==============================   Network   ============================*/

    private void loadData() {
        // Only the briefing is loaded; there is no separate fetch for the to-do list, which comes
        // inside the briefing.
        loadBriefing();
    }

    private void loadBriefing() {
        // An anonymous request for the given path. Its parseJson turns the response into a
        // DisBusinessBriefing, which lastResult later returns.
        TengnatApiBase briefingApi = new TengnatApiBase<Object>(
                "/PcustController/getBusinessBriefing") {

            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return parseBriefing(json);
            }

            @Override
            protected void replenishUrlParams(Map<String, String> param) {
                // The fields are read when the request builds its parameters, so a fetch started
                // after a date change sends the new range. The two entries are added before super
                // adds its own parameters.
                param.put("starttime", startTime);
                param.put("endtime", endTime);
                super.replenishUrlParams(param);
            }

            protected DisBusinessBriefing parseBriefing(JSONObject json) throws Exception {
                // The response's data object is turned back into a JSON string and mapped onto
                // DisBusinessBriefing by JsonHelper.
                return JsonHelper.fromJson(
                        json.optJSONObject("data").toString(),
                        DisBusinessBriefing.class);
            }
        };
        // Blocks the screen until either callback calls hideLoading2.
        showBlockingLoading();
        briefingApi.asyncGet(new BaseHttpApi.ResponseListener() {

            @Override
            public void onRequestSuccess(BaseHttpApi<?> response) {
                hideLoading2();
                // The cast matches the type that parseBriefing produced for this request.
                DisBusinessBriefing listBean = (DisBusinessBriefing) briefingApi.lastResult();
                showBriefing(listBean);
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                // Shows the failure message; the counters and list keep their previous contents.
                showToast(message);
            }
        });
    }

    private void showBriefing(DisBusinessBriefing data) {
        // Each count is written as decimal text; for example, a planDynamicCount of 3 shows "3" in
        // salePlanCountView.
        int plans = data.getPlanDynamicCount();
        int orders = data.getNewOrderCount();
        int custs = data.getUpdateDynamicCount();
        salePlanCountView.setText(String.valueOf(plans));
        newOrderCountView.setText(String.valueOf(orders));
        dynamicUpdateCountView.setText(String.valueOf(custs));

        List<DMSOrder> orderList = data.getOrderList();
        // setNewData replaces the whole list, so each reload shows only this range's orders rather
        // than adding to old ones.
        orderAdapter.setNewData(orderList);
    }

    /*==============================   Operate Menus   ============================*/
    private void showAddMenu(View v) {
        // A fresh popup view is inflated on each tap, and its three handlers get this popup so
        // they can close it.
        View contentView = View.inflate(this, R.layout.layout_distributor_add_task_popup_menu, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        contentView.findViewById(R.id.create_new_customer).setOnClickListener(view -> this.onCreateCustomerClick(popupWindow, view));
        contentView.findViewById(R.id.create_new_order).setOnClickListener(view -> this.onCreateOrderClick(popupWindow, view));
        contentView.findViewById(R.id.open_contacts).setOnClickListener(view -> this.onOpenContactsClick(popupWindow, view));
        //设置背景和键盘不冲突
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Shown as a dropdown under the operate button. focusable and touchable are set after
        // showing, so update() is called to apply them to the visible window.
        popupWindow.showAsDropDown(v);
        //设置获取焦点
        popupWindow.setFocusable(true);
        //设置是否可点击
        popupWindow.setTouchable(true);
        popupWindow.update();
    }

    private void onCreateCustomerClick(PopupWindow popupWindow, View view) {
        // Dismissed only if still showing, then the target screen opens; the other two menu
        // handlers follow the same pattern.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Intent intent = DmsAddCustomerActivity.getStartIntent(this, 1, 0, null, null, null);
        // Request code 56, so saving a new customer with RESULT_OK reloads the briefing.
        startActivityForResult(intent, 56);
    }

    private void onCreateOrderClick(PopupWindow popupWindow, View view) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Intent intent = new Intent(this, DMSOrderAddActivity.class);
        // Started without a result; any refresh after adding an order relies on the OrderEvent
        // subscription.
        startActivity(intent);
    }

    private void onOpenContactsClick(PopupWindow popupWindow, View view) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Intent intent = new Intent(this, ContactsAddActivity.class);
        startActivity(intent);
    }

    /*==============================   Event   ============================*/

    private void onDateFilterChanged(FilterCondition filterCondition) {
        // The parameter shadows the field of the same name. Only the label and the two times are
        // updated here, and the label changes before the times are parsed.
        dateText.setText(filterCondition.getDescription());
        String[] res = DateRangeUtils.splitRange(filterCondition.getValue());
        try {
            startTime = String.valueOf(DateUtils.parseDate(res[0]));
            endTime = String.valueOf(DateUtils.parseDate(res[1]));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Runs even if parsing failed, in which case the previous times are sent again.
        loadBriefing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns, or any result other than RESULT_OK, leave the dashboard untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only request code 56 reloads, the code used by every startActivityForResult call in this
        // activity.
        switch (requestCode) {
            case 56:
                loadBriefing();
                break;
        }
    }

    /**
     * Delivered on the main thread, where loadBriefing updates views. Codes 50–53 and 55–57 reload
     * the briefing; 54 and any other code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderEvent event) {
        switch (event.getCode()) {
            case 50:
            case 51:
            case 52:
            case 53:
            case 55:
            case 56:
            case 57:
                loadBriefing();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmContactsEvent(LinkmanMessage signalMessage) {
        // Only a message code of 0 reloads the briefing.
        if (signalMessage.getCode() == 0) {
            loadBriefing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicEvent(DynamicChangedMessage mPayloadMessage) {
        // As with contacts messages, only code 0 reloads the briefing; any other code is ignored.
        if (mPayloadMessage.getCode() == 0) {
            loadBriefing();
        }
    }
}
