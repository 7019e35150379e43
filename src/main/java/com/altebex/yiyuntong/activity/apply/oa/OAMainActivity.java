/*
 * Builds the OA home screen: a list of form categories whose header holds a search box, four OA
 * shortcuts, the newest notices and a paged grid of common forms. OAMainPresenter loads notices
 * and main classes on create and reports back through the NoticeView callbacks. showMainClasses
 * swaps in a category adapter that carries the shared header, so the header appears only once
 * categories arrive. Pull-to-refresh and EventBus messages from other screens, such as
 * FormMoreActivity's code 2, reload the common forms.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.NoticeDetailLoadedMessage;
import com.altebex.sdk.event.CommonFormsChangedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.we_salary.AddNewAttendanceActivity;
import com.altebex.yiyuntong.activity.form.BuqianExceptionActivity;
import com.altebex.yiyuntong.activity.main.keepaccounts.AccountBillActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.FormMainClass;
import com.altebex.yiyuntong.model.NoticeListData;
import com.altebex.yiyuntong.model.OABean;
import com.altebex.yiyuntong.mvp.formcategory.NoticeContract;
import com.altebex.yiyuntong.mvp.presenter.form.OAMainPresenter;
import com.altebex.yiyuntong.utils.recyclerview.PagerGridLayoutManager;
import com.altebex.yiyuntong.utils.recyclerview.PagerGridSnapHelper;
import com.altebex.yiyuntong.widget.PageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OAMainActivity extends BaseActivity implements NoticeContract.NoticeView {

    /**
     * Columns and rows of one common-form page. Together they give 8 forms per page, the divisor
     * used when computing the page count.
     */
    private static final int GRID_SPAN = 4;
    private static final int GRID_ROWS = 2;

    private EditText searchEdit;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView allFormRecycler;
    private RecyclerView oaRecycler;
    private RecyclerView noticeRecycler;
    private RecyclerView commonFormRecycler;
    /**
     * Inflated once in onCreate with no parent. Its child views are wired up there, but it is
     * displayed only after showMainClasses adds it as the header of the category adapter.
     */
    private View headerView;
    private View newestNoticeView;
    private PageIndicator commonPageIndicator;
    private View commonEmptyView;

    private OAGridAdapter oaAdapter;
    private NewestNoticeAdapter noticeAdapter;
    private FormCommonUseAdapter commonFormAdapter;
    /**
     * Replaced in showMainClasses, and onSearchKey and showEmptyView read whichever instance is
     * current at that moment.
     */
    private FormCategoryAdapter formCategoryAdapter;

    private OAMainPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_main);
        setPageTitle("云OA");
        showReturnButton();

        presenter = new OAMainPresenter(this);
        refreshLayout = findViewById(R.id.srl_oa);
        // A pull starts reloadAll, and the spinner is stopped in showMoreNotices or
        // refreshCommonForms.
        refreshLayout.setOnRefreshListener(this::reloadAll);

        allFormRecycler = findViewById(R.id.rv_all_form);
        allFormRecycler.setLayoutManager(new LinearLayoutManager(this));

        headerView = LayoutInflater.from(this).inflate(R.layout.view_header_oa_main, null);
        searchEdit = headerView.findViewById(R.id.et_search);
        searchEdit.setOnKeyListener(this::onSearchKey);

        //新的通知
        newestNoticeView = headerView.findViewById(R.id.v_newest_notice);

        //管理
        View manageNotice = headerView.findViewById(R.id.v_manage);

        //头部表单按钮
        oaRecycler = headerView.findViewById(R.id.rv_oa);
        //通知
        noticeRecycler = headerView.findViewById(R.id.rv_notice);
        //常用表单
        commonFormRecycler = headerView.findViewById(R.id.rv_common_form);
        commonPageIndicator = headerView.findViewById(R.id.pi_common);
        commonEmptyView = headerView.findViewById(R.id.v_common_empty);

        PagerGridLayoutManager pagerGridLayoutManager = new PagerGridLayoutManager(GRID_ROWS, GRID_SPAN, 1);
        pagerGridLayoutManager.setPageChangeListener(new PagerGridLayoutManager.PageChangeListener() {
            @Override
            public void onPageSelected(int totalPage) {
                commonPageIndicator.setIndicatorBackground(totalPage);
            }

            @Override
            public void onPageCountChanged(int totalPage) {

            }
        });
        commonFormRecycler.setLayoutManager(pagerGridLayoutManager);
        new PagerGridSnapHelper().attachToRecyclerView(commonFormRecycler);
        // Created with no data. Rows come from showFormCategories, refreshCommonForms or a code 1
        // change event.
        commonFormAdapter = new FormCommonUseAdapter(R.layout.adapter_form_grid, null);
        commonFormAdapter.setOnItemClickListener(this::onCommonFormClick);
        commonFormRecycler.setAdapter(commonFormAdapter);

        newestNoticeView.setOnClickListener(this::onAllFormsClick);
        manageNotice.setOnClickListener(this::openCommonFormManage);


        // Four columns, matching the four shortcut positions handled in onOaItemClick and in the
        // long-press switch below.
        oaRecycler.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        oaAdapter = new OAGridAdapter(R.layout.adapter_oa_item, OABean.getBeanList());
        oaAdapter.setOnItemClickListener(this::onOaItemClick);
        oaAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Builds a form record from the shortcut position so the same operation dialog
                // used for real forms can act on a shortcut. Positions beyond 3 leave the name and
                // id unset.
                FormCategoryData data = new FormCategoryData();
                switch (position) {
                    case 0:
                        data.setMentName("签到");
                        data.setMentid("2000010");
                        break;
                    case 1:
                        data.setMentName("补签");
                        data.setMentid("2000012");
                        break;
                    case 2:
                        data.setMentName("记账");
                        data.setMentid("2000011");
                        break;
                    case 3:
                        data.setMentName("日程");
                        data.setMentid("2000005");
                        break;
                    default:
                        break;
                }
                // Uses the type value 301, the same value for which the form adapters hide the
                // outstanding button.
                data.setType(301);
                FormOperationDialog.show(OAMainActivity.this, data, presenter);
                return true;
            }
        });
        oaRecycler.setAdapter(oaAdapter);
        // A placeholder adapter with no header or data, so the list has an adapter before
        // categories load; showMainClasses replaces it.
        formCategoryAdapter = new FormCategoryAdapter(R.layout.adapter_form_category);
        allFormRecycler.setAdapter(formCategoryAdapter);

        // Paired with hideLoading2 in showFormCategories and showEmptyView.
        showLoading2();

        // Only notices and main classes are requested here. Common forms are requested by
        // reloadAll and by the change events.
        presenter.loadNotices();
        presenter.loadMainClasses();
    }

    /**
     * A pull-to-refresh does not request notices or main classes again.
     */
    private void reloadAll(){
        presenter.loadRecentForms();
        presenter.loadCommonForms();
    }

    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Only the down event of Enter is handled and consumed. The up event and all other keys
        // return false and fall through to default handling.
        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Empty input shows a prompt and starts no search.
            if (TextUtils.isEmpty(searchEdit.getText())){
                showToast("请输入搜索关键字");
            } else {
                // Flattens every category's subclasses into one list so the search screen receives
                // all forms; for example, two categories with 3 and 5 forms give a list of 8.
                List<FormCategoryData> categoryDataList = new ArrayList<>();
                for (FormMainClass fmc : formCategoryAdapter.getData()){
                    categoryDataList.addAll(fmc.getSubclasses());
                }
                Intent intent = new Intent(OAMainActivity.this, FormSearchActivity.class);
                intent.putExtra("key", searchEdit.getText().toString());
                // The Serializable cast is satisfied by the ArrayList built above.
                intent.putExtra(FormCategoryData.class.getSimpleName(), (Serializable) categoryDataList);
                // Cleared only after the keyword has been copied into the intent, so the search
                // box is empty when the user comes back to this screen.
                searchEdit.getText().clear();
                startActivity(intent);
            }
            return true;
        }
        return false;
    }

    private void onCommonFormClick(BaseQuickAdapter adapter, View view, int position) {
        FormCategoryData data = (FormCategoryData) adapter.getData().get(position);
        navigator.onCategorySelected(data);
    }

    private void onAllFormsClick(View v) {
        navigator.openNoticeList(2);
    }

    private void openCommonFormManage(View v) {
        Intent intent = new Intent(OAMainActivity.this, CommonFormManageActivity.class);
        // Passes the adapter's current list, and the cast requires that list to be Serializable at
        // runtime.
        intent.putExtra(FormCategoryData.class.getSimpleName(), (Serializable) commonFormAdapter.getData());
        startActivity(intent);
    }

    private void onOaItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions follow the order of OABean.getBeanList. Position 1 opens its page only through
        // the callback of the permission check.
        switch (position) {
            case 0:
                startActivity(new Intent(OAMainActivity.this, AddNewAttendanceActivity.class));
                break;
            case 1:
                presenter.checkPermission(this::openBuqianException);
                break;
            case 2:
                startActivity(new Intent(OAMainActivity.this, AccountBillActivity.class));
                break;
            case 3:
                navigator.openMyActives();
                break;
            default:
                break;
        }
    }

    /**
     * 打开补签异常页面
     */
    private void openBuqianException(){
        startActivity(new Intent(OAMainActivity.this, BuqianExceptionActivity.class));
    }

    @Override
    public void showNotices(List<NoticeListData> noticeList) {
        // Each call builds a new layout manager and adapter. showMoreNotices only replaces the
        // data of the adapter created here, so it depends on this method having run first.
        noticeRecycler.setLayoutManager(new LinearLayoutManager(this));
        noticeAdapter = new NewestNoticeAdapter(R.layout.adapter_newest_notice, noticeList);
        noticeAdapter.setOnItemClickListener(this::onNoticeClick);
        noticeRecycler.setAdapter(noticeAdapter);
    }

    private void onNoticeClick(BaseQuickAdapter adapter, View view, int position) {
        NoticeListData data = (NoticeListData) adapter.getData().get(position);
        navigator.openNoticeDetail(data.getIsread(), data.getDocid());
    }

    @Override
    public void showFormCategories(List<FormCategoryData> categories) {
        hideLoading2();
        // Eight forms per page: 9 forms give ceil(9 / 8F) = 2 pages, and no forms give 0. Float
        // division is needed because integer 9 / 8 would round down to 1.
        commonPageIndicator.setTotalPage((int) Math.ceil(categories.size() / 8F), 0);
        commonFormAdapter.replaceData(categories);
        // Only the empty case changes visibility here, while refreshCommonForms switches both
        // ways.
        if (categories.size() == 0){
            commonFormRecycler.setVisibility(View.GONE);
            commonEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMainClasses(List<FormMainClass> mainClasses){
        formCategoryAdapter = new FormCategoryAdapter(R.layout.adapter_form_category, mainClasses, new FormCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onFormClick(FormCategoryData data) {
                navigator.onCategorySelected(data);
            }

            @Override
            public void onCategoryMoreClick(FormMainClass fmc) {
                Intent intent = new Intent(OAMainActivity.this, FormMoreActivity.class);
                intent.putExtra(FormMainClass.class.getSimpleName(), fmc);
                startActivity(intent);
            }

            @Override
            public void onFormLongClick(FormCategoryData data) {
                FormOperationDialog.show(OAMainActivity.this, data, presenter);
            }
        });
        formCategoryAdapter.addHeaderView(headerView);
        allFormRecycler.setAdapter(formCategoryAdapter);
    }

    @Override
    public void showEmptyView(boolean isEmpty) {
        hideLoading2();
        // Whatever the flag, the shared empty view is attached only once, and later calls only
        // hide the loading indicator.
        if (formCategoryAdapter.getEmptyView() == null) {
            formCategoryAdapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void setRefreshing(boolean loading) {
        refreshLayout.setRefreshing(loading);
    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void finishLoadMore(boolean show) {

    }

    @Override
    public void showMoreNotices(List<NoticeListData> list) {
        // Stops the pull-to-refresh spinner started by reloadAll before showing the new list.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        noticeAdapter.replaceData(list);
    }

    @Override
    public void refreshCommonForms(List<FormCategoryData> easyCommonForms) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Switches between the list and the empty placeholder in both directions, so a list hidden
        // earlier by showFormCategories is shown again once forms exist.
        if (easyCommonForms.size() > 0) {
            commonFormRecycler.setVisibility(View.VISIBLE);
            commonEmptyView.setVisibility(View.GONE);
        } else {
            commonFormRecycler.setVisibility(View.GONE);
            commonEmptyView.setVisibility(View.VISIBLE);
        }
        commonFormAdapter.replaceData(easyCommonForms);
        // Uses the same eight-per-page count as showFormCategories.
        commonPageIndicator.setTotalPage((int) Math.ceil(easyCommonForms.size() / 8F), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Code 1 carries the new list as its payload and applies it with no
     * request. Codes 2 and 3 ask the presenter to reload, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customFormEvent(CommonFormsChangedMessage message) {
        switch (message.getCode()) {
            case 1:
                // Unchecked cast: the payload must be a collection of FormCategoryData, or binding
                // the rows fails.
                commonFormAdapter.replaceData((Collection<FormCategoryData>) message.getPayload());
                break;
            case 2:
            case 3:
                presenter.loadCommonForms();
                break;
            default:
                break;
        }
    }

    /**
     * Only code 0 reloads the recent forms, and any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeEvent(NoticeDetailLoadedMessage message){
        if (message.getCode() == 0){
            presenter.loadRecentForms();
        }
    }

    @Override
    public void enableLoadMore() {
        //nothing to do
    }

    @Override
    public void showError() {
        //nothing to do
    }
}
