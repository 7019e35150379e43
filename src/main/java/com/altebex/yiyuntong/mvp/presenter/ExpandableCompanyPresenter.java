/*
 * Builds an expandable list of contacts grouped under their company for one synergy type. The type
 * comes from the launching Intent. Contacts of that type are read from ContactRepository and
 * sorted by letter. They are then bucketed by dbcid in a LinkedHashMap, and each bucket becomes an
 * ExpandItemCompany titled with the company found for that dbcid. All of this runs synchronously
 * before showItems.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.ExpandItemCompany;
import com.altebex.yiyuntong.model.ExpandItemContact;
import com.altebex.yiyuntong.mvp.module.contacts.ItemListContract;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ExpandableCompanyPresenter<V extends BaseActivity & ItemListContract.View2> extends ItemListContract.Presenter {

    private V view;
    private String synergyType;

    public ExpandableCompanyPresenter(V view) {
        this.view=view;
        // Read once when the presenter is created. It is null if the Intent carries no
        // "synergyType" extra.
        synergyType=view.getIntent().getStringExtra("synergyType");
    }

    @Override
    public void loadItems() {
        List<com.chad.library.adapter.base.entity.MultiItemEntity> items=new ArrayList<>();
        List<ContactData> contactData=ContactRepository.getContactsOfType(synergyType);
        // 给联系人列表排序
        Collections.sort(contactData,new LetterComparator());
        // Insertion order fixes the group order. For sorted contacts A(x), B(y), C(x), the result
        // is group x [A, C] followed by group y [B].
        Map<String,List<ExpandItemContact>> map=new LinkedHashMap<>();
        for(ContactData contact:contactData){
            ExpandItemContact itemContact=new ExpandItemContact(contact);
            if(map.containsKey(contact.getDbcid())){
                Objects.requireNonNull(map.get(contact.getDbcid())).add(itemContact);
            }else{
                List<ExpandItemContact> contacts=new ArrayList<>();
                contacts.add(itemContact);
                map.put(contact.getDbcid(),contacts);
            }
        }
        // A dbcid with no matching company is dropped together with all of its contacts.
        for(String dbcid:map.keySet()){
            Company company=ContactRepository.getCompanyByChildDbcid(dbcid);
            if(company!=null){
                ExpandItemCompany itemCompany=new ExpandItemCompany();
                itemCompany.setSubItems(map.get(dbcid));
                itemCompany.setTitle(company.getName());
                items.add(itemCompany);
            }
        }
        // The list holds only company headers, and each header carries its contacts as sub-items.
        view.showItems(items);
    }
}
