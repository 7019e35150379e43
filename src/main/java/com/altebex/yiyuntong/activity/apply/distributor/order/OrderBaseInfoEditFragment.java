/*
 * Drives the base-info form for creating a distributor order. It prefills a customer from the
 * fragment arguments and lets the user pick customer, order type, date and contact, keeping the
 * chosen values in one DMSOrder instance. Customer and contact choices come back from
 * DTOfficialActivity and DMSContactsActivity as EventBus CrmEvent posts with code 50, which two
 * subscribers tell apart by the serializable type in the bundle. Three AttachmentPickers hold
 * contract images, contract files and order files, and the file id of each removed attachment is
 * collected in attachmentIds. validateInput checks the required fields, while collectOrder and
 * collectAttachmentIds read the form out.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altebex.sdk.event.crm.CrmEvent;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSFragment;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.DMSContactsActivity;
import com.altebex.yiyuntong.activity.apply.distributor.official_client.DTOfficialActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.AttachmentPicker;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.DateTimePopup;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderBaseInfoEditFragment extends BaseDMSFragment implements View.OnClickListener {

    /**
     * Host activity, cast once in onActivityCreated. The contract-file and order-file pickers
     * write the selected path into its pendingTag field.
     */
    private DMSOrderAddActivity activity;

    private TextView clientName;
    private TextView orderType;
    private TextView belongText;
    private EditText orderNumber;
    private TextView orderDate;
    private TextView contacts;
    private TextView phone;
    private EditText remark;
    private GridView contractImageGrid;
    private GridView contractGrid;
    private GridView orderFileGrid;
    private View addContractFileView;
    private View addOrderFileView;

    /**
     * One order object filled step by step. The customer comes from the arguments or the customer
     * event, type and date from the pickers, and the text fields only in collectOrder.
     */
    private DMSOrder order = new DMSOrder();
    private AttachmentPicker contractImagePicker;
    private AttachmentPicker contractPicker;
    private AttachmentPicker orderFilePicker;

    /**
     * Ids of attachments the user removed from any of the three pickers, in removal order.
     * collectAttachmentIds returns this list as its fourth entry.
     */
    private List<Integer> attachmentIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_* attributes on the layout's root are not
        // resolved against a container.
        return inflater.inflate(R.layout.fragment_order_baseinfo_edit, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast only succeeds when the host is DMSOrderAddActivity. The path listeners below
        // write into its pendingTag.
        activity = (DMSOrderAddActivity) getActivity();

        // EventBus throws when a subscriber that is already registered registers again, so this
        // check stops a repeated onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        clientName = (TextView) findView(R.id.tv_client_name);
        orderType = (TextView) findView(R.id.tv_order_type);
        belongText = (TextView) findView(R.id.tv_belong);
        orderNumber = (EditText) findView(R.id.et_order_number);
        orderDate = (TextView) findView(R.id.tv_order_date);
        contacts = (TextView) findView(R.id.tv_contacts);
        phone = (TextView) findView(R.id.tv_phone);
        remark = (EditText) findView(R.id.et_remark);
        contractImageGrid = (GridView) findView(R.id.gv_contract_image);
        contractGrid = (GridView) findView(R.id.gv_contract);
        orderFileGrid = (GridView) findView(R.id.gv_order_file);
        addContractFileView = findView(R.id.v_add_contract_file);
        addOrderFileView = findView(R.id.v_add_order_file);

        // Each picker owns one grid and is built on the host as a BaseTakePhotoActivity, so the
        // host must be that type as well. Contract images use mode 2, and the two file pickers use
        // mode 4.
        contractImagePicker = new AttachmentPicker(contractImageGrid, (BaseTakePhotoActivity) getActivity());
        contractImagePicker.setMode(2);
        contractImagePicker.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                // Records the removed file's id whatever the attachment's origin.
                attachmentIds.add(attachment.getFileId());
            }

            @Override
            public void onPathSelected(String path) {

            }
        });
        contractImagePicker.refresh();

        contractPicker = new AttachmentPicker(contractGrid, (BaseTakePhotoActivity) getActivity());
        contractPicker.setMode(4);
        contractPicker.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                attachmentIds.add(attachment.getFileId());
            }

            @Override
            public void onPathSelected(String path) {
                // Passes the chosen path to the host. The contract-file and order-file pickers
                // both write this same field, so only the latest selection from either is kept.
                activity.pendingTag = path;
            }
        });
        contractPicker.refresh();

        orderFilePicker = new AttachmentPicker(orderFileGrid, (BaseTakePhotoActivity) getActivity());
        orderFilePicker.setMode(4);
        orderFilePicker.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                attachmentIds.add(attachment.getFileId());
            }

            @Override
            public void onPathSelected(String path) {
                activity.pendingTag = path;
            }
        });
        orderFilePicker.refresh();

        clientName.setOnClickListener(this);
        orderType.setOnClickListener(this);
        orderDate.setOnClickListener(this);
        contacts.setOnClickListener(this);
        phone.setOnClickListener(this);
        addContractFileView.setOnClickListener(this);
        addOrderFileView.setOnClickListener(this);

        // The owner label shows the current user's name. It is not stored on order here.
        belongText.setText(OrderUtils.getCurrentUsername());

        // A customer passed in by the caller prefills the name and id, so contacts can be opened
        // at once. Without one, the user must first choose a customer through DTOfficialActivity.
        DisCustMore customerMore = (DisCustMore) getArguments().getSerializable(DisCustMore.class.getSimpleName());
        if (customerMore != null) {
            clientName.setText(customerMore.getCustname());
            order.setCustid(customerMore.getCustid());
            order.setCustname(customerMore.getCustname());
        }

        // Runs the base class's show-type handling after all views, pickers and listeners exist.
        dispatchShowType();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only when registered, matching the guarded register call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void showOrderTypeDialog() {
        PopupPicker popupPicker = new PopupPicker(getActivity());
        popupPicker.setTitleColor(getResources().getColor(R.color.gray_666666));
        // position indexes OrderUtils.saleTypes, the same array the picker shows, so it stays
        // within that array's bounds.
        popupPicker.setItemSelectedListener((view, position) -> onOrderTypeChosen(view, position));
        popupPicker.showTextPicker(findView(android.R.id.content), Arrays.asList(OrderUtils.saleTypes));
    }

    private void onOrderTypeChosen(View view, int position) {
        // The label and order's type get the same string, so validateInput's check on the label
        // also covers the stored type.
        orderType.setText(OrderUtils.saleTypes[position]);
        order.setType(OrderUtils.saleTypes[position]);
    }

    private void showDatePicker() {
        // The picker produces dates as yyyy-MM-dd, which is the text onOrderDateChosen shows and
        // parses.
        DateTimePopup p = new DateTimePopup(getContext(), "yyyy-MM-dd", false);
        p.setViewDateTimeListener((view, date, time) -> onOrderDateChosen(view, date, time));
        p.setAnchor(orderDate);
        // A ColorDrawable built with no color is transparent, so the popup gets a background with
        // no visible fill.
        p.setBackgroundDrawable(new ColorDrawable());
        p.showAtLocation(orderDate, Gravity.NO_GRAVITY, 0, 0);
        p.update();
    }

    private void onOrderDateChosen(View view, String date, String time) {
        orderDate.setText(date);
        try {
            // If parsing fails, the label shows the new date while order keeps its previous date.
            // validateInput still passes in that case because it only checks the label.
            order.setOrderdate(DateUtils.parseDate(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks customer, type, contract number and date in that order. The first empty field shows
     * its toast and returns false, and the fields after it are not checked.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(clientName.getText())) {
            showToast("");
            return false;
        }
        if (TextUtils.isEmpty(orderType.getText())) {
            showToast("");
            return false;
        }
        if (TextUtils.isEmpty(orderNumber.getText())) {
            showToast("请输入合同编号！");
            return false;
        }
        if (TextUtils.isEmpty(orderDate.getText())) {
            showToast("请选择下单日期！");
            return false;
        }
        return true;
    }


    /**
     * Copies the free-text fields and the logged-in user's id into order. It returns the same
     * instance the pickers and events have been filling, not a copy.
     */
    public DMSOrder collectOrder() {
        order.setRemark(remark.getText().toString());
        UserData user = UserSession.getInstance().getUserData();
        order.setCreateuser(user.getUserid());
        order.setContractno(orderNumber.getText().toString());
        order.setLinkname(contacts.getText().toString());
        order.setPhone(phone.getText().toString());
        return order;
    }

    /**
     * Returns four lists in a fixed order: contract image ids, contract file ids, order file ids,
     * then removed ids. For example, two contract images with ids 7 and 9 and no files give [[7,
     * 9], [], [], attachmentIds]. Contract images are read with getAttachments, while both file
     * pickers are read with getCsAttachments.
     */
    public List<List<Integer>> collectAttachmentIds() {
        List<List<Integer>> list = new ArrayList<>();
        List<Integer> idsContractImage = new ArrayList<>();
        List<Integer> idsContractFile = new ArrayList<>();
        List<Integer> idsOrderFile = new ArrayList<>();
        for (Attachment attachment : contractImagePicker.getAttachments()) {
            idsContractImage.add(attachment.getFileId());
        }
        for (Attachment attachment : contractPicker.getCsAttachments()) {
            idsContractFile.add(attachment.getFileId());
        }
        for (Attachment attachment : orderFilePicker.getCsAttachments()) {
            idsOrderFile.add(attachment.getFileId());
        }
        list.add(idsContractImage);
        list.add(idsContractFile);
        list.add(idsOrderFile);
        // Adds the fragment's own list object, so removals made later still appear in the returned
        // result.
        list.add(attachmentIds);
        return list;
    }

    /**
     * Replaces the customer in both the label and order. A contact and phone already chosen for an
     * earlier customer stay as they are.
     */
    public void onCustomerSelected(DisCustListItem bean) {
        clientName.setText(bean.getCustname());
        order.setCustid(bean.getCustid());
        order.setCustname(bean.getCustname());
    }

    /**
     * Routes images to the contract image picker by passing that picker's own toString() as the
     * tag.
     */
    public void setContractImages(List<Attachment> attachments) {
        setAttachments(attachments, contractImagePicker.toString());
    }

    /**
     * Matches the tag against each picker's toString(). A null tag, or one that matches no picker,
     * drops the attachments without refreshing any grid.
     */
    public void setAttachments(List<Attachment> attachments, String tag) {
        if (tag != null) {
            if (tag.equals(contractImagePicker.toString())) {
                contractImagePicker.addAttachments(attachments);
                contractImagePicker.refresh();
            } else if (tag.equals(contractPicker.toString())) {
                contractPicker.addAttachments(attachments);
                contractPicker.refresh();
            } else if (tag.equals(orderFilePicker.toString())) {
                orderFilePicker.addAttachments(attachments);
                orderFilePicker.refresh();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_client_name) {
            Intent intent = new Intent(getContext(), DTOfficialActivity.class);
            // The customer list opens with showType 2. The choice comes back through
            // crmCustomerEvent, not as an activity result.
            intent.putExtra("showType", 2);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_order_type) {
            showOrderTypeDialog();
        } else if (v.getId() == R.id.tv_order_date) {
            showDatePicker();
        } else if (v.getId() == R.id.tv_contacts || v.getId() == R.id.tv_phone) {
            // Contacts are listed per customer, so a customer id must be known before the contact
            // list can open.
            if (order.getCustid() == null) {
                showToast("");
                return;
            }
            Intent intent = new Intent(getContext(), DMSContactsActivity.class);
            intent.putExtra("showType", 2);
            intent.putExtra("customerId", order.getCustid());
            startActivity(intent);
        } else if (v.getId() == R.id.v_add_contract_file) {
            // Only the contract-file and order-file pickers are opened from add views. No view in
            // this fragment opens the contract image picker.
            contractPicker.showPicker();
        } else if (v.getId() == R.id.v_add_order_file) {
            orderFilePicker.showPicker();
        }
    }

    /**
     * Runs on the main thread because it updates views. Every CrmEvent reaches both this method
     * and dmsContactsEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmCustomerEvent(CrmEvent mCrmEvent) {
        switch (mCrmEvent.getCode()) {
            case 50:
                DisCustListItem item = (DisCustListItem) mCrmEvent.getBundle().getSerializable(DisCustListItem.class.getSimpleName());
                if (item == null) {
                    break; // a contact picked in DMSContactsActivity comes with code 50 too; dmsContactsEvent takes it
                }
                onCustomerSelected(item);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dmsContactsEvent(CrmEvent crmEvent) {
        switch (crmEvent.getCode()) {
            case 50:
                DisLinkman linkman = (DisLinkman) crmEvent.getBundle().getSerializable(DisLinkman.class.getSimpleName());
                if (linkman == null) {
                    break; // a customer picked in DTOfficialActivity comes with code 50 too; crmCustomerEvent takes it
                }
                contacts.setText(linkman.getLinkman());
                phone.setText(linkman.getPhone());
                // The contact's customer id replaces order's, so the order stays tied to the
                // customer the contact belongs to.
                order.setCustid(Long.valueOf(linkman.getCustid()));
                break;
            default:
                break;
        }
    }

}
