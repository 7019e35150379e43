/*
 * Shows a paged list of recently used cloud-storage files, with pull-to-refresh, load-more, a sort
 * by time or name done on the client, and a filter by file type. The list, property and share
 * requests all report back to onRequestSuccess and onRequestFailed, which tell them apart by
 * comparing the sender to the stored request fields. Each row's "more" button opens an action
 * sheet whose items depend on the file's isFoShare and mark values. Picking an item can open a
 * property popup, the permission screen, the collect screen, a member picker or a contact picker.
 * It can also send a download broadcast. Picker results return through onActivityResult by request
 * code. recentFiles holds a snapshot of the loaded files, so a type filter can be applied again
 * from the full set.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.ForwardSelectorActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.FileListAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.ActionSheetDialog;
import com.altebex.yiyuntong.activity.cloudstorage2.dialog.PropertyPopup;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;
import com.altebex.yiyuntong.activity.cloudstorage2.model.FileListResult;
import com.altebex.yiyuntong.activity.cloudstorage2.model.UserInfo;
import com.altebex.yiyuntong.activity.cloudstorage2.request.FileListRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.PropertyRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.request.ShareFileRequest;
import com.altebex.yiyuntong.activity.cloudstorage2.util.DateFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileSizeFormatter;
import com.altebex.yiyuntong.activity.cloudstorage2.util.FileTypeUtil;
import com.altebex.yiyuntong.activity.cloudstorage2.util.OssUrlUtil;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.nim.attachment.FileMessageAttachment;
import com.altebex.yiyuntong.session.ContactCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云存储最近使用
 */

