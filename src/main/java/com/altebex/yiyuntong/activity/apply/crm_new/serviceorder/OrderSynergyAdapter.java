/*
 * Binds each ServiceOrder step to one row of the order flow list. Every row shows the operator,
 * post, opinion, time and an avatar taken from the contact repository, plus a nested list of its
 * cooperation entries. The last row alone gets a border chosen by the step status, and it alone
 * can offer assistant editing, only when canAddAssistant is set and the row belongs to the session
 * user. Add and cooperation clicks go out through the ActionListener given at construction.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.serviceorder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.OrderAssistantAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Cooperation;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.crm_new.ServiceOrderStep;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class OrderSynergyAdapter extends BaseQuickAdapter<ServiceOrder, BaseViewHolder> {

    /**
     * Shared by every row; only its status is read, to pick the last row's border.
     */
    private ServiceOrderStep step;
    private ActionListener mListener;
    /**
     * Read at bind time, so it must be set before rows are bound to affect them; it stays false
     * until the setter is called.
     */
    private boolean canAddAssistant;

    @Override
    protected void convert(BaseViewHolder helper, ServiceOrder item) {
        bindOrder(helper, item);
    }

    public interface ActionListener {
        void onOrderAddClick(ServiceOrder item);

        void onCooperationClick(Cooperation cooperation);
    }

    public OrderSynergyAdapter(int layoutResId, @Nullable List<ServiceOrder> data, ServiceOrderStep step, ActionListener listener) {
        super(layoutResId, data);
        this.step = step;
        this.mListener = listener;
    }

    public void setCanAddAssistant(boolean canAddAssistant) {
        this.canAddAssistant = canAddAssistant;
    }

    protected void bindOrder(BaseViewHolder holder, ServiceOrder item) {
        // The holder's layout position decides whether this is the last row; with 3 rows, only
        // position 2 counts.
        int layoutPosition = holder.getLayoutPosition();
        View viewFlow = holder.getView(R.id.v_flow);
        View viewAdd = holder.getView(R.id.v_add);
        if (item.getOsapType() == 4) {
            viewFlow.setVisibility(View.VISIBLE);
        } else {
            viewFlow.setVisibility(View.INVISIBLE);
        }
        // only the current user's own step, which is the last one, may add assistants
        boolean stepPerson = false;
        // The user id is compared exactly here, while the contact lookup below uses its lowercased
        // form.
        if (layoutPosition == getData().size() - 1 && item.getUserId().equals(UserSession.getInstance().getUserData().getUserid())) {
            stepPerson = true;
        }
        if (canAddAssistant && stepPerson) {
            viewAdd.setVisibility(View.VISIBLE);
            viewAdd.setOnClickListener(v -> {
                this.onAddAssistantClick(item, v);
            });
        } else {
            viewAdd.setVisibility(View.GONE);
        }

        ImageView ivUserIcon = holder.getView(R.id.iv_user_icon);
        TextView tvUserIcon = holder.getView(R.id.tv_user_icon);
        holder.setText(R.id.tv_operator, item.getUsername());
        holder.setText(R.id.tv_post, item.getPost());
        holder.setText(R.id.tv_opinion, item.getOpinion());
        TextView tvOperDate = holder.getView(R.id.tv_operate_date);
        if (item.getCreateTime() == null) {
            tvOperDate.setVisibility(View.INVISIBLE);
        } else {
            tvOperDate.setVisibility(View.VISIBLE);
            tvOperDate.setText(DateUtils.format(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
        }

        // The contact found by the lowercased user id supplies both the avatar photo and the name
        // passed to the avatar helper.
        ContactData contactData = ContactRepository.getContactByUserid(item.getUserId().toLowerCase());
        ImageUtils.showAvatar(mContext, contactData.getUserphoto(), contactData.getUsername(), ivUserIcon,
                tvUserIcon);

        RecyclerView rvAssistant = holder.getView(R.id.rv_assistant);
        // Each bind gives the nested list a fresh layout manager and adapter; its last argument
        // lets assistant rows be edited under the same rule as the add button.
        rvAssistant.setLayoutManager(new LinearLayoutManager(mContext));
        OrderAssistantAdapter assistantAdapter = new OrderAssistantAdapter(R.layout.adapter_order_assistant, item.getCooperationList(),
                cooperation -> {
                    this.onCooperationClick(cooperation);
                }, canAddAssistant && stepPerson);
        rvAssistant.setAdapter(assistantAdapter);
        View viewContainer = holder.getView(R.id.v_container);
        if (layoutPosition == getData().size() - 1) {
            // Status 1, 2 and 3 each pick a different border drawable; any other value sets no
            // background in this bind.
            switch (step.getStatus()) {
                case 1:
                    viewContainer.setBackgroundResource(R.drawable.shape_whitea_blueb_cor);
                    break;
                case 2:
                    viewContainer.setBackgroundResource(R.drawable.shape_whitea_greenb_cor);
                    break;
                case 3:
                    viewContainer.setBackgroundResource(R.drawable.shape_whitea_redb_cor);
                    break;
            }
        } else {
            // Every earlier row gets the same background, whatever the status.
            viewContainer.setBackgroundResource(R.drawable.shape_whitea_grayb_cor);
        }
    }

    private void onAddAssistantClick(ServiceOrder orderFlow, View v) {
        mListener.onOrderAddClick(orderFlow);
    }

    private void onCooperationClick(Cooperation oc) {
        mListener.onCooperationClick(oc);
    }

}
