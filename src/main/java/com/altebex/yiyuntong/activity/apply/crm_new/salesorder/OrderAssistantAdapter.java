/*
 * Binds each Cooperation as one list row. The row shows the username and post, a delete control
 * that reports the row's item to an OnDeleteListener, a bottom divider that is hidden on the final
 * row, and an avatar found in ContactRepository by the lowercased user id. convert only delegates
 * to the protected bindItem, so a subclass can change binding in one place. The deletable flag is
 * fixed at construction and applies to every row.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Cooperation;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class OrderAssistantAdapter extends BaseQuickAdapter<Cooperation,BaseViewHolder> {

    /**
     * Receives delete clicks. It is only reached when deletable is true, and onDeleteClicked calls
     * it without a null check, so it must be non-null in that case.
     */
    private OnDeleteListener bindCooperation;
    private boolean deletable;

    public OrderAssistantAdapter(int layoutResId, @Nullable List<Cooperation> data, OnDeleteListener onDeleteListener, boolean deletable) {
        super(layoutResId, data);
        this.bindCooperation = onDeleteListener;
        this.deletable = deletable;
    }

    @Override
    protected void convert(BaseViewHolder helper, Cooperation item) {
        bindItem(helper,item);
    }

    protected void bindItem(BaseViewHolder helper,Cooperation item){
        // The layout position is compared with the data size to find the final row. For example,
        // with 3 items, position 2 is last.
        int pos = helper.getLayoutPosition();
        View v_delete = helper.getView(R.id.v_delete);
        helper.setText(R.id.tv_assistant,item.getUsername())
                .setText(R.id.tv_post,item.getPost());
        if(deletable){
            v_delete.setVisibility(View.VISIBLE);
            // The lambda captures this bind's item, and each rebind replaces the listener. A
            // recycled row therefore never deletes the item it showed before.
            v_delete.setOnClickListener(v -> onDeleteClicked(item,v));
        }else {
            // GONE, so the hidden control also gives up its space in the row.
            v_delete.setVisibility(View.GONE);
        }
        View v_bottom = helper.getView(R.id.v_bottom);
        if(pos == getData().size()-1){
            // INVISIBLE rather than GONE keeps the row height the same as the others while the
            // last divider is not drawn.
            v_bottom.setVisibility(View.INVISIBLE);
        }else {
            v_bottom.setVisibility(View.VISIBLE);
        }
        ImageView iv_user_icon = helper.getView(R.id.iv_user_icon);
        TextView tv_user_icon = helper.getView(R.id.tv_user_icon);
        // The user id must be non-null, because it is lowercased before the lookup.
        ContactData contactData = ContactRepository.getContactByUserid(item.getUserId().toLowerCase());
        // Without a contact, the avatar views are cleared so a recycled row shows no stale avatar.
        if (contactData == null) {
            iv_user_icon.setImageDrawable(null);
            tv_user_icon.setText("");
            return;
        }
        // Any exception here is caught and printed so the rest of the row stays bound.
        try {
            ImageUtils.showAvatar(mContext,contactData.getUserphoto(),contactData.getUsername(),iv_user_icon,tv_user_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the captured item; the clicked view is not needed.
     */
    private void  onDeleteClicked(Cooperation item,View v){
        bindCooperation.onDeleteCooperation(item);
    }

    /**
     * Implemented by the owner of the list, which removes the cooperation itself.
     */
    public interface OnDeleteListener{
        void onDeleteCooperation(Cooperation data);
    }
}
