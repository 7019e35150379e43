/*
 * Shows a paged list of pending new-user forms, with pull-to-refresh and automatic load-more both
 * served by one VerifyFormListRequest whose page is set before each post. isRefresh tells the
 * success callback whether to replace the list or append to it, and a failed load-more undoes its
 * page step. Tapping a row records its position and opens the approval screen, and a later approve
 * or reject broadcast removes the row at that position. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.altebex.yiyuntong.activity.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrHandler;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.VerifyFormFragData;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.VerifyFormListRequest;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新用户审核
 *
 */
public class NewUserApproveListActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseHttpApi.ResponseListener {
    private ListView listView;
    private VerifyFormListRequest approveRequest;
    private List<VerifyFormFragData> approveList;
    private ApproveListAdapter approveAdapter;

    private PtrClassicFrameLayout pullLayout;
    /**
     * Page number, starting at 0. Refresh resets it and load-more increments it before posting.
     */
    private int pageIndex = 0;
    /**
     * True when the pending request should replace the list; false when its page should be
     * appended.
     */
    private boolean isRefresh = true;
    /**
     * Position of the last tapped row, removed by the receiver when an approve or reject broadcast
     * arrives.
     */
    private int selectedPosition;
    private BroadcastReceiver approveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions have the same effect here: the stored row is dropped and the list is
            // redrawn.
            if (intent.getAction().equals("com.alteBex.microSalary.approveUser")) {
                approveList.remove(selectedPosition);
                approveAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("com.alteBex.microSalary.rejectUser")) {
                approveList.remove(selectedPosition);
                approveAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_approve_list_layout);
        showReturnButton();
        setPageTitle("审核新用户");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alteBex.microSalary.approveUser");
        filter.addAction("com.alteBex.microSalary.rejectUser");
        registerReceiver(approveReceiver, filter);

        listView = (ListView) findViewById(R.id.approve_list);
        pullLayout = (PtrClassicFrameLayout) findViewById(R.id.pull_layout);
        approveRequest = new VerifyFormListRequest();
        approveRequest.setPage(pageIndex);
        showLoading2();
        approveRequest.asyncPost(this);
        approveList = new ArrayList<>();
        approveAdapter = new ApproveListAdapter();
        listView.setAdapter(approveAdapter);
        listView.setOnItemClickListener(this);

        pullLayout.setLastUpdateTimeRelateObject(this);
        pullLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View contentView, View header) {
                // Pull-to-refresh only starts when listView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                pageIndex = 0;
                approveRequest.setPage(pageIndex);
                isRefresh = true;
                approveRequest.asyncPost(NewUserApproveListActivity.this);
            }
        });

        pullLayout.setLoadMoreEnable(true);
        pullLayout.setAutoLoadMoreEnable(true);
        pullLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page is incremented before posting. onRequestFailed steps it back, so if
                // page 2 fails, the next load-more asks for page 2 again.
                pageIndex++;
                approveRequest.setPage(pageIndex);
                isRefresh = false;
                approveRequest.asyncPost(NewUserApproveListActivity.this);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;
        navigator.openUserApprove(approveList.get(position));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(approveReceiver);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> api) {
        hideLoading2();
        // A refresh clears the old rows before the new page is added; a load-more keeps them.
        if (isRefresh) {
            approveList.clear();
        }
        approveList.addAll(approveRequest.lastResult());
        pullLayout.refreshComplete();
        // Load-more stays enabled only while the last page returned rows, so an empty page marks
        // the end of the list.
        pullLayout.loadMoreComplete(!approveRequest.lastResult().isEmpty());
        approveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(Exception e, String errorMessage) {
        hideLoading2();
        e.printStackTrace();
        // Only a load-more rolls back its page, since a refresh always asks for page 0.
        if (!isRefresh) {
            pageIndex--;
        }
        pullLayout.refreshComplete();
        // After a failure, load-more is left enabled so it can be retried.
        pullLayout.loadMoreComplete(true);
        showToast(errorMessage);
    }

    /**
     * Reads approveList directly and returns 0 rows while it is null. Each item id is simply its
     * position.
     */
    private class ApproveListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return approveList == null ? 0 : approveList.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public VerifyFormFragData getItemAt(int position) {
            return approveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated only when none is recycled, and ViewFinder caches the child
            // lookups. The avatar is filled by ImageUtils.setInitialsAvatar from the form's
            // username.
            if (convertView == null) {
                convertView = View.inflate(NewUserApproveListActivity.this, R.layout.approve_list_item, null);
            }
            TextView titleView = ViewFinder.findCachedView(convertView, R.id.title_name);
            VerifyFormFragData listItem = getItemAt(position);
            titleView.setText(listItem.getTitle());
            String name = listItem.getUsername();
            TextView userImage = ViewFinder.findCachedView(convertView, R.id.user_avatar);
            ImageUtils.setInitialsAvatar(userImage, name, false);
            return convertView;
        }

    }


}
