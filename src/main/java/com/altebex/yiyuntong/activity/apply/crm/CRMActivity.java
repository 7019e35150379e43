/*
 * Home screen of the CRM section. A header of briefing counts and four shortcut links sits above a
 * paged list of sales opportunities, and a title popup switches whose data is shown. onCreate
 * fires three requests: the briefing, the first opportunity page at offset 0, and the subordinate
 * list. onRequestSuccess routes each result by request identity. Picking a subordinate sets the
 * session's target user id and reloads the briefing and first page; the refreshing flag marks a
 * first-page load, whose result replaces the list, as opposed to a later page, which is appended.
 * A SaleChanceAddEvent with code 1 or 2 starts the same reload, and onDestroy sets the target back
 * to the logged-in user.
 */
package com.altebex.yiyuntong.activity.apply.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.SaleChanceListAdapter;
import com.altebex.yiyuntong.adapter.SubordinateAdapter;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.crm.event_model.SaleChanceAddEvent;
import com.altebex.yiyuntong.network.api.SaleBriefingRequest;
import com.altebex.yiyuntong.network.api.SubordinateRequest;
import com.altebex.yiyuntong.network.api.SaleChanceListRequest;
import com.altebex.yiyuntong.network.ApiRequest;
import com.altebex.yiyuntong.manager.SessionManager;
import com.altebex.yiyuntong.model.SaleBriefingModel;
import com.altebex.yiyuntong.model.SaleChanceData;
import com.altebex.yiyuntong.model.SubordinateModel;
import com.netease.nim.uikit.common.util.log.LogUtil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * CRM
 */
public class CRMActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, ApiRequest.RequestCallback2, LoadMoreHandler {
    /**
     * Anchor view below which the subordinate popup drops down.
     */
    private FrameLayout anchorLayout;
    private PopupWindow subordinatePopup;
    private ListView subordinateList;
    private SubordinateAdapter subordinateAdapter;

    private ListView saleChanceList;
    private List<SaleChanceData> saleChances;

    private SaleBriefingRequest briefingRequest;
    private SaleChanceListRequest saleChanceRequest;
    private SubordinateRequest subordinateRequest;

