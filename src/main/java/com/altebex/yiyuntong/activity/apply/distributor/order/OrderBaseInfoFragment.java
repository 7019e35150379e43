/*
 * Shows an existing distributor order taken from the fragment arguments. Depending on the show
 * type, onType4 makes it read-only, while onType3 makes the date, contact, remark and files
 * editable. bindOrderDetail turns the order's three DMSFile lists into attachments for three
 * pickers and fills the billing block. collectOrder writes the edited fields and comma-joined file
 * ids back into the same DMSOrder. The order date travels over EventBus: a sticky code-53 message
 * sets the label, and choosing a date posts code 54. A contact picked in DMSContactsActivity
 * returns as a code-50 CrmEvent carrying a DisLinkman.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.sdk.event.crm.CrmEvent;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.yiyuntong.activity.apply.distributor.BaseDMSFragment;
import com.altebex.yiyuntong.activity.apply.distributor.contacts.DMSContactsActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Billing;
import com.altebex.yiyuntong.model.DMSFile;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.utils.AttachmentPicker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderBaseInfoFragment extends BaseDMSFragment implements View.OnClickListener {

    /**
     * Host activity. In editable mode the two file pickers store their selected path in its
     * pendingTag.
     */
    private DMSOrderDetailActivity detailActivity;

    /**
     * Set in bindOrderDetail from the arguments and null before that. collectOrder,
     * collectAttachmentPaths and onClick all read it.
     */
    private DMSOrder order;
    private TextView orderDateText;
    private TextView contactsText;
    private TextView phoneText;
    private EditText remarkEdit;
    private TextView belongText;
    private GridView orderImageGrid;
    private GridView contractGrid;
    private GridView orderFileGrid;
    private AttachmentPicker orderImagePicker;
    private AttachmentPicker contractPicker;
    private AttachmentPicker orderFilePicker;

    private TextView billTypeText;
    private TextView billTitleText;
    private TextView registerAddressText;
    private TextView companyTelText;
    private TextView bankNameText;
    private TextView bankAccountText;
    private TextView taxpayerIdText;
    private TextView recipientText;
    private TextView mobileText;
    private TextView addressText;
    private TextView zipCodeText;
    private View billingInfoView;

    /**
     * Found and shown only in onType3, so these stay null in read-only mode.
     */
    private View section0View;
    private View section1View;
    private View section2View;

    private View addContractFileView;
    private View addOrderFileView;


    /**
     * File ids of removed attachments that are not flagged isToSubmit. Only the listeners
     * installed in onType3 add to it.
     */
    private List<Integer> attachmentIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dms_order_baseinfo, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        detailActivity = (DMSOrderDetailActivity) getActivity();

        orderDateText = (TextView) findView(R.id.tv_order_date);
        contactsText = (TextView) findView(R.id.tv_contacts);
        phoneText = (TextView) findView(R.id.tv_phone);
        remarkEdit = (EditText) findView(R.id.et_remark);
        belongText = (TextView) findView(R.id.tv_belong);
        orderImageGrid = (GridView) findView(R.id.gv_order_image);
        contractGrid = (GridView) findView(R.id.gv_contract);
        orderFileGrid = (GridView) findView(R.id.gv_order_file);
        // The pickers are built here, but their mode, editability and listeners are set in onType3
        // or onType4.
        orderImagePicker = new AttachmentPicker(orderImageGrid, (BaseTakePhotoActivity) getActivity());
        contractPicker = new AttachmentPicker(contractGrid, (BaseTakePhotoActivity) getActivity());
        orderFilePicker = new AttachmentPicker(orderFileGrid, (BaseTakePhotoActivity) getActivity());

        billingInfoView = findView(R.id.v_billing_info);
        addContractFileView = findView(R.id.v_add_contract_file);
        addOrderFileView = findView(R.id.v_add_order_file);
        // after the views are found: a sticky order date (53) is delivered inside register
        EventBus.getDefault().register(this);

        // The show-type hooks use remarkEdit, the add views and the pickers, all of which exist by
        // this point.
        dispatchShowType();
        bindOrderDetail();

        // Redraws all three grids once more at the end, after the loaded attachments and any mode
        // or editability changes are in place.
        orderImagePicker.refresh();
        contractPicker.refresh();
        orderFilePicker.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rewrites order's three file fields as id strings built from the pickers' current
     * attachments, each id followed by a comma. For example, ids 12 and 40 give "12,40,", and an
     * empty picker gives an empty string.
     */
    private void collectAttachmentPaths() {

        List<Attachment> attachments1 = orderImagePicker.getAttachments();
        StringBuilder builder1 = new StringBuilder();
        for (Attachment attachment : attachments1) {
            builder1.append(attachment.getFileId());
            builder1.append(",");
        }

        List<Attachment> attachments2 = contractPicker.getAttachments();
        StringBuilder builder2 = new StringBuilder();
        for (Attachment attachment : attachments2) {
            builder2.append(attachment.getFileId());
            builder2.append(",");
        }

        List<Attachment> attachments3 = orderFilePicker.getAttachments();
        StringBuilder builder3 = new StringBuilder();
        for (Attachment attachment : attachments3) {
            builder3.append(attachment.getFileId());
            builder3.append(",");
        }

        order.setContractpicture(builder1.toString());
        order.setContractfile(builder2.toString());
        order.setOrderfile(builder3.toString());
    }

    private void bindOrderDetail() {
        billTypeText = (TextView) findView(R.id.tv_bill_type);
        billTitleText = (TextView) findView(R.id.tv_bill_title);
        registerAddressText = (TextView) findView(R.id.tv_register_address);
        bankNameText = (TextView) findView(R.id.tv_bank_name);
        bankAccountText = (TextView) findView(R.id.tv_bank_account);
        taxpayerIdText = (TextView) findView(R.id.tv_taxpayer_id);
        companyTelText = (TextView) findView(R.id.tv_company_tel);
        recipientText = (TextView) findView(R.id.tv_recipient);
        mobileText = (TextView) findView(R.id.tv_mobile);
        addressText = (TextView) findView(R.id.tv_address);
        zipCodeText = (TextView) findView(R.id.tv_zip_code);

        // The order must be in the arguments under DMSOrder's simple class name. Every field below
        // reads it directly.
        order = (DMSOrder) this.getArguments().getSerializable(DMSOrder.class.getSimpleName());
        orderDateText.setText(DateUtils.formatDate(order.getOrderdate(), "yyyy-MM-dd"));
        contactsText.setText(order.getLinkname());
        phoneText.setText(order.getPhone());
        remarkEdit.setText(order.getRemark());
        belongText.setText(order.getUsername());

        List<DMSFile> files1 = order.getContractpictureList();
        List<Attachment> list1 = new ArrayList<>();
        // Each file becomes an attachment whose name and url are both the file url. The file id is
        // kept for collectAttachmentPaths and for removal tracking.
        for (DMSFile file : files1) {
            Attachment attachment = new Attachment();
            attachment.setModuleUrl("");
            attachment.setName(file.getUrl());
            attachment.setUrl(file.getUrl());
            attachment.setFileId(file.getId());
            list1.add(attachment);
        }
        orderImagePicker.addAttachments(list1, false);
        orderImagePicker.refresh();

        List<DMSFile> files2 = order.getContractfileList();
        List<Attachment> list2 = new ArrayList<>();
        for (DMSFile file : files2) {
            Attachment attachment = new Attachment();
            attachment.setModuleUrl("");
            attachment.setName(file.getUrl());
            attachment.setUrl(file.getUrl());
            // Contract files and order files also keep the file's original name, which contract
            // pictures do not.
            attachment.setOriginName(file.getName());
            attachment.setFileId(file.getId());
            list2.add(attachment);
        }
        contractPicker.addAttachments(list2, false);
        contractPicker.refresh();

        List<DMSFile> files3 = order.getOrderfileList();
        List<Attachment> list3 = new ArrayList<>();
        for (DMSFile file : files3) {
            Attachment attachment = new Attachment();
            attachment.setModuleUrl("");
            attachment.setName(file.getUrl());
            attachment.setUrl(file.getUrl());
            attachment.setOriginName(file.getName());
            attachment.setFileId(file.getId());
            list3.add(attachment);
        }
        orderFilePicker.addAttachments(list3, false);
        orderFilePicker.refresh();

        // The billing block is made visible only when this state comparison holds. Otherwise its
        // visibility from the layout is left as it is.
        if (OrderUtils.indexOfState(order.getState()) >= OrderUtils.indexOfState("")) {
            billingInfoView.setVisibility(View.VISIBLE);
            Billing billing = order.getBilling();
            // Any exception here, including one from a null billing, stops the filling at that
            // field. The remaining fields stay blank while the block is still visible.
            try {
                billTypeText.setText(billing.getTickettype());
                billTitleText.setText(billing.getTickethead());
                registerAddressText.setText(billing.getTicketaddress());
                bankNameText.setText(billing.getTicketbank());
                bankAccountText.setText(billing.getTicketaccount());
                taxpayerIdText.setText(billing.getTaxnumber());
                companyTelText.setText(billing.getTelphone());
                recipientText.setText(billing.getAddressee());
                mobileText.setText(billing.getAddresseephone());
                addressText.setText(billing.getAddresseeaddress());
                zipCodeText.setText(billing.getPostcode());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Routes attachments to the picker whose toString() equals the tag. A null tag or an unmatched
     * tag is ignored.
     */
    public void setAttachments(List<Attachment> attachments, String tag) {
        if (tag != null) {
            if (tag.equals(orderImagePicker.toString())) {
                orderImagePicker.addAttachments(attachments);
                orderImagePicker.refresh();
            } else if (tag.equals(contractPicker.toString())) {
                contractPicker.addAttachments(attachments);
                contractPicker.refresh();
            } else if (tag.equals(orderFilePicker.toString())) {
                orderFilePicker.addAttachments(attachments);
                orderFilePicker.refresh();
            }
        }
    }

    /**
     * Routes to the order image picker through that picker's own toString() tag.
     */
    public void setOrderImages(List<Attachment> attachments) {
        setAttachments(attachments, orderImagePicker.toString());
    }

    /**
     * Writes the edited fields back into the order from the arguments and returns it. A date label
     * that fails to parse leaves the previous order date in place.
     */
    public DMSOrder collectOrder() {
        order.setPhone(phoneText.getText().toString());
        try {
            order.setOrderdate(DateUtils.parseDate(orderDateText.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        order.setLinkname(contactsText.getText().toString());
        order.setRemark(remarkEdit.getText().toString());
        // The file strings are rebuilt last from the pickers, so every addition and removal up to
        // now is included.
        collectAttachmentPaths();
        return order;
    }

    @Override
    protected void onType4() {
        remarkEdit.setEnabled(false);
        addContractFileView.setVisibility(View.GONE);
        addOrderFileView.setVisibility(View.GONE);
        orderImagePicker.setMode(2);
        contractPicker.setMode(4);
        orderFilePicker.setMode(4);
        orderImagePicker.setEditable(false);
        contractPicker.setEditable(false);
        orderFilePicker.setEditable(false);
    }

    @Override
    protected void onType3() {
        section0View = findView(R.id.v_a0);
        section1View = findView(R.id.v_a1);
        section2View = findView(R.id.v_a2);
        orderDateText.setOnClickListener(this);
        contactsText.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        section0View.setVisibility(View.VISIBLE);
        section1View.setVisibility(View.VISIBLE);
        section2View.setVisibility(View.VISIBLE);
        section0View.setOnClickListener(this);
        section1View.setOnClickListener(this);
        section2View.setOnClickListener(this);
        remarkEdit.setEnabled(true);

        addContractFileView.setVisibility(View.VISIBLE);
        addOrderFileView.setVisibility(View.VISIBLE);
        orderImagePicker.setMode(2);
        contractPicker.setMode(4);
        orderFilePicker.setMode(4);
        orderImagePicker.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                // Attachments flagged isToSubmit are not recorded. Only the others add their file
                // id.
                if (!attachment.isToSubmit()) {
                    attachmentIds.add(attachment.getFileId());
                }
            }

            @Override
            public void onPathSelected(String path) {

            }
        });
        contractPicker.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                if (!attachment.isToSubmit()) {
                    attachmentIds.add(attachment.getFileId());
                }
            }

            @Override
            public void onPathSelected(String path) {
                // The host holds only the latest path from either file picker.
                detailActivity.pendingTag = path;
            }
        });
        orderFilePicker.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                if (!attachment.isToSubmit()) {
                    attachmentIds.add(attachment.getFileId());
                }
            }

            @Override
            public void onPathSelected(String path) {
                detailActivity.pendingTag = path;
            }
        });
        addContractFileView.setOnClickListener(this);
        addOrderFileView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The contacts text and sections v_a1 and v_a2 open the contact list for the order's
        // customer. The choice comes back through crmCustomerEvent.
        if (v.getId() == R.id.tv_contacts || v.getId() == R.id.v_a1 || v.getId() == R.id.v_a2) {
            Intent intent = new Intent(getContext(), DMSContactsActivity.class);
            intent.putExtra("showType", 2);
            intent.putExtra("customerId", order.getCustid());
            startActivity(intent);
        } else if (v.getId() == R.id.v_add_contract_file) {
            contractPicker.showPicker();
        } else if (v.getId() == R.id.v_add_order_file) {
            orderFilePicker.showPicker();
        } else if (v.getId() == R.id.tv_order_date|| v.getId() ==R.id.v_a0) {
            // The date text and section v_a0 open the shared date picker, which reports back
            // through onOrderDateChosen.
            SalesOrderHelper.showDatePicker(getContext(), orderDateText, (date, time) -> onOrderDateChosen(date, time));
        }
    }

    private void onOrderDateChosen(String date, String time) {
        // Only the label changes here. collectOrder later parses this label into order's date.
        orderDateText.setText(date);
        // broadcast the new order date to other subscribers
        OrderChangeMessage message = new OrderChangeMessage(54);
        Bundle bundle = new Bundle();
        bundle.putString("orderDate", date);
        message.setBundle(bundle);
        // A plain, non-sticky post, so only subscribers registered at this moment receive it.
        EventBus.getDefault().post(message);
    }

    /**
     * Acts only on code 53, reading the date string under the key orderDate. The code-54 message
     * this fragment posts itself also arrives here and falls through to default.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderChangeMessage event) {
        switch (event.getCode()) {
            case 53:
                orderDateText.setText(event.getBundle().getString("orderDate"));
                break;
            default:
                break;
        }
    }

    /**
     * Every CrmEvent arrives here. Only events carrying a DisLinkman fill the contact, the phone
     * and the customer id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmCustomerEvent(CrmEvent crmEvent) {
        switch (crmEvent.getCode()) {
            case 50:
                DisLinkman linkman = (DisLinkman) crmEvent.getBundle().getSerializable(DisLinkman.class.getSimpleName());
                if (linkman == null) {
                    break; // a customer picked in DTOfficialActivity comes with code 50 too
                }
                contactsText.setText(linkman.getLinkman());
                phoneText.setText(linkman.getPhone());
                // The contact's customer id replaces order's, so the next contact lookup uses that
                // customer.
                order.setCustid(Long.valueOf(linkman.getCustid()));
                break;
            default:
                break;
        }
    }


}
