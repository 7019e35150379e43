/*
 * Keeps the loaded contacts in a list and exposes them by position for the list view. loadContacts
 * shows a loading hint and asks the loader. In the loader's callback it replaces the list, sorts
 * it by sort letter with "#" last, and tells the view to refresh. release detaches the view.
 */
package com.altebex.yiyuntong.presenter.impl;

import com.altebex.yiyuntong.activity.addressbook.AddressBookPicker;
import com.altebex.yiyuntong.loader.ContactLoader;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.presenter.ContactPresenter;
import com.altebex.yiyuntong.view.ListRefreshView;
import com.altebex.yiyuntong.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the contacts through the loader, sorts them by initial letter ("#" last) and tells the
 * list view; the side bar's letters then find their first contact in that order.
 */
public class ContactPresenterImpl implements ContactPresenter {

    private ListRefreshView view;
    private final ContactLoader loader;
    /**
     * Replaced as a whole on every load, so getCount and getContact read the latest result.
     */
    private final List<ContactData> contacts = new ArrayList<>();

    public ContactPresenterImpl(ListRefreshView view, AddressBookPicker.AllBookLoadListener listener,
                                SideBar.LetterChangeListener letterListener, ContactLoader loader) {
        this.view = view;
        this.loader = loader;
    }

    @Override
    public void loadContacts() {
        loadContacts(false);
    }

    @Override
    public void loadContacts(boolean force) {
        // view is null after release, so every call on it is guarded.
        if (view != null) {
            view.loadingTextHint("加载中...");
        }
        loader.load(force, loaded -> {
            contacts.clear();
            contacts.addAll(loaded);
            // Example: the letters B, #, A sort as A, B, #. Two "#" entries, or two other letters,
            // are compared as plain strings.
            Collections.sort(contacts, (a, b) -> {
                String la = a.getSortLetters();
                String lb = b.getSortLetters();
                if ("#".equals(la) != "#".equals(lb)) {
                    return "#".equals(la) ? 1 : -1;
                }
                return la.compareTo(lb);
            });
            // A load that finishes after release still updates contacts but no longer touches the
            // view.
            if (view != null) {
                view.refreshListView();
            }
        });
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public ContactData getContact(int position) {
        // position must lie between 0 and getCount() minus one, otherwise List.get throws.
        return contacts.get(position);
    }

    @Override
    public void release() {
        view = null;
    }
}
