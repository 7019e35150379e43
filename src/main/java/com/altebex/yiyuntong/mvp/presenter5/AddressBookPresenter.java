/*
 * Loads the address book's contacts and departments and reports progress through a section-title
 * listener. setSelectAll fetches both over the network, and confirmSelection reads contacts from
 * the local repository on a worker thread, falling back to the network path when it finds none.
 * onRequestSuccess tells the three shared-listener requests apart by identity. Sorted contacts go
 * into ContactRepository, and departments replace the stored rows for the user's dbcid on a
 * background thread. Worker results return through the handler to the thread that built the
 * presenter, and resetSelection drops any still pending.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.os.Handler;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.activity.addressbook.AllAddressBookFragment;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.contract3.ContactSelectView;
import com.altebex.yiyuntong.mvp.view.AddressBookView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.net.ApiException;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.AllAddressBookListApi;
import com.altebex.yiyuntong.request.OrgListRequest;
import com.altebex.yiyuntong.request.PostShowSignRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AddressBookPresenter implements BaseHttpApi.ResponseListener,
		ContactSelectView {

	private AddressBookView view;
	private BaseView loadingView;
	private ViewCallback dataSource;
	private AllAddressBookFragment.SectionChangeListener fragmentListener;

	private AllAddressBookListApi contactRequest;
	private OrgListRequest departmentRequest;

	/**
	 * Backs getSelectedCount and getSelectContact; it is replaced whole by a local load or a
	 * contact response, never edited in place.
	 */
	private List<ContactData> contacts;
	private PostShowSignRequest settingsRequest;
	/**
	 * The no-argument Handler binds to the Looper of the thread running the constructor, so posted
	 * runnables run there.
	 */
	private Handler handler;

	public AddressBookPresenter(
			AllAddressBookFragment.SectionChangeListener fragmentListener,
			AddressBookView view, BaseView loadingView, ViewCallback dataSource) {
		this.view = view;
		this.loadingView = loadingView;
		this.dataSource = dataSource;
		this.fragmentListener = fragmentListener;
		contactRequest = new AllAddressBookListApi();
		departmentRequest = new OrgListRequest();
		contacts = new ArrayList<ContactData>();
		settingsRequest = new PostShowSignRequest();
		handler = new Handler();

	}

	@Override
	public void setSelectAll(boolean isSelectAll) {
		// The loading label appears only when isSelectAll is false, which is how confirmSelection
		// asks for a network fetch after finding no local contacts.
		if (!isSelectAll && fragmentListener != null)
			fragmentListener.onSectionChanged("加载中...");

		// Both requests report to this listener and may finish in either order; each branch of
		// onRequestSuccess refreshes the view on its own.
		contactRequest.asyncPost(this);
		departmentRequest.asyncPost(this);
	}

	@Override
	public void clearSelection() {
		// Only the setting request is sent; its answer sets the session's logged-in flag in
		// onRequestSuccess.
		settingsRequest.asyncGet(this);
	}

	@Override
	public void confirmSelection() {
		if (fragmentListener != null)
			fragmentListener.onSectionChanged("加载中...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread and needs UserSession's user data already set,
					// since its dbcid selects the rows.
					final List<ContactData> loaded = ContactRepository.getContactsByDbcid(UserSession
							.getInstance().getUserData().getDbcid());
					Collections.sort(loaded, new LetterComparator());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// contacts is assigned inside the posted runnable, so the field
							// changes on the handler's thread and not on the worker.
							contacts = loaded;
							// An empty local result triggers a network fetch through
							// setSelectAll(false), which shows the loading label again.
							if (contacts.size() == 0) {
								setSelectAll(false);
							} else {
								view.refreshData();
								if (fragmentListener != null)
									fragmentListener.onSectionChanged("通讯录");
							}

						}
					});

				} catch (Exception e) {
					e.printStackTrace();

					// On a failed local load, contacts keeps its previous list and only the
					// section title is restored.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (fragmentListener != null)
								fragmentListener.onSectionChanged("通讯录");
						}
					});

				}
			}
		}).start();

	}

	@Override
	public int getSelectedCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public ContactData getSelectContact(int position) {
		// position must lie from 0 to getSelectedCount() - 1, or List.get throws.
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public void setSelectKeyword(String keyword) {
		// The keyword is passed unchanged to openContactDetail.
		dataSource.openContactDetail(keyword);
	}

	@Override
	public void resetSelection() {
		// Removes every runnable still queued on the handler, including worker results; it does
		// not stop running threads or in-flight requests.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRequestSuccess(BaseHttpApi<?> api) {

		// The same listener serves three requests, so each branch matches the finished request by
		// reference.
		if (api == contactRequest) {
			// 联系人
			contacts = (List<ContactData>) contactRequest.lastResult();
			Collections.sort(contacts, new LetterComparator());
			// The sorted list is stored both in the static field and through setContacts, so both
			// hold the same list.
			ContactRepository.contactList = contacts;
			ContactRepository.setContacts(contacts);
			if (fragmentListener != null)
				fragmentListener.onSectionChanged("通讯录");

			view.refreshData();
		}

		if (api == departmentRequest) {
			// 组织结构
			final List<DepartmentData> departments = (List<DepartmentData>) departmentRequest
					.lastResult();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Deleting before saving inside one worker replaces this user's department
					// rows with the downloaded set rather than appending to them.
					DataSupport.deleteAll(
							DepartmentData.class,
							"dbcid=?",
							UserSession.getInstance().getUserData().getDbcid());
					DataSupport.saveAll(departments);
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.refreshData();
						}
					});

				}
			}).start();
		}

		if (api == settingsRequest) {
			// The flag is true only when the result equals "1"; a null result would throw here.
			UserSession.getInstance().setLoggedIn(
					settingsRequest.lastResult().equals("1"));
			view.refreshData();
		}
	}

	@Override
	public void onRequestFailed(Exception e, String errorMsg) {

		// The view is refreshed even on failure; an ApiException shows the server's message, and
		// any other error shows a fixed text.
		view.refreshData();

		if (e instanceof ApiException) {
			loadingView.showMessage(errorMsg);
		} else

			loadingView.showMessage("通讯录获取失败!");
	}
}
