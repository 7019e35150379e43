/*
 * Shows a pull-to-refresh list of entries fetched by an OdooListRequest, filtered by the app ids
 * that start() puts in the "appids" extra, and opens the URL of a tapped entry. onCreate reads
 * that extra, picks the page title from it, finds the views and then calls initData, which sends
 * the first request and wires up refresh and row clicks. The activity is the listener for both the
 * first load and every pull-down refresh. Each response first stops the loading indicator and the
 * refresh animation, then shows the list or a toast.
 */
package com.altebex.yiyuntong.activity.apply.odoo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.OdooAdapter;
import com.altebex.yiyuntong.model.OdooData;
import com.altebex.yiyuntong.net.ApiEndpoints;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.OdooListRequest;

import java.util.List;

public class MesAuthListActivity extends BaseActivity implements BaseHttpApi.ResponseListener {

    private ListView listView;
    private OdooAdapter adapter;
    private OdooListRequest request;
    private PtrFrameLayout ptrLayout;
    /**
     * App id string read from the "appids" extra, which also becomes the filter on the list
     * request.
     */
    private String appIds;

    public static void start(Context context, String all) {
        Intent intent = new Intent(context, MesAuthListActivity.class);
        intent.putExtra("appids", all);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mes_auth_list);
        appIds =getIntent().getStringExtra("appids");
        // Only "6" and "11" set a title, and any other value leaves the page title as it was. The
        // extra must be present, because equals is called on it directly.
        if(appIds.equals("6")){
            setPageTitle("云MES");
        }else if(appIds.equals("11")){
            setPageTitle("云TPM");
        }
        showReturnButton();
        initViews();
        initData();
    }

    private void initViews() {
        listView = findViewById(R.id.lv_mes_auth_list);
        LinearLayout emptyView = findViewById(R.id.emptyview);
        // ListView shows this view while its adapter is absent or empty, which includes the time
        // before the first response arrives.
        listView.setEmptyView(emptyView);
        ptrLayout = findViewById(R.id.ptr);
    }

    private void initData() {
        request = new OdooListRequest();
        request.setAppIds(appIds);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                request.asyncPost(MesAuthListActivity.this);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh can start only when the list is scrolled to its top, so pulling down
                // inside a scrolled list scrolls it instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrLayout, listView, header);
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(parent, view, position, id));

        showLoading2();
        request.asyncPost(this);
    }

    private void onListItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter is created on the first successful response, and taps can only land on rows
        // that it supplies.
        OdooData data = adapter.getItem(position);
        openUrl(data);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        hideLoading2();
        ptrLayout.refreshComplete();
        // The request object keeps its own last result, so the api argument is not needed to read
        // it.
        List<OdooData> result = (List<OdooData>) request.lastResult();
        showItems(result);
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
        String url = ApiEndpoints.cerpBaseUrl + data.getUrl();
        ActivityNavigator navigator = new ActivityNavigator(this);
        navigator.onFailedWith(name, url);
    }

    private void showItems(List<OdooData> list) {
        // The first result creates the adapter, and later refreshes swap its items and redraw, so
        // the list keeps one adapter for its whole life.
        if (adapter == null) {
            adapter = new OdooAdapter(this, list, R.layout.mes_auth_list_item);
            listView.setAdapter(adapter);
        } else {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
    }
}
