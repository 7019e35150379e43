/*
 * Shows customer search results in one list using three row layouts. The type delegate picks
 * layout 0, 1 or 2 from the item's position code, and falls back to its state letter when position
 * is null. bindCustomer fills the shared fields and then, by the same view type, wires the menu
 * buttons of the recycle-bin and public-sea layouts. The status label is derived the other way
 * round, preferring state over position, so the two decisions may read different fields for one
 * item.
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
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class DTSearchCustomerAdapter extends BaseCompatAdapter<DisCustListItem, BaseViewHolder> {

    public DTSearchCustomerAdapter(int layoutResId, @Nullable List<DisCustListItem> data) {
        super(layoutResId, data);
        setMultiTypeDelegate(new MultiTypeDelegate<DisCustListItem>() {
            @Override
            protected int getItemType(DisCustListItem entity) {
                String position = entity.getPosition();
                // With no position, the state letter decides: "O" gives type 2 and "D" gives type
                // 1. A null state or any other letter falls through to type 0.
                if (position == null) {
                    String state = entity.getState();
                    if (state != null) {
                        switch (state) {
                            case "O"://公海
                                return 2;
                            case "D": //回收站
                                return 1;
                            default:
                                break;
                        }
                    }
                }else {
                    // Position must parse as a decimal integer, or Integer.valueOf throws
                    // NumberFormatException. For example, "-1" gives type 1, "0" gives type 2, and
                    // "3" falls through to 0.
                    switch (Integer.valueOf(position)) {
                        case 0://公海
                            return 2;
                        case -1://回收站
                            return 1;
                        default:
                            break;
                    }
                }
                return 0;
            }
        });

        getMultiTypeDelegate()
                .registerItemType(0, R.layout.item_crm_base)
                .registerItemType(1, R.layout.item_dt_recycle_bin)
                .registerItemType(2, R.layout.item_dt_public_sea);

    }

    @Override
    protected void convert(BaseViewHolder helper, DisCustListItem item) {
        bindCustomer(helper,item);
    }

    protected void bindCustomer(BaseViewHolder helper, DisCustListItem item) {
        bindCustomerFields(helper, item);
        // getItemViewType returns the delegate's type for this row, so menu wiring follows the
        // same decision as the layout choice. Type 0 rows get no menu listeners.
        switch (helper.getItemViewType()) {
            case 1:
                bindRecycleBinMenu(helper, item);
                break;
            case 2:
                bindPublicSeaMenu(helper, item);
                break;
            default:
                break;
        }
    }

    private void bindCustomerFields(BaseViewHolder helper, DisCustListItem item) {
        ImageView ivUserIcon = helper.getView(R.id.iv_userhead);
        TextView ivRightTxt = helper.getView(R.id.usericon_tv);
        ImageUtils.showAvatarWithHttpCheck(mContext, "", item.getCustname(), ivUserIcon, ivRightTxt);
        helper.setText(R.id.tv_customer_name,item.getCustname());

        // TextUtils.isEmpty covers both null and "", so a missing industry or owner shows "无"
        // instead of an empty value after the prefix.
        String industry = "无";
        if (!TextUtils.isEmpty(item.getIndustry())){
            industry = item.getIndustry();
        }
        helper.setText(R.id.tv_sale_product, String.format("行业：%s", industry));

        String owner = "无";
        if (!TextUtils.isEmpty(item.getOwner())){
            owner = item.getOwner();
        }
        helper.setText(R.id.tv_budget,String.format("所属销售：%s", owner));

        // State wins when non-null: an unknown state letter leaves the label empty and position is
        // not consulted. Position is parsed only when state is null; for example, "1" gives the
        // private-sea label and "-1" the recycle-bin label.
        String posionText = "";
        String state = item.getState();
        if (state != null) {
            switch (state) {
                case "D": //回收站
                    posionText="回收站";
                    break;
                case "O"://公海
                    posionText="公海客户";
                    break;
                case "B"://商机
                    posionText="商机客户";
                    break;
                case "A"://正式客户
                    posionText="正式客户";
                    break;
                default:
                    break;
            }
        }else if (item.getPosition() != null){
            switch (Integer.valueOf(item.getPosition())) {
                case 0://公海
                    posionText="公海客户";
                    break;
                case 1://私海
                    posionText="私海客户";
                    break;
                case 2://商机
                    posionText="商机客户";
                    break;
                case 3://正式
                    posionText="正式客户";
                    break;
                case -1://回收站
                    posionText="回收站";
                    break;
                default:
                    break;
            }
        }
        TextView tvRight = helper.getView(R.id.tv_customer_industry);
        tvRight.setGravity(Gravity.RIGHT);
        tvRight.setText(posionText);
    }

    private void bindRecycleBinMenu(BaseViewHolder helper, DisCustListItem item) {
        // In BaseViewHolder, setGone with false sets the view to GONE. Recycle-bin rows therefore
        // hide the delete button and expose only the public-sea and business actions.
        helper.setGone(R.id.right_menu_delete,false);
        helper.addOnClickListener(R.id.right_menu_public_sea);
        helper.addOnClickListener(R.id.right_menu_business);
    }

    private void bindPublicSeaMenu(BaseViewHolder helper, DisCustListItem item) {
        // Public-sea rows use their own view ids for the business and delete actions, so a click
        // handler must match these ids rather than the recycle-bin ones.
        helper.addOnClickListener(R.id.right_menu_business_public_sea);
        helper.addOnClickListener(R.id.right_menu_delete_public_sea);
    }

}
