/*
 * Delivers the company contact list to a callback. Unless forced, the local list is returned right
 * away when it is non-empty. Otherwise a server request runs, and its result, or the local list on
 * failure, is delivered later.
 */
package com.altebex.yiyuntong.loader;

import android.content.Context;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.request.AllAddressBookListApi;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.ContactRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the company's contacts: the local copy (ContactRepository), or, forced, the list from
 * the server (getUserAllList), which also refreshes the local copy.
 */
public class ContactLoader {

    public interface Callback {
        void onLoaded(List<ContactData> contacts);
    }

    /**
     * The context is not kept or used.
     */
    public ContactLoader(Context context) {
    }

    public void load(boolean force, final Callback callback) {
        // Read before any request, so the same list also serves as the fallback when the request
        // fails. It must not be null, because isEmpty is called on it.
        final List<ContactData> local = ContactRepository.getAllContacts();
        if (!force && !local.isEmpty()) {
            // Delivered before load returns, and no request is made.
            callback.onLoaded(local);
            return;
        }
        final AllAddressBookListApi request = new AllAddressBookListApi();
        request.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // The result is cast without a check and copied into a new list, so the callback
                // does not share the request's own list.
                callback.onLoaded(new ArrayList<>((List<ContactData>) request.lastResult()));
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                // On failure the callback still runs, with the local list, which may be empty.
                callback.onLoaded(local);
            }
        });
    }
}
