/*
 * Shows a customer's transfer chain as a list of handover entries, each with the receiving user's
 * avatar, name, post and time. The first row shows a header. The last row shows the add button and
 * a nested partner list bound through a new CRMCustPartnerAdapter. Partner delete taps are
 * forwarded to the callback set with setCallback. setPartners and setReadOnly take effect the next
 * time the last row is bound.
 */
package com.altebex.yiyuntong.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CrmCustPartnerListBean;
import com.altebex.yiyuntong.model.crm_new.CrmCustTransfListBean;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CRMCustGroupMemberAdapter extends BaseQuickAdapter<CrmCustTransfListBean,BaseViewHolder> {
    private boolean readOnly=false;
    /**
     * Recreated on each bind of the last row, so it always holds the adapter from the most recent
     * bind.
     */
    private CRMCustPartnerAdapter partnerAdapter;
    private ChildClickCallback callback;
    /**
     * Starts as an empty list, so the partner list shows nothing until setPartners is called and
     * the last row is bound again.
     */
    private List<CrmCustPartnerListBean> partners=new ArrayList<>();

    public void setPartners(List<CrmCustPartnerListBean> partners) {
        this.partners = partners;
    }

    public CRMCustGroupMemberAdapter(int layoutResId){
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, CrmCustTransfListBean item) {
        bindMember(helper,item);
    }
    protected void bindMember(@NonNull BaseViewHolder helper,CrmCustTransfListBean item){
        ImageView userHeadImage=helper.getView(R.id.iv_userhead);
        TextView tvUserIcon=helper.getView(R.id.usericon_tv);
        // A missing photo becomes "" and a missing name becomes "匿名" (anonymous). The same name
        // goes to both the avatar helper and the name label.
        String photo="";
        if (!TextUtils.isEmpty(item.getToUserPhoto())) photo=item.getToUserPhoto();
        String userName="匿名";
        if (!TextUtils.isEmpty(item.getToUserName())) userName=item.getToUserName();
        ImageUtils.showAvatarWithHttpCheck(mContext,photo,userName,userHeadImage,tvUserIcon);
        helper.setText(R.id.tv_user_name,userName);

        String postName="";
        if (!TextUtils.isEmpty(item.getToUserPostName())) postName=item.getToUserPostName();
        // The post line is hidden when there is no post name and shown with the text otherwise.
        if (TextUtils.isEmpty(postName)) {
            helper.setGone(R.id.tv_post_name,false);
        }else {
            helper.setText(R.id.tv_post_name,postName);
            helper.setGone(R.id.tv_post_name,true);
        }
        // A null create time shows empty text. Otherwise the time is formatted down to the minute.
        helper.setText(R.id.tv_create_time, item.getCreateTime()==null?"": DateUtils.formatDate(item.getCreateTime(),"yyyy-MM-dd HH:mm"));
        View container=helper.getView(R.id.v_container);
        RecyclerView rvPartner=helper.getView(R.id.rv_partner);
        List<CrmCustTransfListBean> data = getData();
        // The row index comes from indexOf on the data list, so only the first item gets the
        // header.
        if (data.indexOf(item) == 0) {
            helper.setGone(R.id.v_header,true);
        } else {
            helper.setGone(R.id.v_header,false);

        }

        // On the last row the turn marker is hidden and the add button, footer and partner list
        // are shown. The other branch reverses each of these, so recycled views do not keep the
        // wrong state.
        if (data.indexOf(item)==getItemCount()-1){
            container.setBackgroundResource(R.drawable.shape_whitea_blueb_cor);
            helper.setGone(R.id.iv_add,true);
            helper.setGone(R.id.ll_turn, false);
            helper.setGone(R.id.v_footer,true);
            rvPartner.setVisibility(View.VISIBLE);
            // A new layout manager and partner adapter are built on every bind, so the partner
            // list reflects the current partners and readOnly.
            rvPartner.setLayoutManager(new LinearLayoutManager(mContext));
            partnerAdapter=new CRMCustPartnerAdapter(R.layout.item_crm_group_member_partner,partners);
            partnerAdapter.setDeleteLocked(readOnly);
            rvPartner.setAdapter(partnerAdapter);
            // Partner row child clicks go through onPartnerChildClick, which forwards only delete
            // taps.
            partnerAdapter.setOnItemChildClickListener((adapter,view,position)->{
                onPartnerChildClick(adapter,view,position);
            });
        }else {
            // Other rows get a transparent background, which clears the last-row shape from a
            // recycled view.
            container.setBackgroundColor(Color.argb(0,0,0,0));
            helper.setGone(R.id.iv_add,false);
            helper.setGone(R.id.ll_turn, true);
            helper.setGone(R.id.v_footer,false);
            rvPartner.setVisibility(View.GONE);
        }
        // The click listener is registered on every row, but the button is visible only where the
        // checks below leave it shown.
        helper.addOnClickListener(R.id.iv_add);

        // These checks run after the visibility set above, so they override it. The add button is
        // hidden unless the session user id equals the login user id, and hidden again in
        // read-only mode.
        if (!UserSession.getInstance().getUserData().getUserid().equals(UserSession.getInstance().getLoginUserId()) ) {
            helper.setGone(R.id.iv_add,false);
        }
        if (readOnly) {
            helper.setGone(R.id.iv_add,false);
        }
    }

    private void onPartnerChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId()==R.id.iv_partner_delete) {
            // The callback must be set before any delete tap, because it is called without a null
            // check.
            callback.onCallback(adapter, view, position);
        }
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setCallback(ChildClickCallback callback){
        this.callback=callback;

    }
    public interface ChildClickCallback{
        void onCallback(BaseQuickAdapter adapter, View view, int position) ;
    }
}
