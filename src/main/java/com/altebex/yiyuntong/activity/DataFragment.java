/*
 * Holds data that must outlive activity recreation. It is a retained fragment with no view, found
 * by its tag, through which BaseFragment passes a copy of its saved state. BaseFragment puts the
 * bundle when saving and takes it back once when restoring. Repeated puts merge into one pending
 * bundle until a take empties it. The fragment also keeps getter-and-setter fields for session
 * data and a one-shot slot for a status bar controller.
 */
package com.altebex.yiyuntong.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.altebex.sdk.statusbar.StatusBarController;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 此类用于缓存内存被回收的重要数据
 */

public class DataFragment extends BaseFragment {
    private static final String TAG = "DataFragment";

    private StatusBarController statusBarController;

    private UserData userData;

    private HashMap<String, ContactData> contactsByKey;

    private HashMap<String, MailAccount> cloudMailUsers;

    private ArrayList<MailAccount> cloudMailUserList;

    private MailAccount currentUser;

    private HashMap<String, List<String>> departments;

    private Bundle pendingBundle = null;

    public DataFragment() {
        // Retaining keeps this instance, and so the pending bundle, across configuration
        // recreation of the activity. It does not survive the process being killed.
        setRetainInstance(true);
    }

    /**
     * commitNow() adds the new instance at once, so a later get() finds it by tag instead of
     * building a separate one.
     */
    public static DataFragment get(FragmentManager fm) {
        // Reuses the fragment registered under TAG, so each FragmentManager holds at most one.
        DataFragment data = (DataFragment) fm.findFragmentByTag(TAG);

        if (data == null) {
            data = new DataFragment();
            fm.beginTransaction().add(data, TAG).commitNow();
        }
        return data;
    }

    public DataFragment putBundle(Bundle bundle) {
        // The first bundle is kept as is. Later ones are merged in, and for a repeated key the
        // newer value wins, as when several fragments save the same keys.
        if (pendingBundle == null) {
            pendingBundle = bundle;
        } else {
            pendingBundle.putAll(bundle);
        }
        return this;
    }

    public Bundle takeBundle() {
        // One-shot: the bundle is returned once and the slot cleared, so a second call returns
        // null until the next put.
        Bundle temp = pendingBundle;
        pendingBundle = null;
        return temp;
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public HashMap<String, ContactData> getContactsByKey() {
        return contactsByKey;
    }

    public void setContactsByKey(HashMap<String, ContactData> contactsByKey) {
        this.contactsByKey = contactsByKey;
    }

    public HashMap<String, List<String>> getDepartments() {
        return departments;
    }

    public void setDepartments(HashMap<String, List<String>> departments) {
        this.departments = departments;
    }

    public HashMap<String, MailAccount> getCloudMailUsers() {
        return cloudMailUsers;
    }

    public void setCloudMailUsers(HashMap<String, MailAccount> cloudMailUsers) {
        this.cloudMailUsers = cloudMailUsers;
    }

    public ArrayList<MailAccount> getCloudMailUserList() {
        return cloudMailUserList;
    }

    public void setCloudMailUserList(ArrayList<MailAccount> cloudMailUserList) {
        this.cloudMailUserList = cloudMailUserList;
    }

    public MailAccount getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(MailAccount currentUser) {
        this.currentUser = currentUser;
    }

    public StatusBarController takeStatusBarController(){
        // Like takeBundle, hands the controller over once and clears it.
        StatusBarController statusBarController = this.statusBarController;
        this.statusBarController = null;
        return statusBarController;
    }

    public void setStatusBarController(StatusBarController controller){
        // Null is ignored, so this setter cannot clear the slot. Only takeStatusBarController
        // does.
        if(controller != null){
            this.statusBarController = controller;
        }
    }
}
