/*
 * Binds customer search results to list rows, choosing one of three row layouts from the item's
 * ascription code. The multi-type delegate installed in the constructor maps each ascription code
 * to a view type. bindItem first fills the fields that every layout shares, then adds swipe-menu
 * handling for recycle-bin and public-sea rows only. Menu entries are hidden when the session's
 * user data id differs from the logged-in user id, but click listeners are registered either way.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.crm_new.CrmSearchCustomerData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class CRMSearchCustomerAdapter extends BaseCompatAdapter<CrmSearchCustomerData, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, CrmSearchCustomerData item) {

        bindItem(helper, item);
    }

    public CRMSearchCustomerAdapter(int layoutResId, @Nullable List<CrmSearchCustomerData> data) {
        super(layoutResId, data);

        // The delegate has to be set before registering types, because the registration calls
        // below go through the object returned by getMultiTypeDelegate.
        setMultiTypeDelegate(new MultiTypeDelegate<CrmSearchCustomerData>() {

            @Override
            protected int getItemType(CrmSearchCustomerData item) {
                //条目类型：-1 回收站，0 公海，3 其他
                switch (item.getAscription()) {
                    // Codes -1 and 7 give the recycle-bin type, and 0 and 4 give public sea. Any
                    // other code, for example 1 or 5, falls to type 3, which only gets the base
                    // layout.
                    case -1:
                    case 7:
                        return -1;
                    case 0:
                    case 4:
                        return 0;
                    default:
                        return 3;
                }
            }
        });
        // Each value that getItemType can return (-1, 0, 3) is paired here with its layout
        // resource.
        getMultiTypeDelegate()
                .registerItemType(3, R.layout.item_crm_base)
                .registerItemType(0, R.layout.item_crm_public_sea)
                .registerItemType(-1, R.layout.item_crm_recycle_bin);

    }


    protected void bindItem(BaseViewHolder helper, CrmSearchCustomerData item) {
        bindBaseInfo(helper, item);
        // Type 3 has no case here, so base rows get only the shared fields and no menu binding.
        switch (helper.getItemViewType()) {
            case -1: {
                bindRecycleBinMenu(helper, item);
            }
            break;
            case 0: {
                bindPublicSeaMenu(helper, item);
            }
            break;
        }
    }


    private void bindBaseInfo(BaseViewHolder helper, CrmSearchCustomerData item) {
        ImageView iv_userhead = helper.getView(R.id.iv_userhead);
        TextView usericon_tv = helper.getView(R.id.usericon_tv);
        ImageUtils.showAvatarWithHttpCheck(mContext, "", item.getCompanyName(), iv_userhead, usericon_tv);

        helper.setText(R.id.tv_customer_name, item.getCompanyName());
        // An empty or null industry or salesperson name is shown as 无.
        helper.setText(R.id.tv_sale_product, String.format("行业：%s", TextUtils.isEmpty(item.getIndustry()) ? "无" : item.getIndustry()));
        helper.setText(R.id.tv_budget, String.format("所属销售：%s", TextUtils.isEmpty(item.getName()) ? "无" : item.getName()));
        // Stays null for codes not listed below, for example 8, which leaves the label empty.
        String ascription = null;
        switch (item.getAscription()) {
            case -1:
            case 7:
                ascription = "回收站";
                break;
            case 0:
            case 4:
                ascription = "公海客户";
                break;
            case 1:
                ascription = "私海客户";
                break;
            case 2:
            case 5:
                ascription = "商机客户";
                break;
            case 3:
            case 6:
                ascription = "正式客户";
                break;
        }
        TextView tv_customer_industry = helper.getView(R.id.tv_customer_industry);
        tv_customer_industry.setText(ascription);
        tv_customer_industry.setGravity(Gravity.RIGHT);

    }


    private void bindPublicSeaMenu(BaseViewHolder helper, CrmSearchCustomerData item) {
        // When the two ids differ, both public-sea menu entries are hidden, so only the matching
        // user sees retrieve and remove.
        if (!UserSession.getInstance().getUserData().getUserid().equals(UserSession.getInstance().getLoginUserId())) {
            helper.setGone(R.id.right_menu_retrieve, false);
            helper.setGone(R.id.right_menu_remove, false);
        }
        helper.addOnClickListener(R.id.right_menu_retrieve);
        helper.addOnClickListener(R.id.right_menu_remove);
    }

    private void bindRecycleBinMenu(BaseViewHolder helper, CrmSearchCustomerData item) {
        // The delete entry is hidden for every recycle-bin row. Only the two restore entries can
        // remain, and only for the matching user.
        helper.setGone(R.id.right_menu_delete, false);
        if (!UserSession.getInstance().getUserData().getUserid().equals(UserSession.getInstance().getLoginUserId())) {
            helper.setGone(R.id.right_menu_remove_public_sea, false);
            helper.setGone(R.id.right_menu_retrieve_private_sea, false);
        }
        helper.addOnClickListener(R.id.right_menu_remove_public_sea);
        helper.addOnClickListener(R.id.right_menu_retrieve_private_sea);
    }


}
