package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.OrderBean;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.mvp.RequestCallback;
import com.altebex.yiyuntong.mvp.contract.OrderFilterContract;
import com.altebex.yiyuntong.mvp.order.OrderBeanRemote;
import com.altebex.yiyuntong.mvp.view.ErrorView;
import com.altebex.yiyuntong.mvp.view.LoadingView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListPresenter<T extends BaseActivity & OrderFilterContract.View>
        extends OrderFilterContract.Presenter {
    private T activity;
    private OrderFilterContract.Model model;
    /**
     * apiPath starts as the plain list path. buildRequestParams switches it for good to the
     * time-range path when a range is present, and nothing switches it back.
     */
    private String apiPath = "/order/order-list", keyword = "";
    private int pageNumber = 1, pageSize = 10, timeOrder = 1; // timeOrder 为排序方式的索引加一
    private List<FilterCondition> filterConditions;
    private boolean hasTimeRange;
    private String startTime, endTime;

    public OrderListPresenter(T activity) {
        this.activity = activity;
        model = new OrderBeanRemote();
        // 获取是否是订单时间区域
        startTime = activity.getIntent().getStringExtra("startTime");
        endTime = activity.getIntent().getStringExtra("endTime");
        // Both extras must be present. With only one, no range is sent, even though the value is
        // still stored.
        hasTimeRange = startTime != null && endTime != null;
    }

    public boolean hasTimeRange() {
        return hasTimeRange;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setTimeOrder(int timeOrder) {
        // Stores the sort index plus one; for example, index 0 is sent as "1".
        this.timeOrder = timeOrder + 1;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setFilterConditions(List<FilterCondition> filterConditions) {
        this.filterConditions = filterConditions;
    }

    @Override
    public void loadOrders() {
        ((OrderFilterContract.View) activity).onMapTypeChanged();
        ((LoadingView) activity).setLoading(true); // 显示加载动画
        // Java evaluates arguments left to right, so buildRequestParams runs first. Its apiPath
        // change is therefore already used by this same call.
        model.filterOrders(buildRequestParams(), apiPath, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ((LoadingView) activity).setLoading(false); // 取消加载动画
                OrderBean bean = (OrderBean) o;
                ((OrderFilterContract.View) activity).showOrders(bean.getOrderData().getOrderList());
                // active is cleared only after a successful load. On failure the error view is
                // shown instead.
                active = false;
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                ((LoadingView) activity).setLoading(false);
                ((ErrorView) activity).showError();
            }
        });
    }

    @Override
    public void loadMoreOrders() {
        // Incremented before the request and not restored on failure, so the next call asks for
        // the following page.
        pageNumber++;
        model.filterOrders(buildRequestParams(), apiPath, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                OrderBean bean = (OrderBean) o;
                ((OrderFilterContract.View) activity).showMoreOrders(bean.getOrderData().getOrderList());
            }

            @Override
            public void onFailure(Exception ex, String msg) {
            }
        });
    }

    @Override
    public void refreshOrders() {
        // Only a refresh resets paging; loadOrders sends whatever page is current.
        pageNumber = 1;
        model.filterOrders(buildRequestParams(), apiPath, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                OrderBean bean = (OrderBean) o;
                ((OrderFilterContract.View) activity).showRefreshedOrders(bean.getOrderData().getOrderList());
            }

            @Override
            public void onFailure(Exception ex, String msg) {
            }
        });
    }

    /**
     * All built-in values are strings. Filter conditions go in last, so a condition whose field is
     * "keyword", "page", "size" or "timeorder" overrides that value. Null conditions add nothing.
     */
    private Map buildRequestParams() {
        Map params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("timeorder", String.valueOf(timeOrder));
        params.put("page", String.valueOf(pageNumber));
        params.put("size", String.valueOf(pageSize));
        if (hasTimeRange) {
            apiPath = "/order/getNewOrderList"; // 修改请求路径
            params.put("starttime", startTime);
            params.put("endtime", endTime);
        }
        if (filterConditions != null) {
            for (FilterCondition condition : filterConditions) {
                params.put(condition.getField(), condition.getValue());
            }
        }
        return params;
    }
}
