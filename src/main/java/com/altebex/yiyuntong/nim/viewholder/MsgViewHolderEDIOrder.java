/*
 * Renders a chat message that carries an EDI order attachment and turns it into a card with up to
 * three action buttons. bindContentView reads the attachment, uses whether the logged-in account
 * sent the message and the order type to pick which side's fields to show, then picks buttons from
 * the purchase or sales status codes. Button taps open an OK/cancel dialog that calls the
 * presenter, start the scan activity, or open a web view through loadOrderDetailYYTAuth. The
 * holder is also the presenter's view, so warehouse lists and update results come back through
 * showWarehouses, showSalesUpdate and showPurchaseUpdate. bindContentView must run first, since it
 * sets the presenter, orderId and the side flags that every handler reads.
 */
package com.altebex.yiyuntong.nim.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.sdk.util.DateUtils;
import com.altebex.sdk.util.ScreenUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.notice.edi.EDIScanActivity;
import com.altebex.yiyuntong.activity.notice.edi.EDIWebViewActivity;
import com.altebex.yiyuntong.net.ApiClient;
import com.altebex.yiyuntong.model.EDIAuthorizationData;
import com.altebex.yiyuntong.model.EDIOrder;
import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.model.EDIWarehouse;
import com.altebex.yiyuntong.mvp.edi.EdiWarehouseContract;
import com.altebex.yiyuntong.mvp.edi2.EdiPresenter;
import com.altebex.yiyuntong.mvp.presenter.order.OrderUpdatePresenter;
import com.altebex.yiyuntong.nim.extension.EdiAttachment;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.DateTimePopup;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the message view holder and as the EdiWarehouseView that the presenter created in
 * bindContentView calls back into.
 */
public class MsgViewHolderEDIOrder extends MsgViewHolderBase implements EdiWarehouseContract.EdiWarehouseView {
    private EDIOrder order;
    private EDIOrderDetailFirst orderDetail;
    /**
     * True when the logged-in account sent the message; it selects source-side fields for the
     * sender and target-side fields for the receiver.
     */
    private boolean isSource;
    /**
     * Whether this side of the order is shown as a purchase; set on each bind and read again by
     * showUpdateWindow to choose its layout.
     */
    private boolean isPurchase;

    /**
     * The delivery base URL is chosen in deliver from ApiClient.useTestServer: this one when it is
     * true, the next one otherwise.
     */
    private static final String WOW_TEST_UEL = "https://purchase.partner.example";
    private static final String WOW_RELEASE = "https://scm.partner.example";
    //部分发货
    private static final String DELIVER_PART = "/sales/detail?invoice=1&id=";
    //全部发货
    private static final String DELIVER_ALL = "/delivery/setInvoice?id=";

    /**
     * Built lazily on first show and then reused; tvDate and tvWh below point into it. The local
     * tvDate in bindContentView is a separate variable.
     */
    private PopupWindow updateWindow;
    private OkCancelDialog confirmDialog;
    private TextView tvDate;
    private TextView tvWh;
    /**
     * Stays null until a warehouse is picked; the purchase update then sends 0 in its place.
     */
    private Long warehouseId;
    /**
     * This side's order id, set on each bind; the button lambdas read the field at click time.
     */
    private long orderId;
    /**
     * Full list from the presenter; whs and whsNames are filtered parallel lists, so a picker
     * index maps straight into whs.
     */
    private List<EDIWarehouse> warehouses;
    private PopupPicker whPicker;
    private List<EDIWarehouse> whs;
    private List<String> whsNames;
    private DateTimePopup datePicker;
    /**
     * Recreated on every bind, with the context cast to UI.
     */
    private OrderUpdatePresenter presenter;


