/*
 * Shows a paged, pull-to-refresh list of customers fetched through one reusable list request, with
 * a dropdown filter on focus state, a keyword search, and single or batch actions that post chosen
 * company ids to an abandon or a pick request. Every reload path resets the request offset to 0
 * and sets isRefreshing to true, so onRequestSuccess replaces the list, while load-more clears the
 * flag and uses the current item count as offset, so results are appended. After an abandon or
 * pick succeeds, the customers held in selectedCustomers are removed from the local list. Select
 * mode shows a bottom bar and is saved across state restore.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.CustomerAdapter;
import com.altebex.yiyuntong.adapter.FilterAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.crm.event_model.SaleChanceAddEvent;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.network.request.AbandonRequest;
import com.altebex.yiyuntong.network.request.CustomerListRequest3;
import com.altebex.yiyuntong.network.request.CustomerPickRequest;
import com.altebex.yiyuntong.model.CustomerModel;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 私海客户
 */
public class PrivateSeaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ApiRequest.RequestCallback2, SearchEditText.SearchClickListener, LoadMoreHandler, PtrHandler {


    /**
     * Bundle key for selectMode; written in onSaveInstanceState and read back in both onCreate and
     * onRestoreInstanceState.
     */
    private static final String SELECT_MODE_KEY = "select_mode";
    private SearchEditText searchView;
    private PtrFrameLayout ptrLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView customerListView;
    private LinearLayout bottomBar;
    private PopupWindow focusPopup;
    private ListView focusListView;
    private ImageView arrowImage;

    /**
     * The three requests are built once in onCreate and reused; onRequestSuccess tells responses
     * apart by comparing references, so each must stay the same instance.
     */
    private CustomerListRequest3 customerListRequest;
    private AbandonRequest abandonRequest;
    private CustomerPickRequest pickRequest;
    /**
     * Replaced by the request result on a refresh, then changed in place by load-more appends and
     * by removals after abandon or pick, each followed by notifyDataSetChanged.
     */
    private List<CustomerModel> customers;
    private CustomerAdapter customerAdapter;
    /**
     * Limit sent with each list request; a page with exactly this many items is read as "more may
     * exist", e.g. 10 items keeps load-more on, 7 ends it.
     */
    private int pageSize = 10;
    /**
     * Chooses replace versus append in onRequestSuccess and whether onRequestFailed must finish
     * load-more; starts true because the first request in onCreate is a refresh.
     */
    private boolean isRefreshing = true;
    private boolean selectMode = false;

    /**
     * Long-press dialog labels; index 0 posts the abandon request, index 1 the pick request.
     */
    private String[] longPressActions = {"丢入回收站", "取消捡回"};
    /**
     * Filter labels in position order; positions 0, 1 and 2 set focus types -1, 1 and 0.
     */
    private String[] focusFilterNames = {"全部", "关注", "未关注"};
    /**
     * Customers whose action is in flight: refilled from the adapter before a batch action,
     * appended to by a long press, and removed from customers when the action succeeds.
     */
    private List<CustomerModel> selectedCustomers = new ArrayList<>();

    /**
     * Builds the popup only on the first call; later calls just reapply focusable and touchable
     * and update it. Width is 100dp converted to pixels.
     */
    private void initFocusPopup() {

        if (focusPopup == null) {

            View contentView = View.inflate(this, R.layout.focus_popup_layout, null);
            focusPopup = new PopupWindow(contentView, KeyboardUtils.dpToPx(this, 100.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);

            focusListView = (ListView) contentView.findViewById(R.id.lv_popup);
            final FilterAdapter filterAdapter = new FilterAdapter(this, focusFilterNames);
            focusListView.setAdapter(filterAdapter);

            // A background drawable together with the focusable flag lets the popup close when
            // touched outside.
            focusPopup.setBackgroundDrawable(new ColorDrawable());
            focusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Puts back the up arrow once the popup closes, pairing with the down arrow
                    // set when it opens.
                    arrowImage.setImageResource(R.mipmap.btn_up_gry);
                }
            });

            focusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each case sets the label, closes the popup, sets the focus type and reloads
                    // from offset 0 as a refresh, keeping any keyword already on the request.
                    filterAdapter.select(position);
                    switch (position) {
                        case 0:
                            setText(R.id.tv_focus, "全部");
                            if (focusPopup != null && focusPopup.isShowing()) {
                                focusPopup.dismiss();
                            }
                            customerListRequest.setFocusType(-1);
                            customerListRequest.setOffset(0);
                            isRefreshing = true;
                            showLoadingView();
                            customerListRequest.asyncPost(PrivateSeaActivity.this);
                            break;
                        case 1:
                            setText(R.id.tv_focus, "关注");
                            if (focusPopup != null && focusPopup.isShowing()) {
                                focusPopup.dismiss();
                            }
                            customerListRequest.setFocusType(1);
                            customerListRequest.setOffset(0);
                            isRefreshing = true;
                            showLoadingView();
                            customerListRequest.asyncPost(PrivateSeaActivity.this);
                            break;
                        case 2:
                            setText(R.id.tv_focus, "未关注");
                            if (focusPopup != null && focusPopup.isShowing()) {
                                focusPopup.dismiss();
                            }
                            customerListRequest.setFocusType(0);
                            customerListRequest.setOffset(0);
                            isRefreshing = true;
                            showLoadingView();
                            customerListRequest.asyncPost(PrivateSeaActivity.this);
                            break;
                    }
                }
            });
        }

        // Re-applied on every call so the popup keeps input focus and touch handling.
        focusPopup.setFocusable(true);
        focusPopup.setTouchable(true);
        focusPopup.update();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, PrivateSeaActivity.class);
        context.startActivity(starter);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means no focused window to detach the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 判断当前手指的位置是否在EditText里边, 不在EditText的话, 就clearFocus, 清除焦点
     */
    private boolean clearFocusIfTouchedOutside(View view, MotionEvent ev) {
        // Compares the touch point with the view's window bounds using strict inequalities, so a
        // touch exactly on an edge counts as outside. Example: left 20, width 200 gives right 220;
        // a touch at x 250 clears focus and returns true.
        boolean hasClearFocus = false;
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            // Fills l with the view's left and top in window coordinates.
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            if (!(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom)) {
                // 点击位置不在编辑框里边
                view.clearFocus();
                hasClearFocus = true;
            }
        }
        return hasClearFocus;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when the list cannot scroll further up; it checks the ptrLayout
        // and customerListView fields rather than the frame and content arguments.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrLayout, customerListView, header);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down is checked, and the event always goes on to super so the touch still
        // reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (clearFocusIfTouchedOutside(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_focus:
                // The popup exists because onCreate calls initFocusPopup before any click can
                // arrive.
                focusPopup.showAsDropDown(v);
                arrowImage.setImageResource(R.mipmap.btn_down_gry);
                break;
            case R.id.top_submit_btn:
                if (selectMode) {
                    selectMode = false;
                } else {
                    selectMode = true;
                }
                customerAdapter.setSelectMode(selectMode);
                customerAdapter.notifyDataSetChanged();

                // Leaving select mode clears both the adapter selection and selectedCustomers so
                // nothing carries into the next batch.
                if (selectMode) {
                    bottomBar.setVisibility(View.VISIBLE);
                    setText(R.id.top_submit_btn, "完成");
                } else {
                    bottomBar.setVisibility(View.GONE);
                    setText(R.id.top_submit_btn, "批量操作");
                    customerAdapter.clearSelection();
                    selectedCustomers.clear();
                }

                break;
            case R.id.tv_pick:
                // Joins the selected company ids with commas and no trailing comma, e.g. ids a, b,
                // c give "a,b,c"; an empty selection posts an empty string.
                selectedCustomers.clear();
                selectedCustomers.addAll(customerAdapter.getSelectedItems());
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < selectedCustomers.size(); i++) {
                    sb.append(selectedCustomers.get(i).getCompanyId());
                    if (i != selectedCustomers.size() - 1) {
                        sb.append(",");
                    }
                }
                showLoadingView();
                pickRequest.setCompanyIds(sb.toString());
                pickRequest.asyncPost(this);
                break;
            case R.id.tv_abandon:
                // Same id joining as the pick branch, sent to the abandon request.
                selectedCustomers.clear();
                selectedCustomers.addAll(customerAdapter.getSelectedItems());
                StringBuilder sbAbandon = new StringBuilder();
                for (int i = 0; i < selectedCustomers.size(); i++) {
                    sbAbandon.append(selectedCustomers.get(i).getCompanyId());
                    if (i != selectedCustomers.size() - 1) {
                        sbAbandon.append(",");
                    }
                }
                showLoadingView();
                abandonRequest.setCompanyIds(sbAbandon.toString());
                abandonRequest.asyncPost(this);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_sea_layout);

        // Read before the views are set up so the bottom bar and adapter start in the saved mode.
        if (savedInstanceState != null) {
            selectMode = savedInstanceState.getBoolean(SELECT_MODE_KEY, false);
        }

        backActivity();
        setPageTitle("私海客户");
        submitBtnVisible("批量操作", this);

        // Subscribes onSaleChanceAdded; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        searchView = (SearchEditText) findViewById(R.id.search_view);
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_layout);
        customerListView = (ListView) findViewById(R.id.lv_customer);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);

        findViewById(R.id.tv_pick).setOnClickListener(this);
        findViewById(R.id.tv_abandon).setOnClickListener(this);
        findViewById(R.id.ll_focus).setOnClickListener(this);

        searchView.setOnSearchClickListener(this);
        customerListView.setOnItemClickListener(this);
        customerListView.setOnItemLongClickListener(this);

        //选择模式下显示底部栏
        if (selectMode) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        // Built here so the first tap on the focus filter can show it at once.
        initFocusPopup();

        //header
        MaterialHeader header = new MaterialHeader(this);
        // Padding values are raw pixels, not dp.
        header.setPadding(0, 40, 0, 40);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setHeaderView(header);
        ptrLayout.setPtrHandler(this);

        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        // Created before the adapter so both start with the same list object.
        customers = new ArrayList<>();
        customerAdapter = new CustomerAdapter(this, customers);
        customerAdapter.setSelectMode(selectMode);
        customerListView.setAdapter(customerAdapter);

        abandonRequest = new AbandonRequest();
        pickRequest = new CustomerPickRequest();
        customerListRequest = new CustomerListRequest3();

        // First load: offset 0, limit pageSize and focus type 0, the same value the third filter
        // entry sets, while the label is left unchanged.
        isRefreshing = true;
        customerListRequest.setOffset(0);
        customerListRequest.setLimit(pageSize);
        showLoadingView();
        customerListRequest.setFocusType(0);
        customerListRequest.asyncPost(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Opens the detail screen for the tapped customer, passing true as the third argument.
        PrivateCustomerDetailActivity.start(PrivateSeaActivity.this, customerAdapter.getCustomer(position), true);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setItems(longPressActions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The customer is looked up when an action is chosen; adding it to
                        // selectedCustomers makes the success handler remove it from the list.
                        CustomerModel modeOnPress = customerAdapter.getCustomer(position);
                        selectedCustomers.add(modeOnPress);
                        showLoadingView();
                        switch (which) {
                            case 0://丢入回收站
                                abandonRequest.setCompanyIds(modeOnPress.getCompanyId());
                                abandonRequest.asyncPost(PrivateSeaActivity.this);
                                break;
                            case 1://取消捡回
                                pickRequest.setCompanyIds(modeOnPress.getCompanyId());
                                pickRequest.asyncPost(PrivateSeaActivity.this);
                                break;
                        }
                    }
                })
                .create();

        alertDialog.show();
        return true;
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        isRefreshing = false;
        showLoadingView();
        // The offset is the number of rows already shown, e.g. 20 shown gives offset 20 and, with
        // limit 10, rows 20 to 29.
        customerListRequest.setOffset(customerAdapter.getCount());
        customerListRequest.asyncPost(this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        isRefreshing = true;
        showLoadingView();
        // Restarts from the first page; focus type and keyword stay as last set on the request.
        customerListRequest.setOffset(0);
        customerListRequest.asyncPost(this);
    }

    @Override
    public void onRequestFailed(Exception exception, String errMsg) {
        dismissLoadingView();
        ptrLayout.refreshComplete();
        // Pull-to-refresh is always ended; load-more is finished with more-data still true only
        // when the failed call was a load-more, so it can be retried.
        if (!isRefreshing) {
            loadMoreContainer.loadMoreFinish(false, true);
        }
        toastMessage(errMsg);
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {

        dismissLoadingView();

        if (request == customerListRequest) {
            if (isRefreshing) {

                // The refresh result becomes the customers reference and is handed to the adapter.
                customers = (List<CustomerModel>) customerListRequest.lastResult();
                // A page equal to pageSize keeps load-more on, a smaller one ends it; a page
                // larger than pageSize matches neither branch and leaves the load-more state as it
                // was.
                customerAdapter.setData(customers);
                // 还有更多数据
                if (customers.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (customers.size() < pageSize) {
                    // 加载结束
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                ptrLayout.refreshComplete();

            } else {
                // Only the size of the new page, not the total, decides whether more data exists.
                List<CustomerModel> list = (List<CustomerModel>) customerListRequest.lastResult();
                customers.addAll((List<CustomerModel>) customerListRequest.lastResult());

                if (list.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (list.size() < pageSize) {
                    // 加载结束
                    loadMoreContainer.loadMoreFinish(false, false);

                }
                customerAdapter.notifyDataSetChanged();
            }

            // The batch button is disabled when the list is empty after a load; removals after
            // abandon or pick do not change it.
            if (customers.size() == 0) {
                findViewById(R.id.top_submit_btn).setClickable(false);
            } else {
                findViewById(R.id.top_submit_btn).setClickable(true);
            }

        } else if (request == abandonRequest || request == pickRequest) {

            // removeAll matches by CustomerModel equals; the same handling serves both request
            // types and no reload is sent.
            customers.removeAll(selectedCustomers);
            selectedCustomers.clear();

            customerAdapter.clearSelection();
            customerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // super runs first so restored view state is in place before the bar and adapter are
        // changed.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            selectMode = savedInstanceState.getBoolean(SELECT_MODE_KEY, false);

            if (selectMode) {
                bottomBar.setVisibility(View.VISIBLE);
                setText(R.id.top_submit_btn, "完成");
            } else {
                bottomBar.setVisibility(View.GONE);
            }

            // Guarded because the adapter is only created in onCreate.
            if (customerAdapter != null) {
                customerAdapter.setSelectMode(selectMode);
                customerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe
    public void onSaleChanceAdded(SaleChanceAddEvent event) {
        // Only eventCode 1 triggers a reload; it shows no loading view and keeps the current
        // keyword and focus type.
        if (event.eventCode == 1) {
            isRefreshing = true;
            customerListRequest.setOffset(0);
            customerListRequest.asyncPost(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the mode flag; the list and selection are reloaded rather than restored.
        outState.putBoolean(SELECT_MODE_KEY, selectMode);
    }

    @Override
    public void onSearchClick(View view) {
        // Search restarts from the first page with the trimmed keyword, which stays on the request
        // for later refreshes, filters and load-more.
        isRefreshing = true;
        showLoadingView();
        customerListRequest.setOffset(0);
        customerListRequest.setKeyword(getEditStringWithTrim(searchView));
        customerListRequest.asyncPost(this);
    }


}
