/*
 * Runs the CRM home screen. It holds a two-tab pager with the dashboard and sale chances, a paged
 * icon grid linking to the CRM sections, a floating action menu for adding customers, orders and
 * contacts, and an end-side drawer holding a member chooser. Results from pages started with
 * request code 57, and matching EventBus order and dynamic messages, all end in refreshTabs, which
 * refreshes both tab fragments. refreshData applies dispatchShowType, hides the action menu when
 * isNotOwner is set, then refreshes the tabs. onDestroy clears the sales and service order flows
 * kept in the shared UserSession CRM data.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.DynamicChangedMessage;
import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.add_customer.CrmAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.business.SaleChanceCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.CrmContactsActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.CrmContactsAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.customer.SearchCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.officialclient.OfficialClientActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.privatesea.PrivateSeaCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.publicsea.PublicSeaCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.recyclebin.RecycleBinCustomerActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderAddActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.serviceorder.ServiceOrderActivity;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.adapter.IconNameAdapter;
import com.altebex.yiyuntong.request.CustEyeCheckRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.model.crm_new.IconNameModel;
import com.altebex.yiyuntong.widget.PagerGridView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客户关系管理
 */
public class CRMMainActivity extends BaseCRMActivity {

    /**
     * Titles and fragments are index-aligned: 0 is the dashboard and 1 is sale chances. The casts
     * in getSaleChanceFragment and refreshTabs rely on this order.
     */
    private String[] tabTitles = new String[]{"仪表盘", "商机"};
    /**
     * Both fragments are built once, when the activity object is constructed, and handed to the
     * pager adapter.
     */
    private Fragment[] tabFragments = new Fragment[]{DashboardFragment.newInstance(), SaleChanceFragment.newInstance()};

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CommonPagerAdapter pagerAdapter;

