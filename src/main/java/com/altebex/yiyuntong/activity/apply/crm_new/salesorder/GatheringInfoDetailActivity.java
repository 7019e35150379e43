/*
 * Shows one collection record fetched from the server by the coiId extra and lets the viewer
 * approve or reject it. onCreate reads the extras, wires the views, then starts the detail GET;
 * its result fills the read-only fields. Approve or reject POSTs the coiId with the chosen status
 * code. On success it shows a toast, marks the originating push message read and finishes the
 * host. Marking the message read broadcasts kMessageNotice once the server accepts it.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.altebex.sdk.util.DateUtils;
import com.altebex.sdk.util.NumberFormatUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.config.IntentConstants;
import com.altebex.yiyuntong.model.GatheringInfo;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.utils.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GatheringInfoDetailActivity extends BaseCRMActivity {

    private TextView orderNumberView;
    private TextView payeeView;
    private TextView fundView;
    private TextView priceView;
    private TextView payeeDateView;
    private TextView remarkView;
    private View approveView;
    private View rejectView;
    /**
     * Push message passed under args_push_ment; it is used only to mark that message read after a
     * successful approval.
     */
    private PushMent pushMent;
    /**
     * Identifies the record for both the detail request and the approval request.
     */
    private String coiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gathering_info_detail);
        // Extras are read before loadDetail because the request URL parameters need coiId.
        this.readIntentExtras();
        this.initViews();
        this.loadDetail();
    }

    private void readIntentExtras() {
        this.pushMent = (PushMent) this.getIntent().getSerializableExtra("args_push_ment");
        this.coiId = this.getIntent().getStringExtra("coiId");
    }

    private void initViews() {
        this.showReturnButton();
        this.setPageTitle(this.getResources().getString(R.string.order_gathering_record));
        this.orderNumberView = (TextView) this.findViewById(R.id.tv_order_number);
        this.payeeView = (TextView) this.findViewById(R.id.tv_payee);
        this.fundView = (TextView) this.findViewById(R.id.tv_fund);
        this.priceView = (TextView) this.findViewById(R.id.tv_price);
        this.payeeDateView = (TextView) this.findViewById(R.id.tv_payee_date);
        this.remarkView = (TextView) this.findViewById(R.id.tv_remark);
        this.approveView = this.findViewById(R.id.v_approve);
        this.rejectView = this.findViewById(R.id.v_reject);
        // Both buttons are wired unconditionally, so any viewer of this screen can send either
        // decision.
        this.approveView.setOnClickListener(v -> this.onApproveClick(v));
        this.rejectView.setOnClickListener(v -> onRejectClick(v));
    }

    private void onApproveClick(View v) {
        this.processApproval(IntentConstants.ApproveStatus.APPROVED.code, "批准");
    }

    private void onRejectClick(View view) {
        this.processApproval(IntentConstants.ApproveStatus.REJECT.code, "驳回");
    }

    private void loadDetail() {
        this.requestDetail();
    }

    private void requestDetail() {
        final CrmApiBase api = new CrmApiBase("/order/installment/installment/details") {
            protected GatheringInfo parseGatheringInfo(JSONObject object) throws Exception {
                // Parses only the data object of the response. If that key is missing,
                // optJSONObject returns null and the toString call throws inside parseJson.
                return (GatheringInfo) JsonHelper.fromJson(object.optJSONObject("data").toString(), GatheringInfo.class);
            }

            @Override
            protected void replenishUrlParams(Map map) {
                // Adds coiId before calling super, so the base class can still add its own
                // parameters to the same map.
                map.put("coiId", GatheringInfoDetailActivity.this.coiId);
                super.replenishUrlParams(map);
            }

            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return this.parseGatheringInfo(object);
            }
        };
        // The loading indicator shown here is hidden in both callbacks, so it never stays up after
        // a response or failure.
        this.showLoading2();
        api.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                GatheringInfoDetailActivity.this.hideLoading2();
                // The stored result is cast to GatheringInfo, the type parseJson returns for this
                // request.
                GatheringInfo info = (GatheringInfo) api.lastResult();
                GatheringInfoDetailActivity.this.showDetail(info);
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                GatheringInfoDetailActivity.this.hideLoading2();
                GatheringInfoDetailActivity.this.showToast(message);
            }
        });
    }

    private void showDetail(final GatheringInfo info) {
        this.orderNumberView.setText(info.getOrderNo());
        this.orderNumberView.setTextColor(this.getResources().getColor(R.color.mail_blue_text));
        this.orderNumberView.setOnClickListener(v -> onOrderClick(info, v));
        this.payeeView.setText(info.getUsername());
        this.fundView.setText(info.getFund());
        // The amount goes through the shared price pattern instead of the raw value shown in the
        // list rows.
        this.priceView.setText(NumberFormatUtils.formatWith(NumberFormatUtils.FormatPatterns.pricePattern, info.getMoney()));
        // This field shows the record's createTime, whereas the list and the edit form show
        // paymentTime.
        this.payeeDateView.setText(DateUtils.formatDate((long) info.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        this.remarkView.setText(info.getRemark());
    }

    private void onOrderClick(GatheringInfo info, View v) {
        this.openOrderDetail(info);
    }

    private void openOrderDetail(GatheringInfo info) {
        // The Order sent to OrderDetailActivity carries only the order number, under the class's
        // simple-name key.
        Order order = new Order();
        order.setOrderNo(info.getOrderNo());
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra(Order.class.getSimpleName(), order);
        this.startActivity(intent);
    }

    private void processApproval(int status, final String actionName) {
        // The body is the coiId plus a status code, APPROVED.code for approve or REJECT.code for
        // reject. A JSONException is only printed.
        JSONObject body = new JSONObject();

        try {
            body.put("coiId", this.coiId);
            body.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CrmApiBase api = new CrmApiBase("/order/installment/installment/process/accraditation") {
            protected ServerResponse parseServerResponse(JSONObject object) throws Exception {
                return (ServerResponse) JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }

            @Override
            protected Object parseJson(JSONObject object) throws Exception {
                return this.parseServerResponse(object);
            }
        };
        this.showLoading2();
        api.asyncPostJson(body.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                GatheringInfoDetailActivity.this.hideLoading2();
                // The action name fills both toasts, so each one says which decision succeeded or
                // failed.
                GatheringInfoDetailActivity.this.showToast(String.format("%s成功", actionName));
                // The read-marking request is started and the host finished right away, without
                // waiting for that request's callbacks.
                GatheringInfoDetailActivity.this.markPushRead();
                GatheringInfoDetailActivity.this.navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                GatheringInfoDetailActivity.this.hideLoading2();
                GatheringInfoDetailActivity.this.showToast(String.format("%s失败", actionName));
            }
        });
    }

    private void markPushRead() {
        PushMent ment = this.pushMent;
        JSONObject body = new JSONObject();

        try {
            body.put("messageid", ment.getMessageid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent through BaseHttpApi rather than CrmApiBase, typed directly to ServerResponse.
        BaseHttpApi<ServerResponse> api = new BaseHttpApi<ServerResponse>("/phone/pushment/doPushstatus") {
            protected ServerResponse parseServerResponse(JSONObject object) throws Exception {
                return JsonHelper.fromJson(object.toString(), ServerResponse.class);
            }

            @Override
            protected ServerResponse parseJson(JSONObject jsonObject) throws Exception {
                return parseServerResponse(jsonObject);
            }
        };
        this.showLoading2();
        api.asyncPostJson(body.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                GatheringInfoDetailActivity.this.hideLoading2();
                // Only after the server accepts the read mark are receivers of kMessageNotice
                // notified.
                Intent intent = new Intent("kMessageNotice");
                GatheringInfoDetailActivity.this.sendBroadcast(intent);
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                GatheringInfoDetailActivity.this.hideLoading2();
                GatheringInfoDetailActivity.this.showToast(message);
            }
        });
    }

    @Override
    protected void onNotOwner() {
    }
}
