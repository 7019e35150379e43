package com.altebex.yiyuntong.activity.notice.edi;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.event.EdiOrderMessage;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.mvp.edi.EdiOrderFirstContract;
import com.altebex.yiyuntong.mvp.presenter.order.OrderMatchPresenter;
import com.altebex.yiyuntong.nim.utils.NimUserInfoHelper;
import com.altebex.yiyuntong.widget.BadgeView;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单聊天界面
 */
public class EDIOrderP2PMessageFragment extends MessageFragment implements EdiOrderFirstContract.EdiOrderFirstCallback {

    private PopupWindow sessionPopup;
    private EdiSessionAdapter sessionAdapter;
    private TextView orderInfoView;
    private String peerAccount;
    private TextView companyInfoView;
    private LinearLayout extraInfoLayout;
    private OrderMatchPresenter presenter;
    private View sessionView, titleView, popupView, orderButton;
    private BadgeView unreadBadge;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edi_order_messge, container, false);// 聊天消息主UI
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getActivity().getIntent().putExtra("edi_chat_setting", 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initMessagePanel() {
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        presenter = new OrderMatchPresenter<>(this);
        messageListPanel = new EdiOrderMessagePanel(container, rootView, anchor, false,
                false, presenter.getOrderIds());
    }

    @Override
    protected void parseIntent() {
        try {
            peerAccount = getArguments().getString("account");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.parseIntent();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sessionView = rootView.findViewById(R.id.v_session);
        titleView = rootView.findViewById(R.id.v_title);
        sessionView.setOnClickListener(this::onSessionClick);
        orderInfoView = rootView.findViewById(R.id.tv_order_info);
        orderInfoView.setTextSize(18);
        companyInfoView = rootView.findViewById(R.id.tv_company_info);
        extraInfoLayout = rootView.findViewById(R.id.ll_extra_info);
        orderButton = rootView.findViewById(R.id.fbm_order);
        orderButton.setOnClickListener(this::onOrderButtonClick);
        View unreadTarget = rootView.findViewById(R.id.v_unread_target);
        unreadBadge = new BadgeView(getContext(), unreadTarget);
        unreadBadge.setBadgeMargin(0, 0);
        unreadBadge.setBadgeBackgroundColor(Color.RED);
        unreadBadge.setTextSize(12);
        presenter.loadFirst(container.account);
    }

    private void onSessionClick(View view) {
        showSessionPopup();
    }

    private void onOrderButtonClick(View view) {
        Intent intent = new Intent(getContext(), EDIOrderListActivity.class);
        intent.putExtra("sessionId", container.account);
        startActivity(intent);
    }

    @Override
    protected void setRemoteExtension(IMMessage message) {
        if (presenter.getOrderIds() != null) {
            Map<String, Object> extensionMap = message.getRemoteExtension();
            if (extensionMap == null) {
                extensionMap = new HashMap<>();
            }
            List<Long> orderIds = new ArrayList<>();
            long[] idArr = presenter.getOrderIds();
            for (long id : idArr) {
                orderIds.add(id);
            }
            extensionMap.put("edi_orderid", orderIds);
            message.setRemoteExtension(extensionMap);
        }
    }

    private void showSessionPopup() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.view_edi_order_session, null);
        if (sessionPopup == null) {
            sessionPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtils.dp2px(getContext(), 200), true);
            sessionPopup.setBackgroundDrawable(new ColorDrawable(0));
            sessionPopup.setFocusable(true);
            sessionPopup.setOutsideTouchable(true);
        }
        RecyclerView sessionlistRv = popupView.findViewById(R.id.rv_session);
        sessionlistRv.setLayoutManager(new LinearLayoutManager(getContext()));
        if (sessionAdapter == null) {
            sessionAdapter = new EdiSessionAdapter(R.layout.adapter_edit_order_session, presenter.getOrders());
            sessionAdapter.setOnItemClickListener(this::onSessionItemClick);
            sessionlistRv.setAdapter(sessionAdapter);
        } else {
            sessionAdapter.setNewData(presenter.getOrders());
        }
        sessionPopup.showAsDropDown(titleView);
    }

    private void onSessionItemClick(BaseQuickAdapter adapter, View view, int position) {
        EDIOrderDetailFirst order = sessionAdapter.getData().get(position);
        updateUnread(false, String.valueOf(order.getSourceOrderId()), String.valueOf(order.getTargetOrderId()));
        switchOrder(order);
    }

    @Override
    public void onDetailLoaded(EDIOrderDetailFirst order) {
        if (order == null) {
            sessionView.setVisibility(View.GONE);
        } else {
            sessionView.setVisibility(View.VISIBLE);
            updateOrderInfo(order);
        }
    }


    public class EdiSessionAdapter extends BaseQuickAdapter<EDIOrderDetailFirst, BaseViewHolder> {

        public EdiSessionAdapter(int layoutResId, @Nullable List<EDIOrderDetailFirst> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EDIOrderDetailFirst item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, EDIOrderDetailFirst item) {
            helper.setText(R.id.tv_order_number, item.getOrderNumber());
            View hook = helper.getView(R.id.v_hook);
            if (item.getOrderId()[0] == presenter.getOrderIds()[0]) {
                hook.setVisibility(View.VISIBLE);
            } else {
                hook.setVisibility(View.INVISIBLE);
            }
            View unreadTarget = helper.getView(R.id.v_unread_target);
            ViewGroup parent = (ViewGroup) unreadTarget.getParent();
            BadgeView unreadBadge = null;
            boolean founded = false;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) instanceof BadgeView) {
                    unreadBadge = (BadgeView) parent.getChildAt(i);
                    founded = true;
                    break;
                }
            }
            if (!founded) {
                unreadBadge = new BadgeView(EDIOrderP2PMessageFragment.this.getContext(), unreadTarget);
                unreadBadge.setBadgeMargin(0, 0);
                unreadBadge.setBadgeBackgroundColor(Color.RED);
                unreadBadge.setTextSize(12);
            }

            if (item.getUnread() > 0) {
                unreadBadge.setText(String.valueOf(item.getUnread()));
                unreadBadge.show();
            } else {
                unreadBadge.hide();
            }

        }
    }

    private void updateOrderInfo(EDIOrderDetailFirst order) {
        orderInfoView.setTextSize(14);
        extraInfoLayout.setVisibility(View.VISIBLE);
        companyInfoView.setVisibility(View.VISIBLE);
        orderButton.setVisibility(View.VISIBLE);
        NimUserInfo peerInfo = (NimUserInfo) NimUserInfoCache.getInstance().getUserInfo(peerAccount);
        orderInfoView.setText(peerInfo.getName() + "-" + order.getOrderNumber());
        NimUserInfoHelper.getShortCompany(container.account, this::showCompany);
    }

    private void showCompany(String shortCom) {
        companyInfoView.setText("@" + shortCom);
    }


    private void switchOrder(EDIOrderDetailFirst order) {
        if (order.getOrderId()[0] != presenter.getOrderIds()[0]) {
            presenter.setOrderIds(order.getOrderId());
        }
        updateOrderInfo(order);
        if (sessionAdapter != null) {
            sessionAdapter.notifyDataSetChanged();
            sessionPopup.dismiss();
        }
        ((EdiOrderMessagePanel) messageListPanel).setOrderIds(order);
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        updateUnread(false, "");
        messageListPanel.reload(container, anchor);
    }

    private void updateUnread(boolean increase, @Nullable String... sourceOrderIds) {
        // the session list exists only after the popup has been opened once
        if (sessionAdapter == null) {
            return;
        }
        int orderUnreadSum = 0;
        List<EDIOrderDetailFirst> orders = sessionAdapter.getData();
        for (int i = 0; i < orders.size(); i++) {
            EDIOrderDetailFirst orderDetailFirst = orders.get(i);
            if (sourceOrderIds != null && Arrays.asList(sourceOrderIds).contains(String.valueOf(orderDetailFirst.getSourceOrderId()))) {
                if (increase) {
                    orderDetailFirst.setUnread(orderDetailFirst.getUnread() + 1);
                } else {
                    orderDetailFirst.setUnread(0);
                }
                if (sessionAdapter != null) {
                    sessionAdapter.notifyDataSetChanged();
                }
            }
            orderUnreadSum += orderDetailFirst.getUnread();
        }
        if (orderUnreadSum > 0) {
            unreadBadge.setText(String.valueOf(orderUnreadSum));
            unreadBadge.show();
        } else {
            unreadBadge.hide();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ediOrderEvent(EdiOrderMessage stopMessage) {
        switch (stopMessage.getCode()) {
            case 51: {
                switchOrder((EDIOrderDetailFirst) stopMessage.getSerializable(EDIOrderDetailFirst.class.getSimpleName()));
                break;
            }
            case 52: {
                Bundle bundle = stopMessage.getBundle();
                updateUnread(true, bundle.getStringArray("orderId"));
                break;
            }
        }
    }

}