    private ImageView arrow;
    /**
     * True while a first-page load is pending: its result replaces the list, and load-more
     * requests are refused. False once the next opportunity result should be appended.
     */
    private boolean refreshing = true;
    private LoadMoreListViewContainer loadMoreContainer;
    private List<SubordinateModel> subordinates;
    private SaleChanceListAdapter saleChanceAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, CRMActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.crm_layout);
        backActivity();
        setText(R.id.tv_page_title, SessionManager.getInstance().getUser().getUsername());
        submitBtnVisible("新建", this);
        // Registered here and unregistered in onDestroy, so onSaleChanceAdded receives events for
        // as long as this screen exists.
        EventBus.getDefault().register(this);
        // This header holds the briefing counts and shortcut links and becomes list position 0,
        // which shifts item positions in onItemClick.
        View view = View.inflate(this, R.layout.crm_head_view_layout, null);
        view.findViewById(R.id.tv_public_sea).setOnClickListener(this);
        view.findViewById(R.id.tv_private_sea).setOnClickListener(this);
        view.findViewById(R.id.tv_sale_chance).setOnClickListener(this);
        view.findViewById(R.id.tv_formal_customer).setOnClickListener(this);
        anchorLayout = (FrameLayout) findViewById(R.id.frameLayout);
        arrow = (ImageView) findViewById(R.id.iv_arrow);
        findViewById(R.id.ll_page_layout).setOnClickListener(this);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_layout);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setAutoLoadMore(true);
        loadMoreContainer.setLoadMoreHandler(this);


        saleChanceList = (ListView) findViewById(R.id.lv_sale_chance);
        // Guard so the header is added only once.
        if (saleChanceList.getHeaderViewsCount() == 0) {
            saleChanceList.addHeaderView(view);
        }
        saleChances = new ArrayList<>();
        saleChanceAdapter = new SaleChanceListAdapter(this, saleChances);
        saleChanceList.setAdapter(saleChanceAdapter);
        saleChanceList.setOnItemClickListener(this);
        briefingRequest = new SaleBriefingRequest();
        briefingRequest.asyncPost(this);
        refreshing = true;
        showLoadingView();
        saleChanceRequest = new SaleChanceListRequest();
        // Offset 0 asks for the first page, and refreshing is already true, so the result replaces
        // the list.
        saleChanceRequest.setOffset(0);
        saleChanceRequest.asyncPost(this);

        initSubordinatePopup();
        subordinateRequest = new SubordinateRequest();
        subordinateRequest.asyncPost(this);
    }

    private void initSubordinatePopup() {
        View layout = LayoutInflater.from(this).inflate(R.layout.subordinate_layout, null);
        // Full-width popup whose height wraps the subordinate rows.
        subordinatePopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subordinateList = (ListView) layout.findViewById(R.id.subordinate_listView);

        subordinates = new ArrayList<>();
        subordinateAdapter = new SubordinateAdapter(this, subordinates);
        subordinateList.setAdapter(subordinateAdapter);
        subordinatePopup.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.white));
        subordinateList.setOnItemClickListener(this);
        // Focusable, together with the background drawable, lets a touch outside or the back key
        // dismiss the popup, which runs onDismiss to hide the gray overlay.
        subordinatePopup.setFocusable(true);
        subordinatePopup.setOnDismissListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // On leaving, the session's target user is set back to the logged-in user's own id.
        SessionManager.getInstance().setTargetUserId(SessionManager.getInstance().getUser().getUserid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_submit_btn:
                AddCustomerActivity.start(this);
                break;
            case R.id.tv_public_sea:
                PublicSeaActivity.start(this);
                break;
            case R.id.tv_private_sea:
                PrivateSeaActivity.start(this);
                break;
            case R.id.tv_sale_chance:
                SaleChanceActivity.start(this);
                break;
            case R.id.tv_formal_customer:
                FormalCustomerActivity.start(this);
                break;
            case R.id.ll_page_layout:
                // Shows the popup under anchorLayout and reveals a gray overlay with a flipped
                // arrow; onDismiss reverses both.
                subordinatePopup.showAsDropDown(anchorLayout, ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / 2 -
                        subordinatePopup.getWidth() / 2, 0);
                findViewById(R.id.gray_layout).setVisibility(View.VISIBLE);
                arrow.setImageResource(R.mipmap.btn_down_gry);
                break;

        }
    }

    @Override
    public void onDismiss() {
        findViewById(R.id.gray_layout).setVisibility(View.GONE);
        arrow.setImageResource(R.mipmap.btn_up_gry);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_sale_chance:
                // Position 0 is the header view, so adapter data sits one lower, e.g. the first
                // opportunity row is position 1 and adapter item 0.
                if (position != 0) {
                    SaleChanceCustomerDetailActivity.start(this, saleChanceAdapter.getItemData(position - 1), 1);
                }
                break;
            case R.id.subordinate_listView:
                // The subordinate list has no header, so position indexes the adapter directly;
                // item 0 is the logged-in user inserted in onRequestSuccess.
                SubordinateModel model = subordinateAdapter.getItemData(position);
                setText(R.id.tv_page_title, model.getUserName());
                // Lowercased, matching the id given to the self entry.
                SessionManager.getInstance().setTargetUserId(model.getUserid().toLowerCase());
                showLoadingView();
                briefingRequest.asyncPost(CRMActivity.this);
                // Set before the post so the returning page replaces the current list rather than
                // being appended.
                refreshing = true;
                saleChanceRequest.setOffset(0);
                saleChanceRequest.asyncPost(CRMActivity.this);
                subordinatePopup.dismiss();
                break;
        }
    }

    @Override
    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
        if (refreshing) {
            // A first-page load is still pending, so no page is added now.
            loadMoreContainer.loadMoreFinish(false, true);
            return;
        }
        refreshing = false;
        // The adapter's current count is the next offset, e.g. with 10 rows loaded the request
        // asks from offset 10.
        saleChanceRequest.setOffset(saleChanceAdapter.getCount());
        saleChanceRequest.asyncPost(CRMActivity.this);
    }

    @Override
    public void onRequestFailed(Exception e, String errorMsg) {
        dismissLoadingView();
        LogUtil.w("CRMActivity", e);
        toastMessage(errorMsg);
        // When refreshing is false the failure is also reported to the load-more footer so it can
        // show the error.
        if (!refreshing) {
            loadMoreContainer.loadMoreError(0, errorMsg);
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest<?> apiRequest) {
        dismissLoadingView();
        if (apiRequest == briefingRequest) {
            SaleBriefingModel data = briefingRequest.lastResult();
            // Each briefing figure is shown with a count suffix; the visit line shows client
            // number and visit frequency together.
            setText(R.id.tv_new_customer_account, data.getNewCust() + "个");
            setText(R.id.tv_new_contact_account, data.getNewLinkman() + "个");
            setText(R.id.tv_new_chance_account, data.getNewChange() + "个");
            setText(R.id.tv_new_dynamic_account, data.getNewLogs() + "个");
            setText(R.id.tv_photo_customer_account, data.getOutbound() + "个");
            setText(R.id.tv_visit_account, data.getVisitClients().getNumber() + "个/" +
                    data.getVisitClients().getFrequency() + "次");
        } else if (apiRequest == saleChanceRequest) {
            List<SaleChanceData> datas = saleChanceRequest.lastResult();
            // A first-page result replaces the list; otherwise the new rows are appended to the
            // existing ones.
            if (refreshing) {
                saleChances = saleChanceRequest.lastResult();
            } else {
                saleChances.addAll(datas);
            }
            // Treats 10 rows as a full page: e.g. 7 rows calls loadMoreFinish(false, false),
            // ending further auto load-more, while 10 keeps hasMore true.
            if (datas.size() < 10) {
                loadMoreContainer.loadMoreFinish(false, false);
            } else {
                loadMoreContainer.loadMoreFinish(false, true);
            }
            saleChanceAdapter.setData(saleChances);
            // Cleared so the next scroll-triggered load appends.
            refreshing = false;
        } else if (apiRequest == subordinateRequest) {
            subordinates = subordinateRequest.lastResult();
            SubordinateModel subordinate = new SubordinateModel();
            subordinate.setUserid(SessionManager.getInstance().getUser().getUserid().toLowerCase());
            subordinate.setUserName(SessionManager.getInstance().getUser().getUsername());
            // The logged-in user is inserted at index 0 with a lowercased id, so the popup can
            // switch back to the user's own data.
            subordinates.add(0, subordinate);
            subordinateAdapter.setData(subordinates);
            // The title tap opens the switcher only when the list holds someone besides the self
            // entry (and saleChances is non-null) or the user is an admin; otherwise it is not
            // clickable and the arrow is hidden.
            if ((saleChances != null && subordinates.size() > 1) || SessionManager.getInstance().getUser().isAdmin()) {
                findViewById(R.id.ll_page_layout).setClickable(true);
                arrow.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_page_layout).setClickable(false);
                arrow.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onSaleChanceAdded(SaleChanceAddEvent event) {

        // Codes 1, posted by AddSaleChanceActivity, and 2 reload the first page and briefing; no
        // loading view is shown for this reload, and other codes are ignored.
        if (event.eventCode == 1
                || event.eventCode == 2) {
            refreshing = true;
            saleChanceRequest.setOffset(0);
            saleChanceRequest.asyncPost(this);
            briefingRequest.asyncPost(this);
        }
    }
}
