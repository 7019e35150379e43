/*
 * Runs a keyword search over CRM customer rows with paged results, and lets subclasses post a
 * chosen row to a URL. Text typed into the box goes to startSearch, which sets the keyword on one
 * DelayedKeywordPoster; the search method, subscribed on the main thread for that event type,
 * takes the event's keyword and reloads page 1. loadFirstPage builds one shared pager request
 * whose URL parameters come from the activity's pageIndex, pageSize, position, timestamp and
 * keyword fields, and loadMore reuses that same request for later pages. Subclasses supply the
 * adapter, the request URL and the position value.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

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
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.CrmApiBase;
import com.altebex.yiyuntong.model.crm_new.CRMCustData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CRMPagerData;
import com.altebex.yiyuntong.model.crm_new.CrmBUserCustBean;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Subclasses implement createAdapter, getPosition and getRequestUrl; createAdapter is called once
 * from initViews, and getPosition once from onCreate.
 */
public abstract class CRMBaseSearchActivity extends BaseCRMActivity {
    private TextView cancelButton;
    private EditText searchEditText;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    protected CRMCustomerBaseAdapter adapter;
    /**
     * Copy of getPosition() taken in onCreate and sent as the position parameter, distinct from
     * the adapter index that submitCustomer takes.
     */
    private int position;
    /**
     * Latest keyword, set by both startSearch and search; it is null until the first non-empty
     * input.
     */
    private String keyword;
    /**
     * Sent as the ts parameter; nothing in this class changes it from 1.
     */
    private int timestamp = 1;
    /**
     * Built on the first loadFirstPage and reused for every later page and search, so its URL is
     * getRequestUrl() as it was at that first call.
     */
    private CrmApiBase<CRMPagerData> pagerRequest;
    protected OkCancelDialog loadingDialog;
    /**
     * Number of the next page to ask for: reset to 1 for a new search and raised after each
     * successful page, so after two pages it is 3.
     */
    private int pageIndex = 1;
    protected int pageSize = 20;
    /**
     * Created on the first non-empty input and reused, so each later keyword is set on this same
     * object.
     */
    private DelayedKeywordPoster searchEvent;
    /**
     * Replaced on each loadFirstPage; loadMore's listener forwards to it when pageIndex is back at
     * 1.
     */
    private BaseHttpApi.ResponseListener firstPageListener;
    protected abstract CRMCustomerBaseAdapter createAdapter();
    /**
     * @return 请求参数 position 的值
     */
    protected abstract int getPosition();

    protected abstract String getRequestUrl();

