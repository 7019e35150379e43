/*
 * Shows one distributor order and drives its workflow. OrderProcessPresenter starts loading in
 * onCreate and calls showOrder, which fills the header, builds the four-tab pager once (status,
 * base info, details, dynamics) and then calls dispatchShowType. loadType3 enables editing, submit
 * and delete; loadType4 enables confirm and reject, and approval for the assigned reviewer.
 * Actions that need a remark open RemarkEditActivity with request code 50, 51 or 52, and
 * onActivityResult forwards the returned text with the order to the matching presenter call.
 * EventBus handlers update the order date, attach payment or billing info before a code-51 remark,
 * and reload the order when the dynamics change.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.sdk.event.model.BillingEvent;
import com.altebex.sdk.event.model.PaymentInfoEvent;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.activity.apply.distributor.billinfo.DMSBillingListActivity;
import com.altebex.yiyuntong.activity.apply.distributor.official_client.DTOfficialDetailActivity;
import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.altebex.yiyuntong.adapter.FragmentPagerAdapter;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DMSPaymentInfo;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.contract2.OrderAttachmentContract;
import com.altebex.yiyuntong.mvp.presenter4.OrderProcessPresenter;
import com.altebex.yiyuntong.session.UserSession;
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

public class DMSOrderDetailActivity extends BaseDMSActivity implements View.OnClickListener, OrderAttachmentContract.OrderAttachmentView {
    private static final String[] TAB_TITLES = new String[]{
            "",
            "", "", ""};


    private View customerView, approveView, editView, gatheringView, paymentView;
    /**
     * These views are looked up only in loadType3 or loadType4, so each stays null until the
     * method for its mode has run.
     */
    private View confirmView, rejectView, attachView1, attachView2, submitView,deleteView;
    private TextView companyView;
    private EditText orderNumberEdit;
    private TextView orderTypeView, orderTimeView;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private OrderProcessPresenter presenter;

    private List<Fragment> fragmentList;
    private OrderStatusFragment statusFragment;
    private OrderBaseInfoFragment baseInfoFragment;
    private OrderDetailFragment detailFragment;
    private OrderDynamicFragment dynamicFragment;


    /**
     * Filled by showRejectOptions and indexed by onRejectStateSelected with the picker position,
     * so it must be the same list the picker displayed.
     */
    private List<String> rejectStates;

    /**
     * Public and reset to null after each delivery. When it is empty, appendAttachments sends the
     * attachments to the order images; otherwise it sends them to the slot for that tag.
     */
    public String pendingTag;

    /**
     * Null until the first showOrder. Click and event handlers that read it assume a load has
     * already finished.
     */
    private DMSOrder order;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dms_order_detail);
        customerView = findViewById(R.id.v_customer);
        companyView = findViewById(R.id.tv_company);
        orderNumberEdit = findViewById(R.id.et_order_number);
        orderTypeView = findViewById(R.id.tv_order_type);
        orderTimeView = findViewById(R.id.tv_order_time);
        tabLayout = findViewById(R.id.tl_order);
        viewPager = findViewById(R.id.vp_order);
        approveView = findViewById(R.id.v_operation_approve);
        editView = findViewById(R.id.v_operation_edit);

        gatheringView = findViewById(R.id.v_gathering);
        paymentView = findViewById(R.id.v_payment);

        showReturnButton();
        setPageTitle("");

        customerView.setOnClickListener(this);

        presenter = new OrderProcessPresenter<>(this);
        // dynamicEvent calls onStart again to reload, so it must be safe to call more than once on
        // one presenter.
        presenter.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is dropped even for the remark codes, so cancelling the
        // remark editor sends nothing.
        if (data == null) return;
        switch (requestCode) {
            case 3:
                String filePath = data.getStringExtra("EXTRA_DATA_PATH");
                List<File> files = new ArrayList<>();
                // Code 3 uploads the single file whose path is in EXTRA_DATA_PATH; a missing extra
                // makes new File throw NullPointerException.
                files.add(new File(filePath));
                presenter.uploadFiles(files);
                break;
            case 18:
            case 2003:
                // The inherited attachments and fromKey values go to the fragment before the
                // presenter is asked to delete the same attachments.
                baseInfoFragment.setAttachments(attachments, fromKey);
                presenter.deleteAttachments(attachments);
                break;

            // Each remark code maps to one presenter call, and all three read remarkText: 50 saves
            // the remark, 51 updates the remark and 52 confirms the order with it.
            case 50:
                presenter.saveOrderRemark(order, data.getStringExtra("remarkText"));
                break;
            case 51:
                presenter.updateOrderRemark(order, data.getStringExtra("remarkText"));
                break;
            case 52:
                presenter.confirmOrder(order, data.getStringExtra("remarkText"));
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The first call builds all four fragments with one shared Bundle and fixes showType from
     * OrderUtils.canSubmit: 3 when it returns true, 4 otherwise. Later calls, such as a reload
     * after dynamicEvent, only push the new dynamics, so the fragments keep the showType and order
     * they were first given.
     */
    private void setupFragments(DMSOrder order) {
        if (null == fragmentList) {
            fragmentList = new ArrayList<>();
            statusFragment = new OrderStatusFragment();
            baseInfoFragment = new OrderBaseInfoFragment();
            detailFragment = new OrderDetailFragment();
            dynamicFragment = new OrderDynamicFragment();
            Bundle bundle = new Bundle();
            if (OrderUtils.canSubmit(order)) {
                bundle.putInt("showType", 3);
            } else {
                bundle.putInt("showType", 4);
            }

            bundle.putSerializable(DMSOrder.class.getSimpleName(), order);
            detailFragment.setArguments(bundle);
            baseInfoFragment.setArguments(bundle);
            statusFragment.setArguments(bundle);
            dynamicFragment.setArguments(bundle);
            fragmentList.add(statusFragment);
            fragmentList.add(baseInfoFragment);
            fragmentList.add(detailFragment);
            fragmentList.add(dynamicFragment);
            for (String tab_titles : TAB_TITLES) {
                tabLayout.addTab(tabLayout.newTab().setText(tab_titles));
            }
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), fragmentList, TAB_TITLES);
            // With four pages, a limit of 3 keeps every page alive, so each fragment keeps its
            // views. For example, base info can still be collected while the detail tab is
            // showing.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        } else {
            dynamicFragment.setDynamics(order.getDisDynamics());
        }
    }

    @Override
    protected void loadType4() {
        confirmView = findViewById(R.id.tv_confirm);
        rejectView = findViewById(R.id.tv_reject);

        // Review mode: the edit area is hidden and the order number is read-only.
        editView.setVisibility(View.GONE);
        orderNumberEdit.setEnabled(false);

        confirmView.setOnClickListener(this);
        rejectView.setOnClickListener(this);

        // 只有订单指派的审单人可以审批
        UserData loginUser = UserSession.getInstance().getUserData();
        // Only the assigned reviewer sees approval, which means pUserid must equal the logged-in
        // user's id; a null pUserid always hides it.
        if (null != order.getpUserid() && order.getpUserid().equals(loginUser.getUserid())) {
            approveView.setVisibility(View.VISIBLE);
        } else {
            approveView.setVisibility(View.GONE);
        }

        // Gathering and payment appear only when the order's state index is at or past the index
        // of the state given here in OrderUtils' ordering. Otherwise the two views keep their
        // layout visibility and get no listeners.
        if (OrderUtils.indexOfState(order.getState()) >= OrderUtils.indexOfState("")) {
            gatheringView.setVisibility(View.VISIBLE);
            paymentView.setVisibility(View.VISIBLE);

            gatheringView.setOnClickListener(this);
            paymentView.setOnClickListener(this);
        }
    }

    @Override
    protected void loadType3() {
        attachView1 = findViewById(R.id.v_a1);
        attachView2 = findViewById(R.id.v_a2);
        submitView = findViewById(R.id.tv_submit);
        deleteView = findViewById(R.id.v_delete);

        // Edit mode: approval is hidden, and the order number becomes editable with the cursor
        // placed after its current text.
        approveView.setVisibility(View.GONE);
        editView.setVisibility(View.VISIBLE);
        orderNumberEdit.setEnabled(true);
        orderNumberEdit.setSelection(orderNumberEdit.getText().length());
        attachView1.setVisibility(View.VISIBLE);
        attachView2.setVisibility(View.VISIBLE);

        orderTypeView.setOnClickListener(this);
        orderTimeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }


    @Override
    public void showAttachments(List<Attachment> attachments) {
        baseInfoFragment.setOrderImages(attachments);
    }

    @Override
    public void showOrder(DMSOrder order) {
        this.order = order;
        // A failure while filling the header, such as unboxing a null order date, is printed and
        // skipped so the fragment setup and dispatch below still run.
        try {
            companyView.setText(order.getCustname());
            orderNumberEdit.setText(order.getContractno());
            orderTypeView.setText(order.getType());
            orderTimeView.setText(DateUtils.formatDate(order.getOrderdate().longValue(), "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupFragments(order);
        dispatchShowType();
    }

    @Override
    public void appendAttachments(List<Attachment> attachments) {
        if (TextUtils.isEmpty(pendingTag)) {
            baseInfoFragment.setOrderImages(attachments);
        } else {
            baseInfoFragment.setAttachments(attachments, pendingTag);
        }
        pendingTag = null;
    }


    private void showOrderTypePicker() {
        PopupPicker picker = new PopupPicker(this);
        picker.setTitleColor(getResources().getColor(R.color.gray_666666));
        picker.setHeader(true, "");
        picker.setItemSelectedListener(this::onOrderTypeSelected);
        picker.showTextPicker(findViewById(android.R.id.content), Arrays.asList(OrderUtils.saleTypes));
    }

    /**
     * The picker position indexes OrderUtils.saleTypes, and both the label and the order's type
     * are set from the same entry.
     */
    private void onOrderTypeSelected(View view, int position) {
        orderTypeView.setText(OrderUtils.saleTypes[position]);
        order.setType(OrderUtils.saleTypes[position]);
    }

    private void showSubmitOptions() {
        OperationDialog dialog = new OperationDialog(this);
        dialog.setTitle("");
        // Item 1 saves straight away through submitOrder. Item 2 first requires at least one
        // detail row, then opens the remark editor under code 50. Item 3 only closes the dialog.
        dialog.setItem1("", view -> onSubmitConfirmed(dialog, view));
        dialog.setItem2("", view -> onSubmitForApproval(dialog, view));
        dialog.setItem3("", view -> dismissDialog(dialog, view));
        dialog.show();
    }

    private void onSubmitConfirmed(OperationDialog dialog, View view) {
        dialog.dismiss();
        submitOrder();
    }

    private void onSubmitForApproval(OperationDialog dialog, View view) {
        dialog.dismiss();
        if (hasOrderDetails()) {
            startRemarkEdit(50, false);
        }
    }

    private static void dismissDialog(OperationDialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Uses the inherited dialog; on confirmation the presenter's saveOrder is called with the
     * current order, and cancel does nothing.
     */
    private void showDeleteConfirm() {
        dialog.setTitle("");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                presenter.saveOrder(order);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


    private void showRejectOptions() {
        // Offers only the states that come before the current one in OrderUtils.orderStates. With
        // states A, B, C, D and current state C, the picker shows A and B. If the current state is
        // not in the array, the list stays empty, and when it is the first state the sublist is
        // empty as well.
        List<String> states = Arrays.asList(OrderUtils.orderStates);
        rejectStates = new ArrayList<>();
        // 只能驳回到当前状态之前的状态
        for (int i = 0; i < states.size(); i++) {
            if (states.get(i).equals(order.getState())) {
                rejectStates = states.subList(0, i);
                break;
            }
        }
        PopupPicker picker = new PopupPicker(this);
        picker.setTitleColor(getResources().getColor(R.color.gray_666666));
        picker.setHeader(true, "");
        picker.setItemSelectedListener(this::onRejectStateSelected);
        picker.showTextPicker(findViewById(android.R.id.content), rejectStates);
    }


    private void onRejectStateSelected(View view, int position) {
        // The chosen earlier state is stored on the order before the remark editor opens under
        // code 52, so the confirmOrder call in onActivityResult carries it.
        order.setRejectState(rejectStates.get(position));
        startRemarkEdit(52, true);
    }


    private void submitOrder() {
        // The form is copied onto the order first so that the presenter's loadOrder receives the
        // edited contact, phone, date and remark.
        syncFormToOrder();
        presenter.loadOrder(order);
    }

    // 验证订单明细
    private boolean hasOrderDetails() {
        if (detailFragment.getDetails().size() == 0) {
            showToast("\u8fd8\u672a\u6dfb\u52a0\u8ba2\u5355\u660e\u7ec6");
            return false;
        }
        return true;
    }

    private void syncFormToOrder() {
        // The local variable shadows the field. Only these four values are copied, and everything
        // else on this.order, such as a type picked from the picker, is kept.
        DMSOrder order = this.baseInfoFragment.collectOrder();
        this.order.setLinkname(order.getLinkname());
        this.order.setPhone(order.getPhone());
        this.order.setOrderdate(order.getOrderdate());
        this.order.setRemark(order.getRemark());
    }


    /**
     * The request code decides which presenter call onActivityResult makes with the text the
     * editor returns.
     */
    private void startRemarkEdit(int requestCode, boolean clear) {
        Intent intent = new Intent(this, RemarkEditActivity.class);
        intent.putExtra("pageTitle", "");
        intent.putExtra("remarkText", clear ? "" : "");
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        List<File> files = new ArrayList<>();
        // Collects the compressed path of every taken image into one batch, which is then uploaded
        // on the UI thread.
        for (TImage image : result.getImages()) {
            files.add(new File(image.getCompressPath()));
        }
        runOnUiThread(() -> uploadFiles(files));
    }

    private void uploadFiles(List<File> files) {
        presenter.uploadFiles(files);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_customer) {
            // 正式客户详情
            startActivity(DTOfficialDetailActivity.newIntent(this, order.getCustid().longValue()));
        } else if (view.getId() == R.id.tv_order_type) {
            // 选择订单类型
            showOrderTypePicker();
        } else if (view.getId() == R.id.tv_order_time) {
            // 选择订单日期
            SalesOrderHelper.showDatePicker(this, orderTimeView, this::onOrderDateChanged);
        } else if (view.getId() == R.id.tv_submit) {
            // 提交订单
            showSubmitOptions();
        } else if (view.getId() == R.id.v_delete) {
            // 删除订单
            showDeleteConfirm();
        } else if (view.getId() == R.id.tv_confirm) {
            // 确认订单
            String state = order.getState();
            // Confirmation depends on the current state. One state opens payment info with
            // showType 3, another opens the billing list with showType 6, and any other state asks
            // for a remark under code 51.
            if (state.equals("")) {
                Intent intent = new Intent(this, PaymentInfoActivity.class);
                intent.putExtra(DMSOrder.class.getSimpleName(), order);
                intent.putExtra("showType", 3);
                startActivity(intent);
            } else if (state.equals("")) {
                Intent shipmentIntent = new Intent(this, DMSBillingListActivity.class);
                shipmentIntent.putExtra("showType", 6);
                startActivity(shipmentIntent);
            } else {
                startRemarkEdit(51, false);
            }
        } else if (view.getId() == R.id.tv_reject) {
            // 驳回订单
            showRejectOptions();

        } else if (view.getId() == R.id.v_gathering) {
            //  进入回款信息
            Intent intent = new Intent(this, GatheringInfoActivity.class);
            // Gathering is opened with the presenter's current order, while payment below is
            // opened with this activity's order field.
            intent.putExtra(DMSOrder.class.getSimpleName(), presenter.getCurrentOrder());
            startActivity(intent);
        } else if (view.getId() == R.id.v_payment) {
            // 跳转支付
            Intent intent = new Intent(this, PaymentInfoActivity.class);
            intent.putExtra("showType", 4);
            intent.putExtra(DMSOrder.class.getSimpleName(), order);
            startActivity(intent);
        }
    }


    private void onOrderDateChanged(String date, String _date) {
        orderTimeView.setText(date);
        // The new date is shared as a sticky OrderChangeMessage with code 53 and the key
        // orderDate, so a subscriber registered later still receives the last value. The order
        // field itself is not changed here.
        OrderChangeMessage extendedMessage = new OrderChangeMessage(53);
        Bundle bundle = new Bundle();
        bundle.putString("orderDate", date);
        extendedMessage.setBundle(bundle);
        EventBus.getDefault().postSticky(extendedMessage);
    }

    /**
     * Sticky delivery means the last code-54 message is applied even if it was posted before this
     * subscriber registered; every other code is ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderChangeMessage event) {
        if (event.getCode() == 54) {
            orderTimeView.setText(event.getBundle().getString("orderDate"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paymentInfoEvent(PaymentInfoEvent event) {
        // Code 50 puts the payment info on the order, then opens the remark editor under code 51,
        // whose result onActivityResult sends to updateOrderRemark.
        if (event.getCode() == 50) {
            order.setPaymentInfo((DMSPaymentInfo) event.getExtra(DMSPaymentInfo.class.getSimpleName()));
            startRemarkEdit(51, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void billingInfoEvent(BillingEvent event) {
        // Code 51 puts the billing on the order, then follows the same code-51 remark path as
        // payment info.
        if (event.getCode() == 51) {
            order.setBilling((Billing) event.getExtra(Billing.class.getSimpleName()));
            startRemarkEdit(51, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicEvent(DynamicChangedMessage event) {
        // Code 0 reloads through onStart. The following showOrder then reuses the existing
        // fragments and only refreshes the dynamics tab.
        if (event.getCode() == 0) {
            presenter.onStart();
        }
    }
}
