/*
 * Shows one mail passed in the intent and lets the user step through its list, star, delete, reply
 * to or forward it, and open its attachments. loadMail fills the header at once. A worker thread
 * then opens the matching folder in the current store, fetches the message and posts it sticky on
 * EventBus. It also parses the HTML body and attachments into the stored MailModel and renders the
 * result in the WebView on the main thread. Star, delete and mail-change actions go to
 * MailCoreService as numbered operate codes, and their results come back as OperateEvent.
 * Attachment streams arrive from MailAttachService through MailAttachEvent and are written to disk
 * on first click.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailAttachEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.OperateEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.PreNextMailEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailAttachService;
import com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailCoreService;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.model.MailAttachment;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.FileOpener;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

public class MailContentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupPicker.ItemSelectedListener {

    private WebView webView;

    private MailModel mail;

    private MailAttachmentAdapter attachAdapter;

    /**
     * Taken from the "mailType" extra as "receive", "draft", "sent" or "deleted". Over IMAP, any
     * other value reads INBOX.
     */
    private String folderType;

    private int listSize = 0;

    /**
     * Index of the shown mail in the opener's list of listSize mails. The pre and next buttons
     * keep it within 0 to listSize - 1.
     */
    private int position = 0;

    private PopupPicker replyMenu;

    private List<String> replyOptions = new ArrayList<>();

    private ImageView starImage;

    /**
     * Filled by onAttachGained and read by grid position in onItemClick.
     */
    private ArrayList<InputStream> attachStreams = new ArrayList<>();

    private GridView attachGrid;

    /**
     * Folder of the mail on screen. It stays open after loading and is closed before the next
     * mail's folder opens, or in onDestroy.
     */
    private Folder openFolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_content_layout);
        showReturnButton();
        findViewById(R.id.pre_mail_btn).setOnClickListener(this);
        findViewById(R.id.next_mail_btn).setOnClickListener(this);
        findViewById(R.id.reply_btn).setOnClickListener(this);
        findViewById(R.id.star_btn).setOnClickListener(this);
        findViewById(R.id.del_btn).setOnClickListener(this);
        webView = findViewById(R.id.mail_web_view);
        starImage = findViewById(R.id.star_image);
        attachGrid = findViewById(R.id.attach_grid);
        replyOptions.add("回复");
        replyOptions.add("转发");

        folderType = getIntent().getStringExtra("mailType");
        position = getIntent().getIntExtra("position", 0);
        listSize = getIntent().getIntExtra("size", 0);
        mail = (MailModel) getIntent().getSerializableExtra("mail");

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // JavaScript and file access stay off for mail HTML. Zoom works by gesture, because the
        // built-in controls are hidden below.
        settings.setJavaScriptEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDisplayZoomControls(false);
        attachGrid.setOnItemClickListener(this);
        loadMail();

        // Started after loadMail with the same mail and folder type. Its streams come back through
        // onAttachGained.
        Intent intent = new Intent(this, MailAttachService.class);
        intent.putExtra("mail", mail);
        intent.putExtra("folderType", folderType);
        startService(intent);
    }

    /**
     * The body needs the network, so it is fetched on a new thread, and views are touched only
     * inside runOnUiThread.
     */
    private void loadMail() {
        setTextById(R.id.mail_subject_text, mail.getSubject());
        setTextById(R.id.mail_from_text, mail.getMailFrom());
        setTextById(R.id.mail_to_text, mail.getMailTo());
        setTextById(R.id.mail_date_text, mail.getSendDate());
        if (mail.isStar()) {
            starImage.setVisibility(View.VISIBLE);
        } else {
            starImage.setVisibility(View.INVISIBLE);
        }
        showLoading2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Store store = MailStoreProvider.getCurrentStore();
                    //IMAP协议
                    if (ContactRepository.currentUser.getPassword().equalsIgnoreCase("imap")) {
                        IMAPFolder folder;
                        // Draft, sent and deleted folder names depend on the lowercased getExtra
                        // label. For example, "qq" with "sent" opens "Sent Messages", and an
                        // unlisted label gets "Draft", "Sent" or "Trash".
                        switch (folderType) {
                            case "receive":
                                folder = (IMAPFolder) store.getFolder("INBOX");
                                break;
                            case "draft":
                                String drafts = ContactRepository.currentUser.getExtra().toLowerCase();
                                switch (drafts) {
                                    case "sina":
                                        folder = (IMAPFolder) store.getFolder("草稿夹");
                                        break;
                                    case "qq":
                                        folder = (IMAPFolder) store.getFolder("Drafts");
                                        break;
                                    case "163":
                                        folder = (IMAPFolder) store.getFolder("草稿箱");
                                        break;
                                    default:
                                        folder = (IMAPFolder) store.getFolder("Draft");
                                }
                                break;
                            case "sent":
                                String sent = ContactRepository.currentUser.getExtra().toLowerCase();
                                switch (sent) {
                                    case "sina":
                                        folder = (IMAPFolder) store.getFolder("已发送");
                                        break;
                                    case "qq":
                                        folder = (IMAPFolder) store.getFolder("Sent Messages");
                                        break;
                                    case "163":
                                        folder = (IMAPFolder) store.getFolder("已发送");
                                        break;
                                    default:
                                        folder = (IMAPFolder) store.getFolder("Sent");
                                }
                                break;
                            case "deleted":
                                String deleted = ContactRepository.currentUser.getExtra().toLowerCase();
                                switch (deleted) {
                                    case "sina":
                                        folder = (IMAPFolder) store.getFolder("已删除");
                                        break;
                                    case "qq":
                                        folder = (IMAPFolder) store.getFolder("Deleted Messages");
                                        break;
                                    case "163":
                                        folder = (IMAPFolder) store.getFolder("已删除");
                                        break;
                                    default:
                                        folder = (IMAPFolder) store.getFolder("Trash");
                                }
                                break;
                            default:
                                folder = (IMAPFolder) store.getFolder("INBOX");
                                break;
                        }
                        // Closes the previous mail's folder first, so at most one folder opened by
                        // this screen stays open. The new folder then takes its place in
                        // openFolder.
                        MailStoreProvider.closeFolder(openFolder);
                        folder.open(Folder.READ_WRITE);
                        openFolder = folder;
                        // Looks the message up by a UID parsed from the stored string. A
                        // non-numeric value throws and ends in the toast below.
                        Message m = folder.getMessageByUID(Long.parseLong(mail.getUid()));
                        // The reply and forward screens take the original message from here.
                        EventBus.getDefault().postSticky(m);
                        MimeMessageParser parser = new MimeMessageParser((MimeMessage) m);
                        mail.setMailContent(parser.getHtmlBody(true));
                        // Attachments the fetch already stored are not stored again.
                        for (MailAttachment attachment : mail.getAttachmentsOrg().isEmpty() ? parser.getAttachments() : new ArrayList<MailAttachment>()) {
                            attachment.save();
                            mail.getAttachments().add(attachment);
                        }
                        // Writes the parsed body and any newly stored attachments back to the
                        // mail's database record through LitePal.
                        mail.save();
                    } else {
                        //POP3协议
                        POP3Folder folder = (POP3Folder) store.getFolder("INBOX");
                        MailStoreProvider.closeFolder(openFolder);
                        folder.open(Folder.READ_WRITE);
                        openFolder = folder;
                        Message m = folder.getMessage(mail.getMessageNumber());
                        // The reply and forward screens take the original message from here.
                        EventBus.getDefault().postSticky(m);
                        MimeMessageParser parser = new MimeMessageParser((MimeMessage) m);
                        mail.setMailContent(parser.getHtmlBody(true));
                        // Attachments the fetch already stored are not stored again.
                        for (MailAttachment attachment : mail.getAttachmentsOrg().isEmpty() ? parser.getAttachments() : new ArrayList<MailAttachment>()) {
                            attachment.save();
                            mail.getAttachments().add(attachment);
                        }
                        mail.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideLoading2();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("邮箱认证失败");
                        }
                    });
                }
                // Runs after success and failure alike. On failure the WebView shows whatever
                // content the mail already held, falling back to getMailSubContent when the body
                // is empty.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading2();
                        if (!TextUtils.isEmpty(mail.getMailContent())) {
                            webView.loadDataWithBaseURL(null, mail.getMailContent(), "text/html; charset=utf-8", null, null);
                        } else {
                            webView.loadDataWithBaseURL(null, mail.getMailSubContent(), "text/html; charset=utf-8", null, null);
                        }
                        // The grid lists getAttachmentsOrg, not the getAttachments list that the
                        // loop above adds to.
                        List<MailAttachment> attachments = mail.getAttachmentsOrg();
                        attachAdapter = new MailAttachmentAdapter(MailContentActivity.this, attachments);
                        attachGrid.setAdapter(attachAdapter);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pre_mail_btn) {
            // Pre and next only post the new index; the shown mail changes when a MailModel
            // arrives in onPreNextMail. With listSize 5, next stops at position 4, and with
            // listSize 0 it never moves.
            if (position != 0) {
                position--;
                EventBus.getDefault().post(new PreNextMailEvent(position));
            }
        } else if (v.getId() == R.id.next_mail_btn) {
            if (position < listSize - 1) {
                position++;
                EventBus.getDefault().post(new PreNextMailEvent(position));
            }
        } else if (v.getId() == R.id.star_btn) {
            // Toggles the star through the service: a starred mail sends operate code 25, an
            // unstarred one 24. The star image changes only when the matching OperateEvent comes
            // back.
            if (mail.isStar()) {
                Intent i = new Intent(this, MailCoreService.class);
                i.putExtra("folderType", folderType);
                i.putExtra("operateType", 25);
                i.putExtra("mail", mail);
                startService(i);
            } else {
                Intent i = new Intent(this, MailCoreService.class);
                i.putExtra("folderType", folderType);
                i.putExtra("operateType", 24);
                i.putExtra("mail", mail);
                startService(i);
            }
        } else if (v.getId() == R.id.reply_btn) {
            if (replyMenu == null) {
                replyMenu = new PopupPicker(this);
                replyMenu.setItemSelectedListener(this);
            }
            replyMenu.showTextPicker(v, replyOptions);
        } else if (v.getId() == R.id.del_btn) {
            new AlertDialog.Builder(this).setTitle("删除邮件")
                    .setMessage("确认删除邮件？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For IMAP, the service deletes with code 21 and the screen closes
                            // when that OperateEvent returns. Otherwise MailDao moves the mail
                            // locally, with its uid wrapped in parentheses, and the screen closes
                            // at once.
                            if (ContactRepository.currentUser.getPassword().equalsIgnoreCase("imap")) {
                                Intent i = new Intent(MailContentActivity.this, MailCoreService.class);
                                i.putExtra("folderType", folderType);
                                i.putExtra("operateType", 21);
                                i.putExtra("mail", mail);
                                startService(i);
                            } else {
                                MailDao.moveToDeleted(ContactRepository.currentUser.getSendPortText(), "(" + mail.getUid() + ")", mail.getFolderType(), "junk", 1);
                                finish();
                            }
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Subscribe
    public void onPreNextMail(MailModel mail) {
        this.mail = mail;
        loadMail();
        Intent i = new Intent(this, MailCoreService.class);
        i.putExtra("folderType", folderType);
        i.putExtra("operateType", 22);
        i.putExtra("mail", mail);
        startService(i);
    }

    @Subscribe
    public void onMessageOperated(final OperateEvent event) {
        // The bus can deliver on the posting thread, so views are changed on the main thread.
        // Codes other than 21, 24 and 25 are ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.operateType) {
                    case 21:
                        finish();
                        break;
                    case 24:
                        mail.setStar(true);
                        starImage.setVisibility(View.VISIBLE);
                        break;
                    case 25:
                        mail.setStar(false);
                        starImage.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });
    }

    @Subscribe
    public void onAttachGained(MailAttachEvent event) {
        // Replaces the list whole. onItemClick reads it by grid index, so its order has to match
        // the adapter's attachments.
        this.attachStreams = event.attachments;
    }


    @Override
    public void onItemSelected(View v, int position) {
        // Indexes follow replyOptions as filled in onCreate: 0 is the reply entry and 1 the
        // forward entry. This parameter shadows the mail-index field.
        switch (position) {
            case 0:
                //回复
                Intent reply = new Intent(this, ForwardMailActivity.class);
                reply.putExtra("mail", mail);
                reply.putExtra("type", "reply");
                startActivity(reply);
                break;
            case 1:
                //转发
                Intent forward = new Intent(this, ForwardMailActivity.class);
                forward.putExtra("mail", mail);
                forward.putExtra("type", "forward");
                startActivity(forward);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MailAttachment att = attachAdapter.getAttachment(position);
        // A stored path opens the file if it still exists and does nothing if it is gone. Without
        // a path, the attachment is saved from its stream, and nothing happens before the streams
        // arrive.
        if (!TextUtils.isEmpty(att.getFilePath())) {
            File file = new File(att.getFilePath());
            if (file.exists()) {
                //打开文件
                FileOpener.open(this, file);
            }
        } else {
            if (attachStreams.size() > 0) {
                try {
                    //将附件写入到本地
                    File file = new File(Constants.ATTACHMENT_DIR + "/" + att.getAttachName());
                    // Canonical paths resolve names such as "../x" to their real location. The
                    // separator is appended so that a sibling directory whose name merely begins
                    // with the same text fails the prefix test. A name that resolves outside the
                    // directory returns silently.
                    String dirPath = new File(Constants.ATTACHMENT_DIR + "/").getCanonicalPath();
                    if (!dirPath.endsWith(File.separator)) {
                        dirPath = dirPath + File.separator;
                    }
                    if (!file.getCanonicalPath().startsWith(dirPath)) {
                        return;
                    }
                    // Each stream can be read only once. After the copy the path is recorded, so
                    // later clicks open the file instead.
                    InputStream is = attachStreams.get(position);
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file);
                        byte[] buff = new byte[1024];
                        int n;
                        while ((n = is.read(buff)) != -1) {
                            fos.write(buff, 0, n);
                        }
                        fos.flush();
                    } finally {
                        is.close();
                        if (fos != null) {
                            fos.close();
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("filepath", file.getPath());
                    // Updates the stored row by id and the in-memory attachment, so the database
                    // and the grid agree before the grid is redrawn.
                    DataSupport.updateAll(MailAttachment.class, values, "id=?", "" + att.getId());
                    att.setFilePath(file.getPath());
                    attachAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("附件保存失败");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reply and forward screens read the posted message through this folder, so it is
        // closed only when this screen goes or another mail is loaded.
        final Folder f = openFolder;
        // Closing a folder may talk to the mail server, so it runs on a new thread. The folder is
        // copied to a final local for that thread.
        if (f != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MailStoreProvider.closeFolder(f);
                }
            }).start();
        }
    }
}
