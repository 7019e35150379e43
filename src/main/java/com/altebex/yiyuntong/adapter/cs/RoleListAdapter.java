/*
 * Lists roles, each row showing the role name and its explanation text.
 */
package com.altebex.yiyuntong.adapter.cs;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.RoleModel;

import java.util.List;

public class RoleListAdapter extends BaseQuickAdapter<RoleModel, BaseViewHolder> {

    public RoleListAdapter(int layoutResId, @Nullable List<RoleModel> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, RoleModel item) {
        bindRole(helper, item);
    }

    protected void bindRole(BaseViewHolder helper, RoleModel item) {
        helper.setText(R.id.tv_role_name, item.getRoleName());
        helper.setText(R.id.tv_role_explain, item.getExplain());
    }
}
