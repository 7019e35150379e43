/*
 * Shows a paged list of push messages for the category passed in the launching intent, loading
 * them from the server 20 at a time into a quick adapter with pull-to-refresh and load-more.
 * loadFirstPage resets pageIndex to 1 and replaces the rows, and loadNextPage appends rows. Both
 * reuse one request object that reads pageIndex while it builds its URL parameters, so pageIndex
 * moves forward only after a successful load. For category 14 a pending-count label is shown and
 * refreshed with the list, and tapping it fetches an agenda URL and opens it. Tapping a row opens
 * it according to its category, and both the broadcast receiver and a successful mark-read remove
 * the last tapped row.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.GroupInviteHandledMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.PushMentListAdapter;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AppsRequest;
import com.altebex.yiyuntong.request.BacklogRequest;
import com.altebex.yiyuntong.request.PushStatusRequest;
import com.altebex.yiyuntong.request.PushStatusQueryRequest;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.session.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 消息类别分类信息
 */

public class PushMentListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the web page opened from a category-14 row; onActivityResult only passes
     * results on to super.
     */
    private static final int REQUEST_CODE_APP_WEB = 11;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PushMentListAdapter adapter;

    private TextView waitToDoText;

    /**
     * Created lazily on the first loadFirstPage and reused for every later page, so its parameters
     * always reflect the current pageIndex and pageSize.
     */
    private BaseHttpApi<List<PushMent>> listRequest;
    private AppsRequest agendaRequest;
    /**
     * Created only when the category id is 14; it stays null otherwise, and loadFirstPage then
     * skips the count refresh.
     */
    private BacklogRequest pendingCountRequest;
    private PushStatusQueryRequest noticeRequest;
    private PushStatusRequest markReadRequest;

    /**
     * One-based number of the next page to request, one past the last page loaded.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Category read from the launching intent in initArgs; initViews and the list request
     * dereference it without a null check.
     */
    private PushMent pushMent;

    /**
     * Index of the last tapped row, kept so that the receiver and the mark-read callback know
     * which row to remove.
     */
    private int clickedPosition;

    /**
     * Removes the last tapped row when a "kMessageNotice" broadcast arrives; it is registered in
     * initArgs and unregistered in onDestroy.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.remove(clickedPosition);
        }
    };


    public static Intent createIntent(Context context, PushMent pushMent) {
        Intent intent = new Intent(context, PushMentListActivity.class);
        // Stored as a Serializable under the same key that initArgs reads back.
        intent.putExtra("args_push_ment", pushMent);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_ment_list);

        // initArgs must come first because initViews reads pushMent, and initViews must come
        // before initData because loading uses the adapter it creates.
        initArgs();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    private void initArgs() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kMessageNotice");
        registerReceiver(updateReceiver, intentFilter);
        pushMent = (PushMent) getIntent().getSerializableExtra("args_push_ment");
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.sl_push_ment_list);
        recyclerView = findViewById(R.id.rv_push_ment_list);

        showReturnButton();
        setPageTitle(pushMent.getPushname());

        waitToDoText = findViewById(R.id.wait_to_do_btn);
        // Only category 14 shows the pending label and fetches its count; every other id hides it.
        if (pushMent.getPushmentid() == 14) {
            waitToDoText.setVisibility(View.VISIBLE);
            waitToDoText.setOnClickListener(this);
            pendingCountRequest = new BacklogRequest();
            pendingCountRequest.asyncGet(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> d_) {
                    waitToDoText.setText("待办（" + pendingCountRequest.lastResult() + "）");
                }

                @Override
                public void onRequestFailed(Exception e, String errMsg) {
                    e.printStackTrace();
                }
            });
        } else if (pushMent.getPushmentid() == 15) {
            waitToDoText.setVisibility(View.GONE);
        } else {
            waitToDoText.setVisibility(View.GONE);
        }
        // Pull-to-refresh reloads page 1 without the blocking loader that refreshAll adds.
        refreshLayout.setOnRefreshListener(() -> loadFirstPage());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PushMentListAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation();

        // The adapter calls loadNextPage when the list is scrolled to its end while load-more is
        // enabled.
        adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openItem(position);
    }

    private void initData() {
        refreshAll();
    }

    private void refreshAll() {
        showBlockingLoading();
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Load-more is switched off during a reload so that scrolling to the end does not start a
        // page request while pageIndex is reset. It is switched back on only after success, so a
        // failed reload leaves load-more off until a later refresh succeeds.
        adapter.setEnableLoadMore(false);
        pageIndex = 1;
        if (listRequest == null) {
            listRequest = new BaseHttpApi<List<PushMent>>("/phone/pushment/selectComPushmentList") {
                @Override
                protected List<PushMent> parseJson(JSONObject rootJson) throws Exception {
                    return parsePushMents(rootJson);
                }

                @Override
                protected void replenishUrlParams(Map params) {
                    super.replenishUrlParams(params);
                    params.put("pushmentid", String.valueOf(pushMent.getPushmentid()));
                    params.put("page", String.valueOf(pageIndex));
                    params.put("size", String.valueOf(pageSize));
                }

                protected List<PushMent> parsePushMents(JSONObject rootJson) throws Exception {
                    // The page rows are the "data" array of the response, converted by Gson into
                    // PushMent objects.
                    JSONArray jsonArray = rootJson.optJSONArray("data");
                    List<PushMent> pagePushMents = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<PushMent>>() {
                    }.getType());
                    return pagePushMents;
                }
            };
        }

        listRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> d_) {
                hideLoading2();
                refreshLayout.setRefreshing(false);
                adapter.setEnableLoadMore(true);
                // For example, after page 1 succeeds pageIndex becomes 2, so the next load-more
                // requests page 2.
                pageIndex++;
                List<PushMent> pushMentList = listRequest.lastResult();
                adapter.setNewData(pushMentList);
                // A short page means nothing is left. For example, 13 rows is fewer than 20, so
                // load-more ends, and passing true keeps the end-of-list footer hidden.
                if (pushMentList.size() < pageSize) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errMsg) {
                hideLoading2();
                refreshLayout.setRefreshing(false);
                showToast(errMsg);
            }
        });

        // Every refresh also re-fetches the pending count when the label is in use.
        if (pendingCountRequest != null) {
            pendingCountRequest.asyncGet(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> d_) {
                    waitToDoText.setText("待办（" + pendingCountRequest.lastResult() + "）");
                }

                @Override
                public void onRequestFailed(Exception e, String errMsg) {
                    e.printStackTrace();
                }
            });
        }
    }

    private void loadNextPage() {
        // Requests the page in pageIndex; with two pages loaded, that is page 3.
        listRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> d_) {
                pageIndex++;
                List<PushMent> pagedPushMents = listRequest.lastResult();
                adapter.addData(pagedPushMents);
                if (pagedPushMents.size() < pageSize) {
                    // Passing false here shows the end-of-list footer once a later page comes back
                    // short.
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errMsg) {
                // pageIndex is not advanced on failure, so the retry asks for the same page again.
                adapter.loadMoreFail();
                showToast(errMsg);
            }
        });
    }

    /**
     * 点击条目时根据 pushmentid 判断进入哪个界面，app 消息先重新获取一个 token 再打开。
     */
    private void openItem(final int clickedPosition) {
        // Kept in the field so that later callbacks can remove this row.
        this.clickedPosition = clickedPosition;
        PushMent pushment = (PushMent) adapter.getItem(clickedPosition);
        // Rows with neither a web URL nor a relative URL are ignored, and this includes rows that
        // would otherwise go to the navigator.
        if (pushment == null || (TextUtils.isEmpty(pushment.getWeburl()) && TextUtils.isEmpty(pushment.getRelativeUrl()))) {
            return;
        }
        if (pushment.getPushmentid() == 14) {// web消息
            // 打开web消息
            AppWebActivity.startForResult(this, pushment.getWeburl() + pushment.getRelativeUrl(), pushment.getPushname(), REQUEST_CODE_APP_WEB);

        } else if (pushment.getPushmentid() == 15) {// app消息
            // For an app message a token is fetched first. The loader is hidden in onFinished,
            // which runs after success, error and cancel alike. An error shows a message.
            showBlockingLoading();
            // The token request is sent with the current user's mobile number as the login name.
            RequestParams params = new RequestParams(ApiEndpoints.yiyuntongBaseUrl + "/seeyon/rest/token/REST_USER/REST_PASSWORD");
            params.addQueryStringParameter("loginName", UserSession.getInstance().getUserData().getMobile());
            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(CancelledException e) {
                }

                @Override
                public void onError(Throwable e, boolean isOnCallback) {
                    showToast("请求失败，请稍后重试");
                }

                @Override
                public void onFinished() {
                    hideLoading2();
                }

                @Override
                public void onSuccess(String result) {
                    // The response body is appended as the token parameter after the relative URL.
                    AppWebActivity.start(PushMentListActivity.this, ApiEndpoints.yiyuntongBaseUrl + pushment.getRelativeUrl() + "&token=" + result, pushment.getPushname());
                }
            });

            // 打开app消息并且把未读消息改为已读状态
            if (markReadRequest == null) {
                markReadRequest = new PushStatusRequest();
            }
            markReadRequest.setMessageId(pushment.getMessageid());
            markReadRequest.asyncPostJson(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> d_) {
                    // On success the tapped row is removed, and a broadcast lets other screens
                    // update their lists.
                    adapter.remove(clickedPosition);
                    Intent mIntent = new Intent("com.alteBex.microSalary.updateFormsList");
                    sendBroadcast(mIntent);
                }

                @Override
                public void onRequestFailed(Exception e, String errMsg) {
                    e.printStackTrace();
                }
            });
        } else {
            // Categories other than 14 and 15 are handed to the navigator.
            navigator.onPushReceived(pushment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Only the pending label registers this listener, so every click here means the agenda
        // should open. The request object is created once and reused.
        if (agendaRequest == null) {
            agendaRequest = new AppsRequest();
        }
        showBlockingLoading();
        agendaRequest.setResultUrl("agenda");
        agendaRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> d_) {
                hideLoading2();
                String agendaUrl = (String) agendaRequest.lastResult();
                // An empty URL is ignored after the loader is hidden.
                if (!TextUtils.isEmpty(agendaUrl)) {
                    AppWebActivity.start(PushMentListActivity.this, agendaUrl, "致远OA");
                }
            }

            @Override
            public void onRequestFailed(Exception e, String errMsg) {
                hideLoading2();
                showToast(errMsg);
            }
        });
    }

    /**
     * Runs on the main thread; only an event whose code is 0 reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushmentListEvent(GroupInviteHandledMessage mesage) {
        if (mesage.getCode() == 0) {
            loadFirstPage();
        }
    }

}
