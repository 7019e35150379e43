/*
 * Shows one sales order with a header (customer, contract number, order type, order date), four
 * tabs (status, base info, detail lines, activity) and a bottom bar whose buttons depend on the
 * user's role. Loading starts in onCreate through the presenter, and showOrder then fills the
 * header, builds the tabs once and picks mode 3 (editable, for the first-step owner) or mode 4
 * (read-only with approve and reject). Saving and auditing merge the header's order with data
 * pulled from the base-info and detail fragments. Submit, confirm and reject first collect an
 * opinion on a remark screen, and the request code returned to onActivityResult decides which
 * presenter call runs.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.officialclient.OfficialClientDetailActivity;
import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.OrderAuditor;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.mvp.contract.OrderEditContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderEditPresenter;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.OperationDialog;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : 订单详情
 * </pre>
 */
public class OrderDetailActivity extends BaseCRMActivity implements View.OnClickListener, OrderEditContract.View2 {

    //顶部View组件
    private TextView companyView;
    private EditText orderNumberInput;
    private TextView tvOrderType;
    private TextView tvOrderTime;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    //底部布局
    private View operationView;
    private View approveView;
    private View confirmView;
    private View rejectView;
    private View editView;
    private TextView gatheringInfoView;

    //可编辑状态布局
    private View customerView;
    private View actionView1;
    private View actionView2;
    private View submitView;
    private View deleteView;

    /**
     * The order of these titles must match the order in which initTabs adds the fragments, because
     * the pager adapter pairs them by index and onPageSelected treats index 3 as the activity tab.
     */
    private static final String[] tabTitles = new String[]{
            "订单状态", "基本信息", "订单明细", "动态"
    };

    //数据源
    private OrderStatusFragment statusFragment;
    private OrderBaseInfoFragment baseInfoFragment;
    private OrderDetailFragment detailFragment;
    private DynamicFragment dynamicFragment;
    private List<BaseFragment> fragments;

    //当前对象
    private Order order = new Order();

    //P层
    private OrderEditPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        showReturnButton();
        setPageTitle("订单详情");

        customerView = findViewById(R.id.v_customer);
        companyView = (TextView) findViewById(R.id.tv_company);
        orderNumberInput = (EditText) findViewById(R.id.et_order_number);
        tvOrderType = (TextView) findViewById(R.id.tv_order_type);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tabLayout = (TabLayout) findViewById(R.id.tl_order);
        viewPager = (ViewPager) findViewById(R.id.vp_order);
        operationView = findViewById(R.id.v_operation);
        approveView = findViewById(R.id.v_operation_approve);
        editView = findViewById(R.id.v_operation_edit);
        gatheringInfoView = (TextView) findViewById(R.id.tv_gathering_info);

        customerView.setOnClickListener(this);
        gatheringInfoView.setOnClickListener(this);

