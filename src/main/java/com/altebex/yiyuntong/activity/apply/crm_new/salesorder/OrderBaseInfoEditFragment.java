/*
 * Edits the base info of a sales order, either an existing one passed as an Order argument or a
 * new one, optionally prefilled from a CRMCustomerData argument. The host calls validateInput,
 * then collectOrder and collectAttachmentIds, to build its submission. The customer and contact
 * come back through EventBus messages with code 50 while the fragment is registered, between
 * onActivityCreated and onDestroy. The one order field is filled piece by piece by loading,
 * picking and selecting, and collectOrder returns that same instance. Removed attachment ids from
 * all three pickers accumulate in selectedFileIds.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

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

import com.altebex.sdk.event.CustomerPickedMessage;
import com.altebex.sdk.event.LinkmanMessage;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMFragment;
import com.altebex.yiyuntong.activity.apply.crm_new.contacts.CrmContactsActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.officialclient.OfficialClientActivity;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;
import com.altebex.yiyuntong.mvp.contract.FileUploadContract;
import com.altebex.yiyuntong.mvp.presenter3.FileUploadPresenter;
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

/**
 * 销售订单，编辑，基本信息
 */
public class OrderBaseInfoEditFragment extends BaseCRMFragment implements View.OnClickListener,
        FileUploadContract.View2 {

    /**
     * Starts empty and is changed in place by loadOrderArguments, fillCustomer, the pickers and
     * the event handlers.
     */
    private Order order = new Order();
    private FileUploadContract.Presenter presenter;

    private TextView clientNameView; //客户名称
    private TextView orderTypeView;//订单类型
    private TextView belongView;//所属人
    private EditText orderNumberView;
    private TextView orderDateView; //下单日期
    private TextView contactsView;
    private TextView phoneView;
    private EditText remarkView;

    private GridView contractImageGrid;//合同照片
    private GridView contractGrid;//合同文件
    private GridView orderFileGrid;//订单文件
    private View addContractFileView;//添加合同文件
    private View addOrderFileView;

    private AttachmentPicker contractImageHelper;
    private AttachmentPicker contractHelper;
    private AttachmentPicker orderFileHelper;
    private PopupPicker orderTypePopup;
    private DateTimePopup datePopup;
    /**
     * File ids of attachments removed from any of the three pickers. The list is only appended to
     * and never cleared, so it grows for the fragment's lifetime.
     */
    private List<Integer> selectedFileIds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_baseinfo_edit,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The check avoids EventBus's exception on a second register if onActivityCreated runs
        // again for the same instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        //初始化布局
        clientNameView = findView(R.id.tv_client_name);
        orderTypeView = findView(R.id.tv_order_type);
        belongView = findView(R.id.tv_belong);
        orderNumberView = findView(R.id.et_order_number);
        orderDateView = findView(R.id.tv_order_date);
        contactsView = findView(R.id.tv_contacts);
        phoneView = findView(R.id.tv_phone);

        remarkView = findView(R.id.et_remark);
        contractImageGrid = findView(R.id.gv_contract_image);
        contractGrid = findView(R.id.gv_contract);
        orderFileGrid = findView(R.id.gv_order_file);
        addContractFileView = findView(R.id.v_add_contract_file);
        addOrderFileView = findView(R.id.v_add_order_file);
        // The host Activity must be a BaseTakePhotoActivity, or this cast throws
        // ClassCastException.
        contractImageHelper = new AttachmentPicker(contractImageGrid,(BaseTakePhotoActivity)getActivity());
        // The photo picker uses mode 2, while the two file pickers use mode 3.
        contractImageHelper.setMode(2);
        contractImageHelper.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                // The same handler in all three pickers records the removed file's id for the
                // fourth list of collectAttachmentIds.
                selectedFileIds.add(attachment.getFileId());
            }

            @Override
            public void onPathSelected(String path) {

            }
        });
        // Each picker is refreshed right after setup so its grid draws before any attachments
        // arrive.
        contractImageHelper.refresh();

        contractHelper = new AttachmentPicker(contractGrid,(BaseTakePhotoActivity)getActivity());
        contractHelper.setMode(3);
        contractHelper.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                selectedFileIds.add(attachment.getFileId());
            }

            @Override
            public void onPathSelected(String path) {

            }
        });
        contractHelper.refresh();

        orderFileHelper = new AttachmentPicker(orderFileGrid,(BaseTakePhotoActivity)getActivity());
        orderFileHelper.setMode(3);
        orderFileHelper.setListener(new AttachmentPicker.SelectionListener() {
            @Override
            public void onAttachmentRemoved(Attachment attachment) {
                selectedFileIds.add(attachment.getFileId());
            }

            @Override
            public void onPathSelected(String path) {

            }
        });
        orderFileHelper.refresh();

        presenter = new FileUploadPresenter<>(this);

        // belongView gets no listener, so the owner can't be changed from this screen.
        clientNameView.setOnClickListener(this);
        orderTypeView.setOnClickListener(this);
        orderDateView.setOnClickListener(this);
        contactsView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        addContractFileView.setOnClickListener(this);
        addOrderFileView.setOnClickListener(this);

        // This runs after every view is found and every picker is built, because loading writes
        // into those views.
        loadOrderArguments();

        // dispatchShowType comes after the fields are filled, so the read-only setup in
        // onShowTypeFour acts on loaded values.
        dispatchShowType();
    }

    /**
     * 订单参数赋值
     */
    private void loadOrderArguments(){
        // The arguments must be non-null. The order is stored under the class's simple name.
        Order orderData = (Order) getArguments().getSerializable(Order.class.getSimpleName());
        // Edit branch: copies ids and type into the fresh order and shows the saved values.
        // belongView is left as laid out. Create branch: shows the current user as owner and
        // prefills the customer when one was passed.
        if(orderData!=null){
            order.setOrderId(orderData.getOrderId());
            clientNameView.setText(orderData.getCustomerName());
            order.setCustId(orderData.getCustomerId());
            // The display text and the stored type value are set separately. The view shows the
            // name, and the order keeps the value.
            orderTypeView.setText(SalesOrderHelper.getOrderTypeName(orderData));
            order.setOrderType(orderData.getOrderType());
            orderNumberView.setText(orderData.getContract());
            orderDateView.setText(SalesOrderHelper.formatOrderDate(orderData));
            contactsView.setText(orderData.getContacts());
            phoneView.setText(orderData.getMobile());
        }else {
            belongView.setText(SalesOrderHelper.getCurrentUserName());
            CRMCustomerData customerData = (CRMCustomerData) getArguments().getSerializable(CRMCustomerData.class.getSimpleName());
            if(customerData!=null){
                fillCustomer(customerData);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 验证必填项
     * @return true|false
     */
    public boolean validateInput(){
        // The checks run in field order, and only the first missing field is reported. If both
        // customer and type are empty, only the customer toast appears.
        if(TextUtils.isEmpty(clientNameView.getText())){
            showToast("请选择客户名称！");
            return false;
        }
        if(TextUtils.isEmpty(orderTypeView.getText())){
            showToast("请选择订单类型！");
            return false;
        }
        if(TextUtils.isEmpty(orderNumberView.getText())){
            showToast("请输入合同编号！");
            return false;
        }
        if(TextUtils.isEmpty(orderDateView.getText())){
            showToast("请选择下单日期！");
            return false;
        }
        return true;
    }

    private void showOrderTypePicker(){
        // A new PopupPicker is built on every tap, unlike datePopup, which is built once and
        // reused.
        orderTypePopup = new PopupPicker(getActivity());
        orderTypePopup.setTitleColor(getResources().getColor(R.color.gray_666666));
        orderTypePopup.setItemSelectedListener((view, position) -> onOrderTypeSelected(view,position));
        // The position chosen in this two-label list indexes FilterCondition.getOrderTypes(), so
        // both lists must keep the same order and that list needs at least two entries.
        orderTypePopup.showTextPicker(findView(android.R.id.content), Arrays.asList("新订单","二次销售"));
    }

    private void onOrderTypeSelected(View view, int position){
        orderTypeView.setText(FilterCondition.getOrderTypes().get(position).getDescription());
        order.setOrderType(FilterCondition.getOrderTypes().get(position).getValue());
    }

    private void showDatePicker(){
        if(datePopup==null){
            // Built lazily on the first tap; after that only its anchor is set again and it is
            // shown again.
            datePopup = new DateTimePopup(getContext(),"yyyy-MM-dd HH:mm:ss",true,true);
            datePopup.setViewDateTimeListener((view,date,time) -> onDateSelected(view,date,time));
        }
        datePopup.setAnchor(orderDateView);
        datePopup.setBackgroundDrawable(new ColorDrawable());
        datePopup.showAtLocation(orderDateView,Gravity.NO_GRAVITY,0,0);
        datePopup.update();
    }

    private void onDateSelected(View view,String date,String time){
        // Only the date string is written to the field. collectOrder parses this text later.
        orderDateView.setText(date);
    }

    /**
     * 收集输入的订单基本信息
     * @param nextStep true:取销售订单流程第二步的opKey，false:取第一步的opKey
     */
    public Order collectOrder(boolean nextStep) {
        // Each call stamps a new order number and opening time, and reads the remark, contract
        // number and date from the views.
        order.setOrderNo(SalesOrderHelper.currentTimestamp());
        order.setOrderRemark(remarkView.getText().toString());
        UserData userData = UserSession.getInstance().getUserData();
        //createUser 为当前登录人
        order.setCreateUser(userData.getUserid());
        order.setContract(orderNumberView.getText().toString());
        long nowTime = System.currentTimeMillis();
        order.setOpenTime(nowTime);
        try {
            // If parsing fails, the exception is printed and orderTime keeps its earlier value,
            // which is unset on a first call.
            order.setOrderTime(DateUtils.parseDate(orderDateView.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The flow list must hold at least two steps when nextStep is true. For example,
        // collectOrder(true) takes getSalesOrderFlow().get(1).getOpKey(), and false takes get(0).
        if(nextStep){
            order.setOpKey(UserSession.getInstance().getCrmData().getSalesOrderFlow().get(1).getOpKey());
        }else {
            order.setOpKey(UserSession.getInstance().getCrmData().getSalesOrderFlow().get(0).getOpKey());
        }
        return order;
    }

    /**
     * 将客户信息填充入订单
     */
    public void fillCustomer(CRMCustomerData customer){
        // This also sets custId, which onClick checks before it opens the contact picker.
        clientNameView.setText(customer.getCompanyName());
        order.setCustId(customer.getCompanyId());
    }

    /**
     * 收集输入的附件id
     */
    public List<List<Integer>> collectAttachmentIds(){
        // The result has four lists in a fixed order: index 0 contract photo ids, 1 contract file
        // ids, 2 order file ids, 3 removed file ids. Photos are read with getAttachments, and the
        // two file pickers with getCsAttachments.
        List<List<Integer>> result = new ArrayList<>();
        List<Integer> imgIds = new ArrayList<>();
        List<Integer> contractIds = new ArrayList<>();
        List<Integer> orderFileIds = new ArrayList<>();
        for (Attachment item : contractImageHelper.getAttachments()) {
            imgIds.add(item.getFileId());
        }
        for (Attachment item : contractHelper.getCsAttachments()) {
            contractIds.add(item.getFileId());
        }
        for (Attachment item : orderFileHelper.getCsAttachments()) {
            orderFileIds.add(item.getFileId());
        }
        result.add(imgIds);
        result.add(contractIds);
        result.add(orderFileIds);
        // The live selectedFileIds list is added itself, so later removals also show up in the
        // returned result.
        result.add(selectedFileIds);
        return result;
    }

    /**
     * The tag is compared with each picker's toString(). A null tag or one that matches no picker
     * is ignored.
     */
    public void setAttachmentsByTag(List<Attachment> attachments,String tag){
        if(tag!=null){
            if(tag.equals(contractImageHelper.toString())){
                contractImageHelper.addAttachments(attachments);
                contractImageHelper.refresh();
            } else if(tag.equals(contractHelper.toString())){
                contractHelper.addAttachments(attachments);
                contractHelper.refresh();
            } else if(tag.equals(orderFileHelper.toString())){
                orderFileHelper.addAttachments(attachments);
                orderFileHelper.refresh();
            }
        }
    }

    public void setImageAttachments(List<Attachment> attachments){
        // Plain image results always go to the contract photo picker.
        setAttachmentsByTag(attachments,contractImageHelper.toString());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_client_name){
            // The customer is not returned here. crmCustomerEvent receives a CustomerPickedMessage
            // with code 50.
            Intent intent = new Intent(getContext(),OfficialClientActivity.class);
            intent.putExtra("showType",2);
            startActivity(intent);
        }else if(v.getId() == R.id.tv_order_type){
            showOrderTypePicker();
        }else if(v.getId() == R.id.tv_order_date){
            showDatePicker();
        }else if(v.getId() == R.id.tv_contacts || v.getId() == R.id.tv_phone){
            // Contacts are listed per customer, so a customer id must be set first, either by
            // fillCustomer or from the edited order.
            if(order.getCustId()!=null){
                Intent intent = new Intent(getContext(), CrmContactsActivity.class);
                intent.putExtra("showType",2);
                intent.putExtra("customerId",order.getCustId());
                startActivity(intent);
            }else {
                showToast("请先选择客户!");
            }
        }else if(v.getId() == R.id.v_add_contract_file){
            contractHelper.showPicker();
        }else if(v.getId() == R.id.v_add_order_file){
            orderFileHelper.showPicker();
        }
    }

    @Override
    protected void onShowTypeFour() {
        findView(R.id.v_m1).setVisibility(View.INVISIBLE);
        findView(R.id.v_m2).setVisibility(View.INVISIBLE);
        findView(R.id.v_m3).setVisibility(View.INVISIBLE);
        findView(R.id.v_m4).setVisibility(View.INVISIBLE);
        findView(R.id.v_a1).setVisibility(View.INVISIBLE);
        findView(R.id.v_a2).setVisibility(View.INVISIBLE);
        findView(R.id.v_a3).setVisibility(View.INVISIBLE);
        findView(R.id.v_a4).setVisibility(View.INVISIBLE);
        findView(R.id.v_a5).setVisibility(View.INVISIBLE);
        findView(R.id.v_a6).setVisibility(View.INVISIBLE);
        clientNameView.setEnabled(false);
        orderTypeView.setEnabled(false);
        orderDateView.setEnabled(false);
        contactsView.setEnabled(false);
        phoneView.setEnabled(false);
        belongView.setEnabled(false);
        belongView.setHint("");
        orderNumberView.setEnabled(false);
        remarkView.setEnabled(false);
        remarkView.setHint("");
    }

    @Override
    protected void onNotOwner() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmCustomerEvent(CustomerPickedMessage message){
        // Code 50 on a CustomerPickedMessage must carry a CRMCustomerData in its bundle. It sets the
        // customer and the contact together.
        if(message.getCode() == 50){
            // The message bundle and this extra must be present, or the cast result is null and
            // the next line throws.
            CRMCustomerData linkmanBean = (CRMCustomerData) message.getBundle().getSerializable(CRMCustomerData.class.getSimpleName());
            fillCustomer(linkmanBean);
            contactsView.setText(linkmanBean.getName());
            phoneView.setText(linkmanBean.getPhone());
            order.setLinkmanid(linkmanBean.getLinkmanId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void crmContactsEvent(LinkmanMessage message){
        // Same code 50 but on a LinkmanMessage. This one updates only the contact, phone and
        // linkman id, not the customer.
        if(message.getCode() == 50){
            // The bundle must carry a CrmLinkmanBean under its simple class name.
            CrmLinkmanBean linkmanBean = (CrmLinkmanBean) message.getBundle().getSerializable(CrmLinkmanBean.class.getSimpleName());
            contactsView.setText(linkmanBean.getContacts());
            phoneView.setText(linkmanBean.getPhone());
            order.setLinkmanid(linkmanBean.getLinkmanid());
        }
    }
}
