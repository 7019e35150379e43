/*
 * Renders a mixed list of company header rows and contact rows. The constructor registers one
 * layout per view type, and binding dispatches on the holder's view type. Company rows show their
 * title, their sub-item count and an arrow that points down when expanded and right when
 * collapsed. Contact rows show the name, role and avatar.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.ExpandItemCompany;
import com.altebex.yiyuntong.model.ExpandItemContact;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class SynergyContactsAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Entries must report these exact type values, because binding casts by type. A company entry
     * reporting 1 would fail the ExpandItemContact cast.
     */
    public static final int TYPE_COMPANY = 0;
    public static final int TYPE_CONTACT = 1;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, item);
    }

    public SynergyContactsAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_COMPANY, R.layout.adapter_synergy_contacts_0);
        addItemType(TYPE_CONTACT, R.layout.adapter_synergy_contacts_1);
    }

    protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
        // View types other than the two registered ones are left unbound.
        switch (helper.getItemViewType()) {
            case TYPE_COMPANY:
                bindCompany(helper, (ExpandItemCompany) item);
                break;
            case TYPE_CONTACT:
                bindContact(helper, (ExpandItemContact) item);
                break;
        }
    }

    private void bindCompany(BaseViewHolder holder, ExpandItemCompany item) {
        holder.setText(R.id.tv_company, item.getTitle());
        // The count is the size of the sub-item list. For example, a company with three contacts
        // shows "3".
        holder.setText(R.id.tv_count, String.valueOf(item.getSubItems().size()));
        ImageView arrow = holder.getView(R.id.iv_arrow);
        // Both branches set the drawable, so a recycled header never keeps the other state's
        // arrow.
        if (item.isExpanded()) {
            arrow.setBackgroundResource(R.drawable.ic_arrow_down);
        } else {
            arrow.setBackgroundResource(R.drawable.ic_arrow_right);
        }
    }

    private void bindContact(BaseViewHolder helper, ExpandItemContact item) {
        final ContactData contact = item.getContactData();

        helper.setText(R.id.tv_name, contact.getUsername());
        // This list shows the role name, whereas the record and relationship adapters show the
        // post name.
        helper.setText(R.id.tv_post, contact.getRoleName());

        ImageView avatar = helper.getView(R.id.iv_userhead);
        TextView initial = helper.getView(R.id.usericon_tv);
        ImageUtils.showAvatar(mContext, contact.getUserPhoto(), contact.getUsername(), avatar, initial);
    }

}
