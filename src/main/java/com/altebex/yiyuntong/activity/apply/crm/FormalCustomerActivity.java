/*
 * Paged list of formal customers with keyword search, pull-to-refresh, automatic load-more and a
 * two-item filter popup. One CustomerListRequest2 is kept and reconfigured for every fetch, so
 * start, limit, category, sort field and keyword stay set on it between calls. The refreshing flag
 * records whether the pending fetch replaces the list (first load, refresh, search, filter) or
 * appends to it (load more), and both callbacks branch on it. A touch outside the focused EditText
 * clears its focus and hides the soft keyboard through dispatchTouchEvent.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.SaleChanceAdapter;
import com.altebex.yiyuntong.adapter.FilterAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.request.CustomerListRequest2;
import com.altebex.yiyuntong.model.SaleChanceData;
import com.altebex.yiyuntong.utils.KeyboardUtils;
import com.altebex.yiyuntong.widget.SearchEditText;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

public class FormalCustomerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        ApiRequest.RequestCallback2, SearchEditText.SearchClickListener, LoadMoreHandler, PtrHandler {

    private ListView listView;
    /**
     * A page shorter than this ends load-more; a full page leaves it enabled.
     */
    private int pageSize = 10;
    /**
     * Must be set before every request, because the callbacks read it to pick replace or append.
     */
    private boolean refreshing = true;
    private PopupWindow filterPopup;
    private ImageView arrowImage;
    private PtrFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private CustomerListRequest2 customerRequest;
    private SearchEditText searchView;
    private ListView filterListView;
    private SaleChanceAdapter customerAdapter;
    private List<SaleChanceData> customers;
    /**
     * Row 0 maps to category 1 and row 1 to category 2 in the popup click handler.
     */
    private String[] filterItems = new String[]{"自己创建", "他人邀请"};

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // Pull-to-refresh is allowed only when the list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, listView, header);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super so child views
        // still get it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_focus:
                // The arrow changes while the popup is open; the dismiss listener sets it back.
                filterPopup.showAsDropDown(view);
                arrowImage.setImageResource(R.mipmap.btn_down_gry);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formal_customer);
        backActivity();
        setPageTitle("正式客户");

        searchView = (SearchEditText) findViewById(R.id.search_view);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_layout);
        listView = (ListView) findViewById(R.id.lv_customer);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);

        findViewById(R.id.ll_focus).setOnClickListener(this);
        searchView.setOnSearchClickListener(this);
        listView.setOnItemClickListener(this);

        //弹出列表
        showFilterPopup();

        // header
        final MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);
        refreshLayout.setPtrHandler(this);


        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        customers = new ArrayList<>();
        customerAdapter = new SaleChanceAdapter(this, customers);
        listView.setAdapter(customerAdapter);

        //网络操作
        customerRequest = new CustomerListRequest2();
        // First page: offset 0, limit pageSize and category 1, the same category that filter row 0
        // selects.
        refreshing = true;
        customerRequest.setStart(0);
        customerRequest.setLimit(pageSize);
        customerRequest.setCategory(1);
        customerRequest.setSortField("S");
        showLoadingView();
        customerRequest.asyncPost(this);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        FormalCustomerDetailActivity.start(this, customerAdapter.getSaleChance(i));
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        refreshing = false;
        showLoadingView();
        // The offset is the adapter's current count; example: after two full pages it is 20, so
        // the next fetch asks from 20.
        customerRequest.setStart(customerAdapter.getCount());
        customerRequest.asyncPost(this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        refreshing = true;
        showLoadingView();
        customerRequest.setStart(0);
        customerRequest.asyncPost(this);

    }


    @Override
    public void onRequestFailed(Exception exception, String errStr) {
        dismissLoadingView();
        // The indicator that started the fetch is stopped; a failed load-more passes true as the
        // second argument, the same value used after a full page, so load-more stays enabled.
        if (refreshing) {
            refreshLayout.refreshComplete();
        } else {
            loadMoreContainer.loadMoreFinish(false, true);
        }
        toastMessage(errStr);
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        if (request == customerRequest) {
            if (refreshing) {
                // Example: a result of 10 rows leaves load-more on, 7 rows ends it; a size above
                // pageSize matches neither branch and leaves the load-more state unchanged.
                customers = customerRequest.lastResult();
                customerAdapter.setData(customers);
                if (customers.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (customers.size() < pageSize) {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                refreshLayout.refreshComplete();
            } else {
                List<SaleChanceData> customerNew = customerRequest.lastResult();
                // The new page is appended to customers, the list last handed to the adapter by
                // setData, then the adapter is notified.
                customers.addAll(customerRequest.lastResult());
                if (customerNew.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (customerNew.size() < pageSize) {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                customerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSearchClick(View v) {
        refreshing = true;
        showLoadingView();
        customerRequest.setStart(0);
        customerRequest.setKeyword(this.getEditStringWithTrim(searchView));
        customerRequest.asyncPost(this);
    }

    private void showFilterPopup() {

        if (filterPopup == null) {
            View contentView = View.inflate(this, R.layout.focus_popup_layout, null);
            filterPopup = new PopupWindow(contentView, KeyboardUtils.dpToPx(this, 130.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            filterListView = (ListView) contentView.findViewById(R.id.lv_popup);
            final FilterAdapter filterAdapter = new FilterAdapter(this, filterItems);
            filterListView.setAdapter(filterAdapter);

            filterPopup.setBackgroundDrawable(new ColorDrawable());
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrowImage.setImageResource(R.mipmap.btn_up_gry);
                }
            });

            filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Each choice dismisses the popup, sets the category and reloads from offset 0
                    // while keeping the current keyword.
                    filterAdapter.setSelected(i);
                    switch (i) {
                        case 0:

                            setText(R.id.tv_focus, "自己");

                            if (filterPopup != null && filterPopup.isShowing()) {
                                filterPopup.dismiss();
                            }

                            refreshing = true;
                            customerRequest.setCategory(1);
                            customerRequest.setStart(0);
                            showLoadingView();
                            customerRequest.asyncPost(FormalCustomerActivity.this);

                            break;
                        case 1:

                            setText(R.id.tv_focus, "推荐");

                            if (filterPopup != null && filterPopup.isShowing()) {
                                filterPopup.dismiss();
                            }

                            refreshing = true;
                            customerRequest.setCategory(2);
                            customerRequest.setStart(0);
                            showLoadingView();
                            customerRequest.asyncPost(FormalCustomerActivity.this);

                            break;
                    }
                }
            });
        }
        filterPopup.setFocusable(true);
        filterPopup.setTouchable(true);
        filterPopup.update();
    }

    /**
     * Returns true, and clears focus, when the touch falls outside the focused EditText's window
     * bounds; a null or non-EditText view gives false. Example: left 20, top 100, width 300,
     * height 50 counts x in 21–319 and y in 101–149 as inside, because the comparisons are strict,
     * so a touch on an edge is outside.
     */
    private boolean isOutsideEditText(View view, MotionEvent event) {

        if (view != null && view instanceof EditText) {

            int[] location = {0, 0};
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (!(event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom)) {
                view.clearFocus();
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token does nothing; tokens only come from a focused EditText, because
        // isOutsideEditText returns false for anything else.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FormalCustomerActivity.class));
    }
}
