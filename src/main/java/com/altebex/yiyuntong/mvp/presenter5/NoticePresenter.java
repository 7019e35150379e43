package com.altebex.yiyuntong.mvp.presenter5;

import com.altebex.sdk.event.DepartmentListChangedMessage;
import com.altebex.sdk.event.StatusMessage;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.notice.RecentContactsLoader;
import com.altebex.yiyuntong.mvp.contract3.HomeView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.NoticeView;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.NoticeFragAdapterData;
import com.altebex.yiyuntong.model.PushMent;
import com.altebex.yiyuntong.model.ToDoFormData;
import com.altebex.yiyuntong.model.VerifyFormFragData;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AddressBookSyncApi;
import com.altebex.yiyuntong.request.ClientSupplierUserListRequest;
import com.altebex.yiyuntong.request.GroupDbcidListRequest;
import com.altebex.yiyuntong.request.GroupUserListRequest;
import com.altebex.yiyuntong.request.OrgListRequest;
import com.altebex.yiyuntong.request.TodoFormListRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class NoticePresenter implements RecentContactsLoader.RecentContactsCallback, BaseHttpApi.ResponseListener, HomeView {


    //第一个消息列表
    private NoticeFragAdapterData noticeData;
    //全部待办口
    private List<ToDoFormData> todoForms;
    //待办口
    private List<ToDoFormData> pendingForms;
    //审批口
    private List<ToDoFormData> discussForms;
    //第二个消息列表
    private List<RecentContact> recentContacts;


    private NoticeView noticeView;
    private BaseView baseView;
    private ViewCallback noticeController;
    /**
     * Reused on every setHomeLoading call; its notice type is set to 0 before each post.
     */
    private TodoFormListRequest todoRequest;
    private AddressBookSyncApi contactJsonRequest;
    private GroupUserListRequest contactMapRequest;
    /**
     * Supplies the approval forms and the recent contacts for the second list.
     */
    private RecentContactsLoader noticeLoader;


    /**
     * The three form lists start empty so their getters return lists before any load; noticeData
     * and recentContacts stay null until setHomeLoading has gone through.
     */
    public NoticePresenter(NoticeView bizTaskView, BaseView baseView, ViewCallback bizTaskViewCallback) {
        noticeView = bizTaskView;
        this.baseView = baseView;
        noticeController = bizTaskViewCallback;
        todoRequest = new TodoFormListRequest();
        contactJsonRequest = new AddressBookSyncApi();
        contactMapRequest = new GroupUserListRequest();
        todoForms = new ArrayList<>();
        pendingForms = new ArrayList<>();
        discussForms = new ArrayList<>();
        noticeLoader = new RecentContactsLoader();
    }

    @Override
    public void setHomeLoading(boolean force) {
        // Both the success and the error path of the zipped load set the title back to the normal
        // message title.
        noticeView.setTitle("加载中...");
        //获取待办口
        Observable<List<ToDoFormData>> requestTodo = Observable.create((Observable.OnSubscribe<List<ToDoFormData>>) subscriber -> {
            todoRequest.setNoticeType(0);
            todoRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    //正常的任务通告数据
                    noticeData = (NoticeFragAdapterData) todoRequest.lastResult();
                    // The emitted list is the same object as noticeData.getTodoForm(), which the
                    // zip function appends to later.
                    subscriber.onNext(noticeData.getTodoForm());
                    subscriber.onCompleted();
                }

                @Override
                public void onRequestFailed(Exception exception, String errorText) {
                    subscriber.onError(exception);
                }
            });
        }).subscribeOn(Schedulers.io());

        //获取审批口数据
        Observable<List<ToDoFormData>> requestDiscuss = Observable.create((Observable.OnSubscribe<List<ToDoFormData>>) subscriber -> {
            // The loader callback has no error path here; it emits the approval forms once and
            // completes.
            noticeLoader.loadRecentContacts(new RecentContactsLoader.RecentContactsCallback() {
                @Override
                public void onRecentContactsLoaded(List<ToDoFormData> verify, List<RecentContact> verify2) {
                    // Stored as a side effect on the worker thread, before the zip function runs.
                    recentContacts = verify2;
                    subscriber.onNext(verify);
                    subscriber.onCompleted();
                }
            });
        }).subscribeOn(Schedulers.io());

        //合并响应
        Observable<NoticeFragAdapterData> combined = Observable.zip(requestTodo, requestDiscuss,
                new Func2<List<ToDoFormData>, List<ToDoFormData>, NoticeFragAdapterData>() {
                    @Override
                    public NoticeFragAdapterData call(List<ToDoFormData> pending, List<ToDoFormData> verify) {
                        List<ToDoFormData> pendingOnly = new ArrayList<>(pending);
                        //被推送数据
                        noticeData.setDiscussList(verify);
                        // With no push items, only the approval forms are appended.
                        if (noticeData.getPushment() != null) {
                            noticeData.getTodoForm().addAll(noticeData.getPushment());
                        }
                        //把发布的审批单合并到基础数据通知中
                        noticeData.getTodoForm().addAll(verify);

                        // The same list object is also stored as the notice data's discuss list.
                        discussForms = verify;
                        pendingForms = pendingOnly;

                        return noticeData;
                    }
                });

        combined
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NoticeFragAdapterData>() {
                    @Override
                    public void call(NoticeFragAdapterData notification) {
                        // Clearing and refilling the same list keeps every reference returned by
                        // getToDoList in step with the new content.
                        todoForms.clear();
                        todoForms.addAll(notification.getTodoForm());
                        noticeView.refreshList();
                        noticeView.setTitle("消息");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        noticeView.setTitle("消息");
                        // ApiException messages are shown as they are; any other error shows a
                        // generic failure text.
                        if (throwable instanceof ApiException) {
                            baseView.showToast(throwable.getMessage());
                        } else {
                            baseView.showToast("请求失败");
                        }
                    }
                });
    }


    @Override
    public void showNotification(int index, String title, String message, String payload, int priority) {
        noticeController.openFormDetail(index, title, message, payload, priority);
    }

    @Override
    public void setHomeTitle(String title, String group) {
        noticeController.openCustomizeFormDetail(title, group);
    }

    // Syncs contacts, departments and companies in parallel; each finished step posts its progress
    @Override
    public void refreshHome() {
        // Six matches the six zipped sources, each of which reports one progress step; the counter
        // is reset on every refresh.
        totalSteps = 6;
        completedSteps = 0;
        // Each fetch emits an empty collection instead of an error when its request fails, so one
        // failed request still lets the zip reach its combiner. The first source starts its
        // storing on another thread, while the other five store in doOnNext.
        Observable.zip(
                Observable.create((Observable.OnSubscribe<Object>) subscriber -> fetchContactJson(subscriber))
                        .subscribeOn(Schedulers.io())
                        .doOnNext(result -> processInBackground(result)),
                Observable.create((Observable.OnSubscribe<Object>) subscriber -> fetchContactMap(subscriber))
                        .doOnNext(result -> storeContactMapAndReport(result))
                        .subscribeOn(Schedulers.io()),
                Observable.create((Observable.OnSubscribe<Object>) subscriber -> fetchOrgMap(subscriber))
                        .doOnNext(result -> storeOrgMapAndReport(result))
                        .subscribeOn(Schedulers.io()),
                Observable.create((Observable.OnSubscribe<Object>) subscriber -> fetchOrgMapSecond(subscriber))
                        .doOnNext(result -> storeOrgMapSecondAndReport(result))
                        .subscribeOn(Schedulers.io()),
                Observable.create((Observable.OnSubscribe<Object>) subscriber -> fetchCompanyList(subscriber))
                        .doOnNext(result -> storeDepartmentsAndReport(result))
                        .subscribeOn(Schedulers.io()),
                Observable.create((Observable.OnSubscribe<Object>) subscriber -> fetchDepartmentList(subscriber))
                        .doOnNext(result -> saveDepartmentList(result))
                        .subscribeOn(Schedulers.io()),
                (r1, r2, r3, r4, r5, r6) -> combineResults(r1, r2, r3, r4, r5, r6))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> onSyncComplete(result));
    }

    @Override
    public void showTab(int type) {
        noticeController.openNoticeList(type);
    }

    /**
     * STEP_PROGRESS counts one finished store step; STEP_ERROR posts the current counts without
     * counting.
     */
    private static final int STEP_PROGRESS = 1;
    private static final int STEP_ERROR = 2;
    private int totalSteps;
    private int completedSteps;

    /**
     * Synchronized because the store steps call it from different threads. With totalSteps 6, the
     * first five calls post progressing with 1/6 to 5/6, and the sixth posts normal with 6/6.
     */
    private synchronized void reportProgress(int step) {
        switch (step) {
            case STEP_PROGRESS:
                completedSteps++;
                if (completedSteps >= totalSteps) {
                    EventBus.getDefault().post(new StatusMessage(StatusMessage.Status.normal, totalSteps, completedSteps));
                } else {
                    EventBus.getDefault().post(new StatusMessage(StatusMessage.Status.progressing, totalSteps, completedSteps));
                }
                break;

            case STEP_ERROR:
                EventBus.getDefault().post(new StatusMessage(StatusMessage.Status.error, totalSteps, completedSteps));
                break;
        }
    }

    @Override
    public void clearBadge() {
        noticeController.openNewUserApproveList();
    }

    @Override
    public void setVerifyForm(VerifyFormFragData data) {
        noticeController.openUserApprove(data);
    }

    @Override
    public NoticeFragAdapterData getNoticeData() {
        return noticeData;
    }

    @Override
    public List<ToDoFormData> getToDoList() {
        return todoForms;
    }

    @Override
    public List<ToDoFormData> getPendingList() {
        return pendingForms;
    }

    @Override
    public List<ToDoFormData> getVerifyList() {
        return discussForms;
    }

    @Override
    public List<RecentContact> getRecentContacts() {
        // Null until the recent-contacts loader has called back during setHomeLoading.
        return recentContacts;
    }

    @Override
    public void setBadge(int type, String badge) {
        noticeController.openMentFormList(type, badge);
    }

    @Override
    public void showHomeEmpty() {
        noticeController.openNoticeFormList();
    }

    @Override
    public void setHomeTitleAndSubtitle(String title, String subtitle1, String subtitle2) {
        noticeController.openNoticeApprove(title, subtitle1, subtitle2);
    }

    @Override
    public void hideHomeEmpty() {
        noticeController.openOdooFormList();
    }

    @Override
    public void addPush(PushMent pushment) {
        noticeController.onPushReceived(pushment);
    }

    @Override
    public void removePush(PushMent pushment) {
        noticeController.openPushMentList(pushment);
    }


    //成功回调
    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        // When this presenter itself is the listener, success only restores the title.
        noticeView.setTitle("消息");
    }

    //失败回调
    @Override
    public void onRequestFailed(Exception exception, String msg) {
        noticeView.setTitle("消息");
        if (exception instanceof ApiException) {
            baseView.showToast(msg);
        } else {
            baseView.showToast("请求失败");
        }
    }

    //第二个消息列表
    @Override
    public void onRecentContactsLoaded(List<ToDoFormData> verify, List<RecentContact> verify2) {
        // For each form whose mentid is 120, the team member list is fetched with getDeskIcon() as
        // the team id, and the avatars are filled when the cache calls back.
        for (ToDoFormData data : verify) {
            if (data.getMentid() == 120) {
                TeamDataCache.getInstance().fetchTeamMemberList(data.getDeskIcon(), new SimpleCallback() {
                    @Override
                    public void onResult(boolean success, Object result, int code) {
                        List<TeamMember> members = (List<TeamMember>) result;
                        if (success) {
                            // At most the first four member accounts are added: 7 members give 4
                            // avatars and 3 members give 3. The list is then refreshed again.
                            if (members.size() > 4) {
                                for (int i = 0; i < 4; i++) {
                                    data.getAvatars().add(members.get(i).getAccount());
                                }
                            } else {
                                for (int i = 0; i < members.size(); i++) {
                                    data.getAvatars().add(members.get(i).getAccount());
                                }
                            }
                            noticeView.refreshList();
                        }
                    }
                });
            }
        }
        // The list is replaced right away, before any team callback arrives; each later callback
        // refreshes it again.
        todoForms.clear();
        todoForms.addAll(verify);
        noticeView.refreshList();

    }

    /**
     * On failure an empty JSONArray is emitted, so the store step saves nothing but still reports
     * progress.
     */
    private void fetchContactJson(final Subscriber subscriber) {
        contactJsonRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                JSONArray result = (JSONArray) api.lastResult();
                subscriber.onNext(result);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                subscriber.onNext(new JSONArray());
            }
        });
    }

    private void processInBackground(Object jsonData) {
        // Storing and its progress report run on a separate thread. They can therefore finish
        // after the other steps, and after DepartmentListChangedMessage is posted.
        new Thread(() -> storeContactJson(jsonData)).start();
    }

    private void storeContactJson(Object data) {
        JSONArray result = (JSONArray) data;
        Map<String, JSONArray> mapList = new HashMap<>();
        // The array is filed under the current user's dbcid, so saveContacts takes its saving
        // branch for it.
        mapList.put(UserSession.getInstance().getUserData().getDbcid(), result);
        saveContacts(mapList);
        reportProgress(STEP_PROGRESS);
    }

    private void fetchContactMap(final Subscriber subscriber) {
        contactMapRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                Map<String, JSONArray> list = (Map<String, JSONArray>) api.lastResult();
                subscriber.onNext(list);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                // An empty map gives saveContacts no entries, and the progress step is still
                // counted.
                subscriber.onNext(new HashMap());
            }
        });
    }

    private void storeContactMapAndReport(Object data) {
        Map<String, JSONArray> list = (Map<String, JSONArray>) data;
        saveContacts(list);
        reportProgress(STEP_PROGRESS);
    }

    private void fetchOrgMap(final Subscriber subscriber) {
        ClientSupplierUserListRequest orgRequest = new ClientSupplierUserListRequest();
        // The two organization fetches differ only in this link type value, "1" here and "2" in
        // fetchOrgMapSecond.
        orgRequest.setLinkType("1");
        orgRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                Map<String, JSONArray> list = (Map<String, JSONArray>) api.lastResult();
                subscriber.onNext(list);
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                subscriber.onNext(new HashMap());
            }
        });
    }

    private void storeOrgMapAndReport(Object data) {
        Map<String, JSONArray> list = (Map<String, JSONArray>) data;
        saveContacts(list);
        reportProgress(STEP_PROGRESS);
    }

    private void fetchOrgMapSecond(final Subscriber subscriber) {
        ClientSupplierUserListRequest orgRequest = new ClientSupplierUserListRequest();
        orgRequest.setLinkType("2");
        orgRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                Map<String, JSONArray> list = (Map<String, JSONArray>) api.lastResult();
                subscriber.onNext(list);
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                subscriber.onNext(new HashMap());
            }
        });
    }

    private void storeOrgMapSecondAndReport(Object data) {
        Map<String, JSONArray> list = (Map<String, JSONArray>) data;
        saveContacts(list);
        reportProgress(STEP_PROGRESS);
    }

    private void saveContacts(Map<String, JSONArray> list) {
        // For the current user's dbcid, each parsed contact is saved. For any other dbcid, nothing
        // is saved and, when every element parsed, only contacts outside the new list are deleted.
        for (String dbcid : list.keySet()) {
            JSONArray array = list.get(dbcid);
            List<ContactData> newList = parseContacts(array, dbcid);
            if (dbcid.equals(UserSession.getInstance().getUserData().getDbcid())) {
                for (ContactData data : newList) {
                    ContactRepository.saveContact(data);
                }
            } else if (array != null && newList.size() == array.length()) {
                ContactRepository.deleteContactsNotIn(newList);
            }
        }
    }

    private void fetchCompanyList(final Subscriber subscriber) {
        GroupDbcidListRequest request = new GroupDbcidListRequest();
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                List<String> list = (List<String>) api.lastResult();
                subscriber.onNext(list);
            }

            @Override
            public void onRequestFailed(Exception exception, String message) {
                subscriber.onNext(new ArrayList());
            }
        });
    }

    private void storeDepartmentsAndReport(Object data) {
        List<Company> companyIds = (List<Company>) data;
        // When the company fetch failed, an empty list is passed here.
        ContactRepository.deleteCompaniesNotIn(companyIds);
        reportProgress(STEP_PROGRESS);
    }

    private void fetchDepartmentList(final Subscriber subscriber) {
        new OrgListRequest().asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                List<DepartmentData> orgList = (List<DepartmentData>) api.lastResult();
                subscriber.onNext(orgList);
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                subscriber.onNext(new ArrayList());
            }
        });
    }

    private void saveDepartmentList(Object data) {
        List<DepartmentData> list = (List<DepartmentData>) data;
        // All department rows of the current dbcid are deleted before the fetched list is saved,
        // so the table holds only the latest response. After a failed fetch the list is empty, so
        // the rows are removed and nothing is saved.
        DataSupport.deleteAll(DepartmentData.class, "dbcid=?", UserSession.getInstance().getUserData().getDbcid());
        DataSupport.saveAll(list);
        ContactRepository.setDepartments(list);
        reportProgress(STEP_PROGRESS);
    }

    private static Object combineResults(Object r1, Object r2, Object r3, Object r4, Object r5, Object r6) {
        // Posted once all six sources have emitted. The returned r2 is passed to onSyncComplete,
        // which ignores it.
        EventBus.getDefault().post(new DepartmentListChangedMessage(1));
        return r2;
    }


    public List<ContactData> parseContacts(JSONArray contactArray, String dbcid) {
        List<ContactData> contactDataList = new ArrayList<>();
        try {
            // An empty array gives an empty list. Each parsed contact gets the current user's id
            // as owner and the given dbcid.
            if (contactArray.length() > 0) {
                for (int i = 0; i < contactArray.length(); i++) {
                    ContactData contactData = ContactData.createContactModel(contactArray.getJSONObject(i));
                    contactData.setOwner(UserSession.getInstance().getUserData().getUserid());
                    contactData.setDbcid(dbcid);
                    contactDataList.add(contactData);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null array, ends the loop and keeps the contacts
            // parsed so far. An error status is posted, and the calling store step still counts
            // its progress afterwards.
            e.printStackTrace();
            reportProgress(STEP_ERROR);
        }
        return contactDataList;
    }

    // Nothing to do once all sync steps have finished
    private static void onSyncComplete(Object result) {
    }


}
