/*
 * Runs the applications tab: a pager grid of quick-entry form shortcuts above a four-column grid
 * of company apps, both filled from server requests and cached locally per user id. Setup in
 * onActivityCreated loads the user snapshot, then binds views, then starts the first requests.
 * refreshData sends the login-parameter, quick-entry, app-list and Qyx info requests, and is
 * called by pull-to-refresh, network broadcasts and public callers. Each request object is created
 * on first use, kept in a field and reused, and callbacks that need a result read it from that
 * field's lastResult(). Tapping an app picks a native screen or a web page by its app mark, and
 * mail accounts are published into static ContactRepository fields.
 */
package com.altebex.yiyuntong.activity.apply;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.QuickEntryChangedMessage;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.activity.apply.crm_new.CRMMainActivity;
import com.altebex.yiyuntong.activity.apply.cs.CsMainActivity;
import com.altebex.yiyuntong.activity.apply.decision.DecisionActivity;
import com.altebex.yiyuntong.activity.apply.distributor.DistributorMainActivity;
import com.altebex.yiyuntong.activity.apply.oa.FormLatestVisitActivity;
import com.altebex.yiyuntong.activity.apply.oa.OAMainActivity;
import com.altebex.yiyuntong.activity.apply.oa.QuickEntryManageActivity;
import com.altebex.yiyuntong.activity.apply.odoo.MesAuthListActivity;
import com.altebex.yiyuntong.activity.apply.odoo.OdooActivity;
import com.altebex.yiyuntong.activity.apply.repository.RepositoryFolderListActivity;
import com.altebex.yiyuntong.activity.apply.sap.SapMainActivity;
import com.altebex.yiyuntong.adapter.ApplyAppListAdapter;
import com.altebex.yiyuntong.adapter.ApplyFormListAdapter;
import com.altebex.yiyuntong.net.request.json.TokenPostRequest;
import com.altebex.yiyuntong.request.AppsRequest;
import com.altebex.yiyuntong.request.ClassroomRequest;
import com.altebex.yiyuntong.request.AgreementRequest;
import com.altebex.yiyuntong.request.CompanyFunctionListApi;
import com.altebex.yiyuntong.request.DeleteQuickEntryRequest;
import com.altebex.yiyuntong.request.MailInfoRequest;
import com.altebex.yiyuntong.request.MailRequest;
import com.altebex.yiyuntong.request.OdooStRequest;
import com.altebex.yiyuntong.request.QuickEntryListRequest;
import com.altebex.yiyuntong.request.TravelCompanyInfoRequest;
import com.altebex.yiyuntong.request.WelcomeTipRequest;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.AppModel;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.model.QyxInfoModel;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.model.WelcomeTipData;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.NetworkReconnectReceiver;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.PagerGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class ApplyFragment extends BaseFragment {

    /**
     * Once initFormViews runs, formAdapter holds this same list object, and the loaders change it
     * in place with clear/addAll/remove. Replacing it through setFormCategories therefore reaches
     * the screen only if done before initFormViews.
     */
    private List<FormCategoryData> formCategories = new ArrayList<>();
    /**
     * Shared with appAdapter in the same way; loadAppList refills it in place, so a list set
     * through setAppModels shows only if set before initAppViews.
     */
    private List<AppModel> appModels = new ArrayList<>();

    private SwipeRefreshLayout refreshLayout;
    private TextView welcomeText;
    private LinearLayout emptyFormView;
    private PagerGridView formGridView;
    private ApplyFormListAdapter formAdapter;

    private LinearLayout emptyAppView;
    private RecyclerView appRecyclerView;
    private ApplyAppListAdapter appAdapter;

    /**
     * Session user snapshot taken once in onActivityCreated. loadLoginParams, openQdfwTicket and
     * the CustomAuth branch read mobile, password and dbcid from it, so it must be set before
     * initData starts requests.
     */
    private UserData userData;
    /**
     * Stays null until the first successful TravelCompanyInfoRequest; while it is null, tapping a
     * QyxAuth app does nothing.
     */
    private QyxInfoModel qyxInfo;
    private NetworkReconnectReceiver networkReceiver;
    /**
     * Map returned by the login-parameter request; its "st" entry is forwarded as the service
     * ticket of tokenRequest.
     */
    private Map<String, String> loginResult;

    /**
     * Each request below is built on first use and reused on later calls, so repeated refreshes
     * send through the same instance.
     */
    private QuickEntryListRequest formListRequest;
    private CompanyFunctionListApi appListRequest;
    private OdooStRequest loginRequest;
    private TokenPostRequest tokenRequest;
    private AgreementRequest ticketRequest;
    private DeleteQuickEntryRequest deleteFormRequest;
    private MailInfoRequest mailAccountListRequest;
    private WelcomeTipRequest welcomeTipRequest;
    private MailRequest mailUrlRequest;
    private TravelCompanyInfoRequest qyxInfoRequest;
    private ClassroomRequest collegeUrlRequest;
    private AppsRequest zhiyuanUrlRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the QuickEntryChangedMessage
        // subscriber stays active for the whole fragment lifetime, even while the fragment is
        // hidden.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null){
            // AutoSize rescales density with 375 as the design size measured on width, because the
            // flag is true. onResume repeats this so the scaling holds again after returning from
            // another screen.
            AutoSize.autoConvertDensity(getActivity(), 375, true);
        }
        View view = inflater.inflate(R.layout.fragment_apply, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: userData must exist before initData triggers loadLoginParams, and
        // initViews must bind refreshLayout and both adapters before any request callback uses
        // them.
        loadUserData();
        initViews();
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to visible (hidden == false) updates the title and may refetch mail
        // accounts.
        updateTitleOnVisible(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        AutoSize.autoConvertDensity(getActivity(), 375, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            // networkReceiver is set only by registerNetworkReceiver during initData, so the null
            // check covers a fragment destroyed before its view setup ran.
            getActivity().unregisterReceiver(networkReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored, so the quick-entry list reloads only after a RESULT_OK
        // return.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // 快捷入口管理返回
        if (requestCode == 51) {
            // 51 matches the request code sent by openQuickEntryManage; the spinner stays on until
            // loadFormList's callback turns it off.
            refreshLayout.setRefreshing(true);
            loadFormList();
        }
    }

    /**
     * 设置表单数据
     */
    public void setFormCategories(List<FormCategoryData> formCategories) {
        this.formCategories = formCategories;
    }

    /**
     * 设置应用数据
     */
    public void setAppModels(List<AppModel> appModels) {
        this.appModels = appModels;
    }

    /**
     * 加载用户数据
     */
    private void loadUserData() {
        userData = UserSession.getInstance().getUserData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 初始化刷新
        initSwipeRefresh();

        // 初始化表单视图
        initFormViews();

        // 初始化应用视图
        initAppViews();
    }

    /**
     * 初始化刷新
     */
    private void initSwipeRefresh() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_apply);
        // Pulling down runs the same set of loads as network changes. The login, form and app
        // callbacks each stop the spinner on success and on failure, so it hides at the first of
        // those responses.
        refreshLayout.setOnRefreshListener(this::refreshData);
    }

    /**
     * 初始化表单视图
     */
    private void initFormViews() {
        welcomeText = (TextView) findView(R.id.tv_work_words);
        // The manager screen is opened for a result, handled in onActivityResult.
        findView(R.id.tv_manage_entry).setOnClickListener(this::openQuickEntryManage);

        formGridView = (PagerGridView) findView(R.id.pg_view);

        emptyFormView = (LinearLayout) findView(R.id.ll_form_empty_view);

        formAdapter = new ApplyFormListAdapter(R.layout.item_form_detail, formCategories);
        formGridView.setAdapter(formAdapter);
        formAdapter.notifyDataSetChanged();

        // Run with the initial size so the empty view and pager size match any list supplied
        // through setFormCategories before setup.
        updateFormCount(formCategories.size());

        formAdapter.setOnItemClickListener(this::onFormItemClick);
        // A long press opens the delete confirmation for that position.
        formAdapter.setOnItemLongClickListener(this::onFormItemLongClick);
    }

    // 打开快捷入口管理
    private void openQuickEntryManage(View view) {
        Intent intent = QuickEntryManageActivity.createIntent(getActivity());
        startActivityForResult(intent, 51);
    }

    // 点击表单
    private void onFormItemClick(BaseQuickAdapter adapter, View view, int position) {
        FormCategoryData categoryData = formAdapter.getItem(position);
        if (categoryData != null) {
            ActivityNavigator navigator = new ActivityNavigator(getActivity());
            // A null item is ignored; otherwise ActivityNavigator decides which screen the
            // selected category opens.
            navigator.onCategorySelected(categoryData);
        }
    }

    // 长按表单
    private boolean onFormItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        confirmDeleteForm(position);
        // Returning true consumes the long press, so a click is not also delivered for the same
        // touch.
        return true;
    }

    /**
     * 初始化应用视图
     */
    private void initAppViews() {
        findView(R.id.tv_latest_visit).setOnClickListener(this::openLatestVisit);
        emptyAppView = (LinearLayout) findView(R.id.ll_apply_empty_view);
        appRecyclerView = (RecyclerView) findView(R.id.recycler_view_app_list);

        // Turns off nested scrolling, so this list does not pass its scroll through to a scrolling
        // parent.
        appRecyclerView.setNestedScrollingEnabled(false);
        // Apps are laid out four per row.
        appRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        appAdapter = new ApplyAppListAdapter(R.layout.item_app_detail, appModels);
        appRecyclerView.setAdapter(appAdapter);

        // Only a non-empty list at setup swaps the empty view for the grid; otherwise both keep
        // the visibility they were inflated with.
        if (appModels.size() > 0) {
            emptyAppView.setVisibility(View.GONE);
            appRecyclerView.setVisibility(View.VISIBLE);
            appAdapter.notifyDataSetChanged();
        }

        appAdapter.setOnItemClickListener(this::onAppItemClick);
    }

    // 打开最近访问
    private void openLatestVisit(View view) {
        FormLatestVisitActivity.start(getActivity());
    }

    // 点击应用
    private void onAppItemClick(BaseQuickAdapter adapter, View view, int position) {
        onAppClick(position);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Registered before the first loads; from then on every callback of the receiver's
        // reconnect listener calls refreshData.
        registerNetworkReceiver();

        // The spinner is turned on by hand because these first loads are not started by a pull
        // gesture.
        refreshLayout.setRefreshing(true);

        // The welcome tip loads only here, not on refresh; mail accounts also reload from
        // updateTitleOnVisible.
        loadMailAccounts();
        loadWelcomeTip();
        refreshData();
    }

    /**
     * 当显示时，更新标题
     */
    private void updateTitleOnVisible(boolean hidden) {
        // The cast assumes the host activity is MainActivity.
        if (!hidden) {
            ((MainActivity) getActivity()).getPageTitle().setText("应用");

            // Mail accounts are fetched again on each show while the current mail user is unset or
            // the static account list is empty.
            if (ContactRepository.currentUser == null || ContactRepository.cloudMailUserList.size() == 0) {
                loadMailAccounts();
            }
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // refreshLayout is bound in initViews, so calls that arrive before the view is set up load
        // nothing. The four requests are sent together, with no order among their responses.
        if (refreshLayout != null) {
            loadLoginParams();   // 专有云登录
            loadFormList();      // 快捷入口
            loadAppList();       // 应用
            loadQyxInfo();
        }
    }

    /**
     * 加载欢迎提示
     */
    private void loadWelcomeTip() {
        if (welcomeTipRequest == null) {
            welcomeTipRequest = new WelcomeTipRequest();
        }

        welcomeTipRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                refreshLayout.setRefreshing(false);

                // The greeting text from the response replaces the header text.
                WelcomeTipData tipData = (WelcomeTipData) welcomeTipRequest.lastResult();
                welcomeText.setText(tipData.getGreetings());
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                refreshLayout.setRefreshing(false);
                ApplyFragment.this.showToast(msg);
            }
        });
    }

    // 请求Qyx信息
    private void loadQyxInfo() {
        if (qyxInfoRequest == null) {
            qyxInfoRequest = new TravelCompanyInfoRequest();
        }

        qyxInfoRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                qyxInfo = (QyxInfoModel) qyxInfoRequest.lastResult();
            }

            // Failures are silent and leave qyxInfo as it was, which may still be null.
            @Override
            public void onRequestFailed(Exception ex, String msg) {

            }
        });
    }

    /**
     * 加载邮箱账号
     */
    private void loadMailAccounts() {
        if (mailAccountListRequest == null) {
            mailAccountListRequest = new MailInfoRequest();
        }

        mailAccountListRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                refreshLayout.setRefreshing(false);

                // This list replaces ContactRepository.cloudMailUserList, which
                // updateTitleOnVisible checks.
                ArrayList<MailAccount> mailAccountList = (ArrayList<MailAccount>) mailAccountListRequest.lastResult();
                ContactRepository.cloudMailUserList = mailAccountList;

                HashMap<String, MailAccount> users = new HashMap<>();
                for (MailAccount info : mailAccountList) {
                    // Accounts are keyed by getSendPortText(); on a duplicate key the later
                    // account overwrites the earlier one.
                    users.put(info.getSendPortText(), info);

                    // 设置当前用户
                    if (info.getReceiveTimeout() == 1) {
                        // The account whose getReceiveTimeout() is 1 becomes the current mail
                        // user; if several match, the last in list order wins, and if none does,
                        // currentUser keeps its earlier value.
                        ContactRepository.currentUser = info;
                    }
                }

                ContactRepository.cloudMailUsers = users;
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                refreshLayout.setRefreshing(false);
                ApplyFragment.this.showToast(msg);
            }
        });
    }

    /**
     * 加载表单列表
     */
    private void loadFormList() {
        if (formListRequest == null) {
            formListRequest = new QuickEntryListRequest();
        }

        formListRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                refreshLayout.setRefreshing(false);

                List<FormCategoryData> categories = (List<FormCategoryData>) formListRequest.lastResult();

                // The cached rows for the current user id are deleted and rewritten with the
                // fetched list, so the local store mirrors the latest response. The id is read
                // from UserSession again here, not from userData.
                DataSupport.deleteAll(FormCategoryData.class, "userid=?", UserSession.getInstance().getUserData().getUserid());
                DataSupport.saveAll(categories);

                // Contents are replaced in place because formAdapter holds this same list object.
                formCategories.clear();
                formCategories.addAll(categories);
                formAdapter.notifyDataSetChanged();

                // For example, a response with 0 categories shows the empty view and sets the
                // pager size to 0.
                updateFormCount(categories.size());
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                refreshLayout.setRefreshing(false);
                ApplyFragment.this.showToast(msg);
            }
        });
    }

    /**
     * 请求应用信息
     */
    private void loadAppList() {
        if (appListRequest == null) {
            appListRequest = new CompanyFunctionListApi();
        }

        appListRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                refreshLayout.setRefreshing(false);
                List<AppModel> apps = (List<AppModel>) appListRequest.lastResult();

                // Same per-user cache replacement as for quick entries, using the app model table.
                DataSupport.deleteAll(AppModel.class, "userid=?", UserSession.getInstance().getUserData().getUserid());
                DataSupport.saveAll(apps);

                // An empty or null result still clears the cached rows above but leaves appModels
                // and the grid unchanged. Only a non-empty list replaces them and shows the grid.
                if (apps != null && apps.size() > 0) {
                    emptyAppView.setVisibility(View.GONE);
                    appRecyclerView.setVisibility(View.VISIBLE);
                    appModels.clear();
                    appModels.addAll(apps);
                    appAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                refreshLayout.setRefreshing(false);
                ApplyFragment.this.showToast(msg);
            }
        });
    }

    // 加载登录参数
    private void loadLoginParams() {
        if (loginRequest == null) {
            loginRequest = new OdooStRequest();
        }

        // Credentials come from the userData snapshot, so session changes after onActivityCreated
        // are not seen here.
        loginRequest.setMobile(userData.getMobile());
        loginRequest.setPassword(userData.getPassword());

        loginRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                refreshLayout.setRefreshing(false);
                // Success passes the parsed map straight to sendTokenRequest; on failure that
                // chain stops and no token request is sent.
                loginResult = (Map<String, String>) loginRequest.lastResult();
                sendTokenRequest(loginResult);
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void sendTokenRequest(Map<String, String> params) {
        if (tokenRequest == null) {
            // The endpoint is fixed when the request is first built, so ApiEndpoints.cerpLoginUrl
            // is read once per fragment.
            tokenRequest = new TokenPostRequest(ApiEndpoints.cerpLoginUrl);
        }

        // A map without an "st" entry gives a null ticket. The username comes from AppSettings,
        // not from userData.
        tokenRequest.setServiceTicket(params.get("st"));
        tokenRequest.setUsername(AppSettings.getInstance().getUsername());
        // Sent as a JSON body; both outcomes only stop the spinner, and the response is not used
        // here.
        tokenRequest.asyncPostJson(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    // 启动企点服务
    private void openQdfwTicket() {
        if (ticketRequest == null) {
            ticketRequest = new AgreementRequest();
        }

        // A GET keyed by the user's mobile; its result is handled as a raw JSONObject.
        ticketRequest.setMobile(userData.getMobile());
        ticketRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                refreshLayout.setRefreshing(false);

                JSONObject jsonObject = (JSONObject) ticketRequest.lastResult();

                try {
                    int retCode = jsonObject.getInt("code");
                    // Only code 10000 leads to launching; any other code shows the response's
                    // message field as a toast.
                    if (retCode == 10000) {
                        JSONObject ticketObject = jsonObject.getJSONObject("data");

                        // The intent carries only the ticket string as its data URI, so the system
                        // chooses the app that handles it; if no app does, startActivity throws
                        // ActivityNotFoundException.
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(ticketObject.getString("ticket")));
                        startActivity(intent);
                    } else {
                        ApplyFragment.this.showToast(jsonObject.getString("message"));
                    }
                } catch (Exception ex) {
                    // Only a missing handler app gives a toast asking to install it; JSON errors,
                    // such as a missing data or ticket key, are just printed.
                    if (ex instanceof ActivityNotFoundException) {
                        ApplyFragment.this.showToast("请先安装企点app");
                    }
                    ex.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                refreshLayout.setRefreshing(false);
                ApplyFragment.this.showToast(msg);
            }
        });
    }

    // 删除表单 - 询问
    private void confirmDeleteForm(int position) {
        FormCategoryData categoryData = formAdapter.getItem(position);
        // A null item gives an empty message, but the dialog is still shown.
        String message = categoryData == null ? "" : String.format("是否从快捷入口删除\"%s\"?", categoryData.getMentName());

        OkCancelDialog cancelDialog = new OkCancelDialog(getContext());
        cancelDialog.setTitle("提示");
        cancelDialog.setMessage(message);
        cancelDialog.setOkText("确定");
        cancelDialog.setCancelText("取消");
        cancelDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
            @Override
            public void onOk() {
                // The spinner starts before the lookup, and deleteForm or its callback turns it
                // off. indexOf matches by equals, and -1 is passed on when no element matches.
                refreshLayout.setRefreshing(true);
                // The entry shown at long-press time is looked up again in the current list.
                deleteForm(formCategories.indexOf(categoryData));
            }

            @Override
            public void onCancel() {

            }
        });
        cancelDialog.show();
    }

    // 从快捷入口删除表单
    private void deleteForm(int position) {
        if (deleteFormRequest == null) {
            deleteFormRequest = new DeleteQuickEntryRequest();
        }

        FormCategoryData categoryData = formAdapter.getItem(position);
        // With no item, the spinner started in the dialog is stopped and no request is sent.
        if (categoryData == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // The server is sent the entry's getUmid() value.
        deleteFormRequest.setQuickEntryId(categoryData.getUmid());

        deleteFormRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                // If a reload has changed the list meanwhile, remove changes nothing when no
                // element equals the captured item.
                refreshLayout.setRefreshing(false);
                // The entry removed is the one the request was sent for, wherever it now sits.
                formCategories.remove(categoryData);
                formAdapter.notifyDataSetChanged();

                // Counts the list after removal: 5 entries become 4, and removing the last one
                // shows the empty view.
                updateFormCount(formCategories.size());

                showToast("删除成功");
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                refreshLayout.setRefreshing(false);
                ApplyFragment.this.showToast(msg);
            }
        });
    }

    // 打开邮件地址
    private void openMailUrl(String title) {
        if (mailUrlRequest == null) {
            mailUrlRequest = new MailRequest();
        }

        // These URL fetches use the loading overlay instead of the swipe spinner. The fetched URL
        // opens in AppWebActivity with the app's title, and an empty or null result is dropped
        // without a message.
        showLoading();
        mailUrlRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading();

                String mailUrl = (String) mailUrlRequest.lastResult();
                if (!TextUtils.isEmpty(mailUrl)) {
                    AppWebActivity.start(getActivity(), mailUrl, title);
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                hideLoading();
                ApplyFragment.this.showToast(msg);
            }
        });
    }

    // 打开学院
    private void openCollegeUrl(String title) {
        if (collegeUrlRequest == null) {
            collegeUrlRequest = new ClassroomRequest();
        }

        // Same flow as openMailUrl, with ClassroomRequest supplying the URL.
        showLoading();
        collegeUrlRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading();

                String mailUrl = (String) collegeUrlRequest.lastResult();
                if (!TextUtils.isEmpty(mailUrl)) {
                    AppWebActivity.start(getActivity(), mailUrl, title);
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                hideLoading();
                ApplyFragment.this.showToast(msg);
            }
        });
    }

    // 登录致远OA
    private void openZhiyuanLogin() {
        if (zhiyuanUrlRequest == null) {
            zhiyuanUrlRequest = new AppsRequest();
        }

        // "login" is set through setResultUrl before each GET, and the page title is fixed here
        // instead of taken from the app model.
        zhiyuanUrlRequest.setResultUrl("login");
        showLoading();
        zhiyuanUrlRequest.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> request) {
                hideLoading();

                String url = (String) zhiyuanUrlRequest.lastResult();
                if (!TextUtils.isEmpty(url)) {
                    AppWebActivity.start(getActivity(), url, "致远OA");
                }
            }

            @Override
            public void onRequestFailed(Exception ex, String msg) {
                hideLoading();
                ApplyFragment.this.showToast(msg);
            }
        });
    }

    // 更新快捷入口数
    private void updateFormCount(int count) {
        // A count of 0 shows the empty placeholder and any positive count hides it; the pager view
        // receives the same count.
        emptyFormView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        formGridView.setSize(count);
    }

    /**
     * 注册网络广播
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReconnectReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Listens for general connectivity changes plus Wi-Fi state and network-state broadcasts.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setReconnectListener(this::onNetworkChanged);
    }

    /**
     * 网络改变
     */
    private void onNetworkChanged(boolean connected) {
        // The connected flag is ignored; each callback calls refreshData, which does nothing
        // before the views exist.
        refreshData();
    }

    /**
     * 接收请求消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEvent(QuickEntryChangedMessage requestMessage) {
        // 0：刷新快捷入口
        if (requestMessage.getCode() == 0) {
            // EventBus delivers on the main thread, so this reload may touch views directly;
            // messages with codes other than 0 are ignored.
            loadFormList();
        }
    }

    /***
     * 应用点击事件
     */
    private void onAppClick(int position) {
        // A position with no model does nothing; otherwise the app mark string picks the target,
        // and the app name serves as the web page title.
        AppModel appModel = appAdapter.getItem(position);
        if (appModel == null) {
            return;
        }
        String title = appModel.getAppName();
        // Some marks share a target: both CRM marks open CRMMainActivity, and MesAuth and EquAuth
        // both open MesAuthListActivity with the app id.
        switch (appModel.getAppMark()) {
            case "WdAuth":
                startActivity(new Intent(getActivity(), OAMainActivity.class));
                break;
            case "SAPPlug":
                startActivity(new Intent(getActivity(), SapMainActivity.class));
                break;
            case "AltebexCrmAuth":
            case "YunCrmAuth":
                CRMMainActivity.start(getActivity());
                break;
            case "CloudAuth":
                CsMainActivity.start(getActivity());
                break;
            case "MailAuth": // 邮箱
                openMailUrl(title);
                break;
            case "ErpAuth":
                OdooActivity.start(getActivity(), appModel.getAppid());
                break;
            case "MesAuth":
                MesAuthListActivity.start(getActivity(), appModel.getAppid());
                break;
            case "EquAuth": //设备管理
                MesAuthListActivity.start(getActivity(), appModel.getAppid());
                break;
            case "ShopAuth":  //商城
                // ShopAuth ignores the model's own URL and opens the base URL from ApiEndpoints.
                AppWebActivity.start(getActivity(), ApiEndpoints.cerpBaseUrl, title);
                break;
            case "TAPDAuth":
                AppWebActivity.start(getActivity(), appModel.getAppUrl(), title);
                break;
            case "QDFWAuth":
                openQdfwTicket();
                break;
            case "CustomAuth": // 用户自建
                // The mobile is appended directly to appUrl, so appUrl must end ready to take it:
                // an appUrl ending "?mobile=", with mobile M and dbcid D, gives
                // "...?mobile=M&dbcid=D".
                String url = appModel.getAppUrl() + userData.getMobile() + "&dbcid=" + userData.getDbcid();
                AppWebActivity.start(getActivity(), url, title);
                break;
            case "Decision":
                startActivity(new Intent(getActivity(), DecisionActivity.class));
                break;
            case "DistributorAuth":
                startActivity(new Intent(getActivity(), DistributorMainActivity.class));
                break;
            case "QyxAuth":
                // Does nothing until loadQyxInfo has succeeded at least once.
                if (qyxInfo != null) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(qyxInfo.getUrl());
                    builder.append("/adapter/login/comm/loginH5?");
                    builder.append("hyid=").append(qyxInfo.getHyid());
                    builder.append("&zcm=").append(UserSession.getInstance().getUserData().getMobile());
                    // The sign is hyid + mobile + secret key passed through MiscUtils.md5Upper and
                    // then lowercased. For url U, hyid H and mobile M, the result is
                    // U/adapter/login/comm/loginH5?hyid=H&zcm=M&sign=…&searchType=home&version=1.
                    builder.append("&sign=").append(MiscUtils.md5Upper(qyxInfo.getHyid() + UserSession.getInstance().getUserData().getMobile() + qyxInfo.getSecretkey()).toLowerCase());
                    builder.append("&searchType=home");
                    builder.append("&version=1");
                    AppWebActivity.start(getActivity(), builder.toString(), appModel.getAppName());
                }
                break;
            case "CollegeAuth":
                openCollegeUrl(title);
                break;
            case "ZhiYuanAuth":
                openZhiyuanLogin();
                break;
            case "KnowledgeAuth":
                startActivity(new Intent(getActivity(), RepositoryFolderListActivity.class));
                break;
            default:
                // Any unknown mark opens the model's URL directly, the same as TAPDAuth.
                AppWebActivity.start(getActivity(), appModel.getAppUrl(), title);
                break;
        }
    }
}
