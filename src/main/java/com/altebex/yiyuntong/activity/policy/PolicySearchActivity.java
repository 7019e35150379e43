/*
 * Searches reports by typed text and lets the user add each result to, or remove it from, the
 * common list. One button serves as both cancel and search: afterTextChanged switches its label,
 * and onClick uses that label to decide whether to finish or send FindDecisionRequest. The
 * keyboard's search action also sends the request. For add and remove, the tapped model is kept in
 * selectedModel; when the response arrives, its iscommon flag becomes "1" or "0", its row is
 * redrawn, and PolicyRefreshEvent(1) is posted so listeners reload.
 */
package com.altebex.yiyuntong.activity.policy;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.event.PolicyRefreshEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.PolicySearchResultAdapter;
import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DeleteCommonRequest;
import com.altebex.yiyuntong.request.FindDecisionRequest;
import com.altebex.yiyuntong.request.SetDecisionCommonApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PolicySearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener
        , TextView.OnEditorActionListener, PolicySearchResultAdapter.OnUsualButtonClickListener, BaseHttpApi.ResponseListener {
    private EditText searchInput;
    private TextView cancelButton;
    private ImageView clearButton;
    private RecyclerView resultRecycler;
    /**
     * Shared with resultAdapter and refilled in place on each search, never reassigned.
     */
    private List<PolicyModel> results = new ArrayList<>();
    private PolicySearchResultAdapter resultAdapter;
    /**
     * A single request object is reused for every search; setInfo sets the query text before each
     * post.
     */
    private FindDecisionRequest searchRequest;
    private SetDecisionCommonApi addCommonRequest;
    private DeleteCommonRequest removeCommonRequest;
    /**
     * Set when an add/remove button is tapped and read when that request's response arrives. A
     * second tap before the reply replaces it.
     */
    private PolicyModel selectedModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_search_layout);
        initViews();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.search_view);
        cancelButton = (TextView) findViewById(R.id.cancel_search);
        clearButton = (ImageView) findViewById(R.id.text_del);
        resultRecycler = (RecyclerView) findViewById(R.id.search_recycler);
        resultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new PolicySearchResultAdapter(R.layout.policy_right_item, results);
        resultRecycler.setAdapter(resultAdapter);
        // The empty view is shown whenever results holds no rows, including before the first
        // search.
        resultAdapter.setEmptyView(View.inflate(this, R.layout.cs_empty, null));
        resultAdapter.setOnUsualButtonClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        // Setting this IME option makes the keyboard report IME_ACTION_SEARCH, which
        // onEditorAction handles.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(this);
        searchRequest = new FindDecisionRequest();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //NOP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //NOP
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Non-empty text shows the clear icon and labels the button "搜索" (search); empty text
        // hides the icon but keeps its space and labels it "取消" (cancel).
        if (!TextUtils.isEmpty(s.toString())) {
            clearButton.setVisibility(View.VISIBLE);
            cancelButton.setText("搜索");
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            cancelButton.setText("取消");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_del) {
            searchInput.setText("");
        } else if (v.getId() == R.id.cancel_search) {
            // The action is chosen by comparing the button's current label, so it depends on
            // afterTextChanged keeping that label in step with the input.
            if (cancelButton.getText().equals("取消")) {
                finish();
            } else {
                showLoading2();
                searchRequest.setInfo(searchInput.getText().toString());
                searchRequest.asyncPost(PolicySearchActivity.this);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            showLoading2();
            searchRequest.setInfo(searchInput.getText().toString());
            searchRequest.asyncPost(this);
            // Returning true consumes the search action; other editor actions fall through to
            // default handling.
            return true;
        }
        return false;
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        if (request == searchRequest) {
            results.clear();
            // The search result replaces all rows; it is cast to a raw Collection because
            // lastResult is not typed here.
            results.addAll((Collection) searchRequest.lastResult());
            resultAdapter.notifyDataSetChanged();
        } else if (request == addCommonRequest) {
            selectedModel.setIscommon("1");
            // indexOf locates selectedModel in results, so only that one row is redrawn.
            resultAdapter.notifyItemChanged(results.indexOf(selectedModel));
            EventBus.getDefault().post(new PolicyRefreshEvent(1));
        } else if (request == removeCommonRequest) {
            selectedModel.setIscommon("0");
            resultAdapter.notifyItemChanged(results.indexOf(selectedModel));
            EventBus.getDefault().post(new PolicyRefreshEvent(1));
        }
    }

    @Override
    public void onRequestFailed(Exception ex, String url) {
        hideLoading2();
    }

    @Override
    public void onUsualButtonClick(int position, String action) {
        showLoading2();
        selectedModel = results.get(position);
        // Only "加入常用" (add to common) sends the add request; any other action string sends the
        // remove request.
        if (action.equals("加入常用")) {
            addCommonRequest = new SetDecisionCommonApi(selectedModel.getMentid());
            addCommonRequest.asyncPost(PolicySearchActivity.this);
        } else {
            removeCommonRequest = new DeleteCommonRequest(selectedModel.getMentid());
            removeCommonRequest.asyncPost(PolicySearchActivity.this);
        }
    }

}
