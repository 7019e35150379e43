/*
 * Lets the user search the policies handed in by the starting intent and open one in
 * AppWebActivity. onCreate reads the list and wires the search view. Each search runs
 * filterPolicies, which builds the matching subset and either creates the adapter or replaces its
 * data. A row tap reaches openPolicy, which reads the tapped model back from the adapter.
 */
package com.altebex.yiyuntong.activity.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.widget.OCSearchView;

import java.util.ArrayList;
import java.util.List;

public class PolicyShareSearchActivity extends BaseActivity {

    private OCSearchView searchView;
    private RecyclerView recyclerView;
    private PolicyShareSearchAdapter adapter;
    private List<PolicyModel> policies;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_share_search);
        recyclerView = findViewById(R.id.search_recycler);
        searchView = findViewById(R.id.sv_search);
        // The extra key is the simple name of the array class, the string "PolicyModel[]", so the
        // sender must use that same key even though a List is stored.
        policies = (List<PolicyModel>) getIntent().getSerializableExtra(PolicyModel[].class.getSimpleName());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchView.setOnOperationListener(text -> filterPolicies(text));
    }

    private void filterPolicies(String text) {
        List<PolicyModel> copiedPolicies = (List<PolicyModel>) MiscUtils.deepCopy(policies);
        List<PolicyModel> target = new ArrayList<>();
        for (PolicyModel model : copiedPolicies) {
            // This is a case-sensitive substring match. An empty query matches every policy, since
            // any string contains the empty string.
            if (model.getMentname().contains(text)) {
                target.add(model);
            }
        }
        // The adapter is only created on the first search, so the list stays empty until the user
        // searches.
        if (adapter == null) {
            adapter = new PolicyShareSearchAdapter(R.layout.adapter_policy_share_list, target);
            adapter.setOnItemClickListener((ad, v, i) -> openPolicy(ad, v, i));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceData(target);
        }
    }

    private void openPolicy(BaseQuickAdapter ad, View view, int position) {
        Intent intent = new Intent(PolicyShareSearchActivity.this, AppWebActivity.class);
        intent.putExtra("viewType", 122);
        // Reads from the adapter's current, filtered data so the position matches the row on
        // screen.
        PolicyModel policyModel = (PolicyModel) adapter.getData().get(position);
        intent.putExtra("name", policyModel.getMentname());
        intent.putExtra("url", policyModel.getOpurl());
        startActivity(intent);
    }
}
