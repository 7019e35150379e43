/*
 * Shows a pull-to-refresh list of uncleared forms for the "mentId" given in the intent, loaded by
 * one OpenFormListRequest that is posted at creation, on each pull, on a tap of the empty view and
 * on a list-update broadcast. A long press offers deletion through a shared DeleteFormRequest.
 * Both requests report back to this activity, so onRequestSuccess tells them apart by identity. A
 * finished delete starts an auto-refresh that reposts the list request. The forms list is owned
 * here and shared with the adapter, so it is cleared and refilled in place.
 */
package com.altebex.yiyuntong.activity.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.UnclearFormAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.DeleteFormRequest;
import com.altebex.yiyuntong.request.OpenFormListRequest;
import com.altebex.yiyuntong.model.UnclearFormData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 未清单据列表
 */
public class UnClearFormListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, BaseHttpApi.ResponseListener {
    private OpenFormListRequest formRequest;
    private PtrClassicFrameLayout ptrLayout;
    private ListView listView;
    private List<UnclearFormData> forms;
    private UnclearFormAdapter adapter;
    private DeleteFormRequest deleteRequest;
    private String[] dialogItems = new String[]{"删除"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unclear_form_list_layout);
        showReturnButton();
        setPageTitle("未清单据");
        IntentFilter filter = new IntentFilter("com.alteBex.microSalary.updateFormsList");
        // The receiver is registered here and unregistered in onDestroy, so each creation is
        // paired with one removal.
        registerReceiver(updateReceiver, filter);
        String mentId = getIntent().getStringExtra("mentId");
        ptrLayout = findViewById(R.id.pull_layout);
        listView = findViewById(R.id.form_list_view);
        findViewById(R.id.empty_layout).setVisibility(View.GONE);
        ptrLayout.setVisibility(View.VISIBLE);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        // A pull is allowed only when the list is scrolled to its top. Starting a refresh reposts
        // the same list request, and refreshComplete in either result callback ends it.
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View headerView) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, headerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                formRequest.asyncPost(UnClearFormListActivity.this);
            }
        });
        findViewById(R.id.empty_view).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        this.deleteRequest = new DeleteFormRequest();
        // This list instance is handed to the adapter, and onRequestSuccess refills this same
        // instance before notifying the adapter.
        forms = new ArrayList();
        adapter = new UnclearFormAdapter(this, forms);
        listView.setAdapter(adapter);
        formRequest = new OpenFormListRequest();
        formRequest.setMentId(mentId);
        // The first load shows the loading indicator instead of the pull header; both result
        // callbacks hide it.
        showLoading2();
        formRequest.asyncPost(this);
    }

    @Override
    public void onClick(View v) {
        // Only the empty view gets this listener. It brings the list back and starts an
        // auto-refresh, which posts the list request through the pull handler.
        findViewById(R.id.empty_layout).setVisibility(View.GONE);
        ptrLayout.setVisibility(View.VISIBLE);
        ptrLayout.autoRefresh(true);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the list-update action the list auto-refreshes, which reposts the list request
            // through onRefreshBegin.
            if (intent.getAction().equals("com.alteBex.microSalary.updateFormsList")) {
                ptrLayout.autoRefresh(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        hideLoading2();
        // Identity comparison works because each request object is created once and reused for
        // every post.
        if (api == deleteRequest) {
            ptrLayout.autoRefresh(true);
        } else if (api == formRequest) {
            // refreshComplete also runs after the first load, when no pull is in progress.
            ptrLayout.refreshComplete();
            forms.clear();
            // lastResult is cast to a raw Collection. An empty result swaps the list for the empty
            // layout, and a non-empty one swaps it back.
            forms.addAll((Collection) formRequest.lastResult());
            if (forms.size() == 0) {
                adapter.notifyDataSetChanged();
                findViewById(R.id.empty_layout).setVisibility(View.VISIBLE);
                ptrLayout.setVisibility(View.GONE);
            } else {
                findViewById(R.id.empty_layout).setVisibility(View.GONE);
                ptrLayout.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        hideLoading2();
        // This runs for either request, so a failed delete also ends any pull refresh and leaves
        // the list as it was.
        ptrLayout.refreshComplete();
        e.printStackTrace();
        showToast(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UnclearFormData form = adapter.getForm(position);
        navigator.openCustomizeFormDetail(form.getMentid(), form.getDocid());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // The dialog has a single "删除" item, so which is not read and any choice posts the delete
        // for the pressed row. Returning true consumes the long press.
        new AlertDialog.Builder(this).setItems(dialogItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                UnclearFormData form = adapter.getForm(position);
                // The form's docid and mentid are copied into the shared delete request before
                // each post.
                deleteRequest.setDocId(form.getDocid());
                deleteRequest.setFormId(form.getMentid());
                deleteRequest.asyncPost(UnClearFormListActivity.this);
            }
        }).create().show();
        return true;
    }

}
