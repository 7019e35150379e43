/*
 * Shows a service order's step history and drives its transfer and assistant flows. onCreate asks
 * the presenter to load cooperation data, and the showSteps view callback builds or refreshes the
 * list. A transfer runs as a chain of activity results: the remark editor (request 56) stores
 * remarkText, then a single-person chooser (request 54) sends the chosen person and that remark to
 * updateOrderStep. Adding assistants opens a multi-member chooser (request 55) seeded with
 * memberIds, and its result rebuilds memberIds and hands the id list to the presenter.
 * Order-change events on the bus either close the page or reload the data.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.serviceorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.notice.MultiplyChooseMemberActivity;
import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.Cooperation;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.model.crm_new.ServiceOrderStep;
import com.altebex.yiyuntong.mvp.contract.CooperationContract;
import com.altebex.yiyuntong.mvp.presenter3.ServiceOrderStepPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderSynergyActivity extends BaseActivity implements CooperationContract.View2 {

    private ServiceOrderStepPresenter presenter;
    private OrderSynergyAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set when the remark editor returns and read when the person chooser returns, so it holds a
     * value only once a transfer has passed the remark step.
     */
    private String remarkText;
    /**
     * Comma-joined, lowercased user ids from the last multi-member selection; null until one
     * returns, and passed back to the chooser the next time it opens.
     */
    private String memberIds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_synergy);
        showReturnButton();
        setPageTitle("订单流程");
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_synergy);
        presenter = new ServiceOrderStepPresenter<>(this);
        presenter.loadCooperation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each branch acts only when the returned Intent is non-null.
        switch (requestCode) {
            case 54:
                if (data != null) {
                    String personid = data.getStringExtra("personid");
                    presenter.updateOrderStep(personid, remarkText);
                }
                break;
            case 56:
                if (data != null) {
                    remarkText = data.getStringExtra("remarkText");
                    // Chains straight into the single-person chooser, whose result comes back
                    // below as request 54 together with the stored remark.
                    startMemberSelection(false, 54);
                }
                break;
            case 55:
                if (data != null) {
                    List<ContactData> selected = (List<ContactData>) data.getSerializableExtra("selected");
                    memberIds = "";
                    // Builds the id string and the id list in one pass. Example: users A1 and b2
                    // give "a1,b2," and then "a1,b2" once the trailing comma is cut; an empty
                    // selection gives "" and an empty list.
                    StringBuilder stringBuilder = new StringBuilder();
                    List<String> list = new ArrayList<>();
                    for (ContactData item : selected) {
                        stringBuilder.append(item.getUserid().toLowerCase());
                        stringBuilder.append(",");
                        list.add(item.getUserid().toLowerCase());
                    }
                    if (stringBuilder.length() > 0) {
                        stringBuilder.setLength(stringBuilder.length() - 1);
                    }
                    memberIds = stringBuilder.toString();
                    presenter.uploadOrderImages(list);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showSteps(List<ServiceOrder> data, ServiceOrderStep step) {
        // The adapter is built only once; later calls only replace its rows, so the step and the
        // canAddAssistant flag from the first call stay in use.
        if (adapter == null) {
            adapter = new OrderSynergyAdapter(R.layout.adapter_order_synergy, data, step, new OrderSynergyAdapter.ActionListener() {
                @Override
                public void onOrderAddClick(ServiceOrder item) {
                    OrderSynergyActivity.this.startMemberSelection(true, 55);
                }

                @Override
                public void onCooperationClick(Cooperation cooperation) {
                    presenter.saveCooperation(cooperation);
                }
            });
            adapter.setCanAddAssistant(presenter.isTransferable());
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceData(data);
        }
        // On an empty list the emptyView inherited from the base activity is shown in place of
        // rows.
        if (data.size() == 0) {
            adapter.setEmptyView(emptyView);
        }
    }

    @Override
    public void onRefreshed() {
        // The transfer button appears only after the presenter reports a refresh; tapping it
        // starts the remark, then person chain.
        setSubmitButton("转交", v -> {
            this.onTransferClick(v);
        });
    }

    private void onTransferClick(View view) {
        openRemarkEditor();
    }

    /**
     * When multi is true the multi-member screen opens, seeded with memberIds; otherwise the
     * navigator's person chooser opens with an empty preselection.
     */
    private void startMemberSelection(boolean multi, int requestCode) {
        if (multi) {
            Intent intent = new Intent(this, MultiplyChooseMemberActivity.class);
            intent.putExtra("memberIds", memberIds);
            startActivityForResult(intent, requestCode);
        } else {
            navigator.openChooseSpPerson("getzg", new String[0], requestCode);
        }
    }

    private void openRemarkEditor() {
        Intent intent = new Intent(this, RemarkEditActivity.class);
        intent.putExtra("pageTitle", "转交意见");
        // Prefills the editor with a default remark that the user can change before it comes back
        // as request 56.
        intent.putExtra("remarkText", "转交");
        startActivityForResult(intent, 56);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderEvent(OrderChangeMessage extendedMessage) {
        // Code 0 closes this page and code 53 reloads the cooperation data; other codes are
        // ignored.
        switch (extendedMessage.getCode()) {
            case 0:
                finish();
                break;
            case 53:
                presenter.loadCooperation();
                break;
        }
    }
}
