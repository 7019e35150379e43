package com.altebex.yiyuntong.activity.notice;

import com.altebex.yiyuntong.session.ContactRepository;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altebex.sdk.event.StatusMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.NoticeFragAdapter;
import com.altebex.yiyuntong.e.CacheManager;
import com.altebex.yiyuntong.model.CookieModel;
import com.altebex.yiyuntong.model.NoticeFragAdapterData;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.model.ToDoFormData;
import com.altebex.yiyuntong.model.ZhiyuanNumData;
import com.altebex.yiyuntong.mvp.presenter5.NoticePresenter;
import com.altebex.yiyuntong.mvp.view.NoticeView;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.utils.JsonHelper;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.altebex.yiyuntong.session.UserSession;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.List;

/**
 * The Messages tab (MainActivity tab 0): one list holding the server's to-do entries, pushes and
 * the recent NIM chats, all kept by NoticePresenter. Tapping a row opens its chat or form list;
 * the unread totals go to the host through BadgeCallback.
 */
public class NoticeFragment extends BaseFragment implements NoticeView, BaseQuickAdapter.OnItemChildClickListener,
        SwipeRefreshLayout.OnRefreshListener, NoticeFragAdapter.OnDeleteClickListener {

    /**
     * Implemented by MainActivity, which shows the counts on the tab and the drawer.
     */
    public interface BadgeCallback {
        void updateBadgeCounts(int totalCount, int todoCount, int pushCount);

        void setTodoCount(int count);

        void adjustTotalCount(int count);
    }

    private BadgeCallback callback;
    private NoticePresenter presenter;
    private NoticeFragAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressDialog syncDialog;

    public void setBadgeCallback(BadgeCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new NoticePresenter(this, this, new ActivityNavigator(getActivity()));
        refreshLayout = view.findViewById(R.id.notice_refresh);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.notice_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NoticeFragAdapter(R.layout.item_notice_frag, presenter.getToDoList());
        adapter.setOnItemChildClickListener(this);
        adapter.setDeleteListener(this);
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        loadFormCookie();
        // The stored contacts are read into memory, where the screens look them up. As at the
        // auto-login, contacts stored for the company are used; with none (the first sign-in)
        // contacts and departments are synced with the server (reload also loads the list). A
        // change of organisation syncs again through reload.
        ContactRepository.loadContacts();
        if (ContactRepository.countContacts(UserSession.getInstance().getUserData().getDbcid()) == 0) {
            reload();
        } else {
            presenter.setHomeLoading(true);
        }
    }

    /**
     * The form pages (custom forms, version info) send the "wd3" cookie they find in CacheManager;
     * it is fetched once the user is signed in and the home screen opens.
     */
    private void loadFormCookie() {
        new BaseHttpApi<CookieModel>(ApiEndpoints.cookiePath) {
            @Override
            protected CookieModel parseJson(JSONObject json) throws Exception {
                return JsonHelper.fromJson(json.getJSONObject("data").toString(), CookieModel.class);
            }
        }.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                CookieModel cookie = (CookieModel) api.lastResult();
                if (cookie != null && !TextUtils.isEmpty(cookie.getName())) {
                    CacheManager.putPersistent("cookie", "wd3", cookie);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        EventBus.getDefault().unregister(this);
        showSyncDialog(false);
    }

    /**
     * A new or read chat message changes the recent contacts, so the list is loaded again.
     */
    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            showLoading();
        }
    };

    /**
     * Loads the to-do entries and the recent chats again; the title reads "加载中..." meanwhile.
     */
    @Override
    public void showLoading() {
        if (presenter != null) {
            presenter.setHomeLoading(false);
        }
    }

    /**
     * After a change of organisation: syncs the contacts and departments, then loads the list.
     */
    public void reload() {
        if (presenter == null) {
            return;
        }
        showSyncDialog(true);
        presenter.refreshHome();
        presenter.setHomeLoading(true);
    }

    public void showSyncDialog(boolean show) {
        if (show) {
            if (syncDialog == null && getActivity() != null) {
                syncDialog = new ProgressDialog(getActivity());
                syncDialog.setCancelable(true);
                syncDialog.setMessage("正在同步通讯录...");
            }
            if (syncDialog != null) {
                syncDialog.show();
            }
        } else if (syncDialog != null) {
            syncDialog.dismiss();
        }
    }

    /**
     * NoticePresenter reports each finished sync step; the last one (or an error) ends the sync.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void syncProgressEvent(StatusMessage message) {
        if (message.getCode() != StatusMessage.CODE_PROGRESSING || message.status == null) {
            return;
        }
        if (message.status == StatusMessage.Status.progressing) {
            if (syncDialog != null) {
                syncDialog.setMessage("正在同步通讯录(" + message.current + "/" + message.total + ")...");
            }
        } else {
            showSyncDialog(false);
            // The synced contacts are read into memory, where the screens look them up.
            if (message.status == StatusMessage.Status.normal) {
                ContactRepository.loadContacts();
            }
        }
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void refreshList() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        int total = 0, pushCount = 0;
        for (ToDoFormData item : presenter.getToDoList()) {
            total += item.getAmount();
            if (item instanceof PushMent) {
                pushCount += item.getAmount();
            }
        }
        NoticeFragAdapterData data = presenter.getNoticeData();
        int todoCount = data == null ? 0 : data.getFormAmount();
        if (callback != null) {
            callback.updateBadgeCounts(total, todoCount, pushCount);
        }
    }

    @Override
    public void onRefresh() {
        presenter.setHomeLoading(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ToDoFormData item = (ToDoFormData) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (item.getMentid() == 120) {
            // A chat: its unread messages are read once it is open.
            if (callback != null && item.getAmount() > 0) {
                callback.adjustTotalCount(item.getAmount());
            }
            item.setAmount(0);
            adapter.notifyItemChanged(position);
            if (item.getDocid() == 1) {
                SessionHelper.startTeamSession(getActivity(), item.getDeskIcon(), true, "");
            } else {
                SessionHelper.startP2PSession(getActivity(), item.getDeskIcon(), true, "");
            }
        } else if (item instanceof PushMent) {
            presenter.removePush((PushMent) item);
        } else if (item instanceof ZhiyuanNumData) {
            startActivity(new Intent(getActivity(), ZhiYuanToDoActivity.class));
        } else if (item.getMentid() == 121) {
            presenter.clearBadge();
        } else if (item.getMentid() == 2030001) {
            presenter.showTab(0);
        } else {
            presenter.setBadge(item.getMentid(), item.getMentName());
        }
    }

    /**
     * Only team rows can be swiped: the chat leaves the list, its messages stay.
     */
    @Override
    public void onDeleteClick(int position) {
        if (position < 0) {
            return;
        }
        ToDoFormData item = adapter.getItem(position);
        NIMClient.getService(MsgService.class).deleteRecentContact2(item.getDeskIcon(),
                item.getDocid() == 1 ? SessionTypeEnum.Team : SessionTypeEnum.P2P);
        presenter.getToDoList().remove(item);
        refreshList();
    }
}
