/*
 * Shows one service order and lets its creator submit, approve, reject or delete it. onCreate
 * binds the views and creates a ServiceOrderPresenter with this activity as its view. onAudited,
 * the View2 callback that receives a ServiceOrder, stores the order, fills the header, builds the
 * three tabs once and calls dispatchShowType. The onShowTypeFour hook then chooses which action
 * buttons appear, based on whether the user is the creator, whether the order is completed and its
 * step. Approve and reject first collect an opinion in RemarkEditActivity, whose reply arrives in
 * onActivityResult, and an OrderChangeMessage with code 0 closes the page.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.serviceorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.officialclient.OfficialClientDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderDetailActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderDetailFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.DynamicFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderStatusFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.ServiceOrderAuditor;
import com.altebex.yiyuntong.mvp.contract.ServiceOrderAuditContract;
import com.altebex.yiyuntong.mvp.presenter3.ServiceOrderPresenter;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceOrderDetailActivity extends BaseCRMActivity implements View.OnClickListener, ServiceOrderAuditContract.View2 {
    /**
     * Titles for the three pager tabs, in the same order as the fragments added in initTabs; index
     * 2 is the position onPageSelected treats as the dynamic tab.
     */
    private static final String[] tabTitles = new String[]{"订单状态", "订单明细", "动态"};
    private TextView tvOrderType;
    private TextView tvOrderTime;
    private TextView tvOpenTime;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Built by initTabs on its first run; a non-null value marks the tabs as already set up.
     */
    private List<BaseFragment> fragments;
    private OrderStatusFragment statusFragment;
    private OrderDetailFragment detailFragment;
    private DynamicFragment dynamicFragment;
    private View operationView;
    private View editView;
    /**
     * submitView, confirmView, rejectView and deleteView are looked up only in onShowTypeFour, so
     * they stay null until that hook runs; editView and approveView are found in onCreate.
     */
    private View submitView;
    private View approveView;
    private View confirmView;
    private View rejectView;
    private View deleteView;

    private ServiceOrderPresenter presenter;
    /**
     * The order last delivered to onAudited, null before that; onClick, onActivityResult and the
     * submit, delete and audit paths all read it.
     */
    private ServiceOrder order;
    private View customerView;
    private TextView companyView;
    private EditText orderNumberView;
    private TextView orderNoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order_detail);
        showReturnButton();
        setPageTitle("订单详情");
        customerView = findViewById(R.id.v_customer);
        companyView = findViewById(R.id.tv_company);
        orderNumberView = findViewById(R.id.et_order_number);
        tvOrderType = findViewById(R.id.tv_order_type);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvOpenTime = findViewById(R.id.tv_open_time);
        tabLayout = findViewById(R.id.tl_order);
        viewPager = findViewById(R.id.vp_order);

        operationView = findViewById(R.id.v_operation);
        approveView = findViewById(R.id.v_operation_approve);
        editView = findViewById(R.id.v_operation_edit);
        orderNoView = findViewById(R.id.tv_order_no);
        orderNoView.setOnClickListener(this);
        customerView.setOnClickListener(this);
        // The presenter takes this activity as its view; onAudited is the callback that receives a
        // ServiceOrder and fills the screen.
        presenter = new ServiceOrderPresenter<>(this);
        presenter.loadOrders();
    }

    /**
     * Handles the opinion text returned by RemarkEditActivity. Only a non-null data Intent is
     * acted on and resultCode is not consulted. Code 51 comes from confirm or submit and feeds
     * submitWithRemark; code 52 comes from reject and passes the opinion to presenter.rejectOrder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 51:
                    String opinion = data.getStringExtra("remarkText");
                    submitWithRemark(opinion);
                    break;
                case 52:
                    opinion = data.getStringExtra("remarkText");
                    presenter.rejectOrder(order, opinion);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets up the status, detail and dynamic fragments and the tab pager on the first call only;
     * later calls do nothing, so the fragments keep the order from that first call. All three
     * fragments share one Bundle that holds showType 4 and the order under both the Order and the
     * ServiceOrder simple class names.
     */
    private void initTabs(Order order) {
        if (fragments == null) {
            fragments = new ArrayList<>();
            statusFragment = new OrderStatusFragment();
            detailFragment = new OrderDetailFragment();
            dynamicFragment = new DynamicFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("showType", 4);
            bundle.putSerializable(Order.class.getSimpleName(), order);
            bundle.putSerializable(ServiceOrder.class.getSimpleName(), order);

            detailFragment.setArguments(bundle);
            statusFragment.setArguments(bundle);
            dynamicFragment.setArguments(bundle);

            fragments.add(statusFragment);
            fragments.add(detailFragment);
            fragments.add(dynamicFragment);

            for (String tabTitle : tabTitles) {
                tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
            }
            AttendanceFragmentPagerAdapter adapter = new AttendanceFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
            // With three pages, a limit of 3 keeps every fragment attached while swiping, so none
            // is recreated.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            // Links tab selection and pager position, so changing either one updates the other.
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    //动态
                    if (position == 2) {
                        dynamicFragment.setCurrentStep(presenter.getLoadedOrder().getServiceId().intValue());
                    }

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * If the order lists auditors, shows a picker of their usernames anchored at confirmView;
     * picking one stores the remark on that auditor and audits the order with it. With a null or
     * empty auditor list, it passes the order and remark to presenter.cancelOrder instead.
     */
    private void submitWithRemark(String remark) {
        List<String> auditors = new ArrayList<>();
        List<ServiceOrderAuditor> auditorList = order.getServiceOrderAuditors();
        if (auditorList != null && auditorList.size() > 0) {
            // Usernames are added in the list's own order, so the picker index maps straight back
            // to auditorList; for example, picking index 1 selects the second auditor.
            for (ServiceOrderAuditor item : auditorList) {
                auditors.add(item.getUsername());
            }
            PopupPicker picker = new PopupPicker(this);
            picker.setTitleColor(getResources().getColor(R.color.gray_666666));
            picker.setHeader(true, "选择负责人");
            picker.showTextPicker(confirmView, auditors);
            picker.setItemSelectedListener((view, index) -> {
                applyOpinionToAuditor(auditorList, remark, view, index);
            });
        } else {
            presenter.cancelOrder(order, remark);
        }
    }

    /**
     * Writes the remark onto the chosen auditor object itself, so the item handed to the presenter
     * carries the opinion.
     */
    private void applyOpinionToAuditor(List<ServiceOrderAuditor> auditorList, String remark, View view, int index) {
        ServiceOrderAuditor item = auditorList.get(index);
        item.setOpinion(remark);
        submitAuditor(item);
    }


    /**
     * Asks for confirmation through the inherited confirmDialog; OK passes the order to
     * presenter.submitOrder and Cancel does nothing.
     */
    private void confirmDelete() {
        confirmDialog.setMessage("确定删除该订单？");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                presenter.submitOrder(order);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }


    private void submitAuditor(ServiceOrderAuditor auditor) {
        presenter.auditOrder(order, auditor);
    }

    /**
     * Opens the remark editor titled for an approval opinion and prefilled with the reject or
     * agree wording; requestCode comes back to onActivityResult and selects the follow-up action.
     */
    private void openRemarkEdit(int requestCode, boolean isReject) {
        Intent intent = new Intent(this, RemarkEditActivity.class);
        intent.putExtra("pageTitle", "审批意见");
        intent.putExtra("remarkText", isReject ? "驳回" : "同意");
        startActivityForResult(intent, requestCode);
    }


    /**
     * Sets up the action bar for show type four: hides the edit group, locks the order number
     * field and wires confirm and reject. Only the creator of an order that is not completed gets
     * actions. At step 0 the edit group with submit and delete appears and approval is hidden; at
     * any other step the approval group appears. Everyone else gets no approval group.
     */
    @Override
    protected void onShowTypeFour() {
        confirmView = findViewById(R.id.tv_confirm);
        rejectView = findViewById(R.id.tv_reject);
        submitView = findViewById(R.id.tv_submit);
        deleteView = findViewById(R.id.v_delete);
        editView.setVisibility(View.GONE);
        orderNumberView.setEnabled(false);
        confirmView.setOnClickListener(this);
        rejectView.setOnClickListener(this);

        if (SalesOrderHelper.isCreator(order) && !SalesOrderHelper.isCompleted(order)) {
            int step = Integer.valueOf(order.getOspStep());
            if (step == 0) {
                editView.setVisibility(View.VISIBLE);
                approveView.setVisibility(View.GONE);
                submitView.setOnClickListener(this);
                deleteView.setOnClickListener(this);
            } else {
                approveView.setVisibility(View.VISIBLE);
            }
        } else {
            approveView.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the delivered order and refreshes the header. Any exception while filling the text
     * fields is printed and swallowed, so some fields may stay unset, but initTabs and
     * dispatchShowType still run.
     */
    @Override
    public void onAudited(ServiceOrder order) {
        this.order = order;
        try {
            companyView.setText(order.getCustomerName());
            orderNumberView.setText(order.getContract());
            // The ServiceOrder is passed as an Order, the type that the helper and initTabs
            // accept.
            tvOrderType.setText(SalesOrderHelper.getOrderTypeName((Order) order));
            tvOrderTime.setText(SalesOrderHelper.formatOrderDate(order));
            // Open time is optional. When it is absent the field keeps its previous text; when it
            // is present the long value is formatted as year-month-day.
            if (order.getOpenTime() != null) {
                String dateTime = DateUtils.formatDate(order.getOpenTime().longValue(), "yyyy-MM-dd");
                tvOpenTime.setText(dateTime);
            }
            orderNoView.setText(order.getOrderNo());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initTabs(order);
        dispatchShowType();
    }

    /**
     * Routes clicks. The customer row opens that customer's detail page by id. Confirm and submit
     * both open the remark editor with code 51, and reject opens it with code 52. Delete asks for
     * confirmation. The order number opens OrderDetailActivity with the presenter's loaded order
     * under the Order simple class name.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_customer) {
            startActivity(OfficialClientDetailActivity.createIntent(this, order.getCustomerId().longValue()));
        } else if (v.getId() == R.id.tv_confirm || v.getId() == R.id.tv_submit) {
            openRemarkEdit(51, false);
        } else if (v.getId() == R.id.v_delete) {
            confirmDelete();
        } else if (v.getId() == R.id.tv_reject) {
            openRemarkEdit(52, true);
        } else if (v.getId() == R.id.tv_order_no) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra(Order.class.getSimpleName(), presenter.getLoadedOrder());
            startActivity(intent);
        }
    }

    @Override
    protected void onNotOwner() {
        // Non-owners get the whole operation bar hidden.
        operationView.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread; a message with code 0 closes this page and any other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderChangeMessage msg) {
        if (msg.getCode() == 0) {
            finish();
        }
    }

}
