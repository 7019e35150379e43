/*
 * Lists role grants of two kinds, one tied to a user and one tied to an organization, and picks
 * the row layout from whether the item carries a user id. For each row it looks up the display
 * name in the local LitePal tables by dbcid and by user or org id. It then shows the role name and
 * registers a child click on the role area. One org row can show a divider, chosen through
 * setDividerPosition, which is read each time a row is bound.
 */
package com.altebex.yiyuntong.adapter.cs;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.cs.CpcPRoleUserAndOrgModel;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.RoundImageview;

import java.util.List;

import org.litepal.crud.DataSupport;

public class PermissionDetailsAdapter extends BaseQuickAdapter<CpcPRoleUserAndOrgModel, BaseViewHolder> {

    /**
     * 分割线前一项的位置，为0时不显示分割线
     */
    private int dividerPosition;

    public PermissionDetailsAdapter(@Nullable List<CpcPRoleUserAndOrgModel> data) {
        super(data);
        // Items with a null or empty user id become type 1 (org layout), and all others become
        // type 0 (user layout). The registrations below and the switch in bindItem rely on these
        // same two numbers.
        setMultiTypeDelegate(new MultiTypeDelegate<CpcPRoleUserAndOrgModel>() {
            @Override
            protected int getItemType(CpcPRoleUserAndOrgModel cpcPRoleUserAndOrgModel) {
                return TextUtils.isEmpty(cpcPRoleUserAndOrgModel.getUserId()) ? 1 : 0;
            }
        });

        getMultiTypeDelegate().registerItemType(0, R.layout.item_permission_user)
                .registerItemType(1, R.layout.item_permission_org);
    }

    @Override
    protected void convert(BaseViewHolder helper, CpcPRoleUserAndOrgModel item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, CpcPRoleUserAndOrgModel item) {
        switch (helper.getItemViewType()) {
            case 0:
                bindUserItem(helper, item);
                break;
            case 1:
                bindOrgItem(helper, item);
                break;
        }
    }

    private void bindUserItem(BaseViewHolder helper, CpcPRoleUserAndOrgModel item) {
        // User details come from the local database by dbcid and user id. When no row matches,
        // the user fields are cleared and only the role name is set.
        ContactData data = DataSupport.where("dbcid = ? and userid = ?", String.valueOf(item.getDbcid()), item.getUserId())
                .findFirst(ContactData.class);

        RoundImageview ivHead = (RoundImageview) helper.getView(R.id.iv_userhead); // 头像
        TextView usericonTv = (TextView) helper.getView(R.id.usericon_tv); // 头像text
        // Every field is written in both branches because holders are recycled. Without that, a
        // user missing from the table would show the avatar, name or post of an earlier row.
        if (data != null) {
            String name = data.getUsername(); // 名字
            String postName = data.getPostName(); // 岗位
            ImageUtils.showAvatar(mContext, data.getUserphoto(), name, ivHead, usericonTv);
            helper.setText(R.id.title, name);
            // setGone shows the view when its flag is true, so the post line appears only when the
            // post name is non-empty.
            helper.setGone(R.id.information_text, !TextUtils.isEmpty(postName));
            helper.setText(R.id.information_text, postName);
        } else {
            ivHead.setImageDrawable(null);
            usericonTv.setText("");
            helper.setText(R.id.title, "");
            helper.setGone(R.id.information_text, false);
            helper.setText(R.id.information_text, "");
        }

        helper.setText(R.id.tv_role_name, item.getRoleName());
        helper.addOnClickListener(R.id.ll_role_name_user);
    }

    private void bindOrgItem(BaseViewHolder helper, CpcPRoleUserAndOrgModel item) {
        // dividerPosition names the row before the divider. With a value of 3, only the org row at
        // layout position 4 shows ll_divider, and with 0 no row shows it. Layout position also
        // counts any header views the adapter holds.
        if (dividerPosition == 0) {
            helper.setGone(R.id.ll_divider, false);
        } else if (dividerPosition == helper.getLayoutPosition() - 1) {
            helper.setGone(R.id.ll_divider, true);
        } else {
            helper.setGone(R.id.ll_divider, false);
        }

        // The org id is passed as a string like the other query arguments. When no row matches,
        // the name is blanked rather than left over from a recycled row.
        DepartmentData data = DataSupport.where("dbcid = ? and orgId = ?", String.valueOf(item.getDbcid()), String.valueOf(item.getOrgId()))
                .findFirst(DepartmentData.class);
        if (data != null) {
            helper.setText(R.id.tv_org_name, data.getOrgName());
        } else {
            helper.setText(R.id.tv_org_name, "");
        }

        helper.setText(R.id.tv_role_name, item.getRoleName());
        helper.addOnClickListener(R.id.ll_role_name_org);
    }

    /**
     * Stores the value only. Rows already on screen keep their divider state until they are bound
     * again.
     */
    public void setDividerPosition(int dividerPosition) {
        this.dividerPosition = dividerPosition;
    }
}
