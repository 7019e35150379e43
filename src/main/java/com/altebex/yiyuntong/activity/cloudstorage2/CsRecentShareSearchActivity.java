/*
 * Runs a keyword search over cloud-storage files and lets the user open results or act on one
 * through a per-item action sheet. A keyword submitted from the keyboard, or reused by
 * pull-to-refresh, posts a SearchFilesRequest, and the result list replaces the adapter data. The
 * activity is the callback for every request, and onRequestSuccess tells responses apart by
 * comparing the finished request with the stored request fields. Some state is shared across
 * asynchronous steps: requestFileInfo sets sourceType, which buildFileInfo later reads when the
 * property response arrives. The "发联系人" action stores selectedFile, which onActivityResult reads
 * when the contact selector returns.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.CsFileAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.request.DeleteFilesRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.ShareFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PropertyRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.SearchFilesRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.util.CsFileDownloader;
import com.altebex.yiyuntong.activity.cloudstorage2.util.DateFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.OssUrlUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileIdsResult;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.widget.ActionSheetDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.widget.PropertyPopup;
import com.altebex.yiyuntong.http.ApiRequest;
import com.altebex.yiyuntong.session.ContactCache;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.nim.attachment.FileMessageAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself implements the click, list-item, pull-to-refresh and request callbacks, so
 * every view event and every API response comes back to one of its methods.
 */
public class CsRecentShareSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PtrHandler, ApiRequest.RequestCallback {

    // 1:个人
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_PUBLIC = 2;
    public static final int TYPE_HOME = 3;

    public static final String FROM_HOME = "FROM_HOME";
    public static final String FROM_PUBLIC = "FROM_PUBLIC";
    public static final String FROM_PERSON = "FROM_PERSON";
    public static final String EXTRA_FROM = "EXTRA_FROM";

    private PtrClassicFrameLayout ptrFrame;
    private ListView listView;
    private CsFileAdapter adapter;

    private EditText etSearch;

    private String defaultText = "";
    /**
     * Holds the last text submitted with the keyboard search action. It is stored even when empty,
     * and onRefreshBegin reuses it instead of the current edit-box text.
     */
    private String keyword;

    private DeleteFilesRequest deleteRequest;
    private PropertyRequest fileInfoRequest;
    private ShareFileRequest shareRequest;
    private SearchFilesRequest searchRequest;

    /**
     * Assigned only in requestFileInfo, from the file's share flag. It is 0 when the flag is
     * neither "0" nor "2", and then buildFileInfo adds no directory line.
     */
    private int sourceType;// 1:个人;2:公共

    private UserInfo userInfo;

    private static final int PAGE_SIZE = 20;

    private int pageNumber = 1;

    /**
     * Kept because the contact selector answers asynchronously, and onActivityResult needs to know
     * which file to send.
     */
    private CsFileModel selectedFile;

    /**
     * menuItems and menuIcons are parallel arrays, and availableItemNums in onMoreClick refers to
     * entries by their position here. onItemSelected dispatches on the label text, so renaming a
     * label here silently disables its action.
     */
    private String[] menuItems = {"收藏", "下载", "分享", "发联系人", "属性"};
    private int[] menuIcons = {R.mipmap.cs_buttom_option_collection, R.mipmap.cs_buttom_option_download, R
            .mipmap.cs_buttom_option_share_new, R.mipmap.cs_buttom_option_contact, R.mipmap
            .cs_buttom_option_attribute};

