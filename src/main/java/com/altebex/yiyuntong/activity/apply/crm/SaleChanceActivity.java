/*
 * Shows a paged list of sales chances, filled by one reusable list request that onCreate first
 * sends at offset 0. Pull-to-refresh, search, the filter popup, a broadcast and an event bus
 * message all resend it from offset 0, while reaching the end of the list resends it at the
 * current item count. The refreshing flag, set before each send, tells the shared callbacks
 * whether to replace or append results and which loading indicator to finish. Long-pressing an
 * item opens a menu that either toggles its "重要" mark through a second request or opens
 * AddDynamicActivity.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.FilterAdapter;
import com.altebex.yiyuntong.adapter.SaleChanceListAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.crm.event_model.SaleChanceAddEvent;
import com.altebex.yiyuntong.net.ApiRequest;
import com.altebex.yiyuntong.net.crm.CustomerListRequest2;
import com.altebex.yiyuntong.net.crm.MarkImportantRequest;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 销售机会列表
 */
public class SaleChanceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ApiRequest.RequestCallback2, SearchEditText.SearchClickListener, LoadMoreHandler, PtrHandler {
    private SearchEditText searchView;
    private PtrFrameLayout ptrLayout;
    private LoadMoreListViewContainer loadMoreContainer;

    private ListView customerListView;

    /**
     * Sent as the request's page size and also compared with each result's length to decide
     * whether more pages may exist.
     */
    private int pageSize = 10;
    private PopupWindow focusPopup;
    private ImageView arrowImage;
    private ListView focusListView;

    private SaleChanceListAdapter adapter;
    private MarkImportantRequest markImportantRequest;
    private CustomerListRequest2 saleChanceRequest;
    /**
     * Item last clicked or long-pressed; the mark-important success branch flips this same object,
     * so it must still be the chosen item when the reply arrives.
     */
    private SaleChanceData selectedChance;
    private List<SaleChanceData> saleChances;

    /**
     * Read by both request callbacks to choose between replacing and appending, and between ending
     * pull-to-refresh and ending load-more.
     */
    private boolean refreshing = true;
    /**
     * Menu labels shared by every long-press dialog; the first entry is rewritten before each one
     * is shown.
     */
    private String[] importantActionItems = new String[]{"标记重要", "添加动态"};

