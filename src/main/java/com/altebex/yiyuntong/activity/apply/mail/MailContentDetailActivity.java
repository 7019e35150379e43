/*
 * Displays one mail from a list and lets the user star it, mark it unread, delete it, move it,
 * reply to it, forward it and open its attachments. Header fields are filled from the MailModel
 * passed in the intent. A background thread then opens the matching IMAP folder, fetches the
 * message by UID, parses its content and attachments, saves them, and hands the result to the UI
 * thread for the WebView and attachment list. Mailbox changes are not made here: each menu choice
 * starts MailCoreService with an operateType code, and results come back through EventBus
 * subscriber methods. The fetched Message reaches the reply, forward and attachment download
 * screens as a sticky EventBus event.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.LayoutAnimator;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.ForwardMailActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailStoreProvider;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MimeMessageParser;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailAttachDownloadEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailAttachEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.OperateEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.PreNextMailEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailCoreService;
import com.altebex.yiyuntong.model.MailAttachment;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.FileOpener;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.sun.mail.imap.IMAPFolder;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MailContentDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupPicker.ItemSelectedListener {
    /**
     * Formats the mail's sort timestamp as year, month, day and 24-hour time with Chinese unit
     * markers, in the device locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
    private LinearLayout simpleLayout;
    private RelativeLayout detailLayout;
    /**
     * Read once from the detail layout's params in onCreate and passed to LayoutAnimator each time
     * the detail panel is toggled.
     */
    private int detailLayoutHeight;
    private MailModel mail;
    private ImageView starImage;
    private ImageView starDetailImage;
    private ImageView attachImage;
    private TextView attachCountText;
    /**
     * All four menus are created on first tap and then reused. All of them report back through
     * onItemSelected, which tells them apart by the anchor view id.
     */
    private PopupPicker starMenu;
    private PopupPicker deleteMenu;
    private PopupPicker folderMenu;
    private PopupPicker forwardMenu;
    private WebView webView;
    /**
     * Matched in loadMail against receive, draft, deleted, sent and junk. Any other value opens
     * INBOX.
     */
    private String folderType;
    /**
     * Index of this mail in the caller's list. The pre and next buttons move it and announce the
     * new index with PreNextMailEvent.
     */
    private int position = 0;
    private ListView attachListView;
    private MailAttachmentAdapter attachAdapter;
    private int listSize;
    /**
     * Set in onItemClick and read in onAttachDownloaded.
     */
    private int attachIndex = 0;
    private ArrayList<InputStream> attachStreams = new ArrayList<>();
    /**
     * The message fetched by UID from the open folder. It stays null until loadMail's thread
     * succeeds, and reply, forward and attachment download do nothing while it is null.
     */
    private Message message;
    /**
     * The folder currently held open in READ_WRITE mode. loadMail closes it before opening
     * another, and onDestroy closes it on a background thread.
     */
    private Folder openFolder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_detail_layout);
        showReturnButton();
        findViewById(R.id.pre_mail_btn).setOnClickListener(this);
        findViewById(R.id.next_mail_btn).setOnClickListener(this);
        findViewById(R.id.star_btn).setOnClickListener(this);
        findViewById(R.id.mail_delete).setOnClickListener(this);
        findViewById(R.id.mail_folder).setOnClickListener(this);
        findViewById(R.id.mail_forward).setOnClickListener(this);
        simpleLayout = (LinearLayout) findViewById(R.id.simple_layout);
        starImage = (ImageView) findViewById(R.id.star_mail);
        detailLayout = (RelativeLayout) findViewById(R.id.detail_layout);
        starDetailImage = (ImageView) findViewById(R.id.star_mail_detail);
        attachCountText = (TextView) findViewById(R.id.attach_amount);
        attachImage = (ImageView) findViewById(R.id.attach_img);
        // Read before any animation runs, so this is the height declared in the layout.
        detailLayoutHeight = detailLayout.getLayoutParams().height;
        findViewById(R.id.detail_btn).setOnClickListener(this);
        findViewById(R.id.hidden_btn).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.mail_content_webview);
        // folderType picks the IMAP folder, position and size bound the pre/next navigation, and
        // mail is the serialized MailModel whose UID is fetched.
        folderType = getIntent().getStringExtra("folderType");
        position = getIntent().getIntExtra("position", 0);
        mail = (MailModel) getIntent().getSerializableExtra("mail");
        listSize = getIntent().getIntExtra("size", 0);
        initWebView();
        attachListView = (ListView) findViewById(R.id.mail_attach_listview);
        attachListView.setOnItemClickListener(this);
        // Called last because its UI-thread callback uses attachListView, webView and the header
        // views set up above.
        loadMail();
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Mail HTML is rendered with JavaScript and file access turned off. Zoom stays available
        // through built-in gestures, but the on-screen zoom controls are hidden.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // Matches the charset passed to loadDataWithBaseURL.
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDisplayZoomControls(false);
    }

    private void loadMail() {
        // Header fields come straight from the MailModel, so they appear before the network fetch
        // finishes.
        String name = mail.getMailFrom();
        setTextById(R.id.mail_from_text, name);
        // Both the compact and the detail star icons follow isStar. Here they are set to GONE,
        // while the unstar event later uses INVISIBLE.
        if (mail.isStar()) {
            starImage.setVisibility(View.VISIBLE);
            starDetailImage.setVisibility(View.VISIBLE);
        } else {
            starImage.setVisibility(View.GONE);
            starDetailImage.setVisibility(View.GONE);
        }
        setTextById(R.id.mail_title, mail.getSubject());
        setTextById(R.id.mail_from_detail, mail.getMailFrom());
        setTextById(R.id.mail_from_account, mail.getMailFromAddress());
        setTextById(R.id.mail_to_name, mail.getMailTo());
        long sortDate = mail.getSortDate();
        // format(Object) accepts the long timestamp because DateFormat treats a Number as
        // milliseconds since the epoch.
        String date = dateFormat.format(sortDate);
        setTextById(R.id.mail_time, date);

        // Blocks the screen while the fetch runs. hideLoading2 in the UI-thread callback clears it
        // after both success and failure.
        showBlockingLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // IMAP work runs off the main thread. The folder name depends on folderType
                    // and, for every type except receive, on the current user's lowercased mail
                    // domain.
                    Store store = MailStoreProvider.getCurrentStore();
                    IMAPFolder folder;
                    // For example, folderType sent with an unlisted domain opens Sent, and junk
                    // with an unlisted domain opens spam.
                    switch (folderType) {
                        case "receive":
                            folder = (IMAPFolder) store.getFolder("INBOX");
                            break;
                        case "draft":
                            String domain1 = ContactRepository.currentUser.getMailDomain();
                            switch (domain1.toLowerCase()) {
                                case "qq":
                                    folder = (IMAPFolder) store.getFolder("Drafts");
                                    break;
                                case "126":
                                case "163":
                                    folder = (IMAPFolder) store.getFolder("草稿箱");
                                    break;
                                case "sina":
                                    folder = (IMAPFolder) store.getFolder("草稿夹");
                                    break;
                                default:
                                    folder = (IMAPFolder) store.getFolder("Draft");
                                    break;
                            }
                            break;
                        case "deleted":
                            String domain2 = ContactRepository.currentUser.getMailDomain();
                            switch (domain2.toLowerCase()) {
                                case "qq":
                                    folder = (IMAPFolder) store.getFolder("Deleted Messages");
                                    break;
                                case "163":
                                case "126":
                                case "sina":
                                    folder = (IMAPFolder) store.getFolder("已删除");
                                    break;
                                default:
                                    folder = (IMAPFolder) store.getFolder("Trash");
                                    break;
                            }
                            break;
                        case "sent":
                            String domain3 = ContactRepository.currentUser.getMailDomain();
                            switch (domain3.toLowerCase()) {
                                case "qq":
                                    folder = (IMAPFolder) store.getFolder("Sent Messages");
                                    break;
                                case "163":
                                case "126":
                                case "sina":
                                    folder = (IMAPFolder) store.getFolder("已发送");
                                    break;
                                default:
                                    folder = (IMAPFolder) store.getFolder("Sent");
                                    break;
                            }
                            break;
                        case "junk":
                            String domain4 = ContactRepository.currentUser.getMailDomain();
                            switch (domain4.toLowerCase()) {
                                case "qq":
                                    folder = (IMAPFolder) store.getFolder("Junk");
                                    break;
                                case "sina":
                                    folder = (IMAPFolder) store.getFolder("垃圾邮件");
                                    break;
                                case "163":
                                case "126":
                                    folder = (IMAPFolder) store.getFolder("垃圾邮件");
                                    break;
                                default:
                                    folder = (IMAPFolder) store.getFolder("spam");
                                    break;
                            }
                            break;
                        default:
                            folder = (IMAPFolder) store.getFolder("INBOX");
                            break;
                    }
                    // The folder from the previous load is closed before the new one opens.
                    // openFolder is replaced only after open succeeds, so onDestroy closes the
                    // folder that was actually opened.
                    MailStoreProvider.closeFolder(openFolder);
                    folder.open(Folder.READ_WRITE);
                    openFolder = folder;
                    // The MailModel holds the UID as a string, so a non-numeric value throws
                    // NumberFormatException and goes to the catch branch.
                    message = folder.getMessageByUID(Long.parseLong(mail.getUid()));

                    MimeMessageParser parser = new MimeMessageParser((MimeMessage) message);
                    mail.setMailCopyAddress(parser.getCcAddress());
                    mail.setMailSecretAddress(parser.getBccAddress());
                    // HTML content from getContent(true) is tried first. When it comes back empty,
                    // the plain-text content is used instead.
                    mail.setMailContent(parser.getContent(true));
                    if (TextUtils.isEmpty(mail.getMailContent())) {
                        mail.setMailContent(parser.getPlainContent());
                    }
                    // Each parsed attachment is saved with a where clause on the mail id and
                    // attachment name, then appended to the mail's in-memory attachment list.
                    for (MailAttachment attachment : parser.getAttachments()) {
                        attachment.saveOrUpdate("mailmodel_id=? and attachName=?", mail.getId() + "", attachment.getAttachName());
                        mail.getAttachments().add(attachment);
                    }
                    // The mail row is saved, matched by its id, with the fetched cc, bcc and
                    // content.
                    mail.saveOrUpdate("id=?", mail.getId() + "");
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
                // Runs after both success and failure, so the WebView and attachment list are
                // filled from whatever the MailModel holds at this point.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading2();
                        // Falls back to getMailSubContent when no full content is stored, for
                        // example when the fetch failed before setMailContent ran.
                        if (!TextUtils.isEmpty(mail.getMailContent())) {
                            webView.loadDataWithBaseURL(null, mail.getMailContent(), "text/html; charset=utf-8", null, null);
                        } else {
                            webView.loadDataWithBaseURL(null, mail.getMailSubContent(), "text/html; charset=utf-8", null, null);
                        }
                        // The list comes from getAttachmentsOrg. A null or empty list shows 0 and
                        // hides the attachment icon. A list of 3 shows 3 both in the detail count
                        // and in the badge.
                        List<MailAttachment> orgAttachments = mail.getAttachmentsOrg();
                        attachAdapter = new MailAttachmentAdapter(MailContentDetailActivity.this, orgAttachments);
                        attachListView.setAdapter(attachAdapter);
                        if (orgAttachments != null && orgAttachments.size() > 0) {
                            setTextById(R.id.attach_detail_amount, orgAttachments.size() + "个");
                            attachImage.setVisibility(View.VISIBLE);
                            attachCountText.setVisibility(View.VISIBLE);
                            attachCountText.setText("" + orgAttachments.size());
                        } else {
                            setTextById(R.id.attach_detail_amount, "0个");
                            attachCountText.setVisibility(View.INVISIBLE);
                            attachImage.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Position stays between 0 and listSize-1. With listSize 5, tapping next at position 4 or
        // previous at position 0 does nothing.
        if (v.getId() == R.id.pre_mail_btn) {
            if (position != 0) {
                position--;
                EventBus.getDefault().post(new PreNextMailEvent(position));
            }
        } else if (v.getId() == R.id.next_mail_btn) {
            if (position != listSize - 1) {
                position++;
                EventBus.getDefault().post(new PreNextMailEvent(position));
            }
        } else if (v.getId() == R.id.detail_btn) {
            // The detail and hide buttons both run the same animator call on the detail layout,
            // using its saved height.
            LayoutAnimator.create(this, detailLayout, detailLayout, detailLayoutHeight).start();
        } else if (v.getId() == R.id.hidden_btn) {
            LayoutAnimator.create(this, detailLayout, detailLayout, detailLayoutHeight).start();
        } else if (v.getId() == R.id.star_btn) {
            // The star menu items are rebuilt on every tap so the first entry reads remove star or
            // add star according to the current isStar. Items 0 and 1 match the cases in
            // onItemSelected.
            if (starMenu == null) {
                starMenu = new PopupPicker(this);
                starMenu.setItemSelectedListener(this);
            }
            List<String> items = new ArrayList<>();
            if (mail.isStar()) {
                items.add("取消星标");
            } else {
                items.add("添加星标");
            }
            items.add("标为未读");
            starMenu.showTextPicker(v, items);
        } else if (v.getId() == R.id.mail_delete) {
            if (deleteMenu == null) {
                deleteMenu = new PopupPicker(this);
                deleteMenu.setItemSelectedListener(this);
                // The delete menu's header warns that permanent deletion cannot be undone. Item 0
                // is a normal delete and item 1 is permanent.
                deleteMenu.setHeader(true, "邮件彻底删除后将不可恢复");
                deleteMenu.setTitleColor(R.color.mail_grey_text);
            }
            List<String> items = new ArrayList<>();
            items.add("删除");
            items.add("彻底删除");
            deleteMenu.showTextPicker(v, items);
        } else if (v.getId() == R.id.mail_folder) {
            if (folderMenu == null) {
                folderMenu = new PopupPicker(this);
                folderMenu.setItemSelectedListener(this);
                folderMenu.setAdapterColor(R.color.mail_main_text);
                folderMenu.setHeader(true, "移动至");
                folderMenu.setTitleColor(R.color.mail_grey_text);
            }
            // Folder choices come from MailStoreProvider.mailList, and onItemSelected indexes that
            // same list. It must therefore keep the same order between showing the menu and the
            // user's choice.
            folderMenu.showMailPicker(v, MailStoreProvider.mailList);
        } else if (v.getId() == R.id.mail_forward) {
            if (forwardMenu == null) {
                forwardMenu = new PopupPicker(this);
                forwardMenu.setItemSelectedListener(this);
            }
            // Reply, reply all and forward are items 0, 1 and 2 in onItemSelected.
            List<String> items = new ArrayList<>();
            items.add("回复");
            items.add("回复全部");
            items.add("转发");
            forwardMenu.showTextPicker(v, items);
        }
    }

    /**
     * Replaces the shown mail with the one delivered on the bus and reloads it. It then starts
     * MailCoreService with operateType 22 for that mail.
     */
    @Subscribe
    public void onPreNextMail(MailModel mail) {
        this.mail = mail;
        loadMail();

        Intent intent = new Intent(this, MailCoreService.class);
        intent.putExtra("folderType", folderType);
        intent.putExtra("operateType", 22);
        intent.putExtra("mail", mail);
        startService(intent);
    }

    /**
     * Service results are applied on the UI thread. Codes 21 (delete) and 26 (move) close the
     * screen, codes 24 and 25 set the star flag and icons, and any other code is ignored.
     */
    @Subscribe
    public void onMessageOperated(final OperateEvent event) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.operateType) {
                    case 21:
                        finish();
                        break;
                    case 24:
                        mail.setStar(true);
                        starImage.setVisibility(View.VISIBLE);
                        starDetailImage.setVisibility(View.VISIBLE);
                        break;
                    case 25:
                        mail.setStar(false);
                        starImage.setVisibility(View.INVISIBLE);
                        starDetailImage.setVisibility(View.INVISIBLE);
                        break;
                    case 26:
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Stores the attachment streams carried by the event, replacing the previous list rather than
     * merging into it.
     */
    @Subscribe
    public void onAttachGained(MailAttachEvent event) {
        attachStreams = event.attachments;
    }

    @Override
    public void onItemSelected(View anchor, int pos) {
        // Star, unread, delete and move choices each start MailCoreService with folderType, an
        // operateType code and the serialized mail. Nothing changes on screen until the matching
        // OperateEvent arrives.
        if (anchor.getId() == R.id.star_btn) {
            switch (pos) {
                case 0:
                    if (mail.isStar()) {
                        // 通知服务取消这条邮件的星标
                        Intent intent = new Intent(this, MailCoreService.class);
                        intent.putExtra("folderType", folderType);
                        intent.putExtra("operateType", 25);
                        intent.putExtra("mail", mail);
                        startService(intent);
                    } else {
                        // 通知服务星标这条邮件
                        Intent intent = new Intent(this, MailCoreService.class);
                        intent.putExtra("folderType", folderType);
                        intent.putExtra("operateType", 24);
                        intent.putExtra("mail", mail);
                        startService(intent);
                    }
                    break;
                case 1:
                    // 通知服务将这条邮件标为未读
                    Intent intent = new Intent(this, MailCoreService.class);
                    intent.putExtra("folderType", folderType);
                    intent.putExtra("operateType", 23);
                    intent.putExtra("mail", mail);
                    startService(intent);
                    break;
            }
        } else if (anchor.getId() == R.id.mail_delete) {
            switch (pos) {
                case 0:
                    // 通知服务删除这条邮件
                    Intent intent = new Intent(this, MailCoreService.class);
                    intent.putExtra("folderType", folderType);
                    intent.putExtra("operateType", 21);
                    intent.putExtra("mail", mail);
                    startService(intent);
                    break;
                case 1:
                    // 通知服务彻底删除这条邮件
                    Intent intent1 = new Intent(this, MailCoreService.class);
                    intent1.putExtra("folderType", folderType);
                    intent1.putExtra("operateType", 20);
                    intent1.putExtra("mail", mail);
                    startService(intent1);
                    break;
            }
        } else if (anchor.getId() == R.id.mail_folder) {
            // pos indexes MailStoreProvider.mailList, the list the picker was built from. The
            // chosen entry's folder name is sent as targetFolder.
            MailFolder name = MailStoreProvider.mailList.get(pos);
            // 通知服务移动这条邮件
            Intent intent = new Intent(this, MailCoreService.class);
            intent.putExtra("folderType", folderType);
            intent.putExtra("operateType", 26);
            intent.putExtra("targetFolder", name.getFolderName());
            intent.putExtra("mail", mail);
            startService(intent);
        } else if (anchor.getId() == R.id.mail_forward) {
            // Reply and forward need the fetched Message. It is posted sticky so
            // ForwardMailActivity can read it after it starts, and these items do nothing until
            // loadMail's thread has set it.
            if (message == null) {
                return;
            }
            switch (pos) {
                case 0:
                    Intent intent = new Intent(this, ForwardMailActivity.class);
                    intent.putExtra("mail", mail);
                    intent.putExtra("type", "reply");
                    EventBus.getDefault().postSticky(message);
                    startActivity(intent);
                    break;
                case 1:
                    Intent intent1 = new Intent(this, ForwardMailActivity.class);
                    intent1.putExtra("mail", mail);
                    intent1.putExtra("type", "replyAll");
                    EventBus.getDefault().postSticky(message);
                    startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(this, ForwardMailActivity.class);
                    intent2.putExtra("mail", mail);
                    intent2.putExtra("type", "forward");
                    EventBus.getDefault().postSticky(message);
                    startActivity(intent2);
                    break;
            }
        }
    }

    @Subscribe
    public void onAttachDownloaded(final MailAttachDownloadEvent event) {
        // Only a success value of 1 writes the downloaded path onto the attachment at attachIndex
        // and refreshes the list. Any other value leaves the attachment unchanged.
        if (event.success == 1) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    attachAdapter.getAttachment(attachIndex).setFilePath(event.path);
                    attachAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MailAttachment attachment = attachAdapter.getAttachment(position);
        // 记住所点附件，下载完成后把路径写回它
        attachIndex = position;
        // A stored path whose file still exists is opened directly. An empty path or a missing
        // file goes to the download screen instead, which receives the attachment, its index and
        // the sticky Message.
        if (!TextUtils.isEmpty(attachment.getFilePath())) {
            File localFile = new File(attachment.getFilePath());
            if (localFile.exists()) {
                FileOpener.openFile(this, localFile);
            } else {
                // Downloading needs the fetched Message, so the tap is ignored while it is still
                // null.
                if (message == null) {
                    return;
                }
                Intent intent = new Intent(this, MailAttachDownloadActivity.class);
                intent.putExtra("attach", attachment);
                intent.putExtra("position", position);
                EventBus.getDefault().postSticky(message);
                startActivity(intent);
            }
        } else {
            if (message == null) {
                return;
            }
            Intent intent = new Intent(this, MailAttachDownloadActivity.class);
            intent.putExtra("attach", attachment);
            intent.putExtra("position", position);
            EventBus.getDefault().postSticky(message);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the IMAP folder is network work, so it runs on a new thread. The folder is first
        // copied into a final local so that thread closes the folder this activity held.
        final Folder f = openFolder;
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
