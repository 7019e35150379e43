/*
 * Lists roles by name. The row whose role code equals selectedRoleCode gets a light grey
 * background, and every other row is set back to white.
 */
package com.altebex.yiyuntong.adapter.cs;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.RoleModel;

import java.util.List;

/*
* 角色列表适配器
* */
public class CsRoleListPwAdapter extends BaseQuickAdapter<RoleModel, BaseViewHolder> {
    /**
     * While this is null, no row is highlighted.
     */
    private String selectedRoleCode;

    public CsRoleListPwAdapter(int layoutResId, @Nullable List<RoleModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoleModel item) {
        bindRole(helper, item);
    }

    protected void bindRole(BaseViewHolder helper, RoleModel item) {
        helper.setText(R.id.tv_name, item.getRoleName());
        // The comparison is case-sensitive. It calls getRoleCode() on the item, so every role
        // needs a non-null code.
        if (item.getRoleCode().equals(selectedRoleCode)) {
            helper.setBackgroundColor(R.id.ll_option_background, mContext.getResources().getColor(R.color.gray_F2F2F2));
        } else {
            helper.setBackgroundColor(R.id.ll_option_background, mContext.getResources().getColor(R.color.white));
        }
    }

    /**
     * Rows do not refresh by themselves, so the caller must notify after changing the selection.
     */
    public void setSelectedRoleCode(String selectedRoleCode) {
        this.selectedRoleCode = selectedRoleCode;
    }
}
