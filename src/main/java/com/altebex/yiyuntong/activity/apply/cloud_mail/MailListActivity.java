/*
 * Shows one mail folder at a time in a pull-to-refresh, load-more list, with the current folder
 * kept as a string key in folderType. A refresh or a folder switch starts that folder's fetcher at
 * offset 0. A load-more passes the number of rows already shown, or for IMAP unread and starred
 * lists the skipCount last reported by a SkipEvent. Results come back as EventBus events that
 * either replace or extend mailModels, which the adapter draws. Row clicks and row actions record
 * selectedPosition first, so a later OperateEvent changes that same row. IMAP actions go through
 * MailCoreService, while POP3 actions change the local store and the row directly.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.deletedbox.DeletedBoxTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.d.DraftBoxTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.fetchtask.UnreadMailTaskRunner;
import com.altebex.yiyuntong.activity.apply.cloud_mail.e.InboxTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.junk.JunkBoxFetcher;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailException;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailModelEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailProgressEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.OperateEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.PreNextMailEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.SkipEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.receivetask.StarredMailTaskRunner;
import com.altebex.yiyuntong.activity.apply.cloud_mail.sent.SentBoxFetcher;
import com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailCoreService;
import com.altebex.yiyuntong.activity.apply.cloud_mail.service.MailFetchService;
import com.altebex.yiyuntong.adapter.MailAdapter;
import com.altebex.yiyuntong.model.MailModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * 邮件列表页
 */

public class MailListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PopupWindow.OnDismissListener, MailAdapter.MailActionListener {
    private static final String TAG = "MailListActivity";

    // View
    private PtrClassicFrameLayout refreshLayout; /** 刷新*/
    /**
     * Load-more wrapper around the list; the loadMoreFinish calls in the event handlers decide
     * whether reaching the bottom asks for another page.
     */
    private LoadMoreListViewContainer loadMoreContainer; /** 加载*/
    private TextView pageTitle;   /** 文件夹标题*/
    private ImageView narrowImage; /** 展开或收起图标*/
    private ListView mailListView; /** 邮件列表*/
    private Dialog progressDialog; /** 加载对话框*/
    private FloatingActionButton writeButton; /** 写邮件按钮*/
    private ProgressBar progressBar;
    private TextView progressText;

    private PopupWindow folderPopup;  /** 弹出框*/

    // Adapter
    private MailAdapter mailAdapter;

    // Data
    private String folderType = "receive";  /**标记在哪个文件夹，默认收件箱*/
    /**
     * Offset used instead of the row count when loading more unread or starred mail over IMAP; set
     * by SkipEvent and reset to 0 when either of those folders refreshes.
     */
    private int skipCount = 0;  /**跳过的数量*/

    /**
     * Given to the adapter in initViews; the handlers change this list in place and then call
     * notifyDataSetChanged so the rows are redrawn.
     */
    private ArrayList<MailModel> mailModels = new ArrayList<>();
    /**
     * Row index of the last click or row action; onMessageOperated applies each result to this
     * index, so it is set before any request is sent.
     */
    private int selectedPosition;
    /**
     * Set true by the load-more handler and false by the refresh handler; onMessageLoaded reads it
     * to choose between appending and replacing.
     */
    private boolean loadingMore = false;   /**是否是加载更多*/

