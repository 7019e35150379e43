/*
 * Searches companies by keyword and returns the one the user picks to the calling screen. A search
 * runs when the keyboard's search action is pressed with at least two characters, or right away
 * when the passed customer already has a company name. The presenter sends its results back
 * through showCompanies, which fills the list adapter. Choosing a row returns the company under
 * "return_data" with RESULT_OK and closes the screen. A main-thread EventBus subscriber can also
 * run a search from a DelayedKeywordPoster event.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.add_customer;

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

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.adapter.crm.CrmCheckCustomerAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmCompanyInfoData;
import com.altebex.yiyuntong.mvp.contract.CrmCompanyListContract;
import com.altebex.yiyuntong.mvp.presenter3.KeywordSearchPresenter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrmCheckCustomerActivity extends BaseCRMActivity implements CrmCompanyListContract.View2 {

    private EditText searchEdit;
    private ImageView clearButton;
    private RecyclerView companyList;

    private TextView emptyHintText;

    private CrmCompanyListContract.Presenter presenter;

    private CrmCheckCustomerAdapter companyAdapter;

    /**
     * May be null when the launching intent carried no customer; the prefill step checks for this.
     */
    private CRMCustomerData customerData;
    private DelayedKeywordPoster searchEvent;

    public static Intent newIntent(Context context, int showType, CRMCustomerData crmCustomerInfoData) {
        Intent intent = new Intent(context, CrmCheckCustomerActivity.class);
        intent.putExtra("showType", showType);
        intent.putExtra(CRMCustomerData.class.getSimpleName(), crmCustomerInfoData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_check_customer);

        // The extra key is the simple class name, the same key newIntent uses.
        customerData = (CRMCustomerData) getIntent().getSerializableExtra(CRMCustomerData.class.getSimpleName());

        // The presenter has to exist before initSearchBar, which may start a search at once.
        presenter = new KeywordSearchPresenter<>(this);
        searchEdit = findViewById(R.id.search_view);
        clearButton = findViewById(R.id.text_del);
        companyList = findViewById(R.id.rv_company_list);

        showReturnButton();
        dispatchShowType();
        initSearchBar();
    }

    @Override
    protected void onShowTypeOne() {
        super.onShowTypeOne();
        setPageTitle("新增客户");
    }

    @Override
    protected void onShowTypeThree() {
        super.onShowTypeThree();
        setPageTitle("确认客户");
    }

    /**
     * Left empty, so ownership does not change anything on this screen.
     */
    @Override
    protected void onNotOwner() {
    }

    private void onClearClick(View view) {
        searchEdit.setText("");
    }

    private void initSearchBar() {
        clearButton.setOnClickListener(this::onClearClick);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString();
                    // For example, "ab" starts a search, while "a" only shows a toast.
                    if (keyword.length() >= 2) {
                        KeyboardUtils.hideKeyboard(CrmCheckCustomerActivity.this);
                        // The adapter gets the keyword before the request, so rows that arrive
                        // later are bound with the current term.
                        companyAdapter.setKeyword(keyword);
                        presenter.loadCompanies(keyword);
                    } else {
                        showToast("至少输入两个关键字");
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        companyList.setLayoutManager(new LinearLayoutManager(this));
        companyAdapter = new CrmCheckCustomerAdapter(R.layout.item_crm_company_info, customerData);
        companyList.setAdapter(companyAdapter);
        // emptyView comes from the base class, and its hint label is looked up after it is
        // attached.
        companyAdapter.setEmptyView(emptyView);
        companyAdapter.setChooseListener(this::returnCompany);
        emptyHintText = emptyView.findViewById(R.id.tv_empty_hint);

        // A prefilled name is searched without the two-character minimum.
        if (customerData != null && customerData.getCompanyName() != null) {
            searchEdit.setText(customerData.getCompanyName());
            // Puts the cursor after the prefilled text.
            searchEdit.setSelection(customerData.getCompanyName().length());
            companyAdapter.setKeyword(searchEdit.getText().toString());
            presenter.loadCompanies(searchEdit.getText().toString());
        }
    }

    private void returnCompany(CrmCompanyInfoData companyInfoData) {
        Intent data = new Intent();
        // The key has to match the one CrmAddCustomerActivity reads for request 57.
        data.putExtra("return_data", companyInfoData);
        setResult(RESULT_OK, data);
        navigator.finishHost();
    }

    private void postSearchEvent(String keyword) {
        // One poster is created lazily and reused, so each later call only replaces its keyword.
        if (searchEvent == null) {
            searchEvent = new DelayedKeywordPoster();
        }
        searchEvent.setKeyword(keyword);
    }

    /**
     * Delivered on the main thread, so the adapter and presenter calls run where the views live.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster event) {
        String keyword = event.getKeyword();
        companyAdapter.setKeyword(keyword);
        presenter.loadCompanies(keyword);
    }

    @Override
    public void showCompanies(List<CrmCompanyInfoData> companyInfoDataList) {
        companyAdapter.setNewData(companyInfoDataList);
        // The hint is set once the first results arrive, so it shows whenever the returned list is
        // empty.
        emptyHintText.setText("没有找到相关客户");
    }
}
