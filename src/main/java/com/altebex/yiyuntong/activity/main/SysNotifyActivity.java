/*
 * Lists system notices. start and startWithTitle launch the screen with an optional title, and an
 * empty title falls back to the default one. onCreate wires the list, attaches an empty adapter
 * and posts a notice-list request with this activity as listener. A successful response replaces
 * the adapter's data, and tapping a row opens the notice in AppWebActivity by its annoid.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.AppWebActivity;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.SysNotifyAdapter;
import com.altebex.yiyuntong.model.SysNotifyListModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.SysNoticeListRequest;

import java.util.ArrayList;
import java.util.List;

public class SysNotifyActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseHttpApi.ResponseListener{

    private final static String EXTRA_TITLE_NAME = "title_name";

    private String titleName;
    private ListView listView;
    private SysNotifyAdapter adapter;

    private SysNoticeListRequest notifyRequest;


    public static void start(Context context) {
        Intent intent = new Intent(context, SysNotifyActivity.class);
        // An empty title makes onCreate use the default page title.
        intent.putExtra(EXTRA_TITLE_NAME, "");
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String title) {
        Intent intent = new Intent(context, SysNotifyActivity.class);
        intent.putExtra(EXTRA_TITLE_NAME, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notify);

        titleName = getIntent().getStringExtra(EXTRA_TITLE_NAME);

        showReturnButton();
        if (TextUtils.isEmpty(titleName)) {
            setPageTitle("通知公告");
        } else {
            setPageTitle(titleName);
        }

        // Must run before initData, because setupAdapter attaches the adapter to the list view
        // found here.
        initListView();

        initData();

    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.lv_content);
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        setupAdapter();
        requestNotifyList();
    }

    private void setupAdapter() {
        adapter = new SysNotifyAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
    }

    private void requestNotifyList() {
        showLoading2();
        // The request is kept in a field so that onRequestSuccess can tell its own response apart
        // by identity.
        notifyRequest = new SysNoticeListRequest();
        notifyRequest.asyncPost(this);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        // Any other request reported to this listener is ignored, and the loader then stays
        // visible.
        if (request == notifyRequest) {
            List<SysNotifyListModel> notifications = (List<SysNotifyListModel>) notifyRequest.lastResult();
            adapter.setNotifications(notifications);
            hideLoading2();
        }
    }

    @Override
    public void onRequestFailed(Exception error, String message) {
        // On failure only the loader is hidden; the list stays empty.
        hideLoading2();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SysNotifyListModel notification = adapter.getNotification(position);
        Intent intent = new Intent(this, AppWebActivity.class);
        // viewType -24 together with the notice's annoid tells AppWebActivity which notice to
        // open.
        intent.putExtra("viewType", -24);
        intent.putExtra("annoid", notification.getAnnoid());
        startActivity(intent);
    }

}
