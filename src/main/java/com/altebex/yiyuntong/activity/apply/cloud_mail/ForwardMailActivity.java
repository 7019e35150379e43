/*
 * Composes a forward or reply to an existing mail, then sends it over SMTP with JavaMail or saves
 * it to an IMAP drafts folder. onCreate reads the original MailModel from the intent, prefills the
 * subject, recipients and attachment rows, and loads a quoted copy of the original into a
 * RichEditor whose HTML is tracked in editorHtml. Recipients come from the typed fields plus
 * contact lists returned by MultiplyChooseMemberActivity. Attachments come from the photo popup,
 * the image picker and camera preview chain, or the file browser, and all land in attachments.
 * Sending and draft saving both run fillMessage on a worker thread. fillMessage also copies
 * application parts from the Message delivered by a sticky EventBus event, so that event must
 * arrive before either action.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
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

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.sdk.util.MiscUtils;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForwardMailActivity extends BaseActivity implements View.OnClickListener, PopupPicker.ItemSelectedListener, WheelView.OnWheelSelectListener{
    private FlowLayout toLayout, copyLayout,secretLayout;
    private TextView copyText,typeText,fromText;
    private ImageView addToButton,fromIndicator,addCopyButton,addSecretButton;
    private View secretDivider;
    private RecyclerView attachList;
    private EditText toEdit, copyEdit,secretEdit, subjectEdit, contentEdit;
    private LinearLayout copyLine,secretLine,fromLayout;
    private PopupWindow fromPopup,attachPopup;
    private WheelView fromWheel;
    /**
     * Order matters: onItemSelected treats position 0 as discard and position 1 as save draft,
     * matching the two entries added in onCreate.
     */
    private List<String> menuItems = new ArrayList<>(); //更多的下拉菜单
    private PopupPicker optionsMenu;
    private MailModel mail;
    private MailAttachAdapter attachAdapter;
    /**
     * Shared with attachAdapter, which renders this same list, so every change is followed by
     * notifyDataSetChanged. The ossKey of each entry holds a local file path, and fillMessage
     * skips entries whose ossKey is empty.
     */
    private List<UserFileData> attachments = new ArrayList<>();
    private DataHandler dataHandler;
    /**
     * currentAccount is the account used to send; selectedAccount only holds the wheel choice
     * until the popup's confirm button copies it into currentAccount.
     */
    private MailAccount currentAccount,selectedAccount;
    private RichEditor richEditor;
    private String quotedHtml;

    /**
     * Latest HTML reported by the editor's text-change listener; it starts empty and is appended
     * after the plain content when the message body is built.
     */
    private String editorHtml = "";
    /**
     * Each list stays null until the matching contact picker returns, and then holds only contacts
     * that have a usable email.
     */
    private ArrayList<ContactData> toContacts,copyContacts,secretContacts;
    /**
     * Set by the sticky EventBus subscription; fillMessage reads it unconditionally, so it must be
     * non-null before sending or saving a draft.
     */
    private Message postedMessage;

    /**
     * Builds the compose screen from the "mail" extra. The "type" extra chooses the prefill:
     * "forward" leaves recipients empty, "reply" fills To with the sender, and any other value,
     * including a missing one, also opens the copy, secret and sender rows and fills them from the
     * original.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forward_mail_layout);
        setPageTitle("写邮件");
        setSubmitButton("发送",this);
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.return_btn).setOnClickListener(this);
        initViews();
        menuItems.add("删除草稿");
        menuItems.add("保存草稿");
        mail = (MailModel) getIntent().getSerializableExtra("mail");
        String type = getIntent().getStringExtra("type");
        if("forward".equalsIgnoreCase(type)){
            subjectEdit.setText("转发: "+mail.getSubject());
            // Original attachments become UserFileData rows tagged "forward". A missing file path
            // is stored as an empty ossKey, so the row is shown but never attached when the
            // message is built.
            for (MailAttachment file : mail.getAttachmentsOrg()) {
                UserFileData userFileData = new UserFileData();
                userFileData.setCreateUser("forward");
                userFileData.setFileName(file.getAttachName());
                userFileData.setFileType("forward");
                userFileData.setOssKey(TextUtils.isEmpty(file.getFilePath())?"":file.getFilePath());
                userFileData.setFileSize(FileOpener.formatFileSize(file.getAttachSize())); //格式化显示
                attachments.add(userFileData);
            }
        }else if("reply".equalsIgnoreCase(type)){
            subjectEdit.setText("回复: "+mail.getSubject());
            toEdit.setText(mail.getMailFromAddress()+";");
            for (MailAttachment file : mail.getAttachmentsOrg()) {
                UserFileData userFileData = new UserFileData();
                userFileData.setCreateUser("reply");
                userFileData.setFileName(file.getAttachName());
                userFileData.setFileType("reply");
                userFileData.setOssKey(TextUtils.isEmpty(file.getFilePath())?"":file.getFilePath());
                userFileData.setFileSize(FileOpener.formatFileSize(file.getAttachSize())); //格式化显示
                attachments.add(userFileData);
            }
            // Here the collapsed copy/sender line cannot be tapped, so the copy and secret rows
            // stay hidden for a plain reply.
            copyText.setClickable(false);
        }else{
            subjectEdit.setText("回复: "+mail.getSubject());
            toEdit.setText(mail.getMailFromAddress()+";");
            for (MailAttachment file : mail.getAttachmentsOrg()) {
                UserFileData userFileData = new UserFileData();
                userFileData.setCreateUser("reply");
                userFileData.setFileName(file.getAttachName());
                userFileData.setFileType("reply");
                userFileData.setOssKey(TextUtils.isEmpty(file.getFilePath())?"":file.getFilePath());
                userFileData.setFileSize(FileOpener.formatFileSize(file.getAttachSize())); //格式化显示
                attachments.add(userFileData);
            }
            // Same expansion that a tap on copy_text performs in onClick, done up front so the
            // prefilled copy and secret addresses are visible.
            copyText.setVisibility(View.GONE);
            findViewById(R.id.copy_divider).setVisibility(View.VISIBLE);
            copyLine.setVisibility(View.VISIBLE);
            secretLine.setVisibility(View.VISIBLE);
            fromLayout.setVisibility(View.VISIBLE);
            secretDivider.setVisibility(View.VISIBLE);
            copyEdit.setText(mail.getMailCopyAddress());
            secretEdit.setText(mail.getMailSecretAddress());
        }
        fromText.setText(ContactRepository.currentUser.getSendPortText());
        copyText.setText("抄送/密送，发件人："+ContactRepository.currentUser.getSendPortText());
        // Sending starts with the signed-in account; the sender popup can replace it later.
        currentAccount = ContactRepository.currentUser;
        attachAdapter = new MailAttachAdapter(this,attachments);
        attachList.setAdapter(attachAdapter);

        // The quoted block is a header giving sender, time, recipients and subject, followed by
        // the original body. Each header value passes through escapeHtml, so markup in a subject
        // such as "A<b>" shows as text rather than breaking the layout.
        quotedHtml = "<div style=\"font-size: 12px;font-family: Arial Narrow;padding:2px 0 2px 0;\">------------------&nbsp;原始邮件&nbsp;------------------</div>";
         quotedHtml += "<div style=\"font-size: 12px;background:#efefef;padding:8px;\"><div><b>发件人:</b>&nbsp;\" "+escapeHtml(mail.getMailFrom())+" \"&lt;"+escapeHtml(mail.getMailFromAddress())+"&gt;;</div>";
         quotedHtml += "<div><b>发送时间:</b>&nbsp;"+escapeHtml(mail.getSendDate())+"</div>";
         quotedHtml += "<div><b>收件人:</b>&nbsp;\""+escapeHtml(mail.getMailTo())+"\"<wbr></div><div></div>";
         quotedHtml += "<div><b>主题:</b>&nbsp;"+escapeHtml(mail.getSubject())+"</div></div>";
         // The fromHtml/toHtml round trip rewrites the original body as HTML that Android's
         // Spanned conversion can represent. A null body becomes the text "null" through
         // String.valueOf.
         quotedHtml += Html.toHtml(Html.fromHtml(String.valueOf(mail.getMailContent())));
         // The listener is registered before setHtml so editorHtml follows the editor contents
         // from then on.
         richEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
           @Override
           public void onTextChange(String s) {
               editorHtml = s;
           }
        });
         richEditor.setHtml(quotedHtml);
    }
    /**
     * String.valueOf turns null into "null" before htmlEncode escapes characters such as <, >, &
     * and quotes.
     */
    private static String escapeHtml(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    /**
     * Dispatches every click registered with this activity, including the top bar, header rows,
     * attachment button and the sender popup's cancel and confirm buttons.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.return_btn){
            // The options menu is built once, on first use, and reused for later taps.
            if(optionsMenu == null){
                optionsMenu = new PopupPicker(this);
                optionsMenu.setHeader(false,"");
                optionsMenu.setItemSelectedListener(this);
            }
            optionsMenu.showTextPicker(view,menuItems);
        }else if(view.getId() == R.id.add_attach_btn){
            KeyboardUtils.hideKeyboard(this);
            showAttachmentPopup();
        }else if(view.getId() == R.id.top_submit_btn){
             // Sending runs on a new thread because SMTP I/O cannot run on the UI thread. Each
             // result posts back with runOnUiThread to hide the loading view; on success the
             // screen also closes.
             showLoading2();
             Thread thread = new Thread(new Runnable() {
                 @Override
                 public void run() {
                     boolean sent = sendMail(getTrimmedInput(toEdit));
                     if(sent){
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 hideLoading2();
                                 finish();
                                 showToast("发送成功");
                             }
                         });
                     }else{
                         runOnUiThread(new Runnable() {
                             @Override
                             public void run() {
                                 hideLoading2();
                                 showToast("发送失败");
                             }
                         });
                     }
                 }
             });
             thread.start();

        }else if(view.getId() == R.id.copy_text){
             copyText.setVisibility(View.GONE);
             findViewById(R.id.copy_divider).setVisibility(View.VISIBLE);
             copyLine.setVisibility(View.VISIBLE);
             secretLine.setVisibility(View.VISIBLE);
             fromLayout.setVisibility(View.VISIBLE);
             secretDivider.setVisibility(View.VISIBLE);
        }else if(view.getId() == R.id.add_to_account){
            // The contact pickers use raw request codes 5, 6 and 7. These differ from the encoded
            // codes (256 and above) used for files and images, so onActivityResult can tell them
            // apart.
            startActivityForResult(new Intent(this,MultiplyChooseMemberActivity.class),REQUEST_TO_CONTACTS);
        }else if (view.getId() == R.id.add_copy_account){
            startActivityForResult(new Intent(this,MultiplyChooseMemberActivity.class),REQUEST_PREVIEW_IMAGE);
        }else if(view.getId() == R.id.tv_cancel){
            if(fromPopup != null && fromPopup.isShowing()){
                 fromPopup.dismiss();
             }
        }else if(view.getId() == R.id.tv_submit){
          // Confirming in the sender popup adopts the wheel choice if one exists. Otherwise the
          // current account is kept and its address is shown again.
          if(fromPopup != null && fromPopup.isShowing()){
              fromPopup.dismiss();
          }
            if(selectedAccount != null){
                currentAccount = selectedAccount;
            }
            fromText.setText(currentAccount.getSendPortText());
        }else if(view.getId() == R.id.add_secret_account){
            startActivityForResult(new Intent(this,MultiplyChooseMemberActivity.class),REQUEST_SECRET_CONTACTS);
        }else if(view.getId() == R.id.mail_from_layout){
            KeyboardUtils.hideKeyboard(this);
            // The indicator shows a down arrow while the popup is open; the popup's dismiss
            // listener sets it back to the up arrow.
            fromIndicator.setImageResource(R.mipmap.btn_down_gry);
            showFromPopup();
        }
    }
    /**
     * Binds views and listeners. It also hides copy_divider and secretDivider, which stay hidden
     * until the copy/secret rows are expanded.
     */
    private void initViews(){
        toLayout = findViewById(R.id.mail_to_layout);
        addToButton = findViewById(R.id.add_to_account);
        toEdit = findViewById(R.id.mail_to_edit);
        copyText = findViewById(R.id.copy_text);
        findViewById(R.id.copy_divider).setVisibility(View.GONE);
        secretDivider = findViewById(R.id.secret_divider);
        secretDivider.setVisibility(View.GONE);
        copyLine = findViewById(R.id.mail_copy_line);
        copyLayout = findViewById(R.id.mail_copy_layout);
        copyEdit = findViewById(R.id.mail_copy_edit);
        addCopyButton = findViewById(R.id.add_copy_account);
        secretLine = findViewById(R.id.mail_secret_line);
        secretLayout = findViewById(R.id.mail_secret_layout);
        secretEdit = findViewById(R.id.mail_secret_edit);
        addSecretButton = findViewById(R.id.add_secret_account);
        secretDivider = findViewById(R.id.secret_divider);
        fromLayout = findViewById(R.id.mail_from_layout);
        fromText = findViewById(R.id.mail_from_text);
        fromIndicator = findViewById(R.id.send_from_indicator);
        fromLayout.setOnClickListener(this);
        subjectEdit = findViewById(R.id.subject_edit);
        typeText = findViewById(R.id.type_text);
        contentEdit = findViewById(R.id.mail_content_edt);
        attachList = findViewById(R.id.horizontal_recycler);
        findViewById(R.id.add_attach_btn).setOnClickListener(this);
        copyText.setOnClickListener(this);
        addToButton.setOnClickListener(this);
        addCopyButton.setOnClickListener(this);
        addSecretButton.setOnClickListener(this);
        // The plain content field starts with three empty lines and then the account's footer. Its
        // text is placed before the quoted editor HTML when the body is built.
        contentEdit.setText("\n\n\n"+ ContactRepository.currentUser.getMailFooter());
        richEditor = findViewById(R.id.forward_mail_web);
        WebSettings ws = richEditor.getSettings();
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        // JavaScript must stay enabled because RichEditor drives its editing through script in the
        // WebView.
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false); //设置禁止访问文件
        ws.setDomStorageEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDefaultTextEncodingName("UTF-8");//设置编码格式
        ws.setDisplayZoomControls(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        attachList.setLayoutManager(linearLayoutManager);

        // 光标在开头时按删除键移除最后一个联系人标签，否则删除一个字符
        toEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    int selStart = toEdit.getSelectionStart();
                    if(selStart == 0 && toLayout.getChildCount() > 0){
                        toLayout.removeViewAt(toLayout.getChildCount()-1);
                    }else{
                        Editable editable = toEdit.getEditableText();
                        if (editable.length() > 0 && selStart > 0) {
                            editable.delete(selStart - 1, selStart);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Same delete handling as the To field, applied to the copy field and its chip layout.
        copyEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    int selStart = copyEdit.getSelectionStart();
                    if(selStart == 0 && copyLayout.getChildCount() > 0){
                        copyLayout.removeViewAt(copyLayout.getChildCount()-1);
                    }else{
                        Editable editable = copyEdit.getEditableText();
                        if (editable.length() > 0 && selStart > 0) {
                            editable.delete(selStart - 1, selStart);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Sticky delivery lets the activity receive a Message posted before it subscribed. MAIN mode
     * stores it on the UI thread.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onMessagePosted(Message message){
        postedMessage = message;
    }
    /**
     * Codes 3, 4 and 6 are always passed through encodeRequestCode, becoming 259, 260 and 262
     * while requestSeed is 0. Codes 5, 6 and 7 are also used raw for the contact pickers.
     */
    private static final int REQUEST_FILE = 3;
    private static final int REQUEST_PHOTO = 4;
    private static final int REQUEST_TO_CONTACTS = 5;
    private static final int REQUEST_PREVIEW_IMAGE = 6;
    private static final int REQUEST_SECRET_CONTACTS = 7;
    /**
     * Builds a new popup on each call. It offers photo, video and file entry points plus a strip
     * of recent gallery images. Choosing strip images switches the popup into a "完成(n)" confirm
     * mode that adds the selected files directly as image attachments.
     */
    private void showAttachmentPopup(){
        View view = View.inflate(ForwardMailActivity.this,R.layout.pw_mail_show_attachment,null);
        attachPopup = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        TextView submit = view.findViewById(R.id.tv_finished);
        GridLayout option = view.findViewById(R.id.gl_option);
        RecyclerView recyclerView = view.findViewById(R.id.rv_photo_show);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ForwardMailActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MailPhotoShowAdapter adapter = new MailPhotoShowAdapter(this,new ArrayList<File>());
        recyclerView.setAdapter(adapter);
        adapter.setSelectionListener(new MailPhotoShowAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int count) {
                option.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                submit.setText("完成("+count+")");
            }
        });
        Thread loadPhotos = new Thread(new Runnable() {
            @Override
            public void run() {
                // Newest images come first because the query sorts by DATE_ADDED descending.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,null,null,null,MediaStore.Images.Media.DATE_ADDED+" DESC");
                List<File> photos = new ArrayList<>();
                int count = 0;
                // moveToNext runs before the count test, and count is checked before it is
                // incremented. As a result, up to 21 rows are read, for count values 0 through 20.
                while (cursor.moveToNext()&&count<=20){
                    count++;
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    photos.add(new File(path));
                }
                if (cursor != null) {
                    cursor.close();
                }
                adapter.setPhotos(photos);
            }
        });

        // Every exit path dismisses the popup and interrupts the loader thread before any further
        // action.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachPopup.dismiss();
                loadPhotos.interrupt();
            }
        });
        view.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachPopup.dismiss();
                loadPhotos.interrupt();
                // The picker result returns under the encoded code 260, which onActivityResult
                // sends to handlePickResult.
                PickImageActivity.start(ForwardMailActivity.this, encodeRequestCode(REQUEST_PHOTO), 1, newTempImagePath(), true, 9, true, false, 0, 0);
            }
        });
        view.findViewById(R.id.tv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachPopup.dismiss();
                loadPhotos.interrupt();
                PickImageActivity.start(ForwardMailActivity.this, encodeRequestCode(REQUEST_PHOTO), 2, newTempImagePath(), true, 1, true, false, 0, 0);
            }
        });
        view.findViewById(R.id.tv_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachPopup.dismiss();
                loadPhotos.interrupt();
                FileBrowserActivity.startActivityForResult(ForwardMailActivity.this,encodeRequestCode(REQUEST_FILE));
            }
        });
        // Picked strip images are added by path, like camera or picker images. An empty selection
        // just closes the popup.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attachPopup.dismiss();
                loadPhotos.interrupt();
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

        // A non-null background drawable, together with outside-touchable, lets a tap outside the
        // popup dismiss it.
        attachPopup.setBackgroundDrawable(new ColorDrawable());
        attachPopup.setOutsideTouchable(true);
        attachPopup.setTouchable(true);
        attachPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        // The loader starts only after the popup is shown, so the strip fills in once the query
        // finishes.
        loadPhotos.start();
    }

    /**
     * Runs on a worker thread and reports success as a boolean. Any exception, from building the
     * message, connecting or sending, is printed and turns into false. The transport is closed in
     * finally whenever getTransport succeeded.
     */
    private boolean sendMail(String toAddress){
         MailAccount account = currentAccount;
          account.setAuthEnabled(true);
          // A send security value of 1 asks the account for its secured SMTP properties; any other
          // value uses the plain ones.
          Session session = Session.getInstance(account.getSmtpProperties(account.getSendSecurity() == 1));
          Message message = new MimeMessage(session);
          Transport transport = null;
          try {
              fillMessage(toAddress,account,message);
              transport = session.getTransport();
              // Transport.connect takes a user name and a password. Here they are the account's
              // send address and its getSignature value.
              transport.connect(account.getSendPortText(),account.getSignature());
              // Sends to every TO, CC and BCC address that fillMessage set.
              transport.sendMessage(message,message.getAllRecipients());
              return true;
          } catch (Exception e) {
              e.printStackTrace();
          } finally {
              if (transport != null) {
                  try {
                      transport.close();
                  } catch (MessagingException e) {
                      e.printStackTrace();
                  }
              }
          }
          return false;
         }
        /**
         * Fills date, sender, recipients, subject and a multipart body. The same method serves
         * both sending and draft saving, so changes here affect both.
         */
        private void fillMessage(String toAddress, MailAccount account, Message message) throws MessagingException, IOException {
            Date sentDate = new Date();
            message.setSentDate(sentDate);
            InternetAddress emailAddress = new InternetAddress(account.getSendPortText());
            emailAddress.setPersonal(account.getReplyTo());
            message.setFrom(emailAddress);
            if(toContacts != null && toContacts.size()>0){
                for(int i = 0;i<toContacts.size();i++){
                    if(!TextUtils.isEmpty(toAddress) && !toAddress.endsWith(";")){
                        toAddress+=";";
                    }
                    toAddress+=toContacts.get(i).getEmail();
                }
            }
            if(!TextUtils.isEmpty(toAddress)){
                // Each ";"-separated piece becomes an InternetAddress, and a malformed one throws
                // AddressException, which fails the whole send or save. Trailing empty pieces are
                // dropped by split.
                String[] tos = toAddress.split(";");
                InternetAddress[] toAddresses = new InternetAddress[tos.length];
                for(int i = 0;i<tos.length;i++){
                    toAddresses[i] = new InternetAddress(tos[i]);
                }
                message.setRecipients(Message.RecipientType.TO,toAddresses);
            }
            // Copy recipients are merged like To. Unlike To, a ";" is appended whenever the text
            // is non-empty, even if it already ends with one.
            String copyToAddress = "";
            if(!TextUtils.isEmpty(getTrimmedInput(copyEdit))){
                copyToAddress = getTrimmedInput(copyEdit);
            }
            if(copyContacts != null && copyContacts.size() > 0){
                for(int i = 0;i<copyContacts.size();i++){
                    if(!TextUtils.isEmpty(copyToAddress)){
                        copyToAddress+=";";
                    }
                    copyToAddress+=copyContacts.get(i).getEmail();
                }
            }
            if(!TextUtils.isEmpty(copyToAddress)){
                String[] tos = copyToAddress.split(";");
                InternetAddress[] toAddresses = new InternetAddress[tos.length];
                for(int i = 0;i<tos.length;i++){
                    toAddresses[i] = new InternetAddress(tos[i]);
                }
                message.setRecipients(Message.RecipientType.CC,toAddresses);
            }
             // Secret recipients follow the same merge as the copy recipients and are set as BCC.
             String secretToAddress = "";
            if(!TextUtils.isEmpty(getTrimmedInput(secretEdit))){
                secretToAddress = getTrimmedInput(secretEdit);
            }
            if(secretContacts != null && secretContacts.size() > 0){
                for(int i = 0;i<secretContacts.size();i++){
                    if(!TextUtils.isEmpty(secretToAddress)){
                        secretToAddress+=";";
                    }
                    secretToAddress+=secretContacts.get(i).getEmail();
                }
            }
            if(!TextUtils.isEmpty(secretToAddress)){
                String[] tos = secretToAddress.split(";");
                InternetAddress[] toAddresses = new InternetAddress[tos.length];
                for(int i = 0;i<tos.length;i++){
                    toAddresses[i] = new InternetAddress(tos[i]);
                }
                message.setRecipients(Message.RecipientType.BCC,toAddresses);
            }
            String subject = "";
            subject = getTrimmedInput(subjectEdit);
            message.setSubject(subject);
            Multipart mp = new MimeMultipart();
            BodyPart htmlPart =  new MimeBodyPart();
            // The body is the meta charset tag, then the plain content field, then the editor
            // HTML, which holds the quoted original and any edits.
            String html = "<meta http-equiv=Content-Type content=text/html; charset=UTF-8>"+getTrimmedInput(contentEdit)+"\n"+editorHtml;
            htmlPart.setContent(html,"text/html;charset=UTF-8");
            mp.addBodyPart(htmlPart);
            if(postedMessage.isMimeType("multipart/*")){
                if (postedMessage.getContent() instanceof Multipart){
                    Multipart multipart = (Multipart) postedMessage.getContent();
                    for(int i = 0;i<multipart.getCount();i++){
                        BodyPart bodyPart = multipart.getBodyPart(i);
                        if (bodyPart.isMimeType("application/*")) {
                            BodyPart forwardedPart = new MimeBodyPart();
                            forwardedPart.setDataHandler(bodyPart.getDataHandler());
                            mp.addBodyPart(forwardedPart);
                        }
                    }
                }else{
                    // When getContent is not already a Multipart, the raw stream is read into
                    // memory and parsed again as a MimeMultipart so its parts can be walked.
                    DataSource ds = new ByteArrayDataSource(postedMessage.getInputStream(),"multipart/*");
                    Multipart multipart = new MimeMultipart(ds);
                    for(int i = 0;i<multipart.getCount();i++){
                        BodyPart bodyPart = multipart.getBodyPart(i);
                        if (bodyPart.isMimeType("application/*")) {
                            BodyPart forwardedPart = new MimeBodyPart();
                            forwardedPart.setDataHandler(bodyPart.getDataHandler());
                            mp.addBodyPart(forwardedPart);
                        }
                    }
                }

            }
            // Local attachments are added from their file paths. Each name is MIME-encoded as
            // UTF-8 so that non-ASCII names, such as Chinese ones, survive in headers.
            for (UserFileData file : attachments) {
                if(TextUtils.isEmpty(file.getOssKey())){
                    continue;
                }
                FileDataSource fds = new FileDataSource(file.getOssKey());
                BodyPart attachment = new MimeBodyPart();
                attachment.setDataHandler(new DataHandler(fds));
                attachment.setFileName(MimeUtility.encodeText(fds.getName(), "utf-8", null));
                mp.addBodyPart(attachment);
            }
            message.setContent(mp);
            // These entries map MIME types to JavaMail content handlers in the global default
            // command map. They are in place before sendMessage or appendMessages writes the
            // content. Every call adds them again.
            MailcapCommandMap mc = (MailcapCommandMap) CommandMap.getDefaultCommandMap();
            mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
            mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
            mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
            mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
            mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
            CommandMap.setDefaultCommandMap(mc);
    }

    /**
     * Handles the options menu. Position 0 closes the screen without saving; position 1 builds the
     * message like a send and appends it to the account's IMAP drafts folder.
     */
    @Override
    public void onItemSelected(View view, int position) {
        switch (position){
            case 0:
                finish();
                break;
            case 1:
                final MailAccount account = currentAccount;
                final Message draft;
                account.setAuthEnabled(true);
                // The session only serves to create the MimeMessage; the draft is written through
                // the IMAP store, not SMTP.
                Session session = Session.getInstance(account.getSmtpProperties(account.getSendSecurity() == 1));
                draft = new MimeMessage(session);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            fillMessage(getTrimmedInput(toEdit),account,draft);
                            Store store = MailStoreProvider.getStore(account);
                            IMAPFolder imapFolder = null;
                            // The drafts folder name depends on the provider key from getExtra, so
                            // each listed provider gets its own name and any other key uses
                            // "Draft". A null extra would throw here before any try/catch applies.
                            switch (account.getExtra().toLowerCase()){
                                case "qq":
                                    imapFolder = (IMAPFolder) store.getFolder("Drafts");
                                    break;
                                case "sina":
                                    imapFolder = (IMAPFolder) store.getFolder("草稿夹");
                                    break;
                                case "163":
                                case "126":
                                    imapFolder = (IMAPFolder) store.getFolder("草稿箱");
                                    break;
                                default:
                                    imapFolder = (IMAPFolder) store.getFolder("Draft");
                                    break;
                            }
                            // The DRAFT flag marks the appended copy as a draft on the server.
                            draft.setFlag(Flags.Flag.DRAFT, true);
                            imapFolder.appendMessages(new Message[]{draft});
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("已保存至草稿箱");
                                }
                            });
                            // finish is called only after a successful append. On failure the
                            // exception is printed and the screen stays open with no message.
                            finish();
                        } catch (MessagingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();

                break;
            default:
                break;
        }
    }
    /**
     * Returns early when data is null, so super is skipped for cancelled pickers. Otherwise it
     * routes by code: 259 file, 260 picked image, 262 camera preview, and the raw codes 5, 6 and 7
     * for contacts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if(requestCode == encodeRequestCode(REQUEST_FILE)){
                // The file browser returns a path. It is stored as the ossKey so fillMessage can
                // attach the file later.
                String filePath = data.getStringExtra("EXTRA_DATA_PATH");
                File file = new File(filePath);
                UserFileData userFileData = new UserFileData();
                userFileData.setOssKey(filePath);
                userFileData.setFileType("file");
                userFileData.setFileName(file.getName());
                attachments.add(userFileData);
                attachAdapter.notifyDataSetChanged();
            }else if(requestCode == encodeRequestCode(REQUEST_PHOTO)){
                handlePickResult(requestCode,data);
            }else if(requestCode == encodeRequestCode(REQUEST_PREVIEW_IMAGE)){
                handlePreviewResult(requestCode,data);
            } else if(requestCode == REQUEST_TO_CONTACTS){
                // Each contact result replaces the previous list and chips completely. Contacts
                // with an empty email, or the literal text "null", are dropped before chips are
                // drawn.
                ArrayList<ContactData> users = data.getParcelableArrayListExtra("selected");
                toContacts = new ArrayList<>();
                toLayout.removeAllViews();
                for(ContactData u : users){
                    if(!TextUtils.isEmpty(u.getEmail())&&!"null".equals(u.getEmail())){
                        toContacts.add(u);
                    }
                }
                // One params object is shared by all chips, giving each a 10dp right margin.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0, MiscUtils.dpToPx(this,10.0F),0);
                for(int i = 0;i<toContacts.size();i++){
                    TextView textView = (TextView)View.inflate(this,R.layout.flowlayout_child_text,null);
                    textView.setText(toContacts.get(i).getUsername());
                    toLayout.addView(textView,layoutParams);
                }
            }else if(requestCode == REQUEST_PREVIEW_IMAGE){
                copyContacts = new ArrayList<>();
                ArrayList<ContactData> users = data.getParcelableArrayListExtra("selected");
                copyLayout.removeAllViews();
                for(ContactData u : users){
                    if(!TextUtils.isEmpty(u.getEmail())&&!"null".equals(u.getEmail())){
                        copyContacts.add(u);
                    }
                }
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0, MiscUtils.dpToPx(this,10.0F),0);
                for(int i = 0;i<copyContacts.size();i++){
                    TextView textView = (TextView)View.inflate(this,R.layout.flowlayout_child_text,null);
                    textView.setText(copyContacts.get(i).getUsername());
                    copyLayout.addView(textView,layoutParams);
                }
            }else if(requestCode == REQUEST_SECRET_CONTACTS){
                secretContacts = new ArrayList<>();
                ArrayList<ContactData> users = data.getParcelableArrayListExtra("selected");
                secretLayout.removeAllViews();
                for(ContactData u : users){
                    if(!TextUtils.isEmpty(u.getEmail())&&!"null".equals(u.getEmail())){
                        secretContacts.add(u);
                    }
                }
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,0, MiscUtils.dpToPx(this,10.0F),0);
                for(int i = 0;i<secretContacts.size();i++){
                    TextView textView = (TextView)View.inflate(this,R.layout.flowlayout_child_text,null);
                    textView.setText(secretContacts.get(i).getUsername());
                    secretLayout.addView(textView,layoutParams);
                }
            }
        }

    }
    public static final String JPEG_MIME = "image/jpeg";

    private int requestSeed;
    /**
     * 将请求码与 requestSeed 合成：(requestSeed + 1 << 8) + (requestCode & 0xFF)
     * <br>用于区分修饰符相同但功能不同的请求码
     * @param requestCode 原始请求码（限定取值范围为0-255）
     * @return 合成后的请求码
     */
    protected int encodeRequestCode(int requestCode) {
        // Any bit above the low byte makes the code invalid. For example, 256 has bit 8 set and
        // throws, while 255 passes.
        if ((requestCode & 0xFFFFFF00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        else {
            // Because requestSeed is not assigned in this class, it keeps its default 0. So
            // REQUEST_FILE 3 maps to (1 << 8) + 3 = 259.
            return ((requestSeed + 1) << 8) + (requestCode & 0xFF);
        }
    }

    /**
     * Builds the picker options: multi-select up to 9 images, no cropping, and the result written
     * to outputPath.
     */
    private void pickImage(int titleResId, int code, boolean multi, String outputPath) {
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = titleResId;
        option.multiSelect = multi;
        option.multiSelectMaxCount = 9;
        option.crop = false;
        option.cropOutputImageWidth = 720;
        option.cropOutputImageHeight = 540;
        option.outputPath = outputPath;

        PickImageHelper.pickImage(ForwardMailActivity.this, code, option);
    }
    /**
     * Each call produces a fresh temporary .jpg path named from a UUID, so repeated captures do
     * not overwrite each other.
     */
    private String newTempImagePath() {
        return StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
    }

    /**
     * Gallery picks (from_local true) are added straight away through SendImageHelper. Camera
     * shots are scaled first by buildImageResult and then shown in the preview screen under code
     * 262.
     */
    private void handlePickResult(int requestCode, Intent data) {
        if (data == null) {
            Toast.makeText(ForwardMailActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            return;
        }

        boolean local = data.getBooleanExtra("from_local", false);
        if (local) {
            // 图片来自本地，直接添加
            System.out.println("================"+local);
            sendPickedImage(data);
        } else {
            // 拍摄的照片，进入预览
            Intent i = new Intent();
            if (!buildImageResult(i, data)) {
                return;
            }

            i.setClass(ForwardMailActivity.this, PreviewImageFromCameraActivity.class);
            startActivityForResult(i, encodeRequestCode(REQUEST_PREVIEW_IMAGE));
        }
    }

    /**
     * SendImageHelper hands back the previewed file through the callback, and the file then
     * becomes an image attachment.
     */
    private void sendPreviewedImage(Intent data) {
        SendImageHelper.sendImageAfterPreviewPhotoActivityResult(data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File file, boolean isOrig) {
                addImageAttachment(file);
            }
        });
    }

    private void sendPickedImage(Intent data) {
        SendImageHelper.sendImageAfterSelfImagePicker(ForwardMailActivity.this, data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File file, boolean isOrig) {
                addImageAttachment(file);
            }
        });
    }
    /**
     * Records an image by its path as ossKey, so fillMessage attaches it like any local file.
     */
    private void addImageAttachment(File file){
       UserFileData userFileData = new UserFileData();
       userFileData.setFileName(file.getName());
       userFileData.setFileType("image");
       userFileData.setOssKey(file.getPath());
       attachments.add(userFileData);
       attachAdapter.notifyDataSetChanged();
    }

    /**
     * Preview outcomes: a send result adds the image. A retake result reopens the camera picker
     * with a new temp path under code 260, so the flow repeats through handlePickResult.
     */
    private void handlePreviewResult(int requestCode, Intent data) {
        final boolean sendOrigin = data.getBooleanExtra("RESULT_SEND", false);
        if (sendOrigin) {
            sendPreviewedImage(data);
        } else {
            boolean retake = data.getBooleanExtra("RESULT_RETAKE", false);
            if (retake) {
                String path = StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg", StorageType.TYPE_TEMP);
                if (requestCode == encodeRequestCode(REQUEST_PREVIEW_IMAGE)) {
                    PickImageActivity.start(ForwardMailActivity.this, encodeRequestCode(REQUEST_PHOTO), 2, path);
                }
            }
        }
    }

    /**
     * Fills intent with the original and scaled image paths for the preview screen. It returns
     * false, after a toast, when no path came back or scaling failed.
     */
    private boolean buildImageResult(Intent intent, Intent data) {
        String pickedFile = data.getStringExtra("file_path");

        if (TextUtils.isEmpty(pickedFile)) {
            Toast.makeText(ForwardMailActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            return false;
        }

        File file = new File(pickedFile);
        intent.putExtra("OrigImageFilePath", pickedFile);

        File scaledImageFile = ImageUtil.getScaledImageFileWithMD5(file, JPEG_MIME);
        // The original is deleted before the scaled result is checked. If scaling fails after a
        // camera shot, neither file is left. A missing from_local extra defaults to true, which
        // keeps the file.
        if (!data.getExtras().getBoolean("from_local", true)) {
            // 相机拍摄的原图是临时文件，删除
            AttachmentStore.delete(pickedFile);
        }

        if (scaledImageFile == null) {
            Toast.makeText(ForwardMailActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
            return false;
        }
        // 生成预览图
        ImageUtil.makeThumbnail(ForwardMailActivity.this, scaledImageFile);

        intent.putExtra("ImageFilePath", scaledImageFile.getAbsolutePath());
        return true;
    }

    /**
     * Lists every account in cloudMailUserList by send address in the wheel, in the same order
     * onWheelSelected indexes. If nothing was chosen yet, the first account is preselected. The
     * popup window is created once and then reused.
     */
    private void showFromPopup(){
        View view = View.inflate(this,R.layout.mail_send_from_popup,null);
        if(fromPopup == null){
            fromPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        }
        fromWheel = view.findViewById(R.id.address_wheel);
        ArrayList<String> addresses = new ArrayList<>();
        if(ContactRepository.cloudMailUserList!=null){
            for(MailAccount user : ContactRepository.cloudMailUserList){
                addresses.add(user.getSendPortText());
            }
        }
        fromWheel.setData( addresses);
        fromWheel.setDefault(0);
        // This keeps confirm working when the user never moves the wheel: position 0 is shown and
        // also recorded.
        if(selectedAccount == null && !addresses.isEmpty()){
            selectedAccount = ContactRepository.cloudMailUserList.get(0);
        }
        fromWheel.setOnSelectListener(this);
        // Cancel and confirm route back through onClick via tv_cancel and tv_submit.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        fromPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                fromIndicator.setImageResource(R.mipmap.btn_up_gry);
            }
        });
        fromPopup.setBackgroundDrawable(new ColorDrawable());
        fromPopup.setOutsideTouchable(true);
        fromPopup.setTouchable(true);
        fromPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * position indexes cloudMailUserList directly, which matches the wheel because the address
     * list was built in that same order.
     */
    @Override
    public void onWheelSelected(int position, String data) {
        selectedAccount = ContactRepository.cloudMailUserList.get(position);
    }

    @Override
    public void onWheelChanged(int position, String data) {

    }
}
