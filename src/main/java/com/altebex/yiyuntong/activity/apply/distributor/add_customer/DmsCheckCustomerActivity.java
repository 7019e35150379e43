/*
 * Lets the user search companies by keyword and pick one to return to the caller. The customer
 * passed in the launch intent seeds the search box and is handed to the list adapter. The
 * presenter queries companies and calls back showCompanies, which replaces the adapter data.
 * Searches start either from the keyboard's search action or from a DelayedKeywordPoster event
 * delivered on the main thread. Tapping a child view in a row returns that company under
 * "return_data" with RESULT_OK and finishes, but only when the company has no position set.
 */
package com.altebex.yiyuntong.activity.apply.distributor.add_customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.adapter.dms.DmsCheckCustomerAdapter;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.model.dms.DmsCompanyInfoData;
import com.altebex.yiyuntong.mvp.contract2.CompanyListContract;
import com.altebex.yiyuntong.mvp.presenter4.KeywordSearchPresenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认客户
 */
public class DmsCheckCustomerActivity extends BaseDMSActivity implements CompanyListContract.CompanyListView {

    private EditText searchView;
    private ImageView clearView;

    private RecyclerView companyList;

    private TextView emptyHintView;

    private CompanyListContract.CompanyListPresenter presenter;
    private DmsCheckCustomerAdapter companyAdapter;
    private DelayedKeywordPoster searchEvent;

    private DisCustListItem customer;

    /**
     * The customer is stored under the class's simple name, which is the same key onCreate reads
     * it with.
     */
    public static Intent newIntent(Context context, int showType, DisCustListItem customerItem) {
        Intent intent = new Intent(context, DmsCheckCustomerActivity.class);
        intent.putExtra("showType", showType);
        intent.putExtra(DisCustListItem.class.getSimpleName(), customerItem);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dms_check_customer);
        customer = (DisCustListItem) getIntent().getSerializableExtra(DisCustListItem.class.getSimpleName());

        presenter = new KeywordSearchPresenter<>(this);

        searchView = (EditText) findViewById(R.id.search_view);
        clearView = (ImageView) findViewById(R.id.text_del);
        companyList = (RecyclerView) findViewById(R.id.rv_company_list);

        showReturnButton();
        dispatchShowType();
        initView();
    }

    @Override
    protected void loadType1() {
        super.loadType1();
        setPageTitle("新增客户");
    }

    @Override
    protected void loadType3() {
        super.loadType3();
        setPageTitle("确认客户");
    }

    private void onClearClick(View view) {
        searchView.setText("");
    }

    private void initView() {
        clearView.setOnClickListener(this::onClearClick);

        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 点击搜索按钮后才触发的
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchView.getText().toString();
                    // Keywords shorter than two characters only raise a toast. For example, "a" is
                    // rejected, while "ab" hides the keyboard, sets the adapter's highlight
                    // keyword and searches.
                    if (keyword.length() >= 2) {
                        KeyboardUtils.hideKeyboard(DmsCheckCustomerActivity.this);
                        companyAdapter.setKeyword(keyword);
                        presenter.searchCompanies(keyword);
                    } else {
                        showToast("至少输入两个关键字");
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        companyList.setLayoutManager(new LinearLayoutManager(this));
        companyAdapter = new DmsCheckCustomerAdapter(R.layout.item_dms_company_info, customer);
        companyList.setAdapter(companyAdapter);
        // 空布局
        companyAdapter.setEmptyView(emptyView);
        companyAdapter.setOnItemChildClickListener(this::onItemChildClick);
        emptyHintView = (TextView) emptyView.findViewById(R.id.tv_empty_hint);

        // The prefill puts the cursor after the name. Setting the text does not run the
        // editor-action listener, so no search starts until the user presses search.
        if (customer != null && customer.getCustname() != null) {
            searchView.setText(customer.getCustname());
            searchView.setSelection(customer.getCustname().length());
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        selectCompany(position);
    }

    private void postSearch(String keyword) {
        if (searchEvent == null) {
            searchEvent = new DelayedKeywordPoster();
        }
        searchEvent.setKeyword(keyword);
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN, so the adapter and presenter calls
     * here run on the UI thread. It mirrors the keyboard path but skips the two-character check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster poster) {
        String keyword = poster.getKeyword();
        companyAdapter.setKeyword(keyword);
        presenter.searchCompanies(keyword);
    }

    @Override
    public void showCompanies(List<DmsCompanyInfoData> companies) {
        companyAdapter.setNewData(companies);

        // Set after every result, so the empty view shows this hint whenever the list comes back
        // empty.
        emptyHintView.setText("没有找到相关客户");
    }

    private void selectCompany(int position) {
        DmsCompanyInfoData item = (DmsCompanyInfoData) companyAdapter.getItem(position);
        // Rows with a non-null position are ignored, so tapping them does nothing. A null item
        // from getItem is also skipped.
        if (item != null && item.getPosition() == null) {
            Intent data = new Intent();
            data.putExtra("return_data", item);
            setResult(RESULT_OK, data);
            navigator.finishHost();
        }
    }
}
