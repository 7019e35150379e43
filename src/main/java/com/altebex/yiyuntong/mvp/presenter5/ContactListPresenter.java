/*
 * Holds the contacts shown on a contact-book screen and picks their source from the "isSelect"
 * intent extra. clearContacts loads and sorts the list, then asks the view to load selected
 * members. setContacts can later swap in a different visible list while getContacts keeps
 * returning the loaded one. Refresh and empty calls are forwarded straight to the view as change
 * or invalidation notices.
 */
package com.altebex.yiyuntong.mvp.presenter5;

import android.app.Activity;

import com.altebex.yiyuntong.action.ViewCallback;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.mvp.contract3.ContactListView;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.mvp.view.ContactBookView;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListPresenter implements ContactListView {

    private ContactBookView view;
    private BaseView loadingView;
    /**
     * After clearContacts this and allContacts point to the same list object, until setContacts
     * replaces only this one.
     */
    private List<ContactData> visibleContacts;
    private List<ContactData> allContacts;
    private boolean isSelectMode = false;
    private ViewCallback dataSource;

    public ContactListPresenter(ContactBookView view, BaseView loadingView,
            ViewCallback dataSource) {
        this.view = view;
        this.loadingView = loadingView;
        this.dataSource = dataSource;
        allContacts = new ArrayList<>();
        visibleContacts = new ArrayList<>();
        // view must be an Activity or the cast throws; the extra is read once, so the mode is
        // fixed for the presenter's life.
        isSelectMode = ((Activity) view).getIntent().getBooleanExtra(
                "isSelect", false);
    }

    @Override
    public void clearContacts() {
        // Select mode loads contacts for the current user's dbcid; otherwise the owner contacts
        // are used.
        if (isSelectMode) {
            visibleContacts = ContactRepository
                    .getContactsByDbcid(UserSession.getInstance().getUserData()
                            .getDbcid());
        } else {
            visibleContacts = ContactRepository.getOwnerContacts();
        }

        // Sorts in place the list the repository returned.
        Collections.sort(visibleContacts, new LetterComparator());
        allContacts = visibleContacts;
        view.loadSelectedMembers();
    }

    /**
     * 返回当前显示的联系人列表中的联系人总数。
     *
     * @return 当前显示的联系人个数
     */
    @Override
    public int getContactCount() {
        return visibleContacts.size();
    }

    /**
     * 根据指定索引返回当前显示的联系人列表中的联系人。
     *
     * @param index 要获取的联系人索引
     * @return ContactData 对象
     */
    @Override
    public ContactData getContact(int index) {
        // index must lie from 0 to getContactCount() - 1.
        return visibleContacts.get(index);
    }

    /**
     * 返回当前的所有联系人列表。
     *
     * @return 所有联系人列表
     */
    @Override
    public List<ContactData> getContacts() {
        return allContacts;
    }

    /**
     * 设置当前的联系人列表。
     *
     * @param list 要设置的联系人列表
     */
    @Override
    public void setContacts(List<ContactData> list) {
        // The given list is used as is, with no copy and no sorting.
        visibleContacts = list;
    }

    @Override
    public void refreshContacts() {
        view.notifyDataChanged();
    }

    @Override
    public void showEmptyContacts() {
        view.notifyDataInvalidated();
    }

    @Override
    public void addContact(ContactData contact) {
        // The chosen contact goes to the ViewCallback; nothing is stored here.
        dataSource.onContactSelected(contact);
    }
}
