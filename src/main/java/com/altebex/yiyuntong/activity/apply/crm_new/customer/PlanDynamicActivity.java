/*
 * Shows a searchable list of CRM plan entries with pull-to-refresh and load-more, filled by a
 * TimeRangeListPresenter that calls back into the View2 methods. The first load goes to
 * showDynamics, which builds the adapter once and attaches the search header. Later full reloads
 * go through showRefreshedDynamics, and appended pages go through showMoreDynamics. Text typed in
 * the header search box is handed to a DelayedKeywordPoster. The search handler reacts to
 * DelayedKeywordPoster events on the main thread by setting the presenter's keyword and
 * refreshing. A DynamicChangedMessage with code 0 also triggers a refresh.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.mvp.contract.CrmDynamicContract;
import com.altebex.yiyuntong.mvp.presenter3.TimeRangeListPresenter;
import com.altebex.yiyuntong.widget.SearchEditText;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 工作计划 */
public class PlanDynamicActivity extends BaseCRMActivity
    implements CrmDynamicContract.View2 {

  private RecyclerView recyclerView;
  private SwipeRefreshLayout refreshLayout;
  private PlanDynamicAdapter adapter;
  private View headerView;
  /**
   * Created on the first text change and reused after that; each edit hands it the full current
   * text, not just the changed part.
   */
  private DelayedKeywordPoster searchKeyword;

  private TimeRangeListPresenter presenter;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_plan_dynamic);
    showReturnButton();
    setPageTitle("工作计划");
    recyclerView = (RecyclerView) findViewById(R.id.rv_plan);
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_plan);
    // Inflated without a parent because it is not part of the activity layout; showDynamics adds
    // it as the adapter's header, so the search box scrolls with the list.
    headerView = LayoutInflater.from(this).inflate(R.layout.view_search_edittext, null);
    SearchEditText searchEditText = (SearchEditText) headerView.findViewById(R.id.search_view);
    searchEditText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override public void afterTextChanged(Editable s) {
        if (searchKeyword == null) searchKeyword = new DelayedKeywordPoster();
        searchKeyword.setKeyword(s.toString());
      }
    });
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    refreshLayout.setOnRefreshListener(this::refreshDynamics);//上层刷新

    presenter = new TimeRangeListPresenter<>(this);
    // The first page arrives through showDynamics, which creates the adapter.
    // showMoreDynamics uses the adapter directly, so it relies on showDynamics having run first;
    // showRefreshedDynamics falls back to showDynamics when no adapter exists yet.
    presenter.loadDynamics();
  }

  private void refreshDynamics() {
    presenter.refreshDynamics();
  }

  @Override protected void onNotOwner() {

  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Builds the adapter exactly once, with its empty view, header, load-more and click handlers;
   * any later call only swaps the data and keeps the header and listeners in place.
   */
  @Override public void showDynamics(List<CrmDynamicBean> dynamics) {
    if (adapter == null) {
      adapter = new PlanDynamicAdapter(R.layout.adapter_plan_dynamic, dynamics);
      adapter.setEmptyView(emptyView);
      // Header-and-empty keeps the search header visible above the empty view, so the user can
      // still change the keyword when a search returns nothing.
      adapter.setHeaderAndEmpty(true);
      adapter.addHeaderView(headerView);
      // Load-more is bound to recyclerView, so reaching the end of the list calls
      // loadMoreDynamics, which asks the presenter for the next page.
      adapter.setOnLoadMoreListener(this::loadMoreDynamics, recyclerView);
      adapter.setOnItemClickListener(this::onItemClick);
      recyclerView.setAdapter(adapter);
    } else {
      adapter.replaceData(dynamics);
    }
  }

  private void loadMoreDynamics() {
    presenter.loadMoreDynamics();
  }

  /**
   * Looks the tapped entry up in the activity's adapter by position, then opens the customer
   * detail screen with that entry's position value and customer id.
   */
  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    CrmDynamicBean crmDynamic = (CrmDynamicBean) this.adapter.getItem(position);
    navigator.openCrmDetail(crmDynamic.getPosition(), Long.valueOf(crmDynamic.getCustId()));
  }

  /**
   * The spinner is stopped before the adapter check, so it also stops when this refresh is the
   * first data the screen receives and the list is built through showDynamics.
   */
  @Override public void showRefreshedDynamics(List<CrmDynamicBean> dynamics) {
    refreshLayout.setRefreshing(false);
    if (adapter == null) {
      showDynamics(dynamics);
      return;
    }
    adapter.initDefaults();
    adapter.replaceData(dynamics);
  }

  /**
   * Closes the pending load-more before appending, so the adapter can request another page
   * afterwards.
   */
  @Override public void showMoreDynamics(List<CrmDynamicBean> externalData) {
    adapter.loadMoreComplete();
    adapter.addData(externalData);
    // An empty page ends paging: 0 items calls loadMoreEnd and scrolling stops requesting more,
    // while any non-empty page leaves load-more open.
    if (externalData.size() == 0) adapter.loadMoreEnd();
  }

  /**
   * Shows the refresh spinner, stores the keyword in the presenter and reloads from the start;
   * showRefreshedDynamics clears the spinner again.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void search(DelayedKeywordPoster keyword) {
    refreshLayout.setRefreshing(true);
    presenter.setKeyword(keyword.getKeyword());

    presenter.refreshDynamics();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void dynamicEvent(DynamicChangedMessage event) {
    // Only code 0 reloads the list; any other code is ignored.
    if (event.getCode() == 0) {
      presenter.refreshDynamics();
    }
  }
}
