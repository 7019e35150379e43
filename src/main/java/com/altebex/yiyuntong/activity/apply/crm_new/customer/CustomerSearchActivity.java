/*
 * Searches customers by keyword and lets the user pick one result. Typed text goes to a
 * DelayedKeywordPoster. When a DelayedKeywordPoster arrives through EventBus, search asks
 * CustomerFilterPresenter to filter by its keyword and also gives that keyword to the adapter. The
 * presenter answers through showFilteredCustomers, which fills the list and attaches the adapter,
 * and through showMoreFilteredCustomers for later pages, which loadMore requests with the current
 * input text. Picking a result posts the same code-50 CustomerPickedMessage as the customer list
 * and closes this screen.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.CustomerPickedMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.adapter.CRMCustomerBaseAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerFilterContract;
import com.altebex.yiyuntong.mvp.presenter3.CustomerFilterPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerSearchActivity extends BaseActivity implements CrmCustomerFilterContract.View2 {

    /**
     * Created on the first non-empty text and reused for every later change.
     */
    private DelayedKeywordPoster colleagueSearch;
    private EditText searchInput;
    private RecyclerView resultList;
    private CRMCustomerBaseAdapter adapter;

    private CrmCustomerFilterContract.Presenter presenter;
    private View cancelButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_base_search);

        resultList = (RecyclerView) findViewById(R.id.rl_customer_search);
        searchInput = (EditText) findViewById(R.id.search_view);
        cancelButton = findViewById(R.id.cancel_search);
        cancelButton.setOnClickListener(view -> onCancelClick(view));

        resultList.setLayoutManager(new LinearLayoutManager(this));
        // Draws a one-pixel divider in the same gray as the customer list fragment.
        resultList.addItemDecoration(new RecycleViewDivider(
                this, 0, 1, getResources().getColor(R.color.gray_DDDCDC)));

        presenter = new CustomerFilterPresenter<>(this);
        adapter = new CRMCustomerBaseAdapter(R.layout.item_crm_base);
        adapter.setOnItemClickListener((adapter, view, i) -> onItemClick(adapter, view, i));
        adapter.setOnLoadMoreListener(() -> loadMore(), resultList);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box sends nothing, so the last results stay on screen.
                if (!TextUtils.isEmpty(s)) {
                    if (colleagueSearch == null) {
                        colleagueSearch = new DelayedKeywordPoster();
                    }
                    colleagueSearch.setKeyword(s.toString());
                }
            }
        });
    }

    private void onCancelClick(View v) {
        finish();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CustomerPickedMessage promptMessage = new CustomerPickedMessage(50);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CRMCustomerData.class.getSimpleName(), (Serializable) this.adapter.getData().get(position));
        promptMessage.setBundle(bundle);
        EventBus.getDefault().post(promptMessage);
        finish();
    }

    private void loadMore() {
        // The box is read when this runs, so the next page is asked for with whatever text is
        // showing at that moment.
        presenter.loadMoreFiltered(searchInput.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showFilteredCustomers(List<CRMCustomerData> repository) {
        adapter.setNewData(repository);
        // The adapter is first attached to the list here, when the first results arrive, and each
        // later search replaces its data.
        resultList.setAdapter(adapter);
    }

    @Override
    public void showMoreFilteredCustomers(List<CRMCustomerData> repository) {
        adapter.addData(repository);
        // An empty page ends loading; otherwise loadMoreComplete lets the next scroll to the end
        // ask again.
        if (repository.size() == 0) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster poster) {
        presenter.filterCustomers(poster.getKeyword());
        // The adapter is given the same keyword that the filter request used.
        adapter.setKeyword(poster.getKeyword());
    }
}
