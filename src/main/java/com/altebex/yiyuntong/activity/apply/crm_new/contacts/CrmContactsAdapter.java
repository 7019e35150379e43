/*
 * Binds contact rows for CrmContactsActivity: name, job, company, an initials avatar, and SMS/call
 * buttons forwarded to a ContactActionListener. The SectionIndexer methods work on each item's
 * first letter, and a section is that letter's char code. A row shows the letter header only when
 * it is the first data position with that code.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class CrmContactsAdapter extends BaseQuickAdapter<CrmLinkmanBean,BaseViewHolder> implements SectionIndexer {

    public interface ContactActionListener{

        void onSms(CrmLinkmanBean linkman);
        void onCall(CrmLinkmanBean linkman);
    }
    private ContactActionListener listener;

    @Override
    protected void convert(BaseViewHolder helper, CrmLinkmanBean item) {
        bindContactItem(helper,item);
    }
    public CrmContactsAdapter(int layoutResId, @Nullable List<CrmLinkmanBean> data, ContactActionListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    /**
     * Click listeners are reset on every bind because rows are recycled, and each lambda captures
     * the linkman being bound now.
     */
    protected void bindContactItem(BaseViewHolder holder, CrmLinkmanBean linkman){

        TextView tvFirstLetter = holder.getView(R.id.tv_initial);
        ImageView iconImg = holder.getView(R.id.iv_userhead);
        TextView iconTV = holder.getView(R.id.usericon_tv);
        View sms = holder.getView(R.id.v_sms);
        View call = holder.getView(R.id.v_call_phone);
        sms.setOnClickListener((v)->this.onSmsClicked(linkman,v));
        call.setOnClickListener((v)->this.onCallClicked(linkman,v));

        holder.setText(R.id.tv_name, linkman.getContacts());
        holder.setText(R.id.tv_post, linkman.getJob());
        holder.setText(R.id.tv_company, linkman.getCompanyname());
        // the letter header is shown only on the first item of each section
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            tvFirstLetter.setVisibility(View.VISIBLE);
            tvFirstLetter.setText(linkman.getFirstLetter());
        } else {
            tvFirstLetter.setVisibility(View.GONE);
        }
        ImageUtils.setInitialsAvatar(iconTV, linkman.getContacts(), true);
        if (TextUtils.isEmpty(linkman.getJob())) {
            // Collapses the job line when the contact has no job text.
            holder.setGone(R.id.tv_post, false);
        } else {
            holder.setGone(R.id.tv_post, true);
        }
        // admin_text is shown only when getVisible() returns 1.
        if (linkman.getVisible() == 1) {
            holder.setGone(R.id.admin_text, true);
        } else holder.setGone(R.id.admin_text, false);
    }

    private void onSmsClicked(CrmLinkmanBean linkman,View v){
        this.listener.onSms(linkman);
    }

    private void onCallClicked(CrmLinkmanBean linkman,View v){

        this.listener.onCall(linkman);
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * Scans linearly for the first data index whose first letter has code sectionIndex, and
     * returns -1 if none does. A null or empty letter leaves firstChar at 0, so section 0 matches
     * the first such item.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getData().size(); i++) {
            String sortStr = getData().get(i).getFirstLetter();
            char firstChar = 0;
            try {
                firstChar = sortStr.charAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        try {
            // A null or empty letter throws here and maps to section 0, which matches how
            // getPositionForSection treats such items.
            return getData().get(position).getFirstLetter().charAt(0);
        } catch (Exception e) {
            return 0;
        }
    }
}
