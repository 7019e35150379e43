/*
 * Shows entries from an OdooListRequest as an expandable list of groups and children, and opens
 * the URL of an entry that has no children of its own. Alongside the list, initData starts a
 * sign-in chain: a TerminalSsoSignRequest, then on success an OdooStRequest, whose "st" value is
 * sent in a TokenPostRequest to the cerp login URL. A failure in that chain is either logged or,
 * for some API errors, turned into a sticky token refresh event. The list loads once at start and
 * again on each pull-down, with the activity as listener. The adapter exists from the start, so
 * each result only replaces its groups.
 */
package com.altebex.yiyuntong.activity.apply.odoo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.altebex.sdk.event.TokenRefreshMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.OdooExpandableAdapter;
import com.altebex.yiyuntong.model.OdooData;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.OdooListRequest;
import com.altebex.yiyuntong.request.OdooStRequest;
import com.altebex.yiyuntong.request.TerminalSsoSignRequest;
import com.altebex.yiyuntong.net.request.json.TokenPostRequest;
import com.altebex.yiyuntong.session.AppSettings;
import com.netease.nim.uikit.common.util.log.LogUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class OdooActivity extends BaseActivity implements BaseHttpApi.ResponseListener {

    private ExpandableListView expandableListView;
    private OdooExpandableAdapter adapter;
    private PtrFrameLayout ptrLayout;
    /**
     * Kept as a field so that onRequestSuccess can recognise the list response by identity.
     */
    private OdooListRequest request;

    public static void start(Context context, String all) {
        Intent intent = new Intent(context, OdooActivity.class);
        intent.putExtra("appids",all);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.odoo_layout);
        showReturnButton();
        setPageTitle("云ERP");
        initViews();
        initData();
    }

    private void initViews() {
        expandableListView = findViewById(R.id.elv_odoo_list);
        LinearLayout emptyView = findViewById(R.id.emptyview);
        expandableListView.setEmptyView(emptyView);
        ptrLayout = findViewById(R.id.ptr);
    }

    private void initData() {
        String all = getIntent().getStringExtra("appids");
        adapter = new OdooExpandableAdapter();
        expandableListView.setAdapter(adapter);
        request = new OdooListRequest();
        request.setAppIds(all);
        // This chain runs in parallel with the list request sent at the end of initData, and the
        // list does not wait for it.
        new TerminalSsoSignRequest().asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // One anonymous listener receives both the ticket response and the later login
                // response, so each callback checks which request has finished.
                new OdooStRequest().asyncPost(new BaseHttpApi.ResponseListener() {
                    @Override
                    public void onRequestSuccess(BaseHttpApi<?> api) {
                        if(api instanceof OdooStRequest){
                            TokenPostRequest request = new TokenPostRequest(ApiEndpoints.cerpLoginUrl);
                            // The ticket response is read as a string map, and its "st" entry
                            // becomes the service ticket for the login.
                            request.setServiceTicket(((java.util.Map<String, String>) api.lastResult()).get("st"));
                            request.setUsername(AppSettings.getInstance().getUsername());
                            // Passing this listener again sends the login result back through the
                            // same type checks, into the TokenPostRequest branch.
                            request.asyncPostJson(this);
                        }else if(api instanceof TokenPostRequest){

                        }
                    }

                    @Override
                    public void onRequestFailed(Exception e, String message) {
                        // If either the ticket request or the login fails, the failure is only
                        // logged under the ODOO tag and the user sees no message.
                        LogUtil.w("ODOO",message,e);
                    }
                });
            }

            @Override
            public void onRequestFailed(Exception e, String message) {
                // A failed sign request posts a TokenRefreshMessage only for an ApiException whose
                // code is not 10000, and other errors are ignored. Because the event is sticky,
                // subscribers that register after it is posted still receive it.
                if(e instanceof ApiException&&((ApiException) e).getCode()!=10000){
                    EventBus.getDefault().postSticky(new TokenRefreshMessage(50,()->{}));
                }
            }
        });
        expandableListView.setOnGroupClickListener((parent, view, groupPosition, id) -> onGroupClick(parent, view, groupPosition, id));
        expandableListView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> onChildClick(parent, view, groupPosition, childPosition, id));
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                request.asyncPost(OdooActivity.this);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrLayout, expandableListView, header);
            }
        });

        showLoading2();
        request.asyncPost(this);
    }

    private boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
        boolean isExpand = parent.isGroupExpanded(groupPosition);
        // The indicator is given the state from before the click, because the group expands or
        // collapses only after this listener returns false.
        adapter.updateIndicator(groupPosition, isExpand);
        // A group with no children works as a direct link, while a group with children only
        // expands or collapses.
        if (adapter.getChildrenCount(groupPosition) == 0) {
            OdooData data = (OdooData) adapter.getGroup(groupPosition);
            openUrl(data);
        }
        // Returning false lets ExpandableListView carry out its default expand or collapse for the
        // group.
        return false;
    }


    private boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        OdooData data = (OdooData) adapter.getChild(groupPosition, childPosition);
        openUrl(data);
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        hideLoading2();
        ptrLayout.refreshComplete();
        // Only the list request updates the groups, although the loading and refresh state is
        // cleared for every response that reaches here.
        if (api == request) {
            List<OdooData> result = (List<OdooData>) request.lastResult();
            adapter.setGroups(result);
        }
    }

    @Override
    public void onRequestFailed(Exception e, String message) {
        hideLoading2();
        ptrLayout.refreshComplete();
        if (e instanceof ApiException) {
            showToast(e.getMessage());
        } else {
            showToast("请求失败");
        }
    }

    private void openUrl(OdooData data) {
        String name = data.getMentName();
        // The full address is the cerp base URL followed by the entry's url string, and
        // ActivityNavigator receives it together with the entry's name.
        String url = ApiEndpoints.cerpBaseUrl + data.getUrl();
        ActivityNavigator navigator = new ActivityNavigator(this);
        navigator.onFailedWith(name, url);
    }
}
