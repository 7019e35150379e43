/*
 * Lists contacts for one customer when a Long "customerId" extra is given, or a general page
 * otherwise. A search header filters the presenter's list by name. The adapter is built on the
 * first showLinkmen call, and only its data is replaced after that. dispatchShowType then sets the
 * tap behaviour: in showType 2 a tap posts CrmEvent(50) carrying the contact and closes the
 * screen, while loadDefault makes a tap open the edit screen. A LinkmanMessage with code 0 reloads
 * the same source, and the SMS and call buttons use the contact's phone.
 */
package com.altebex.yiyuntong.activity.apply.distributor.contacts;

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
import com.altebex.sdk.event.crm.CrmEvent;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.contract2.DisLinkmanListContract;
import com.altebex.yiyuntong.mvp.presenter4.LinkmanListPresenter;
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

public class DMSContactsActivity extends BaseDMSActivity implements DisLinkmanListContract.DisLinkmanListView {
    /**
     * Ties the permission request to the two annotated callbacks below.
     */
    private static final int PERMISSION_REQUEST_CODE = 20;

    private RecyclerView contactsRecyclerView;
    private ContactsAdapter contactsAdapter;

    private LinkmanListPresenter presenter;
    private View addContactView;
    private View searchHeaderView;
    /**
     * Null means no customer filter. It is set once and reused on every refresh.
     */
    private Long customerId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crm_contacts);
        requestPermissions();
        showReturnButton();
        setPageTitle("联系人");
        contactsRecyclerView = (RecyclerView) findViewById(R.id.rv_contacts);
        addContactView = findViewById(R.id.v_add_contact);
        addContactView.setOnClickListener(v -> onAddContactClick(v));
        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter = new LinkmanListPresenter<>(this);
        // If present, the extra must be a Long, or the cast throws.
        customerId = (Long) getIntent().getSerializableExtra("customerId");
        if (customerId != null) {
            presenter.loadCustomerLinkmen(customerId);
        } else {
            presenter.loadLinkmenPage();
        }

    }

    private void onAddContactClick(View view) {
        startActivity(new Intent(this, ContactsAddActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 联系人列表展示
     */
    @Override
    public void showLinkmen(List<DisLinkman> linkmen) {

        // The first call builds the adapter and header and runs dispatchShowType. That is why tap
        // handling is set here rather than in onCreate: it needs the adapter to exist.
        if (contactsAdapter == null) {
            contactsAdapter = new ContactsAdapter(
                    R.layout.adapter_crm_contacts, linkmen, new ContactsAdapter.ContactActionListener() {

                @Override
                public void onSms(DisLinkman contact) {
                    CommonUtils.sendSms(DMSContactsActivity.this,contact.getPhone());
                }

                @Override
                public void onCall(DisLinkman contact) {
                    CommonUtils.callPhone(DMSContactsActivity.this,contact.getPhone());
                }
            });


            searchHeaderView = LayoutInflater.from(this).inflate(R.layout.view_search_edittext, null);
            SearchEditText searchView = (SearchEditText) searchHeaderView.findViewById(R.id.search_view);
            searchView.addTextChangedListener(new TextWatcher() {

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
                    // The filter runs after every text change.
                    filterContacts(s.toString());
                }
            });

            contactsAdapter.addHeaderView(searchHeaderView);
            // Keeps the search header visible while the empty view is showing.
            contactsAdapter.setHeaderAndEmpty(true);
            contactsRecyclerView.setAdapter(contactsAdapter);
            dispatchShowType();
        } else {
            contactsAdapter.replaceData(linkmen);
        }
        // The empty view is set only for an empty list. The adapter shows it only while its data
        // is empty, so later non-empty data hides it.
        if (linkmen.size() == 0) {
            contactsAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * 联系人监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmContactsEvent(LinkmanMessage signalMessage) {
        // Only code 0 triggers a reload, using whichever source the screen opened with.
        if (signalMessage.getCode() == 0) {//刷新
            if (customerId != null) {
                presenter.refreshCustomerLinkmen(customerId);
            } else {
                presenter.refreshLinkmen();
            }

        }

    }

    /**
     * 联系人搜索
     */
    private void filterContacts(String qry) {
        // A deep copy, so removals never shrink the presenter's list, and each keystroke starts
        // from the full set. With names Zhang, Li and Zhao, the query "Zh" keeps Zhang and Zhao.
        // An empty query keeps everything, since contains("") is true.
        List<DisLinkman> linkmen = (List<DisLinkman>) MiscUtils.deepCopy(presenter.getLinkmen());
        for (int i = 0; i < linkmen.size(); i++) {
            DisLinkman linkman = linkmen.get(i);
            if (!linkman.getLinkman().contains(qry)) {
                linkmen.remove(linkman);
                // After a removal the next element shifts into index i, so i is stepped back to
                // check it.
                i--;
            }
        }
        contactsAdapter.replaceData(linkmen);
    }

    @Override
    protected void dispatchShowType() {
        super.dispatchShowType();
        // In selection mode the add button is hidden, and a tap returns the contact instead of
        // opening it.
        if (showType == 2) {//选择联系人关闭新增联系人按钮
            addContactView.setVisibility(View.GONE);
            contactsAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
                DMSContactsActivity.this.onContactSelected(adapter, view, position);
            });
        }
    }

    private void onContactSelected(BaseQuickAdapter adapter, View view, int position) {
        CrmEvent crmEvent = new CrmEvent(50);//选择联系人事件
        Bundle bundle = new Bundle();
        // The click position counts data items only, not the header. The bundle key matches the
        // key that receivers read.
        bundle.putSerializable(DisLinkman.class.getSimpleName(), (Serializable) adapter.getData().get(position));
        crmEvent.setBundle(bundle);
        EventBus.getDefault().post(crmEvent);
        // The screen closes right after posting, so the caller gets the contact and returns.
        finish();
    }


    /**
     * 请求打电话权限
     */
    private void requestPermissions() {
        MPermission.with(this)
                .setRequestCode(PERMISSION_REQUEST_CODE)
                .permissions(Manifest.permission.CALL_PHONE,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)//读写联系人权限
                .request();
    }

    @OnMPermissionGranted(PERMISSION_REQUEST_CODE)
    public void onPermissionGranted() {
    }

    @OnMPermissionDenied(PERMISSION_REQUEST_CODE)
    public void onPermissionDenied() {
        // Denial only shows a toast; the list still loads.
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void loadDefault() {
        // In default mode a tap opens ContactsEditActivity. The contact is serialized under the
        // simple class name, which loadLinkman reads.
        contactsAdapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            openContactEdit(adapter, view, position);
        });
    }

    private void openContactEdit(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, ContactsEditActivity.class);
        intent.putExtra(DisLinkman.class.getSimpleName(), (Serializable) adapter.getData().get(position));
        startActivity(intent);
    }
}
