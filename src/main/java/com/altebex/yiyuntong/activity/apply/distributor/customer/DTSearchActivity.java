/*
 * Base screen for searching distributor customers by keyword, with paging and per-row actions;
 * subclasses supply the adapter and the list URL. Each edit is trimmed. Empty text clears the
 * list, and any other text goes to one reused DelayedKeywordPoster. When an event bus delivers
 * that poster to search, page one loads. loadFirstPage builds a single ApiRequest once, and its
 * URL parameters are read from the pageStart, pageSize, timestamp and keyword fields at send time,
 * so paging only advances pageStart. The submit helpers post one customer as a one-element JSON
 * array and remove that row on success.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.adapter.DTCustomerBaseAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.BaseHttpApi.ResponseListener;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.model.DisCustListPage;
import com.altebex.yiyuntong.model.ServerResponse;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DTSearchActivity extends BaseActivity {

    private TextView cancelView;
    private EditText searchInput;
    private ImageView clearButton;
    private RecyclerView resultList;

    /**
     * Supplied by createAdapter; it holds the result rows that the submit helpers read by
     * position.
     */
    protected DTCustomerBaseAdapter adapter;

    /**
     * Built with its texts in initViews for subclasses to use; this class does not show it itself.
     */
    protected OkCancelDialog dialog;

    // 请求页码
    private int pageStart = 1;
    // 每页大小
    protected int pageSize = 20;
    /**
     * Sent as the ts parameter; nothing here changes it from 1.
     */
    private int timestamp = 1;
    // 关键字
    private String keyword;

    // 请求
    private ApiRequest<DisCustListPage> pageRequest;
    // 事件
    private DelayedKeywordPoster searchEvent;
    /**
     * Kept as a field so a next-page reply can be handed to the latest first-page handler.
     */
    private ResponseListener firstPageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_crm_base_search);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initViews() {
        cancelView = findViewById(R.id.cancel_search);
        searchInput = findViewById(R.id.search_view);
        clearButton = findViewById(R.id.text_del);
        resultList = findViewById(R.id.rl_customer_search);
        cancelView.setOnClickListener(view -> onCancelClick(view));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s);
            }
        });
        clearButton.setOnClickListener(view -> onClearClick(view));

        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1,
                getResources().getColor(R.color.gray_DDDCDC)));

        // The subclass adapter must exist before load-more is wired. The listener calls
        // loadNextPage when resultList reaches its end.
        adapter = createAdapter();
        resultList.setAdapter(adapter);
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(() -> loadNextPage(), resultList);

        // 初始化提示对话框
        dialog = new OkCancelDialog(this);
        dialog.setTitle("提示");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");

        // 打开键盘
        new Handler().postDelayed(() -> openKeyboard(), 500);
    }

    /**
     * 取消按钮点击
     */
    private void onCancelClick(View view) {
        // Hides the keyboard before closing the screen through navigator.
        KeyboardUtils.hideKeyboard(this);
        navigator.finishHost();
    }

    /**
     * 清除按钮点击
     */
    private void onClearClick(View view) {
        // Clearing the text goes through the text watcher, which hides this button and empties the
        // list.
        searchInput.setText("");
    }

    /**
     * 打开键盘
     */
    private void openKeyboard() {
        // Runs from the handler 500 ms after the views are set up.
        KeyboardUtils.showKeyboard(searchInput, this);
    }

    /**
     * 关键字改变
     */
    private void onSearchTextChanged(Editable s) {
        // Trimmed, so input of only spaces counts as empty; setNewData(null) then leaves the list
        // with no rows.
        String keyword = s.toString().trim();
        // 关键字为空
        if (TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.GONE);
            adapter.setNewData(null);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            // 搜索
            performSearch(keyword);
        }
    }

    /**
     * 执行搜索
     */
    private void performSearch(String keyword) {
        // The field is set at once so the adapter and later requests see the new keyword. One
        // poster is created lazily and reused for every keystroke, getting the latest keyword each
        // time.
        this.keyword = keyword;
        // 将关键字传给适配器
        adapter.setKeyword(this.keyword);
        // 搜索事件
        if (searchEvent == null) {
            searchEvent = new DelayedKeywordPoster();
        }
        searchEvent.setKeyword(keyword);
    }

    /**
     * 刷新事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster event) {
        // The event's keyword replaces the field before the reload, because replenishUrlParams
        // reads the field when the request is sent.
        keyword = event.getKeyword();
        refresh();
    }

    protected void loadFirstPage() {
        // Load-more stays off until page one succeeds, so no next-page request goes out for the
        // old list. pageStart returns to 1 for the new search.
        adapter.setEnableLoadMore(false);
        pageStart = 1;
        // Built once, so getRequestUrl is read only here; a later change of URL in a subclass does
        // not reach the request.
        if (pageRequest == null) {
            pageRequest = new ApiRequest<DisCustListPage>(getRequestUrl()) {
                protected DisCustListPage parsePage(JSONObject json) throws Exception {
                    // The page sits under the data key. If that key is absent, optJSONObject gives
                    // null and toString throws out of parseJson.
                    JSONObject data = json.optJSONObject("data");
                    return JsonHelper.fromJson(data.toString(), DisCustListPage.class);
                }

                @Override
                protected DisCustListPage parseJson(JSONObject json) throws Exception {
                    return parsePage(json);
                }

                @Override
                protected void replenishUrlParams(Map<String, String> map) {
                    // Values are read at send time. For example, after page one succeeds pageStart
                    // is 2, so the next call sends pagestart=2 with the same pagesize, ts and
                    // search.
                    map.put("pagestart", String.valueOf(pageStart));
                    map.put("pagesize", String.valueOf(pageSize));
                    map.put("ts", String.valueOf(timestamp));
                    map.put("search", keyword);
                    super.replenishUrlParams(map);
                }
            };
        }
        // Replaced on every first-page load, so loadNextPage forwards to the newest one.
        firstPageListener = new ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // A reply that arrives after the input was cleared is dropped, so the cleared list
                // stays empty.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    return;
                }
                adapter.setEnableLoadMore(true);
                // Page one is in, so the next request asks for page 2.
                pageStart++;
                List<DisCustListItem> data = pageRequest.lastResult().getList();
                adapter.setNewData(data);
                // Fewer rows than pageSize means there are no more pages. With 20 per page, 12
                // rows ends loading, and true hides the load-more footer; exactly 20 rows keeps
                // loading open.
                if (adapter.getData().size() < pageSize) {
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String failedMessage) {
                // Only a toast appears; load-more stays off and pageStart stays at 1.
                showToast(failedMessage);
            }
        };
        pageRequest.asyncGet(firstPageListener);
    }

    protected void loadNextPage() {
        // Captured so the reply can be checked against the keyword that is current when it
        // arrives.
        final String requestKeyword = keyword;
        pageRequest.asyncGet(new ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // A new search asked for page 1 while this page was out: pageRequest then sends
                // that request again through this listener, so this reply is the new first page.
                if (pageStart == 1) {
                    firstPageListener.onRequestSuccess(api);
                    return;
                }
                // The reply is dropped if the keyword changed or the input was cleared while this
                // page was out.
                if (!TextUtils.equals(requestKeyword, keyword)
                        || TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    return;
                }
                pageStart++;
                List<DisCustListItem> data = pageRequest.lastResult().getList();
                adapter.addData(data);
                // Checks the size of this page, not of the whole list; false keeps the end footer
                // visible.
                if (data.size() < pageSize) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String failedMessage) {
                // Marks the footer as failed so loading can be retried; pageStart is not advanced.
                adapter.loadMoreFail();
                showToast(failedMessage);
            }
        });
    }

    /**
     * Called once from initViews to build the list adapter.
     */
    protected abstract DTCustomerBaseAdapter createAdapter();

    /**
     * Read once, when the first page request is built.
     */
    protected abstract String getRequestUrl();

    protected void submitCustomerOnly(int position, String url, String tip) {
        // Same as submitActionWithId, but with no fallback id.
        submitActionWithId(position, url, tip, null);
    }

    protected void submitActionWithId(int position, String url,
                                      String tip, Long custId) {
        // 客户
        DisCustListItem customer = (DisCustListItem) adapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json.put("custid", customer.getCustid());
            json.put("dbcid", customer.getDbcid());
            json.put("state", "B");
            json.put("custtype", 0);
            // With no row id the argument is used instead; from submitCustomerOnly it is null, and
            // String.valueOf turns it into the text null.
            if (customer.getId() == null) {
                json.put("id", String.valueOf(custId));
            } else {
                json.put("id", String.valueOf(customer.getId()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray array = new JSONArray();
        // The server is sent a one-element array.
        array.put(json);
        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }

            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }
        };
        // The blocking loader stays up until either callback hides it.
        showBlockingLoading();
        request.asyncPostJson(array.toString(), new ResponseListener() {
            @Override
            public void onRequestFailed(Exception e, String response) {
                hideLoading2();
                // tip names the action, so a tip X gives X失败 here and X成功 on success.
                showToast(String.format("%s失败", tip));
            }

            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                adapter.remove(position);
                showToast(String.format("%s成功", tip));
                // Unlike the other helpers, this one also reports RESULT_OK to the caller.
                setResult(RESULT_OK);
            }
        });
    }

    protected void submitAction(int position, String url, String state,
                                String tip) {
        // 客户
        DisCustListItem customer = (DisCustListItem) adapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json.put("custid", customer.getCustid());
            json.put("state", state);
            json.put("isbusiness", 0);
            json.put("custtype", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();
        array.put(json);
        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }

            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }
        };
        showBlockingLoading();
        request.asyncPostJson(array.toString(), new ResponseListener() {
            @Override
            public void onRequestFailed(Exception e, String response) {
                hideLoading2();
                showToast(String.format("%s失败", tip));
            }

            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                adapter.remove(position);
                showToast(String.format("%s成功", tip));
            }
        });
    }

    protected void submitCustId(int position, String url, String tip) {
        // 客户
        DisCustListItem customer = (DisCustListItem) adapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json.put("custid", customer.getCustid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray array = new JSONArray();
        array.put(json);
        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }

            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }
        };
        showBlockingLoading();
        request.asyncPostJson(array.toString(), new ResponseListener() {
            @Override
            public void onRequestFailed(Exception e, String response) {
                hideLoading2();
                showToast(String.format("%s失败", tip));
            }

            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                adapter.remove(position);
                showToast(String.format("%s成功", tip));
            }
        });
    }

    protected void submitStateChangeNoDbc(int position, String url, String state, String tip) {
        // 客户
        DisCustListItem customer = (DisCustListItem) adapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json.put("custid", customer.getCustid());
            json.put("state", state);
            json.put("isbusiness", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray array = new JSONArray();
        array.put(json);
        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }

            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }
        };
        showBlockingLoading();
        request.asyncPostJson(array.toString(), new ResponseListener() {
            @Override
            public void onRequestFailed(Exception e, String response) {
                hideLoading2();
                showToast(String.format("%s失败", tip));
            }

            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                adapter.remove(position);
                showToast(String.format("%s成功", tip));
            }
        });
    }

    protected void submitBusinessStateWithDbc(int position, String url, String state, String tip) {
        // 客户
        DisCustListItem customer = (DisCustListItem) adapter.getItem(position);
        JSONObject json = new JSONObject();
        try {
            json.put("custid", customer.getCustid());
            json.put("dbcid", customer.getDbcid());
            json.put("state", state);
            json.put("isbusiness", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray array = new JSONArray();
        array.put(json);
        ApiRequest<ServerResponse> request = new ApiRequest<ServerResponse>(url) {
            protected ServerResponse parseResponse(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.toString(), ServerResponse.class);
            }

            @Override
            protected ServerResponse parseJson(JSONObject json) throws Exception {
                return parseResponse(json);
            }
        };
        showBlockingLoading();
        request.asyncPostJson(array.toString(), new ResponseListener() {
            @Override
            public void onRequestFailed(Exception e, String response) {
                hideLoading2();
                showToast(String.format("%s失败", tip));
            }

            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading2();
                adapter.remove(position);
                showToast(String.format("%s成功", tip));
            }
        });
    }
    public void refresh() {
        // Public entry point that restarts the search from page one with the current keyword.
        loadFirstPage();
    }
}
