/*
 * Lets the user add, rename and delete customer tags. The presenter's onStart loads the tags and
 * returns them through showTags, which builds the swipe-menu adapter once and replaces its data
 * afterwards, while showTag appends a single tag. The add button and each row's edit action open
 * one reusable popup, and editingTag decides what confirm does: null creates a new tag through
 * addTag, otherwise that tag is renamed in place and passed to editTag. Deletion asks in the
 * inherited dialog before calling removeTag, and a TagEvent of type 0 clears editingTag and
 * reloads.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.altebex.sdk.event.model.TagEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSActivity;
import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.mvp.contract2.CustomerTagContract;
import com.altebex.yiyuntong.mvp.presenter4.CustomerTagPresenter;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustTagsManageActivity extends BaseDMSActivity implements CustomerTagContract.CustomerTagView {
    private RecyclerView tagList;
    private View addButton;
    private PopupWindow editPopup;
    private EditText nameInput;
    private CustomerTagPresenter presenter;
    private CustTagsManageAdapter adapter;

    /**
     * Tag being renamed in the popup, or null when the popup creates a new tag. It is set before
     * showEditDialog reads it.
     */
    private DMSCustomerTag editingTag;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cust_tags_manage);

        this.tagList = this.findViewById(R.id.rv_cust_tags);
        this.addButton = this.findViewById(R.id.v_add);

        this.showReturnButton();
        this.setPageTitle("管理标签");
        this.addButton.setOnClickListener(this::onAddClick);
        this.tagList.setLayoutManager(new LinearLayoutManager(this));
        this.tagList.addItemDecoration(new RecycleViewDivider(this, 0));

        this.presenter = new CustomerTagPresenter<>(this);
        this.presenter.onStart();
    }

    private void onAddClick(View view) {
        // Adding starts from an empty tag, not from one left over from an earlier edit
        this.editingTag = null;
        this.showEditDialog();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void showTags(List<DMSCustomerTag> tags) {
        if (this.adapter == null) {
            // The listener routes the edit and delete buttons of each row's swipe menu back to
            // this activity.
            this.adapter = new CustTagsManageAdapter(R.layout.adapter_cust_tags_manage, tags, new CustTagsManageAdapter.TagActionListener() {
                @Override public void onEdit(DMSCustomerTag tag) {
                    editingTag = tag;
                    showEditDialog();
                }

                @Override public void onDelete(DMSCustomerTag tag) {
                    // The dialog is shared, so its listener is replaced on every delete request.
                    // OK then removes the tag whose button was tapped most recently.
                    dialog.setMessage("确定删除该标签？");
                    dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
                        @Override public void onOk() {
                            presenter.removeTag(tag);
                        }

                        @Override public void onCancel() {

                        }
                    });
                    dialog.show();
                }
            });
            // A plain tap on a row, outside its swipe buttons, looks up that row's tag by position
            // in the adapter's current data and passes it to presenter.deleteTag.
            this.tagList.addOnItemTouchListener(new OnItemClickListener() {
                @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                    presenter.deleteTag((DMSCustomerTag) CustTagsManageActivity.this.adapter.getData().get(i));
                }
            });
            this.adapter.setEmptyView(emptyView);
            this.tagList.setAdapter(this.adapter);
        } else {
            this.adapter.replaceData(tags);
        }
    }

    @Override
    public void showTag(DMSCustomerTag tag) {
        // Appends one tag to the end of the shown list without reloading the rest.
        adapter.addData(tag);
    }

    private void showEditDialog() {
        // The popup and its views are inflated once and reused. nameInput is assigned only here,
        // so confirm relies on showEditDialog having run at least once.
        if (editPopup == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_tag_edit, null);
            // Passing true makes the popup focusable, so the EditText inside can take keyboard
            // input.
            editPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Fully transparent background. The popup fills the screen, so taps around the card
            // land on the shadow view, whose click listener dismisses the popup.
            editPopup.setBackgroundDrawable(new ColorDrawable(0));
            editPopup.setFocusable(true);
            editPopup.setOutsideTouchable(true);

            view.findViewById(R.id.v_shadow).setOnClickListener(this::onDialogShadowClick);
            View cancel = view.findViewById(R.id.btn_cancel);
            View confirm = view.findViewById(R.id.btn_confirm);
            this.nameInput = view.findViewById(R.id.et_tag_name);

            cancel.setOnClickListener(this::onCancelClick);
            confirm.setOnClickListener(this::onConfirmClick);
        }
        // The reused popup keeps its previous text, so the field is reset on every opening: empty
        // for a new tag, or the current name when renaming.
        if (this.editingTag == null) {
            this.nameInput.setText("");
        } else {
            this.nameInput.setText(editingTag.getTagName());
        }
        // tagList only serves as the anchor that places the popup in this window, centred with no
        // offset.
        this.editPopup.showAtLocation(this.tagList, Gravity.CENTER, 0, 0);
    }

    private void onDialogShadowClick(View view) {
        this.editPopup.dismiss();
    }

    private void onCancelClick(View view) {
        this.editPopup.dismiss();
    }

    private void onConfirmClick(View view) {
        // The input's text can still be read after dismiss, so closing the popup first is
        // harmless.
        this.editPopup.dismiss();
        if (this.editingTag == null) {
            DMSCustomerTag tag = new DMSCustomerTag();
            // The name is not checked, so an empty or blank name is passed on as typed.
            tag.setTagName(this.nameInput.getText().toString());
            this.presenter.addTag(tag);
        } else {
            // This object is the same one held in the adapter's list, so the row's data changes
            // before the presenter has handled editTag.
            this.editingTag.setTagName(this.nameInput.getText().toString());
            this.presenter.editTag(editingTag);
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void tagEvent(TagEvent event) {
        if (event.getType() == 0) {
            // Cleared so that a later confirm cannot rename a tag from an earlier edit.
            this.editingTag = null;
            this.presenter.onStart();
        }
    }
}
