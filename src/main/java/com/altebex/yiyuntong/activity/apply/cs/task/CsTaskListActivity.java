/*
 * Hosts a two-page tabbed pager, with the download task fragment on page 0 and the upload task
 * fragment on page 1, and runs a batch-selection mode over whichever page is current. The select
 * icon enters the mode: the current fragment switches to edit mode and the select-all panel and
 * bottom action bar appear. The panel's cancel, or selecting another page while the mode is on,
 * leaves it and clears the selection. State lives in batchMode, allSelected and currentPage, and
 * every per-page action switches on currentPage and casts the fragment at that index. Fragments
 * push their checked count back through updateSelectedCount.
 */
package com.altebex.yiyuntong.activity.apply.cs.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.widget.filter.CsAllSelectActionView;
import com.altebex.yiyuntong.widget.filter.CsBottomActionView;
import com.google.android.material.tabs.TabLayout;

public class CsTaskListActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Index 0 must hold the download fragment and index 1 the upload fragment, because every
     * switch below casts by these indices and the tab titles follow the same order.
     */
    private Fragment[] fragments = new Fragment[2];

    /**
     * Starts at 0, matching the pager's first page, and changes only in onPageSelected.
     */
    private int currentPage;
    protected CsBottomActionView bottomActionView;
    private ImageView selectIcon;
    private CsAllSelectActionView allSelectActionView;
    private boolean batchMode; // 是否批量操作状态
    private boolean allSelected; // 是否全选

    public static void start(Context context) {
        context.startActivity(new Intent(context, CsTaskListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_task_list);
        initFragments();
        initViews();
    }

    private void initFragments() {
        fragments[0] = CsTaskDownloadFragment.newInstance();
        fragments[1] = CsTaskUploadFragment.newInstance();
    }

    private void initViews() {
        selectIcon = findViewById(R.id.iv_select);
        allSelectActionView = findViewById(R.id.person_select_all_action_view);
        bottomActionView = findViewById(R.id.person_bottom_action_view);
        tabLayout = findViewById(R.id.tl_title);
        viewPager = findViewById(R.id.vp_contains);
        showReturnButton();
        setPageTitle("任务列表");
        selectIcon.setOnClickListener(
            view -> {
                onEditClick(view);
            });
        allSelectActionView.setCallback(
            new CsAllSelectActionView.SelectAllListener() {
                @Override
                public void onCancel() {
                    exitEditMode();
                }

                @Override
                public void onSelectAll() {
                    toggleSelectAll();
                }
            });

        bottomActionView.setOptions(
            12);
        bottomActionView.setCallback(
            (type, focusItem) -> {
                onBottomActionClick(type, focusItem);
            });

        FragmentManager manager = getSupportFragmentManager();
        String[] fragmentTitle = {"下载列表", "上传列表"};
        CommonPagerAdapter adapter =
            new CommonPagerAdapter(manager, fragments, fragmentTitle);
        viewPager.addOnPageChangeListener(
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(
                    int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // This runs before currentPage is updated, so edit mode is turned off and the
                    // selection cleared on the page being left, not on the page arriving.
                    if (batchMode) {
                        exitEditMode();
                    }
                    // Selecting a page when batchMode is false only records the new index.
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void onEditClick(View view) {
        enterEditMode();
    }

    private void onBottomActionClick(int type, boolean focusItem) {
        deleteSelected();
    }

    private void enterEditMode() {
        batchMode = true;
        // Only the current page enters edit mode, and an index outside 0 and 1 matches no case, so
        // no fragment changes.
        switch (currentPage) {
            case 0:
                ((CsTaskDownloadFragment) fragments[0]).setEditMode(true);
                break;
            case 1:
                ((CsTaskUploadFragment) fragments[1]).setEditMode(true);
                break;
        }
        // 显示全选行为控制面板
        allSelectActionView.showPanel();
        // 显示底部的操作按钮
        bottomActionView.showPanel();
        // The panel count starts at 0 on entry, and the fragment later reports the real count
        // through updateSelectedCount.
        updateSelectedCount(0);
    }

    private void deleteSelected() {
        // The upload page's method is deleteChecked, which asks for confirmation before removing
        // anything.
        switch (currentPage) {
            case 0:
                ((CsTaskDownloadFragment) fragments[0]).deleteSelected();
                break;
            case 1:
                ((CsTaskUploadFragment) fragments[1]).deleteChecked();
                break;
        }
    }

    /**
     * Each tap alternates between selecting and deselecting. The label is set to the action the
     * next tap will take: starting from false, the first tap selects every item, shows the
     * cancel-select-all text and then sets allSelected to true.
     */
    private void toggleSelectAll() {
        if (!allSelected) {
            allSelectActionView.setSelectAllText(getResources().getString(R.string.cancelSelectAll));
            // 点击了全选文本
            selectAllItems();
        } else {
            allSelectActionView.setSelectAllText(getResources().getString(R.string.selectAll));
            // 点击了取消全选
            deselectAllItems();
        }
        allSelected = !allSelected;
    }

    private void selectAllItems() {
        switch (currentPage) {
            case 0:
                ((CsTaskDownloadFragment) fragments[0]).selectAll();
                break;
            case 1:
                ((CsTaskUploadFragment) fragments[1]).selectAll();
                break;
        }
    }

    private void deselectAllItems() {
        switch (currentPage) {
            case 0:
                ((CsTaskDownloadFragment) fragments[0]).deselectAll();
                break;
            case 1:
                ((CsTaskUploadFragment) fragments[1]).deselectAll();
                break;
        }
    }

    private void exitEditMode() {
        batchMode = false;
        // Reset here so that the first select-all tap in a later edit session selects rather than
        // deselects.
        allSelected = false;
        allSelectActionView.setSelectAllText(getResources().getString(R.string.selectAll));
        switch (currentPage) {
            case 0:
                ((CsTaskDownloadFragment) fragments[0]).setEditMode(false);
                break;
            case 1:
                ((CsTaskUploadFragment) fragments[1]).setEditMode(false);
                break;
        }
        // Runs after edit mode is switched off, so the fragment's adapters are already out of
        // select mode when the selection is cleared.
        deselectAllItems();
        // 隐藏全选行为控制面板
        allSelectActionView.hidePanel();
        // 隐藏底部的操作按钮
        bottomActionView.hidePanel();
    }

    /**
     * Public because the upload fragment calls it through updateCheckedCount each time its checked
     * list changes size.
     */
    public void updateSelectedCount(int selectedCount) {
        allSelectActionView.setSelectPageTitle(selectedCount);
    }
}
