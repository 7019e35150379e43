/*
 * Lets the user pick several contacts from an address-book list and hands the chosen ids, names
 * and photos back to the calling activity. onActivityCreated reads the intent extras, wires the
 * views, builds the presenter and adapter, and starts the contact load. The fragment is passed to
 * the presenter as its ListRefreshView, and refreshListView re-checks any members the caller
 * marked as already selected. Confirm turns checked list positions into adapter positions, and
 * backResult returns them with result code 101 and finishes the activity. A broadcast receiver,
 * registered in onActivityCreated and unregistered in onDestroy, reloads contacts when contact
 * info changes.
 */
package com.altebex.yiyuntong.activity.projectmanager.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.addressbook.AddressBookPicker;
import com.altebex.yiyuntong.activity.projectmanager.PmAllAddressBookAdapter;
import com.altebex.yiyuntong.activity.projectmanager.ProjectData;
import com.altebex.yiyuntong.loader.ContactLoader;
import com.altebex.yiyuntong.presenter.ContactPresenter;
import com.altebex.yiyuntong.presenter.impl.ContactPresenterImpl;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.view.ListRefreshView;
import com.altebex.yiyuntong.widget.SideBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PmTaskAddressFragment extends PmBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, AddressBookPicker.AllBookLoadListener, ListRefreshView,
        SideBar.LetterChangeListener {

    /**
     * Intent extra keys: PAGETITLE holds the page title and ISALLCANSEE holds the visibility flag
     * that the toggle button starts from.
     */
    public static final String PAGETITLE = "title";
    public static final String ISALLCANSEE = "isAllCanSee";
    /**
     * Titles the caller can pass; only PAGE_TITLE_MEMBER is compared here, and it turns on the
     * visibility header row and the isAllCanSee result.
     */
    public static final String PAGE_TITLE_MEMBER = "请选择参与者";
    public static final String PAGE_TITLE_EXEC = "请选择执行者";

    public static final String FRAGMENT_TAG = "PmTaskAddressFragment";

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView bookList;
    private PmAllAddressBookAdapter allBookAdapter;
    private AddressBookPicker.AllBookLoadListener listener;
    /**
     * State of the all-select button, flipped on every tap and mirrored by setSelectAllDrawable;
     * it is not updated when items are checked one by one.
     */
    private boolean isSelectAll = false;

    private ContactPresenter presenter;

    ProjectData projectData;

    private ToggleButton toggleButton;

    RelativeLayout searchBar;
    FrameLayout titleBar;
    EditText seachEdit;
    ImageView editLeft;
    LinearLayout listHeader;
    boolean isSearchBarShown = false;
    ImageView searchButton;
    LinearLayout containerLine;
    /**
     * True only when the page title equals PAGE_TITLE_MEMBER.
     */
    boolean isShowHeader = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Null when the caller passes no member data, in which case no project member source is
        // set on the adapter.
        projectData = (ProjectData) getActivity().getIntent().getSerializableExtra("memberData");

        String pageTitle = getActivity().getIntent().getStringExtra(PAGETITLE);
        String isAllSee = getActivity().getIntent().getStringExtra(ISALLCANSEE);
        // A missing title becomes empty so the equals call below cannot throw and setTitle falls
        // back to the default title.
        if(pageTitle == null){
        	pageTitle = "";
        }
        isShowHeader = pageTitle.equals(PAGE_TITLE_MEMBER);

        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_all);
        bookList = (ListView) findView(R.id.address_list);
        SideBar sideBar = (SideBar) findView(R.id.blade_view);

        setTitle(TextUtils.isEmpty(pageTitle) ? "选择联系人" : pageTitle);
        findView(R.id.return_btn).setVisibility(View.VISIBLE);
        findView(R.id.return_btn).setOnClickListener(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kMessageContactInfoUpdate");

        // Registered against the activity; onDestroy must unregister this same receiver instance.
        getActivity().registerReceiver(receiver, intentFilter);


        seachEdit = (EditText) findView(R.id.seach_edit);
        seachEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty keyword removes the filter; any other keyword goes to the ListView text
                // filter, which is enabled further down.
                if (keyword.isEmpty()) {
                    bookList.clearTextFilter();
                } else {
                    bookList.setFilterText(keyword);
                }
                bookList.dispatchDisplayHint(View.INVISIBLE);


            }
        });

        listHeader = (LinearLayout) View
                .inflate(getActivity(), R.layout.pm_address_list_header, null);

        // The header takes list position 0, so adapter item i sits at list position i + 1
        // everywhere in this class.
        bookList.addHeaderView(listHeader);
        if(!isShowHeader){
        	listHeader.findViewById(R.id.headerSee).setVisibility(View.GONE);
        }

        editLeft = (ImageView) findView(R.id.editLeft);
        editLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSearchBar();
            }
        });


        presenter = new ContactPresenterImpl(this, this, this, new ContactLoader(getActivity()));
        allBookAdapter = new PmAllAddressBookAdapter(getActivity(), presenter);

        // Builds the adapter's member source from the project's members, keeping their order and
        // skipping members with no matching contact.
        if(projectData != null){
        	// project Member
        	List<ProjectData.Member> oaPrmusList = projectData.getOaPrmus();
        	Iterator<ProjectData.Member> itrOaPrmus = oaPrmusList.iterator();
        	ArrayList<ContactData> PmMemberSource = new ArrayList<ContactData>();

        	Map<String, ContactData> contacts = ContactRepository.contactsByKey;

        	while(itrOaPrmus.hasNext()){

				ProjectData.Member pmMember = itrOaPrmus.next();

				// User ids are lowercased before lookup, so a member id "ABC" is looked up as
				// "abc".
				String memberId = pmMember.getUserid().toLowerCase();
				ContactData contactData = ContactRepository.getContactByUserid(memberId);

				if(contactData != null){
					PmMemberSource.add(contactData);
				}
			}

        	allBookAdapter.setPmMemberSource(PmMemberSource);
        	allBookAdapter.notifyDataSetInvalidated();
        }

        bookList.setAdapter(allBookAdapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        bookList.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(this);

        // Friction is cut to a quarter of the platform default, so a fling scrolls farther.
        bookList.setFriction(ViewConfiguration.getScrollFriction() / 4);
        // Multiple-choice mode is required for getCheckedItemPositions, which the confirm button
        // reads.
        bookList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        bookList.setTextFilterEnabled(true);
        presenter.loadContacts();

        ((TextView) findView(R.id.btn_confirm)).setOnClickListener(this);

        listHeader.findViewById(R.id.all_select).setOnClickListener(this);

        toggleButton = (ToggleButton) listHeader
                .findViewById(R.id.new_message_notification_button);
        // A value of "1" leaves the toggle unchecked, and any other non-empty value checks it;
        // null or empty keeps the layout default. backResult maps the toggle back the other way,
        // so checked returns "0".
        if(!TextUtils.isEmpty(isAllSee)){
        	toggleButton.setChecked(!isAllSee.equals("1"));
        }

        // 标题
        searchButton = (ImageView) findView(R.id.search);

        titleBar = (FrameLayout) findView(R.id.top_frame1);
        searchBar = (RelativeLayout) findView(R.id.top_frame2);

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showSearchBar();

            }
        });
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with this action reloads the whole contact list, and refreshListView
            // then runs again.
            if (intent.getAction().equals("kMessageContactInfoUpdate")) {
                presenter.loadContacts();
            }
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_project_manager_entry_choose_contacts, container, false);
    }

    @Override
    public void refreshListView() {
        allBookAdapter.notifyDataSetChanged();
        hideLoading2();
        swipeRefreshLayout.setRefreshing(false);

        // Posted so that the checks run on a later pass of the UI thread, after the data-change
        // notification above. Each selected memberId is matched case-insensitively against adapter
        // user ids, and only the first match is checked. For example, memberId "Ab12" matching
        // adapter item 3 ("ab12") checks list position 4.
        bookList.post(new Runnable() {

            @Override
            public void run() {
                Intent intent = getActivity().getIntent();
                ArrayList<Map<String, String>> selectedMemberData = (ArrayList<Map<String, String>>) intent.getSerializableExtra("selectedMemberData");
                if(selectedMemberData != null){
                	for(Map<String, String> hashMap : selectedMemberData){
                		String memberId = hashMap.get("memberId");
                		for(int i = 0; i < allBookAdapter.getCount(); i++){
                        	String userId = allBookAdapter.getItem(i).getUserid().toLowerCase();
                        	if(userId.equals(memberId.toLowerCase())){
                        		// list positions are shifted by one because of the header view
                        		bookList.setItemChecked(i + 1, true);
                        		break;
                        	}
                        }
                	}
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh calls the loadContacts overload with true, unlike the first load and the
        // broadcast reload.
        presenter.loadContacts(true);
    }

    /**
     * selectIds are adapter positions, already shifted back from list positions. With a null or
     * empty list, every presenter contact's id is returned and the names and photos lists stay
     * empty; onClick never takes that branch because it returns early on an empty selection.
     */
    public void backResult(ArrayList<Integer> selectIds) {

        ArrayList<String> membersIds = new ArrayList<String>();
        ArrayList<String> membersNames = new ArrayList<String>();
        ArrayList<String> photosUrl = new ArrayList<String>();

        if (selectIds != null && selectIds.size() > 0) {

            for (int id : selectIds) {

                membersIds.add(allBookAdapter.getItem(id).getUserid());
                membersNames.add(allBookAdapter.getItem(id).getUsername());
                photosUrl.add(allBookAdapter.getItem(id).getUserphoto());

            }
        }else{
        	for(int i = 0; i < presenter.getCount(); i++){
        		membersIds.add(presenter.getContact(i).getUserid());
        	}
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("membersIds", membersIds);
        intent.putStringArrayListExtra("membersNames", membersNames);
        intent.putStringArrayListExtra("membersPhotos", photosUrl);
        // The visibility flag is returned only when the header row was shown.
        if(isShowHeader)
        	intent.putExtra("isAllCanSee", toggleButton.isChecked() ? "0" : "1");

        getActivity().setResult(101, intent);
        getActivity().finish();
    }

    @Override
    public void loadingTextHint(String message) {
        // Only this exact loading message shows the loading view; any other message is ignored.
        if (message.equals("加载中...")) {
            showLoading2();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void setAllBookLoadListener(AddressBookPicker.AllBookLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.return_btn:
                getActivity().onBackPressed();
                break;
            case R.id.btn_confirm:
                // Keys are list positions. A false value marks a row that was checked and then
                // unchecked.
                SparseBooleanArray checkedItems = bookList
                        .getCheckedItemPositions();
                int size = checkedItems.size();
                ArrayList<Integer> selectIds = new ArrayList<Integer>();
                for (int i = 0; i < size; i++) {
                    int key = checkedItems.keyAt(i);
                    if (checkedItems.valueAt(i)) {
                        // Key 0 is the header, and keys above the adapter count fall outside the
                        // items. For example, with 4 items, the entries {0:true, 2:true, 5:false}
                        // give selectIds [1].
                        if (key - 1 != -1 && key <= allBookAdapter.getCount()) {
                            selectIds.add(key - 1);
                        }
                    }

                }

                // With nothing selected, a toast is shown and the activity stays open.
                if (selectIds.size() == 0) {
                    showToast("您还没有选择人员");
                    return;
                }
                backResult(selectIds);
                break;
            case R.id.all_select:
                // Uses the presenter's count, not the adapter's, and sets list positions 1 to
                // count to the opposite of the current flag. For example, with the flag false and
                // 3 contacts, positions 1, 2 and 3 are checked and the flag becomes true.
                int count = presenter.getCount();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        // list positions are shifted by one because of the header view
                        bookList.setItemChecked(i + 1, !isSelectAll);
                    }
                }

                isSelectAll = !isSelectAll;
                setSelectAllDrawable();
                break;
        }

    }

    protected void setSelectAllDrawable() {
        // The drawable follows isSelectAll after the flag has been flipped in onClick.
        int selectImg = isSelectAll ? R.drawable.mn_user_bk
                : R.drawable.icon_noselect;
        ((ImageView) findView(R.id.all_select)
                .findViewById(R.id.iv_select)).setImageResource(selectImg);
    }

    @Override
    public void onTouchingLetterChanged(String str) {
        try {
            // Only the first character of the letter is used, and -1 means no section starts with
            // it. An empty string makes charAt throw; the exception is caught and printed, and the
            // list does not move.
            int position = allBookAdapter.getPositionForSection(str.charAt(0));
            if (position != -1) {
                bookList.setSelection(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter and unregisters the receiver that onActivityCreated registered.
        presenter.release();
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * isSearchBarShown records which bar is showing. The guard makes repeated calls do nothing.
     */
    protected void showSearchBar() {
        if (!isSearchBarShown) {
            titleBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.VISIBLE);
            seachEdit.requestFocus();
            isSearchBarShown = !isSearchBarShown;
        }
    }

    /**
     * Mirrors showSearchBar and does nothing when the title bar is already showing. The search
     * text and any list filter are left in place.
     */
    protected void hideSearchBar() {
        if (isSearchBarShown) {
            titleBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            isSearchBarShown = !isSearchBarShown;
        }
    }

}
