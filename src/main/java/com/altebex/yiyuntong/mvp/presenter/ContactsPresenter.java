/*
 * Feeds a department and contacts fragment from two sources. The local reads go through
 * ContactRepository: a department tree, the companies and the collected contacts.
 * refreshDepartment instead fetches companies and contacts from ContactModel asynchronously and
 * then starts a department sync through SessionPresenter. Contact lists are always sorted with
 * LetterComparator before they reach the view.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.DepartmentContract;
import com.altebex.yiyuntong.mvp.group.ContactModel;
import com.altebex.yiyuntong.mvp.presenter.misc.SessionPresenter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.Collections;
import java.util.List;

public class ContactsPresenter<V extends BaseFragment & DepartmentContract.View2> extends DepartmentContract.Presenter {

    private V view;
    private DepartmentContract.Model model;
    private SessionPresenter contactHelper;
    public ContactsPresenter(V view) {
        this.view=view;
        model=new ContactModel();
        // The helper is built from the fragment's context at construction, so the view must
        // already have a context by then.
        contactHelper=new SessionPresenter<>(view.getContext());
    }

    @Override
    public void loadDepartment() {
        UserData userData=UserSession.getInstance().getUserData();
        // Two trees are read for the user's dbcid: the one with department id "-1" and the one
        // with the user's org id.
        DepartmentData rootDeptData=ContactRepository.getDepartmentWithChildren(userData.getDbcid(),"-1");
        DepartmentData companyDeptData=ContactRepository.getDepartmentWithChildren(userData.getDbcid(),userData.getOrgid());
        // The view is only updated when the org department exists. The root then keeps exactly one
        // child, the org department, so the view shows root, then org, then the org's own
        // children.
        if(companyDeptData!=null){
            rootDeptData.getSubDepartment().clear();
            rootDeptData.getSubDepartment().add(companyDeptData);
            view.showDepartment(rootDeptData);
        }
    }

    @Override
    public void loadDepartmentContacts() {
        // The name does not match what this does: it reads companies and passes them to
        // showDepartmentCompanies.
        List<Company> companies=ContactRepository.getCompanies();
        view.showDepartmentCompanies(companies);
    }

    @Override
    public void loadDepartmentCompanies() {
        // The name does not match what this does: it reads the collected contacts for argument "0"
        // and shows them as department contacts.
        List<ContactData> contactData=ContactRepository.getCollectedContacts("0");
        sortContacts(contactData);
        view.showDepartmentContacts(contactData);
    }

    /**
     * Sorts in place, so the caller's list object itself is reordered. The repository or model
     * list is changed rather than copied.
     */
    private void sortContacts(List<ContactData> list){
        Collections.sort(list,new LetterComparator());
    }

    @Override
    public void refreshDepartment() {
        // Companies and contacts are requested separately, and each callback updates its own part
        // of the view, so they may arrive in either order.
        model.loadFriendGroups(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showDepartmentCompanies((List<Company>) result);
            }
            @Override
            public void onFailure(Exception ex, String errMsg) {
                view.showToast("获取子公司信息失败");
            }
        });

        model.loadContacts(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                List<ContactData> contacts=(List<ContactData>) result;
                // 对联系人列表进行排序
                sortContacts(contacts);
                view.showDepartmentContacts(contacts);
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {

            }
        });
        // The sync is started right after both requests, regardless of either callback's outcome.
        contactHelper.syncDepartments();
    }
}
