/*
 * Sends service order audit requests to the CRM backend for a host activity, whose loading, toast
 * and finish calls the request callbacks drive. submitAudit builds its JSON body from the order,
 * the chosen next auditor and the process entry that matches the order. loadAuditProcessList
 * queries the user process list, keyed by the order's ospKey.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.serviceorder;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.ServiceOrderAuditor;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 服务单审批
 */
public class ServiceOrderAuditHelper<V extends BaseActivity> {

    /**
     * Host screen that supplies the loading, toast and finish calls used in the callbacks.
     */
    private V activity;

    public ServiceOrderAuditHelper(V activity) {
        this.activity = activity;
    }

    /**
     * Posts the audit opinion and the chosen next auditor for this order. Loading shows first and
     * is hidden in both callbacks. On success it posts OrderChangeMessage(0) on the default EventBus
     * and then closes the activity.
     */
    public void submitAudit(ServiceOrder serviceOrder, ServiceOrderAuditor auditor) {
        activity.showLoading2();
        BaseHttpApi httpApi = new CrmApiBase("/orderServiceAuditProcess/save") {
            // The save response body is not parsed, so success is signalled only through
            // onRequestSuccess.
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return null;
            }
        };

        JSONObject jsonObject = new JSONObject();

        // Any exception while filling the body is caught and printed, and the request is still
        // posted with whatever fields were put before the failure.
        try {
            jsonObject.put("nextOspKey", auditor.getOspKey());
            jsonObject.put("nextUserId", auditor.getUserId());
            jsonObject.put("serviceId", serviceOrder.getServiceId());
            // osapId is the id of the process entry that SalesOrderHelper finds for this order,
            // not a field of the order itself.
            jsonObject.put("osapId", SalesOrderHelper.findProcessByOpKey(serviceOrder).getOapId());
            jsonObject.put("opinion", auditor.getOpinion());

        } catch (Exception e) {
            e.printStackTrace();
        }

        httpApi.asyncPostJson(jsonObject.toString(), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                activity.hideLoading2();
                activity.showToast("提交成功!");
                EventBus.getDefault().post(new OrderChangeMessage(0));
                activity.finish();
            }

            @Override
            public void onRequestFailed(Exception error, String message) {
                // Failure only clears the loading state, so no message is shown and the screen
                // stays open.
                activity.hideLoading2();
            }
        });
    }

    public void loadAuditProcessList(ServiceOrder order) {
        BaseHttpApi httpApi = new CrmApiBase("/orderService/user-process-list"){
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return null;
            }

            // Adds the order's ospKey to the query string before the base class adds its own
            // parameters.
            @Override
            protected void replenishUrlParams(Map params) {
                params.put("ospKey",order.getOspKey());
                super.replenishUrlParams(params);
            }
        };

        httpApi.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {

            }

            @Override
            public void onRequestFailed(Exception error, String message) {

            }
        });
    }
}