    /**
     * 在初始化界面之前调用
     */
    protected void onPreInit() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_base_search);
        // Called before initViews() so a subclass can prepare state before createAdapter()
        // builds the adapter.
        onPreInit();
        initViews();
        // The getPosition() value is fixed here and sent as the "position" query parameter on
        // every page request.
        initPosition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initViews() {
        cancelButton = findViewById(R.id.cancel_search);
        searchEditText = findViewById(R.id.search_view);
        clearButton = findViewById(R.id.text_del);
        recyclerView = findViewById(R.id.rl_customer_search);

        cancelButton.setOnClickListener(this::onCancelClick);
        searchEditText.addTextChangedListener(new TextWatcher() {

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

        clearButton.setOnClickListener(this::onClearClick);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, 0, 1, getResources().getColor(R.color.gray_DDDCDC)));
        // createAdapter must return a non-null adapter, since it is used at once and by every
        // search.
        adapter = createAdapter();
        adapter.openLoadAnimation();//初始化就可以动画
        recyclerView.setAdapter(adapter);
        // Load-more is tied to scrolling of this list; loadFirstPage turns it off until page 1 has
        // arrived.
        adapter.setOnLoadMoreListener(this::loadMore, recyclerView);
        // Prepared once with its title and button labels; subclasses reach it through the
        // protected field.
        loadingDialog = new OkCancelDialog(this);
        loadingDialog.setTitle("提示");
        loadingDialog.setOkText("确定");
        loadingDialog.setCancelText("取消");
        // 延迟半秒再显示软键盘
        new Handler().postDelayed(this::showKeyboard, 500);
    }

    /**
     * 点击取消按钮
     *
     * @param v 取消按钮
     */
    private void onCancelClick(View v) {
        KeyboardUtils.hideKeyboard(this);
        navigator.finishHost();
    }

    /**
     * 取消文本输入框中的全部文本
     *
     * @param v 清除按钮
     */
    private void onClearClick(View v) {
        // Setting empty text fires afterTextChanged, so onSearchTextChanged hides this button and
        // empties the list.
        searchEditText.setText("");
    }

    /**
     * 打开键盘
     */
    private void showKeyboard() {
        KeyboardUtils.showKeyboard(searchEditText, this);
    }

    private void initPosition() {
        position = getPosition();
    }

    /**
     * 开始搜索
     *
     * @param s 输入内容
     */
    private void onSearchTextChanged(Editable s) {
        // Input is trimmed, so text of only spaces counts as empty: the clear button hides and the
        // list empties without any request.
        String keyword = s.toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.GONE);
            adapter.setNewData(null);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            startSearch(keyword);
        }
    }

    /**
     * 开始搜索
     *
     * @param keyword 关键词
     */
    private void startSearch(String keyword) {
        this.keyword = keyword;
        // The adapter gets the keyword at once, before any reply for it arrives.
        adapter.setKeyword(keyword);
        if (null == searchEvent) {
            searchEvent = new DelayedKeywordPoster();
        }
        // Each change only updates the keyword on the one poster; no request is made here, only
        // when a DelayedKeywordPoster event reaches search.
        searchEvent.setKeyword(keyword);
    }

    /**
     * Takes the keyword from the event rather than from startSearch, and always restarts at page 1
     * through reloadData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster event) {
        this.keyword = event.getKeyword();
        reloadData();
    }

    /**
     * Public way to redo the current search from page 1, using the keyword field as it stands.
     */
    public void reloadData() {
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Load-more is off while page 1 is out, so scrolling cannot ask for page 2 while pageIndex
        // has just been reset.
        adapter.setEnableLoadMore(false);
        pageIndex = 1;
        if (null == pagerRequest) {
            pagerRequest = new CrmApiBase<CRMPagerData>(getRequestUrl()) {
                @Override
                protected CRMPagerData parseJson(JSONObject json) throws Exception {
                    return parsePagerData(json);
                }

                protected CRMPagerData parsePagerData(JSONObject json) throws Exception {
                    // Only the reply's data object is mapped to CRMPagerData; if it is absent,
                    // optJSONObject returns null and toString throws out of parseJson.
                    return JsonHelper.fromJson(json.optJSONObject("data").toString(), CRMPagerData.class);
                }

                @Override
                protected void replenishUrlParams(Map<String, String> urlParams) {
                    // Reads the current fields instead of copies, which lets this one request
                    // object serve later pages and new keywords.
                    urlParams.put("pagestart", String.valueOf(pageIndex));
                    urlParams.put("pagesize", String.valueOf(pageSize));
                    urlParams.put("position", String.valueOf(position));
                    urlParams.put("ts", String.valueOf(timestamp));
                    urlParams.put("keyword", keyword);
                    super.replenishUrlParams(urlParams);
                }
            };
        }
        firstPageListener = new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // If the box was cleared while the request was out, the reply is dropped so the
                // empty list set by onSearchTextChanged stays.
                if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    return;
                }
                adapter.setEnableLoadMore(true);
                // pageIndex goes from 1 to 2 here, so the next loadMore asks for page 2.
                pageIndex++;
                List<CRMCustomerData> list = pagerRequest.lastResult().getList();
                adapter.setNewData(list);
                // A page shorter than pageSize means no more pages: with pageSize 20, a reply of
                // 12 rows ends loading, while exactly 20 keeps load-more on, so the end is found
                // only by a later shorter page.
                if (list.size() < pageSize) {
                    // 如果没有更多数据，则隐藏 loading 提示条
                    adapter.loadMoreEnd(true);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                // On failure load-more stays off from the start of loadFirstPage and the previous
                // rows remain shown.
                showToast(reason);
            }
        };
        pagerRequest.asyncGet(firstPageListener);
    }

    private void loadMore() {
        // Keyword at call time, kept to drop a reply that belongs to an older search.
        final String requestKeyword = keyword;
        pagerRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // A new search asked for page 1 while this page was out: pagerRequest then sends
                // that request again through this listener, so this reply is the new first page.
                if (pageIndex == 1) {
                    firstPageListener.onRequestSuccess(api);
                    return;
                }
                // A reply for an old keyword, or one arriving after the box was cleared, is
                // ignored, and pageIndex is left as it was.
                if (!TextUtils.equals(requestKeyword, keyword)
                        || TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                    return;
                }
                pageIndex++;
                List<CRMCustomerData> list = pagerRequest.lastResult().getList();
                // Later pages are appended, unlike page 1 which replaces the list.
                adapter.addData(list);
                // Same short-page rule as page 1, but loadMoreEnd gets false here instead of true.
                if (list.size() < pageSize) {
                    // 没有更多数据
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                // pageIndex is not raised on failure, so the next attempt asks for the same page
                // again.
                adapter.loadMoreFail();
                showToast(reason);
            }
        });
    }

    protected void submitAction(int position, int state, String url, String actionName) {
        // Passes null as contractIdName, so a row without its own id is sent with a null id.
        submitCustomer(position, state, url, actionName, null);
    }

    /**
     * @param position       索引
     * @param state          步骤
     * @param url            请求地址
     * @param exceptionInfo  对提示信息做描述
     * @param contractIdName 条目没有 id 时使用的 id
     */
    protected void submitCustomer(int position, int state, String url, String exceptionInfo, Long contractIdName) {
        // position is an adapter index and the cast requires the adapter's items to be
        // CRMCustomerData; the same index is removed on success, so it must still point at this
        // row then.
        CRMCustomerData c = (CRMCustomerData) adapter.getItem(position);
        List<CRMCustData> crm = new ArrayList<>();
        CRMCustData customerData = new CRMCustData();
        // companyId fills companyid, custId and the nested CrmBUserCust custId alike; state, not
        // the class's position field, is sent as position.
        customerData.setCompanyid(String.valueOf(c.getCompanyId()));
        customerData.setPosition(String.valueOf(state));
        customerData.setCustId(String.valueOf(c.getCompanyId()));
        customerData.setBucId(String.valueOf(c.getBucId()));
        CrmBUserCustBean buserCustBean = new CrmBUserCustBean();
        buserCustBean.setCustId(String.valueOf(c.getCompanyId()));
        customerData.setCrmBUserCust(buserCustBean);
        CrmLinkmanBean crmLinkmanBean = new CrmLinkmanBean();
        crmLinkmanBean.setPhone(c.getPhone());
        customerData.setCrmLinkman(crmLinkmanBean);
        // 条目没有 id 时使用传入的 id
        if (c.getId() == null) {
            customerData.setId(contractIdName);
        } else {
            customerData.setId(c.getId());
        }

        // The single entry is posted as a one-element JSON array.
        crm.add(customerData);
        CrmApiBase<JSONObject> api = new CrmApiBase<JSONObject>(url) {
            @Override
            protected JSONObject parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        api.asyncPostJson(JsonHelper.listToJson(crm), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                adapter.remove(position);
                // With exceptionInfo "X" the toast reads "X成功".
                showToast(String.format("%s成功", exceptionInfo));
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                hideLoading2();
                showToast(reason);
            }
        });
    }
    /**
     * 将条目生成客户
     *
     * @param position       索引
     * @param state          步骤
     * @param url            请求地址
     */
    protected void createCustomerFromItem(int position, int state, String url) {
        // Unlike submitCustomer, this sends no phone or id and posts one object rather than a
        // list.
        CRMCustomerData c = (CRMCustomerData) adapter.getItem(position);
        CRMCustData customerData = new CRMCustData();
        customerData.setCompanyid(String.valueOf(c.getCompanyId()));
        customerData.setPosition(String.valueOf(state));
        customerData.setCustId(String.valueOf(c.getCompanyId()));
        customerData.setBucId(String.valueOf(c.getBucId()));
        CrmBUserCustBean buserCustBean = new CrmBUserCustBean();
        buserCustBean.setCustId(String.valueOf(c.getCompanyId()));
        customerData.setCrmBUserCust(buserCustBean);
        CrmApiBase<JSONObject> crmApiBase = new CrmApiBase<JSONObject>(url) {
            @Override
            protected void replenishUrlParams(Map<String, String> urlParams) {
                // Adds an empty fucType parameter before the base class adds its own.
                urlParams.put("fucType", "");
                super.replenishUrlParams(urlParams);
            }

            @Override
            protected JSONObject parseJson(JSONObject json) throws Exception {
                return json;
            }
        };
        // The blocking loading is shown before posting and hidden in both callbacks.
        showBlockingLoading();
        crmApiBase.asyncPostJson(JsonHelper.toJson(CRMCustData.class, customerData), new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                showToast("成功生成客户");
                // Success finishes the host screen instead of removing the row.
                navigator.finishHost();
            }

            @Override
            public void onRequestFailed(Exception e, String reason) {
                hideLoading2();
                showToast(reason);
            }
        });
    }
}
