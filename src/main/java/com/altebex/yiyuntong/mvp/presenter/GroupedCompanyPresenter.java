/*
 * Lists the companies that own contacts of a given sub-type. Contacts are read from
 * ContactRepository and sorted by letter, then grouped by dbcid in insertion order. Each dbcid is
 * resolved to a Company, and only those Company objects reach the view.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.ExpandItemContact;
import com.altebex.yiyuntong.mvp.module.contacts.CompanyListContract;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupedCompanyPresenter<V extends BaseView & CompanyListContract.View2> extends CompanyListContract.Presenter {

    private V view;
    public GroupedCompanyPresenter(V view) {
        this.view=view;
    }

    @Override
    public void searchCompanies(String subType) {
        List<Company> companies=new ArrayList<>();
        List<ContactData> contactData=ContactRepository.getContactsOfType(subType);
        // 给联系人列表排序
        Collections.sort(contactData,new LetterComparator());
        // Grouping by dbcid leaves each dbcid once, in the order it first appears among the sorted
        // contacts.
        Map<String,List<ExpandItemContact>> map=new LinkedHashMap<>();
        for(ContactData contact:contactData){
            ExpandItemContact itemContact=new ExpandItemContact(contact);
            if(map.containsKey(contact.getDbcid())){
                map.get(contact.getDbcid()).add(itemContact);
            }else{
                List<ExpandItemContact> contacts=new ArrayList<>();
                contacts.add(itemContact);
                map.put(contact.getDbcid(),contacts);
            }
        }
        // For sorted contacts with dbcids x, y, x, the companies for x then y are added. A dbcid
        // that resolves to no company is skipped.
        for(String dbcid:map.keySet()){
            Company company=ContactRepository.getCompanyByChildDbcid(dbcid);
            if(company!=null){
                companies.add(company);
            }
        }
        view.showCompanyList(companies);
    }
}