    /**
     * Builds the text for the property popup. Creator and last modifier are looked up in
     * ContactCache.contactMap by lower-cased user id, and "匿名" is used when no contact matches. A
     * null fileSize falls back to the size stored on the model.
     */
    private String buildFileInfo(CsFileModel file, String fileSize, String directoryPath) {
        StringBuilder sb = new StringBuilder();
        ContactData cData = ContactCache.contactMap.get(file.getCreateUser().toLowerCase());
        String creatorName = cData != null ? cData.getUsername() : "匿名";
        cData = ContactCache.contactMap.get(file.getUpdateUser().toLowerCase());
        String updaterName = cData != null ? cData.getUsername() : "匿名";
        // Folders pass the size returned by the server, while plain files pass null and use their
        // own size. For example, a file model of 2048 bytes is formatted by FileSizeFormatter
        // here.
        fileSize = fileSize == null ? FileSizeFormatter.formatSize(file.getSize()) : fileSize;
        sb.append("创建者：" + creatorName + "\n");
        sb.append("文件大小：" + fileSize + "\n");
        sb.append("创建时间：" + DateFormatter.formatDateTime(file.getCreateDate()) + "\n");
        sb.append("最后修改人：" + updaterName + "\n");
        sb.append("最后修改时间：" + DateFormatter.formatDateTime(file.getUpdateDate()) + "\n");
        // Only personal and public areas get a directory line. For example, TYPE_PUBLIC with path
        // "a/b" yields "所在目录：公共区/a/b".
        if (sourceType == TYPE_PERSON) {
            sb.append("所在目录：个人区" + "/" + directoryPath);
        } else if (sourceType == TYPE_PUBLIC) {
            sb.append("所在目录：公共区" + "/" + directoryPath);
        }
        return sb.toString();

    }

