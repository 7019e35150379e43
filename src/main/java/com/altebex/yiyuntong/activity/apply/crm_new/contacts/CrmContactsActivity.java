/*
 * Lists CRM contacts through LinkmanPresenter, which calls back into showLinkmen. It shows the
 * contacts of one customer when a "customerId" Long extra is passed, and all contacts otherwise.
 * The first result builds the adapter with a search header and SMS/call actions. Then
 * dispatchShowType decides what a row tap does: open EditContactsActivity, or in show type 2 post
 * the picked contact as LinkmanMessage(50) and close. Typing in the header filters a deep copy of
 * the presenter's list, and a LinkmanMessage with code 0 makes the presenter reload.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.contacts;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.LinkmanMessage;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.contract.CrmLinkmanListContract;
import com.altebex.yiyuntong.mvp.presenter3.LinkmanPresenter;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.SearchEditText;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CrmContactsActivity extends BaseCRMActivity implements CrmLinkmanListContract.View2 {

    private static final int permissionRequestCode = 20;
    private RecyclerView contactsList;
    private CrmContactsAdapter adapter;
    private LinkmanPresenter presenter;
    private View addContactButton;
    private Long customerId;
    private View searchHeaderView;

    @Override
    protected void onNotOwner() {

        // Non-owners can't add contacts, so the add button is hidden, but their rows still open
        // EditContactsActivity. This dereferences adapter, which exists only after showLinkmen has
        // run once.
        addContactButton.setVisibility(View.GONE);
        CrmContactsAdapter adapter = this.adapter;
        CrmContactsActivity self = this;
        adapter.setOnItemClickListener((a,v,p) -> self.openEditContact(a,v,p));

    }

    /**
     * Passes the tapped bean as a Serializable extra whose key is CrmLinkmanBean's simple class
     * name.
     */
    private void openEditContact(BaseQuickAdapter adapter, View view, int position) {

        Intent intent = new Intent(this, EditContactsActivity.class);
        intent.putExtra(CrmLinkmanBean.class.getSimpleName(), (Serializable) adapter.getData().get(position));
        startActivity(intent);
    }

    @Override
    protected void onOwner() {

        CrmContactsAdapter adapter = this.adapter;
        CrmContactsActivity self = this;
        adapter.setOnItemClickListener((a,v,p) -> self.openContactDetail(a,v,p));
    }

    /**
     * The owner path opens the same screen with the same extra as openEditContact.
     */
    private void openContactDetail(BaseQuickAdapter adapter, View view, int position) {

        Intent intent = new Intent(this, EditContactsActivity.class);
        intent.putExtra(CrmLinkmanBean.class.getSimpleName(), (Serializable) adapter.getData().get(position));
        startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_contacts);
        // Permissions are requested up front because rows offer SMS and call actions. The answer
        // arrives on the methods annotated with request code 20.
        requestPermissions();
        showReturnButton();
        setPageTitle("联系人");
        contactsList = (RecyclerView) findViewById(R.id.rv_contacts);
        addContactButton = findViewById(R.id.v_add_contact);
        CrmContactsActivity self = this;
        addContactButton.setOnClickListener((v)-> self.onAddContactClick(v));
        contactsList.setLayoutManager(new LinearLayoutManager(self));
        this.presenter = new LinkmanPresenter(this);
        // A null extra means no customer filter, so every contact is loaded instead.
        customerId = (Long) getIntent().getSerializableExtra("customerId");
        if (customerId!=null)
            this.presenter.loadLinkmen(customerId);
        else
            this.presenter.loadAllLinkmen();
    }

    private void onAddContactClick(View view) {

        startActivity(new Intent(this, CrmContactsAddActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Presenter callback. The first call creates the adapter and header, attaches them, and only
     * then calls dispatchShowType, since that override dereferences adapter. Later calls only swap
     * the data on the existing adapter.
     */
    @Override
    public void showLinkmen(List<CrmLinkmanBean> linkmans) {
        if(adapter==null){
            adapter=new CrmContactsAdapter(R.layout.adapter_crm_contacts,linkmans,new CrmContactsAdapter.ContactActionListener(){
                @Override
                public void onSms(CrmLinkmanBean linkman) {
                    CommonUtils.sendSms(CrmContactsActivity.this, linkman.getPhone());
                }

                @Override
                public void onCall(CrmLinkmanBean linkman) {
                    CommonUtils.callPhone(CrmContactsActivity.this, linkman.getPhone());
                }
            });
            searchHeaderView = LayoutInflater.from(this).inflate(R.layout.view_search_edittext,null);
            SearchEditText searchView = searchHeaderView.findViewById(R.id.search_view);
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, so each keystroke rebuilds the shown list from the
                    // full loaded list rather than narrowing the previous result.
                    filterContacts(s.toString());
                }
            });
            adapter.addHeaderView(searchHeaderView);
            // Keeps the search header on screen while the empty view shows, so a query that
            // matched nothing can still be cleared.
            adapter.setHeaderAndEmpty(true);
            contactsList.setAdapter(adapter);
            dispatchShowType();
        }else{
            adapter.replaceData(linkmans);
        }
        // The empty view is attached only when a load returns zero contacts.
        if(linkmans.size()==0){
            adapter.setEmptyView(emptyView);
        }
    }

    /**
     * Code 0 is posted by CrmContactsAddActivity after a successful save. With a customer filter
     * this calls presenter.deleteLinkmen(customerId); otherwise it calls refreshLinkmen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmContactsEvent(LinkmanMessage message) {
        // code 0: the contact list has changed
        if (message.getCode() == 0) {
            if (customerId!=null)
                presenter.deleteLinkmen(customerId);
            else
                presenter.refreshLinkmen();
        }
    }

    // filters a copy of the loaded contacts by name or company
    private void filterContacts(String str){
        // Works on a deep copy so that removals don't shrink the presenter's own list, which every
        // later filter starts from again.
        List<CrmLinkmanBean> linkmans=(List<CrmLinkmanBean>)MiscUtils.deepCopy(presenter.getLinkmen());
        for(int i=0;i<linkmans.size();i++){
            CrmLinkmanBean linkman=linkmans.get(i);
            // Matching is a case-sensitive substring test on name or company, and an empty query
            // keeps everything because contains("") is true. For example, the query "Li" keeps
            // contact "Li Wei" or company "Lighthouse" but drops "Wang Fang" at "Acme".
            if(!linkman.getContacts().contains(str)&&!linkman.getCompanyname().contains(str)){
                linkmans.remove(linkman);
                // A removal shifts later items left, so stepping i back rechecks the item that
                // moved into this slot.
                i--;
            }
        }
        adapter.replaceData(linkmans);
    }

    @Override
    protected void dispatchShowType() {
        super.dispatchShowType();
        // Show type 2 is a picker mode. Adding is hidden, and because this listener is set after
        // super runs, it is the one the rows keep.
        if(showType==2){
            addContactButton.setVisibility(View.GONE);
            CrmContactsActivity self = this;
            adapter.setOnItemClickListener((a,v,p)->self.selectContact(a,v,p));
        }
    }

    private void selectContact(BaseQuickAdapter adapter1, View view, int position) {
        // Posts code 50 with the bean in a Bundle, keyed by its simple class name, before finish()
        // closes the screen.
        LinkmanMessage message = new LinkmanMessage(50);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CrmLinkmanBean.class.getSimpleName(), (Serializable) adapter1.getData().get(position));
        message.setBundle(bundle);
        EventBus.getDefault().post(message);
        finish();
    }

    private void requestPermissions() {
        MPermission.with(this)
                .setRequestCode(permissionRequestCode)
                .permissions(Manifest.permission.CALL_PHONE,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.WRITE_CONTACTS)
                .request();
    }

    @OnMPermissionGranted(permissionRequestCode)
    public void onPermissionGranted() {

    }

    @OnMPermissionDenied(permissionRequestCode)
    public void onPermissionDenied() {
        // A denial only shows a toast and does not affect loading.
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }
}
