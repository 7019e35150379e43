/*
 * Shows a saved sales order's base info from an Order argument. Editing of the date, contact,
 * remark and attachments is switched on only by onShowTypeThree, and onShowTypeFour makes it
 * read-only. collectOrder updates and returns that same argument object. A date the user picks is
 * broadcast as an OrderChangeMessage with code 54, and a sticky code 53 message sets the shown
 * date. Contact picks arrive as LinkmanMessage code 50. collectAttachmentIds returns four id
 * lists; the first three hold only attachments marked isToSubmit.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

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
import com.altebex.sdk.event.LinkmanMessage;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.CrmContactsActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.utils.AttachmentPicker;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderBaseInfoFragment extends BaseCRMFragment implements View.OnClickListener {
    private TextView belongView;//所属人
    private TextView orderDateView; //下单日期
    private TextView contactsView;
    private TextView phoneView;
    private EditText remarkView;
    private GridView imageGrid;
    private GridView contractGrid;
    private GridView orderFileGrid;

    private AttachmentPicker imageHelper;
    private AttachmentPicker contractHelper;
    private AttachmentPicker orderFileHelper;

    /**
     * Taken from the arguments rather than created, so the argument must be present and non-null.
     */
    private Order order;

    private View contractLayoutView;
    private View imageLayoutView;
    private View orderFileLayoutView;
    private View addContractFileView;
    private View addOrderFileView;
    /**
     * Ids of removed attachments whose isToSubmit is false. The listeners that fill it are only
     * set in onShowTypeThree.
     */
    private List<Integer> selectedFileIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_baseinfo,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orderDateView = findView(R.id.tv_order_date);
        contactsView = findView(R.id.tv_contacts);
        phoneView = findView(R.id.tv_phone);
        remarkView = findView(R.id.et_remark);
        belongView = findView(R.id.tv_belong);
        // Paired with the unregister in onDestroy; after the views are found, as a sticky order
        // date (53) is delivered inside register.
        EventBus.getDefault().register(this);

        imageGrid = findView(R.id.gv_order_image);
        contractGrid = findView(R.id.gv_contract);
        orderFileGrid = findView(R.id.gv_order_file);

        // The host must be a BaseTakePhotoActivity, or these casts throw.
        imageHelper = new AttachmentPicker(imageGrid,(BaseTakePhotoActivity)getActivity());
        contractHelper = new AttachmentPicker(contractGrid,(BaseTakePhotoActivity)getActivity());
        orderFileHelper = new AttachmentPicker(orderFileGrid,(BaseTakePhotoActivity)getActivity());

        // The show type is applied before loading, so any mode and listener set in onShowTypeThree
        // or onShowTypeFour is in place before the saved attachments are added.
        dispatchShowType();
        loadOrderArguments();
        imageHelper.refresh();
        contractHelper.refresh();
        orderFileHelper.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void handleTakePhotoResult(TResult result){
        imageHelper.onTakePhotoResult(result);
    }

    public void onTakePhotoResult(TResult result){
        // runOnUiThread moves the picker update onto the main thread. getActivity() must still be
        // non-null when the result arrives. Only the photo picker receives camera results.
        getActivity().runOnUiThread(()->handleTakePhotoResult(result));
    }

    /**
     * The list order matches the edit fragment: 0 photos, 1 contract files, 2 order files, 3
     * removed ids. The live selectedFileIds list is added, not a copy.
     */
    public List<List<Integer>> collectAttachmentIds(){
        List<List<Integer>> result = new ArrayList<>();
        List<Integer> imageIds = new ArrayList<>();
        List<Integer> contractIds = new ArrayList<>();
        List<Integer> orderFileIds = new ArrayList<>();
        for (Attachment attachment : imageHelper.getAttachments()) {
            if(attachment.isToSubmit()){
                imageIds.add(attachment.getFileId());
            }
        }
        for (Attachment attachment : contractHelper.getCsAttachments()) {
            if(attachment.isToSubmit()){
                contractIds.add(attachment.getFileId());
            }
        }
        for (Attachment attachment : orderFileHelper.getCsAttachments()) {
            if(attachment.isToSubmit()){
                orderFileIds.add(attachment.getFileId());
            }
        }
        result.add(imageIds);
        result.add(contractIds);
        result.add(orderFileIds);
        result.add(selectedFileIds);
        return result;
    }

    /**
     * Writes the current phone, date, contact and remark back into the argument order and returns
     * that same instance.
     */
    public Order collectOrder(){
        order.setMobile(phoneView.getText().toString());
        try {
            // If parsing fails, the exception is printed and orderTime keeps the value loaded from
            // the arguments.
            order.setOrderTime(DateUtils.parseDate(orderDateView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        order.setContacts(contactsView.getText().toString());
        order.setOrderRemark(remarkView.getText().toString());
        return order;
    }

    public void setAttachmentsByTag(List<Attachment> attachments, String tag){
        if(tag!=null){
            if(tag.equals(imageHelper.toString())){
                imageHelper.addAttachments(attachments);
                imageHelper.refresh();
            }else if(tag.equals(contractHelper.toString())){
                contractHelper.addAttachments(attachments);
                contractHelper.refresh();
            }else if(tag.equals(orderFileHelper.toString())){
                orderFileHelper.addAttachments(attachments);
                orderFileHelper.refresh();
            }
        }
    }

    public void setImageAttachments(List<Attachment> attachments){
        setAttachmentsByTag(attachments,imageHelper.toString());
    }

    private void loadOrderArguments(){
        // The arguments must hold the Order under its simple class name. A missing order makes the
        // following lines throw.
        order = (Order) getArguments().getSerializable(Order.class.getSimpleName());
        orderDateView.setText(SalesOrderHelper.formatOrderDate(order));
        contactsView.setText(order.getContacts());
        phoneView.setText(order.getMobile());
        remarkView.setText(order.getOrderRemark());
        belongView.setText(order.getUserName());
        imageHelper.addAttachments(order.getContractPhotographFileList(),false);
        imageHelper.refresh();
        contractHelper.addAttachments(order.getContractFileList(),false);
        contractHelper.refresh();
        orderFileHelper.addAttachments(order.getOrderFileList(),false);
        orderFileHelper.refresh();
    }

    @Override
    protected void onNotOwner() {
    }

    @Override
    protected void onShowTypeFour() {
        remarkView.setEnabled(false);
        findView(R.id.v_add_contract_file).setVisibility(View.GONE);
        findView(R.id.v_add_order_file).setVisibility(View.GONE);
        imageHelper.setMode(2);
        contractHelper.setMode(3);
        orderFileHelper.setMode(3);
        imageHelper.setEditable(false);
        contractHelper.setEditable(false);
        orderFileHelper.setEditable(false);
    }

    @Override
    protected void onShowTypeThree() {
        // These views are found only in this mode, so the add-button fields stay null in any other
        // show type.
        imageLayoutView = findView(R.id.v_a0);
        contractLayoutView = findView(R.id.v_a1);
        orderFileLayoutView = findView(R.id.v_a2);
        addContractFileView = findView(R.id.v_add_contract_file);
        addOrderFileView = findView(R.id.v_add_order_file);

        // Click listeners are registered only here, so the date, contact and layout views react to
        // taps only in this mode.
        orderDateView.setOnClickListener(this);
        contactsView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        imageLayoutView.setVisibility(View.VISIBLE);
        contractLayoutView.setVisibility(View.VISIBLE);
        orderFileLayoutView.setVisibility(View.VISIBLE);
        imageLayoutView.setOnClickListener(this);
        contractLayoutView.setOnClickListener(this);
        orderFileLayoutView.setOnClickListener(this);

        remarkView.setEnabled(true);
        addContractFileView.setVisibility(View.VISIBLE);
        addOrderFileView.setVisibility(View.VISIBLE);
        imageHelper.setMode(2);
        contractHelper.setMode(3);
        orderFileHelper.setMode(3);
        imageHelper.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                if(!attachment.isToSubmit()) {
                    selectedFileIds.add(attachment.getFileId());
                }
            }

            @Override
            public void onPathSelected(String path) {

            }
        });
        contractHelper.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                if(!attachment.isToSubmit()) {
                    selectedFileIds.add(attachment.getFileId());
                }
            }

            @Override
            public void onPathSelected(String path) {

            }
        });
        orderFileHelper.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                if(!attachment.isToSubmit()) {
                    selectedFileIds.add(attachment.getFileId());
                }
            }

            @Override
            public void onPathSelected(String path) {

            }
        });
        addContractFileView.setOnClickListener(this);
        addOrderFileView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps on the contract and order-file layouts (v_a1, v_a2) also open the contact picker
        // for the order's customer.
        if(v.getId() == R.id.tv_contacts || v.getId() == R.id.tv_phone || v.getId() == R.id.v_a1 || v.getId() == R.id.v_a2){
            Intent intent = new Intent(getContext(), CrmContactsActivity.class);
            intent.putExtra("showType",2);
            // The customer id comes from getCustomerId on the loaded order. The edit fragment uses
            // getCustId instead.
            intent.putExtra("customerId",order.getCustomerId());
            startActivity(intent);
        }else if(v.getId() == R.id.v_add_contract_file){
            contractHelper.showPicker();
        }else if(v.getId() == R.id.v_add_order_file){
            orderFileHelper.showPicker();
        }else if(v.getId() == R.id.tv_order_date || v.getId() == R.id.v_a0){
            SalesOrderHelper.showDatePicker(getContext(), orderDateView, (date, time) -> onDateSelected(date, time));
        }
    }

    private void onDateSelected(String date,String time){
        orderDateView.setText(date);
        // The picked date is broadcast with code 54 under the key "orderDate". orderEvent handles
        // only 53, so this post does not come back into this fragment.
        OrderChangeMessage event = new OrderChangeMessage(54);
        Bundle bundle = new Bundle();
        bundle.putString("orderDate",date);
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmContactsEvent(LinkmanMessage message){
        // Code 50 updates the shown contact and phone, and the linkman id on the loaded order.
        if(message.getCode() == 50){
            CrmLinkmanBean linkmanBean = (CrmLinkmanBean) message.getBundle().getSerializable(CrmLinkmanBean.class.getSimpleName());
            contactsView.setText(linkmanBean.getContacts());
            phoneView.setText(linkmanBean.getPhone());
            order.setLinkmanid(linkmanBean.getLinkmanid());
        }
    }

    /**
     * Sticky, so a code 53 message posted before registration is still delivered when register is
     * called.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderChangeMessage message){
        if(message.getCode() == 53){
            orderDateView.setText(message.getBundle().getString("orderDate"));
        }
    }
}