        // Confirm, reject, submit and delete views are not looked up here. They are found in the
        // mode handlers, so only the active mode's buttons get listeners.
        presenter = new OrderEditPresenter<>(this);
        presenter.loadOrder();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A remark screen closed without a result gives null data, and then no presenter call is
        // made.
        if (data == null) {
            return;
        }
        // Request codes 18 and 2003 hand the inherited attachments and fromKey to the base-info
        // fragment. Every other code carries the opinion text that startRemarkEdit asked for under
        // "remarkText".
        if (requestCode != 18 && requestCode != 2003) {
            switch (requestCode) {
                // Code 50 comes from save-and-submit. After an auditor is picked, the order is
                // saved together with its attachments and detail lines and then audited.
                case 50:
                    showAuditorPicker(data.getStringExtra("remarkText"), true);
                    break;
                // Code 51 comes from the confirm button. After an auditor is picked, only
                // presenter.auditOrder runs, without syncing or saving the form.
                case 51:
                    showAuditorPicker(data.getStringExtra("remarkText"), false);
                    break;
                // Code 52 comes from the reject button and cancels the order with the entered
                // opinion.
                case 52:
                    presenter.cancelOrder(order, data.getStringExtra("remarkText"));
                    break;
                case 53:
                    presenter.rejectOrder(order, data.getStringExtra("remarkText"));
                    break;
                default:
                    break;
            }
        } else {
            baseInfoFragment.setAttachmentsByTag(attachments, fromKey);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNotOwner() {
        // Non-owners lose the whole bottom operation bar and are forced into read-only mode 4.
        operationView.setVisibility(View.GONE);
        showType = 4;
    }

    @Override
    protected void dispatchShowType() {
        // Uses the presenter's current order rather than this.order. showType must be set before
        // super.dispatchShowType() so the base class dispatches on the chosen mode.
        if (SalesOrderHelper.isFirstStepOwner(presenter.getCurrentOrder())) {
            showType = 3;
        } else {
            showType = 4;
        }
        super.dispatchShowType();
    }

    @Override
    protected void onShowTypeFour() {
        confirmView = findViewById(R.id.tv_confirm);
        rejectView = findViewById(R.id.tv_reject);
        editView.setVisibility(View.GONE);
        // In mode 4 the contract number cannot be edited.
        orderNumberInput.setEnabled(false);
        confirmView.setOnClickListener(this);
        rejectView.setOnClickListener(this);
        //仅当订单流程中，展示底部操作栏
        if (!SalesOrderHelper.isCreator(order) || SalesOrderHelper.isCompleted(order)) {
            approveView.setVisibility(View.GONE);
        } else {
            approveView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onShowTypeThree() {
        actionView1 = findViewById(R.id.v_a1);
        actionView2 = findViewById(R.id.v_a2);
        submitView = findViewById(R.id.tv_submit);
        deleteView = findViewById(R.id.v_delete);

        approveView.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
        orderNumberInput.setEnabled(true);
        // Puts the cursor after the existing contract text so typing appends to it.
        orderNumberInput.setSelection(orderNumberInput.getText().length());

        actionView1.setVisibility(View.VISIBLE);
        actionView2.setVisibility(View.VISIBLE);

        // Order type and order time act as pickers only in this editable mode.
        tvOrderType.setOnClickListener(this);
        tvOrderTime.setOnClickListener(this);
        submitView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    private void initTabs(Order order) {
        // The tabs are built only on the first showOrder. Later calls keep the first fragments and
        // the order and showType in their arguments.
        if (fragments == null) {
            fragments = new ArrayList<>();
            statusFragment = new OrderStatusFragment();
            baseInfoFragment = new OrderBaseInfoFragment();
            detailFragment = new OrderDetailFragment();
            dynamicFragment = new DynamicFragment();

            // One Bundle is shared by all four fragments. The showType rule here mirrors
            // dispatchShowType but is checked against the order passed in.
            Bundle args = new Bundle();
            if (SalesOrderHelper.isFirstStepOwner(order)) {
                args.putInt("showType", 3);
            } else {
                args.putInt("showType", 4);
            }
            // The key is Order's simple class name, which OrderDetailFragment reads back in
            // loadOrderData.
            args.putSerializable(Order.class.getSimpleName(), order);
            detailFragment.setArguments(args);
            baseInfoFragment.setArguments(args);
            statusFragment.setArguments(args);
            dynamicFragment.setArguments(args);

            fragments.add(statusFragment);
            fragments.add(baseInfoFragment);
            fragments.add(detailFragment);
            fragments.add(dynamicFragment);

            for (String title : tabTitles) {
                tabLayout.addTab(tabLayout.newTab().setText(title));
            }

            AttendanceFragmentPagerAdapter adapter = new AttendanceFragmentPagerAdapter(
                    getSupportFragmentManager(), fragments, tabTitles);

            // With four pages, a limit of 3 keeps every page alive, so baseInfoFragment and
            // detailFragment can be queried while any tab is showing.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Index 3 is the activity tab. The current order's id, narrowed to int, is
                    // what it receives as the step.
                    if (position == 3) {
                        dynamicFragment.setCurrentStep(presenter.getCurrentOrder().getOrderId().intValue());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }

    @Override
    public void showAttachments(List<Attachment> list) {
        baseInfoFragment.setImageAttachments(list);
    }

    @Override
    public void showOrder(Order order) {
        this.order = order;
        // Header filling is wrapped so that a failing field still lets the tabs and the display
        // mode be set up below.
        try {
            companyView.setText(order.getCustomerName());
            orderNumberInput.setText(order.getContract());
            tvOrderType.setText(SalesOrderHelper.getOrderTypeName(order));
            tvOrderTime.setText(SalesOrderHelper.formatOrderDate(order));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initTabs(order);
        dispatchShowType();
    }

    private void showOrderTypePicker() {
        final PopupPicker picker = new PopupPicker(this);
        picker.setTitleColor(getResources().getColor(R.color.gray_666666));
        picker.setHeader(true, "订单类型");
        picker.setItemSelectedListener(this::onOrderTypeSelected);
        picker.showTextPicker(findViewById(android.R.id.content), Arrays.asList("新订单", "二次销售"));
    }

    private void onOrderTypeSelected(View view, int position) {
        // The position indexes FilterCondition.getOrderTypes(). The picker labels in
        // showOrderTypePicker must stay in the same order.
        tvOrderType.setText(((FilterCondition) FilterCondition.getOrderTypes().get(position)).getDescription());
        // The selected condition's string value is parsed into the integer order type, so a
        // non-numeric value would throw. Only the local order changes until the next save.
        order.setOrderType(Integer.valueOf(((FilterCondition) FilterCondition.getOrderTypes().get(position)).getValue()));
    }

    private void approveOrder(OrderAuditor auditor) {
        // Syncing first copies the base-info form's edits into order before it goes to the
        // presenter together with the attachment ids and the current detail lines.
        syncBaseInfo();
        presenter.saveAndAuditOrder(order, baseInfoFragment.collectAttachmentIds(), detailFragment.getDetails(), auditor);
    }


    private void saveOrder() {
        syncBaseInfo();
        presenter.saveOrder(order, baseInfoFragment.collectAttachmentIds(), detailFragment.getDetails());
    }

    private void rejectOrder(OrderAuditor auditor) {
        // Sends only the order and the chosen auditor, with no form sync, attachments or detail
        // lines.
        presenter.auditOrder(order, auditor);
    }

    private boolean hasOrderDetails() {
        // An empty detail list shows a toast and reports false, so the caller stops.
        if (detailFragment.getDetails().size() == 0) {
            showToast("还未添加订单明细");
            return false;
        }
        return true;
    }

    private void syncBaseInfo() {
        // Only contacts, mobile, order time and remark are copied from the form's order. Any other
        // field on temp is ignored.
        Order temp = baseInfoFragment.collectOrder();
        order.setContacts(temp.getContacts());
        order.setMobile(temp.getMobile());
        order.setOrderTime(temp.getOrderTime());
        order.setOrderRemark(temp.getOrderRemark());

    }

    private void showAuditorPicker(final String reviewOpinion, final boolean isApprove) {
        // Names are added in the same order as auditors, so the position the picker reports
        // indexes the auditors list directly.
        List<String> nickNames = new ArrayList<>();
        final List<OrderAuditor> auditors = order.getAuditors();
        if (auditors != null && auditors.size() > 0) {
            for (OrderAuditor auditor : auditors) {
                nickNames.add(auditor.getUsername());
            }
            PopupPicker picker = new PopupPicker(this);
            picker.setTitleColor(getResources().getColor(R.color.gray_666666));
            picker.setHeader(true, "选择负责人");
            picker.showTextPicker(findViewById(android.R.id.content), nickNames);
            picker.setItemSelectedListener((view, position) -> onAuditorSelected(auditors, reviewOpinion, isApprove, view, position));
        } else {
            // With a null or empty auditor list, no picker is shown and the opinion goes straight
            // to presenter.rejectOrder, whatever isApprove is.
            presenter.rejectOrder(order, reviewOpinion);
        }
    }

    private void onAuditorSelected(List auditors, String string, boolean isApprove, View view, int position) {
        OrderAuditor auditor = (OrderAuditor) auditors.get(position);
        // The opinion is set on the auditor object taken from the order's own list before it is
        // sent.
        auditor.setOpinion(string);
        if (isApprove) {
            approveOrder(auditor);
        } else {
            rejectOrder(auditor);
        }
    }

    private void showSaveDialog() {
        OperationDialog dialog = new OperationDialog(this);
        // Three choices: plain save, save and submit (which needs detail lines and an opinion),
        // and cancel.
        dialog.setTitle("保存或提交订单");
        dialog.setItem1("保存", v -> onSaveClicked(dialog, v));
        dialog.setItem2("保存并提交", v -> onSaveAndSubmitClicked(dialog, v));
        dialog.setItem3("取消", v -> onCancelClicked(dialog, v));
        dialog.show();
    }

    private void onSaveClicked(OperationDialog dialog, View v) {
        dialog.dismiss();
        // A plain save skips the detail-line check that save-and-submit applies.
        saveOrder();
    }

    private void onSaveAndSubmitClicked(OperationDialog dialog, View v) {
        dialog.dismiss();
        // Submitting continues in onActivityResult under request code 50 once the remark screen
        // returns an opinion.
        if (hasOrderDetails()) {
            startRemarkEdit(50, false);
        }

    }

    private static void onCancelClicked(OperationDialog dialog, View v) {
        dialog.dismiss();
    }

    private void confirmDelete() {
        // Uses the inherited confirmDialog. The cancel callback does nothing.
        confirmDialog.setMessage("确定删除该订单？");
        confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                presenter.showOrder(order);
            }

            @Override
            public void onCancel() {

            }
        });
        confirmDialog.show();
    }

    private void startRemarkEdit(int requestCode, boolean isReject) {
        Intent intent = new Intent(this, RemarkEditActivity.class);
        intent.putExtra("pageTitle", "审批意见");
        // Prefills the remark with a default reject or agree text. The edited text comes back
        // under the same "remarkText" key.
        intent.putExtra("remarkText", isReject ? "驳回" : "同意");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        List<TImage> images = result.getImages();
        List<File> files = new ArrayList<>();
        // Each picked image is turned into a File from its compressed path, not the original.
        for (TImage image : images) {
            files.add(new File(image.getCompressPath()));
        }
        // The upload is started from the UI thread.
        runOnUiThread(() -> uploadImages(files));
    }

    private void uploadImages(final List<File> files) {
        presenter.uploadFiles(files);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_customer) {
            // Opens the customer's detail screen by the order's customer id.
            startActivity(OfficialClientDetailActivity.createIntent(OrderDetailActivity.this, order.getCustId()));
        } else if (v.getId() == R.id.tv_order_type) {
            showOrderTypePicker();
        } else if (v.getId() == R.id.tv_order_time) {
            SalesOrderHelper.showDatePicker(this, tvOrderTime, this::onDateSelected);
        } else if (v.getId() == R.id.tv_gathering_info) {
            Intent intent = new Intent(this, GatheringInfoActivity.class);
            // Passes the presenter's service order when there is one, and the current order
            // otherwise.
            intent.putExtra(Order.class.getSimpleName(), presenter.getServiceOrder() != null ?
                    presenter.getServiceOrder() : presenter.getCurrentOrder());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_submit) {
            showSaveDialog();
        } else if (v.getId() == R.id.v_delete) {
            confirmDelete();
        } else if (v.getId() == R.id.tv_confirm) {
            startRemarkEdit(51, false);
        } else if (v.getId() == R.id.tv_reject) {
            startRemarkEdit(52, true);
        }
    }

    private void onDateSelected(String start, String end) {
        // Only the start date is used, and end is ignored. The sticky post with code 53 and key
        // "orderDate" is still delivered to subscribers that register later.
        tvOrderTime.setText(start);
        OrderChangeMessage message = new OrderChangeMessage(53);
        Bundle data = new Bundle();
        data.putString("orderDate", start);
        message.setBundle(data);
        EventBus.getDefault().postSticky(message);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderChangeMessage message) {
        // Only code 54 is handled here, by copying its "orderDate" string into the time field.
        if (message.getCode() == 54) {
            tvOrderTime.setText(message.getBundle().getString("orderDate"));
        }
    }
}
