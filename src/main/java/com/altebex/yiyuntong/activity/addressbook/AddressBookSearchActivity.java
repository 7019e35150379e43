/*
 * Searches contacts by filtering a ListView as the user types. With the "isSelect" extra it
 * becomes a picker limited to "count" members and returns its choice with result code 1. A
 * ContactListPresenter owns the contact list that the ContactAdapter displays, and it calls back
 * through the AddressBookSearchView methods. After setup, a background thread asks the presenter
 * to clear its contacts. loadSelectedMembers then matches the intent's "selected" and "solidList"
 * entries to loaded contacts by userid, ignoring case. These become the adapter's checked and
 * locked sets, and the list update is posted to the UI thread.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.ContactAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.contract3.ContactListView;
import com.altebex.yiyuntong.mvp.presenter5.ContactListPresenter;
import com.altebex.yiyuntong.mvp.view.AddressBookSearchView;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class AddressBookSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, AddressBookSearchView {
	/**
	 * Declared as the ContactListView interface; it holds the list the adapter shows and handles
	 * taps outside select mode.
	 */
	private ContactListView searchPresenter;
	private ContactAdapter resultAdapter;
	private ListView listView;
	/**
	 * Chooses between picking members (bottom bar, toggling, submit) and plain search, where a tap
	 * goes to the presenter.
	 */
	private boolean selectMode = false;
	private Button submitButton;
	/**
	 * Upper limit on locked plus checked contacts. Without a "count" extra it defaults to the
	 * number of contacts stored for the session's dbcid.
	 */
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_search_layout);
		listView = (ListView) findViewById(R.id.contact_list);
		TextView emptyView = (TextView) findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);
		// Enables setFilterText in afterTextChanged; ListView filtering only takes effect if the
		// adapter implements Filterable.
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(this);
		final EditText searchView = (EditText) findViewById(R.id.search_view);
		searchView.addTextChangedListener(this);
		findViewById(R.id.cancel_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(AddressBookSearchActivity.this);
				// This calls clearSelection on navigator and leaves the search text untouched.
				navigator.finishHost();
			}
		});
		findViewById(R.id.text_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.setText("");
			}
		});
		selectMode = getIntent().getBooleanExtra("isSelect", false);
		int count = ContactRepository.countContacts(UserSession.getInstance().getUserData().getDbcid());
		maxCount = getIntent().getIntExtra("count", count);
		// submitButton is only assigned here, so onItemClick's select branch and onClick rely on
		// select mode being on.
		if (selectMode) {
			findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
			setTextById(R.id.chosen_members, getIntent().getStringExtra("chosenString"));
			submitButton = (Button) findViewById(R.id.submit_btn);
			submitButton.setText(getIntent().getStringExtra("buttonString"));
			submitButton.setOnClickListener(this);
		} else {
			findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		}
		searchPresenter = new ContactListPresenter(this, this, navigator);
		// The adapter is built on the presenter's list, so presenter changes show after
		// notifyDataChanged or notifyDataInvalidated.
		resultAdapter = new ContactAdapter(this, searchPresenter.getContacts(), selectMode);
		listView.setAdapter(resultAdapter);

		showLoading2();
		// Work off the UI thread, then hide the loading indicator on the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				searchPresenter.clearContacts();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideLoading2();
					}
				});
			}
		}).start();
	}

	@Override
	public void notifyDataChanged() {
		resultAdapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataInvalidated() {
		resultAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void loadSelectedMembers() {
		// Either extra may be absent, in which case that set is left unchanged.
		ArrayList<ContactData> selectedList = getIntent().getParcelableArrayListExtra("selected");
		ArrayList<ContactData> solidList = getIntent().getParcelableArrayListExtra("solidList");
		final List<ContactData> contacts = searchPresenter.getContacts();
		if (selectedList != null) {
			ArrayList<ContactData> cds = new ArrayList<ContactData>();
			for (ContactData cd : selectedList) {
				for (ContactData cData : contacts) {
					// Compares every intent entry against every loaded contact. An entry repeated
					// in the intent is added once per occurrence, and a null userid on an intent
					// entry throws.
					if (cd.getUserid().equalsIgnoreCase(cData.getUserid())) {
						cds.add(cData);
					}
				}
			}
			resultAdapter.getCheckedContacts().addAll(cds);
		}
		if (solidList != null) {
			ArrayList<ContactData> cds = new ArrayList<ContactData>();
			for (ContactData cd : solidList) {
				for (ContactData cData : contacts) {
					if (cd.getUserid().equalsIgnoreCase(cData.getUserid())) {
						cds.add(cData);
					}
				}
			}
			resultAdapter.getLockedContacts().addAll(cds);
		}
		// Only the adapter update is posted to the UI thread; the checked and locked sets are
		// filled on the calling thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				resultAdapter.setContacts(contacts);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactData selected = resultAdapter.getContact(position);
		if (selectMode) {
			// With a limit of one, a tap replaces the single checked contact instead of toggling
			// it.
			if (maxCount == 1) {
				resultAdapter.getCheckedContacts().clear();
				resultAdapter.getCheckedContacts().add(selected);
				setTextById(R.id.chosen_members, selected.getUsername());
			} else {
				ArrayList<ContactData> chosenContacts = resultAdapter.getCheckedContacts();
				// contains and remove depend on ContactData equality, which matches the matched
				// instances taken from the presenter's list.
				if (chosenContacts.contains(selected)) {
					chosenContacts.remove(selected);
				} else {
					chosenContacts.add(selected);
				}
				// Locked names come first, then checked names, joined by commas. For example,
				// locked [A] and checked [B, C] give "A,B,C", while no locked and checked [B] give
				// "B".
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < resultAdapter.getLockedContacts().size(); i++) {
					builder.append(resultAdapter.getLockedContacts().get(i).getUsername());
					if (i != resultAdapter.getLockedContacts().size() - 1) {
						builder.append(",");
					}
				}
				if (resultAdapter.getLockedContacts().size() > 0) {
					for (int i = 0; i < resultAdapter.getCheckedContacts().size(); i++) {
						builder.append(",");
						builder.append(resultAdapter.getCheckedContacts().get(i).getUsername());
					}
				} else {
					for (int i = 0; i < resultAdapter.getCheckedContacts().size(); i++) {
						builder.append(resultAdapter.getCheckedContacts().get(i).getUsername());
						if (i != resultAdapter.getCheckedContacts().size() - 1) {
							builder.append(",");
						}
					}
				}
				setTextById(R.id.chosen_members, builder.toString());
			}
			// Counts locked plus checked; 1 locked and 2 checked with a limit of 5 shows
			// "确定(3/5)".
			submitButton.setText("确定(" + (resultAdapter.getLockedContacts().size() + resultAdapter.getCheckedContacts().size()) + "/" + maxCount + ")");
			resultAdapter.notifyDataSetChanged();
		} else {
			searchPresenter.addContact(selected);
		}
	}

	@Override
	public void onClick(View v) {
		// Toggling in onItemClick has no limit check, so the limit is only enforced here. Only
		// checked contacts are returned, not locked ones.
		if (resultAdapter.getLockedContacts().size() + resultAdapter.getCheckedContacts().size() > maxCount) {
			showToast("选择人数不能大于" + maxCount + "人");
			return;
		}
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("selected", resultAdapter.getCheckedContacts());
		intent.putExtra("chosenString", getTextById(R.id.chosen_members));
		intent.putExtra("buttonString", submitButton.getText().toString());
		setResult(1, intent);
		finish();
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (TextUtils.isEmpty(s)) {
			listView.clearTextFilter();
			findViewById(R.id.text_del).setVisibility(View.INVISIBLE);
		} else {
			listView.setFilterText(s.toString());
			findViewById(R.id.text_del).setVisibility(View.VISIBLE);
		}
		// An INVISIBLE display hint makes AbsListView dismiss its own filter-text popup, so only
		// the search field shows the query.
		listView.dispatchDisplayHint(View.INVISIBLE);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
