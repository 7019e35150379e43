/*
 * Hosts two tabs of invitation records: MyInvitationFragment for invitations this company sent and
 * InviteMeFragment for those it received. onCreate builds the tabs first, then creates the
 * presenter and requests the records once. showInviteRecord hands each list to its fragment and
 * refreshes a badge with the count of pending received invitations. The presenter is a public
 * field so that InviteMeFragment can send its agree and reject actions through it.
 */
package com.altebex.yiyuntong.activity.main.groupmanagement;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.InviteRecordBean;
import com.altebex.yiyuntong.mvp.module.contacts.InviteContract;
import com.altebex.yiyuntong.mvp.presenter.InvitePresenter;
import com.altebex.yiyuntong.widget.BadgeView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请记录
 */
public class InviteRecordActivity extends BaseActivity implements InviteContract.View2 {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * This order must match the fragment list built in setupTabs: sent invitations first, received
     * second.
     */
    private String[] tabTitles = new String[]{"我邀请的", "邀请我的"};
    private List<BaseFragment> fragments = new ArrayList<>();
    private InviteMeFragment inviteMeFragment;
    private MyInvitationFragment invitationFragment;
    public InviteContract.Presenter presenter;
    private BadgeView badgeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_management_invite_record);
        setPageTitle("邀请记录");
        showReturnButton();
        tabLayout = findViewById(R.id.tl_title);
        viewPager = findViewById(R.id.vp_contains);
        setupTabs();
        // Created after setupTabs; InviteMeFragment reads it only in onActivityCreated, after this
        // method returns.
        presenter = new InvitePresenter<>(this);
        presenter.loadInviteRecords();
    }

    private void setupTabs() {

        inviteMeFragment = new InviteMeFragment();
        invitationFragment = new MyInvitationFragment();
        fragments.add(invitationFragment);
        fragments.add(inviteMeFragment);

        // setupWithViewPager below rebuilds the tabs from the pager adapter's page titles, so the
        // visible titles come from there.
        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }

        AttendanceFragmentPagerAdapter pagerAdapter = new AttendanceFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);

    }

    private void updateBadge(InviteRecordBean inviteRecord) {
        // Created once on the first update and attached to the v_target view; later calls reuse
        // it.
        if (badgeView == null) {
            badgeView = new BadgeView(this, findViewById(R.id.v_target));
        }

        badgeView.setBadgePosition(2);
        badgeView.setBadgeMargin(0, 0);
        badgeView.setBadgeBackgroundColor(Color.RED);
        badgeView.setTextSize(12);
        int count = 0;
        // The badge changes only when the received list has entries. With three received and one
        // of them in state 0, it shows 1; with none pending, it hides. A null or empty list leaves
        // the badge as it was.
        if (inviteRecord.getInviteMe() != null && inviteRecord.getInviteMe().size() > 0) {
            for (Company company : inviteRecord.getInviteMe()) {
                if (company.getState() == 0) {
                    count++;
                }
            }
            badgeView.setText(String.valueOf(count));
            if (count > 0) {
                badgeView.show();
            } else {
                badgeView.hide();
            }
        }
    }

    @Override
    public void showInviteRecord(InviteRecordBean inviteRecord) {
        // The sent list is passed on as returned, with no substitute for null.
        invitationFragment.showInvitations(inviteRecord.getiApply());
        // A missing list counts as empty, so a reload after the last invitation clears the list.
        inviteMeFragment.showInvitations(inviteRecord.getInviteMe() != null ? inviteRecord.getInviteMe() : new ArrayList<Company>());
        updateBadge(inviteRecord);
    }

    /**
     * This screen needs neither of these two callbacks, so both are empty.
     */
    @Override
    public void showInviteEmpty() {

    }

    @Override
    public void hideInviteLoading() {

    }
}
