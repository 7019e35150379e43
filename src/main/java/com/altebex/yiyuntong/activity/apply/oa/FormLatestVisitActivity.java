/*
 * Shows the forms the user recently visited. The first load shows a blocking loader and
 * pull-to-refresh uses the swipe spinner; both send the same RecentFormsRequest. On success the
 * result replaces the contents of the forms list that the adapter displays. On failure a toast
 * shows the message and the old rows stay. Tapping a row hands that form to the navigator.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.LatestVisitFormAdapter;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.RecentFormsRequest;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

public class FormLatestVisitActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private LatestVisitFormAdapter adapter;
    private RecentFormsRequest visitRequest;
    /**
     * The same list instance is given to the adapter, and updates mutate it in place, so positions
     * in the adapter and in this list line up.
     */
    private List<FormCategoryData> forms = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, FormLatestVisitActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latest_visit_form);
        initViews();
        loadData();
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("最近访问");
        swipeRefresh = findViewById(R.id.swipe_refresh_latest_visit);
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        recyclerView = findViewById(R.id.recycler_view_latest_visit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gray_DDDCDC)));
        adapter = new LatestVisitFormAdapter(R.layout.item_latest_visit_form, forms);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        adapter.openLoadAnimation();
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onRefresh() {
        reloadData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        openForm(position);
    }

    private void loadData() {
        // Only the first load blocks the screen; refreshes rely on the swipe spinner instead.
        showBlockingLoading();
        requestLatestVisits();
    }

    private void reloadData() {
        requestLatestVisits();
    }

    private void requestLatestVisits() {
        // Created on first use and reused for every later request.
        if (visitRequest == null) {
            visitRequest = new RecentFormsRequest();
        }
        visitRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Both outcomes hide the blocking loader and stop the swipe spinner, whichever of
                // the two started the request.
                hideLoading2();
                swipeRefresh.setRefreshing(false);
                // lastResult is read from the reused request object and cast unchecked to a form
                // list.
                List<FormCategoryData> list = (List<FormCategoryData>) visitRequest.lastResult();
                // Clearing and refilling rather than reassigning keeps the adapter pointing at the
                // list it was given.
                forms.clear();
                forms.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                swipeRefresh.setRefreshing(false);
                showToast(message);
            }
        });
    }

    private void openForm(int position) {
        FormCategoryData data = forms.get(position);
        navigator.onCategorySelected(data);
    }
}
