/*
 * Lists every contact with pull-to-refresh and an alphabetical side bar, delegating data and
 * selection to an AddressBookPresenter. The presenter receives this fragment twice as its view and
 * also gets sectionListener. A broadcast receiver is registered in onActivityCreated and
 * unregistered in onDestroy. On the "kMessageContactInfoUpdate" action it repeats the presenter's
 * confirmSelection. Row taps pass the tapped contact's userid to the presenter as the select
 * keyword.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.AddressBookContactAdapter;
import com.altebex.yiyuntong.mvp.contract3.ContactSelectView;
import com.altebex.yiyuntong.mvp.presenter5.AddressBookPresenter;
import com.altebex.yiyuntong.mvp.view.AddressBookView;
import com.altebex.yiyuntong.widget.SideBar;

/**
 * 
* @ClassName: AllAddressBookFragment 
* @Description: 所有人界面
*
 */
@Deprecated
public class AllAddressBookFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AddressBookView, SideBar.OnTouchingLetterChangedListener {
	private SwipeRefreshLayout swipeRefresh;
	private AddressBookContactAdapter adapter;
	private ListView listView;
	private ContactSelectView presenter;
	/**
	 * Must be set through setSectionListener before onActivityCreated, because it is handed to the
	 * presenter only once there.
	 */
	private SectionChangeListener sectionListener;

	private BroadcastReceiver contactReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("kMessageContactInfoUpdate")) {
				presenter.confirmSelection();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.all_address_book_layout, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_all);
		listView = (ListView) findView(R.id.address_list);
		SideBar sidEBar = (SideBar) findView(R.id.blade_view);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("kMessageContactInfoUpdate");
		getActivity().registerReceiver(contactReceiver, intentFilter);
		presenter = new AddressBookPresenter(sectionListener, this, this, new ActivityNavigator(getActivity()));

		adapter = new AddressBookContactAdapter(getActivity(), presenter);
		listView.setAdapter(adapter);
		swipeRefresh.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		sidEBar.setOnTouchingLetterChangedListener(this);
		// A quarter of the default scroll friction makes flings travel further through long lists.
		listView.setFriction(ViewConfiguration.getScrollFriction() / 4);
		// Runs the same confirmSelection the broadcast triggers, followed by clearSelection.
		presenter.confirmSelection();
		presenter.clearSelection();
	}

	@Override
	public void refreshData() {
		adapter.notifyDataSetChanged();
		// Ends both the loading indicator and the swipe spinner once the list has been notified.
		hideLoading();
		swipeRefresh.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		// The presenter is null until onActivityCreated, so a refresh requested earlier, such as
		// through the host's refreshAll, is ignored.
		if (presenter != null) {
			presenter.setSelectAll(true);
			presenter.clearSelection();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		presenter.setSelectKeyword(presenter.getSelectContact(position).getUserid());
	}

	@Override
	public void onTouchingLetterChanged(String letter) {
		try {
			// The adapter returns -1 for a letter with no section. An empty letter string throws
			// in charAt, and that is caught and logged.
			int position = adapter.getPositionForSection(letter.charAt(0));
			if (position != -1) {
				listView.setSelection(position);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setSectionListener(SectionChangeListener listener) {
		this.sectionListener = listener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.resetSelection();
		getActivity().unregisterReceiver(contactReceiver);
	}

	/**
	 * Implemented by the host to receive section titles that the presenter reports.
	 */
	public interface SectionChangeListener {
		void onSectionChanged(String section);
	}
}
