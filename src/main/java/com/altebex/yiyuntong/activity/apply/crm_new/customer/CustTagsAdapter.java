/*
 * Binds each tag to a draggable row, putting the name into tv_tag_name and an initials avatar
 * built from the same name into tv_tag_icon; the drag support inherited from
 * BaseItemDraggableAdapter reorders the list that CustTagsActivity saves.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class CustTagsAdapter extends BaseItemDraggableAdapter<CrmCustomerTagData, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, CrmCustomerTagData item) {
        bindTag(helper, item);
    }

    public CustTagsAdapter(int layoutResId, List<CrmCustomerTagData> data) {
        super(layoutResId, data);
    }


    /**
     * convert delegates here, so a subclass can change how a row is bound by overriding this one
     * method.
     */
    protected void bindTag(BaseViewHolder helper, CrmCustomerTagData item) {
        helper.setText(R.id.tv_tag_name, item.getTagName());
        TextView textView = helper.getView(R.id.tv_tag_icon);

        ImageUtils.setInitialsAvatar(textView, item.getTagName(), true);
    }

}
