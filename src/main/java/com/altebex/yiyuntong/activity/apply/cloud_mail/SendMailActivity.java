/*
 * Compose screen for a mail message: it gathers recipients (typed addresses plus contacts picked
 * in another screen), a subject, a body and a list of attachments, then either sends them over
 * SMTP with JavaMail or appends them as a draft to an IMAP folder. When the starting intent
 * carries a "mail" MailModel, a background thread reads that draft's CC, BCC, HTML body and
 * attachments from the server and shows them in a RichEditor; otherwise a plain EditText holds the
 * body. Both editors mirror their text into mailHtml, and the send and save paths build the MIME
 * message from mailHtml, the three contact lists and attachments through fillMessage. Server work
 * runs on plain threads and reports back with runOnUiThread, while pickers return through
 * onActivityResult, which appends attachments or rebuilds the recipient chip rows.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lankton.flowlayout.FlowLayout;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.adapter.MailAttachAdapter;
import com.altebex.yiyuntong.adapter.MailPhotoShowAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.MailAttachment;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.nim.file.browser.FileBrowserActivity;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.FileOpener;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.WheelView;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.activity.PreviewImageFromCameraActivity;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.session.helper.SendImageHelper;
import com.sun.mail.imap.IMAPFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import jp.wasabeef.richeditor.RichEditor;

/**
 * The activity is its own click, menu, wheel, rich-editor and plain-text listener, so every
 * callback below writes straight into the fields it shares with the send path.
 */
public class SendMailActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        PopupPicker.ItemSelectedListener, WheelView.OnWheelSelectListener, RichEditor.OnTextChangeListener {

    /**
     * MIME type passed to ImageUtil when a camera capture is scaled in prepareCameraImage.
     */
    public static final String JPEG_MIME_TYPE = "image/jpeg";

    /**
     * Codes 3 and 4 are always wrapped by makeRequestCode before use. Codes 5 to 7 are passed raw
     * to startActivityForResult and matched raw in onActivityResult. The wrapped form of 6 is used
     * for the camera preview screen.
     */
    private static final int REQUEST_FILE = 3;
    private static final int REQUEST_PICK_IMAGE = 4;
    private static final int REQUEST_TO_CONTACTS = 5;
    private static final int REQUEST_COPY_CONTACTS = 6;
    private static final int REQUEST_SECRET_CONTACTS = 7;
    /**
     * Intent extra carrying text that start() places in the To field.
     */
    private static final String EXTRA_MAIL_KEY = "MAIL_KEY";

    /**
     * Not assigned in this class, so it holds 0 and makeRequestCode adds 256 to each code; for
     * example 4 becomes 260.
     */
    private int requestCodeBase;
    private LinearLayout fromLayout;
    private ImageView fromIndicator;
    private TextView fromText;
    private ImageView addToAccount;

    // 收件人
    private FlowLayout toLayout;
    private EditText toEdit;
    // 添加抄送/密送
    private TextView copyText;
    private TextView typeText;
    private View secretDivider;

    // 抄送
    private LinearLayout copyLine;
    private FlowLayout copyLayout;
    private EditText copyEdit;
    private ImageView addCopyAccount;

    // 密送
    private LinearLayout secretLine;
    private FlowLayout secretLayout;
    private EditText secretEdit;
    private ImageView addSecretAccount;

    private EditText subjectEdit, contentEdit;
    private RecyclerView attachRecycler;
    private MailAttachAdapter attachAdapter;

    private WheelView addressWheel;
    /**
     * currentAccount is the account used to send and to save drafts; selectedAccount only holds
     * the wheel choice until the popup's submit button copies it into currentAccount.
     */
    private MailAccount currentAccount, selectedAccount;

    private PopupWindow fromPopup;

    /**
     * Entries of the back-button menu; onItemSelected matches them by position, so index 0 must
     * stay "delete draft" and index 1 "save draft".
     */
    private List<String> menuItems = new ArrayList<>();
    /**
     * Shared by attachAdapter for display and by fillMessage for sending; each entry's ossKey is
     * opened as a local file path when the message is built.
     */
    private List<UserFileData> attachments = new ArrayList<>();
    /**
     * Each contact list stays null until its picker returns, and each return replaces the list
     * instead of appending to it.
     */
    private ArrayList<ContactData> toContacts;
    private ArrayList<ContactData> copyContacts;
    private ArrayList<ContactData> secretContacts;

    /**
     * 草稿
     */
    private RichEditor draftEditor;
    private PopupPicker actionMenu;
    /**
     * Latest body text from whichever editor is visible; sendMail and the draft save both read it
     * instead of the editors.
     */
    private String mailHtml;
    /**
     * Non-null only when editing a draft; it switches the body to the RichEditor and makes
     * fillMessage send the body as HTML.
     */
    private MailModel mailModel;
    private PopupWindow attachPopup;

