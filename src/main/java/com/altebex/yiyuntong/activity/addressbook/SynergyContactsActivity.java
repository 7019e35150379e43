/*
 * Hosts a stack of level fragments for browsing the user's customers or suppliers. The synergyType
 * intent extra picks the title and is passed to the first page, a SynergyCompanyFragment.
 * fragmentStack is handed to LevelNavigator, whose goBack serves the back button. After each push
 * or back step, the toolbar is rebuilt from the top fragment: the close button is hidden on the
 * company page, and the title comes from a LevelFragment. The activity also acts as a browse-only
 * SelectionHost and reloads the presenter's items when an EventBus message with code 54 arrives.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.sdk.event.SynergyMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.selection.LevelFragment;
import com.altebex.yiyuntong.activity.addressbook.selection.LevelNavigator;
import com.altebex.yiyuntong.activity.addressbook.selection.SelectionHost;
import com.altebex.yiyuntong.activity.addressbook.selection.SynergyCompanyFragment;
import com.altebex.yiyuntong.mvp.module.contacts.ItemListContract;
import com.altebex.yiyuntong.mvp.presenter.ExpandableCompanyPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的客户，我的供应商列表
 */
public class SynergyContactsActivity extends BaseActivity implements View.OnClickListener, SelectionHost, ItemListContract.View2 {

    private String synergyType;//1:客户 ， 2:供应商
    private ItemListContract.Presenter presenter;
    private LevelNavigator fragmentIndicator;
    private View backView, closeView;
    private List<Fragment> fragmentStack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synergy_contacts);

        //initial data model
        synergyType = getIntent().getStringExtra("synergyType");
        // Comparing from the constant keeps a missing extra (null) from throwing. In that case the
        // supplier title is shown.
        setPageTitle("1".equals(synergyType) ? "我的客户" : "我的供应商");

        //initial view content
        backView = findViewById(R.id.v_back);
        closeView = findViewById(R.id.v_close);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        fragmentStack = new ArrayList<>();
        ViewGroup indicatorContainer = findViewById(R.id.v_indicator_container);
        // The navigator receives the same list instance that addFragment appends to. Its indicator
        // is hidden on this screen.
        fragmentIndicator = new LevelNavigator(fragmentStack, indicatorContainer, this);
        fragmentIndicator.setIndicatorVisible(false);
        // Navigation changes reported by the navigator only refresh the toolbar.
        fragmentIndicator.setHost(() -> onNavigationChanged());
        presenter = new ExpandableCompanyPresenter<>(this);
        presenter.loadItems();

        //加载第一页:选择公司页面
        SynergyCompanyFragment companyFragment = new SynergyCompanyFragment();
        Bundle args = new Bundle();
        args.putString("synergyType", synergyType);
        companyFragment.setArguments(args);
        // addFragment both pushes the fragment onto fragmentStack and commits it, so the company
        // page becomes the bottom of the stack.
        addFragment(companyFragment);
    }

    private void onNavigationChanged() {
        refreshToolbar();
    }

    /**
     * Delivered on the main thread. Only code 54 reloads, other codes are ignored, and the null
     * check covers a message that arrives before the presenter is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void synergyEvent(SynergyMessage resultMessage) {
        int code = resultMessage.getCode();
        switch (code) {
            case 54:
                if (presenter != null) {
                    presenter.loadItems();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_back) {
            // Back delegates to the navigator, then refreshes the toolbar so the close button and
            // title match whatever is now on top.
            fragmentIndicator.goBack();
            refreshToolbar();
        } else if (v.getId() == R.id.v_close) {
            finish();
        }
    }

    /**
     * This host only browses: selection is off, no user ids are preselected and the limit is 0.
     */
    @Override
    public boolean isSelectionMode() {
        return false;
    }

    @Override
    public String getSelectedUserIds() {
        return "";
    }

    @Override
    public int getSelectionLimit() {
        return 0;
    }

    @Override
    public void addFragment(Fragment fragment) {
        // A fragment is listed in the stack at most once, even if the same instance is passed
        // again.
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.add(fragment);
        }
        fragmentIndicator.onFragmentChanged(fragment);
        // The fragment is added into v_container and shown. Earlier fragments are not removed by
        // this transaction, so they stay attached beneath it.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.v_container, fragment)
                .show(fragment)
                .commit();
        refreshToolbar();
    }

    private void refreshToolbar() {
        //取列表的最后一个，判断是否是最顶层，如果是第一个页面，不显示关闭按钮
        Fragment topFragment = fragmentStack.get(fragmentStack.size() - 1);
        if (fragmentStack.size() > 0) {
            if (topFragment instanceof SynergyCompanyFragment) {
                closeView.setVisibility(View.GONE);
            } else {
                closeView.setVisibility(View.VISIBLE);
            }
        }
        //刷新标题
        if (topFragment instanceof LevelFragment) {
            setPageTitle(((LevelFragment) topFragment).getTitle());
        }
    }

    @Override
    public void showItems(List<MultiItemEntity> items) {

    }
}
