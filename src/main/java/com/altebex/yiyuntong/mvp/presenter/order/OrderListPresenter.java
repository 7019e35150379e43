/*
 * Sends order conditions to an EdiOrderRepository and hands the reply to the view as a JSON array.
 * submitOrder(Map) and updateOrder(Map) follow the same path. The model's success data is cast to
 * JSONObject, and its "data" field is read as a string and parsed into a JSONArray. That array is
 * passed to onOrdersJson.
 */
package com.altebex.yiyuntong.mvp.presenter.order;

import com.altebex.yiyuntong.model.EDIOrder;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.edi.EdiOrderContract;
import com.altebex.yiyuntong.mvp.edi2.EdiOrderRepository;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListPresenter extends EdiOrderContract.EdiOrderPresenter {
    private EdiOrderContract.EdiOrderCallback model;
    private EdiOrderContract.EdiOrderJsonCallback view;

    public OrderListPresenter(EdiOrderContract.EdiOrderJsonCallback view) {
        model = new EdiOrderRepository();
        this.view= view;
    }

    @Override
    public void submitOrder(EDIOrder order) {

    }

    @Override
    public void submitOrder(Map condition) {
        model.submitOrder(condition, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                // If "data" is missing or its text does not parse as a JSON array, the exception
                // is caught and only printed, so the view receives no call.
                JSONObject last = (JSONObject) data;
                try {
                    JSONArray array = new JSONArray(last.getString("data"));
                    view.onOrdersJson(array);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Exception e, String message) {

            }
        });
    }

    @Override
    public void updateOrder(Map condition) {
        // Same parsing as submitOrder(Map); only the model method differs.
        model.updateOrder(condition, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                JSONObject last = (JSONObject) data;
                try {
                    JSONArray array = new JSONArray(last.getString("data"));
                    view.onOrdersJson(array);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Exception e, String message) {

            }
        });
    }
}
