/*
 * Shows the mail list of one account for one folder or filter, and lets the user switch folders,
 * pull to refresh, load more, and select mails to delete, move or mark. The current folder is held
 * in folderType. onRefreshBegin and loadMore turn it into a type number and start the matching
 * loader singleton, at offset 0 or at the current list size. Results return as EventBus events:
 * MailModelEvent replaces or extends mailModels, ChildFolderEvent rebuilds the folder choices, and
 * OperateEvent applies the outcome of an operation. Operations are sent to MailCoreService as
 * Intents carrying an operateType code from 20 to 26 and the affected uids or mail. editMode,
 * selectedMails and selectedPosition decide which mails an OperateEvent touches.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.header.MaterialHeader;
import com.chanven.lib.cptr.loadmore.DefaultLoadMoreViewFooter;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.AddMailAccountActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailContentActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailDao;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailSettingActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailStoreProvider;
import com.altebex.yiyuntong.activity.apply.cloud_mail.SendMailActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.childbox.ChildBoxTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.deletedbox.DeletedBoxTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.d.DraftBoxTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.fetchtask.UnreadMailTaskRunner;
import com.altebex.yiyuntong.activity.apply.cloud_mail.inbox.AttachmentMailTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.junk.JunkBoxFetcher;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.ChildFolderEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.FolderFetchEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailException;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailFetchEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailModelEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailProgressEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailRefreshEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.OperateEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.PreNextMailEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.e.InboxTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.receivetask.StarredMailTaskRunner;
import com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailCoreService;
import com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailFetchService;
import com.altebex.yiyuntong.activity.apply.cloud_mail.sent.SentBoxFetcher;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.PopupPicker;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own listener for every role it takes: view clicks, list item clicks,
 * pull-to-refresh, load-more and picker selection. Popup content views also route their clicks
 * into the same onClick, which tells them apart by view id.
 */
public class MailMainActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PtrHandler,OnLoadMoreListener,PopupPicker.ItemSelectedListener{
    /**
     * Holds one of the eight keywords that onRefreshBegin and loadMore map to loaders ("receive",
     * "sent", "draft", "junk", "unread", "star", "deleted", "attach"). Otherwise it holds a child
     * folder full name, which falls to their default branch and goes to ChildBoxTaskManager.
     */
    private String folderType="receive";
    private MailListAdapter mailAdapter;
    private MailAccountAdapter accountAdapter;
    private FolderPopupAdapter folderAdapter;
    /**
     * This same list instance is handed to mailAdapter, so every add, remove or clear must be
     * followed by notifyDataSetChanged on the UI thread.
     */
    private ArrayList<MailModel> mailModels=new ArrayList<>();
    private PopupWindow folderPopup;//tag pop
    private PopupWindow mainPopup;//全部 未读邮件 main pop
    private PopupWindow accountPopup;// account pop
    private PtrFrameLayout refreshLayout;
    private ListView listView;
    private TextView accountText;
    private ImageView folderIndicator;
    private ImageView allIndicator;
    private ImageView titleIndicator;
    private TextView titleText;
    /**
     * Set to true by loadMore and back to false by onRefreshBegin. onMessageLoaded reads it to
     * choose between appending a page and replacing the whole list.
     */
    private boolean isLoadingMore=false;
    private Button selectAllButton;
    /**
     * Decides whether onMessageOperated applies to every mail in selectedMails or only to the one
     * at selectedPosition.
     */
    private boolean editMode=false;
    private TextView deleteButton;
    private TextView moveButton;
    private TextView markButton;
    /**
     * Shared with the adapter through setSelectedMails, so the adapter draws check marks from this
     * exact list. Clearing it without a notify leaves stale checks on screen.
     */
    private ArrayList<MailModel> selectedMails=new ArrayList<>();
    /**
     * The three pickers are created on first use and kept. Their item positions are read back in
     * onItemSelected, which tells them apart by the id of the anchor view.
     */
    private PopupPicker movePopup;
    private PopupPicker deletePopup;
    private PopupPicker markPopup;
    /**
     * Reused by the mark and delete pickers, and cleared before each show. onItemSelected
     * therefore relies on the fixed item order written in onClick, not on this list.
     */
    private List<String> menuItems=new ArrayList<>();

    /**
     * Rebuilt from each ChildFolderEvent and read only when showFolderPopup builds a new adapter.
     * Its first entry is always "默认".
     */
    private List<MailFolder> folderItems=new ArrayList<>();
    private Folder[] childFolders;

