/*
 * Lists the cloud mail accounts in ContactRepository.cloudMailUserList, reading that shared list
 * on each call rather than keeping a copy. The account whose receive timeout is 1 is drawn as
 * chosen, in blue with a mark shown. Other accounts are drawn in black with the mark hidden. After
 * the shared list changes, notifyDataSetChanged is needed to redraw.
 */
package com.altebex.yiyuntong.adapter;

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

public class MailAccountAdapter extends BaseAdapter {
    private Context context;

    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

    public MailAccountAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null shared list counts as empty, so no rows are drawn.
        return ContactRepository.cloudMailUserList == null ? 0 : ContactRepository.cloudMailUserList.size();
    }

    public MailAccount getAccount(int position) {
        // With a null list this returns null, although getCount is then 0, so getView is not asked
        // for a row.
        return ContactRepository.cloudMailUserList == null ? null : ContactRepository.cloudMailUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mail_account_list_item, null);
        }
        TextView tvTitle = ViewFinder.findCachedView(convertView, R.id.account_text);// 标题
        ImageView ivChosenAcount = ViewFinder.findCachedView(convertView, R.id.chosen_account_mark);

        MailAccount account = getAccount(position);
        // A receive timeout of exactly 1 marks the chosen account; any other value draws the row
        // as unchosen.
        if (account.getReceiveTimeout() == 1) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.blue_3BBBED));
            ivChosenAcount.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the mark's space in the layout, unlike GONE.
            ivChosenAcount.setVisibility(View.INVISIBLE);
            tvTitle.setTextColor(0xff000000);
        }

        // The label is the account's send-port text.
        tvTitle.setText(account.getSendPortText());

        return convertView;
    }

}
