/*
 * Lets the user pick a conversation to forward to (a recent conversation, a friend picker, a group
 * picker or a search screen), then either returns that target to the caller or, for an external
 * share, sends the shared files itself. startExternalForward copies a share intent's extras, type
 * and action into a new launch marked with EXTERNAL_FORWARD_EXTRA. Both onItemClick and
 * onActivityResult read that marker from getIntent() to decide between sending and returning
 * sessionId and sessionType as the result. Recent conversations load asynchronously in onCreate
 * and are filtered in handleRecentContacts. Every outgoing message passes through
 * sendForwardMessage, and file URIs inside the app's data directory are skipped via
 * isPrivateFileUri.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.altebex.sdk.avatar.AvatarLoader;
import com.altebex.sdk.avatar.GroupAvatarComposer;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.RecentContactAdapter;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.FileOpener;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nim.uikit.CustomPushContentProvider;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact_selector.activity.ContactSelectActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardSelectorActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private RecentContactAdapter adapter;
    /**
     * Filtered recent conversations that back the adapter; filled only by handleRecentContacts.
     */
    private List<RecentContact> contacts;
    /**
     * Request codes for the pickers; onActivityResult maps P2P and TEAM to a fixed session type,
     * while FORWARD reads the type from the returned "sessionType" extra.
     */
    private static final int REQUEST_P2P = 1;
    private static final int REQUEST_TEAM = 2;
    private static final int REQUEST_FORWARD = 4;
    /**
     * Key marking a launch made through startExternalForward; when true, picking a target sends
     * the shared content here instead of returning a result.
     */
    private static final String EXTERNAL_FORWARD_EXTRA = "external_forward";


    /**
     * data should be a share intent; its type and action are copied because both selection paths
     * read getType() and getAction(), and a null type sends nothing. For example, ACTION_SEND with
     * type "image/png" ends as an image message.
     */
    public static void startExternalForward(Context context, Intent data) {
        Intent intent = new Intent(context, ForwardSelectorActivity.class);
        intent.putExtras(data);
        intent.putExtra(EXTERNAL_FORWARD_EXTRA, true);
        intent.setType(data.getType());
        intent.setAction(data.getAction());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forward_selector_layout);
        setSubmitButton("取消", this);
        setPageTitle("转发到");
        listView = (ListView) findViewById(R.id.contact_list_view);
        // The header holds the search entry and the friend and group buttons; adding it as a list
        // header shifts item positions by one, which onItemClick corrects.
        View headerView = View.inflate(this, R.layout.forward_selector_head, null);
        headerView.findViewById(R.id.search_layout).setOnClickListener(this);
        headerView.findViewById(R.id.select_friend_btn).setOnClickListener(this);
        headerView.findViewById(R.id.select_group_btn).setOnClickListener(this);
        listView.addHeaderView(headerView);

        // Created before the query starts so the asynchronous callback has a list to append to.
        contacts = new ArrayList<>();
        listView.setOnItemClickListener(this);

        // The query is asynchronous and the adapter is set only in the callback on success, so
        // until then the list shows just the header.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable throwable) {
                        // recents参数即为最近联系人列表（最近会话列表）
                        handleRecentContacts(code, recents, throwable);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The top button acts as cancel and finishes without setting a result.
        if (view.getId() == R.id.top_submit_btn) {
            finish();
        } else if (view.getId() == R.id.search_layout) {
            // The search screen's answer arrives in onActivityResult under REQUEST_FORWARD and
            // must carry sessionType as a Serializable extra.
            startActivityForResult(new Intent(ForwardSelectorActivity.this, ForwardSearchActivity.class), REQUEST_FORWARD);
        } else if (view.getId() == R.id.select_friend_btn) {
            ContactSelectActivity.Option o = new ContactSelectActivity.Option();
            o.title = "选择转发的人";
            o.type = ContactSelectActivity.ContactSelectType.BUDDY;
            o.multi = false;
            o.maxSelectNum = 1;
            // The listener is a static field on the picker and is set just before launch, so each
            // launch replaces the previous one. The picker calls it to render avatars through this
            // activity.
            ContactSelectActivity.onContactDataChangeListener = (data, avatarUrls, avatarPath, tempView) -> loadFriendAvatar(data, avatarUrls, avatarPath, tempView);
            NimUIKit.startContactSelect(ForwardSelectorActivity.this, o, REQUEST_P2P);
        } else if (view.getId() == R.id.select_group_btn) {
            ContactSelectActivity.Option option = new ContactSelectActivity.Option();
            option.title = "选择转发的群";
            option.type = ContactSelectActivity.ContactSelectType.TEAM;
            option.multi = false;
            option.maxSelectNum = 1;
            ContactSelectActivity.onContactDataChangeListener = (data, avatarUrls, avatarPath, tempView) -> loadTeamAvatar(data, avatarUrls, avatarPath, tempView);
            NimUIKit.startContactSelect(ForwardSelectorActivity.this, option, REQUEST_TEAM);
        }
    }

    /**
     * Builds an AvatarLoader with a GroupAvatarComposer and loads the avatars for data into
     * tempView and avatarPath, using the shared image config. loadTeamAvatar runs the same steps.
     */
    private void loadFriendAvatar(List data, List avatarUrls, String avatarPath, ImageView tempView) {
        AvatarLoader loader = new AvatarLoader(ForwardSelectorActivity.this, new GroupAvatarComposer());
        loader.loadAvatar(data, avatarUrls, avatarPath, tempView, ImageUtils.buildImageConfig());
    }

    private void loadTeamAvatar(List data, List avatarUrls, String avatarPath, ImageView tempView) {
        AvatarLoader loader = new AvatarLoader(ForwardSelectorActivity.this, new GroupAvatarComposer());
        loader.loadAvatar(data, avatarUrls, avatarPath, tempView, ImageUtils.buildImageConfig());
    }

    /**
     * Acts only on code 200; with any other code no adapter is set and the list stays empty.
     * Contacts are dropped if their id contains "form", equals the user's common group id, or
     * equals "message_sysnotice" ignoring case.
     */
    private void handleRecentContacts(int code, List<RecentContact> recents, Throwable throwable) {
        if (code == 200) {
            for (int j = 0; j < recents.size(); j++) {
                RecentContact contact = recents.get(j);
                if (!contact.getContactId().contains("form") && !contact.getContactId().equals(UserSession.getInstance().getUserData().getImCommonGroupId()) && !contact.getContactId().equalsIgnoreCase("message_sysnotice"))
                    contacts.add(contact);
            }
            // The adapter is created only after filtering, over the same list instance.
            adapter = new RecentContactAdapter(ForwardSelectorActivity.this, contacts);
            listView.setAdapter(adapter);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // position 0 is the list header
        if (i < listView.getHeaderViewsCount()) return;
        // The single header occupies position 0, so list position 1 maps to adapter index 0.
        RecentContact contact = adapter.getContact(i - 1);
        Intent intent = getIntent();
        boolean externalForward = intent.getBooleanExtra(EXTERNAL_FORWARD_EXTRA, false);
        if (externalForward) {
            intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            // With a null type nothing is sent, but the screen still finishes below.
            if (type != null) {
                if (Intent.ACTION_SEND.equals(action)) {
                    Bundle bundle = intent.getExtras();
                    Uri stream = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                    // A URI inside the app's data directory is ignored silently, and
                    // getFileFromUri returning null also leads to no message.
                    if (stream != null && !isPrivateFileUri(stream)) {
                        File imgFile = FileOpener.getFileFromUri(this, stream);
                        // Image MIME types become image messages and everything else becomes a
                        // file message; both use the file's name as the display name.
                        if (type.startsWith("image/") && imgFile != null) {
                            IMMessage imgMsg = MessageBuilder.createImageMessage(contact.getContactId(), contact.getSessionType(), imgFile, imgFile.getName());
                            sendForwardMessage(imgMsg);
                            // The toast appears as soon as the message is handed to the SDK,
                            // before the server answers. Send failures are only logged in
                            // handleSendResult.
                            showToast("发送成功");
                        } else if (imgFile != null) {

                            IMMessage imgMsg = MessageBuilder.createFileMessage(contact.getContactId(), contact.getSessionType(), imgFile, imgFile.getName());
                            sendForwardMessage(imgMsg);
                            showToast("发送成功");
                        }
                    }
                } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    // Multiple shares are handled only for image types; other types send nothing.
                    if (type.startsWith("image/")) {
                        Bundle bundle = intent.getExtras();
                        ArrayList<Uri> images = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                        if (images != null) {
                            // Each URI is checked on its own, so a skipped or unresolvable one
                            // does not stop the rest. The toast shows once even if every URI was
                            // skipped.
                            for (int j = 0; j < images.size(); j++) {
                                if (isPrivateFileUri(images.get(j))) {
                                    continue;
                                }
                                File imgFile = FileOpener.getFileFromUri(this, images.get(j));
                                if (imgFile == null) {
                                    continue;
                                }
                                IMMessage imgMsg = MessageBuilder.createImageMessage(contact.getContactId(), contact.getSessionType(), imgFile, imgFile.getName());
                                sendForwardMessage(imgMsg);
                            }
                            showToast("发送成功");
                        }
                    }
                }

            }
        } else {
            // Without the external flag, nothing is sent here: the caller receives the contact id
            // and session type and does the sending.
            Intent data = new Intent();
            data.putExtra("sessionId", contact.getContactId());
            data.putExtra("sessionType", contact.getSessionType());
            setResult(RESULT_OK, data);
        }

        // Reached on every branch, including those that sent nothing.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no data intent leaves this screen open. Otherwise the target comes
        // from the "sessionId" extra, and the session type comes from the request code or, for
        // search, from the "sessionType" extra.
        if (data != null) {
            Intent intent = getIntent();
            boolean externalForward = intent.getBooleanExtra(EXTERNAL_FORWARD_EXTRA, false);
            if (externalForward) {
                intent = getIntent();
                String action = intent.getAction();
                String type = intent.getType();
                if (type != null) {
                    if (Intent.ACTION_SEND.equals(action)) {
                        Bundle bundle = intent.getExtras();
                        Uri stream = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
                        if (stream != null && !isPrivateFileUri(stream)) {
                            File imgFile = FileOpener.getFileFromUri(this, stream);
                            // Same image-or-file split as onItemClick; only the way the target is
                            // obtained differs by request code.
                            if (type.startsWith("image/") && imgFile != null) {
                                if (requestCode == REQUEST_P2P) {
                                    IMMessage imgMsg = MessageBuilder.createImageMessage(data.getStringExtra("sessionId"), SessionTypeEnum.P2P, imgFile, imgFile.getName());
                                    sendForwardMessage(imgMsg);
                                    showToast("发送成功");
                                } else if (requestCode == REQUEST_TEAM) {
                                    IMMessage imgMsg = MessageBuilder.createImageMessage(data.getStringExtra("sessionId"), SessionTypeEnum.Team, imgFile, imgFile.getName());
                                    sendForwardMessage(imgMsg);
                                    showToast("发送成功");
                                } else if (requestCode == REQUEST_FORWARD) {
                                    // For search results the session type is cast from the
                                    // Serializable extra, so the search screen must put a
                                    // SessionTypeEnum there.
                                    IMMessage imgMsg = MessageBuilder.createImageMessage(data.getStringExtra("sessionId"), (SessionTypeEnum) data.getSerializableExtra("sessionType"), imgFile, imgFile.getName());
                                    sendForwardMessage(imgMsg);
                                    showToast("发送成功");
                                }
                            } else if (imgFile != null) {
                                if (requestCode == REQUEST_P2P) {
                                    IMMessage imgMsg = MessageBuilder.createFileMessage(data.getStringExtra("sessionId"), SessionTypeEnum.P2P, imgFile, imgFile.getName());
                                    sendForwardMessage(imgMsg);
                                    showToast("发送成功");
                                } else if (requestCode == REQUEST_TEAM) {
                                    IMMessage imgMsg = MessageBuilder.createFileMessage(data.getStringExtra("sessionId"), SessionTypeEnum.Team, imgFile, imgFile.getName());
                                    sendForwardMessage(imgMsg);
                                    showToast("发送成功");
                                } else if (requestCode == REQUEST_FORWARD) {
                                    IMMessage imgMsg = MessageBuilder.createFileMessage(data.getStringExtra("sessionId"), (SessionTypeEnum) data.getSerializableExtra("sessionType"), imgFile, imgFile.getName());
                                    sendForwardMessage(imgMsg);
                                    showToast("发送成功");
                                }
                            }
                        }
                    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                        // As in onItemClick, multiple shares are sent only for image types,
                        // skipping private or unresolvable URIs, with a single toast afterwards.
                        if (type.startsWith("image/")) {
                            Bundle bundle = intent.getExtras();
                            ArrayList<Uri> images = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                            if (images != null) {
                                if (requestCode == REQUEST_P2P) {
                                    for (int j = 0; j < images.size(); j++) {
                                        if (isPrivateFileUri(images.get(j))) {
                                            continue;
                                        }
                                        File imgFile = FileOpener.getFileFromUri(this, images.get(j));
                                        if (imgFile == null) {
                                            continue;
                                        }
                                        IMMessage imgMsg = MessageBuilder.createImageMessage(data.getStringExtra("sessionId"), SessionTypeEnum.P2P, imgFile, imgFile.getName());
                                        sendForwardMessage(imgMsg);
                                    }
                                    showToast("发送成功");
                                } else if (requestCode == REQUEST_TEAM) {
                                    for (int j = 0; j < images.size(); j++) {
                                        if (isPrivateFileUri(images.get(j))) {
                                            continue;
                                        }
                                        File imgFile = FileOpener.getFileFromUri(this, images.get(j));
                                        if (imgFile == null) {
                                            continue;
                                        }
                                        IMMessage imgMsg = MessageBuilder.createImageMessage(data.getStringExtra("sessionId"), SessionTypeEnum.Team, imgFile, imgFile.getName());
                                        sendForwardMessage(imgMsg);
                                    }
                                    showToast("发送成功");
                                } else if (requestCode == REQUEST_FORWARD) {
                                    for (int j = 0; j < images.size(); j++) {
                                        if (isPrivateFileUri(images.get(j))) {
                                            continue;
                                        }
                                        File imgFile = FileOpener.getFileFromUri(this, images.get(j));
                                        if (imgFile == null) {
                                            continue;
                                        }
                                        IMMessage imgMsg = MessageBuilder.createImageMessage(data.getStringExtra("sessionId"), (SessionTypeEnum) data.getSerializableExtra("sessionType"), imgFile, imgFile.getName());
                                        sendForwardMessage(imgMsg);
                                    }
                                    showToast("发送成功");
                                }
                            }
                        }
                    }

                }
            } else {
                // Picker results lack a session type, so one is added from the request code. A
                // REQUEST_FORWARD result already carries it and is passed through unchanged.
                switch (requestCode) {
                    case REQUEST_P2P:
                        data.putExtra("sessionType", SessionTypeEnum.P2P);
                        break;
                    case REQUEST_TEAM:
                        data.putExtra("sessionType", SessionTypeEnum.Team);
                        break;
                }
                setResult(RESULT_OK, data);
            }
            // Finishes after any result that carried data, whether it was sent here or passed back
            // to the caller.
            finish();
        }
    }


    /**
     * For group targets, records every cached member except the current account as unread, starts
     * an empty read list in the local extension, and sets isShouldReceipt in the remote extension.
     * Push text and payload come from the custom provider when one is configured. The send is
     * asynchronous, and its outcome goes to handleSendResult.
     */
    private void sendForwardMessage(IMMessage message) {
        if (message.getSessionType() == SessionTypeEnum.Team) {
            // Reads members from the local team cache, so the unread list reflects only members
            // already cached.
            List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(message.getSessionId());
            List<String> accounts = new ArrayList<>();
            for (TeamMember member : members) {
                if (!member.getAccount().equals(NimUIKit.getAccount())) {
                    accounts.add(member.getAccount());
                }
            }
            Map<String, Object> localExt = new HashMap<>();
            localExt.put("unReadMember", accounts);
            localExt.put("readMember", new ArrayList<String>());
            message.setLocalExtension(localExt);

            // Any existing remote extension keys are kept, and isShouldReceipt is added alongside
            // them.
            Map<String, Object> remoteExt = message.getRemoteExtension();
            if (remoteExt == null) {
                remoteExt = new HashMap<>();
            }
            remoteExt.put("isShouldReceipt", true);
            message.setRemoteExtension(remoteExt);
        }
        CustomPushContentProvider customConfig = NimUIKit.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(
                new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        handleSendResult(code, result, exception);
                    }
                });
    }

    /**
     * Only file-scheme URIs with a path are checked; content URIs and any other scheme return
     * false and are allowed. Canonical paths resolve ".." and links before comparing. Example:
     * with dataDir "/data/user/0/app", "/data/user/0/app/files/a.jpg" returns true, while
     * "/data/user/0/app2/a.jpg" returns false because of the separator check.
     */
    private boolean isPrivateFileUri(Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the URI is treated as private, so the callers
            // skip it.
            return true;
        }
    }

    /**
     * Non-200 codes are only logged; the user already saw the success toast.
     */
    private void handleSendResult(int code, Void result, Throwable exception) {
        if (code != 200) {
            LogUtil.i("Msg Forward", "response code= " + code, exception);
        }
    }


}