    /**
     * Registered in onCreate and unregistered in onDestroy; another screen can close this list or
     * restart its pull-to-refresh by broadcasting one of the two action strings.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("mail_list_finish")) {  /** 关闭邮件列表页*/
                finish();
            } else if (intent.getAction().equals("mail_list_refresh")) {  /** 邮件列表下刷*/
                refreshLayout.autoRefresh(true);
            }
        }
    };

    /**
     * Launches with no extras, so the page opens on the default inbox folder.
     */
    public static void start(Context context) {
        Intent  intent = new Intent(context, MailListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_list_view);
        initViews();
        // autoRefresh runs onRefreshBegin of the handler that initViews installs, so the default
        // folder's first page is fetched at once; initViews must therefore come first.
        refreshLayout.autoRefresh(true);
        IntentFilter filter = new IntentFilter("mail_list_finish"); /**关闭邮件列表页*/
        filter.addAction("mail_list_refresh");  /** 邮件列表下刷*/
        registerReceiver(refreshReceiver, filter);
    }

    /**
     * Binds views, wires listeners, builds the progress dialog and installs the refresh and
     * load-more handlers, which are the places in this class that start fetch tasks.
     */
    public void initViews() {
        showReturnButton();
        setPageTitle("收件箱");
        // bindViews
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_layout);
        pageTitle = (TextView) findViewById(R.id.page_title);
        narrowImage = (ImageView) findViewById(R.id.narrow_img);
        mailListView = (ListView) findViewById(R.id.mail_list_view);
        writeButton = (FloatingActionButton) findViewById(R.id.mail_write);

        // Listener
        findViewById(R.id.fab_btn).setOnClickListener(this);
        findViewById(R.id.page_title).setOnClickListener(this); /** 文件分类标题*/
        writeButton.setOnClickListener(this); /**写邮件*/

        // Adapter
        mailAdapter = new MailAdapter(this, mailModels);
        mailAdapter.setMailListener(this);
        mailListView.setAdapter(mailAdapter); /**绑定适配器*/
        mailListView.setOnItemClickListener(this);  /**邮件列表项点击进入邮件详情*/

        // Dialog
        progressDialog = new Dialog(this, R.style.load_dialog_style_progress);  /**加载对话框*/
        View mView = View.inflate(this, R.layout.mail_load_progress, null);
        progressDialog.setContentView(mView);
        progressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
        progressText = (TextView) mView.findViewById(R.id.tv_progress);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Screen size is read from the default display so the dialog width can be set as a
        // fraction of it.
        Display display = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        Window dialogWindow = progressDialog.getWindow();  /**对话框宽度为屏幕宽度的60%*/
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // For a display 1080 pixels wide this gives 1080 * 0.60 = 648 pixels; the int cast drops
        // any fraction.
        layoutParams.width = (int) (display.getWidth() * 0.60);
        dialogWindow.setAttributes(layoutParams);

        /**
         *  下拉刷新监听
         */
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top; otherwise the
                // gesture just scrolls the list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mailListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout fram) {
                // Must be false before the first result arrives, so onMessageLoaded clears the old
                // rows instead of appending to them.
                loadingMore = false;  /** 刷新是false*/
                // The intent is built for every folder but is started only in the receive and sent
                // cases.
                Intent startService = new Intent(MailListActivity.this, MailFetchService.class);
                startService.putExtra("folderType", folderType); /**文件分类，文件夹标签*/
                // Every folder asks for its first page with offset 0; unread and starred also
                // reset skipCount, because those two use it as their IMAP load-more offset. An
                // unmatched folderType starts no task.
                switch (folderType) {
                    case "receive":  /** 收件箱*/
                        InboxTaskManager.getInstance().startLoading(0);
                        startService(startService);
                        break;
                    case "sent": /**已发送*/
                        SentBoxFetcher.getInstance().start(0);
                        startService(startService);
                        break;
                    case "draft": /**草稿箱*/
                        DraftBoxTaskManager.getInstance().startLoading(0);
                        break;
                    case "deleted": /**已删除的邮件*/
                        DeletedBoxTaskManager.getInstance().startFetch(0);
                        break;
                    case "unread": /** 未读*/
                        skipCount = 0;
                        UnreadMailTaskRunner.getInstance().startTask(0);
                        break;
                    case "star": /** 星标*/
                        skipCount = 0;
                        StarredMailTaskRunner.getInstance().startTask(0);
                        break;

                }
            }
        });

        /**
         * 加载更多监听
         */
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Makes the next onMessageLoaded append to the current rows rather than replace
                // them.
                loadingMore = true; /** 加载更多是 true*/
                switch (folderType) {
                    case "receive": /** 收件箱*/
                        // The offset is the number of rows already shown; with 20 rows, the next
                        // request starts at 20.
                        InboxTaskManager.getInstance().startLoading(mailAdapter.getCount());
                        break;
                    case "sent": /**已发送*/
                        SentBoxFetcher.getInstance().start(mailAdapter.getCount());
                        break;
                    case "draft": /**草稿箱*/
                        DraftBoxTaskManager.getInstance().startLoading(mailAdapter.getCount());
                        break;
                    case "deleted": /**已删除的邮件*/
                        DeletedBoxTaskManager.getInstance().startFetch(mailAdapter.getCount());
                        break;
                    case "unread": /** 未读*/
                        // Over IMAP the unread offset comes from the last SkipEvent, not from the
                        // row count. For example, with 10 rows shown and skip 35 reported, the
                        // next task starts at 35.
                        if (ContactRepository.currentUser.getProtocol().equalsIgnoreCase("imap")) {
                            UnreadMailTaskRunner.getInstance().startTask(skipCount);
                        } else {
                            UnreadMailTaskRunner.getInstance().startTask(mailAdapter.getCount());
                        }
                        break;
                    case "star": /** 星标*/
                        // Same offset rule as the unread case: skipCount for IMAP, the row count
                        // otherwise.
                        if (ContactRepository.currentUser.getProtocol().equalsIgnoreCase("imap")) {
                            StarredMailTaskRunner.getInstance().startTask(skipCount);
                        } else {
                            StarredMailTaskRunner.getInstance().startTask(mailAdapter.getCount());
                        }
                        break;
                }
            }
        });
    }


    /**
     * @param event 列表返回的邮件集合
     */
    @Subscribe
    public void onMessageLoaded(MailModelEvent event) {
        // Handlers for this event change both the list and the views, so the work is posted to the
        // UI thread, where view updates must happen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingMore) {  /** 不是加载更多，清空原有数据*/
                    mailModels.clear();
                }
                mailModels.addAll(event.mailModels);
                progressDialog.dismiss();  /** 关闭加载对话框*/
                mailAdapter.notifyDataSetChanged(); /**通知列表刷新*/
                refreshLayout.refreshComplete();/** 通知刷新完成*/
                // A batch of fewer than 10 is treated as the last page. A batch of 7 turns
                // load-more off. A batch of exactly 10 leaves it on, and a further load returning
                // 0 then turns it off.
                if (event.mailModels.size() < 10) {
                    loadMoreContainer.loadMoreFinish(false, false);  /**不能加载更多*/
                } else {
                    loadMoreContainer.loadMoreFinish(false, true); /**可以*/
                }
            }
        });
    }

    /**
     * 邮件异常信息展示
     */
    @Subscribe
    public void onMailException(MailException event) {
        // Any error shows its message as a toast; code 0 is the only code that also closes the
        // progress dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int type = event.code;
                showToast(event.message);
                if (type == 0) {
                    progressDialog.dismiss();
                }
                refreshLayout.refreshComplete();
                // Load-more is left enabled after an error, so scrolling to the bottom again
                // retries the request.
                loadMoreContainer.loadMoreFinish(false, true);
            }
        });
    }

    /**
     * 上一封/下一封邮件，按位置发送对应的邮件
     */
    @Subscribe
    public void onPreNextMail(PreNextMailEvent event) {
        // Answers a request for the mail at an index by posting that MailModel, for example
        // position 3 posts mailModels.get(3).
        int position = event.mailPosition; /** 请求的位置*/
        // Negative positions and positions at or beyond the list size are ignored.
        if (position >= 0 && position < mailModels.size()) { /**位置需在列表范围内*/
            MailModel message = mailModels.get(position); /** 该位置的邮件*/
            org.greenrobot.eventbus.EventBus.getDefault().post(message);  /**发送该邮件*/
        }
    }

    /**
     * 邮件加载进度
     */
    @Subscribe
    public void onMailLoadProgress(MailProgressEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Other values of pre only update the text and bar of a dialog that may already be
                // open.
                if (event.pre == 1) {  /** pre 为1时弹出加载对话框*/
                    progressDialog.show();
                }
                // Shows progress against the total; progress 3 of loadAmount 12 reads "3/12".
                progressText.setText(event.progress + "/" + event.loadAmount); /** 加载进度*/
                progressBar.setProgress(event.progress); /** 进度条*/
            }
        });
    }

    /**
     * 邮件操作，接受操作的结果
     */
    @Subscribe
    public void onMessageOperated(OperateEvent event) {
        // Codes 21 to 25 mean delete, read, unread, star and unstar, the same codes onMailAction
        // and onItemClick send. Any other code changes no row but still redraws.
        switch (event.operateType) { /** 操作的类别*/
            // 删除
            case 21:
                // Removing the row shifts every later row up by one, so selectedPosition must still
                // point at the row that was acted on.
                mailModels.remove(selectedPosition); /** 删除位置*/
                break;
            // 已读
            case 22:
                // IMAP rows keep read state in setNew and POP3 rows in setPop3IsNew, so the flag
                // written here must match the account's protocol.
                if (ContactRepository.currentUser.getProtocol().equalsIgnoreCase("imap")) {
                    mailModels.get(selectedPosition).setNew(false);  /**邮件已读*/
                } else {
                    mailModels.get(selectedPosition).setPop3IsNew(false);
                }
                break;
            // 未读
            case 23:
                if (ContactRepository.currentUser.getProtocol().equalsIgnoreCase("imap")) {
                    mailModels.get(selectedPosition).setNew(true); /**邮件未读*/
                } else {
                    mailModels.get(selectedPosition).setPop3IsNew(true);
                }
                break;
            // 星标
            case 24:
                // Star state is one flag for both protocols, so no protocol check is needed.
                mailModels.get(selectedPosition).setStar(true); /**邮件星标*/
                break;
            // 取消星标
            case 25:
                mailModels.get(selectedPosition).setStar(false);
                break;
        }
        // The redraw goes to the UI thread because the adapter's views may only be touched there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mailAdapter.notifyDataSetChanged();  /**通知列表刷新*/
            }
        });
    }

    /**
     * 获取跳过的数量
     */
    @Subscribe
    public void starOrUnreadSkip(SkipEvent event) {
        // Keeps the offset for the next IMAP unread or starred load-more; the next refresh of
        // those folders sets it back to 0.
        skipCount = event.skip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate, so the receiver is not leaked after the
        // activity ends.
        unregisterReceiver(refreshReceiver);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Stops the fetchers so they stop loading for a page that no longer exists.
        releaseServices();  /** 界面销毁结束相关服务*/
    }


    /**
     * 关闭相关服务
     */

    private void releaseServices() {
        // Cancels running fetch tasks; called on destroy and before the refresh in onNewIntent.
        InboxTaskManager.getInstance().cancel();
        DraftBoxTaskManager.getInstance().cancel();
        JunkBoxFetcher.getInstance().cancel();
        SentBoxFetcher.getInstance().cancel();
        UnreadMailTaskRunner.getInstance().cancelTask();
    }

    /**
     * 点击事件
     */

    @Override
    public void onClick(View v) {
        // The title toggles the folder popup. The arrow turns down when the popup opens and turns
        // back up in onDismiss.
        if (v.getId() == R.id.page_title) { //标题头消息列表分类
            if (folderPopup != null && folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else {
                showFolderPopup();
                narrowImage.setImageResource(R.mipmap.btn_down_gry);
            }
        } else if (v.getId() == R.id.mail_write) { //写邮件
            SendMailActivity.start3(this, "");
        } else if (v.getId() == R.id.fab_btn) {  //邮箱配置
            MailSettingActivity.start((Context) this);
        }
    }

    /**
     * ListView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored first so that the OperateEvent answering the mark-read request below updates this
        // row.
        selectedPosition = position;
        // IMAP sends code 22 to MailCoreService and clears the row's flag at once. POP3 clears the
        // flag in the row and in the local store, with no service call.
        if (ContactRepository.currentUser.getProtocol().equalsIgnoreCase("imap")) {  //设置列表项已读状态
            Intent coreService = new Intent(this, MailCoreService.class);
            coreService.putExtra("folderType", folderType); /**文件分类，文件夹标签*/
            // Code 22 is the read code that onMessageOperated handles when the service reports
            // back.
            coreService.putExtra("operateType", 22); /**标记已读*/
            coreService.putExtra("mail", mailModels.get(position)); /**传当前邮件实体*/
            startService(coreService);
            mailModels.get(position).setNew(false);
        } else if (ContactRepository.currentUser.getProtocol().equalsIgnoreCase("pop3")) {
            mailAdapter.getMail(selectedPosition).setPop3IsNew(false);
            // The uid is wrapped in parentheses, so uid 42 is passed as "(42)"; the last argument
            // is 1 here, alongside false for the flag.
            MailDao.updateNewFlag(ContactRepository.currentUser.getAccountName(), "(" + mailAdapter.getMail(position).getUid() +
                    ")", mailAdapter.getMail(position).getFolderType(), false, 1);
            mailModels.get(position).setPop3IsNew(false);
        }
        mailAdapter.notifyDataSetChanged();
        //跳转邮件详情
        Intent intent = new Intent(this, MailContentActivity.class);
        intent.putExtra("mailType", folderType);
        // Position and list size go with the mail; onPreNextMail answers later index requests
        // against this same mailModels list.
        intent.putExtra("position", position);
        intent.putExtra("mail", mailModels.get(position));
        intent.putExtra("size", mailModels.size());
        startActivity(intent);

    }

    /**
     * 显示邮件文件夹切换Pop
     */
    public void showFolderPopup() {
        // The popup is built once and kept; later calls only update and show it again.
        if (folderPopup == null) {
            View view = View.inflate(this, R.layout.mail_pop_layout, null);
            folderPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.findViewById(R.id.receive_box).setOnClickListener(folderClickListener); /** 收件箱*/
            view.findViewById(R.id.send_box).setOnClickListener(folderClickListener); /**发件箱*/
            view.findViewById(R.id.unread_box).setOnClickListener(folderClickListener); /**未读邮件*/
            view.findViewById(R.id.star_box).setOnClickListener(folderClickListener); /**星标邮件*/
            view.findViewById(R.id.draft_box).setOnClickListener(folderClickListener); /**草稿箱*/
            view.findViewById(R.id.rubbish_box).setOnClickListener(folderClickListener); /**已删除邮件*/
            folderPopup.setOutsideTouchable(true);  //点击外部消失
            // Focusable lets the popup take touches and the back key while it is shown.
            folderPopup.setFocusable(true);
            folderPopup.setBackgroundDrawable(new ColorDrawable());
            folderPopup.setOnDismissListener(this);
        }
        folderPopup.update();
        // Below API level 24 the popup drops under the divider. From 24 the position is computed
        // by hand: a divider whose top is at 200 in the window and whose height is 2 gives yPos
        // 202, and the popup is drawn there from the left edge.
        if (Build.VERSION.SDK_INT < 24){
            folderPopup.showAsDropDown(findViewById(R.id.divider));
        }else {
            int screenLocation [] = new int[2];
            findViewById(R.id.divider).getLocationInWindow(screenLocation);
            int yPos = screenLocation[1] + findViewById(R.id.divider).getHeight();
            folderPopup.showAtLocation(getWindow().getDecorView(),Gravity.NO_GRAVITY,0,yPos);
        }
    }

    /**
     * 切换邮件文件夹
     */
    private View.OnClickListener folderClickListener = new View.OnClickListener() {
        // Each button sets the title and folderType before autoRefresh, so onRefreshBegin fetches
        // the new folder at offset 0. An unmatched id only dismisses the popup.
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.receive_box) { // 收件箱
                setPageTitle("收件箱");
                folderType = "receive";
                refreshLayout.autoRefresh(true);
            } else if (v.getId() == R.id.send_box) {  // 发件箱
                setPageTitle("已发送");
                folderType = "sent";
                refreshLayout.autoRefresh(true);
            } else if (v.getId() == R.id.unread_box) {  // 未读邮件
                setPageTitle("未读邮件");
                folderType = "unread";
                refreshLayout.autoRefresh(true);
            } else if (v.getId() == R.id.star_box) { // 星标邮件
                setPageTitle("星标邮件");
                folderType = "star";
                refreshLayout.autoRefresh(true);
            } else if (v.getId() == R.id.draft_box) { // 草稿箱
                setPageTitle("草稿箱");
                folderType = "draft";
                refreshLayout.autoRefresh(true);
            } else if (v.getId() == R.id.rubbish_box) { // 已删除
                setPageTitle("已删除");
                folderType = "deleted";
                refreshLayout.autoRefresh(true);
            }
            // Closing the popup also runs onDismiss, which restores the arrow.
            folderPopup.dismiss();
        }
    };


    /**
     * 再次进入时结束相关任务并重新刷新列表
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // On a new launch intent, running tasks are cancelled and the current folder is reloaded;
        // folderType is not reset.
        super.onNewIntent(intent);
        releaseServices();
        refreshLayout.autoRefresh(true);
    }

    @Override
    public void onBackPressed() {
        // The dialog is also dismissed in onDestroy. This check closes it as the back press is
        // handled.
        super.onBackPressed();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 弹出框关闭时切换图标
     */
    @Override
    public void onDismiss() {
        // Restores the upward arrow whenever the popup closes, including after a folder is picked.
        narrowImage.setImageResource(R.mipmap.btn_up_gry);
    }


    /**
     * 邮件列表项操作回调
     *
     * @param mail     操作的邮件
     * @param position 邮件位置
     * @param operate  操作类别
     */
    @Override
    public void onMailAction(MailModel mail, int position, int operate) {
        // Adapter callback for a row action; the position is saved first so the matching
        // OperateEvent lands on this row.
        selectedPosition = position;
        // IMAP only forwards the action to MailCoreService, and the row changes when
        // onMessageOperated receives the result. POP3 changes the row and the local store right
        // here.
        if (ContactRepository.currentUser.getProtocol().equalsIgnoreCase("imap")) {
            Intent coreService = new Intent(this, MailCoreService.class);
            coreService.putExtra("folderType", folderType);
            coreService.putExtra("operateType", operate);
            coreService.putExtra("mail", mail);
            startService(coreService);
        } else if (ContactRepository.currentUser.getProtocol().equalsIgnoreCase("pop3")) {
            switch (operate) {
                // 删除
                case 21:
                    // The row is removed by index, while the store update uses the mail object
                    // passed in, so the removal does not change which mail is moved.
                    mailModels.remove(selectedPosition);
                    MailDao.moveToDeleted(ContactRepository.currentUser.getAccountName(), "(" + mail.getUid() + ")",
                            mail.getFolderType(), "junk", 1);
                    mailAdapter.notifyDataSetChanged();
                    break;
                // 已读
                case 22:
                    mailAdapter.getMail(selectedPosition).setPop3IsNew(false);
                    MailDao.updateNewFlag(ContactRepository.currentUser.getAccountName(), "(" + mail.getUid() +
                            ")", mail.getFolderType(), false, 1);
                    mailAdapter.notifyDataSetChanged();
                    break;
                // 未读
                case 23:
                    // Unread passes true with 0 as the last argument, while read passes false with
                    // 1.
                    mailAdapter.getMail(selectedPosition).setPop3IsNew(true);
                    MailDao.updateNewFlag(ContactRepository.currentUser.getAccountName(), "(" + mail.getUid() +
                            ")", mail.getFolderType(), true, 0);
                    mailAdapter.notifyDataSetChanged();
                    break;
                // 星标
                case 24:
                    // Star and unstar differ only in the final boolean; the row is updated after
                    // the store call.
                    MailDao.updateStarred(ContactRepository.currentUser.getAccountName(), "(" + mail.getUid() +
                            ")", "junk", 0, true);
                    mailAdapter.getMail(selectedPosition).setStar(true);
                    mailAdapter.notifyDataSetChanged();
                    break;
                // 取消星标
                case 25:
                    MailDao.updateStarred(ContactRepository.currentUser.getAccountName(), "(" + mail.getUid() +
                            ")", "junk", 0, false);
                    mailAdapter.getMail(selectedPosition).setStar(false);
                    mailAdapter.notifyDataSetChanged();
                    break;
            }

        }
    }
}