    /**
     * Opens the compose screen with the To field prefilled from the given text.
     */
    public static void start(Context context, String to) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.putExtra(EXTRA_MAIL_KEY, to);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_mail_layout);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(this);
        setPageTitle("写邮件");
        setSubmitButton("发送", this);
        // Read before initViews because initViews fills the fields from this draft when it is
        // present.
        mailModel = (MailModel) getIntent().getSerializableExtra("mail");
        //UI_初始化
        initViews();
        if (mailModel != null) {
            // The draft thread touches attachAdapter only inside runOnUiThread; that runnable is
            // queued on the main thread and runs after onCreate returns, by which time
            // attachAdapter exists.
            loadDraftFromServer();
        }

        // Order matters: onItemSelected treats position 0 as delete and 1 as save.
        menuItems.add("删除草稿");
        menuItems.add("保存草稿");
        typeText.setVisibility(View.GONE);
        findViewById(R.id.reply_divider).setVisibility(View.GONE);
        currentAccount = ContactRepository.currentUser;
        // For a draft this overwrites the from address that initViews put into fromText.
        fromText.setText(currentAccount.getSendPortText());
        copyText.setText("抄送/密送，发件人：" + currentAccount.getSendPortText());
        // The adapter wraps the same list object that later code appends to, so notify calls are
        // enough to refresh it.
        attachAdapter = new MailAttachAdapter(this, attachments);
        attachRecycler.setAdapter(attachAdapter);
    }

    /**
     * Binds views, wires listeners, and chooses between the plain editor and the RichEditor; for a
     * draft the To, subject, CC and BCC fields take the model's values.
     */
    private void initViews() {
        toLayout = findViewById(R.id.mail_to_layout);
        addToAccount = findViewById(R.id.add_to_account);
        toEdit = findViewById(R.id.mail_to_edit);
        // For a draft this value is replaced a few lines below by the model's To address.
        toEdit.setText(getIntent().getStringExtra(EXTRA_MAIL_KEY));

        copyText = findViewById(R.id.copy_text);
        findViewById(R.id.copy_divider).setVisibility(View.GONE);
        copyLine = findViewById(R.id.mail_copy_line);
        copyLayout = findViewById(R.id.mail_copy_layout);
        copyEdit = findViewById(R.id.mail_copy_edit);
        addCopyAccount = findViewById(R.id.add_copy_account);
        secretLine = findViewById(R.id.mail_secret_line);
        secretLayout = findViewById(R.id.mail_secret_layout);
        secretEdit = findViewById(R.id.mail_secret_edit);
        addSecretAccount = findViewById(R.id.add_secret_account);
        secretDivider = findViewById(R.id.secret_divider);

        fromLayout = findViewById(R.id.mail_from_layout);
        fromLayout.setOnClickListener(this);


        fromText = findViewById(R.id.mail_from_text);
        fromIndicator = findViewById(R.id.send_from_indicator);

        subjectEdit = findViewById(R.id.subject_edit);
        typeText = findViewById(R.id.type_text);
        contentEdit = findViewById(R.id.mail_content_edt);
        attachRecycler = findViewById(R.id.horizontal_recycler);
        findViewById(R.id.add_attach_btn).setOnClickListener(this);
        copyText.setOnClickListener(this);
        addToAccount.setOnClickListener(this);
        addCopyAccount.setOnClickListener(this);
        addSecretAccount.setOnClickListener(this);

        draftEditor = findViewById(R.id.draft_editor);
        draftEditor.setOnTextChangeListener(this);
        // The text watcher is attached before the new-mail body is set, so the initial text below
        // already fires afterTextChanged and gives mailHtml a value.
        contentEdit.addTextChangedListener(this);

        if (mailModel != null) {
            subjectEdit.setText(mailModel.getSubject());
            toEdit.setText(mailModel.getMailTo());
            fromText.setText(mailModel.getMailFromAddress());
            secretEdit.setText(mailModel.getMailSecretAddress());
            copyEdit.setText(mailModel.getMailCopyAddress());
            contentEdit.setVisibility(View.GONE);
            draftEditor.setVisibility(View.VISIBLE);
        } else {
            // A new mail starts with three blank lines followed by the current user's
            // getReceiveFolder() value.
            String sendPortText = ContactRepository.currentUser.getReceiveFolder();
            contentEdit.setVisibility(View.VISIBLE);
            draftEditor.setVisibility(View.GONE);
            contentEdit.setText("\n\n\n" + sendPortText);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        attachRecycler.setLayoutManager(layoutManager);
        attachRecycler.setItemAnimator(new DefaultItemAnimator());

        // Delete key in the To field: with the caret at position 0 and chips present, it removes
        // the last chip and the last entry of toContacts. Otherwise it deletes one character
        // before the caret itself. For example, with text "ab" and the caret at 2, "b" is removed.
        // The handler returns true for every delete key-down, so the default deletion never runs.
        toEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectionStart = toEdit.getSelectionStart();
                    // The chip row and toContacts are built in the same order in onActivityResult,
                    // which is why removing the last of each keeps them matched.
                    if (selectionStart == 0 && toLayout.getChildCount() > 0) {
                        toLayout.removeViewAt(toLayout.getChildCount() - 1);
                        // 同步移除对应的联系人
                        if (toContacts != null && !toContacts.isEmpty()) {
                            toContacts.remove(toContacts.size() - 1);
                        }
                    } else {
                        Editable text = toEdit.getEditableText();
                        if (text.length() > 0 && selectionStart > 0) {
                            text.delete(selectionStart - 1, selectionStart);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Same delete-key rule as the To field, applied to the CC chips and copyContacts.
        copyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectionStart = copyEdit.getSelectionStart();
                    if (selectionStart == 0 && copyLayout.getChildCount() > 0) {
                        copyLayout.removeViewAt(copyLayout.getChildCount() - 1);
                        // 同步移除对应的联系人
                        if (copyContacts != null && !copyContacts.isEmpty()) {
                            copyContacts.remove(copyContacts.size() - 1);
                        }
                    } else {
                        Editable text = copyEdit.getEditableText();
                        if (text.length() > 0 && selectionStart > 0) {
                            text.delete(selectionStart - 1, selectionStart);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 从服务器拉取草稿
     */
    private void loadDraftFromServer() {
        // Reads the draft from the server on a new thread, fills mailModel with CC, BCC, HTML and
        // text bodies and attachments, stores it with saveOrUpdate, then shows it on the main
        // thread. Any exception on the way ends in a failure toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Store store = MailStoreProvider.getCurrentStore();
                    IMAPFolder defaultFolder;
                    // 根据当前用户登录的类型选择不同的草稿箱mark
                    String mark = String.valueOf(ContactRepository.currentUser.getExtra()).toLowerCase();
                    switch (mark) {
                        case "qq":
                            defaultFolder = (IMAPFolder) store.getFolder("Drafts");
                            break;
                        case "sina":
                            defaultFolder = (IMAPFolder) store.getFolder("草稿夹");
                            break;
                        case "126":
                        case "163":
                            defaultFolder = (IMAPFolder) store.getFolder("草稿箱");
                            break;
                        default:
                            defaultFolder = (IMAPFolder) store.getFolder("Draft");
                            break;
                    }
                    // Opened read-write; the finally block closes it with expunge false on success
                    // or failure.
                    defaultFolder.open(Folder.READ_WRITE);
                    try {
                        // 解析邮件
                        long uid = Long.parseLong(mailModel.getUid());
                        Message message = defaultFolder.getMessageByUID(uid);
                        MimeMessageParser parser = new MimeMessageParser((MimeMessage) message);
                        mailModel.setMailCopyAddress(parser.getCcAddress());
                        mailModel.setMailSecretAddress(parser.getBccAddress());
                        mailModel.setMailContent(parser.getHtmlContent());
                        // The HTML body is stored first. When the model's sub content is empty, the
                        // plain-text body fills it.
                        if (TextUtils.isEmpty(mailModel.getMailSubContent())) {
                            mailModel.setMailSubContent(parser.getTextContent());
                        }

                        for (MailAttachment attach : parser.getAttachments()) {
                            // Each parsed attachment is saved with the draft's id and attachment
                            // name as the match condition, then added to the model's list.
                            attach.saveOrUpdate("mailmodel_id=? and attachName=?", mailModel.getId() + "", attach.getAttachName());
                            mailModel.getAttachments().add(attach);
                        }
                        mailModel.saveOrUpdate("id=?", mailModel.getId() + "");
                    } finally {
                        defaultFolder.close(false);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // HTML body wins; the plain-text body is shown only when no HTML part
                            // was found.
                            if (!TextUtils.isEmpty(mailModel.getMailContent())) {
                                draftEditor.setHtml(mailModel.getMailContent());
                            } else {
                                draftEditor.setHtml(mailModel.getMailSubContent());
                            }
                            // Read back from the editor so that sending uses the editor's form of
                            // the HTML even if the user never edits it.
                            mailHtml = draftEditor.getHtml();
                            List<MailAttachment> attachmentsOrg = mailModel.getAttachmentsOrg();
                            if (attachmentsOrg.size() > 0) {
                                for (int i = 0; i < attachmentsOrg.size(); i++) {
                                    MailAttachment mailAttachment = attachmentsOrg.get(i);
                                    UserFileData data = new UserFileData();
                                    data.setOssKey(mailAttachment.getFilePath());
                                    data.setFileName(mailAttachment.getAttachName());
                                    data.setFileSize(FileOpener.formatFileSize(mailAttachment.getAttachSize()));
                                    String name = mailAttachment.getAttachName();
                                    // Type comes from the text after the last dot: "scan.JPG"
                                    // gives "JPG" and is marked as an image, while a name with no
                                    // dot yields the whole name and is marked as a file.
                                    String[] split = name.split("\\.");
                                    String type = split[split.length - 1];
                                    if ("png".equalsIgnoreCase(type) || "jpg".equalsIgnoreCase(type) || "jpeg".equalsIgnoreCase(type)) {
                                        data.setFileType("image");
                                    } else {
                                        data.setFileType("file");
                                    }
                                    attachments.add(data);
                                }
                                attachAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showToast("草稿加载失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Dispatches every click the activity listens to, including the popup buttons tv_cancel and
     * tv_submit wired in showFromPopup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.return_btn) {
            KeyboardUtils.hideKeyboard(this);
            // The menu popup is created once and reused on later presses of the back button.
            if (actionMenu == null) {
                actionMenu = new PopupPicker(this);
                actionMenu.setHeader(false, "");
                actionMenu.setItemSelectedListener(this);
            }
            actionMenu.showTextPicker(v, menuItems);
        } else if (v.getId() == R.id.add_attach_btn) {
            KeyboardUtils.hideKeyboard(this);
            showAttachmentPopup();
        } else if (v.getId() == R.id.top_submit_btn) {
            // Sends on a background thread. Only a true result closes the screen; a false result
            // keeps the user's input in place.
            showLoading();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The To argument is the typed text; fillMessage appends the picked contacts
                    // to it and reads the CC and BCC fields itself.
                    boolean success = sendMail(getTrimmedInput(toEdit), getTrimmedInput(subjectEdit), mailHtml);
                    if (success) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                finish();
                                showToast("发送成功");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToast("发送失败");
                            }
                        });
                    }
                }
            }).start();
        } else if (v.getId() == R.id.copy_text) {
            // Shows the CC and BCC rows and the sender row, and hides the "CC/BCC" prompt that
            // opened them.
            copyText.setVisibility(View.GONE);
            findViewById(R.id.copy_divider).setVisibility(View.VISIBLE);
            copyLine.setVisibility(View.VISIBLE);
            secretLine.setVisibility(View.VISIBLE);
            fromLayout.setVisibility(View.VISIBLE);
            secretDivider.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.add_to_account) {
            Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
            startActivityForResult(intent, REQUEST_TO_CONTACTS);
        } else if (v.getId() == R.id.add_copy_account) {
            Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
            startActivityForResult(intent, REQUEST_COPY_CONTACTS);
        } else if (v.getId() == R.id.add_secret_account) {
            Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
            startActivityForResult(intent, REQUEST_SECRET_CONTACTS);
        } else if (v.getId() == R.id.tv_cancel) {
            if (fromPopup != null && fromPopup.isShowing()) {
                fromPopup.dismiss();
            }
        } else if (v.getId() == R.id.tv_submit) {
            // Submit applies the wheel choice; if the wheel was never shown, currentAccount is
            // unchanged and its text is simply written again.
            if (fromPopup != null && fromPopup.isShowing()) {
                fromPopup.dismiss();
            }
            if (selectedAccount != null) {
                currentAccount = selectedAccount;
            }
            fromText.setText(currentAccount.getSendPortText());
        } else if (v.getId() == R.id.mail_from_layout) {
            KeyboardUtils.hideKeyboard(this);
            fromIndicator.setImageResource(R.mipmap.btn_down_gry);
            showFromPopup();
        }
    }

    /**
     * Sends the message over SMTP and returns true only when sendMessage completes. Session
     * properties come from the account, with the flag set when getSendSecurity() is 1. The
     * account's getSendPortText() and getSignature() values go into Transport.connect as its user
     * and password arguments. A MessagingException is shown as a toast on the main thread, and
     * other failures are only printed; each failure returns false. The finally block closes the
     * transport on every path.
     */
    public boolean sendMail(String to, String subject, String content) {
        final MailAccount account = currentAccount;
        account.setRequiresAuth(true);
        final Session session = Session.getInstance(account
                .getSmtpProperties(account.getSendSecurity() == 1));
        Transport transport = null;
        MimeMessage message = new MimeMessage(session);
        try {
            fillMessage(to, subject, content, account, message);
            transport = session.getTransport();
            transport.connect(account.getSendPortText(), account.getSignature());
            // getAllRecipients gathers the TO, CC and BCC addresses that fillMessage set, so all
            // three lists are delivered.
            transport.sendMessage(message, message.getAllRecipients());
            transport.close();
            return true;
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (final MessagingException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(e.getMessage());
                }
            });
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            if (transport != null) {
                try {
                    transport.close();
                } catch (MessagingException ignored) {
                }
            }
        }
        return false;
    }

    /**
     * Fills a MimeMessage with date, sender, TO, CC and BCC, UTF-8 subject, a body part and one
     * part per attachment, then registers mail handlers in the default command map. Both sendMail
     * and the draft save call it, and it throws on malformed addresses or encoding problems.
     */
    private void fillMessage(String to, String subject, String content, MailAccount account, MimeMessage message) throws MessagingException, UnsupportedEncodingException {
        Date sentDate = new Date();
        message.setSentDate(sentDate);
        InternetAddress address = new InternetAddress(account.getSendPortText());
        // The sender's display name is the account's getReplyTo() value.
        address.setPersonal(account.getReplyTo());
        message.setFrom(address);

        // 设置收件人
        if (toContacts != null && toContacts.size() > 0) {
            for (int i = 0; i < toContacts.size(); i++) {
                to = (!TextUtils.isEmpty(to) ? to + ";" : "") + toContacts.get(i).getEmail();
            }
        }
        if (!TextUtils.isEmpty(to)) {
            // Only ";" separates addresses; each piece is parsed as one InternetAddress, so text
            // with commas stays inside a single piece.
            String[] tos = to.split(";");
            InternetAddress[] addrs = new InternetAddress[tos.length];
            for (int i = 0; i < tos.length; i++) {
                addrs[i] = new InternetAddress(tos[i]);
            }
            message.setRecipients(Message.RecipientType.TO, addrs);
        }
        // 设置抄送人
        String mailCopy = "";
        // CC combines the typed CC field with the picked CC contacts, using the same ";" joining
        // as the To list.
        if (!TextUtils.isEmpty(getTrimmedInput(copyEdit))) {
            mailCopy = getTrimmedInput(copyEdit);
        }
        if (copyContacts != null && copyContacts.size() > 0) {
            for (int i = 0; i < copyContacts.size(); i++) {
                if (!TextUtils.isEmpty(mailCopy)) {
                    mailCopy += ";";
                }
                mailCopy += copyContacts.get(i).getEmail();
            }
        }
        if (!TextUtils.isEmpty(mailCopy)) {
            String[] copies = mailCopy.split(";");
            InternetAddress[] addrs = new InternetAddress[copies.length];
            for (int i = 0; i < copies.length; i++) {
                addrs[i] = new InternetAddress(copies[i]);
            }
            message.setRecipients(Message.RecipientType.CC, addrs);
        }
        // 设置密送
        String mailSecret = "";
        // BCC follows the same rule, reading the BCC field and secretContacts.
        if (!TextUtils.isEmpty(getTrimmedInput(secretEdit))) {
            mailSecret = getTrimmedInput(secretEdit);
        }
        if (secretContacts != null && secretContacts.size() > 0) {
            for (int i = 0; i < secretContacts.size(); i++) {
                if (!TextUtils.isEmpty(mailSecret)) {
                    mailSecret += ";";
                }
                mailSecret += secretContacts.get(i).getEmail();
            }
        }
        if (!TextUtils.isEmpty(mailSecret)) {
            String[] secrets = mailSecret.split(";");
            InternetAddress[] addrs = new InternetAddress[secrets.length];
            for (int i = 0; i < secrets.length; i++) {
                addrs[i] = new InternetAddress(secrets[i]);
            }
            message.setRecipients(Message.RecipientType.BCC, addrs);
        }

        message.setSubject(subject, "UTF-8");

        // 设置正文
        MimeMultipart multipart = new MimeMultipart();
        BodyPart contentPart = new MimeBodyPart();
        // Drafts send the body as UTF-8 HTML because it comes from the RichEditor; a new mail
        // sends it through setText as plain text.
        if (mailModel != null) {
            contentPart.setContent(content, "text/html;charset=UTF-8");
        } else {
            contentPart.setText(content);
        }
        multipart.addBodyPart(contentPart);
        // 设置附件
        for (UserFileData data : attachments) {
            // The ossKey is treated as a local path; the part's file name is encoded as UTF-8 with
            // MimeUtility, leaving the choice of encoding to the library.
            FileDataSource fileDataSource = new FileDataSource(data.getOssKey());
            BodyPart attchPart = new MimeBodyPart();
            attchPart.setDataHandler(new DataHandler(fileDataSource));
            attchPart.setFileName(MimeUtility.encodeText(fileDataSource.getName(), "utf-8", null));
            multipart.addBodyPart(attchPart);
        }

        message.setContent(multipart);
        // saveChanges updates the headers from the content before the message is sent or appended.
        message.saveChanges();

        // The handlers are added to the process-wide default command map on every call. They are
        // in place before the content is written, because writing happens later in sendMessage or
        // appendMessages.
        MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mc);
    }

    /**
     * Handles the back-button menu. Position 0 only closes the screen; nothing on the server is
     * touched here. Position 1 builds the message and appends it to the account's draft folder on
     * a background thread, then shows a toast and closes the screen.
     */
    @Override
    public void onItemSelected(View view, int position) {
        switch (position) {
            case 0:
                // 删除草稿
                finish();
                break;
            case 1:
                // 保存草稿,保存到服务器草稿箱
                // 设置邮件账户基本信息
                final MailAccount account = currentAccount;
                account.setRequiresAuth(true);
                final Session session = Session.getInstance(account
                        .getSmtpProperties(account.getSendSecurity() == 1));
                // Created on the main thread but filled on the worker, since fillMessage reads the
                // editor fields and may throw.
                final MimeMessage draft = new MimeMessage(session);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fillMessage(getTrimmedInput(toEdit), getTrimmedInput(subjectEdit), mailHtml, account, draft);
                            Store store = MailStoreProvider.getStore(account);
                            IMAPFolder defaultFolder;
                            // 根据当前用户登录的类型选择不同的草稿箱mark
                            String mark = account.getExtra().toLowerCase();
                            switch (mark) {
                                case "qq":
                                    defaultFolder = (IMAPFolder) store.getFolder("Drafts");
                                    break;
                                case "sina":
                                    defaultFolder = (IMAPFolder) store.getFolder("草稿夹");
                                    break;
                                case "163":
                                case "126":
                                    defaultFolder = (IMAPFolder) store.getFolder("草稿箱");
                                    break;
                                default:
                                    defaultFolder = (IMAPFolder) store.getFolder("Draft");
                                    break;
                            }
                            // The DRAFT flag is set before the append so the stored copy carries
                            // it.
                            draft.setFlag(Flags.Flag.DRAFT, true);
                            /* 附加到默认目录 保存到草稿邮箱 */
                            defaultFolder.appendMessages(new Message[]{draft});
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("已保存至草稿箱");
                                }
                            });
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            default:
        }
    }

    /**
     * Every result with a non-null intent is handled, whatever its resultCode. Wrapped codes cover
     * the file browser, the image picker and the camera preview. Raw codes 5 to 7 replace the To,
     * CC or BCC contact list and redraw that row's chips.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == makeRequestCode(REQUEST_FILE)) {
                String filePath = data.getStringExtra("EXTRA_DATA_PATH");
                // A null path would make the File constructor throw, so this branch relies on the
                // browser always returning EXTRA_DATA_PATH.
                File file = new File(filePath);
                UserFileData userFileData = new UserFileData();
                userFileData.setOssKey(filePath);
                // 添加到附件
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        // Size is estimated with available(); if opening or reading fails, the
                        // attachment is still added without a size.
                        int i = inputStream.available();
                        userFileData.setFileSize(FileOpener.formatFileSize(i));
                    } finally {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                userFileData.setFileType("file");
                userFileData.setFileName(file.getName());
                attachments.add(userFileData);
                attachAdapter.notifyItemInserted(attachments.size() - 1);
            } else if (requestCode == makeRequestCode(REQUEST_PICK_IMAGE)) {
                handleImagePick(requestCode, data);
            } else if (requestCode == makeRequestCode(REQUEST_COPY_CONTACTS)) {
                handleCameraResult(requestCode, data);
            } else if (requestCode == REQUEST_TO_CONTACTS) {
                ArrayList<ContactData> contacts = data.getParcelableArrayListExtra("selected");
                toContacts = new ArrayList<>();
                toLayout.removeAllViews();
                for (ContactData contact : contacts) {
                    // Contacts whose email is empty or the literal text "null" are dropped, so the
                    // chips and toContacts list only contacts with an address.
                    if (!TextUtils.isEmpty(contact.getEmail()) && !"null".equals(contact.getEmail())) {
                        toContacts.add(contact);
                    }
                }
                FlowLayout.MarginLayoutParams layoutParams = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each chip gets a 10 dp right margin to keep neighbouring names apart in the flow
                // layout.
                layoutParams.setMargins(0, 0, MiscUtils.dpToPx(this, 10.0F), 0);
                for (int i = 0; i < toContacts.size(); i++) {
                    TextView textView = (TextView) View.inflate(this, R.layout.flowlayout_child_text, null);
                    textView.setText(toContacts.get(i).getUsername());
                    toLayout.addView(textView, layoutParams);
                }
            } else if (requestCode == REQUEST_COPY_CONTACTS) {
                // Same rebuild as the To branch, for the CC row and copyContacts.
                copyContacts = new ArrayList<>();
                ArrayList<ContactData> contacts = data.getParcelableArrayListExtra("selected");
                copyLayout.removeAllViews();
                for (ContactData contact : contacts) {
                    if (!TextUtils.isEmpty(contact.getEmail()) && !"null".equals(contact.getEmail())) {
                        copyContacts.add(contact);
                    }
                }
                FlowLayout.MarginLayoutParams layoutParams = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, MiscUtils.dpToPx(this, 10.0F), 0);
                for (int i = 0; i < copyContacts.size(); i++) {
                    TextView textView = (TextView) View.inflate(this, R.layout.flowlayout_child_text, null);
                    textView.setText(copyContacts.get(i).getUsername());
                    copyLayout.addView(textView, layoutParams);
                }
            } else if (requestCode == REQUEST_SECRET_CONTACTS) {
                // Same rebuild again, for the BCC row and secretContacts.
                secretContacts = new ArrayList<>();
                ArrayList<ContactData> contacts = data.getParcelableArrayListExtra("selected");
                secretLayout.removeAllViews();
                for (ContactData contact : contacts) {
                    if (!TextUtils.isEmpty(contact.getEmail()) && !"null".equals(contact.getEmail())) {
                        secretContacts.add(contact);
                    }
                }
                FlowLayout.MarginLayoutParams layoutParams = new FlowLayout.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, MiscUtils.dpToPx(this, 10.0F), 0);
                for (int i = 0; i < secretContacts.size(); i++) {
                    TextView textView = (TextView) View.inflate(this, R.layout.flowlayout_child_text, null);
                    textView.setText(secretContacts.get(i).getUsername());
                    secretLayout.addView(textView, layoutParams);
                }
            }
        }
    }

    /**
     * Shifts an 8-bit code above the base so it can be told apart from raw codes. With
     * requestCodeBase 0, code 3 becomes (1 << 8) + 3 = 259. Codes using bits above the low 8, such
     * as 256, are rejected with IllegalArgumentException.
     */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & 0xFFFFFF00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }

        return ((requestCodeBase + 1) << 8) + (requestCode & 0xFF);
    }

    /**
     * ************************** 发送图片 ****************************
     */

    private void pickImage(int titleResId, int requestCode, boolean multiSelect, String outputPath) {
        // Builds picker options allowing up to 9 images with cropping turned off, then hands them
        // to PickImageHelper with the given request code.
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = titleResId;
        option.multiSelect = multiSelect;
        option.multiSelectMaxCount = 9;
        option.crop = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 540;
        option.outputPath = outputPath;

        PickImageHelper.pickImage(this, requestCode, option);
    }

    /**
     * A fresh temp-storage path named with a 32-character random id and a .jpg suffix, so captures
     * never overwrite each other.
     */
    private String createTempImagePath() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Routes an image picker result: gallery picks become attachments directly, while a camera
     * capture is scaled and sent to the preview screen under the wrapped code 6.
     */
    private void handleImagePick(final int requestCode, Intent data) {
        if (data == null) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            return;
        }
        boolean local = data.getBooleanExtra("from_local", false);
        if (local) {// 本地相册
            System.out.println("================" + local);
            sendImageFromPicker(data);
        } else {// 相机拍照
            Intent sendIntent = new Intent();
            if (!prepareCameraImage(sendIntent, data)) {
                return;
            }
            sendIntent.setClass(this, PreviewImageFromCameraActivity.class);
            startActivityForResult(sendIntent, makeRequestCode(REQUEST_COPY_CONTACTS));
        }
    }

    /**
     * Adds the image confirmed on the camera preview screen as an attachment.
     */
    private void sendImageFromPreview(Intent data) {
        SendImageHelper.sendImageAfterPreviewPhotoActivityResult(data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File file, boolean isOriginalImage) {
                addImageAttachment(file);
            }
        });
    }

    /**
     * Adds each image returned by the gallery picker as an attachment through the helper callback.
     */
    private void sendImageFromPicker(Intent data) {
        SendImageHelper.sendImageAfterSelfImagePicker(this, data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File file, boolean isOriginalImage) {
                addImageAttachment(file);
            }
        });
    }

    // 添加图片为附件
    private void addImageAttachment(File file) {
        // Image attachments keep their local path in ossKey, which fillMessage later opens as the
        // file data.
        UserFileData userFileData = new UserFileData();
        userFileData.setFileName(file.getName());
        userFileData.setFileType("image");
        userFileData.setOssKey(file.getPath());
        attachments.add(userFileData);
        attachAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the camera preview screen. "Send" adds the previewed image; "retake" opens the
     * picker again with a new temp output path under the wrapped pick-image code, whose result
     * returns to handleImagePick.
     */
    private void handleCameraResult(int requestCode, Intent data) {
        if (data.getBooleanExtra("RESULT_SEND", false)) {
            sendImageFromPreview(data);
        } else if (data.getBooleanExtra("RESULT_RETAKE", false)) {
            String outputPath = StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
            if (requestCode == makeRequestCode(REQUEST_COPY_CONTACTS)) { // 重新拍照
                PickImageActivity.start(this, makeRequestCode(REQUEST_PICK_IMAGE), 2, outputPath);
            }
        }
    }

    /**
     * Prepares the intent for the camera preview screen. It returns false with a toast when no
     * path came back or scaling failed. On success the intent carries both the original path and
     * the scaled file's path, and a thumbnail is made for the scaled file.
     */
    private boolean prepareCameraImage(Intent sendIntent, Intent data) {
        String filePath = data.getStringExtra("file_path");
        if (TextUtils.isEmpty(filePath)) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            return false;
        }

        File originFile = new File(filePath);
        sendIntent.putExtra("OrigImageFilePath", filePath);

        File file = ImageUtil.getScaledImageFileWithMD5(originFile, JPEG_MIME_TYPE);
        // Captures not marked as local are deleted right after scaling, whether or not scaling
        // produced a file.
        boolean isLocalFile = data.getExtras().getBoolean("from_local", true);
        if (!isLocalFile) {
            AttachmentStore.delete(filePath);
        }

        if (file == null) {
            Toast.makeText(this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            return false;
        }

        ImageUtil.makeThumbnail(this, file);

        sendIntent.putExtra("ImageFilePath", file.getAbsolutePath());

        return true;
    }

    /**
     * Builds a new bottom popup on each call. It offers photo, video and file pickers plus a strip
     * of recent gallery images that can be selected and added directly. A background thread loads
     * the strip while the popup is shown, and every button dismisses the popup and sends an
     * interrupt to that thread.
     */
    private void showAttachmentPopup() {
        View inflate = View.inflate(this, R.layout.pw_mail_show_attachment, null);
        attachPopup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView finishedTv = inflate.findViewById(R.id.tv_finished);
        GridLayout optionLayout = inflate.findViewById(R.id.gl_option);
        RecyclerView photoRecycler = inflate.findViewById(R.id.rv_photo_show);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoRecycler.setLayoutManager(manager);
        photoRecycler.setItemAnimator(new DefaultItemAnimator());
        final MailPhotoShowAdapter adapter = new MailPhotoShowAdapter(this, new ArrayList<File>());
        photoRecycler.setAdapter(adapter);
        adapter.setSelectionListener(new MailPhotoShowAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int size) {
                // Once any photo is selected, the option grid is replaced by a "done (n)" button
                // showing the current count.
                optionLayout.setVisibility(View.GONE);
                finishedTv.setVisibility(View.VISIBLE);
                finishedTv.setText("完成(" + size + ")");
            }
        });

        final Thread loadingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                List<File> arrayList = new ArrayList<>();
                int i = 0;
                // moveToNext runs before the count check, and the loop adds entries for i from 0
                // to 20, so at most 21 recent images are listed, newest first.
                while (cursor.moveToNext() && i <= 20) {
                    i++;
                    //获取图片的路径
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    arrayList.add(new File(path));
                }
                if (cursor != null) {
                    cursor.close();
                }
                adapter.setPhotos(arrayList);
            }
        });

        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachPopup.dismiss();
                loadingThread.interrupt();
            }
        });
        inflate.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachPopup.dismiss();
                loadingThread.interrupt();
                // Both picker buttons return through the wrapped pick-image code and differ only
                // in the arguments passed to PickImageActivity.start.
                PickImageActivity.start(SendMailActivity.this, makeRequestCode(REQUEST_PICK_IMAGE), 1, createTempImagePath(), true, 9, true, false, 0, 0);
            }
        });
        inflate.findViewById(R.id.tv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachPopup.dismiss();
                loadingThread.interrupt();
                PickImageActivity.start(SendMailActivity.this, makeRequestCode(REQUEST_PICK_IMAGE), 2, createTempImagePath(), true, 1, true, false, 0, 0);
            }
        });
        inflate.findViewById(R.id.tv_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachPopup.dismiss();
                loadingThread.interrupt();
                FileBrowserActivity.startActivityForResult(SendMailActivity.this, makeRequestCode(REQUEST_FILE));
            }
        });
        finishedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachPopup.dismiss();
                loadingThread.interrupt();
                // Selected strip photos become image attachments with their file path as ossKey;
                // an empty selection just closes the popup.
                List<File> selectedFiles = adapter.getSelectedFiles();
                if (selectedFiles.isEmpty()) {
                    return;
                }
                for (File file : selectedFiles) {
                    UserFileData userFileData = new UserFileData();
                    userFileData.setFileName(file.getName());
                    userFileData.setFileType("image");
                    userFileData.setOssKey(file.getPath());
                    attachments.add(userFileData);
                }
                attachAdapter.notifyDataSetChanged();
            }
        });

        // A background drawable is set so touches outside the popup can dismiss it.
        attachPopup.setBackgroundDrawable(new ColorDrawable());
        attachPopup.setOutsideTouchable(true);
        attachPopup.setTouchable(true);
        attachPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        loadingThread.start();
    }

    /**
     * Shows a wheel of the configured mail accounts' addresses. The PopupWindow is created on the
     * first call and kept. If nothing was chosen before, selectedAccount defaults to the first
     * account, matching the wheel's default index 0.
     */
    private void showFromPopup() {
        View inflate = View.inflate(this, R.layout.mail_send_from_popup, null);

        if (fromPopup == null) {
            fromPopup = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        addressWheel = inflate.findViewById(R.id.address_wheel);
        ArrayList<String> addressList = new ArrayList<>();
        // With a null account list the wheel is empty and selectedAccount stays as it was.
        if (ContactRepository.cloudMailUserList != null) {
            for (MailAccount account : ContactRepository.cloudMailUserList) {
                addressList.add(account.getSendPortText());
            }
        }
        addressWheel.setData(addressList);
        addressWheel.setDefault(0);
        if (selectedAccount == null && !addressList.isEmpty()) {
            selectedAccount = ContactRepository.cloudMailUserList.get(0);
        }
        addressWheel.setOnSelectListener(this);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.tv_submit).setOnClickListener(this);

        fromPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the up arrow that onClick swapped for the down arrow when the popup
                // opened.
                fromIndicator.setImageResource(R.mipmap.btn_up_gry);
            }
        });
        fromPopup.setBackgroundDrawable(new ColorDrawable());
        fromPopup.setOutsideTouchable(true);
        fromPopup.setTouchable(true);
        fromPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onWheelScrolled(int i, String s) {
    }

    /**
     * The wheel index maps to cloudMailUserList because the address list was built in the same
     * order.
     */
    @Override
    public void onWheelSelected(int i, String s) {
        selectedAccount = ContactRepository.cloudMailUserList.get(i);
    }

    /**
     * RichEditor callback: for drafts, mailHtml always holds the editor's current HTML.
     */
    @Override
    public void onTextChange(String html) {
        mailHtml = html;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Plain-editor callback: for a new mail, mailHtml holds the raw text, which fillMessage sends
     * with setText.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mailHtml = s.toString();
    }

}
