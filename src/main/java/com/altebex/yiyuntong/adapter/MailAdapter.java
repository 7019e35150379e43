/*
 * Renders mail messages and gives each row a popup menu for read state, deletion and starring.
 * getView fills a row from a MailModel and picks the unread flag by the protocol from
 * MailAccountSettings: isNew for IMAP, isPop3IsNew otherwise. Tapping a row's arrow runs showMenu,
 * which relabels the shared menu for that mail, shows a PopupPicker and turns the pick into an
 * action code for the MailActionListener, with a confirm dialog before deletes. The adapter never
 * changes a mail itself; it only calls the listener and refreshes.
 */
package com.altebex.yiyuntong.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.MailAccountSettings;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮箱
 */

public class MailAdapter extends BaseAdapter {

    /**
     * May be null, and getCount then reports zero; setMails swaps the list without refreshing, so
     * callers call notifyDataSetChanged afterwards.
     */
    private List<MailModel> mails;
    private Context context;
    /**
     * Replaced by a new picker each time a menu opens.
     */
    private PopupPicker popupMenu;
    /**
     * Three slots reused across rows: 0 for read state, 1 for delete, 2 for star. showMenu
     * rewrites slots 0 and 2 before each display, and the picked index is matched against these
     * slots.
     */
    private List<String> menuLabels = new ArrayList<>();

    @Override
    public long getItemId(int i) {
        return i;
    }

    public MailAdapter(Context context, List<MailModel> mails) {
        this.context = context;
        this.mails = mails;
        menuLabels.add("标为已读");
        menuLabels.add("删除");
        menuLabels.add("星标记");
    }

    public void setMails(List<MailModel> mails) {
        this.mails = mails;
    }

    @Override
    public int getCount() {
        return mails == null ? 0 : mails.size();
    }

    @Override
    public Object getItem(int i) {
        return getMail(i);
    }

    public MailModel getMail(int index) {
        return mails.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mail_item_view, null);
        }
        ImageView userIcon = ViewFinder.findCachedView(convertView, R.id.iv_userhead);
        TextView userName = ViewFinder.findCachedView(convertView, R.id.usericon_tv);
        TextView groupText = ViewFinder.findCachedView(convertView, R.id.mail_from_text);
        TextView updatetime = ViewFinder.findCachedView(convertView, R.id.mail_receive_time);
        ImageView itemArrow = ViewFinder.findCachedView(convertView, R.id.item_arrow);
        TextView mailSubText = ViewFinder.findCachedView(convertView, R.id.mail_subject_text);
        TextView mailContentText = ViewFinder.findCachedView(convertView, R.id.mail_content_text);
        ImageView mailUnsendImg = ViewFinder.findCachedView(convertView, R.id.unread_img);
        ImageView mailSelectImg = ViewFinder.findCachedView(convertView, R.id.mail_select_img);
        ImageView msgStar = ViewFinder.findCachedView(convertView, R.id.msg_star);

        // Reattached on each bind so a recycled row's arrow opens the menu for the row's current
        // position.
        itemArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v, position);
            }
        });

        MailModel mailModel = getMail(position);
        // The image avatar is hidden on every bind; the sender's initials are drawn into the text
        // view instead.
        userIcon.setVisibility(View.GONE);
        ImageUtils.setInitialsAvatar(userName,mailModel.getMailFrom(),false);
        groupText.setText(mailModel.getMailFrom());
        updatetime.setText(mailModel.getSendDate());
        mailSubText.setText(mailModel.getSubject());
        String str = MailAccountSettings.getProtocol();
        // Compared case-insensitively; any protocol other than "imap" reads the POP3 flag.
        if (str.equalsIgnoreCase("imap")) {
            if (!mailModel.isNew()) {
                mailUnsendImg.setVisibility(View.GONE);
            } else {
                mailUnsendImg.setVisibility(View.VISIBLE);
            }
        } else {
            if (!mailModel.isPop3IsNew()) {
                mailUnsendImg.setVisibility(View.GONE);
            } else {
                mailUnsendImg.setVisibility(View.VISIBLE);
            }
        }
        // INVISIBLE rather than GONE keeps the star's space in the layout when it is hidden.
        if (!mailModel.isStar()) {
            msgStar.setVisibility(View.INVISIBLE);
        } else {
            msgStar.setVisibility(View.VISIBLE);
        }
        mailContentText.setText(mailModel.getMailSubContent());
        return convertView;
    }

    private void showMenu(View v, final int position) {
        // Labels are chosen from the mail's state at the moment the menu opens.
        final MailModel selectedMail = mails.get(position);
        if (selectedMail.isStar()) {
            menuLabels.set(2, "取消星标");
        } else {
            menuLabels.set(2, "星标记");
        }
        // The read-state label follows isNew alone, whatever the protocol: a mail that is not new
        // offers "mark unread" and a new one offers "mark read".
        if (!selectedMail.isNew()) {
            menuLabels.set(0, "标为未读");
        } else {
            menuLabels.set(0, "标为已读");
        }
        // The context is cast to Activity, so the adapter must be built with an Activity for the
        // menu to open.
        popupMenu = new PopupPicker((Activity) context);
        popupMenu.setHeader(true, "菜单");
        popupMenu.setItemSelectedListener(new PopupPicker.ItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position1) {
                // position is the row index from when the menu opened; position1 is the picked
                // menu index, matching the menuLabels slots.
                MailModel mailModel = mails.get(position);
                switch (position1) {
                    // Starred mail sends 25 and unstarred mail sends 24, matching the label chosen
                    // when the menu opened.
                    case 2:
                        if (mailListener != null) {
                            if (mailModel.isStar()) {
                                mailListener.onMailAction(mailModel, position, 25);
                            } else {
                                mailListener.onMailAction(mailModel, position, 24);
                            }
                        }
                        break;
                    case 1:
                        // Code 21 is sent only from the dialog's confirm button; cancelling just
                        // closes the dialog.
                        AlertDialog.Builder customizedDialog = new AlertDialog.Builder(context);
                        customizedDialog.setMessage("确认删除邮件？").setTitle("删除").setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (mailListener != null) {
                                            mailListener.onMailAction(mailModel, position, 21);
                                        }
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("取消", null).show();
                        break;
                    case 0:
                        if (mailListener != null) {
                            // A new mail sends 22 and any other sends 23.
                            if (mailModel.isNew()) {
                                mailListener.onMailAction(mailModel, position, 22);
                            } else {
                                mailListener.onMailAction(mailModel, position, 23);
                            }
                        }
                        break;
                }
                // Runs as soon as an entry is picked, so for delete it happens before the dialog
                // is answered.
                notifyDataSetChanged();
            }
        });
        popupMenu.showTextPicker(v, menuLabels);
    }

    public void setMailListener(MailActionListener mailListener) {
        this.mailListener = mailListener;

    }

    /**
     * Optional; with none set, menu picks only refresh the list.
     */
    private MailActionListener mailListener;

    public interface MailActionListener {

        // action: 21 删除, 22 标为已读, 23 标为未读, 24 加星标, 25 取消星标
        void onMailAction(MailModel mailModel, int position, int action);
    }
}
