/*
 * Lists mail accounts straight from the static ContactRepository.cloudMailUserList, so the rows
 * reflect that shared list at the time they are drawn. The adapter holds no data of its own. Each
 * row shows the account's send-port text as its label, plus a main-account marker.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.session.ContactRepository;

public class MailSettingAccountAdapter extends BaseAdapter {

    private Context context;

    public MailSettingAccountAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getCount() {
        // A null shared list counts as zero rows.
        return ContactRepository.cloudMailUserList == null ? 0 : ContactRepository.cloudMailUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public MailAccount getAccount(int position) {
        return ContactRepository.cloudMailUserList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mail_setting_account_item, null);
        }
        TextView tv = ViewFinder.findCachedView(convertView, R.id.mail_account_name);
        TextView mainAccount = ViewFinder.findCachedView(convertView, R.id.main_account);
        MailAccount account = getAccount(position);

        tv.setText(account.getSendPortText());
        // Only a receive timeout of exactly 1 shows the marker; INVISIBLE rather than GONE keeps
        // the marker's space in the layout.
        if (account.getReceiveTimeout() == 1) {
            mainAccount.setVisibility(View.VISIBLE);
        } else {
            mainAccount.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
