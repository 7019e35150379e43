/*
 * Manages the tag catalogue: it lists the tags the presenter loads and, through one shared popup,
 * either creates a tag or renames an existing one. editingTag sets the popup's mode: null means
 * add, otherwise that tag is renamed in place and passed to enableTag. The row's delete action
 * asks for confirmation and then calls disableTag, while a plain row tap calls deleteTag with no
 * prompt. showTag appends a single tag to the list, and a RefreshEvent of type 0 clears
 * editingTag.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.mvp.contract.CrmCustomerTagEditContract;
import com.altebex.yiyuntong.mvp.presenter3.CustomerTagPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;
import com.altebex.sdk.event.common.RefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustTagsManageActivity extends BaseCRMActivity implements CrmCustomerTagEditContract.View2 {

    private RecyclerView tagList;
    private View addView;

    private CustTagsManageAdapter tagAdapter;

    private CustomerTagPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_tags_manage);
        showReturnButton();
        setPageTitle("管理标签");

        tagList = findViewById(R.id.rv_cust_tags);
        addView = findViewById(R.id.v_add);

        addView.setOnClickListener(this::onAddClick);

        tagList.setLayoutManager(new LinearLayoutManager(this));
        tagList.addItemDecoration(new RecycleViewDivider(this, 0));

        presenter = new CustomerTagPresenter<>(this);
        // The tags arrive through showTags, which must run before showTag or any row action can
        // use tagAdapter.
        presenter.loadTags();

    }

    private void onAddClick(View view) {
        // adding always starts from an empty tag, not a previously edited one
        editingTag = null;
        showEditPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showTags(List<CrmCustomerTagData> pcMembers) {
        // The first call builds the adapter, the row listeners and the touch listener; later calls
        // only replace the data, so the listeners are added once.
        if (tagAdapter == null) {
            tagAdapter = new CustTagsManageAdapter(R.layout.adapter_cust_tags_manage, pcMembers, new CustTagsManageAdapter.OnTagActionListener() {
                @Override
                public void onEdit(CrmCustomerTagData data) {
                    editingTag = data;
                    showEditPopup();
                }

                @Override
                public void onDelete(CrmCustomerTagData tag) {
                    // confirmDialog is shared, so its listener is replaced on every delete;
                    // pressing OK acts on the tag captured by this call.
                    confirmDialog.setMessage("确定删除该标签？");
                    confirmDialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
                        @Override
                        public void onOk() {
                            presenter.disableTag(tag);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    confirmDialog.show();
                }
            });

            // Any plain row tap calls deleteTag for the row at that position, with no
            // confirmation, unlike the delete action above.
            tagList.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    presenter.deleteTag((CrmCustomerTagData) tagAdapter.getData().get(position));
                }
            });

            tagAdapter.setEmptyView(emptyView);

            tagList.setAdapter(tagAdapter);
        } else {
            tagAdapter.replaceData(pcMembers);
        }

    }

    @Override
    public void showTag(CrmCustomerTagData tag) {
        // Adds to the end of the current list; this needs tagAdapter, which exists only after
        // showTags has run.
        tagAdapter.addData(tag);
    }

    private EditText nameInput;

    /**
     * Null means the popup adds a new tag, otherwise it renames this tag. onEdit sets it, and
     * onAddClick and a type-0 RefreshEvent clear it; saving leaves it as it is.
     */
    private CrmCustomerTagData editingTag;

    /**
     * Created the first time it is shown and reused afterwards; nameInput is assigned at the same
     * moment, so both are non-null after the first show.
     */
    private PopupWindow editPopup;

    private void showEditPopup() {
        if (editPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_tag_edit, null);
            // -1 is MATCH_PARENT for both width and height, so the popup covers the screen and its
            // shadow view catches taps around the dialog.
            editPopup = new PopupWindow(view, -1, -1, true);
            editPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            editPopup.setFocusable(true);
            editPopup.setOutsideTouchable(true);

            view.findViewById(R.id.v_shadow).setOnClickListener(v -> onShadowClick(v));

            View cancelBtn = view.findViewById(R.id.btn_cancel);
            View saveBtn = view.findViewById(R.id.btn_confirm);
            nameInput = view.findViewById(R.id.et_tag_name);
            cancelBtn.setOnClickListener(this::onCancelClick);
            saveBtn.setOnClickListener(v -> onEditSaveClick(v));
        }
        // The text is reset on every show, so a reopened popup never keeps a previous name: after
        // renaming tag "A", pressing add shows an empty field.
        if (editingTag == null) {
            nameInput.setText("");
        } else {
            nameInput.setText(editingTag.getTagName());
        }
        editPopup.showAtLocation(tagList, Gravity.CENTER, 0, 0);
    }

    private void onShadowClick(View v) {
        editPopup.dismiss();
    }

    private void onCancelClick(View view) {
        editPopup.dismiss();
    }

    /**
     * The popup closes first, then the action runs. In add mode a new CrmCustomerTagData holding
     * only the typed name goes to addTag. In edit mode the name is written onto editingTag itself,
     * which is then passed to enableTag.
     */
    private void onEditSaveClick(View view) {
        editPopup.dismiss();
        if (editingTag == null) {
            CrmCustomerTagData data = new CrmCustomerTagData();
            data.setTagName(nameInput.getText().toString());
            presenter.addTag(data);
        } else {
            editingTag.setTagName(nameInput.getText().toString());
            presenter.enableTag(editingTag);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(RefreshEvent event) {
        switch (event.getType()) {
            case 0:
                // Only type 0 is handled; it drops any pending edit, so the next popup opens in
                // add mode unless a row's edit action sets a tag again.
                editingTag = null;
                break;
        }
    }


    /**
     * Left empty, so this screen does not change when the user is not the owner.
     */
    @Override
    protected void onNotOwner() {
        // 无事件
    }
}
