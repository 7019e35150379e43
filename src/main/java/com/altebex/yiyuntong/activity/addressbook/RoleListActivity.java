/*
 * Lets the user pick roles from a list and hands the picks back to the calling screen. onCreate
 * gives one RolePresenter to both the activity and the RolePermissionAdapter, then asks the
 * presenter to clear its roles. Through the RoleListView methods, the presenter can ask for a
 * redraw or for the incoming ids to be applied again. Tapping a row toggles that role in the
 * adapter. The submit button collects the adapter's selection into comma-joined ids and names plus
 * a parcelable list, then finishes with RESULT_OK.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.RolePermissionAdapter;
import com.altebex.yiyuntong.model.OrganizationRoleData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationRoleView;
import com.altebex.yiyuntong.mvp.presenter5.RolePresenter;
import com.altebex.yiyuntong.mvp.view.RoleListView;

import java.util.ArrayList;
import java.util.List;

public class RoleListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, RoleListView {


    private OrganizationRoleView presenter;
    private RolePermissionAdapter adapter;
    /**
     * Id string the caller passed as "selectedIds", or null if that extra is absent. It is kept so
     * applySelectedIds can mark those roles once the list has been filled.
     */
    private String selectedIds;
    /**
     * Snapshot taken on each submit. Both join helpers read it, so they must run only after it is
     * assigned in onClick.
     */
    private List<OrganizationRoleData> selectedRoles;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.role_list_layout);
        setPageTitle("角色列表");
        showReturnButton();
        setSubmitButton("确定", this);
        selectedIds = getIntent().getStringExtra("selectedIds");
        ListView listView = (ListView) findViewById(R.id.department_list);
        presenter = new RolePresenter(this, this);
        adapter = new RolePermissionAdapter(this, presenter);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // Called last, after the adapter is attached, so callbacks triggered by the reset find a
        // list ready to redraw.
        presenter.clearRoles();
    }

    @Override
    public void onClick(View view) {
        selectedRoles = adapter.getSelectedRoles();
        Intent intent = new Intent();
        // Despite the "person" key names, these two extras carry the joined role ids and role
        // names.
        intent.putExtra("personid", getSelectedRoleIds());
        intent.putExtra("personname", getSelectedRoleNames());
        // The raw cast needs the adapter to return an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putParcelableArrayListExtra("selectedRoles", (ArrayList) selectedRoles);
        setResult(RESULT_OK, intent);
        navigator.finishHost();
    }


    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void applySelectedIds() {
        adapter.selectRolesByIds(selectedIds);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight to the presenter's role list, so the adapter's rows must stay in
        // the presenter's order.
        this.adapter.toggleSelection(presenter.getRole(position));
    }

    /**
     * Joins role names with commas. For roles named A and B the result is "A,B"; an empty
     * selection gives "".
     */
    private String getSelectedRoleNames() {
        String str = "";
        for (OrganizationRoleData user : selectedRoles) {
            if ("".equals(str)) {
                str = user.getRoleName();
            } else {
                str = str + "," + user.getRoleName();
            }
        }
        Log.e("userid", str);
        return str;
    }

    /**
     * Same join for role ids. For ids 3 and 7 the result is "3,7".
     */
    private String getSelectedRoleIds() {
        String str = "";
        for (OrganizationRoleData user : selectedRoles) {
            if ("".equals(str)) {
                str = String.valueOf(user.getRoleId());
            } else {
                str = str + "," + user.getRoleId();
            }
        }
        Log.e("userid", str);
        return str;
    }
}
