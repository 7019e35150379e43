/*
 * Shows one mail folder at a time in a list, switches folders from a popup under the title, and
 * marks, stars or deletes mails from the list. Pull-to-refresh and scroll-to-bottom hand an offset
 * to the loader singleton for the current folderType, and the results come back as EventBus events
 * that fill mailList, which the adapter shares. For IMAP accounts a mail action goes to
 * MailCoreService and is applied to the list only when an OperateEvent comes back. For POP3
 * accounts it is applied at once and stored through MailDao. selectedPosition links an action to
 * its later OperateEvent, and skipCount links a SkipEvent to the next unread or starred page.
 */
package com.altebex.yiyuntong.activity.apply.cloud_mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.d.DraftBoxTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.e.InboxTaskManager;
import com.altebex.yiyuntong.activity.apply.cloud_mail.junk.JunkBoxFetcher;
import com.altebex.yiyuntong.activity.apply.cloud_mail.fetchtask.UnreadMailTaskRunner;
import com.altebex.yiyuntong.activity.apply.cloud_mail.sent.SentBoxFetcher;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailException;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailModelEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.MailProgressEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.OperateEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.PreNextMailEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.mail_event.SkipEvent;
import com.altebex.yiyuntong.activity.apply.cloud_mail.receivetask.StarredMailTaskRunner;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also serves as the adapter's action callback, the popup's dismiss listener and the handler for
 * both list item clicks and view clicks.
 */
public class MailListActivity_bak extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, MailAdapter.MailActionListener {


    // 操作类型
    public static final int OPERATE_DELETE = 21;
    public static final int OPERATE_MARK_READ = 22;
    public static final int OPERATE_MARK_UNREAD = 23;
    public static final int OPERATE_STAR = 24;
    public static final int OPERATE_UNSTAR = 25;

    // 文件夹类型
    public static final int FOLDER_INBOX = 30;
    /**
     * The folder codes go into the "folderType" extra for services and MailContentActivity, and
     * each one picks a branch in the refresh and load-more switches.
     */
    private static final int FOLDER_UNREAD = 31;
    private static final int FOLDER_STARRED = 32;
    public static final int FOLDER_SENT = 33;
    public static final int FOLDER_DRAFT = 34;
    public static final int FOLDER_TRASH = 35;

    private PtrClassicFrameLayout ptrLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private TextView pageTitle;
    private ImageView arrowImage;
    private ListView mailListView;
    private FloatingActionButton writeButton;
    private PopupWindow folderPopup;
    private MailAdapter mailAdapter;

    /**
     * Backing list shared with mailAdapter: a refresh result replaces its contents, a load-more
     * result is appended, and actions change entries in place.
     */
    private ArrayList<MailModel> mailList = new ArrayList<>();
    private int folderType = FOLDER_INBOX;// 文件夹类型
    /**
     * Set by onMailAction and onItemClick and read when an OperateEvent arrives, so an IMAP result
     * is applied to whatever row was selected most recently.
     */
    private int selectedPosition;
    private int pendingPosition;

    /**
     * Paging offset for IMAP unread and starred lists, taken from the latest SkipEvent and reset
     * to 0 whenever those folders refresh.
     */
    private int skipCount = 0;

    /**
     * Read by onMessageLoaded to decide between replacing the list (false, set by refresh) and
     * appending to it (true, set by load-more).
     */
    private boolean loadingMore = false;// 是否是加载更多状态

    private static final String TAG = "MailListActivity";

