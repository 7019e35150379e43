/*
 * Lists the team roles and their permissions. A MemberListPresenter serves as the role model and
 * is asked for the roles once the list is built. The showRoles callback replaces the adapter data,
 * and the base empty view stays visible until rows arrive.
 */
package com.altebex.yiyuntong.activity.apply.cs.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.cs.RoleListAdapter;
import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.mvp.cloudshare.RoleContract;
import com.altebex.yiyuntong.mvp.filepresenter.MemberListPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

/**
 * 展示团队角色权限说明
 */

public class RoleDescriptionActivity extends BaseActivity implements RoleContract.RoleView {

    private RoleContract.RoleBaseModel roleModel;

    private RecyclerView roleList;

    private RoleListAdapter roleAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RoleDescriptionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_description);
        initPresenter();
        initViews();
        // Roles are requested only after initViews has created roleAdapter, because showRoles
        // writes straight into it.
        loadRoles();
    }

    private void initPresenter() {
        this.roleModel = new MemberListPresenter<>(this);
    }

    private void initViews() {
        this.roleList = findViewById(R.id.rv_role_list);
        showReturnButton();
        setPageTitle("权限说明");
        this.roleList.setLayoutManager(new LinearLayoutManager(this));
        this.roleList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.gray_DDDCDC)));
        this.roleAdapter = new RoleListAdapter(R.layout.item_role_description, null);
        this.roleList.setAdapter(roleAdapter);
        this.roleAdapter.setEmptyView(this.emptyView);
    }

    private void loadRoles() {
        this.roleModel.fetchRoles();
    }

    @Override
    public void showRoles(List<RoleModel> data) {
        // Replaces the whole list; the empty view is shown while it has no rows.
        this.roleAdapter.setNewData(data);
    }
}
