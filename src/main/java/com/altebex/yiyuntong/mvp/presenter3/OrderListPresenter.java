package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.ServiceOrderListContract;
import com.altebex.yiyuntong.mvp.order.ServiceOrderListRemote;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.model.ServiceOrderBean;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务单列表主持者
 */
public class OrderListPresenter<T extends BaseView & ServiceOrderListContract.View2> extends ServiceOrderListContract.Presenter {
    /**
     * Paging state sent with every query by buildParams. pageSize stays 10; pageNumber starts at
     * 1.
     */
    private int pageSize = 10;
    private int pageNumber = 1;
    private int timeOrder = 1;
    private String keyword = "";
    private T view;
    private ServiceOrderListContract.Model model;
    private List<FilterCondition> filterConditions;

    public OrderListPresenter(T view) {
        this.view = view;
        this.model = new ServiceOrderListRemote();
    }

    /**
     * Shifts the index by one before it is sent, so index 0 sends "timeorder" = "1" and index 1
     * sends "2".
     */
    public void setTimeOrder(int i) {
        this.timeOrder = i + 1;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Kept by reference, not copied. Null means no extra filter fields are sent.
     */
    public void setFilterConditions(List<FilterCondition> folderItems) {
        this.filterConditions = folderItems;
    }


    @Override
    public void loadPending() {
        // The refresh indicator is cleared in both callbacks.
        view.setRefreshing(true);
        model.queryServiceOrders(buildParams(), new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.setRefreshing(false);
                ServiceOrderBean orders = (ServiceOrderBean) data;
                view.showPending(orders.getOrderData().getOrderList());
                active = false;
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.setRefreshing(false);
                view.showLoadError();
            }
        });
    }

    @Override
    public void loadProcessing() {
        // The page number advances before the request is built, so a call straight after
        // construction asks for page 2.
        pageNumber++;
        model.queryServiceOrders(buildParams(), new Callback2() {
            @Override
            public void onSuccess(Object data) {
                ServiceOrderBean orders = (ServiceOrderBean) data;
                view.showProcessing(orders.getOrderData().getOrderList());
            }

            @Override
            public void onFailure(Exception ex, String msg) {

            }
        });
    }

    @Override
    public void loadFinished() {
        // Resets to page 1 before the parameters are built, so this request always starts from the
        // first page.
        pageNumber = 1;
        model.queryServiceOrders(buildParams(), new Callback2() {
            @Override
            public void onSuccess(Object data) {
                ServiceOrderBean orders = (ServiceOrderBean) data;
                view.showFinished(orders.getOrderData().getOrderList());
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.setRefreshing(false);
            }
        });
    }

    /**
     * Filter fields are added after the fixed keys. A filter whose field is "keyword",
     * "timeorder", "page" or "size" therefore replaces that value. A later filter with the same
     * field overwrites an earlier one.
     */
    private Map buildParams() {
        Map params = new HashMap();
        params.put("keyword", keyword);
        params.put("timeorder", String.valueOf(timeOrder));
        params.put("page", String.valueOf(pageNumber));
        params.put("size", String.valueOf(pageSize));
        if (null != filterConditions) {
            for (FilterCondition fc : filterConditions) {
                params.put(fc.getField(), fc.getValue());
            }
        }
        return params;
    }
}
