/*
 * Searches shared cloud files by keyword and lists the hits in an expandable list, with
 * pull-to-refresh repeating the last search. Tapping a row opens a folder in the personal or
 * public area, an image in the media viewer, or any other file in the file viewer. Checking a row
 * opens an action sheet whose choices lead to a property lookup, an IM forward, a download
 * broadcast, a collect-by-move, or sharing to picked contacts. Every network request reports to
 * this activity, and onRequestSuccess tells them apart by comparing the request object with the
 * one stored in each field.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.ShareAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.ActionSheetDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.PropertyPopup;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.request.DeleteFilesRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PropertyRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.SearchFilesRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.ShareFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.util.DateFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.OssUrlUtil;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.nim.attachment.FileMessageAttachment;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.session.ContactCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CsShareAreaSearchActivity extends BaseActivity implements View.OnClickListener, ExpandableListView.OnChildClickListener,PtrHandler, ApiRequest.RequestCallback2 {
    public static final String      SOURCE_HOME       = "FROM_HOME";
    public static final String      SOURCE_PUBLIC     = "FROM_PUBLIC";
    public static final String      SOURCE_PERSON     = "FROM_PERSON";
    public static final String      EXTRA_SOURCE      = "EXTRA_FROM";
    /**
     * Request codes that onActivityResult uses to tell the contact-share picker from the forward
     * picker.
     */
    public static final int         REQUEST_SHARE_CONTACTS = 2;
    public static final int REQUEST_FORWARD = 3;
    private EditText                searchEdit;
    private ExpandableListView shareList;
    private SearchFilesRequest       searchRequest;
    private DeleteFilesRequest deleteRequest;
    private PropertyRequest         propertyRequest;
    private ShareFileRequest shareRequest;
    private UserInfo                userInfo;
    private PtrClassicFrameLayout refreshLayout;
    /**
     * Holds the file chosen under "发联系人" until the forward picker returns, when onActivityResult
     * sends it.
     */
    private CsFileModel forwardFile;
    private CsFileModel clickedFile;
    private ShareAdapter adapter;
    /**
     * Selects the directory prefix in buildFileInfo and which root id deleteFiles compares
     * against: 1 is the personal area, 2 the public area.
     */
    private int             areaType;
    private String          query             = "";
    private static final int PAGE_SIZE   = 20;
    private int             pageNumber   = 1;
    private String          searchKeyword;
    /**
     * Names and icons are parallel arrays passed together to ActionSheetDialog; the action
     * listener matches the chosen entry by these exact name strings.
     */
    private String[] optionNames = {"收藏", "下载", "分享", "发联系人", "属性"};
    private int[] optionIcons = {R.mipmap.cs_buttom_option_collection, R.mipmap.cs_buttom_option_download,
            R.mipmap.cs_buttom_option_share_new, R.mipmap.cs_buttom_option_contact, R.mipmap.cs_buttom_option_attribute};

    /**
     * Builds the property text: creator and updater are looked up in ContactCache by lowercased
     * user id, falling back to "匿名". A null fileSize is formatted from the file's own size, while
     * folders pass a precomputed total. For example, with areaType 1 and folderPath "docs" the
     * last line is "所在目录：个人区/docs"; any other areaType adds no directory line.
     */
    private String buildFileInfo(CsFileModel file, String fileSize, String folderPath) {
        StringBuilder builder = new StringBuilder();
        // getCreateUser and getUpdateUser must be non-null, since they are lowercased before the
        // lookup.
        ContactData createPerson = ContactCache.contactMap.get(file.getCreateUser().toLowerCase());
        String createPersonName = createPerson != null ? createPerson.getUsername() : "匿名";
        ContactData updatePerson = ContactCache.contactMap.get(file.getUpdateUser().toLowerCase());
        String updatePersonName = updatePerson != null ? updatePerson.getUsername() : "匿名";
        fileSize = fileSize == null ? FileSizeFormatter.format(file.getSize()) : fileSize;

        builder.append("创建者：" + createPersonName + "\n");
        builder.append("文件大小：" + fileSize + "\n");
        builder.append("创建时间：" + DateFormatter.format(file.getCreateDate()) + "\n");
        builder.append("最后修改人：" + updatePersonName + "\n");
        builder.append("最后修改时间：" + DateFormatter.format(file.getUpdateDate()) + "\n");
        if (areaType == 1) {
            builder.append("所在目录：个人区/" + folderPath);
        } else if (areaType == 2) {
            builder.append("所在目录：公共区/" + folderPath);
        }
        return builder.toString();
    }
    private void initViews() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search_text);
        shareList = (ExpandableListView) findViewById(R.id.elv_share);
        shareList.setOnChildClickListener(this);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_container);
        // A search runs only on the keyboard's search action; returning false leaves the event
        // unconsumed.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is kept in a field so onRefreshBegin can repeat the same search.
                    searchKeyword = searchEdit.getText().toString();
                    if (null == searchKeyword || searchKeyword.isEmpty()) {
                        toastMessage("请输入关键字");
                    } else {
                        searchFiles(searchKeyword);
                    }
                }
                return false;
            }
        });
    }

    /**
     * The model is stored on the request so onRequestSuccess can read it back when building the
     * property text; the loading view is hidden in either callback.
     */
    private void requestProperty(CsFileModel file) {
        showLoadingView();
        propertyRequest = new PropertyRequest();
        propertyRequest.setFaid(file.getFaid());
        propertyRequest.setFileid(file.getFileid());
        propertyRequest.setName(file.getName());
        propertyRequest.setModel(file);
        propertyRequest.setIsFoShare(file.getIsFoShare());
        propertyRequest.asyncPost(this);
    }

    /**
     * Sends the file as a custom IM message whose remote extension holds the file's metadata as
     * strings under "OSSFile". Numeric fields are turned into strings by concatenation, so a size
     * of 2048 becomes "2048", and a null field becomes "null".
     */
    private void sendFileMessage(CsFileModel file, String sessionId, SessionTypeEnum sessionType) {
        // 创建一个自定义消息，参数：消息接收方，会话类型，消息内容，消息附件
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, "一个文件消息", new FileMessageAttachment());
        Map<String, Object> map = new HashMap<>();
        Map<String, String> part = new HashMap<>();
        part.put("size", file.getSize() + "");
        part.put("name", file.getName());
        part.put("createDate", file.getCreateDate() + "");
        part.put("fileSuffix", file.getFileSuffix());
        part.put("fileid", file.getFileid() + "");
        part.put("ossKey", file.getOssKey());
        part.put("mark", file.getMark());
        map.put("OSSFile", part);
        message.setRemoteExtension(map);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    /**
     * Each search replaces searchRequest, so a late result from an older search no longer matches
     * by identity in onRequestSuccess and only hides the loading view.
     */
    private void searchFiles(String keyword) {
        searchRequest = new SearchFilesRequest();
        searchRequest.setKeyword(keyword);
        searchRequest.asyncPost(this);
    }

    /**
     * Collecting reuses the move screen with the collect flag, targeting the personal root id read
     * from CsHomeActivity.cloudInfo, which must already be set.
     */
    private void collectFiles(ArrayList<CsFileModel> selectedFiles) {
        Intent moveIntent = new Intent(this, CsFileMoveActivity.class);
        moveIntent.putExtra("EXTRA_IS_PERSON", true);
        moveIntent.putExtra("EXTRA_FAID", CsHomeActivity.cloudInfo.getPersonRootId());
        moveIntent.putExtra("EXTRA_MOVE_FILE", selectedFiles);
        moveIntent.putExtra("EXTRA_IS_COLLECT", true);
        startActivity(moveIntent);
    }

    /**
     * Relies on the shareRequest created under "分享", which already holds the model; this only adds
     * the picked contacts and the all flag before posting.
     */
    private void shareFiles(ArrayList<ContactData> contacts, boolean isAll) {
        showLoadingView();
        CsFileModel file = shareRequest.getModel();
        shareRequest.setAll(isAll);
        shareRequest.setFileid(file.getFileid());
        shareRequest.setMark(file.getMark());//1表示文件，0表示文件夹
        shareRequest.setContacts(contacts);
        shareRequest.asyncPost(this);
    }

    /**
     * The header is registered both as a UI handler and as the header view, so it animates with
     * the pull; this activity decides when a pull may start and what it does.
     */
    private void initRefresh(){
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);
        refreshLayout.setFooterView(new DefaultLoadMoreViewFooter());
        refreshLayout.setPtrHandler(this);
    }
    /**
     * Inflates the property layout, fills in the text and shows it as a popup whose cancel view
     * dismisses it.
     */
    private void showPropertyPopup(String tip) {
        View root = LayoutInflater.from(this).inflate(R.layout.pw_cs_property, null);
        TextView tipView = (TextView) root.findViewById(R.id.tv_tip);
        tipView.setText(tip);
        final PropertyPopup pop = new PropertyPopup(this, root, R.id.ll_main);
        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop.show();
    }
    /**
     * Deletion runs only from the positive button; the negative button has no listener and just
     * closes the dialog.
     */
    private void confirmDelete(final ArrayList<CsFileModel> deleteFiles) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定要删除文件吗?");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFiles(deleteFiles);
            }
        });
        builder.show();
    }


    /**
     * Must run after initViews, because it uses refreshLayout and shareList.
     */
    private void initAdapter(){
        initRefresh();
        adapter=new ShareAdapter(this);
        shareList.setAdapter(adapter);
        adapter.setCheckChangeListener(new ShareAdapter.CheckChangeListener() {
            @Override
            public void onCheckChanged(final CompoundButton buttonView, final CsFileModel model) {
                List<String> disableNameSet = new ArrayList<>();
                // Mark "0" means a folder; for folders the strings "1", "3" and "0" are passed to
                // the action sheet as its disable set.
                if ("0".equals(model.getMark())) {
                    disableNameSet.add("1");
                    disableNameSet.add("3");
                    disableNameSet.add("0");
                }
                ActionSheetDialog actionSheet = new ActionSheetDialog(CsShareAreaSearchActivity.this, model.getName(), optionNames, optionIcons, disableNameSet, R.id.ll_main);
                actionSheet.setOnDismissListener(new PropertyPopup.PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        buttonView.setChecked(false);
                    }
                });
                actionSheet.setActionSheetListener(new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onActionSelected(ActionSheetDialog dialog, String name) {
                        dialog.dismiss();
                        // Actions are dispatched by the displayed name, so each branch's string
                        // has to match an entry shown in the sheet.
                        if ("取消共享".equals(name)) {
                            ArrayList<CsFileModel> deleteFiles = new ArrayList<>();
                            deleteFiles.add(model);
                            confirmDelete(deleteFiles);
                        } else if ("属性".equals(name)) {
                            requestProperty(model);
                        } else if ("发联系人".equals(name)) {
                            forwardFile = model;
                            Intent intent = new Intent(CsShareAreaSearchActivity.this, ForwardSelectorActivity.class);
                            startActivityForResult(intent, REQUEST_FORWARD);
                        } else if ("下载".equals(name)) {
                            toastMessage("已加入下载队列");
                            // The load state is set on this same model instance before it is
                            // broadcast in a one-item list to the download receiver.
                            model.setLoadState(4);
                            ArrayList<CsFileModel> downloadFiles = new ArrayList<>();
                            downloadFiles.add(model);
                            Intent downloadIntent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
                            downloadIntent.putExtra("EXTRA_DOWNLOAD_FILE", downloadFiles);
                            sendBroadcast(downloadIntent);
                        } else if ("收藏".equals(name)) {
                            ArrayList<CsFileModel> collectFiles = new ArrayList<CsFileModel>();
                            collectFiles.add(model);
                            collectFiles(collectFiles);
                        } else if ("分享".equals(name)) {
                            // A fresh ShareFileRequest is created here to carry the model; it is
                            // posted later by shareFiles once the contact picker returns.
                            shareRequest = new ShareFileRequest();
                            shareRequest.setModel(model);
                            Intent intent = new Intent(CsShareAreaSearchActivity.this, MultiplyChooseMemberActivity.class);
                            intent.putExtra("count", 200);
                            intent.putExtra("memberIds", "");
                            intent.putExtra("ep1", true);
                            startActivityForResult(intent, REQUEST_SHARE_CONTACTS);
                        }
                    }
                });
                actionSheet.show();
            }
        });
    }


    /**
     * The root flag is true when the first file's parent id equals the root id of the current
     * area; only the first file is checked. The request then carries the user id, token, type "0"
     * and the whole list.
     */
    private void deleteFiles(ArrayList<CsFileModel> deleteFiles) {
        showLoadingView();
        deleteRequest = new DeleteFilesRequest();
        boolean isPersonFile = false;
        if(areaType==1){
            if(deleteFiles.get(0).getFaid().equals(CsHomeActivity.cloudInfo.getPersonRootId())){//判断删掉的文件是否为根节点
                isPersonFile=true;
            }
        }else  if(areaType==2){
            if(deleteFiles.get(0).getFaid().equals(CsHomeActivity.cloudInfo.getPublicRootId())){//判断删掉的文件是否为根节点
                isPersonFile=true;
            }
        }
        deleteRequest.setRoot(isPersonFile);
        deleteRequest.setUserId(userInfo.getUserId());
        deleteRequest.setType("0");//传0
        deleteRequest.setToken(userInfo.getToken());
        deleteRequest.setFiles(deleteFiles);
        deleteRequest.asyncPost(this);
    }




    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With no keyword there is nothing to repeat, so the refresh is ended at once instead of
        // leaving the header spinning.
        if (TextUtils.isEmpty(searchKeyword)) {
            refreshLayout.refreshComplete();
            return;
        }
        searchFiles(searchKeyword);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows a pull only when the list cannot scroll further up, so pulling mid-list scrolls
        // instead of refreshing.
        return PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, shareList, header);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SHARE_CONTACTS) {
                ArrayList<ContactData> contacts = data.getParcelableArrayListExtra("selected");
                boolean isAll = data.getBooleanExtra("isAll", false);
                shareFiles(contacts, isAll);
            } else if (requestCode == REQUEST_FORWARD) {
                ArrayList<String> dataIds = data.getStringArrayListExtra("RESULT_DATA");
                String sessionId = data.getStringExtra("sessionId");
                SessionTypeEnum sessionType = (SessionTypeEnum) data.getSerializableExtra("sessionType");
                // The two branches are independent: the file goes to the first id in RESULT_DATA
                // and also to an explicit sessionId, so with both present it is sent twice. The
                // success toast appears whichever branch ran.
                if (dataIds != null && !dataIds.isEmpty()) {
                    sendFileMessage(forwardFile, dataIds.get(0), sessionType);
                }

                if (!TextUtils.isEmpty(sessionId) && sessionType != null) {
                    sendFileMessage(forwardFile, sessionId, sessionType);
                }
                toastMessage("发送成功");
            }
        }

    }
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The clicked row is kept in a field, and its mark decides between folder navigation and
        // opening a file.
        clickedFile = adapter.getChild(groupPosition, childPosition);
        if (clickedFile.getMark().equals("0")) {//文件夹
            // isFoShare "0" opens the personal area and "2" the public area, both flagged as
            // coming from the share area; other values open nothing.
            if ("0".equals(clickedFile.getIsFoShare())) {//个人区
                Intent intent = new Intent(this, CsPersonAreaActivity.class);
                intent.putExtra("EXTRA_FAID", clickedFile.getFileid());
                intent.putExtra("EXTRA_IS_FROM_SHARE_AREA", true);
                startActivity(intent);
            } else if ("2".equals(clickedFile.getIsFoShare())) {//公共区
                Intent intent = new Intent(this, CsPublicAreaActivity.class);
                intent.putExtra("EXTRA_FAID", clickedFile.getFileid());
                intent.putExtra("EXTRA_IS_FROM_SHARE_AREA", true);
                startActivity(intent);
            }
        } else {//文件
            ArrayList<Map<String, String>> mediaData = new ArrayList<>();
            Map<String, String> mediaFile = new HashMap<>();
            // Images go to the media viewer as a one-entry list whose path is the OSS URL built
            // from the bucket and the file's key; other files open in the file viewer.
            if(FileTypeUtil.isImage(clickedFile.getFileSuffix())) {//判断打开的是否为图片
                mediaFile.put("file_type_key", "type_image");
                mediaFile.put("file_path_key", OssUrlUtil.getUrl("example-test-bucket", clickedFile.getOssKey()));
                mediaFile.put("file_fiel_key", "1");
                mediaData.add(mediaFile);
                Intent i = new Intent(this, CsShowImageAndVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_source", mediaData);
                i.putExtra("extra_bundle", bundle);
                i.putExtra("extra_is_show_num", false);
                startActivity(i);
            }else {
                Intent intent = new Intent(this, CsShowFileActivity.class);
                intent.putExtra("EXTRA_FILE", clickedFile);
                startActivity(intent);
            }
        }
        // Returning false leaves the click unconsumed by this handler.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_clear:
                searchEdit.setText("");
            break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_share_area_search);
        initViews();
        initAdapter();
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        // Failures only hide the loading view and end the refresh; nothing is shown to the user.
        refreshLayout.refreshComplete();
        dismissLoadingView();
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> request) {
        // Requests are matched by identity, so only the latest object in each field is handled;
        // any other success just hides the loading view.
        if(searchRequest==request){
            List<CsFileModel> data = searchRequest.lastResult();
            adapter.setData(data);
            refreshLayout.refreshComplete();
        }else if(propertyRequest==request){
            // The result holds the folder path at index 0 and, for folders, the total size as a
            // Long at index 1; files use their own size instead.
            Object[] pValues = propertyRequest.lastResult();
            if (propertyRequest.getModel().getMark().equals("0")) {//文件夹
                String totalSize = FileSizeFormatter.format(((Long) pValues[1]).longValue());
                showPropertyPopup(buildFileInfo(propertyRequest.getModel(), totalSize, pValues[0].toString()));
            } else {//文件
                showPropertyPopup(buildFileInfo(propertyRequest.getModel(), null, pValues[0].toString()));
            }
        }else if(shareRequest==request){
            toastMessage("共享成功");
        }
        // Hidden after every success, including searches, which did not show it themselves.
        dismissLoadingView();
    }
}