    /**
     * Opens this screen with a plain intent and no extras, so it always starts on the inbox.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MailListActivity_bak.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_list_view);
        initViews();
        // Runs onRefreshBegin for the default inbox folder, which loads offset 0.
        ptrLayout.autoRefresh(true);// 加载初始数据
        // 添加注册广播（关闭、刷新此页面的广播）
        IntentFilter intentFilter = new IntentFilter("mail_list_finish");
        intentFilter.addAction("mail_list_refresh");
        // One receiver covers both actions. It is unregistered in onDestroy, so the two calls must
        // stay paired.
        registerReceiver(refreshReceiver, intentFilter);
    }

    // 初始化视图
    public void initViews() {
        showReturnButton();
        setPageTitle("收件箱");
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_layout);
        pageTitle = (TextView) findViewById(R.id.page_title);
        arrowImage = (ImageView) findViewById(R.id.narrow_img);
        mailListView = (ListView) findViewById(R.id.mail_list_view);
        writeButton = (FloatingActionButton) findViewById(R.id.mail_write);
        findViewById(R.id.fab_btn).setOnClickListener(this);
        findViewById(R.id.page_title).setOnClickListener(this);
        writeButton.setOnClickListener(this);
        mailAdapter = new MailAdapter(this, mailList);
        mailAdapter.setMailListener(this);
        mailListView.setAdapter(mailAdapter);
        mailListView.setOnItemClickListener(this);

        // 头部下拉刷新
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull gesture only while the mail list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mailListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Cleared first so the page that comes back replaces the list and does not extend
                // it.
                loadingMore = false;
                Intent intent = new Intent(MailListActivity_bak.this, MailFetchService.class);
                intent.putExtra("folderType", folderType);
                showBlockingLoading();
                // Every folder reloads from offset 0. Only inbox and sent also start
                // MailFetchService with the folder type, and only unread and starred reset
                // skipCount.
                switch (folderType) {
                    case FOLDER_INBOX:
                        InboxTaskManager.getInstance().startLoading(0);
                    //后台更新
                        startService(intent);
                        break;
                    case FOLDER_UNREAD:
                        skipCount = 0;
                        UnreadMailTaskRunner.getInstance().startTask(0);
                        break;
                    case FOLDER_STARRED://  标星邮件
                        skipCount = 0;
                        StarredMailTaskRunner.getInstance().startTask(0);
                        break;
                    case FOLDER_SENT://   已发送邮件
                        SentBoxFetcher.getInstance().start(0);
                        startService(intent);
                        break;
                    case FOLDER_DRAFT://  草稿箱
                        DraftBoxTaskManager.getInstance().startLoading(0);
                        break;
                    case FOLDER_TRASH:
                        JunkBoxFetcher.getInstance().start(0);
                        break;
                }
            }

        });

        // 加载更多(底部上拉)
        loadMoreContainer.useDefaultHeader();
        // Load-more fires by itself when the list reaches its bottom, with no tap needed.
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                loadingMore = true;
                showBlockingLoading();

                // The offset is normally the number of rows already shown, so with 20 mails the
                // loader starts at 20. Unread and starred on IMAP use skipCount from the last
                // SkipEvent instead.
                switch (folderType) {
                    case FOLDER_INBOX:
                        InboxTaskManager.getInstance().startLoading(mailAdapter.getCount());
                        break;
                    case FOLDER_UNREAD:
                        if (ContactRepository.currentUser.getMailProtocol().equalsIgnoreCase("imap")) {
                            UnreadMailTaskRunner.getInstance().startTask(skipCount);

                        } else {
                            UnreadMailTaskRunner.getInstance().startTask(mailAdapter.getCount());

                        }
                        break;
                    case FOLDER_STARRED:
                        if (ContactRepository.currentUser.getMailProtocol().equalsIgnoreCase("imap")) {
                            StarredMailTaskRunner.getInstance().startTask(skipCount);
                        } else {
                            StarredMailTaskRunner.getInstance().startTask(mailAdapter.getCount());
                        }
                        break;
                    case FOLDER_SENT:
                        SentBoxFetcher.getInstance().start(mailAdapter.getCount());
                        break;
                    case FOLDER_DRAFT:
                        DraftBoxTaskManager.getInstance().startLoading(mailAdapter.getCount());
                        break;
                    case FOLDER_TRASH:
                        JunkBoxFetcher.getInstance().start(mailAdapter.getCount());
                        break;
                }
            }
        });
    }


    // ui操作（添加服务器加载的邮件）
    @Subscribe
    public void onMessageLoaded(final MailModelEvent event) {
        // A @Subscribe method with no thread mode runs on the posting thread, so the list and view
        // updates are moved onto the UI thread here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!loadingMore) {
                    mailList.clear();
                }
                mailList.addAll(event.mailModels);
                hideLoading2();
                mailAdapter.notifyDataSetChanged();
                ptrLayout.refreshComplete();
                // Ten is the page size: a page of 7 means no more data and stops load-more, while
                // a full page of 10 leaves it enabled.
                if (event.mailModels.size() < 10) {
                    loadMoreContainer.loadMoreFinish(false, false);
                } else {
                    loadMoreContainer.loadMoreFinish(false, true);
                }
            }
        });
    }
    @Override
    public void onMailAction(final MailModel mail, int position, int actionType) {
        selectedPosition = position;
        if (ContactRepository.currentUser.getMailProtocol().equalsIgnoreCase("imap")){
            Intent intent = new Intent(MailListActivity_bak.this, MailCoreService.class);
            intent.putExtra("folderType", folderType);
            intent.putExtra("operateType", actionType);
            intent.putExtra("mail", mail);
            startService(intent);
        }else if (ContactRepository.currentUser.getMailProtocol().equalsIgnoreCase("pop3")){
            switch (actionType) {
                case OPERATE_DELETE:// 删除
                    // Removes the row at selectedPosition, which is the position the adapter
                    // passed in, before the adapter is told to redraw.
                    mailList.remove(selectedPosition);
                    MailDao.moveToDeleted(ContactRepository.currentUser.getMailAccount(),
                            "(" + mail.getUid() + ")", mail.getFolderType(), "junk", 1);
                    mailAdapter.notifyDataSetChanged();
                    break;
                case OPERATE_MARK_READ:// 标为已读
                    // Only the POP3 new-flag is changed here; the IMAP flag set by setNew is left
                    // as it is.
                    mailAdapter.getMail(selectedPosition).setPop3IsNew(false);
                    MailDao.updateNewFlag(ContactRepository.currentUser.getMailAccount(),
                            "(" + mail.getUid() + ")", mail.getFolderType(),
                            false, 1);
                    mailAdapter.notifyDataSetChanged();
                    break;
                case OPERATE_MARK_UNREAD:// 标为未读
                    mailAdapter.getMail(selectedPosition).setPop3IsNew(true);
                    MailDao.updateNewFlag(ContactRepository.currentUser.getMailAccount(),
                            "(" + mail.getUid() + ")", mail.getFolderType(),
                            true, 0);
                    mailAdapter.notifyDataSetChanged();
                    break;
                case OPERATE_STAR:// 标星
                    MailDao.updateStarred(ContactRepository.currentUser.getMailAccount(),
                            "(" + mail.getUid() + ")", "junk", 0, true);
                    // The star is stored through MailDao first and then set on the adapter's row
                    // so the list shows it.
                    mailAdapter.getMail(selectedPosition).setStar(true);
                    mailAdapter.notifyDataSetChanged();
                    break;
                case OPERATE_UNSTAR:// 取消标星
                    MailDao.updateStarred(ContactRepository.currentUser.getMailAccount(),
                            "(" + mail.getUid() + ")", "junk", 0, false);
                    mailAdapter.getMail(selectedPosition).setStar(false);
                    mailAdapter.notifyDataSetChanged();
                    break;
            }
        }

    }

    // 邮箱异常（处理邮箱异常）
    @Subscribe
    public void onMailException(MailException mailException) {
        // Shows the error message and ends both the refresh and the load-more spinners.
        int errorCode = mailException.code;
        showToast(mailException.message);
        hideLoading2();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ptrLayout.refreshComplete();
                // hasMore stays true, so load-more can run again and retry after a failure.
                loadMoreContainer.loadMoreFinish(false, true);
            }
        });

    }

    // 上/下一封邮件
    @Subscribe
    public void onPreNextMail(PreNextMailEvent event) {
        // Positions outside the current list are ignored. A valid one posts the MailModel itself
        // on the default bus.
        int mailPosition = event.mailPosition;
        if (mailPosition >= 0 && mailPosition < mailList.size()) {
            MailModel mail = mailList.get(mailPosition);
            EventBus.getDefault().post(mail);// 发送mailmodel 并且跳转
        }
    }

    // ui操作（邮件操作结束，更新界面）
    @Subscribe
    public void onMessageOperated(OperateEvent event) {
        // Applies a finished IMAP operation to the row at selectedPosition. Read and unread change
        // setNew on IMAP accounts and setPop3IsNew on any other protocol.
        switch (event.operateType) {
            case OPERATE_DELETE:
                mailList.remove(selectedPosition);
                break;
            case OPERATE_MARK_READ:
                if (ContactRepository.currentUser.getMailProtocol().equalsIgnoreCase("imap")) {
                    mailList.get(selectedPosition).setNew(false);
                } else {
                    mailList.get(selectedPosition).setPop3IsNew(false);
                }
                break;
            case OPERATE_MARK_UNREAD:

                if (ContactRepository.currentUser.getMailProtocol().equalsIgnoreCase("imap")) {
                    mailList.get(selectedPosition).setNew(true);
                } else {
                    mailList.get(selectedPosition).setPop3IsNew(true);
                }

                break;
            case OPERATE_STAR:
                mailList.get(selectedPosition).setStar(true);
                break;
            case OPERATE_UNSTAR:
                mailList.get(selectedPosition).setStar(false);
                break;
        }
        // The list entries are changed on the event's thread, but the adapter redraw is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mailAdapter.notifyDataSetChanged();
            }
        });
    }

    // ui操作（加载邮件中....）
    @Subscribe
    public void onMailLoadProgress(MailProgressEvent event) {

    }

    // 查询未读或星标邮件
    @Subscribe
    public void starOrUnreadSkip(SkipEvent event) {
        // Keeps only the latest value, which the next IMAP unread or starred load-more will use.
        skipCount = event.skip;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate and stops the folder loaders so they do not keep
        // running after the screen is gone.
        unregisterReceiver(refreshReceiver);
        releaseLoaders();
    }

    private void releaseLoaders() {
        // Cancels the inbox, draft, trash, sent and unread loaders.
        InboxTaskManager.getInstance().cancel();
        DraftBoxTaskManager.getInstance().cancel();
        JunkBoxFetcher.getInstance().cancel();
        SentBoxFetcher.getInstance().cancel();
        UnreadMailTaskRunner.getInstance().cancelTask();
    }

    // 切换类型漂浮层
    public void showFolderPopup() {
        // The popup is built on first use and then reused. Its fourth constructor argument makes
        // it focusable, and every row shares one listener.
        if (folderPopup == null) {
            View popupView = View.inflate(this, R.layout.mail_pop_layout, null);
            folderPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupView.findViewById(R.id.receive_box).setOnClickListener(folderClickListener);
            popupView.findViewById(R.id.send_box).setOnClickListener(folderClickListener);
            popupView.findViewById(R.id.unread_box).setOnClickListener(folderClickListener);
            popupView.findViewById(R.id.star_box).setOnClickListener(folderClickListener);
            popupView.findViewById(R.id.draft_box).setOnClickListener(folderClickListener);
            popupView.findViewById(R.id.rubbish_box).setOnClickListener(folderClickListener);
            folderPopup.setOutsideTouchable(false);
            folderPopup.setBackgroundDrawable(new ColorDrawable());
            folderPopup.setOnDismissListener(this);
        }
        folderPopup.update();
        // On API 24 and above the popup is placed at an absolute y below the divider. For example,
        // a divider at y=200 with height 2 puts it at y=202. Older versions use showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24) {// 7.0 展示适配
            int[] location = new int[2];
            findViewById(R.id.divider).getLocationInWindow(location);
            folderPopup.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + findViewById(R.id.divider).getHeight());
        } else {
            folderPopup.showAsDropDown(findViewById(R.id.divider));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new launch of this running activity stops any loading in progress and reloads the
        // current folder from offset 0.
        releaseLoaders();
        ptrLayout.autoRefresh(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideLoading2();
    }

    /**
     * Each row sets the title and folderType before autoRefresh, so onRefreshBegin loads the newly
     * chosen folder. The popup closes after any click.
     */
    private View.OnClickListener folderClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.receive_box) {
                setPageTitle("收件箱");
                folderType = FOLDER_INBOX;
                ptrLayout.autoRefresh(true);
            } else if (view.getId() == R.id.send_box) {
                setPageTitle("已发送");
                folderType = FOLDER_SENT;
                ptrLayout.autoRefresh(true);
            } else if (view.getId() == R.id.unread_box) {
                setPageTitle("未读邮件");
                folderType = FOLDER_UNREAD;
                ptrLayout.autoRefresh(true);
            } else if (view.getId() == R.id.star_box) {
                setPageTitle("星标邮件");
                folderType = FOLDER_STARRED;
                ptrLayout.autoRefresh(true);
            } else if (view.getId() == R.id.draft_box) {
                setPageTitle("草稿箱");
                folderType = FOLDER_DRAFT;
                ptrLayout.autoRefresh(true);
            } else if (view.getId() == R.id.rubbish_box) {
                setPageTitle("垃圾箱");
                folderType = FOLDER_TRASH;
                ptrLayout.autoRefresh(true);
            }
            folderPopup.dismiss();
        }
    };

    @Override
    public void onDismiss() {
        // Puts the arrow back to the up icon. onClick switches it to the down icon whenever it
        // opens the popup.
        arrowImage.setImageResource(R.mipmap.btn_up_gry);
    }

    @Override
    public void onClick(View v) {
        // Tapping the title toggles the popup: it closes it if it is showing and opens it
        // otherwise.
        if (v.getId() == R.id.page_title) {
            if (folderPopup != null && folderPopup.isShowing()) {
                folderPopup.dismiss();
            } else {
                showFolderPopup();
                arrowImage.setImageResource(R.mipmap.btn_down_gry);
            }
        } else if (v.getId() == R.id.mail_write) {
            SendMailActivity.start3(this, "");
        } else if (v.getId() == R.id.fab_btn) {
            MailSettingActivity.start((Context) this);
        }
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "mail_list_finish" closes the screen and "mail_list_refresh" reloads the current
            // folder. No other action reaches here because of the filter set in onCreate.
            if (intent.getAction().equals("mail_list_finish")) {
                finish();
            } else if (intent.getAction().equals("mail_list_refresh")) {
                ptrLayout.autoRefresh(true);// 加载初始数据
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        if (ContactRepository.currentUser.getMailProtocol().equalsIgnoreCase("imap")) {
            Intent intent = new Intent(MailListActivity_bak.this, MailCoreService.class);
            intent.putExtra("folderType", folderType);
            intent.putExtra("operateType", OPERATE_MARK_READ);
            intent.putExtra("mail", mailList.get(position));
            startService(intent);
            // The local flag is set at once, and the OperateEvent for OPERATE_MARK_READ sets it
            // again when it arrives.
            mailList.get(position).setNew(false);
        } else if (ContactRepository.currentUser.getMailProtocol().equalsIgnoreCase("pop3")) {
            mailAdapter.getMail(selectedPosition).setPop3IsNew(false);
            MailDao.updateNewFlag(ContactRepository.currentUser.getMailAccount(),
                    "(" + mailAdapter.getMail(position).getUid() + ")", mailAdapter.getMail(position).getFolderType(),
                    false, 1);
            mailList.get(position).setPop3IsNew(false);
        }
        mailAdapter.notifyDataSetChanged();
        Intent intent = new Intent(this, MailContentActivity.class);
        intent.putExtra("mailType", folderType);
        // Position and list size go along with the mail and match the index range that
        // onPreNextMail accepts.
        intent.putExtra("position", position);
        intent.putExtra("mail", mailList.get(position));
        intent.putExtra("size", mailList.size());
        startActivity(intent);
    }

}