    /**
     * Plain launch with no extras. The screen starts on the inbox because folderType defaults to
     * "receive".
     */
    public static void start(Context context){
        Intent intent=new Intent(context,MailMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_main_layout);

        // onClick treats a click with id top_submit_btn as leaving edit mode.
        setSubmitButton("完成",this);
        setPageTitle("收件箱");
        titleText=findViewById(R.id.mail_page_title);
        titleIndicator=findViewById(R.id.indicator_img);
        folderIndicator=findViewById(R.id.indicator_folder);
        allIndicator=findViewById(R.id.indicator_all);
        // return_btn is made visible here and reused just below as the select-all button. Its text
        // is replaced and its compound drawables removed, so back navigation lives on
        // mail_return_btn instead.
        findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        //顶部全局
        findViewById(R.id.setting_btn).setOnClickListener(this);
        findViewById(R.id.folder_btn).setOnClickListener(this);
        findViewById(R.id.all_btn).setOnClickListener(this);
        findViewById(R.id.edit_btn).setOnClickListener(this);
        findViewById(R.id.write_mail_btn).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        selectAllButton=findViewById(R.id.return_btn);
        selectAllButton.setText("全选");
        selectAllButton.setCompoundDrawables(null,null,null,null);
        findViewById(R.id.mail_return_btn).setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton=findViewById(R.id.del_btn);
        moveButton=findViewById(R.id.move_btn);
        markButton=findViewById(R.id.mark_btn);
        deleteButton.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        markButton.setOnClickListener(this);
        // Delete and move stay disabled until at least one mail is selected. Mark stays enabled
        // because with no selection it marks every mail as read.
        deleteButton.setEnabled(false);
        moveButton.setEnabled(false);
        //收件箱 标题
        titleText.setOnClickListener(this);
        //收件箱列表
        listView = (ListView) findViewById(R.id.mail_list_view);
        mailAdapter=new MailListAdapter(this,mailModels);
        // The adapter must get selectedMails before the list is attached, so the first draw
        // already knows which mails are checked.
        mailAdapter.setSelectedMails(selectedMails);
        listView.setAdapter(mailAdapter);
        listView.setOnItemClickListener(this);
        //切换账户
        accountText=findViewById(R.id.mail_account_text);
        // Relies on ContactRepository.currentUser being set before this screen opens; a null user
        // throws here.
        accountText.setText(ContactRepository.currentUser.getAccountName());

        refreshLayout=findViewById(R.id.ptr_layout);

        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, 40, 0, 40);
        // The header is both registered as a UI handler and set as the header view, so it is drawn
        // and also follows the pull progress.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);

