/*
 * Lets the user pick a department and returns it to the caller. DepartmentListPresenter supplies
 * the tree, DepartmentPermissionAdapter renders it using the preDepartment from the intent, and
 * refreshView redraws it when the presenter reports changes.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.DepartmentPermissionAdapter;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.contract3.DepartmentTreeView;
import com.altebex.yiyuntong.mvp.presenter5.DepartmentListPresenter;
import com.altebex.yiyuntong.mvp.view.DepartmentListView;

public class DepartmentListActivity extends BaseActivity implements AdapterView.OnItemClickListener,DepartmentListView{

    private DepartmentPermissionAdapter departmentAdapter;
    private DepartmentTreeView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.department_list_layout);
        showReturnButton();
        setPageTitle("部门列表");
        ListView departmentListView = (ListView) findViewById(R.id.department_list);
        departmentListView.setOnItemClickListener(this);
        DepartmentData preDepartment =getIntent().getParcelableExtra("preDepartment");
        presenter = new DepartmentListPresenter(this,this);
        departmentAdapter = new DepartmentPermissionAdapter(this, presenter, preDepartment);
        departmentListView.setAdapter(departmentAdapter);
        // The adapter is attached before this call, because refreshView notifies
        // departmentAdapter.
        presenter.clearDepartmentTree();

    }

    @Override
    public void refreshView() {
        departmentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Returns the presenter's department at the tapped position under "department" with
        // RESULT_OK, then finishes through the navigator.
        intent.putExtra("department",presenter.getTreeDepartment(position));
        setResult(RESULT_OK,intent);
        super.navigator.finishHost();
    }
}
