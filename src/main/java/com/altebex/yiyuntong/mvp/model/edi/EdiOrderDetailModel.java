/*
 * Loads the order pairs of one EDI session and fills in their live statuses. loadOrderList hands
 * off to the inherited loadFirst. onDetailsResult takes the pair list and its callback, joins the
 * ids, and runs the requests one after another inside an authorized action: the sales batch first,
 * then the purchase batch. Each response is matched to the pairs by id and written into the same
 * list objects. The callback gets that list only after both batches succeed, and any failure ends
 * the chain with onFailure.
 */
package com.altebex.yiyuntong.mvp.model.edi;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.EDIAuthorizationData;
import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.edi.EdiOrderDetailContract;
import com.altebex.yiyuntong.mvp.edi2.EdiPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The orders of one EDI chat: the pushed order pairs of the session, then the current state of
 * their sales orders (source) and purchase orders (target) from the order system.
 */
public class EdiOrderDetailModel extends EdiPresenter implements EdiOrderDetailContract.EdiOrderDetailCallback {

    public EdiOrderDetailModel(BaseActivity activity) {
        super(activity);
    }

    public void loadOrderList(String sessionId, Callback2 callback) {
        loadFirst(sessionId, callback);
    }

    @Override
    public void onDetailsResult(final List<EDIOrderDetailFirst> details, final Callback2 callback) {
        // A null or empty list is returned as is with no network request, so callers can receive
        // null on success.
        if (details == null || details.isEmpty()) {
            callback.onSuccess(details);
            return;
        }
        // Ids are joined with commas in list order. Pairs with source ids 11 and 12 give "11,12".
        // Duplicates are kept as they are.
        final StringBuilder salesIds = new StringBuilder();
        final StringBuilder purchaseIds = new StringBuilder();
        for (EDIOrderDetailFirst d : details) {
            salesIds.append(salesIds.length() == 0 ? "" : ",").append(d.getSourceOrderId());
            purchaseIds.append(purchaseIds.length() == 0 ? "" : ",").append(d.getTargetOrderId());
        }
        // The batch calls run only inside AuthorizedAction.run, and the EDIAuthorizationData it
        // receives is reused for both requests.
        ensureTargetClientId(new AuthorizedAction() {
            @Override
            public void run(final EDIAuthorizationData data) {
                ediApi.getSalesOrdersBatch(salesIds.toString(), data, new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        JSONArray sales = orders(response);
                        // Every returned order is checked against every pair, so all pairs sharing
                        // an id are updated. Pairs with no matching order keep their previous
                        // status values.
                        for (int i = 0; i < sales.length(); i++) {
                            JSONObject o = sales.optJSONObject(i);
                            for (EDIOrderDetailFirst d : details) {
                                if (d.getSourceOrderId() == o.optLong("id")) {
                                    // optInt gives 0 when "status" or "sub_status" is missing.
                                    d.setSaleOrderStatus(o.optInt("status"));
                                    d.setSalesSubStatus(o.optInt("sub_status"));
                                }
                            }
                        }
                        // Purchases are requested only after the sales statuses are applied, so
                        // the final success carries both.
                        loadPurchases(purchaseIds.toString(), data, details, callback);
                    }

                    @Override
                    public void onFailure(Exception e, String errMsg) {
                        callback.onFailure(e, errMsg);
                    }
                });
            }
        });
    }

    private void loadPurchases(String ids, EDIAuthorizationData data, final List<EDIOrderDetailFirst> details, final Callback2 callback) {
        ediApi.getPurchasedOrdersBatch(ids, data, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                JSONArray purchases = orders(response);
                for (int i = 0; i < purchases.length(); i++) {
                    JSONObject o = purchases.optJSONObject(i);
                    for (EDIOrderDetailFirst d : details) {
                        if (d.getTargetOrderId() == o.optLong("id")) {
                            d.setPurchaseOrderStatus(o.optInt("status"));
                            d.setPurchaseSubStatus(o.optInt("sub_status"));
                        }
                    }
                }
                // The list passed into onDetailsResult is returned as the same instance, now
                // mutated, and not as a copy.
                callback.onSuccess(details);
            }

            @Override
            public void onFailure(Exception e, String errMsg) {
                callback.onFailure(e, errMsg);
            }
        });
    }

    /**
     * Any parse error or missing "data" array gives an empty array. Statuses then stay unchanged,
     * but the chain still continues and reports success. For example, the response "{}" updates
     * nothing.
     */
    private static JSONArray orders(String response) {
        try {
            JSONArray list = new JSONObject(response).optJSONArray("data");
            return list == null ? new JSONArray() : list;
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
