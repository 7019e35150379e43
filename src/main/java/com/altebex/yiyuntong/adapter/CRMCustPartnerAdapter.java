/*
 * Binds each partner of a customer into a list row: the avatar, the name and the post, a divider
 * that is dropped on the last row, and a delete icon whose clicks go to the host's item-child
 * click listener. A flag set by the host decides, together with a comparison of two user ids from
 * the user session, whether the delete icon is hidden.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CrmCustPartnerListBean;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class CRMCustPartnerAdapter extends BaseQuickAdapter {
    /**
     * When true, bindPartner hides the delete icon on every row it binds. The flag is read only
     * during binding, so rows already on screen keep their state until they are bound again.
     */
    private boolean deleteLocked;

    public CRMCustPartnerAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }
    public CRMCustPartnerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindPartner(helper, (CrmCustPartnerListBean) item);
    }

    protected void bindPartner(BaseViewHolder helper, CrmCustPartnerListBean partner) {
        ImageView ivHead = helper.getView(R.id.iv_userhead);
        TextView tvHead = helper.getView(R.id.usericon_tv);
        String userIconUrl;
        // An empty or null photo becomes the empty string before it is passed, with the user name
        // and both head views, to the avatar helper.
        if (TextUtils.isEmpty(partner.getUserPhoto())) {
            userIconUrl = "";
        } else {
            userIconUrl = partner.getUserPhoto();
        }
        ImageUtils.showAvatarWithHttpCheck(mContext,userIconUrl,partner.getUserName(),ivHead,tvHead);

        helper.setText(R.id.tv_partner_name, partner.getUserName());
        helper.setText(R.id.tv_partner_post, partner.getPostName());
        // The position comes from the first equal element in the data list. On the last row the
        // divider turns INVISIBLE and space_partner is shown; on other rows the divider shows and
        // the space is GONE. For example, with 3 partners and no extra rows, only index 2 matches
        // 3 - 1.
        if (getData().indexOf(partner) == getItemCount() - 1) {
            helper.setVisible(R.id.v_bottom_line, false);
            helper.setGone(R.id.space_partner, true);
        } else {
            helper.setVisible(R.id.v_bottom_line, true);
            helper.setGone(R.id.space_partner, false);
        }
        helper.addOnClickListener(R.id.iv_partner_delete);
        // This branch only hides the icon. It does so when the session's user data id differs from
        // the login user id, or when deleteLocked is true.
        if(!(UserSession.getInstance().getUserData().getUserid()).equals(UserSession.getInstance().getLoginUserId()) || deleteLocked){
            helper.setGone(R.id.iv_partner_delete, false);
        }
    }

    public boolean getDeleteLocked() {
        return deleteLocked;
    }

    public void setDeleteLocked(boolean deleteLocked) {
        this.deleteLocked = deleteLocked;
    }
}