public class CsRecentUseActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        PtrHandler,
        OnLoadMoreListener,
        ApiRequest.RequestCallback2 {
    /**
     * Header views for the sort dropdown: sortTypeText shows the current sort label with an up or
     * down arrow, and sortPanel holds the time and name choices.
     */
    private TextView sortTypeText;
    private LinearLayout sortPanel;
    private TextView timeOrderText;
    private TextView nameOrderText;
    private ImageView timeOrderIcon;
    private ImageView nameOrderIcon;
    private TextView filterText;

    private PtrClassicFrameLayout refreshLayout; //刷新视图
    private ListView fileListView;
    private GridLayout fileTypeGrid;
    private LinearLayout filterPanel;

    /**
     * Set to true on the first type selection and never cleared in this class; while true,
     * hideFilterPanel leaves the filter label blue instead of gray.
     */
    private boolean typeFilterActive = false;
    /**
     * True means newest-first by create date, false means by name. onRequestSuccess reads it to
     * sort each new page, and showOrderPanel reads it to highlight the current choice.
     */
    private boolean sortByTime = true;
    /**
     * Last page loaded successfully. It only moves when a list response arrives, so a failed
     * load-more asks for the same page again next time.
     */
    private int pageIndex;
    /**
     * Each request field holds the latest request of its kind, so onRequestSuccess can match the
     * sender by identity. A response from a request that has since been replaced matches no branch
     * and only hides the loading view.
     */
    private FileListRequest fileListRequest;
    private PropertyRequest fileInfoRequest;
    private ShareFileRequest shareRequest;
    /**
     * Copied from CsHomeActivity.userInfo in onCreate. It is read only when the more-menu is
     * built, which happens after a user tap.
     */
    private UserInfo shareState;
    /**
     * Clone of the adapter's result, taken after each list response. Filtering reads from this
     * snapshot, so a new type choice can bring back files that an earlier filter hid.
     */
    private FileListResult recentFiles = new FileListResult();
    /**
     * -1 means no filter. Other values are compared both to the index of a child in the type grid
     * and to the type code that FileTypeUtil.getFileType gives each file.
     */
    private int fileTypeFilter = -1;
    private FileListAdapter fileAdapter;
    /**
     * Holds the file across the ForwardSelectorActivity round trip, because the picker result
     * carries only session data and not the file.
     */
    private CsFileModel forwardFile;
    private CsFileModel selectedFile;

    /**
     * A response with fewer than 20 files turns load-more off.
     */
    public static final int PAGE_SIZE = 20; //分页参数
    /**
     * The request codes separate the member-picker result from the contact-picker result in
     * onActivityResult.
     */
    public static final int REQUEST_SHARE_MEMBERS = 2; //共享请求
    public static final int REQUEST_FORWARD_CONTACT = 3; //发联系人请求

    /**
     * The more-menu passes positions in this array as strings from "0" to "9", for example "8" is
     * 属性. The selection handler matches on this label text, so each label must stay in step with
     * its branch there.
     */
    private String[] menuLabels = {"移动", "删除", "下载", "收藏", "发联系人", "分享", "重命名", "共享", "属性", "权限"}; //菜单文字
    /**
     * Runs parallel to menuLabels: ten icons in the same order, one per label.
     */
    private int[] menuIcons = {
            R.mipmap.cs_buttom_option_move, R.mipmap.cs_buttom_option_delete, R.mipmap.cs_buttom_option_download, R.mipmap.cs_buttom_option_collection, R.mipmap.cs_buttom_option_contact,
            R.mipmap.cs_buttom_option_sharing, R.mipmap.cs_buttom_option_rename, R.mipmap.cs_buttom_option_share_new, R.mipmap.cs_buttom_option_attribute, R.mipmap.cs_buttom_option_power, //菜单图标
    };


    //生成文件属性文字
    private String buildFileInfo(CsFileModel file, String sizeText, String groupName) {
        StringBuilder builder = new StringBuilder();

        // Creator and modifier ids are lowercased before lookup in ContactCache.contactMap, and an
        // id not found there shows as 匿名. Both ids must be non-null, or toLowerCase throws.
        ContactData contacts = ContactCache.contactMap.get(file.getCreateUser().toLowerCase());
        String createUser = contacts != null ? contacts.getUsername() : "匿名"; //创建者
        contacts = ContactCache.contactMap.get(file.getUpdateUser().toLowerCase());
        String updateUser = contacts != null ? contacts.getUsername() : "匿名"; //最后修改人

        // A null sizeText falls back to the model's own size. The property response passes a
        // formatted server size only when mark is "0".
        sizeText = sizeText == null ? FileSizeFormatter.format(file.getSize()) : sizeText; //获取文件大小

        // Lines come out in a fixed order: creator, size, create time, modifier, modify time, then
        // the directory. The directory is groupName after a fixed 个人区/ prefix.
        builder .append("创建者：" + createUser + "\n")
                .append("文件大小：" + sizeText + "\n")
                .append("创建时间：" + DateFormatter.formatDateTime(file.getCreateDate()) + "\n")
                .append("最后修改人：" + updateUser + "\n")
                .append("最后修改时间：" + DateFormatter.formatDateTime(file.getUpdateDate()) + "\n")
                .append("所在目录：个人区/" + groupName);

        return builder.toString();
    }

    //获取指定类型文件
    private List<CsFileModel> filterByFileType(List<CsFileModel> files, int fileType) {
        // -1 returns the same list instance untouched. Any other value builds a new list in the
        // same order, so types [0,4,0] filtered by 0 keep the first and third files.
        if (fileType != -1) {
            ArrayList<CsFileModel> items = new ArrayList<>();

            for (int i = 0; i < files.size(); i++) {
                CsFileModel item = files.get(i);
                if (item.getType() == fileType) {
                    items.add(item);
                }
            }

            files = items; //文件列表 = 指定分类
        }

        return files;
    }

    //按类型过滤
    private void selectFileType(int fileType) {
        // Every grid child is cast to TextView, and its index must equal its type code. The chosen
        // child turns blue and its text is copied into the filter label.
        for (int i = 0; i < fileTypeGrid.getChildCount(); i++) {
            TextView itemView = (TextView) fileTypeGrid.getChildAt(i);
            if (fileType == i) {
                itemView.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
                filterText.setText(itemView.getText());
            } else {
                itemView.setTextColor(ContextCompat.getColor(this, R.color.black));
            }
        }

        // Filtering starts from recentFiles rather than from the adapter's current items, so
        // moving from one type to another does not narrow an already filtered list.
        fileTypeFilter = fileType;
        fileAdapter.setItems(filterByFileType(recentFiles.getFiles(), fileTypeFilter));
        // The flag must be set before hideFilterPanel runs, so the label keeps its active blue
        // color when the panel closes.
        typeFilterActive = true;
        hideFilterPanel(); //隐藏过滤面板
    }

    //加载文件列表
    private void loadFileList(int pageIndex, boolean refresh) {
        // Each call replaces fileListRequest with a new request. The refresh flag travels on the
        // request, and onRequestSuccess reads it back to choose between replacing and appending.
        // pageIndex is not changed here.
        showLoadingView(); //显示加载视图

        fileListRequest = new FileListRequest();
        fileListRequest.setPageSize(PAGE_SIZE); //每页大小
        fileListRequest.setPageIndex(pageIndex); //设置页号
        fileListRequest.setRefresh(refresh); //设置刷新标记
        fileListRequest.asyncPost(this); //请求获取数据
    }

    //加载文件属性
    private void loadFileProperty(CsFileModel file) {
        showLoadingView();

        // The file model is stored on the request so the success handler can read its mark and
        // build the popup text from it.
        fileInfoRequest = new PropertyRequest();
        fileInfoRequest.setFaid(file.getFaid());
        fileInfoRequest.setFileId(file.getFileid());
        fileInfoRequest.setName(file.getName());
        fileInfoRequest.setFile(file);
        fileInfoRequest.setIsFoShare(file.getIsFoShare());
        fileInfoRequest.asyncPost(this);
    }

    //发送文件消息
    private void sendFileMessage(CsFileModel file, String sessionId, SessionTypeEnum sessionType) {
        // Builds a custom NIM message with a FileMessageAttachment. The file metadata goes in the
        // remote extension under "OSSFile", and number fields become strings by concatenation, so
        // a size of 2048 is sent as "2048".
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, "一个文件消息", new FileMessageAttachment());
        Map<String, Object> args = new HashMap<>();
        Map<String, Object> fileData = new HashMap<String, Object>();

        fileData.put("size", file.getSize() + "");
        fileData.put("name", file.getName());
        fileData.put("createDate", file.getCreateDate() + "");
        fileData.put("fileSuffix", file.getFileSuffix());
        fileData.put("fileid", file.getFileid() + "");
        fileData.put("ossKey", file.getOssKey());
        fileData.put("mark", file.getMark());

        args.put("OSSFile", fileData);
        message.setRemoteExtension(args);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    //显示标题
    private void showTitle(String titleText) {
        ((TextView) findViewById(R.id.tv_title_name)).setText(titleText);
    }

    //收藏文件
    private void collectFiles(ArrayList<CsFileModel> files) {
        // Collecting reuses CsFileMoveActivity with the collect flag set. The personal-area faid
        // from CsHomeActivity.cloudInfo is passed as the folder id.
        Intent intent = new Intent(this, CsFileMoveActivity.class);
        intent.putExtra("EXTRA_IS_PERSON", true);
        intent.putExtra("EXTRA_FAID", CsHomeActivity.cloudInfo.getPersonFaid());
        intent.putExtra("EXTRA_MOVE_FILE", files);
        intent.putExtra("EXTRA_IS_COLLECT", true);

        startActivity(intent);
    }

    //共享文件
    private void shareFiles(ArrayList<ContactData> contacts, boolean isAll) {
        // Depends on shareRequest having been created, with its file set, by the 共享 menu item
        // before the member picker opened. The same object is posted, so onRequestSuccess can
        // match it.
        showLoadingView();

        CsFileModel shareFile = shareRequest.getFile(); //共享文件
        shareRequest.setAll(isAll); //所有群成员标记
        shareRequest.setFileId(shareFile.getFileid()); //共享文件ID
        shareRequest.setMark(shareFile.getMark()); //共享文件后台标记
        shareRequest.setMembers(contacts); //共享成员列表
        shareRequest.asyncPost(this); //提交请求
    }

    //文件名称排序【文件列表】
    private void sortByName(List<CsFileModel> fileList) {
        // Sorts the given list in place by String.compareTo, which compares UTF-16 code units and
        // is case-sensitive. A null name throws.
        Collections.sort(fileList, new Comparator<CsFileModel>() {
            @Override
            public int compare(CsFileModel leftFile, CsFileModel rightFile) {
                return leftFile.getName().compareTo(rightFile.getName());
            }
        });
    }

    //文件创建时间排序【文件列表】
    private void sortByTime(List<CsFileModel> fileList) {
        Collections.sort(fileList, new Comparator<CsFileModel>() {
            @Override
            public int compare(CsFileModel leftFile, CsFileModel rightFile) {
                // Sorts newest first. A create date of 200 against 100 returns -1, so 200 comes
                // first. Comparing the values instead of subtracting them means the difference can
                // never overflow.
                if (leftFile.getCreateDate() > rightFile.getCreateDate()) {
                    return -1;
                } else if (leftFile.getCreateDate() < rightFile.getCreateDate()) {
                    return 1;
                }

                return 0;
            }
        });
    }

    //切换排序【Boolean】
    private void switchSortOrder(boolean easy) {
        // easy true selects time order. Both paths sort the adapter's list in place and set the
        // adapter's sort flag. Only the time path also calls fileAdapter.sort() before the
        // refresh.
        if (easy) { //如果是时间排序
            sortTypeText.setText("时间排序");
            sortByTime(fileAdapter.getItems());
            fileAdapter.setSortByTime(true);
            fileAdapter.sort(); //文件排序
            fileAdapter.notifyDataSetChanged(); //更新适配器数据
        } else { //名称排序
            sortTypeText.setText("名称排序");
            sortByName(fileAdapter.getItems());
            fileAdapter.setSortByTime(false);
            fileAdapter.notifyDataSetChanged();
        }

        // Closes the panel and restores the collapsed header: gray text and a down arrow, the same
        // as hideOrderPanel. It also stores the choice so later pages are sorted the same way.
        sortPanel.setVisibility(View.GONE); //隐藏排序面板
        sortByTime = easy; //排序类型
        sortTypeText.setTextColor(ContextCompat.getColor(this, R.color.gray)); //灰色字体
        Drawable sort = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_down_gry); //向下指图片
        sort.setBounds(0, 0, sort.getMinimumWidth(), sort.getMinimumHeight()); //设置图片大小
        sortTypeText.setCompoundDrawables(null, null, sort, null); //给字体插入图
    }

    //初始化视图【title|内容区域】
    private void initViews() {
        // Every clickable view routes to this activity's onClick, which switches on the view id.
        findViewById(R.id.btn_title_return).setOnClickListener(this); //返回点击事件
        sortTypeText = (TextView) findViewById(R.id.tv_order); //排序字段
        sortTypeText.setOnClickListener(this); //点击排序内容包括时间名称
        sortPanel = (LinearLayout) findViewById(R.id.ll_order);
        findViewById(R.id.view_time_gone).setOnClickListener(this); //排序面板区域关闭点击事件
        timeOrderText = (TextView) findViewById(R.id.tv_time_order); //时间排序
        timeOrderIcon = (ImageView) findViewById(R.id.iv_time_order); //时间排序图标
        findViewById(R.id.rl_time_order).setOnClickListener(this); //时间排序点击事件
        nameOrderText = (TextView) findViewById(R.id.tv_name_order); //名称排序
        nameOrderIcon = (ImageView) findViewById(R.id.iv_name_order); //名称排序图标
        findViewById(R.id.rl_name_order).setOnClickListener(this); //名称排序点击事件
        filterPanel = (LinearLayout) findViewById(R.id.ll_filt); //过滤视图大布局
        filterPanel.setOnClickListener(this);
        filterText = (TextView) findViewById(R.id.tv_filt); //过滤文字
        filterText.setOnClickListener(this);
        findViewById(R.id.view_filt_gone).setOnClickListener(this);
        fileListView = (ListView) findViewById(R.id.lv_file); //文件列表视图
        fileListView.setOnItemClickListener(this); //点击事件
        findViewById(R.id.tv_word).setOnClickListener(this);
        findViewById(R.id.tv_xle).setOnClickListener(this);
        findViewById(R.id.tv_ppt).setOnClickListener(this);
        findViewById(R.id.tv_pdf).setOnClickListener(this);
        findViewById(R.id.tv_pic).setOnClickListener(this);
        findViewById(R.id.tv_video).setOnClickListener(this);
        findViewById(R.id.tv_mp3).setOnClickListener(this);
        findViewById(R.id.tv_other).setOnClickListener(this);
        // onClick has no case for gl_file_type or ll_filt. Taps on them fall to default and do
        // nothing.
        findViewById(R.id.gl_file_type).setOnClickListener(this);

        fileTypeGrid = (GridLayout) findViewById(R.id.gl_file_type);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.pcf_container); //刷新布局
    }

    //弹框显示文件属性
    private void showPropertyPopup(String message) {
        // Inflates the property layout, puts the text in it and shows a PropertyPopup against
        // ll_main. The cancel button closes the popup.
        View propertyContent = LayoutInflater.from(this).inflate(R.layout.pw_cs_property, null);
        ((TextView) propertyContent.findViewById(R.id.tv_tip)).setText(message);
        final PropertyPopup popup = new PropertyPopup(this, propertyContent, R.id.ll_main);
        propertyContent.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.show();
    }

    //初始化内容
    private void initContent() {
        // The adapter is attached before the first load starts, because onRequestSuccess writes
        // the result into fileAdapter.
        showTitle("最近使用"); //title名称
        initRefresh(); //初始化刷新视图layout
        fileAdapter = new FileListAdapter(this, new ArrayList<CsFileModel>());
        fileListView.setAdapter(fileAdapter); //给fileListView配置adapter
        fileAdapter.setMoreListener(new FileListAdapter.FileItemMoreListener() { //设置更多操作监听
            @Override
            public void onMoreClick(final CompoundButton button, final CsFileModel file) {
                //菜单项下标，对应 menuLabels 和 menuIcons
                List<String> list = new ArrayList<>();

                // Items are chosen from isFoShare ("2", "0" or "1") and from whether mark is "0".
                // For example, isFoShare "1" with mark not "0" gives 0,1,6,8,9, which is 移动, 删除,
                // 重命名, 属性, 权限. Any other isFoShare value leaves the list empty.
                if ("2".equals(file.getIsFoShare())) { //如果是公共的
                    if ("0".equals(file.getMark())) { //如果是文件夹
                        list.add("2");
                        list.add("4");
                        list.add("3");
                    } else {
                        list.add("9");
                    }
                    // Restricted users get no further items. Otherwise a folder permission of "3"
                    // from the adapter adds 删除 and 重命名.
                    if (!shareState.isRestricted()) {

                        if (fileAdapter.getPermission(file.getFaid()).equals("3")) {
                            list.add("1");
                            list.add("6");

                            if (!fileAdapter.getPermission(file.getFaid()).equals("1")) {
                                list.add("9");
                            }
                        }
                    }
                } else if ("0".equals(file.getIsFoShare())) {
                    if ("0".equals(file.getMark())) {//如果是文件夹
                        list.add("2");
                        list.add("4");
                        list.add("3");
                        list.add("9");
                    } else {
                        list.add("3");
                        list.add("9");
                    }
                } else if ("1".equals(file.getIsFoShare())) {
                    if ("0".equals(file.getMark())) {//如果是文件夹
                        list.add("0");
                        list.add("1");
                        list.add("2");
                        list.add("3");
                        list.add("4");
                        list.add("6");
                        list.add("8");
                        list.add("9");
                    } else {
                        list.add("0");
                        list.add("1");
                        list.add("6");
                        list.add("8");
                        list.add("9");

                    }
                }
                //根据选择item的index数组，生成dialog,这样即满足了item的灵活性又满足了资源复用
                final ActionSheetDialog fileMenu = new ActionSheetDialog(CsRecentUseActivity.this, file.getName(),
                        CsRecentUseActivity.this.menuLabels, CsRecentUseActivity.this.menuIcons, list,
                        R.id.ll_main);
                // Unchecks the row's toggle button whenever the sheet closes, so its checked state
                // shows whether the menu is open.
                fileMenu.setOnDismissListener(new PropertyPopup.PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        button.setChecked(false);
                    }
                });


                fileMenu.setOnItemSelectedListener(new ActionSheetDialog.ActionSheetListener() {
                    //给menu的内容设置点击事件
                    @Override
                    public void onItemSelected(ActionSheetDialog sender, String menu) {
                        // The sheet is dismissed first, which also unchecks the row button. The
                        // label is then matched by its text.
                        sender.dismiss();

                        if ("属性".equals(menu)) {
                            loadFileProperty(file); //加载文件属性
                        } else if ("权限".equals(menu)) {
                            Intent intent = new Intent(CsRecentUseActivity.this, CsPermissionManagerActivity.class);
                            intent.putExtra("EXTRA_FILE", file);
                            startActivity(intent);
                        } else if ("收藏".equals(menu)) {
                            ArrayList<CsFileModel> files = new ArrayList<>();
                            files.add(file);

                            collectFiles(files);
                        } else if ("共享".equals(menu)) {
                            // A fresh share request holds the file, but it is posted only after
                            // the member picker returns, through onActivityResult and shareFiles.
                            shareRequest = new ShareFileRequest();
                            shareRequest.setFile(file);

                            Intent intent = new Intent(CsRecentUseActivity.this, MultiplyChooseMemberActivity.class);
                            intent.putExtra("count", 200);
                            intent.putExtra("memberIds", "");
                            intent.putExtra("ep1", true);
                            startActivityForResult(intent, REQUEST_SHARE_MEMBERS);
                        } else if ("发联系人".equals(menu)) {
                            // The contact picker's result is handled in onActivityResult, which
                            // reads this field to know which file to send.
                            forwardFile = file;

                            Intent intent = new Intent(CsRecentUseActivity.this, ForwardSelectorActivity.class);
                            startActivityForResult(intent, REQUEST_FORWARD_CONTACT);
                        } else if ("下载".equals(menu)) { //下载功能
                            // Marks the model with load state 4, then sends a one-file list in a
                            // broadcast. Any receiver registered for this action gets the list.
                            toastMessage("已加入下载队列");
                            file.setLoadState(4); //设置下载状态
                            ArrayList<CsFileModel> addList = new ArrayList<>(); //准备一个要下载的list
                            addList.add(file); //添加下载文件
                            Intent intent = new Intent("com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES");
                            intent.putExtra("EXTRA_DOWNLOAD_FILE", addList);
                            sendBroadcast(intent);
                        }
                    }
                });
                //显示菜单
                fileMenu.show();
            }
        });

        // The first load asks for page 1 as a refresh, so the result replaces the empty adapter
        // data.
        pageIndex = 1;
        loadFileList(pageIndex, true);
    }

    //初始化刷新回调
    private void initRefresh() {
        // The header gets 40 px of top and bottom padding. It is registered as a UI handler so it
        // gets pull progress, and also set as the header view.
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header); //设置刷新头部
        refreshLayout.setFooterView(new DefaultLoadMoreViewFooter()); //设置刷新尾部
        refreshLayout.setLoadMoreEnable(true); //允许加载更多
        // Load-more calls loadMore, and pull-down calls checkCanDoRefresh and then onRefreshBegin.
        refreshLayout.setOnLoadMoreListener(this); //设置加载更多监听
        refreshLayout.setPtrHandler(this); //设置下拉刷新监听
    }

    //隐藏过滤面板
    private void hideFilterPanel() {
        filterPanel.setVisibility(View.GONE);

        // The filter label stays blue while a type filter is applied, and goes back to gray
        // otherwise.
        if (!typeFilterActive) {
            filterText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        }
    }

    //隐藏排序布局
    private void hideOrderPanel() {
        sortPanel.setVisibility(View.GONE); //隐藏排序布局
        sortTypeText.setTextColor(ContextCompat.getColor(this, R.color.gray));
        // setCompoundDrawables draws a drawable using its existing bounds, so the bounds are set
        // to the drawable's minimum size first, or the arrow would not appear.
        Drawable sort = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_down_gry);
        sort.setBounds(0, 0, sort.getMinimumWidth(), sort.getMinimumHeight());
        sortTypeText.setCompoundDrawables(null, null, sort, null);
    }

    /**
     * Opening the filter panel turns its label blue. hideFilterPanel decides whether it stays blue
     * afterwards.
     */
    private void showFilterPanel() {
        filterPanel.setVisibility(View.VISIBLE);
        filterText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
    }

    //显示排序布局
    private void showOrderPanel() {
        sortPanel.setVisibility(View.VISIBLE);
        sortTypeText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
        Drawable sort = ContextCompat.getDrawable(this, R.mipmap.icon_arrow_up);
        sort.setBounds(0, 0, sort.getMinimumWidth(), sort.getMinimumHeight());
        sortTypeText.setCompoundDrawables(null, null, sort, null);

        // Highlights the active sort and shows the check icon only on that row.
        if (sortByTime) {
            timeOrderText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
            nameOrderText.setTextColor(ContextCompat.getColor(this, R.color.gray));
            timeOrderIcon.setVisibility(View.VISIBLE);
            nameOrderIcon.setVisibility(View.INVISIBLE);
        } else {
            nameOrderText.setTextColor(ContextCompat.getColor(this, R.color.login_text_blue));
            timeOrderText.setTextColor(ContextCompat.getColor(this, R.color.gray));
            timeOrderIcon.setVisibility(View.INVISIBLE);
            nameOrderIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override //加载更多查询
    public void loadMore() {
        // Asks for the page after the last loaded one without refresh. From pageIndex 2 it asks
        // for page 3, and pageIndex becomes 3 only when the response arrives.
        loadFileList(pageIndex + 1, false);
    }

    @Override //开始刷新操作
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-down always reloads page 1 as a refresh, replacing any pages loaded so far.
        pageIndex = 1;
        loadFileList(pageIndex, true);
    }

    @Override //检查下拉刷新条件
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Allows the pull only when the list is scrolled to the top.
        return PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, fileListView, header);
    }

    @Override //处理选择结果
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SHARE_MEMBERS) { //共享成员
                // The member picker returns the chosen contacts under "selected" and an isAll
                // flag, and both are passed to the pending share request.
                shareFiles(data.getParcelableArrayListExtra("selected"), data.getBooleanExtra("isAll", false));
            } else if (requestCode == REQUEST_FORWARD_CONTACT) { //Activity（发联系人）回传数据
                ArrayList<String> selectedContacts = data.getStringArrayListExtra("RESULT_DATA");
                String sessionId = data.getStringExtra("sessionId");
                SessionTypeEnum sessionType = (SessionTypeEnum) data.getSerializableExtra("sessionType");

                // The first RESULT_DATA entry is used as a session id with the returned session
                // type. A non-empty sessionId extra sends a second copy, so a result carrying both
                // sends the file twice.
                if (selectedContacts != null && !selectedContacts.isEmpty()) {
                    sendFileMessage(forwardFile, selectedContacts.get(0), sessionType);
                }

                if (!TextUtils.isEmpty(sessionId) && sessionType != null) {
                    sendFileMessage(forwardFile, sessionId, sessionType);
                }

                // The toast follows both checks without any condition of its own.
                toastMessage("发送成功");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_return: //返回
                finish();
                break;
            // Opening one dropdown closes the other, so at most one panel is shown at a time.
            case R.id.tv_order: //排序
                hideFilterPanel(); //隐藏过滤面板
                showOrderPanel(); //显示排序布局
                break;
            case R.id.tv_filt: //文件分类
                hideOrderPanel(); //隐藏排序
                showFilterPanel(); //显示过滤
                break;
            case R.id.rl_time_order: //时间排序
                switchSortOrder(true);
                break;
            case R.id.rl_name_order: //名称排序
                switchSortOrder(false);
                break;
            case R.id.view_time_gone: //隐藏排序布局
                hideOrderPanel();
                break;
            // Type codes 0 to 7 follow the order of the grid's children, which selectFileType
            // relies on for highlighting.
            case R.id.tv_word:
                selectFileType(0);
                break;
            case R.id.tv_xle:
                selectFileType(1);
                break;
            case R.id.tv_ppt:
                selectFileType(2);
                break;
            case R.id.tv_pdf:
                selectFileType(3);
                break;
            case R.id.tv_pic:
                selectFileType(4);
                break;
            case R.id.tv_video:
                selectFileType(5);
                break;
            case R.id.tv_mp3:
                selectFileType(6);
                break;
            case R.id.tv_other:
                selectFileType(7);
                break;
            case R.id.view_filt_gone: //关闭过滤布局
                hideFilterPanel();
                break;
            default:
                break;
        }
    }
    //页面初始化，视图初始化，内容初始化
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_recent);

        // Views must be bound before initContent, which uses fileListView and refreshLayout and
        // starts the first load.
        initViews();
        initContent();
        // Assigned after the first load has started. It is read only from the more-menu, which
        // needs a later tap.
        shareState = CsHomeActivity.userInfo;
    }

    @Override //点击item的时候
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Mark "0" opens an area screen, with fileid passed as EXTRA_FAID. isFoShare "0" opens the
        // personal area and "2" opens the public area. For "1", getReallyRegion chooses between
        // the two. Other values do nothing.
        selectedFile = fileAdapter.getFile(position);

        if (selectedFile.getMark().equals("0")) {
            if ("0".equals(selectedFile.getIsFoShare())) {
                Intent intent = new Intent(this, CsPersonAreaActivity.class);
                intent.putExtra("EXTRA_FAID", selectedFile.getFileid());
                intent.putExtra("EXTRA_IS_FROM_SHARE_AREA", false);
                startActivity(intent);
            } else if ("2".equals(selectedFile.getIsFoShare())) {
                Intent intent = new Intent(this, CsPublicAreaActivity.class);
                intent.putExtra("EXTRA_FAID", selectedFile.getFileid());
                intent.putExtra("EXTRA_IS_FROM_SHARE_AREA", false);
                startActivity(intent);
            } else if ("1".equals(selectedFile.getIsFoShare())) {
                if ("0".equals(selectedFile.getReallyRegion())) {
                    Intent intent = new Intent(this, CsPersonAreaActivity.class);
                    intent.putExtra("EXTRA_FAID", selectedFile.getFileid());
                    intent.putExtra("EXTRA_IS_FROM_SHARE_AREA", false);
                    startActivity(intent);
                } else if ("2".equals(selectedFile.getReallyRegion())) {
                    Intent intent = new Intent(this, CsPublicAreaActivity.class);
                    intent.putExtra("EXTRA_FAID", selectedFile.getFileid());
                    intent.putExtra("EXTRA_IS_FROM_SHARE_AREA", false);
                    startActivity(intent);
                }
            }
        } else { //查看不是文件夹
            // Any mark other than "0" opens a viewer. Images go to the image viewer with a
            // one-entry source list built from the OSS URL of the file's ossKey. All other files
            // go to CsShowFileActivity with the whole model.
            ArrayList<Map<String, String>> imageUrlList = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            if (FileTypeUtil.isImage(selectedFile.getFileSuffix())) {
                map.put("file_type_key", "type_image");
                map.put("file_path_key", OssUrlUtil.getFileUrl("example-bucket", selectedFile.getOssKey()));
                map.put("file_fiel_key", "1");
                imageUrlList.add(map);

                Intent intent = new Intent(this, CsShowImageAndVideoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_source", imageUrlList);
                intent.putExtra("extra_bundle", bundle);
                intent.putExtra("extra_is_show_num", false);

                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CsShowFileActivity.class);
                intent.putExtra("EXTRA_FILE", selectedFile);
                startActivity(intent);
            }
        }
    }

    @Override  //网络请求失败
    public void onRequestFailed(Exception e, String message) {
        // Both pull indicators are closed. Passing true keeps load-more enabled so the user can
        // retry, and pageIndex is unchanged.
        refreshLayout.refreshComplete();
        refreshLayout.loadMoreComplete(true);
        dismissLoadingView();
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> sender) {
        // Senders are compared by identity with the latest stored request of each kind.
        if (fileListRequest == sender) { //文件列表请求
            FileListResult result = fileListRequest.lastResult();

            // Each new file gets a type code from its suffix before merging, so the type filter
            // can match it.
            for (int i = 0; i < result.getFiles().size(); i++) {
                CsFileModel file = result.getFiles().get(i);
                file.setType(FileTypeUtil.getFileType(file.getFileSuffix()));
            }

            // A refresh replaces the adapter data and resets pageIndex to 1. A load-more appends
            // the data and moves pageIndex forward by one.
            if (fileListRequest.isRefresh()) { //判断页是刷新还是加载
                fileAdapter.setData(result);
                pageIndex = 1;
            } else {
                fileAdapter.addData(result); //adapter加数据
                pageIndex++;
            }

            // Takes a snapshot after merging, so later filter changes work from every page loaded
            // so far.
            recentFiles = (FileListResult) fileAdapter.getResult().clone(); //当前数据源

            if (sortByTime) {
                sortByTime(fileAdapter.getItems());
            } else {
                sortByName(fileAdapter.getItems());
            }

            // With fileTypeFilter -1 the adapter gets the full snapshot. Otherwise it gets only
            // the matching files.
            fileAdapter.setItems(filterByFileType(recentFiles.getFiles(), fileTypeFilter));

            // Only the size of this response counts: 20 files keeps load-more on, and 13 turns it
            // off.
            if (result.getFiles().size() < PAGE_SIZE) { //不足一页时没有更多
                refreshLayout.loadMoreComplete(false);
            } else {
                refreshLayout.loadMoreComplete(true);
            }

            refreshLayout.refreshComplete();
        } else if (fileInfoRequest == sender) {
            Object[] objects = fileInfoRequest.lastResult(); //获取文件请求的属性
            // For mark "0" the response's second element must be a Long size, and it is formatted
            // here. Otherwise null lets buildFileInfo format the model's size. The first element
            // gives the directory name.
            if (fileInfoRequest.getFile().getMark().equals("0")) {
                String fileSize = FileSizeFormatter.format((Long) objects[1]);
                showPropertyPopup(buildFileInfo(fileInfoRequest.getFile(), fileSize, objects[0].toString()));
            } else {
                showPropertyPopup(buildFileInfo(fileInfoRequest.getFile(), null, objects[0].toString()));
            }
        } else if (shareRequest == sender) {
            toastMessage("共享成功");
        }

        // Reached after every successful response, including one from a replaced request, so the
        // loading view always closes.
        dismissLoadingView();
    }
}