    /**
     * Builds the filter popup only once; later calls just reapply focusable and touchable and
     * update it. Its listeners read arrowImage and saleChanceRequest, so both must be assigned
     * before the popup is dismissed or an item is tapped.
     */
    private void initFocusPopup() {
        if (focusPopup == null) {
            View popupView = View.inflate(this, R.layout.focus_popup_layout, null);
            // Width is 130dp converted to pixels; the final true makes the popup focusable.
            focusPopup = new PopupWindow(popupView, KeyboardUtils.dpToPx(this, 130.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            focusListView = (ListView) popupView.findViewById(R.id.lv_popup);
            String[] items = {"自己创建", "他人邀请"};
            final FilterAdapter filterAdapter = new FilterAdapter(this, items);
            focusListView.setAdapter(filterAdapter);
            // Setting a background lets a touch outside the popup dismiss it.
            focusPopup.setBackgroundDrawable(new ColorDrawable());
            focusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the arrow to its closed state however the popup was dismissed.
                    arrowImage.setImageResource(R.mipmap.btn_up_gry);
                }
            });

            focusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    filterAdapter.setSelectedPosition(position);
                    switch (position) {
                        case 0:
                            setText(R.id.tv_focus, "自己");
                            if (focusPopup != null && focusPopup.isShowing()) {
                                focusPopup.dismiss();
                            }

                            // Position 0 uses query type 1 and position 1 uses query type 2;
                            // either restarts at offset 0 as a refresh, keeping the keyword and
                            // status already set on the request.
                            refreshing = true;
                            saleChanceRequest.setQueryType(1);
                            saleChanceRequest.setOffset(0);
                            showLoadingView();
                            saleChanceRequest.asyncPost(SaleChanceActivity.this);
                            break;
                        case 1:
                            setText(R.id.tv_focus, "推荐");
                            if (focusPopup != null && focusPopup.isShowing()) {
                                focusPopup.dismiss();
                            }

                            refreshing = true;
                            saleChanceRequest.setQueryType(2);
                            saleChanceRequest.setOffset(0);
                            showLoadingView();
                            saleChanceRequest.asyncPost(SaleChanceActivity.this);
                            break;
                    }
                }
            });
        }
        focusPopup.setFocusable(true);
        focusPopup.setTouchable(true);
        focusPopup.update();
    }

    //跳转事件
    public static void start(Context context) {
    Intent starter = new Intent(context, SaleChanceActivity.class);
        context.startActivity(starter);
}
    //隐藏键盘
    private void hideKeyboard(IBinder token) {
        // A null token means nothing is focused, so the keyboard is left alone.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //点击空白处隐藏键盘
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Returns false when nothing is focused or the focused view is not an EditText.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Example: an EditText at left 20, top 100, 200 wide and 40 high gives right 220 and
            // bottom 140, so a touch at (250, 120) is outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // The comparisons are strict, so a touch exactly on the border counts as outside and
            // clears focus.
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                // Clearing focus here means the next tap outside does not find this EditText
                // focused again.
                v.clearFocus();
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                     View content, View header) {
        // Checks the list view rather than the passed content view, so a pull only starts when the
        // list is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrLayout,
                customerListView, header);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so scrolling does not repeatedly hide the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is always passed on, so the touched view still receives it after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_focus:
                // Relies on initFocusPopup having run in onCreate; the popup drops below the
                // tapped row.
                focusPopup.showAsDropDown(v);
                arrowImage.setImageResource(R.mipmap.btn_down_gry);
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sale_chance_layout);
        backActivity();
        setPageTitle("销售机会");
        // Registration here is paired with unregistering in onDestroy, together with the broadcast
        // receiver.
        EventBus.getDefault().register(this);
        //接收广播刷新
        IntentFilter filter = new IntentFilter("com.alteBex.yiyuntong.saleChance");
        registerReceiver(refreshReceiver, filter);

        searchView = (SearchEditText) findViewById(R.id.search_view);
        ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_layout);
        customerListView = (ListView) findViewById(R.id.lv_customer);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
        findViewById(R.id.ll_focus).setOnClickListener(this);

        searchView.setOnSearchClickListener(this);
        customerListView.setOnItemClickListener(this);
        customerListView.setOnItemLongClickListener(this);

        // Called after arrowImage is assigned, which the popup's dismiss listener uses.
        initFocusPopup();


        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.setHeaderView(header);

        ptrLayout.setPtrHandler(this);

        loadMoreContainer.useDefaultHeader();
        // With auto load more, reaching the end of the list calls onLoadMore without a tap.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);

        saleChances = new ArrayList<>();
        adapter = new SaleChanceListAdapter(this, saleChances);
        customerListView.setAdapter(adapter);

        markImportantRequest = new MarkImportantRequest();
        saleChanceRequest = new CustomerListRequest2();
        // Initial query: offset 0, pageSize items, query type 1 and status "O"; later sends reuse
        // these values unless changed.
        refreshing = true;
        saleChanceRequest.setOffset(0);
        saleChanceRequest.setPageSize(pageSize);
        saleChanceRequest.setQueryType(1);
        saleChanceRequest.setStatus("O");
        showLoadingView();
        saleChanceRequest.asyncPost(SaleChanceActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The current query type is passed along with the chosen item.
        selectedChance = adapter.getChance(position);
        SaleChanceCustomerDetailActivity.start(this, selectedChance,saleChanceRequest.getQueryType());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedChance = this.adapter.getChance(position);
        // Items whose status equals "f", ignoring case, get no menu, yet the long press is still
        // consumed below.
        if(!selectedChance.getStatus().equalsIgnoreCase("f")){
            // The first label offers the opposite of the item's current mark.
            if (selectedChance.getChangeStatic().equals("重要")) {
                importantActionItems[0] = "取消重要";
            } else {
                importantActionItems[0] = "标记重要";
            }

            new AlertDialog.Builder(this).setItems(importantActionItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The loading view is shown for both menu choices.
                    showLoadingView();
                    switch (which) {
                        case 0:
                            markImportantRequest.setChangeId(selectedChance.getChangeId());
                            // Sends the opposite of the current mark: an empty string clears "重要",
                            // otherwise "重要" is set.
                            if (selectedChance.getChangeStatic().equals("重要")) {
                                markImportantRequest.setChangeStatic("");
                            } else {
                                markImportantRequest.setChangeStatic("重要");
                            }
                            markImportantRequest.asyncPost(SaleChanceActivity.this);
                            break;
                        case 1:
                            AddDynamicActivity.startFinish(SaleChanceActivity.this, selectedChance, true);
                            break;
                    }
                }
            }).create().show();
        }
        // Returning true consumes the long press, so onItemClick does not also open the detail
        // screen.
        return true;
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        refreshing = false;
        showLoadingView();
        // Uses the shown item count as the offset; for example, after pages of 10 and 10 the next
        // request starts at 20.
        saleChanceRequest.setOffset(adapter.getCount());
        saleChanceRequest.asyncPost(SaleChanceActivity.this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        refreshing = true;
        showLoadingView();
        saleChanceRequest.setOffset(0);
        saleChanceRequest.asyncPost(SaleChanceActivity.this);
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        dismissLoadingView();
        // A failure ends whichever indicator the refreshing flag says is running, then shows the
        // server message.
        if (refreshing) {
            ptrLayout.refreshComplete();
        } else {
            loadMoreContainer.loadMoreFinish(false, true);
        }
        toastMessage(message);
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        dismissLoadingView();
        if (request == saleChanceRequest) {
            if (refreshing) {
                // A refresh replaces the list with the new result and hands it to the adapter.
                saleChances = saleChanceRequest.lastResult();
                adapter.setData(saleChances);
                // With pageSize 10, a page of 10 keeps load-more enabled, while a page of 4 tells
                // the container there is nothing more.
                if (saleChances.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (saleChances.size() < pageSize) {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                ptrLayout.refreshComplete();
            } else {
                // Load-more appends the page to the existing list and only notifies the adapter.
                List<SaleChanceData> more = saleChanceRequest.lastResult();
                saleChances.addAll(saleChanceRequest.lastResult());
                if (more.size() == pageSize) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else if (more.size() < pageSize) {
                    loadMoreContainer.loadMoreFinish(false, false);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (request == markImportantRequest) {
            // Mirrors locally the value that was sent, flipping the item's mark once the server
            // accepts it.
            if (selectedChance.getChangeStatic().equals("重要")) {
                selectedChance.setChangeStatic("");
            } else {
                selectedChance.setChangeStatic("重要");
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onSaleChanceChanged(SaleChanceAddEvent saleChanceChanged) {
        // Event codes other than 2 are ignored.
        if (saleChanceChanged.eventCode == 2) {
            // autoRefresh starts the pull-to-refresh animation, which in turn calls
            // onRefreshBegin.
            ptrLayout.autoRefresh(true);
        }
    }

    @Override
    public void onSearchClick(View view) {
        refreshing = true;
        showLoadingView();
        saleChanceRequest.setOffset(0);
        // The keyword stays on the request, so later refreshes, load-mores and filter changes keep
        // searching with it until the next search.
        saleChanceRequest.setKeyword(getEditStringWithTrim(searchView));
        saleChanceRequest.asyncPost(SaleChanceActivity.this);
    }


    //刷新
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the registered action triggers a refresh, which runs through onRefreshBegin
            // like a pull.
            if (intent.getAction().equals("com.alteBex.yiyuntong.saleChance")) {
                ptrLayout.autoRefresh(true);
            }
        }
    };
}