    /**
     * Wires the cancel and clear buttons, the list's item clicks and the keyboard search action.
     * It must run before initAdapter, because that method uses ptrFrame and listView found here.
     */
    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_search_text);
        listView = (ListView) findViewById(R.id.lv_file);
        listView.setOnItemClickListener(this);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_container);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action triggers a search. Other editor actions leave keyword
                // untouched.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = etSearch.getText().toString();
                    // An empty keyword only shows a toast. Pull-to-refresh reuses the stored
                    // keyword and sends nothing while it is empty.
                    if (keyword == null || keyword.isEmpty()) {
                        toastMessage("请输入关键字");
                    } else {
                        searchFiles(keyword);
                    }
                }
                // Returning false reports the action as not consumed, so the input method's
                // default handling still runs.
                return false;
            }
        });
    }


    /**
     * Requests path and size information for one file and shows the loading view until the
     * response arrives. The file is attached to the request so the success handler can read it
     * back.
     */
    private void requestFileInfo(CsFileModel file) {
        showLoadingView();
        fileInfoRequest = new PropertyRequest();
        fileInfoRequest.setParentId(file.getFaid());
        fileInfoRequest.setFileId(file.getFileid());
        fileInfoRequest.setFileName(file.getName());
        fileInfoRequest.setFile(file);
        fileInfoRequest.setShareType(file.getIsFoShare());
        // Maps the share flag "0" to TYPE_PERSON, "2" to TYPE_PUBLIC and anything else to 0. This
        // must be set before the asynchronous response, because buildFileInfo reads it then.
        sourceType = "0".equals(file.getIsFoShare()) ? TYPE_PERSON
                : "2".equals(file.getIsFoShare()) ? TYPE_PUBLIC : 0;
        fileInfoRequest.asyncPost(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_search);
        initViews();
        initAdapter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                // Only the box is cleared. The stored keyword stays, so a later pull-to-refresh
                // repeats the last submitted search.
                etSearch.setText("");
                break;
        }
    }

    /**
     * Sends the file to a chat as a NIM custom message with a FileMessageAttachment. The file's
     * metadata travels in the remote extension rather than in the attachment.
     */
    private void sendFileMessage(CsFileModel file, String sessionId, SessionTypeEnum sessionType) {
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, "一个文件消息",
                new FileMessageAttachment());
        Map<String, Object> map = new HashMap<>();
        Map<String, String> info = new HashMap<String, String>();
        info.put("size", file.getSize() + "");
        info.put("name", file.getName());
        info.put("createDate", file.getCreateDate() + "");
        info.put("fileSuffix", file.getFileSuffix());
        info.put("fileid", file.getFileid() + "");
        info.put("ossKey", file.getOssKey());
        info.put("mark", file.getMark());
        // All metadata sits under the single key "OSSFile" as a string-to-string map, so numeric
        // fields are turned into strings by concatenation first.
        map.put("OSSFile", info);
        message.setRemoteExtension(map);

        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    //搜索文件
    private void searchFiles(String searchKey) {
        // Each search creates a new request object. onRequestSuccess matches responses by
        // reference, so a response from an earlier, replaced search matches no branch and only
        // dismisses the loading view.
        searchRequest = new SearchFilesRequest();
        searchRequest.setKeyword(searchKey);
        searchRequest.asyncPost(this);
    }

    /**
     * Implements "收藏" by opening the move screen with the personal-area root as the starting
     * folder and the collect flag set. It depends on the static CsHomeActivity.cloudInfo already
     * being populated.
     */
    private void openMoveActivity(ArrayList<CsFileModel> files) {
        Intent i = new Intent(CsRecentShareSearchActivity.this, CsFileMoveActivity.class);
        i.putExtra("EXTRA_IS_PERSON", true);
        i.putExtra("EXTRA_FAID", CsHomeActivity.cloudInfo.getPersonRootId());
        i.putExtra("EXTRA_MOVE_FILE", files);
        i.putExtra("EXTRA_IS_COLLECT", true);
        startActivity(i);
    }

    private void shareFiles(ArrayList<ContactData> shareChecked, boolean isInit) {
        showLoadingView();
        CsFileModel file = shareRequest.getFile();
        shareRequest.setShareAll(isInit);
        shareRequest.setFileId(file.getFileid());
        shareRequest.setMark(file.getMark());
        shareRequest.setContacts(shareChecked);
        shareRequest.asyncPost(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                shareFiles(data.getParcelableArrayListExtra("selected"), data.getBooleanExtra("isAll", false));
            } else if (requestCode == 3) {
                ArrayList<String> result;
                String sessionId;
                SessionTypeEnum sessionType;
                // When the selector returns a list of ids, only the first entry is used as the
                // session id, together with the returned session type.
                if ((result = data.getStringArrayListExtra("RESULT_DATA")) != null && !result.isEmpty()) {
                    sendFileMessage(selectedFile, result.get(0), (SessionTypeEnum) data.getSerializableExtra("sessionType"));
                }
                // Independently of the list above, a single sessionId plus sessionType pair also
                // triggers a send. Both must be present for this branch to send.
                sessionId = data.getStringExtra("sessionId");
                sessionType = (SessionTypeEnum) data.getSerializableExtra("sessionType");
                if (!TextUtils.isEmpty(sessionId) && sessionType != null) {
                    sendFileMessage(selectedFile, sessionId, sessionType);
                }
                toastMessage("发送成功");
            }
        }
    }

    /**
     * Sets up pull-to-refresh, attaches an adapter that starts with an empty list, and installs
     * the per-item "more" handler that builds the action sheet.
     */
    private void initAdapter() {
        initRefresh();
        adapter = new CsFileAdapter(CsRecentShareSearchActivity.this, new ArrayList<CsFileModel>());
        listView.setAdapter(adapter);
        adapter.setOnFileActionListener(new CsFileAdapter.OnFileActionListener() {

            @Override
            public void onMoreClick(final CompoundButton checkBox, final CsFileModel file) {
                // Holds menu positions as strings. For a folder (mark "0"), 1, 3 and 0 select
                // "下载", "发联系人" and "收藏" from menuItems.
                List<String> availableItemNums = new ArrayList<>();

                // folders only offer a subset of the menu entries (by index)
                if ("0".equals(file.getMark())) {
                    availableItemNums.add("1");
                    availableItemNums.add("3");
                    availableItemNums.add("0");
                }

                final ActionSheetDialog actionSheet = new ActionSheetDialog(CsRecentShareSearchActivity.this, file
                        .getName(), menuItems, menuIcons, availableItemNums, R.id.ll_main);
                // Unchecks the row's "more" toggle when the sheet closes, so the toggle does not
                // stay pressed after a choice or a cancel.
                actionSheet.setDismissListener(new PropertyPopup.PopupDismissListener() {

                    @Override
                    public void onDismiss() {
                        checkBox.setChecked(false);
                    }
                });
                actionSheet.setActionSheetListener(new ActionSheetDialog.ActionSheetListener() {

                    @Override
                    public void onItemSelected(ActionSheetDialog actionSheet, String selected) {
                        // The sheet is dismissed before acting, so screens or dialogs started
                        // below appear on top of the list rather than the sheet.
                        actionSheet.dismiss();
                        if ("属性".equals(selected)) {
                            requestFileInfo(file);
                        } else if ("发联系人".equals(selected)) {
                            selectedFile = file;
                            Intent intent = new Intent(CsRecentShareSearchActivity.this, ForwardSelectorActivity
                                    .class);
                            startActivityForResult(intent, 3);
                        } else if ("下载".equals(selected)) {
                            toastMessage("已加入下载队列");
                            // The load state is set on the model before it is broadcast, so the
                            // receiver gets the file already marked.
                            file.setLoadState(4);
                            ArrayList<CsFileModel> downloadList = new ArrayList<>();
                            downloadList.add(file);
                            // The download is handed off by an implicit broadcast carrying a
                            // one-element list. Nothing here waits for the download or checks its
                            // result.
                            Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
                            intent.putExtra("EXTRA_DOWNLOAD_FILE", downloadList);
                            sendBroadcast(intent);
                        } else if ("收藏".equals(selected)) {
                            ArrayList<CsFileModel> files = new ArrayList<CsFileModel>();
                            files.add(file);
                            openMoveActivity(files);
                        }
                    }
                });
                actionSheet.show();
            }
        });
    }

    private void deleteFiles(final ArrayList<CsFileModel> fileIdList) {
        showLoadingView();
        deleteRequest = new DeleteFilesRequest();
        boolean isFoShare = false;

        if (sourceType == TYPE_PERSON) {
            isFoShare = fileIdList.get(0).getFaid().equals(CsHomeActivity.cloudInfo.getPersonRootId());
        } else if (sourceType == TYPE_PUBLIC) {
            isFoShare = fileIdList.get(0).getFaid().equals(CsHomeActivity.cloudInfo.getPublicRootId());
        }

        // whether the files lie directly in the area's root folder
        deleteRequest.setInRoot(isFoShare);
        deleteRequest.setUserId(userInfo.getUserId());
        deleteRequest.setType("0");
        deleteRequest.setUserName(userInfo.getUserName());
        deleteRequest.setFiles(fileIdList);
        deleteRequest.asyncPost(this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With no stored keyword the refresh is ended at once, so the header does not spin with no
        // request in flight.
        if (TextUtils.isEmpty(keyword)) {
            ptrFrame.refreshComplete();
            return;
        }
        searchFiles(keyword);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows pulling only when the list cannot scroll further up, so a downward swipe in the
        // middle of the results scrolls instead of refreshing.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame,
                listView, header);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CsFileModel file = adapter.getFile(position);
        if (file.getMark().equals("0")) {
            if ("0".equals(file.getIsFoShare())) {
                Intent i = new Intent(CsRecentShareSearchActivity.this, CsPersonAreaActivity.class);
                i.putExtra("EXTRA_FAID", file.getFileid());
                startActivity(i);
            } else if ("2".equals(file.getIsFoShare())) {
                Intent i = new Intent(CsRecentShareSearchActivity.this, CsPublicAreaActivity.class);
                i.putExtra("EXTRA_FAID", file.getFileid());
                startActivity(i);
            }
        } else {
            ArrayList<Map<String, String>> files = new ArrayList<Map<String, String>>();
            Map<String, String> map = new HashMap<String, String>();

            // Images open in the image/video viewer as a one-item list of maps with the count
            // hidden. Every other file type opens CsShowFileActivity with the whole model.
            if (FileTypeUtil.isImage(file.getFileSuffix())) {
                map.put("file_type_key", "type_image");
                // The image URL is built from the object's OSS key and a fixed bucket name, rather
                // than from a download by file id.
                map.put("file_path_key", OssUrlUtil.buildUrl("sample-oss-store", file
                        .getOssKey()));
                map.put("file_fiel_key", "1");
                files.add(map);
                Intent intent = new Intent(this, CsShowImageAndVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_source", files);
                intent.putExtra("extra_bundle", bundle);
                intent.putExtra("extra_is_show_num", false);
                startActivity(intent);
            } else {
                Intent i = new Intent(this, CsShowFileActivity.class);
                i.putExtra("EXTRA_FILE", file);
                startActivity(i);
            }
        }

    }

    private void confirmDelete(final ArrayList<CsFileModel> files) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("确定要删除文件吗?");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteFiles(files);
            }
        });
        dialog.show();

    }

    /**
     * Shows the prepared property text in a PropertyPopup anchored to R.id.ll_main. Its own cancel
     * button is the in-layout way to close it.
     */
    private void showPropertyDialog(String fileInfo) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View parent = inflater.inflate(R.layout.pw_cs_property, null);
        TextView tvFileInfo = (TextView) parent.findViewById(R.id.tv_tip);
        tvFileInfo.setText(fileInfo);
        final PropertyPopup dialog = new PropertyPopup(this, parent,
                R.id.ll_main);
        parent.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        if (searchRequest == request) {
            List<CsFileModel> list = (List<CsFileModel>) searchRequest.lastResult();
            // Search results replace the list contents rather than being appended, and the refresh
            // header is closed here.
            adapter.setData(list);
            ptrFrame.refreshComplete();
        } else if (deleteRequest == request) {
            CsFileIdsResult result;
            List<String> ids;
            if (sourceType == TYPE_PERSON) {
                result = (CsFileIdsResult) deleteRequest.lastResult();
                CsHomeActivity.cloudInfo.setPersonUsage(result.getUsage());
                ids = result.getFileIds();
                adapter.removeFiles(ids);

                for (int i = 0; i < ids.size(); i++) {
                    CsFileDownloader.update(userInfo.getUserId(), ids.get(i), "sample-oss-store", 2);
                }
            } else if (sourceType == TYPE_PUBLIC) {
                result = (CsFileIdsResult) deleteRequest.lastResult();
                CsHomeActivity.cloudInfo.setPublicUsage(result.getUsage());
                ids = result.getFileIds();
                adapter.removeFiles(ids);
            }
        } else if (fileInfoRequest == request) {
            // The property result is an array: index 0 holds the directory path, and for folders
            // index 1 holds the size as a Long.
            Object[] results = fileInfoRequest.lastResult();

            CsFileModel file = fileInfoRequest.getFile();
            // A folder's size comes from the server (for example, results[1] = 1048576L is
            // formatted by FileSizeFormatter). A plain file passes null so buildFileInfo uses the
            // model's size.
            if (fileInfoRequest.getFile().getMark().equals("0")) {
                String fileSize = FileSizeFormatter.formatSize(((Long) results[1]).longValue());
                final String folderPath = results[0].toString();
                String fileInfo = buildFileInfo(file, fileSize, folderPath);
                showPropertyDialog(fileInfo);

            } else {
                final String folderPath = results[0].toString();
                String fileInfo = buildFileInfo(file, null, folderPath);
                showPropertyDialog(fileInfo);
            }

        } else if (shareRequest == request) {
            toastMessage("共享成功");
        }
        dismissLoadingView();
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        // Failures hide the loading view and end any refresh; no message is shown.
        ptrFrame.refreshComplete();
        dismissLoadingView();
    }

    /**
     * 初始化
     */
    private void initRefresh() {
        // Installs a MaterialHeader with 40-pixel top and bottom padding, both as the visible
        // header and as a UI handler so it animates with the pull.
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setHeaderView(header);

        ptrFrame.setFooterView(new DefaultLoadMoreViewFooter());
        // Registers this activity as the handler, so pulls are gated by checkCanDoRefresh and
        // handled in onRefreshBegin.
        ptrFrame.setPtrHandler(this);
    }

}
