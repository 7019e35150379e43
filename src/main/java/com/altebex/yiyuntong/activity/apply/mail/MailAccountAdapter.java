/*
 * Supplies the rows of a popup list of mail accounts, one per MailAccount in the list given to the
 * constructor. Each row shows the address from getSendPortText, a QQ icon or a generic mail icon
 * chosen by the address suffix, and a check mark when the address matches
 * ContactRepository.currentUser, which MailLoginActivity sets after a successful save.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.List;

public class MailAccountAdapter extends BaseAdapter {
    private Context context;
    private List<MailAccount> accounts;

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    public MailAccountAdapter(Context context, List<MailAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view requests no rows from it.
        return accounts == null ? 0 : accounts.size();
    }

    public MailAccount getAccount(int position){
        return accounts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mail_account_popup_list_item, null);
        }
        ImageView mailAccountIcon =(ImageView) ViewFinder.findCachedView(convertView,R.id.mail_account_icon);
        TextView mailAccountName = (TextView) ViewFinder.findCachedView(convertView,R.id.mail_account_name);
        ImageView mailAccountSelect = (ImageView) ViewFinder.findCachedView(convertView,R.id.select_img);
        MailAccount mailAccount = getAccount(position);
        if(mailAccount.getSendPortText().endsWith("@qq.com")){
            mailAccountIcon.setImageResource(R.mipmap.icon_qq);
        }else{
            mailAccountIcon.setImageResource(R.mipmap.icon_mail);
        }
        mailAccountName.setText(mailAccount.getSendPortText());
        // Both branches set visibility because a recycled row keeps the previous row's state;
        // INVISIBLE rather than GONE keeps the mark's space in the layout.
        if(ContactRepository.currentUser.getSendPortText().equalsIgnoreCase(mailAccount.getSendPortText())){
            mailAccountSelect.setVisibility(View.VISIBLE);
        }else{
            mailAccountSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }
}