    private DrawerLayout drawerLayout;
    private LinearLayout groupLayout;
    private TextView dutyUserText;
    private FloatingActionMenu actionMenu;
    private FloatingActionButton addCustomerButton, addOrderButton, contactsButton;
    private PagerGridView gridView;
    private AppBarLayout appBarLayout;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CRMMainActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_main);
        // The login user id is copied into the session before the views and the member chooser
        // fragment are created.
        loadUserData();
        initViews();
        loadCustEyeCheck();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open action menu with animation, so it is not shown open when the user comes
        // back.
        if (actionMenu.isOpened()) {
            actionMenu.close(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These flows live in the session, which outlives this activity, so they are reset here.
        UserSession.getInstance().getCrmData().setSalesOrderFlow(null);
        UserSession.getInstance().getCrmData().setServiceOrderFlow(null);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open end-side drawer, and only otherwise leaves the screen.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }


    private void loadCustEyeCheck() {
        // The request is asynchronous. On success the result, cast to String, becomes the
        // session's IM account. On failure the error is only printed and the session is left
        // unchanged.
        new CustEyeCheckRequest().asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                UserSession.getInstance().setImAccount((String) api.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                e.printStackTrace();
            }
        });
    }

    private void loadUserData() {
        UserData data = UserSession.getInstance().getUserData();
        UserSession.getInstance().setLoginUserId(data.getUserid());
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("CRM");
        appBarLayout = findViewById(R.id.app_bar_layout);
        tabLayout = findViewById(R.id.tab_crm_main);
        viewPager = findViewById(R.id.vp_crm__main);
        drawerLayout = findViewById(R.id.crm_drawer_layout);
        groupLayout = findViewById(R.id.ll_crm_main_group);
        dutyUserText = findViewById(R.id.tv_crm_main_duty_user);

        actionMenu = findViewById(R.id.fam_crm);
        addCustomerButton = findViewById(R.id.fab_add_customer);
        addOrderButton = findViewById(R.id.fab_add_order);
        contactsButton = findViewById(R.id.fab_contacts);
        gridView = findViewById(R.id.pg_view);


        groupLayout.setOnClickListener(this::onGroupClick);

        //设置禁止侧滑
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The drawer is locked closed, so a swipe cannot open it; onGroupClick opens it with
        // openDrawer instead. The member chooser is added into the right-side container that forms
        // the drawer's content.
        FragmentManager menu = getSupportFragmentManager();
        menu.beginTransaction().add(R.id.crm_right_layout, ChooseMemberFragment.newInstance()).commit();



        //viewpager
        pagerAdapter = new CommonPagerAdapter(menu, tabFragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The tab labels come from the page titles given to the adapter, so tabTitles must stay
        // aligned with tabFragments.
        tabLayout.setupWithViewPager(viewPager);
        //切换viewPager
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only a completed page selection is acted on; scroll callbacks are ignored.
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initGrid();

        actionMenu = findViewById(R.id.fam_crm);

        // A touch outside the open menu closes it.
        actionMenu.setClosedOnTouchOutside(true);
        addCustomerButton.setOnClickListener(this::onAddCustomerClick);
        addOrderButton.setOnClickListener(this::onAddOrderClick);
        // onContactsClick opens the add-contact page.
        contactsButton.setOnClickListener(this::onContactsClick);

    }

    //打开用户列表
    private void onGroupClick(View view) {
        drawerLayout.openDrawer(Gravity.END);
    }

    /**
     * 添加客户
     * @param view
     */
    private void onAddCustomerClick(View view) {

        // Request code 57 is shared with most grid pages, so a RESULT_OK from any of them makes
        // onActivityResult refresh both tabs.
        startActivityForResult(CrmAddCustomerActivity.newIntent(this, 1,0,null,null),57);
    }

    /**
     * 添加订单
     * @param view
     */
    private void onAddOrderClick(View view) {

        // Started without a request code, so its result does not trigger onActivityResult's
        // refresh.
        openPage(OrderAddActivity.class);
    }

    /**
     * 联系人
     * @param view
     */
    private void onContactsClick(View view) {

        openPage(CrmContactsAddActivity.class);
    }

    private void initGrid() {
        // The index comments must match the cases in onGridItemClick, so reordering this array
        // means updating that switch too.
        IconNameModel[] icons = new IconNameModel[]{
                new IconNameModel(R.mipmap.crm_public_customer, "公海客户"),//0
                new IconNameModel(R.mipmap.crm_sale_chance, "私海客户"),//1
                new IconNameModel(R.mipmap.crm_business_client, "商机客户"),//2
                new IconNameModel(R.mipmap.crm_formal_user, "正式客户"),//3
                new IconNameModel(R.mipmap.crm_sale_order, "销售订单"),//4
                new IconNameModel(R.mipmap.crm_server_order, "服务订单"),//5
                new IconNameModel(R.mipmap.crm_contact_list, "联系人"),//6
                new IconNameModel(R.mipmap.crm_recycle_bin, "回收站"),//7
                new IconNameModel(R.mipmap.crm_search_customer, "客户查询"),//8
        };
        IconNameAdapter adapter = new IconNameAdapter(R.layout.item_app_detail, Arrays.asList(icons));
        gridView.setAdapter(adapter);
        // The pager grid is given the icon count, here 9.
        gridView.setSize(icons.length);
        adapter.setOnItemClickListener(this::onGridItemClick);
    }

    /**
     * gridview监听
     * @param adapter
     * @param view
     * @param position
     */
    private void onGridItemClick(BaseQuickAdapter adapter, View view, int position) {

        // Positions 0 to 3, 7 and 8 start pages for result 57, positions 4 to 6 open pages without
        // a result, and any other position does nothing.
        switch (position) {
            case 0:
                //公海客户
                startActivityForResult(PublicSeaCustomerActivity.newIntent(this),57);
                break;
            case 1:
                //私海客户
                startActivityForResult(PrivateSeaCustomerActivity.createIntent(this),57);
                break;
            case 2:
                //商机客户
                startActivityForResult(SaleChanceCustomerActivity.newIntent(this),57);
                break;
            case 3:
                //正式客户
                startActivityForResult(OfficialClientActivity.createIntent(this),57);
                break;
            case 4:
                openPage(SalesOrderActivity.class);
                //销售订单
                break;
            case 5:
                openPage(ServiceOrderActivity.class);
                //服务订单
                break;
            case 6:
                openPage(CrmContactsActivity.class);
                //联系人
                break;
            case 7:
                //回收站
                startActivityForResult(RecycleBinCustomerActivity.newIntent(this),57);
                break;
            case 8:
                //客户查询
                startActivityForResult(SearchCustomerActivity.createIntent(this),57);
                break;
        }

    }

    /**
     * 切换页面
     * @param position
     */
    private void onPageChanged(int position) {
        /**
         * 商机页没有数据时禁止折叠区域滑动
         */
        View childAt = appBarLayout.getChildAt(0);
        // The first child of the app bar holds AppBarLayout.LayoutParams, whose scroll flags
        // control whether the collapsing area moves.
        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) childAt.getLayoutParams();
        switch (position) {
            case 0:
                // The dashboard always gets the plain scroll flag back.
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                break;
            case 1:
                // With an empty sale chance list the flags are cleared, freezing the collapsing
                // area. With a non-empty list the flags are left as they were, for example still
                // SCROLL after coming from the dashboard.
                int size = this.getSaleChanceFragment().getCustomers().size();
                if (size == 0) {
                    layoutParams.setScrollFlags(0);
                }
        }
        // Setting the params again applies the changed flags to the view.
        childAt.setLayoutParams(layoutParams);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.END);
    }

    /**
     * 设置关键人名字
     * @param name
     */
    public void showDutyUser(String name) {
        // Makes the group row visible and shows the chosen person's name in it.
        groupLayout.setVisibility(View.VISIBLE);
        dutyUserText.setText(name);
    }

    public SaleChanceFragment getSaleChanceFragment() {
        // Relies on index 1 of the adapter holding SaleChanceFragment.
        return (SaleChanceFragment) pagerAdapter.getItem(1);
    }

    public void refreshData() {

        dispatchShowType();
        // isNotOwner comes from BaseCRMActivity and is read after dispatchShowType runs.
        if (isNotOwner) {
            actionMenu.setVisibility(View.GONE);
        } else {
            actionMenu.setVisibility(View.VISIBLE);
        }

        refreshTabs();
    }

    @Override
    protected void onNotOwner() {

    }

    public void refreshTabs() {
        ((DashboardFragment) pagerAdapter.getItem(0)).refresh();
        ((SaleChanceFragment) pagerAdapter.getItem(1)).refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 57) {
            refreshTabs();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dynamicEvent(DynamicChangedMessage eventMessage) {
        int code = eventMessage.getCode();
        // Only dynamic-change code 0 refreshes the tabs.
        if (code == 0) {
            refreshTabs();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OrderEvent(OrderChangeMessage eventMessage) {
        int code = eventMessage.getCode();
        // Order codes 0, 55, 56 and 57 refresh the tabs on the main thread; any other code is
        // ignored.
        switch (code) {
            case 0:
            case 55:
            case 56:
            case 57:
                refreshTabs();
                break;
        }
    }

}