    public MsgViewHolderEDIOrder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_edi_order;
    }

    @Override
    public void inflateContentView() {
    }

    @Override
    public void bindContentView() {
        // The cast assumes this holder only gets EdiAttachment messages; order and orderDetail go
        // into fields so the click handlers can reach them later.
        EdiAttachment attachment = (EdiAttachment) message.getAttachment();
        order = attachment.getOrder();
        orderDetail = attachment.getOrderDetail();
        // Without detail data the method returns before touching any view.
        if (orderDetail == null) return;
        TextView tvOrderNumber = view.findViewById(R.id.tv_order_number);
        TextView tvDate = view.findViewById(R.id.tv_date);
        TextView tvCompany = view.findViewById(R.id.tv_company);
        TextView tvAddress = view.findViewById(R.id.tv_address);
        TextView tvMaterial = view.findViewById(R.id.tv_material);
        TextView tvMaterialAmount = view.findViewById(R.id.tv_material_amount);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        View vOperation = view.findViewById(R.id.v_operation);
        TextView tvOperate1 = view.findViewById(R.id.tv_operate_1);
        TextView tvOperate2 = view.findViewById(R.id.tv_operate_2);
        TextView tvOperateMid = view.findViewById(R.id.tv_operate_mid);
        // All three buttons are made visible first, because the holder is reused and an earlier
        // bind may have hidden some; each status case then hides what it does not need.
        tvOperate1.setVisibility(View.VISIBLE);
        tvOperate2.setVisibility(View.VISIBLE);
        tvOperateMid.setVisibility(View.VISIBLE);
        isSource = message.getFromAccount().equals(NimUIKit.getAccount());
        String[] orderType = new String[]{"采购订单", "销售订单"};
        // && binds tighter than ||, so this is (sender and type "1") or (receiver and type "2").
        // Example: type "1" shows as a purchase to the sender and as a sale to the receiver.
        isPurchase = isSource && "1".equals(orderDetail.getOrderType()) || !isSource && "2".equals(orderDetail.getOrderType());
        String[] source = {"供应商", "客户"};
        String[] address = {"收货地址", "交货地址"};
        // Example: the sender of a purchase sees the purchase-order label followed by the source
        // order number; the receiver sees the target number.
        String no = (isPurchase ? orderType[0] : orderType[1]) + " " + (isSource ? orderDetail.getSourceOrderNo() : orderDetail.getTargetOrderNo());
        // Shows the other party: the sender sees the target card name and the receiver sees the
        // source one, labelled supplier for a purchase and customer for a sale.
        String cardName = (isPurchase ? source[0] : source[1]) + " " + (isSource ? orderDetail.getTargetCardName() : orderDetail.getSourceCardName());
        String addressStr = "地址 " + (isSource ? orderDetail.getTargetAddress() : orderDetail.getSourceAddress());
        tvOrderNumber.setText(no);
        tvCompany.setText(cardName);
        tvAddress.setText(addressStr);
        // The buyer's expected receipt time is formatted as yyyy-MM-dd.
        tvDate.setText(DateUtils.format(orderDetail.getBuyerExpectedReceivedDatetime(), "yyyy-MM-dd"));
        tvMaterial.setText(String.format("物料 %s", orderDetail.getMateriels()));
        tvMaterialAmount.setText(String.format("共%s个物料,", String.valueOf(orderDetail.getTotalMaterielAmount())));
        tvPrice.setText(String.format("金额%s", String.valueOf(orderDetail.getTotalPrice())));
        // Tapping the bubble opens the detail URL in the web view; an empty URL makes the call do
        // nothing.
        contentContainer.setOnClickListener(v ->
                loadOrderDetailYYTAuth(context, orderDetail.getUrl(), order.getClientId()));
        presenter = new OrderUpdatePresenter<>(this, (UI) context);
        orderId = isSource ? orderDetail.getSourceOrderId() : orderDetail.getTargetOrderId();
        // The operation bar starts out visible, and only the default status branches hide it.
        vOperation.setVisibility(View.VISIBLE);
        /*采购订单*/
        if (isPurchase) {
            // Purchase buttons are set up only when the sale status is present; the switch below
            // then branches on the purchase status.
            if (orderDetail.getSaleOrderStatus() != null) {
                // The material line is replaced by the "goods pending match" text while the
                // purchase side is unmatched.
                if (!orderDetail.isPurchaseItemMatched()){
                    tvMaterial.setText("商品待匹配");
                }
                // Status 3 branches further on the sub-status, 4 and 7 both offer receiving, and
                // any other status hides the bar.
                switch (orderDetail.getPurchaseOrderStatus()) {
                    case 3:
                        if (orderDetail.getPurchaseSubStatus() != null) {
                            switch (orderDetail.getPurchaseSubStatus()) {
                                // Sub-status 301 leaves only cancel, in the second slot.
                                case 301:
                                    tvOperate1.setVisibility(View.GONE);
                                    tvOperateMid.setVisibility(View.GONE);
                                    tvOperate2.setText("取消");
                                    tvOperate2.setOnClickListener(v -> orderConfirm(orderId, true, false));
                                    break;
                                // Sub-status 302 offers confirm, modify and cancel; confirm is
                                // hidden unless both purchase and sale items are matched.
                                case 302:
                                    tvOperate1.setText("确认");
                                    tvOperate1.setOnClickListener(v -> orderConfirm(orderId, true, true));
                                    if (!orderDetail.isPurchaseItemMatched() || !orderDetail.isSaleItemMatched()) {
                                        tvOperate1.setVisibility(View.GONE);
                                    }
                                    tvOperateMid.setText("修改");
                                    tvOperateMid.setOnClickListener(v ->
                                            loadOrderDetailYYTAuth(context, orderDetail.getPurchaseUpdateUrl(), order.getClientId()));
                                    tvOperate2.setText("取消");
                                    tvOperate2.setOnClickListener(v -> orderConfirm(orderId, true, false));
                                    break;
                                // Sub-status 303 moves modify into the first slot and drops the
                                // middle button.
                                case 303:
                                    tvOperateMid.setVisibility(View.GONE);
                                    tvOperate1.setText("修改");
                                    tvOperate1.setOnClickListener(v ->
                                            loadOrderDetailYYTAuth(context, orderDetail.getPurchaseUpdateUrl(), order.getClientId()));
                                    tvOperate2.setText("取消");
                                    tvOperate2.setOnClickListener(v -> orderConfirm(orderId, true, false));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case 4:
                    case 7:
                        tvOperate1.setText("收货");
                        // Receiving opens the scan activity rather than a dialog.
                        tvOperate1.setOnClickListener(v -> receiving());
                        tvOperate2.setVisibility(View.GONE);
                        tvOperateMid.setVisibility(View.GONE);
                        break;
                    default:
                        vOperation.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            // Sales branch: this side sees the order as a sale.
            if (orderDetail.getSaleOrderStatus() != null) {
                /*销售订单*/
                if (!orderDetail.isSaleItemMatched()){
                    tvMaterial.setText("商品待匹配");
                }
                switch (orderDetail.getSaleOrderStatus()) {
                    case 2:
                        if (orderDetail.getSalesSubStatus() != null) {
                            switch (orderDetail.getSalesSubStatus()) {
                                case 201:
                                    // With the sale side matched but the purchase side not, slot 1
                                    // confirms the date straight through the presenter with no
                                    // dialog. Otherwise it goes through the confirm dialog and is
                                    // hidden while the sale side is unmatched. Example: both
                                    // matched gives dialog confirm; neither matched hides slot 1.
                                    if (orderDetail.isSaleItemMatched() && !orderDetail.isPurchaseItemMatched()){
                                        tvOperate1.setText("确认日期");
                                        tvOperate1.setOnClickListener(v -> presenter.confirmSalesDate(orderId));
                                    }else {
                                        if (!orderDetail.isSaleItemMatched()) {
                                            tvOperate1.setVisibility(View.GONE);
                                        }
                                        tvOperate1.setText("确认");
                                        tvOperate1.setOnClickListener(v -> orderConfirm(orderId, false, true));
                                    }
                                    tvOperateMid.setText("修改");
                                    tvOperate2.setText("取消");
                                    tvOperateMid.setOnClickListener(v ->
                                            loadOrderDetailYYTAuth(context, orderDetail.getSaleUpdateUrl(), order.getClientId()));
                                    tvOperate2.setOnClickListener(v -> orderConfirm(orderId, false, false));
                                    break;
                                // Sub-status 202 offers modify in slot 1 plus cancel.
                                case 202:
                                    tvOperate1.setText("修改");
                                    tvOperate2.setText("取消");
                                    tvOperateMid.setVisibility(View.GONE);
                                    tvOperate1.setOnClickListener(v ->
                                            loadOrderDetailYYTAuth(context, orderDetail.getSaleUpdateUrl(), order.getClientId()));
                                    tvOperate2.setOnClickListener(v -> orderConfirm(orderId, false, false));
                                    break;
                                // Sub-status 203 offers confirm and cancel with no modify.
                                case 203:
                                    tvOperate1.setText("确认");
                                    tvOperate2.setText("取消");
                                    tvOperateMid.setVisibility(View.GONE);
                                    tvOperate1.setOnClickListener(v -> orderConfirm(orderId, false, true));
                                    tvOperate2.setOnClickListener(v -> orderConfirm(orderId, false, false));
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    // Status 3 offers both whole-order and split delivery; status 4 below offers
                    // split delivery only.
                    case 3:
                        tvOperate1.setText("整单发货");
                        tvOperate1.setOnClickListener(v -> deliver(orderId, false));
                        tvOperateMid.setVisibility(View.GONE);
                        tvOperate2.setText("拆单发货");
                        tvOperate2.setOnClickListener(v -> deliver(orderId, true));
                        break;
                    case 4:
                        tvOperate1.setText("拆单发货");
                        tvOperate1.setOnClickListener(v -> deliver(orderId, true));
                        tvOperateMid.setVisibility(View.GONE);
                        tvOperate2.setVisibility(View.GONE);
                        break;
                    default:
                        vOperation.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * The dialog is created once and reused; the message and OK listener are replaced on every
     * call, so the last call's id and action win. The isPurchase parameter shadows the field.
     */
    private void orderConfirm(long orderId, boolean isPurchase, boolean isConfirm) {
        if (confirmDialog == null) {
            confirmDialog = new OkCancelDialog(context);
            confirmDialog.setTitle("提示");
            confirmDialog.setOkText("确定");
            confirmDialog.setCancelText("取消");
        }
        confirmDialog.setMessage(isConfirm ? "是否确认订单？" : "是否取消订单？");
        // Two flags select one of four presenter calls, which runs only when OK is pressed.
        confirmDialog.setOkListener(() -> {
            if (isPurchase) {
                if (isConfirm) {
                    presenter.confirmPurchaseOrder(orderId);
                } else {
                    presenter.cancelPurchaseOrder(orderId);
                }
            } else {
                if (isConfirm) {
                    presenter.confirmSalesOrder(orderId);
                } else {
                    presenter.cancelSalesOrder(orderId);
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * The window is built only once, and its layout is picked by isPurchase at that first call.
     * Later calls reuse it even if isPurchase has changed since.
     */
    private void showUpdateWindow() {
        if (updateWindow == null) {
            View inflate;
            if (isPurchase) {
                inflate = LayoutInflater.from(context).inflate(R.layout.view_edi_purchase_update, null);
                View vDate = inflate.findViewById(R.id.v_date);
                View vWh = inflate.findViewById(R.id.v_wh);
                tvDate = inflate.findViewById(R.id.tv_date);
                tvWh = inflate.findViewById(R.id.tv_wh);
                View btnCancel = inflate.findViewById(R.id.btn_cancel);
                View btnOk = inflate.findViewById(R.id.btn_ok);
                btnCancel.setOnClickListener(v -> updateWindow.dismiss());
                btnOk.setOnClickListener(v -> {
                    // Sends the date text currently shown and the picked warehouse, or 0 when none
                    // was picked.
                    presenter.updatePurchaseOrder(orderId, tvDate.getText().toString(), warehouseId == null ? 0 : warehouseId);
                });
                vDate.setOnClickListener(v -> showDatePicker());
                vWh.setOnClickListener(v -> showWhSelection());
                // Warehouses load asynchronously; until showWarehouses stores them,
                // showWhSelection shows nothing.
                if (warehouses == null) presenter.loadWarehouses();
            } else {
                inflate = LayoutInflater.from(context).inflate(R.layout.view_edi_sales_update, null);
                View vDate = inflate.findViewById(R.id.v_date);
                tvDate = inflate.findViewById(R.id.tv_date);
                View btnCancel = inflate.findViewById(R.id.btn_cancel);
                View btnOk = inflate.findViewById(R.id.btn_ok);
                btnCancel.setOnClickListener(v -> updateWindow.dismiss());
                btnOk.setOnClickListener(v -> {
                    presenter.updateSalesOrder(orderId, tvDate.getText().toString());
                });
                vDate.setOnClickListener(v -> showDatePicker());
            }
            // The height is the screen height minus one, which needs the context to be an
            // Activity. The final true makes the popup focusable.
            updateWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight((Activity) context) - 1, true);
            // A background drawable is set so that the outside-touch setting below can dismiss the
            // popup.
            updateWindow.setBackgroundDrawable(new ColorDrawable());
            updateWindow.setFocusable(true);
            updateWindow.setOutsideTouchable(true);
        }
        updateWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * A new popup is built on each call; the chosen date string is written into the update
     * window's tvDate and the time argument is ignored.
     */
    private void showDatePicker() {
        datePicker = new DateTimePopup(context, "yyyy-MM-dd");
        datePicker.setBackgroundDrawable(new ColorDrawable());
        datePicker.setDateTimeListener((date, time) -> tvDate.setText(date));
        datePicker.showAtLocation(view, 0, 0, 0);
    }

    /**
     * Does nothing while warehouses is null. The picker and its lists are built on the first call
     * after the data arrives and reused from then on.
     */
    private void showWhSelection() {
        if (warehouses != null) {
            if (whPicker == null) {
                whPicker = new PopupPicker((Activity) context);
                whPicker.setTitleColor(context.getResources().getColor(R.color.gray_666666));
                whPicker.setItemSelectedListener((v, select) -> {
                    // select indexes whs, which is filled in the same order as whsNames.
                    EDIWarehouse wh = whs.get(select);
                    warehouseId = wh.getCompanyWarehouseId();
                    tvWh.setText(wh.getWarehouseName());
                });
                if (whs == null) {
                    whs = new ArrayList<>();
                    whsNames = new ArrayList<>();
                }
                for (EDIWarehouse warehouse : warehouses) {
                    // Warehouses of type 2 are left out. Example: types [1, 2, 1] give a two-entry
                    // picker. This runs only when the picker is created, so the lists are filled
                    // once.
                    if (warehouse.getWarehouseType() != 2) {
                        whsNames.add(warehouse.getWarehouseName());
                        whs.add(warehouse);
                    }
                }
            }
            whPicker.showTextPicker(view, whsNames);
        }
    }

    @Override
    public void showWarehouses(List<EDIWarehouse> data) {
        // Only stores the list; a picker that already exists keeps its earlier entries.
        this.warehouses = data;
    }

    @Override
    public void showSalesUpdate() {
        // Dismisses the update window when the sales update succeeds; this relies on
        // showUpdateWindow having built it.
        updateWindow.dismiss();
    }

    @Override
    public void showPurchaseUpdate() {
        // Same as above, for a successful purchase update.
        updateWindow.dismiss();
    }

    private void receiving() {
        Intent intent = new Intent(context, EDIScanActivity.class);
        intent.putExtra("clientId", order.getClientId());
        // Passes this side's order id, chosen by isSource the same way as in bindContentView,
        // along with the client id and web type code 1.
        intent.putExtra("orderId", isSource ? orderDetail.getSourceOrderId() : orderDetail.getTargetOrderId());
        intent.putExtra("webTypeCode", 1);
        context.startActivity(intent);
    }

    /**
     * 拆单或者整单发货
     *
     * @param orderId orderId
     * @param part    是否拆单
     */
    private void deliver(long orderId, boolean part) {
        String baseUrl;
        // A global flag picks the test or release base URL.
        if (ApiClient.useTestServer) {
            baseUrl = WOW_TEST_UEL;
        } else {
            baseUrl = WOW_RELEASE;
        }
        String url;
        // Example: orderId 42 with part true gives base + "/sales/detail?invoice=1&id=42"; with
        // part false it gives base + "/delivery/setInvoice?id=42".
        if (part) {
            url = baseUrl + DELIVER_PART + orderId;
        } else {
            url = baseUrl + DELIVER_ALL + orderId;
        }
        loadOrderDetailYYTAuth(context, url, order.getClientId());
    }

    /**
     * Fetches authorization first and starts the web view only inside the callback, with the
     * result as an extra under the class's simple name and web type code 2.
     */
    public static void loadOrderDetail(Context context, String url) {
        Intent intent = new Intent(context, EDIWebViewActivity.class);
        intent.putExtra("name", "EDI");
        intent.putExtra("weburl", url);
        intent.putExtra("pagetitle", "");
        intent.putExtra("webTypeCode", 2);
        new EdiPresenter(context).fetchAuthorization(data -> {
            intent.putExtra(EDIAuthorizationData.class.getSimpleName(), data);
            context.startActivity(intent);
        });
    }

    /**
     * Unlike loadOrderDetail, this fetches no authorization; it passes the client id and web type
     * code 1 instead.
     */
    public static void loadOrderDetailYYTAuth(Context context, String url, String clientId) {
        // A null or empty URL makes the call a no-op, since TextUtils.isEmpty handles both.
        if (TextUtils.isEmpty(url)) return;
        // The auth_type parameter is appended with "&" only when the URL lacks one, so an existing
        // value is kept. Example: "...?id=42" becomes "...?id=42&auth_type=…".
        if (!Uri.parse(url).getQueryParameterNames().contains("auth_type"))
            url += "&auth_type=yi_yun_tong";
        Intent intent = new Intent(context, EDIWebViewActivity.class);
        intent.putExtra("name", "EDI");
        intent.putExtra("weburl", url);
        intent.putExtra("pagetitle", "");
        intent.putExtra("webTypeCode", 1);
        intent.putExtra("clientId", clientId);
        context.startActivity(intent);
    }
}
