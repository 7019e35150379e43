/*
 * Shows the leave types passed in the data extra and hands the caller's current docType to the
 * adapter. A tap returns that type's code and text with RESULT_OK and closes the screen at once.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.LeaveFormTypeAdapter;
import com.altebex.yiyuntong.model.LeaveFormTypeModel;

import java.util.ArrayList;
import java.util.List;

public class LeaveTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private LeaveFormTypeAdapter typeAdapter;

    private List<LeaveFormTypeModel> leaveTypes = new ArrayList<>();

    private ListView typeListView;

    private String selectedDocType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_type_layout);
        showReturnButton();
        setPageTitle("类型");
        typeListView = (ListView) findViewById(R.id.leave_type_list);
        // The data extra must be a serializable List of LeaveFormTypeModel; this cast is
        // unchecked.
        leaveTypes = (List<LeaveFormTypeModel>) getIntent().getSerializableExtra("data");
        selectedDocType = getIntent().getStringExtra("docType");

        typeAdapter = new LeaveFormTypeAdapter(this, leaveTypes, R.layout.user_permission_item, selectedDocType);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The code is returned under docType, the same extra this screen reads its current
        // selection from.
        selectedDocType = typeAdapter.getItem(position).getCode();
        String leaveType = typeAdapter.getItem(position).getText();
        typeAdapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putExtra("docType", selectedDocType);
        intent.putExtra("leaveType", leaveType);
        setResult(RESULT_OK, intent);
        finish();
    }
}
