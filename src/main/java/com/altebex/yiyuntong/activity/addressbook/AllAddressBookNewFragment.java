/*
 * Hosts two pages, titled "组织" and "协同", backed by OrganizationFragment and SynergyFragment in a
 * ViewPager. The ViewPager is bound to a TabLayout owned by the host MainActivity. The fragment is
 * subscribed to EventBus from onCreate to onDestroy. A contact-collection event with code 51 or a
 * status event with code 52 reloads both pages on the main thread.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.ContactCollectChangedMessage;
import com.altebex.sdk.event.StatusMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.MainActivity;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSize;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllAddressBookNewFragment extends BaseFragment{

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ViewCallback contactHelper;

    private OrganizationFragment organizationFragment;
    private SynergyFragment synergyFragment;

    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Titles share their order with fragments; the tabs and the pager adapter both read this
     * array.
     */
    private String[] tabTitles = {"组织","协同"};
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Density is converted before inflating so the layout measures against the 375-unit design
        // width.
        if (getActivity()!=null)AutoSize.autoConvertDensity(getActivity(),375,true);
        View view = inflater.inflate(R.layout.fragment_address_book_new,null);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        contactHelper = new ActivityNavigator(getActivity());
        // The TabLayout is a field of the host, so this fragment only works inside a MainActivity.
        tabLayout = ((MainActivity)getActivity()).tabLayout;
        viewPager = (ViewPager) findView(R.id.vp_contains);
        initTabs();
    }

    private void initTabs() {
        organizationFragment = new OrganizationFragment();
        synergyFragment = new SynergyFragment();
        fragments.add(organizationFragment);
        fragments.add(synergyFragment);
        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }
        AttendanceFragmentPagerAdapter adapter = new AttendanceFragmentPagerAdapter(getChildFragmentManager(), fragments,tabTitles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager repopulates the tabs from the adapter's page titles and keeps
        // selection in sync with paging.
        tabLayout.setupWithViewPager(viewPager);
    }

    public void refreshContacts(){
        // Both pages exist only after initTabs, so events arriving earlier are ignored.
        if (organizationFragment != null && synergyFragment != null){
            organizationFragment.reloadContacts();
            synergyFragment.loadData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void contactEvent(ContactCollectChangedMessage event){
        // Only code 51 triggers a reload; other codes carried by this event type are ignored.
        if (event.getCode() == 51) {
            refreshContacts();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressBookSyncEvent(StatusMessage event) {
        if (event.getCode() == 52) {
            refreshContacts();
        }
    }
}
