/*
 * Pages through the pending forms for one menu id and opens a matching detail screen when a row is
 * tapped. A single PendingFormListRequest is reused for every load. pageIndex and isRefreshing
 * record which page was requested and whether its result replaces the list or extends it, and both
 * response callbacks read them. Pull-to-refresh and the updateFormsList broadcast both restart
 * from page 0, while load-more moves forward one page. Row taps branch on mentId to the generic
 * form detail, one of two SAP detail screens, or the customized form detail.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.sap.SAPMaterialDataDetailActivity;
import com.altebex.yiyuntong.activity.apply.sap.SapSalesDetailActivity;
import com.altebex.yiyuntong.adapter.MentFormListAdapter;
import com.altebex.yiyuntong.request.PendingFormListRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.model.CustomizePendingFormData;
import com.altebex.yiyuntong.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MentFormListActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseHttpApi.ResponseListener {



    private PtrFrameLayout refreshLayout;
    private ListView formList;
    /**
     * This list is shared with the adapter and changed in place, so notifyDataSetChanged is enough
     * to show new rows.
     */
    private ArrayList<CustomizePendingFormData> forms;
    private MentFormListAdapter formAdapter;
    private PendingFormListRequest formRequest;
    /**
     * Defaults to 0 when the extra is missing. It is sent as a string in the request and also
     * chooses the detail screen for a tapped row.
     */
    private int mentId;
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This re-posts the request from page 0 and replaces the list.
            if(intent.getAction().equals("com.alteBex.microSalary.updateFormsList")){
                pageIndex = 0;
                isRefreshing = true;
                formRequest.setPage(pageIndex);
                formRequest.asyncPost(MentFormListActivity.this);
            }
        }
    };

    /**
     * The zero-based page most recently requested.
     */
    private int pageIndex = 0;
    /**
     * true makes the next successful response clear the list before adding rows; false appends the
     * rows for load-more.
     */
    private boolean isRefreshing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ment_form_list_layout);
        showReturnButton();
        setPageTitle(getIntent().getStringExtra("mentName"));

        mentId = getIntent().getIntExtra("mentId", 0);

        formRequest = new PendingFormListRequest();
        formRequest.setPage(pageIndex);
        formRequest.setMentId("" + mentId);
        // Both onRequestSuccess and onRequestFailed hide this loading indicator.
        showLoading2();
        formRequest.asyncPost(this);

        IntentFilter filter = new IntentFilter("com.alteBex.microSalary.updateFormsList");
        registerReceiver(updateReceiver,filter);

        forms = new ArrayList<>();
        formList = findViewById(R.id.forms_list);
        formAdapter = new MentFormListAdapter(this,forms);
        formList.setAdapter(formAdapter);
        formList.setOnItemClickListener(this);

        refreshLayout = findViewById(R.id.ptr_layout);
        CommonUtils.addRefreshHeader(this,refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the default handler reports that the list can
                // be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,formList,header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageIndex = 0;
                isRefreshing = true;
                formRequest.setPage(pageIndex);
                formRequest.asyncPost(MentFormListActivity.this);
            }
        });
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The index is advanced before posting. If the request fails, onRequestFailed
                // steps it back, so a failed page 2 returns to 1 and the next load-more asks for
                // page 2 again.
                pageIndex++;
                isRefreshing = false;
                formRequest.setPage(pageIndex);
                formRequest.asyncPost(MentFormListActivity.this);
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CustomizePendingFormData data = formAdapter.getForm(position);
        // These three menu ids open the generic detail with shtObj parsed as an int. Ids whose
        // decimal text starts with "93", such as 930001, open the material screen, "94" opens the
        // sales screen, and all others open the customized detail.
        if(mentId == 2020000 || mentId == 2030001 || mentId == 2030020){
            navigator.openFormDetail(Integer.parseInt(data.getShtObj()),data.getShtid(),data.getTitle(),"",0);
        }  else if (String.valueOf(mentId).startsWith("93")) {
            Intent intent = new Intent(this,SAPMaterialDataDetailActivity.class);
            intent.putExtra("mentid",String.valueOf(data.getShtObj()));
            intent.putExtra("docid",data.getShtid());
            startActivity(intent);
        } else if (String.valueOf(mentId).startsWith("94")) {
            Intent intent = new Intent(this,SapSalesDetailActivity.class);
            intent.putExtra("mentid",String.valueOf(data.getShtObj()));
            intent.putExtra("docid",data.getShtid());
            intent.putExtra("extra_title",data.getTitle());
            startActivity(intent);
        }else{
            navigator.openCustomizeFormDetail(data.getShtObj(),data.getShtid());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updateReceiver);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        hideLoading2();
        if(isRefreshing){
            forms.clear();
        }
        List<CustomizePendingFormData> result = (List<CustomizePendingFormData>) formRequest.lastResult();
        forms.addAll(result);
        // A page of fewer than 20 rows means no more data, so load-more is turned off; exactly 20
        // keeps it on. A page with more than 20 rows calls neither.
        if(result.size() < 20){
            refreshLayout.loadMoreComplete(false);
        }else if(result.size() == 20){
            refreshLayout.loadMoreComplete(true);
        }
        refreshLayout.refreshComplete();
        formAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(Exception e, String msg) {
        hideLoading2();
        // Only a failed load-more rolls back the page index and re-enables load-more. A failed
        // refresh keeps page 0 and leaves the current rows in place.
        if(!isRefreshing){
            pageIndex--;
            formRequest.setPage(pageIndex);
            refreshLayout.loadMoreComplete(true);
        }
        refreshLayout.refreshComplete();
        e.printStackTrace();
        showToast(msg);
    }
}
