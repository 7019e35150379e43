/*
 * Shows one tab of customer search results, CRM or DMS depending on the condition argument, with
 * paging and swipe-menu actions that change a customer's status. search stores the keyword and
 * asks the CustomerSearchPresenter for results. Reaching the end of the list requests the next
 * page with the same keyword and condition. The menu actions turn the customer's ascription into a
 * status code and pass it, with an endpoint path and a label, to saveSearchItem. onSearchStart
 * repeats the current search, and on the DMS page it also asks the host to repeat the CRM search.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.CRMSearchCustomerAdapter;
import com.altebex.yiyuntong.model.crm_new.CrmSearchCustomerData;
import com.altebex.yiyuntong.mvp.contract.CrmSearchContract;
import com.altebex.yiyuntong.mvp.presenter3.CustomerSearchPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

/** 客户搜索 */
public class SearchCustomerFragment extends BaseFragment
    implements CrmSearchContract.View2 {

  private RecyclerView recyclerView;
  private CRMSearchCustomerAdapter adapter;

  private CrmSearchContract.Presenter presenter;

  // 条件
  // 0--CRM查询,1--DMS查询
  private static final String ARGUMENT_CONDITION_KEY = "ARGUMENT_CONDITION";
  /**
   * Stays 0 (CRM) when no arguments are present; newInstance always stores it.
   */
  private int condition;
  /**
   * Last keyword passed to search, reused by loadMore and onSearchStart; it is null until the
   * first search.
   */
  private String keyword;

  public static SearchCustomerFragment newInstance(int condition) {
    Bundle arguments = new Bundle();
    arguments.putInt(ARGUMENT_CONDITION_KEY, condition);
    SearchCustomerFragment fragment = new SearchCustomerFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_crm_search_customer, container, false);
  }

  /**
   * The presenter and list are created here, so search, loadMore and the show methods work only
   * after this has run.
   */
  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initPresenter();
    initRecyclerView();
  }

  private void initPresenter() {
    if (getArguments() != null) {
      condition = getArguments().getInt(ARGUMENT_CONDITION_KEY);
    }

    presenter = new CustomerSearchPresenter<>(this);
  }

  private void initRecyclerView() {
    recyclerView = (RecyclerView) findView(R.id.rv_search_customer);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 0, 1,//线1个像素
        getResources().getColor(R.color.gray_DDDCDC)));

    // Starts with no data; the first list arrives through showResults.
    adapter = new CRMSearchCustomerAdapter(R.layout.item_crm_base, null);
    adapter.openLoadAnimation();//动画
    adapter.setOnLoadMoreListener(this::loadMore, recyclerView);//上层 加载更多
    adapter.setOnItemChildClickListener(this::onChildClick);
    recyclerView.setAdapter(adapter);
  }

  private void loadMore() {
    presenter.loadMoreCustomers(keyword, condition);
  }

  /**
   * Both retrieve menu entries go to retrieveItem, which picks the status from the customer's
   * ascription.
   */
  private void onChildClick(BaseQuickAdapter adapter, View view, int position) {
    if (view.getId() == R.id.right_menu_retrieve) {
      retrieveItem(position);
    } else if (view.getId() == R.id.right_menu_remove) {
      moveToRecycle(position);
    } else if (view.getId() == R.id.right_menu_remove_public_sea) {
      releaseToPublic(position);
    } else if (view.getId() == R.id.right_menu_retrieve_private_sea) {
      retrieveItem(position);
    }
  }

  /**
   * Needs onActivityCreated to have run first, because the presenter is created there.
   */
  public void search(String keyword) {
    this.keyword = keyword;
    presenter.searchCustomers(keyword, condition);
  }

  @Override public void showResults(List<CrmSearchCustomerData> customers) {
    adapter.setNewData(customers);
    // A full page means more may exist: 10 results keep load-more open, while 7 results or an
    // empty list end it, passing true here for the first page and false in showMoreResults.
    if (customers.size() < 10) {//每页只有10条
      adapter.loadMoreEnd(true);
    } else {
      adapter.loadMoreComplete();
    }
  }

  @Override public void showMoreResults(List<CrmSearchCustomerData> customers) {
    adapter.addData(customers);
    // Appended pages follow the same rule: a page of 10 keeps load-more going, a page of 3 ends
    // it.
    if (customers.size() < 10) {//每页只有10条
      adapter.loadMoreEnd(false);
    } else {
      adapter.loadMoreComplete();
    }
  }

  /**
   * Repeats the stored search; on the DMS page (condition 1) it also makes the CRM page search
   * again. The cast needs the host to be SearchCustomerActivity, and the call is skipped when the
   * fragment has no activity.
   */
  @Override public void onSearchStart() {
    presenter.searchCustomers(keyword, condition);
    if (condition == 1) {
      SearchCustomerActivity activity = (SearchCustomerActivity) getActivity();
      if (activity != null) {
        activity.rerunCrmSearch();
      }
    }
  }

  /**
   * Maps ascription to the status sent to /updateCrmCustPrivate: 0 and -1 become 1, while 7 and 4
   * stay as they are, and any other value sends 0; for example, ascription -1 sends 1.
   */
  private void retrieveItem(int position) {
    int status = 0;
    CrmSearchCustomerData crmCustomer = (CrmSearchCustomerData) adapter.getItem(position);
    int ascription = crmCustomer.getAscription();
    switch (ascription) {
      case 0:
      case -1:
        status = 1;
        break;
      case 7:
        status = 7;
        break;
      case 4:
        status = 4;
        break;
    }
    updateCustomerStatus(position, status, "/updateCrmCustPrivate", "捡回私海");
  }

  // 放入回收站
  private void moveToRecycle(int position) {
    OkCancelDialog dialog = new OkCancelDialog(getActivity());
    dialog.setTitle("提示");
    dialog.setOkText("确定");
    dialog.setCancelText("取消");
    dialog.setMessage("是否将当前客户移入回收站？移除后，可在回收站找回该客户");
    dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
      // The item is read again when OK is pressed: ascription 4 keeps 4, 0 becomes -1, and any
      // other value sends 0. Cancel changes nothing.
      @Override public void onOk() {
        int status = 0;
        CrmSearchCustomerData crmCustomer = (CrmSearchCustomerData) adapter.getItem(position);
        int ascription = crmCustomer.getAscription();
        switch (ascription) {
          case 4:
            status = 4;
            break;
          case 0:
            status = -1;
            break;
        }

        updateCustomerStatus(position, status, "/updateCrmCustStatus", "丢入回收站");
      }

      @Override public void onCancel() {

      }
    });
    dialog.show();
  }

  // 释放到公海
  private void releaseToPublic(int position) {
    int status = 0;
    CrmSearchCustomerData crmCustomer = (CrmSearchCustomerData) adapter.getItem(position);
    int ascription = crmCustomer.getAscription();
    // Only ascription 7 keeps 7; -1 and every other value send 0, so a customer with ascription 4
    // is released with status 0.
    if (ascription != -1) {
      status = ascription == 7 ? 7 : 0;//放公海
    }
    updateCustomerStatus(position, status, "/updateCrmCustStatus", "放回公海");
  }

  /**
   * Reads the customer at position again and hands it, with the status, endpoint path and task
   * label, to the presenter.
   */
  private void updateCustomerStatus(int position, int status, String url, String task) {
    CrmSearchCustomerData crmCustomer = (CrmSearchCustomerData) adapter.getItem(position);
    presenter.saveSearchItem(crmCustomer, status, url, task);
  }
}
