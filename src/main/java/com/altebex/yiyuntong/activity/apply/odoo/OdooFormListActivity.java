/*
 * Shows a paged list of ERP document messages with pull-to-refresh and load-more, opens the form
 * URL of a tapped message and marks an unread message as read on the server. formModels is the
 * list shared with the adapter, so loadData edits it in place and then notifies the adapter, while
 * page holds the page last requested. Refresh and load-more each wait on a Handler delay before
 * calling loadData. onCreate also starts two sign-in requests of its own, a ticket-to-token login
 * and a sign request, and the list load does not depend on them. Once the server confirms a read
 * mark, the row is updated and a "kMessageNotice" broadcast is sent.
 */
package com.altebex.yiyuntong.activity.apply.odoo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.sdk.event.TokenRefreshMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.OdooFormAdapter;
import com.altebex.yiyuntong.model.OdooFormListData;
import com.altebex.yiyuntong.model.OdooFormListModel;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.OdooStRequest;
import com.altebex.yiyuntong.request.TerminalSsoSignRequest;
import com.altebex.yiyuntong.request.UpdateMessageRequest;
import com.altebex.yiyuntong.request.UserMessageListRequest;
import com.altebex.yiyuntong.net.request.json.TokenPostRequest;
import com.altebex.yiyuntong.session.AppSettings;
import com.netease.nim.uikit.common.util.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OdooFormListActivity extends BaseActivity {

    private ListView listView;
    private OdooFormAdapter adapter;
    private PtrClassicFrameLayout ptrLayout;
    private UserMessageListRequest request;
    /**
     * Created while the activity is built on the main thread, so the delayed runnables run on that
     * thread and can change views.
     */
    private Handler handler = new Handler();
    /**
     * The same list instance the adapter holds; it is cleared and refilled but never replaced.
     */
    private List<OdooFormListModel> formModels = new ArrayList<>();
    /**
     * One-based number of the last page requested.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.odoo_form_list_layout);
        setPageTitle("ERP单据");
        showReturnButton();
        ptrLayout = findViewById(R.id.ptr_recycler_view_frame);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(true);
                        // refreshComplete runs as soon as the request has been sent, not when it
                        // returns, so the header closes before the new rows arrive.
                        ptrLayout.refreshComplete();
                    }
                }, 1500);
            }

        });
        ptrLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(false);
                        // Load-more is also marked complete as soon as the next page is requested,
                        // and onRequestSuccess later decides whether more pages remain.
                        ptrLayout.loadMoreComplete(true);
                    }
                }, 1000);
            }
        });
        listView = findViewById(R.id.lv_odoo_form_list);
        adapter = new OdooFormAdapter(this, formModels, R.layout.item_odoo_form_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OdooFormListModel model = (OdooFormListModel) adapter.getItem(position);
                ActivityNavigator navigator = new ActivityNavigator(OdooFormListActivity.this);
                // The form opens whatever the read state is, and markAsRead then calls the server
                // only for an unread message.
                navigator.onFailedWith(model.getMessage(), model.getFormurl());
                markAsRead(model);
            }
        });

        request = new UserMessageListRequest();
        // This chain runs alongside the list load, and the same listener is passed on to the login
        // so its result comes back through the type checks.
        new OdooStRequest().asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                if(api instanceof OdooStRequest){
                    TokenPostRequest request = new TokenPostRequest(ApiEndpoints.cerpLoginUrl);
                    // The ticket is the "st" entry of the string map that the ticket request
                    // returns.
                    request.setServiceTicket(((java.util.Map<String, String>) api.lastResult()).get("st"));
                    request.setUsername(AppSettings.getInstance().getUsername());
                    request.asyncPostJson(this);
                }else if(api instanceof TokenPostRequest){


                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                LogUtil.w("ODOO",message,e);
            }
        });
        new TerminalSsoSignRequest().asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {

            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                // Only an ApiException whose code is not 10000 posts the sticky token refresh
                // event, and a successful sign request does nothing more.
                if(e instanceof ApiException&&((ApiException) e).getCode()!=10000){
                    EventBus.getDefault().postSticky(new TokenRefreshMessage(50,()->{}));
                }
            }
        });
        showLoading2();
        // The first load fills the list from page 1.
        loadData(true);
    }

    private void loadData(boolean refresh) {
        if (refresh) {
            // A refresh resets to page 1, and load more takes the next page. The page is advanced
            // before the request and stepped back if a load more fails.
            page = 1;
        } else {
            page++;
        }
        // Example: after pages 1 and 2 have loaded, a load more sets page to 3. If that request
        // fails, page goes back to 2, so the next attempt asks for page 3 again.
        request.setPagesNumber(page);
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                hideLoading2();
                OdooFormListData result = (OdooFormListData) request.lastResult();
                // The total is parsed from the count string and compared with the size of the
                // whole list built up so far, not with the size of this page.
                int totalNumber = Integer.valueOf(result.getCount());       //列表总条数
                List<OdooFormListModel> list = result.getUserMessageList();
                // Rows are cleared only after a refresh succeeds, so a failed refresh keeps the
                // rows already shown.
                if (refresh) {
                    formModels.clear();
                }
                formModels.addAll(list);
                adapter.notifyDataSetChanged();
                // Example: with a count of 25 and 20 rows held, load more is enabled. After a
                // second page of 5 rows, 25 is not less than 25, so it is turned off.
                if (formModels.size() < totalNumber) {        //当前列表小于总数据
                    ptrLayout.setLoadMoreEnable(true);
                } else {
                    ptrLayout.setLoadMoreEnable(false);
                }
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                hideLoading2();
                // Only a load more steps the page back, because a refresh has already set it to 1.
                if (!refresh) {
                    page--;
                }
                if (e instanceof ApiException) {
                    // An API error shows the server's message, and any other failure shows a fixed
                    // text.
                    showToast(message);
                } else {
                    showToast("获取ERP单据列表失败");
                }
            }
        });
    }

    private void markAsRead(OdooFormListModel model) {
        // Any type other than 0 skips the server call, so a message already read sends no request.
        int type = Integer.parseInt(model.getType());//单据状态 0：未读 1：已读
        if (type == 0) {
            UpdateMessageRequest request = new UpdateMessageRequest();
            request.setMessageId(model.getMessageid());
            request.asyncPost(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    // The model is marked read only after the server confirms it, and the redraw
                    // shows the change. The broadcast then tells receivers registered for
                    // kMessageNotice.
                    model.setType("1");
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent("kMessageNotice");
                    sendBroadcast(intent);
                }

                @Override
                public void onRequestFailed(Exception e, String message) {
                    // A failed mark leaves the model unread, so tapping the row again sends the
                    // request again.
                    if (e instanceof ApiException) {
                        showToast(message);
                    } else {
                        showToast("将ERP单据列表置为已读失败");
                    }
                }
            });
        }
    }
}
