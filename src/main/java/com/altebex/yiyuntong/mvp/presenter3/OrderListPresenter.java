/*
 * Builds paged, filtered order requests for two kinds of screen and routes each response to the
 * matching view callback. The constructor fixes the mode, and the two modes share pageNumber,
 * keyword, timeOrder and filterConditions. The setters change those values between calls, and
 * buildParams turns them into request parameters. Only the methods of the chosen mode may be
 * called, because the other mode's view or activity field stays null.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.OrderBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.RequestCallback;
import com.altebex.yiyuntong.mvp.contract.OrderFilterContract;
import com.altebex.yiyuntong.mvp.contract.ServiceOrderListContract;
import com.altebex.yiyuntong.mvp.order.OrderBeanRemote;
import com.altebex.yiyuntong.mvp.order.ServiceOrderListRemote;
import com.altebex.yiyuntong.mvp.view.ErrorView;
import com.altebex.yiyuntong.mvp.view.LoadingView;
import com.altebex.yiyuntong.model.ServiceOrderBean;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务单列表主持者，也是销售订单列表主持者。
 * A screen that implements OrderFilterContract.View2 (a BaseActivity) gets the sales-order list
 * (loadOrders, loadMoreOrders, refreshOrders); any other screen is a ServiceOrderListContract.View2
 * and gets the service-order list (loadPending, loadProcessing, loadFinished).
 */
public class OrderListPresenter<T extends LoadingView> extends ServiceOrderListContract.Presenter {
    private int pageSize = 10;
    private int pageNumber = 1;
    private int timeOrder = 1; // timeOrder 为排序方式的索引加一
    private String keyword = "";
    private ServiceOrderListContract.View2 view;
    private ServiceOrderListContract.Model model;
    private List<FilterCondition> filterConditions;
    private BaseActivity activity;
    private OrderFilterContract.Model orderModel;
    /**
     * Switched to another endpoint by buildRequestParams the first time it runs with a time range;
     * it never switches back.
     */
    private String apiPath = "/order/order-list";
    /**
     * Set only in the constructor; true only when the intent carries both time extras, so one of
     * them alone is ignored.
     */
    private boolean hasTimeRange;
    private String startTime, endTime;

    public OrderListPresenter(T view) {
        if (view instanceof OrderFilterContract.View2) {
            // The cast throws ClassCastException if the view implements OrderFilterContract.View2
            // but is not a BaseActivity.
            this.activity = (BaseActivity) view;
            orderModel = new OrderBeanRemote();
            // 获取是否是订单时间区域
            startTime = activity.getIntent().getStringExtra("startTime");
            endTime = activity.getIntent().getStringExtra("endTime");
            hasTimeRange = startTime != null && endTime != null;
        } else {
            this.view = (ServiceOrderListContract.View2) view;
            this.model = new ServiceOrderListRemote();
        }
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

    public void setTimeOrder(int i) {
        this.timeOrder = i + 1;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setFilterConditions(List<FilterCondition> folderItems) {
        this.filterConditions = folderItems;
    }


    @Override
    public void loadPending() {
        // loadPending does not reset pageNumber, so it requests whatever page earlier
        // loadProcessing or loadFinished calls left.
        view.setRefreshing(true);
        model.queryServiceOrders(buildParams(), new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.setRefreshing(false);
                ServiceOrderBean orders = (ServiceOrderBean) data;
                view.showPending(orders.getOrderData().getOrderList());
                // active is a field of the inherited presenter type; it is cleared only after a
                // successful response here and in loadOrders.
                active = false;
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                view.setRefreshing(false);
                view.showError();
            }
        });
    }

    @Override
    public void loadProcessing() {
        // Paging works as in loadMoreOrders: the counter advances before the request and steps
        // back on failure only if no other call moved it meanwhile.
        pageNumber++;
        final int requestedPage = pageNumber;
        model.queryServiceOrders(buildParams(), new Callback2() {
            @Override
            public void onSuccess(Object data) {
                ServiceOrderBean orders = (ServiceOrderBean) data;
                view.showProcessing(orders.getOrderData().getOrderList());
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                if (pageNumber == requestedPage) {
                    pageNumber--;
                }
            }
        });
    }

    @Override
    public void loadFinished() {
        // Resetting to 1 before building the parameters makes this request the first page; a
        // failure clears the refresh state but shows no error.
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
     * Uses the current page without resetting it; on failure the activity must also implement
     * ErrorView, or the cast before showError throws ClassCastException.
     */
    public void loadOrders() {
        ((OrderFilterContract.View2) activity).onMapTypeChanged();
        ((LoadingView) activity).setRefreshing(true); // 显示加载动画
        // apiPath is read after buildRequestParams has run, since arguments are evaluated left to
        // right, so the time-range endpoint is used from the first call.
        orderModel.filterOrders(buildRequestParams(), apiPath, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ((LoadingView) activity).setRefreshing(false); // 取消加载动画
                OrderBean bean = (OrderBean) o;
                ((OrderFilterContract.View2) activity).showOrders(bean.getOrderData().getOrderList());
                active = false;
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                ((LoadingView) activity).setRefreshing(false);
                ((ErrorView) activity).showError();
            }
        });
    }

    public void loadMoreOrders() {
        // Incremented before the request and restored on failure, so the next call asks for the
        // same page again.
        pageNumber++;
        final int requestedPage = pageNumber;
        orderModel.filterOrders(buildRequestParams(), apiPath, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                OrderBean bean = (OrderBean) o;
                ((OrderFilterContract.View2) activity).showMoreOrders(bean.getOrderData().getOrderList());
            }

            @Override
            public void onFailure(Exception ex, String msg) {
                // Example: pageNumber 1 becomes 2 and page 2 is requested; if that fails while
                // pageNumber is still 2 it returns to 1, but if refreshOrders has meanwhile reset
                // it to 1 it is not lowered to 0.
                if (pageNumber == requestedPage) {
                    pageNumber--;
                }
            }
        });
    }

    public void refreshOrders() {
        // Asks for page 1 with no indicator; failures are ignored and the list stays as it was.
        pageNumber = 1;
        orderModel.filterOrders(buildRequestParams(), apiPath, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                OrderBean bean = (OrderBean) o;
                ((OrderFilterContract.View2) activity).showRefreshedOrders(bean.getOrderData().getOrderList());
            }

            @Override
            public void onFailure(Exception ex, String msg) {
            }
        });
    }

    private Map buildParams() {
        Map params = new HashMap();
        params.put("keyword", keyword);
        params.put("timeorder", String.valueOf(timeOrder));
        params.put("page", String.valueOf(pageNumber));
        params.put("size", String.valueOf(pageSize));
        if (null != filterConditions) {
            for (FilterCondition fc : filterConditions) {
                // Filter values are put after the fixed keys, so a condition whose field is
                // "page", "size", "keyword" or "timeorder" overrides that value.
                params.put(fc.getField(), fc.getValue());
            }
        }
        return params;
    }

    private Map buildRequestParams() {
        Map params = buildParams();
        if (hasTimeRange) {
            apiPath = "/order/getNewOrderList"; // 修改请求路径
            params.put("starttime", startTime);
            params.put("endtime", endTime);
        }
        // The conditions already put by buildParams are put again here after the time range, so a
        // condition named "starttime" or "endtime" takes precedence over the intent values.
        if (filterConditions != null) {
            for (FilterCondition condition : filterConditions) {
                params.put(condition.getField(), condition.getValue());
            }
        }
        return params;
    }
}
