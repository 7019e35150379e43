/*
 * Lists collected contacts through a ContactCollectionPresenter, with two SwipeRefreshLayouts: one
 * wraps the list and the other serves as the empty view. A pull on either, or the
 * "com.alteBex.microSalary.collection" broadcast, calls setMultiSelect(true). The first load uses
 * setMultiSelect(false). The CollectionView callbacks onDataLoaded and stopRefreshing switch
 * between the two layouts and stop both spinners. Row taps pass the contact's userid to
 * setPickerFilter.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.CollectedContactAdapter;
import com.altebex.yiyuntong.mvp.contract3.ContactPickerView;
import com.altebex.yiyuntong.mvp.presenter5.ContactCollectionPresenter;
import com.altebex.yiyuntong.mvp.view.CollectionView;

/**
 * 
* @ClassName: CollectionFragment 
* @Description: 收藏的fragment界面
*
 */
public class CollectionFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, CollectionView {
	private SwipeRefreshLayout swipeLayout;
	private SwipeRefreshLayout emptyViewRefresh;
	private CollectedContactAdapter adapter;
	private ListView listView;
	private ContactPickerView presenter;
	/**
	 * Must be set before onActivityCreated, since it is passed to the presenter only once there.
	 */
	private CollectionTitleListener titleListener;

	private BroadcastReceiver collectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.alteBex.microSalary.collection"))
				presenter.setMultiSelect(true);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.collection_frag_layout, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		swipeLayout = (SwipeRefreshLayout) findView(R.id.swipe_layout);
		emptyViewRefresh = (SwipeRefreshLayout) findView(R.id.empty_view_refresh);
		listView = (ListView) findView(R.id.collection_list);
		// The empty-view layout carries its own refresh listener, so the user can still pull to
		// reload when nothing is collected.
		listView.setEmptyView(emptyViewRefresh);
		IntentFilter filter = new IntentFilter("com.alteBex.microSalary.collection");
		getActivity().registerReceiver(collectionReceiver, filter);
		presenter = new ContactCollectionPresenter(this, titleListener, this, new ActivityNavigator(getActivity()));
		adapter = new CollectedContactAdapter(getActivity(), presenter);
		listView.setAdapter(adapter);
		// The initial load passes false, while every refresh path passes true.
		presenter.setMultiSelect(false);
		swipeLayout.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		emptyViewRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				CollectionFragment.this.presenter.setMultiSelect(true);
			}
		});
	}

	@Override
	public void onDataLoaded(final int result) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (result == 0) {
						swipeLayout.setVisibility(View.GONE);
						emptyViewRefresh.setVisibility(View.VISIBLE);
					} else {
						adapter.notifyDataSetChanged();
						swipeLayout.setVisibility(View.VISIBLE);
						emptyViewRefresh.setVisibility(View.GONE);
					}
					// Both spinners are stopped whichever layout ends up visible, because either
					// one may have started the refresh.
					swipeLayout.setRefreshing(false);
					emptyViewRefresh.setRefreshing(false);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void stopRefreshing() {
		swipeLayout.setRefreshing(false);
		emptyViewRefresh.setRefreshing(false);
	}

	public void setTitleListener(CollectionTitleListener listener) {
		this.titleListener = listener;
	}

	@Override
	public void onRefresh() {
		// The presenter is null before onActivityCreated, so a refresh requested earlier does
		// nothing.
		if (presenter != null) {
			presenter.setMultiSelect(true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		presenter.setPickerFilter(presenter.getPickerContact(position).getUserid());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the receiver registration done in onActivityCreated.
		getActivity().unregisterReceiver(collectionReceiver);
	}

	/**
	 * Implemented by the host to receive titles that the presenter reports.
	 */
	public interface CollectionTitleListener {
		void onTitleChanged(String title);
	}
}
