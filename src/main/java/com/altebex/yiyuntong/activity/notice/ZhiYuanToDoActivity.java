/*
 * Shows a paged to-do list fetched with PendingTasksRequest, with pull-to-refresh and load-more;
 * page numbers start at 1. The success callback replaces the list for page 1 and appends to it for
 * later pages, using the server total to decide whether more can be loaded. The button fetches an
 * agenda URL through AppsRequest and opens it in AppWebActivity. Tapping an item first fetches a
 * token and then opens the item's URL for a result; an OK result triggers an automatic refresh and
 * a "kMessageNotice" broadcast. List requests report to the activity itself, and the other two
 * requests use their own anonymous callbacks.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ZhiyuanToDoListAdapter;
import com.altebex.yiyuntong.model.ZhiyuanToDoData;
import com.altebex.yiyuntong.model.ZhiyuanToDoListData;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AppsRequest;
import com.altebex.yiyuntong.request.PendingTasksRequest;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhiYuanToDoActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, PtrHandler, OnLoadMoreListener, BaseHttpApi.ResponseListener {
    /**
     * Marks item pages opened by onItemClick, so onActivityResult can react only to them.
     */
    private static final int REQUEST_CODE_WEB = 11;
    //获取待办列表数据请求
    private PendingTasksRequest todoListRequest;
    //OA待办页面地址请求
    private AppsRequest agendaRequest;
    /**
     * One-based page number shared by the initial load, refresh and load-more, and rolled back by
     * onRequestFailed.
     */
    private int pageIndex = 1;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    private TextView waitToDoButton;
    private ZhiyuanToDoListAdapter adapter;
    private List<ZhiyuanToDoData> todoList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhiyuan_todo_layout);
        showReturnButton();
        setPageTitle("致远待办");
        recyclerView = (RecyclerView) findViewById(R.id.rv_push_ment_list);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.refresh_layout);
        waitToDoButton = (TextView) findViewById(R.id.wait_to_do_btn);
        CommonUtils.addRefreshHeader(this, refreshLayout);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPtrHandler(this);
        waitToDoButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ZhiyuanToDoListAdapter(R.layout.item_push_ment_list_type_five, todoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        todoListRequest = new PendingTasksRequest();
        todoListRequest.setPageNo(pageIndex);
        // The loading indicator is hidden again in both onRequestSuccess and onRequestFailed.
        showLoading2();
        todoListRequest.asyncGet(this);

    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        hideLoading2();
        // Only results from the list request update the list; the agenda request reports to its
        // own listener.
        if (api == todoListRequest) {
            // Page 1 covers both the first load and a pull-to-refresh, so the whole list is
            // replaced rather than appended to.
            if (pageIndex == 1) {
                todoList.clear();
                todoList.addAll(todoListRequest.lastResult().getToDoDataList());
                adapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                // Load-more stays enabled while fewer items are held than the server total. For
                // example, 20 of 45 enables it and 45 of 45 disables it.
                refreshLayout.loadMoreComplete(todoList.size() < todoListRequest.lastResult().getTotal());
                // The button label shows the server's total count, not the number of rows loaded.
                waitToDoButton.setText("待办（" + todoListRequest.lastResult().getTotal() + "）");

            } else {

                todoList.addAll(todoListRequest.lastResult().getToDoDataList());
                adapter.notifyDataSetChanged();
                // The same total check is applied after appending. For example, 40 of 45 keeps
                // load-more on, and 45 of 45 turns it off.
                if (todoList.size() < todoListRequest.lastResult().getTotal()) {
                    refreshLayout.loadMoreComplete(true);
                } else {
                    refreshLayout.loadMoreComplete(false);
                }
            }
        }

    }

    @Override
    public void onRequestFailed(Exception ex, String message) {
        hideLoading2();
        showToast(message);
        refreshLayout.refreshComplete();
        // A failed load-more undoes the increment from loadMore, so the next attempt asks for the
        // same page again. For example, if page 3 fails, pageIndex goes back to 2 and the next
        // loadMore requests 3. A failure on page 1 has nothing to undo.
        if (pageIndex > 1) {
            pageIndex--;
            refreshLayout.loadMoreComplete(true);
        }
    }

    @Override
    public void loadMore() {
        // The increment happens before the request is sent; onRequestFailed reverses it if the
        // request fails.
        pageIndex++;
        todoListRequest.setPageNo(pageIndex);
        todoListRequest.asyncGet(this);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, null);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh always goes back to page 1, so on success the list is replaced.
        pageIndex = 1;
        todoListRequest.setPageNo(pageIndex);
        todoListRequest.asyncGet(this);
    }

    @Override
    public void onClick(View v) {
        // The request object is created on the first click and reused on later clicks.
        if (agendaRequest == null) {
            agendaRequest = new AppsRequest();
        }
        showLoading2();
        agendaRequest.setResultUrl("agenda");
        agendaRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                String result = agendaRequest.lastResult();
                // An empty URL opens nothing, and the loading indicator is still hidden.
                if (!TextUtils.isEmpty(result)) {
                    AppWebActivity.start(ZhiYuanToDoActivity.this, result, "致远OA");
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String message) {
                hideLoading2();
                showToast(message);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the item through the activity's adapter field, which the parameter of the same
        // name hides. The item is final so the callback below can use it.
        final ZhiyuanToDoData item = (ZhiyuanToDoData) this.adapter.getItem(position);
        showLoading2();
        // Requests a token from the server, identifying the user by the mobile number held in the
        // session.
        final RequestParams params = new RequestParams(ApiEndpoints.yiyuntongBaseUrl + "/seeyon/rest/token/restuser01/YOUR_REST_PASSWORD");
        params.addQueryStringParameter("loginName", UserSession.getInstance().getUserData().getMobile());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The page URL is the base URL, followed by the item's tourl, followed by
                // "&token=" and the returned token. It opens for a result under REQUEST_CODE_WEB.
                AppWebActivity.startForResult(ZhiYuanToDoActivity.this, ApiEndpoints.yiyuntongBaseUrl + item.getTourl() + "&token=" + result, item.getContent(), REQUEST_CODE_WEB);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("请求失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Runs after both success and error, so this single call hides the loading indicator
            // on either path.
            @Override
            public void onFinished() {
                hideLoading2();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from an item page counts. autoRefresh starts onRefreshBegin, which
        // reloads page 1, and the broadcast tells receivers of "kMessageNotice" that something
        // changed.
        if (requestCode == REQUEST_CODE_WEB && resultCode == RESULT_OK) {
            refreshLayout.autoRefresh(true);
            sendBroadcast(new Intent("kMessageNotice"));
        }
    }
}