        refreshLayout.setFooterView(new DefaultLoadMoreViewFooter());
        // Load-more is switched on once here. onMessageLoaded later turns it on or off through
        // loadMoreComplete, depending on the page size.
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setPtrHandler(this);
        //启动服务
        fetchMails();
    }

    /**
     * Starts a refresh, which reaches onRefreshBegin through the PtrHandler. It then either nudges
     * an already running MailFetchService with a FolderFetchEvent or starts the service. The class
     * name string passed to isServiceRunning must match the service's fully qualified name, or the
     * check always reports not running.
     */
    private void fetchMails(){
        //启动服务同步邮件信息
        if (refreshLayout!=null){
            refreshLayout.autoRefresh(true);
        }
        Intent intent=new Intent(this, MailFetchService.class);
        boolean isRunning=MailStoreProvider.isServiceRunning(this, "com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailFetchService");
        if (isRunning){
            EventBus.getDefault().post(new FolderFetchEvent());
        }else {
            startService(intent);
        }
    }

    /**
     * Each branch matches one view id. The filter, account and folder rows only exist in popups,
     * and they only reach here once the matching show method has set this as their listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.setting_btn){//邮箱设置
            MailSettingActivity.start(this);
        }else if (v.getId()==R.id.folder_btn){//自定义文件夹
            showFolderPopup(v);
            folderIndicator.setImageResource(R.mipmap.icon_arrow_up_gry);
        }else if (v.getId()==R.id.all_btn){//全部
            showMainPopup(v);
            allIndicator.setImageResource(R.mipmap.icon_arrow_up_gry);
        }else if (v.getId()==R.id.edit_btn){//编辑
            // Entering edit mode swaps the toolbar (the top and bottom bars appear, the operate
            // layout and back button hide) and puts the adapter into select mode.
            editMode=true;
            mailAdapter.setSelectMode(editMode);
            mailAdapter.notifyDataSetChanged();
            findViewById(R.id.edit_top_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.operate_layout).setVisibility(View.GONE);
            findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.mail_return_btn).setVisibility(View.GONE);
            findViewById(R.id.return_btn).setVisibility(View.VISIBLE);
        }else if (v.getId()==R.id.return_btn){//全选
            // Toggles select-all. If every loaded mail is already selected, the selection is
            // cleared; otherwise it is filled with all of them. For example, with 3 loaded and 1
            // selected it becomes 3. With an empty list, containsAll is true, so it just clears.
            if (selectedMails.containsAll(mailModels)){
                selectedMails.clear();
            }else {
                selectedMails.clear();
                selectedMails.addAll(mailModels);
            }
            mailAdapter.notifyDataSetChanged();
            // Button state mirrors the selection count, the same rule onItemClick applies. With a
            // selection the mark button opens the mark menu; without one it offers "全标已读".
            if (selectedMails.size()>0){
                deleteButton.setEnabled(true);
                moveButton.setEnabled(true);
                markButton.setText("标记邮件");
            }else {
                deleteButton.setEnabled(false);
                moveButton.setEnabled(false);
                markButton.setText("全标已读");
            }
        }else if (v.getId()==R.id.mail_return_btn){//返回
            finish();
        }else if (v.getId()==R.id.top_submit_btn){//完成编辑
            // Leaving edit mode restores the normal toolbar and drops the selection, so the next
            // edit session starts empty.
            editMode=false;
            mailAdapter.setSelectMode(editMode);
            mailAdapter.notifyDataSetChanged();
            findViewById(R.id.edit_top_bar).setVisibility(View.GONE);
            findViewById(R.id.operate_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_bar).setVisibility(View.GONE);
            findViewById(R.id.mail_return_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.return_btn).setVisibility(View.GONE);
            selectedMails.clear();
            deleteButton.setEnabled(false);
            moveButton.setEnabled(false);
            markButton.setText("全标已读");
        }else if (v.getId()==R.id.mark_btn){//标记
            // With a selection, the picker shows two fixed items: position 0 becomes operateType
            // 24 (star) and position 1 becomes 23 (unread) in onItemSelected. Without a selection,
            // MailDao.markAllAsRead runs directly, with no loading indicator and no list refresh
            // here.
            if (selectedMails.size()>0){
                if (markPopup==null){
                    markPopup=new PopupPicker(this);
                    markPopup.setHeader(false,"");
                    markPopup.setItemSelectedListener(this);
                }
                menuItems.clear();
                menuItems.add("星标");
                menuItems.add("标为未读");
                markPopup.showTextPicker(v,menuItems);
            }else {//全标已读
                MailDao.markAllAsRead();
            }
        }else if (v.getId()==R.id.del_btn){//编辑状态下删除
            // The item order is fixed: position 0 maps to operateType 21 (delete) and position 1
            // to 20 (permanent delete) in onItemSelected.
            if(deletePopup==null){
                deletePopup=new PopupPicker(this);
                deletePopup.setHeader(false,"");
                deletePopup.setItemSelectedListener(this);
            }
            menuItems.clear();
            menuItems.add("删除");
            menuItems.add("彻底删除");
            deletePopup.showTextPicker(v,menuItems);
        }else if (v.getId()==R.id.move_btn){//移动到
            if (movePopup==null){
                movePopup=new PopupPicker(this);
                movePopup.setHeader(true,"移动至");
                movePopup.setItemSelectedListener(this);
            }
            // The picker lists MailStoreProvider.mailList, and onItemSelected indexes that same
            // list by position. The list must not change between showing the picker and the pick.
            movePopup.showMailPicker(v,MailStoreProvider.mailList);
        }else if (v.getId()==R.id.write_mail_btn){//写邮件
            SendMailActivity.start(this,"");
        }else if (v.getId()==R.id.search_btn){//搜索
            MailSearchActivity.start(this);
        }else if (v.getId()==R.id.mail_page_title){//标题
            // The arrow changes while the account popup is open. Its dismiss listener in
            // showAccountPopup sets it back.
            titleIndicator.setImageResource(R.mipmap.btn_down_gry);
            showAccountPopup();
        }else if (v.getId()==R.id.all_mail){//弹窗中的全部邮件
            if (mainPopup!=null&&mainPopup.isShowing()){
                mainPopup.dismiss();
            }
            // Each filter row sets folderType and triggers autoRefresh, so onRefreshBegin reloads
            // from offset 0 with the new filter. The all_btn label shows the active filter.
            folderType="receive";
            refreshLayout.autoRefresh(true);
            setTextById(R.id.all_btn,"全部");
        }else if (v.getId()==R.id.unread_mail){//未读邮件
            if (mainPopup!=null&&mainPopup.isShowing()){
                mainPopup.dismiss();
            }
            folderType="unread";
            refreshLayout.autoRefresh(true);
            setTextById(R.id.all_btn,"未读");
        }else if (v.getId()==R.id.attach_mail){ //含附件的邮件
            if (mainPopup!=null&&mainPopup.isShowing()){
                mainPopup.dismiss();
            }
            folderType="attach";
            refreshLayout.autoRefresh(true);
            setTextById(R.id.all_btn,"含附件");
        }else if (v.getId()==R.id.add_account_popup){//+
            AddMailAccountActivity.start(this);
        }else if (v.getId()==R.id.inbox_btn){//收件箱
            // Each folder row in the account popup follows one pattern: dismiss the popup, set
            // both the page title and the tappable title, set folderType, then refresh.
            if (accountPopup!=null&&accountPopup.isShowing()){
                accountPopup.dismiss();
            }
            setPageTitle("收件箱");
            titleText.setText("收件箱");
            folderType="receive";
            refreshLayout.autoRefresh(true);
        }else if (v.getId()==R.id.star_mail){
            if (accountPopup!=null&&accountPopup.isShowing()){
                accountPopup.dismiss();
            }
            setPageTitle("星标邮件");
            titleText.setText("星标邮件");
            folderType="star";
            refreshLayout.autoRefresh(true);
        }else if (v.getId()==R.id.sent_mail){
            if (accountPopup!=null&&accountPopup.isShowing()){
                accountPopup.dismiss();
            }
            setPageTitle("已发送");
            titleText.setText("已发送");
            folderType="sent";
            refreshLayout.autoRefresh(true);
        }else if (v.getId()==R.id.junk_mail){
            if (accountPopup!=null&&accountPopup.isShowing()){
                accountPopup.dismiss();
            }
            setPageTitle("垃圾邮件");
            titleText.setText("垃圾邮件");
            folderType="junk";
            refreshLayout.autoRefresh(true);
        }else if (v.getId()==R.id.delete_mail){
            if (accountPopup!=null&&accountPopup.isShowing()){
                accountPopup.dismiss();
            }
            setPageTitle("已删除");
            titleText.setText("已删除");
            folderType="deleted";
            refreshLayout.autoRefresh(true);
        }else if (v.getId()==R.id.draft_mail){
            if (accountPopup!=null&&accountPopup.isShowing()){
                accountPopup.dismiss();
            }
            setPageTitle("草稿箱");
            titleText.setText("草稿箱");
            folderType="draft";
            refreshLayout.autoRefresh(true);
        }
    }

    /**
     * The PopupWindow is created once, with the first inflated view. Later calls inflate a new
     * view but switch back to the popup's own content view, so the list inside the first view gets
     * a fresh adapter over folderItems each time. Until a ChildFolderEvent arrives, folderItems is
     * empty.
     */
    private void showFolderPopup(View v){
        View folderView=View.inflate(this,R.layout.mail_folder_popup_layout,null);
        if (folderPopup==null){
            folderPopup=new PopupWindow(folderView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        }
        folderView=folderPopup.getContentView();
        final ListView folderListView=folderView.findViewById(R.id.folder_list_view);
        folderAdapter=new FolderPopupAdapter(this,folderItems);
        folderListView.setAdapter(folderAdapter);
        // measure(0,0) measures the list with unspecified size, and the resulting width becomes
        // the popup width, so the popup is as wide as its widest folder row.
        folderListView.measure(0,0);
        folderListView.setOnItemClickListener(this);
        folderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                folderIndicator.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
        folderPopup.setWidth(folderListView.getMeasuredWidth());
        folderPopup.setOutsideTouchable(true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it, which in turn fires the dismiss listener that resets the arrow.
        folderPopup.setBackgroundDrawable(new ColorDrawable());
        folderPopup.showAsDropDown(v);
        // Focusable and touchable are set after showing, and update() applies them to the window
        // that is already on screen.
        folderPopup.setFocusable(true);
        folderPopup.setTouchable(true);
        folderPopup.update();
    }

    /**
     * Holds the three filter rows (all, unread, with attachments), whose clicks are handled in
     * onClick. The dismiss listener returns the all_btn arrow to its down state.
     */
    private void showMainPopup(View v) {
        View folderView=View.inflate(this,R.layout.mail_main_popup_layout,null);
        if (mainPopup==null){
            mainPopup=new PopupWindow(folderView,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        }
        folderView.findViewById(R.id.all_mail).setOnClickListener(this);
        folderView.findViewById(R.id.unread_mail).setOnClickListener(this);
        folderView.findViewById(R.id.attach_mail).setOnClickListener(this);
        mainPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                allIndicator.setImageResource(R.mipmap.icon_arrow_down);
            }
        });
        mainPopup.setOutsideTouchable(true);
        mainPopup.setBackgroundDrawable(new ColorDrawable());
        mainPopup.showAsDropDown(v);
        mainPopup.setFocusable(true);
        mainPopup.setTouchable(true);
        mainPopup.update();
    }

    /**
     * Rebuilds the account list adapter and unread badge on every open, so account changes and new
     * counts show up without keeping state between opens. Account row taps go to onItemClick
     * through mail_account_list.
     */
    private void showAccountPopup(){
        View folderView=View.inflate(this,R.layout.popupwindow_mail_test,null);
        if (accountPopup==null){
            accountPopup=new PopupWindow(folderView, WindowManager.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        }
        folderView=accountPopup.getContentView();
        folderView.findViewById(R.id.all_inbox_mail).setOnClickListener(this);
        folderView.findViewById(R.id.all_unread_mail).setOnClickListener(this);
        folderView.findViewById(R.id.all_star_mail).setOnClickListener(this);
        folderView.findViewById(R.id.add_account_popup).setOnClickListener(this);
        ListView accountList=folderView.findViewById(R.id.mail_account_list);
        folderView.findViewById(R.id.inbox_btn).setOnClickListener(this);
        folderView.findViewById(R.id.star_mail).setOnClickListener(this);
        folderView.findViewById(R.id.sent_mail).setOnClickListener(this);
        folderView.findViewById(R.id.junk_mail).setOnClickListener(this);
        folderView.findViewById(R.id.delete_mail).setOnClickListener(this);
        folderView.findViewById(R.id.draft_mail).setOnClickListener(this);
        accountAdapter=new MailAccountAdapter(this,ContactRepository.cloudMailUserList);
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(this);
        TextView unreadCount=folderView.findViewById(R.id.unread_count);
        int size= MailDao.countNew(ContactRepository.currentUser.getAccountName());
        // The ternary mixes a String and an int, so its value is an Object. A count of 0 shows an
        // empty badge, and a count of 5 shows "5".
        unreadCount.setText(String.valueOf(size==0?"":size));

        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(new ColorDrawable());
        accountPopup.setTouchable(true);
        accountPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleIndicator.setImageResource(R.mipmap.btn_up_gry);
            }
        });
        // On API 24 and above the popup is placed absolutely, just below the divider: with the
        // divider top at y=200 and height 2, it appears at y=202, full width from x=0. Below API
        // 24 it is anchored as a drop-down on the divider.
        if (Build.VERSION.SDK_INT>=24){
            int[] locations=new int[2];
            findViewById(R.id.divider).getLocationInWindow(locations);
            accountPopup.showAtLocation(getWindow().getDecorView(),Gravity.NO_GRAVITY,0,locations[1]+findViewById(R.id.divider).getHeight());
        }else {
            accountPopup.showAsDropDown(findViewById(R.id.divider));
        }
    }

    @Subscribe
    public void onChildFolderGet(final ChildFolderEvent childFolderEvent) {//子folders回调
        // The folder list is rebuilt on each event, on the UI thread because fetches post it from
        // their own threads. The first entry "默认" carries the current folderType as its full
        // name, so picking it keeps the current folder. A null childFolders leaves only that entry.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // folderItems is changed here without notifying any adapter. The folder popup
                // picks up the new entries the next time showFolderPopup builds its adapter.
                childFolders=childFolderEvent.childFolders;
                folderItems.clear();
                folderItems.add(new MailFolder("默认",folderType));
                if (childFolders!=null){
                    for (int i=0;i< childFolders.length;i++){
                        folderItems.add(new MailFolder(childFolders[i].getName(),childFolders[i].getFullName()));
                    }
                }
            }
        });
    }

    /**
     * A refresh replaces the list and a load-more appends to it, as decided by isLoadingMore. The
     * pull header is always completed, whatever the page size.
     */
    @Subscribe
    public void onMessageLoaded(final MailModelEvent event){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadingMore){
                    mailModels.clear();
                }
                mailModels.addAll(event.mailModels);
                mailAdapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();
                // A page with fewer than 10 mails is taken as the last one, so load-more is turned
                // off. For example, 7 results gives false, while 10 results leaves it on for
                // another page.
                if (event.mailModels.size()<10){
                    refreshLayout.loadMoreComplete(false);
                }else {
                    refreshLayout.loadMoreComplete(true);
                }
                hideLoading2();
            }
        });
    }
    @Subscribe
    public void onMailException(final MailException exception){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading2();
                showToast(exception.message);
            }
        });
    }

    @Subscribe
    public void onMailLoadProgress(MailProgressEvent event){//fetch事件回调
    }

    /**
     * Translates a neighbour position into the mail at that position and posts the MailModel
     * itself on the bus. Positions outside 0..size-1, such as -1 before the first mail or size
     * after the last, are ignored.
     */
    @Subscribe
    public void onPreNextMail(PreNextMailEvent preNextMailEvent){//上一封 下一封
        int mailPosition=preNextMailEvent.mailPosition;
        if (mailPosition>=0&&mailPosition<mailModels.size()){
            MailModel mailModel=mailModels.get(mailPosition);
            EventBus.getDefault().post(mailModel);
        }
    }

    @Subscribe
    public void refreshMails(MailRefreshEvent refreshEvent){
        if (refreshEvent.code==1){//界面刷新
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            });
        }
    }

    /**
     * The codes are the operateType values this screen sends to MailCoreService. 20, 21 and 26
     * remove mails from the local list, 22 and 23 change the read flag, and 24 and 25 change the
     * star flag. In edit mode the change applies to selectedMails, which removals also clear;
     * otherwise it applies to the row stored in selectedPosition by the last read-mode tap.
     */
    @Subscribe
    public void onMessageOperated(OperateEvent event) {
        switch (event.operateType){
            case 20://彻底删除
                if (editMode){
                    mailModels.removeAll(selectedMails);
                    selectedMails.clear();
                }else {
                    mailModels.remove(selectedPosition);
                }
                break;
            case 21://删除
                if (editMode){
                    mailModels.removeAll(selectedMails);
                    selectedMails.clear();
                }else {
                    mailModels.remove(selectedPosition);
                }
                break;
            case 22://已读
                if (editMode){
                    for (MailModel model:selectedMails){
                        model.setNew(false);
                    }
                }else {
                    mailAdapter.getMail(selectedPosition).setNew(false);
                }
                break;
            case 23://未读
                if (editMode){
                    for (MailModel model:selectedMails){
                        model.setNew(true);
                    }
                }else {
                    mailAdapter.getMail(selectedPosition).setNew(true);
                }
                break;
            case 24://星标
                if (editMode){
                    for (MailModel model:selectedMails){
                        model.setStar(true);
                    }
                }else {
                    mailAdapter.getMail(selectedPosition).setStar(true);
                }
                break;
            case 25://取消星标
                if (editMode){
                    for (MailModel model:selectedMails){
                        model.setStar(false);
                    }
                }else {
                    mailModels.get(selectedPosition).setStar(false);
                }
                break;
            case 26://移动至
                if (editMode){
                    mailModels.removeAll(selectedMails);
                    selectedMails.clear();
                }else {
                    mailModels.remove(selectedPosition);
                }
                break;
            default:
                break;
        }
        // After any code, including unknown ones, the list is redrawn and delete and move are
        // disabled, whether or not a selection remains.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading2();
                mailAdapter.notifyDataSetChanged();
                deleteButton.setEnabled(false);
                moveButton.setEnabled(false);
            }
        });
    }

    /**
     * Coming back to an existing instance runs the same sync as a fresh start.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fetchMails();
    }

    /**
     * Requests the next page with the current list size as the offset. For example, with 20 mails
     * loaded the loader is asked to start at 20. The keyword to type mapping is the same as in
     * onRefreshBegin, and any other folderType is passed on as a child folder name.
     */
    @Override
    public void loadMore() {//上拉加载更多
        isLoadingMore=true;
        int type;
        switch (folderType){
            case "receive":
                type=0;
                break;
            case "sent":
                type=1;
                break;
            case "draft":
                type=2;
                break;
            case "junk":
                type=3;
                break;
            case "unread":
                type=4;
                break;
            case "star":
                type=5;
                break;
            case "deleted":
                type=6;
                break;
            case "attach":
                type=7;
                break;
            default:
                type=-1;
                break;
        }
        switch (type){
            case 0:
                InboxTaskManager.getInstance().startLoading(mailModels.size());
                break;
            case 1:
                SentBoxFetcher.getInstance().start(mailModels.size());
                break;
            case 2:
                DraftBoxTaskManager.getInstance().startLoading(mailModels.size());
                break;
            case 3:
                JunkBoxFetcher.getInstance().start(mailModels.size());
                break;
            case 4://未读
                UnreadMailTaskRunner.getInstance().startTask(mailModels.size());
                break;
            case 5://星标邮件
                StarredMailTaskRunner.getInstance().startTask(mailModels.size());
                break;
            case 6:
                DeletedBoxTaskManager.getInstance().startFetch(mailModels.size());
                break;
            case 7:
                AttachmentMailTaskManager.getInstance().startLoading(mailModels.size());
                break;
            default:
                ChildBoxTaskManager.getInstance().startFetch(mailModels.size(),folderType);
                break;
        }
    }

    /**
     * Pulling is allowed only when the list can no longer scroll up, so a downward drag in the
     * middle of the list scrolls instead of refreshing.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        // 默认实现，根据实际情况做改动
        return PtrDefaultHandler.checkContentCanBePulledDown(refreshLayout, listView, header);
    }

    /**
     * Resetting isLoadingMore makes the next MailModelEvent replace the list. Every folder reloads
     * locally from offset 0. Receive, sent, draft, junk, deleted and child folders also ask
     * MailFetchService to sync, either by posting MailFetchEvent with folderType or by starting
     * the service. Unread, star and attach only run their local task.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {//刷新
        isLoadingMore=false;//about load more
        showBlockingLoading();
        Intent intent=new Intent(this, MailFetchService.class);
        int type;
        switch (folderType){
            case "receive":
                type=0;
                break;
            case "sent":
                type=1;
                break;
            case "draft":
                type=2;
                break;
            case "junk":
                type=3;
                break;
            case "unread":
                type=4;
                break;
            case "star":
                type=5;
                break;
            case "deleted":
                type=6;
                break;
            case "attach":
                type=7;
                break;
            default:
                type=-1;
                break;//childFolder
        }
        switch (type){
            case 0://receive,本地化
                InboxTaskManager.getInstance().startLoading(0);
                boolean isRunning=MailStoreProvider.isServiceRunning(this, "com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailFetchService");
                if (isRunning){
                    EventBus.getDefault().post(new MailFetchEvent(folderType));
                }else {
                    startService(intent);
                }
                break;
            case 1://send
                SentBoxFetcher.getInstance().start(0);
                boolean isRunning1=MailStoreProvider.isServiceRunning(this, "com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailFetchService");
                if (isRunning1){
                    EventBus.getDefault().post(new MailFetchEvent(folderType));
                }else {
                    startService(intent);
                }
                break;
            case 2://draft box
                DraftBoxTaskManager.getInstance().startLoading(0);
                boolean isRunning2=MailStoreProvider.isServiceRunning(this, "com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailFetchService");
                if (isRunning2){
                    EventBus.getDefault().post(new MailFetchEvent(folderType));
                }else {
                    startService(intent);
                }
                break;
            case 3://junk box
                JunkBoxFetcher.getInstance().start(0);
                boolean isRunning3=MailStoreProvider.isServiceRunning(this, "com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailFetchService");
                if (isRunning3){
                    EventBus.getDefault().post(new MailFetchEvent(folderType));
                }else {
                    startService(intent);
                }
                break;
            case 4://未读 本地化
                UnreadMailTaskRunner.getInstance().startTask(0);
                break;
            case 5://星标邮件 本地化
                StarredMailTaskRunner.getInstance().startTask(0);
                break;
            case 6://deleted box
                DeletedBoxTaskManager.getInstance().startFetch(0);
                boolean isRunning4=MailStoreProvider.isServiceRunning(this, "com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailFetchService");
                if (isRunning4){
                    EventBus.getDefault().post(new MailFetchEvent(folderType));
                }else {
                    startService(intent);
                }
                break;
            case 7://attach box
                AttachmentMailTaskManager.getInstance().startLoading(0);
                break;
            default:
                ChildBoxTaskManager.getInstance().startFetch(0,folderType);
                boolean isRunning5=MailStoreProvider.isServiceRunning(this, "com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailFetchService");
                if (isRunning5){
                    EventBus.getDefault().post(new MailFetchEvent(folderType));
                }else {
                    startService(intent);
                }
                break;
        }
    }

    /**
     * Row index of the last read-mode tap, set in onItemClick. It is 0 until the first tap, and
     * onMessageOperated uses it outside edit mode.
     */
    private int selectedPosition;

    /**
     * One handler serves three lists, told apart by the parent's id: the folder popup list, the
     * account popup list and the mail list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId()==R.id.folder_list_view){//tag
            MailFolder mailFolder=folderAdapter.getFolder(position);
            setTextById(R.id.folder_text,mailFolder.getName());
            // The chosen folder's full name becomes folderType. Since the "默认" entry carries the
            // folderType that was current when the folder list was built, picking it keeps that
            // folder.
            folderType =mailFolder.getFullName();
            refreshLayout.autoRefresh(true);
            folderPopup.dismiss();
        }else if (parent.getId()==R.id.mail_account_list){//切换账号 listView
            // Switches the shared current user before refreshing, so the reload and the label both
            // use the new account.
            ContactRepository.currentUser=accountAdapter.getAccount(position);
            refreshLayout.autoRefresh(true);
            accountText.setText(ContactRepository.currentUser.getAccountName());
            accountAdapter.notifyDataSetChanged();
            accountPopup.dismiss();
        }else if (parent.getId()==R.id.mail_list_view){//mailList
            MailModel model=mailAdapter.getMail(position);
            if (editMode){//select mode
                // In edit mode a tap toggles the mail in or out of selectedMails, then button
                // state follows the same rule as select-all.
                if (selectedMails.contains(model)){
                    selectedMails.remove(model);
                }else {
                    selectedMails.add(model);
                }
                mailAdapter.notifyDataSetChanged();
                if (selectedMails.size()>0){
                    deleteButton.setEnabled(true);
                    moveButton.setEnabled(true);
                    markButton.setText("标记邮件");
                }else {
                    deleteButton.setEnabled(false);
                    moveButton.setEnabled(false);
                    markButton.setText("全标已读");
                }
            }else {//read mode
                selectedPosition=position;
                // Drafts open in the compose screen with the mail attached. Any other folder asks
                // MailCoreService to mark the single mail read (operateType 22 with a "mail"
                // extra, not uids), and the local model is flagged read right away so the row
                // updates before the service answers.
                if ("draft".equals(folderType)){
                    Intent draftIntent=new Intent(this,SendMailActivity.class);
                    draftIntent.putExtra("mail",model);
                    startActivity(draftIntent);
                }else{//设为已读
                    Intent readIntent=new Intent(this, MailCoreService.class);//core
                    readIntent.putExtra("folderType",folderType);
                    readIntent.putExtra("operateType",22);
                    readIntent.putExtra("mail",mailModels.get(position));
                    startService(readIntent);
                    mailModels.get(position).setNew(false);
                    // The position and list size go along with the mail. onPreNextMail later turns
                    // neighbour positions back into mails from this same list.
                    Intent intent=new Intent(this,MailContentActivity.class);
                    intent.putExtra("mailType",folderType);
                    intent.putExtra("position",position);
                    intent.putExtra("mail",model);
                    intent.putExtra("size",mailModels.size());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Collects the uids of all selected mails. Each uid must parse as a long, or Long.parseLong
     * throws before any service call. The anchor view's id picks the operation, and the picker
     * position picks the variant.
     */
    @Override
    public void onItemSelected(View view, int itPosition) {
        long[] uids =new long[selectedMails.size()];
        for (int i=0;i<selectedMails.size();i++){
            uids[i]= Long.parseLong(selectedMails.get(i).getUid());
        }
        showBlockingLoading();
        if (view.getId()==R.id.mark_btn){
            switch (itPosition){
                case 0:
                    Intent markIntent=new Intent(this, MailCoreService.class);
                    markIntent.putExtra("folderType",folderType);
                    markIntent.putExtra("operateType",24);
                    markIntent.putExtra("uids",uids);
                    startService(markIntent);
                    break;
                case 1:
                    Intent unreadIntent=new Intent(this, MailCoreService.class);
                    unreadIntent.putExtra("folderType",folderType);
                    unreadIntent.putExtra("operateType",23);
                    unreadIntent.putExtra("uids",uids);
                    startService(unreadIntent);
                    break;
            }
        }else if (view.getId()==R.id.del_btn){
            switch (itPosition){
                case 0:
                    Intent deleteIntent=new Intent(this, MailCoreService.class);//core
                    deleteIntent.putExtra("folderType",folderType);
                    deleteIntent.putExtra("operateType",21);
                    deleteIntent.putExtra("uids",uids);
                    startService(deleteIntent);
                    break;
                case 1:
                    Intent cleanIntent=new Intent(this, MailCoreService.class);//core
                    cleanIntent.putExtra("folderType",folderType);
                    cleanIntent.putExtra("operateType",20);
                    cleanIntent.putExtra("uids",uids);
                    startService(cleanIntent);
                    break;
            }
        }else if (view.getId()==R.id.move_btn){
            // The picked entry comes from the same MailStoreProvider.mailList shown by the move
            // picker. Its full name is sent as the target folder.
            MailFolder mailFolder= MailStoreProvider.mailList.get(itPosition);
            Intent moveIntent=new Intent(this, MailCoreService.class);//core
            moveIntent.putExtra("folderType",folderType);
            moveIntent.putExtra("targetFolder",mailFolder.getFullName());
            moveIntent.putExtra("operateType",26);
            moveIntent.putExtra("uids",uids);
            startService(moveIntent);
        }
    }
}
