/*
 * Shows policy reports in two linked lists: categories on the left and, on the right, each
 * category header followed by its reports. Two shared lists back both adapters: groups holds one
 * header per category, and flatItems holds headers and report rows in display order. setupAdapters
 * first fills them from locally stored PolicyRequestModel rows and then posts DecisionSyncRequest.
 * onRequestSuccess rebuilds both lists from the response's data array; when that array is empty,
 * it hides the lists and shows a web page in a pull-to-refresh web view. Scrolling the right list
 * moves the left selection, tapping a category scrolls the right list, and add/remove,
 * pull-to-refresh and PolicyRefreshEvent all end in a new server response.
 */
package com.altebex.yiyuntong.activity.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.altebex.sdk.event.PolicyRefreshEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.adapter.PolicyLeftAdapter;
import com.altebex.yiyuntong.adapter.PolicyRightAdapter;
import com.altebex.yiyuntong.model.ChartGroup;
import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.model.PolicyRequestModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DecisionSyncRequest;
import com.altebex.yiyuntong.request.DeleteDecisionCommonRequest;
import com.altebex.yiyuntong.request.SetDecisionCommonApi;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyFragment extends BaseFragment implements View.OnClickListener
        , BaseQuickAdapter.OnItemClickListener, PtrHandler, PolicyRightAdapter.OnChartActionListener, BaseHttpApi.ResponseListener {
    private PolicyLeftAdapter leftAdapter;
    private PolicyRightAdapter rightAdapter;
    /**
     * One header per category and the data list of leftAdapter. It is cleared and refilled in
     * place and never reassigned, so the adapter keeps reading this same object.
     */
    private List<ChartGroup> groups = new ArrayList<>();
    /**
     * The data list of rightAdapter, so an index here is an adapter position. For example,
     * categories with 2 and 3 reports give header0, r, r, header1, r, r, r, which puts header1 at
     * index 3.
     */
    private ArrayList<ChartGroup> flatItems = new ArrayList<>();
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    /**
     * Stays null until the cached rows are shown on the UI thread, and refresh() does nothing
     * until then.
     */
    private DecisionSyncRequest policyListRequest;
    /**
     * These are kept only so onRequestSuccess can recognise their responses by identity; each
     * chart action creates a fresh one.
     */
    private SetDecisionCommonApi addCommonRequest;
    private DeleteDecisionCommonRequest removeCommonRequest;
    private PtrFrameLayout swipeLayout;
    private WebView webView;
    private PtrFrameLayout webViewRefresh;

    /**
     * The density conversion is done only while the fragment is attached to an activity, before
     * the layout is inflated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            AutoSize.autoConvertDensity(getActivity(), 375.0f, true);
        }

        return inflater.inflate(R.layout.policy_frag_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered only in onDestroy, so PolicyRefreshEvent events still arrive
        // while the fragment is hidden or stopped.
        EventBus.getDefault().register(this);
        initViews();
        setupAdapters();
    }

    private void initViews() {
        findView(R.id.search_layout).setOnClickListener(this);
        swipeLayout = (PtrFrameLayout) findView(R.id.swipe_layout);
        CommonUtils.addRefreshHeader(getActivity(), swipeLayout);
        swipeLayout.setPtrHandler(this);
        webView = (WebView) findView(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // The web view uses its cache first and goes to the network only when nothing is cached.
        // It allows pinch zoom but hides the on-screen zoom buttons.
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        webViewRefresh = (PtrFrameLayout) findView(R.id.web_view_refresh);
        CommonUtils.addRefreshHeader(getActivity(), webViewRefresh);
        // Both pull-to-refresh layouts use this fragment as their handler; checkCanDoRefresh tells
        // them apart by the frame argument.
        webViewRefresh.setPtrHandler(this);
        leftRecycler = (RecyclerView) findView(R.id.left_recycler);
        leftRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        rightRecycler = (RecyclerView) findView(R.id.right_recycler);
        rightRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void setupAdapters() {
        leftAdapter = new PolicyLeftAdapter(R.layout.policy_left_item, groups);
        leftAdapter.bindToRecyclerView(leftRecycler);
        // The right adapter gets two layouts, one for report rows and one for category title rows,
        // because flatItems mixes both kinds.
        rightAdapter = new PolicyRightAdapter(R.layout.policy_right_item, R.layout.policy_title_item, flatItems);
        rightAdapter.bindToRecyclerView(rightRecycler);
        rightAdapter.setOnChartActionListener(this);
        leftAdapter.setOnItemClickListener(this);
        // A click on a row's child view opens that row's report in AppWebActivity, passing its
        // mentname as "name" and its opurl as "url".
        rightAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), AppWebActivity.class);
                intent.putExtra("viewType", 122);
                intent.putExtra("name", ((ChartGroup) rightAdapter.getItem(position)).t.getMentname());
                intent.putExtra("url", ((ChartGroup) rightAdapter.getItem(position)).t.getOpurl());
                startActivity(intent);
            }
        });
        // Keeps the left selection in step with the right list. It acts only when the top visible
        // row is a header whose headIndex differs from the current selection: it then updates the
        // selection and scrolls the left list so that category is at the top. Report rows change
        // nothing, so scrolling from header1 at index 3 into its reports keeps category 1
        // selected.
        rightRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                ChartGroup group = flatItems.get(firstVisibleItemPosition);
                if (group.isHeader && leftAdapter.getSelectedPosition() != group.headIndex) {
                    leftAdapter.setSelectedPosition(group.headIndex);
                    leftAdapter.notifyDataSetChanged();
                    LinearLayoutManager leftManager = (LinearLayoutManager) leftRecycler.getLayoutManager();
                    leftManager.scrollToPositionWithOffset(group.headIndex, 0);
                }
            }
        });
        // Builds the rows of the locally stored categories off the main thread, then on the UI
        // thread puts them into the lists, shows them and starts the network sync. The cached list
        // therefore appears first and is replaced when the response arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ChartGroup> cachedGroups = new ArrayList<>();
                final List<ChartGroup> cachedItems = new ArrayList<>();
                // When this returns null, both lists stay empty, but the sync request is still
                // sent afterwards.
                List<PolicyRequestModel> requestModels = PolicyRequestModel.findAll(PolicyRequestModel.class);
                if (requestModels != null) {
                    for (int i = 0; i < requestModels.size(); i++) {
                        PolicyRequestModel model = requestModels.get(i);
                        ChartGroup categoryHeader = new ChartGroup(true, model.getMentname()
                                , i);
                        // childCount records how many report rows follow this header in the flat
                        // list.
                        categoryHeader.childCount = model.getSublist().size();
                        cachedGroups.add(categoryHeader);
                        cachedItems.add(categoryHeader);
                        for (PolicyModel mental : model.getSublist()) {
                            cachedItems.add(new ChartGroup(mental));
                        }
                    }
                }
                // The lists the adapters read are changed only on the UI thread, after the
                // background read has finished.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // addAll appends rather than replaces, so the adapters keep their list
                        // references.
                        groups.addAll(cachedGroups);
                        flatItems.addAll(cachedItems);
                        rightAdapter.notifyDataSetChanged();
                        leftAdapter.notifyDataSetChanged();
                        policyListRequest = new DecisionSyncRequest();
                        ((MainActivity) getActivity()).getProgressBar().setVisibility(View.VISIBLE);
                        policyListRequest.asyncPost(PolicyFragment.this);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // search_layout is the only view that registers this listener, so every click here opens
        // the search screen.
        startActivity(new Intent(getActivity(), PolicySearchActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The density is converted again on every resume, not only in onCreateView, so it applies
        // each time the fragment returns to the foreground.
        AutoSize.autoConvertDensity(getActivity(), 375.0f, true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == leftAdapter) {
            leftAdapter.setSelectedPosition(position);
            leftAdapter.notifyDataSetChanged();
            // The same header object was added to both groups and flatItems, so indexOf finds its
            // row in the right list. In the example above, selecting category 1 scrolls to index
            // 3.
            int index = flatItems.indexOf(leftAdapter.getItem(position));
            rightAdapter.scrollToPosition(index);
        } else {
            // Rows with no report in t are ignored.
            if (((ChartGroup) rightAdapter.getItem(position)).t != null) {
                Intent intent = new Intent(getActivity(), AppWebActivity.class);
                intent.putExtra("viewType", 122);
                intent.putExtra("name", ((ChartGroup) rightAdapter.getItem(position)).t.getMentname());
                intent.putExtra("url", ((ChartGroup) rightAdapter.getItem(position)).t.getOpurl());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        ((MainActivity) getActivity()).getProgressBar().setVisibility(View.GONE);
        // Add and remove responses are parsed the same way as the list response, so their data
        // array is taken as the complete category list.
        if (request == policyListRequest || request == addCommonRequest
                || request == removeCommonRequest) {
            // Both refresh headers are completed whichever layout started the refresh.
            swipeLayout.refreshComplete();
            webViewRefresh.refreshComplete();
            JSONObject json = (JSONObject) request.lastResult();
            Gson gson = new Gson();
            try {
                // getJSONArray throws when data is missing or is not an array. The catch then
                // skips the rebuild and the notify calls, and the previous rows stay in place.
                JSONArray array = json.getJSONArray("data");
                if (array != null) {
                    if (array.length() > 0) {
                        webViewRefresh.setVisibility(View.GONE);
                        findView(R.id.content_view).setVisibility(View.VISIBLE);
                        // The lists are cleared and rebuilt in place, so the adapters and the
                        // scroll listener see the new rows.
                        groups.clear();
                        flatItems.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            ChartGroup categoryHeader = new ChartGroup(true, object.getString("mentname")
                                    , i);
                            JSONArray sublist = object.getJSONArray("sublist");
                            categoryHeader.childCount = sublist.length();
                            groups.add(categoryHeader);
                            flatItems.add(categoryHeader);
                            for (int j = 0; j < sublist.length(); j++) {
                                // Each sublist entry is turned into a PolicyModel by Gson, through
                                // its JSON text.
                                PolicyModel model = gson.fromJson(sublist.getJSONObject(j).toString(),
                                        new TypeToken<PolicyModel>() {
                                        }.getType());
                                flatItems.add(new ChartGroup(model));
                            }
                        }
                    } else {
                        webViewRefresh.setVisibility(View.VISIBLE);
                        findView(R.id.content_view).setVisibility(View.GONE);
                        // When the array is empty, groups and flatItems are not cleared, so the
                        // old rows stay in the lists while content_view is hidden.
                        webView.loadUrl(com.altebex.yiyuntong.net.ApiEndpoints.yiyuntongBaseUrl + "/mofang.html");
                    }
                }
                rightAdapter.notifyDataSetChanged();
                leftAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFailed(Exception ex, String url) {
        // On failure, the loading indicator and both refresh headers are stopped, and the current
        // rows are kept.
        hideLoading2();
        swipeLayout.refreshComplete();
        webViewRefresh.refreshComplete();
        ((MainActivity) getActivity()).getProgressBar().setVisibility(View.GONE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also hides the activity's shared progress bar, so it does not stay
        // visible over other content.
        if (hidden) {
            ((MainActivity) getActivity()).getProgressBar().setVisibility(View.GONE);
        }
    }

    @Override
    public void onChartActionClick(ChartGroup group, String action) {
        showProgress();
        if (action.equals("加入常用")) {
            addCommonRequest = new SetDecisionCommonApi(group.t.getMentid());
            addCommonRequest.asyncPost(PolicyFragment.this);
        } else if (action.equals("移除常用")) {
            removeCommonRequest = new DeleteDecisionCommonRequest(group.t.getMentid());
            removeCommonRequest.asyncPost(PolicyFragment.this);
        }
    }

    @Override
    public void onPolicyClick(PolicyModel policy) {
        Intent intent = new Intent(getActivity(), PolicyShareActivity.class);
        // The report is passed under the key "PolicyModel", the simple name of its class.
        intent.putExtra(PolicyModel.class.getSimpleName(), policy);
        startActivity(intent);
    }

    /**
     * The existing request object is posted again with this fragment as listener, so its response
     * goes through the same identity check in onRequestSuccess.
     */
    public void refresh() {
        if (policyListRequest != null) {
            policyListRequest.asyncPost(this);
        }
    }

    @Subscribe
    public void onPolicyEvent(PolicyRefreshEvent holder) {
        // Only code 1 triggers a reload; PolicySearchActivity posts PolicyRefreshEvent(1) after
        // changing a common flag.
        if (holder.code == 1) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // swipeLayout can start a refresh only when the right list is scrolled to its top. Any
        // other frame, which here is webViewRefresh, checks the web view instead.
        if (frame == swipeLayout) {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, rightRecycler, header);
        } else {
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        refresh();
    }
}
