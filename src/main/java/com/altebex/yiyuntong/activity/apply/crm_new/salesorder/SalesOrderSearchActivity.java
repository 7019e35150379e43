/*
 * Search screen for sales orders. Each non-empty edit of the search field sets the presenter's
 * keyword and reloads. The presenter's results arrive in showOrders, which builds a fresh adapter
 * that highlights the keyword and then calls dispatchShowType. The onOwner, onNotOwner and
 * onShowTypeTwo overrides each attach a different item click handler to whichever adapter is
 * current, so every new adapter needs that dispatch again. Refresh, load-more and empty-view
 * callbacks are left empty here.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.OrderChangeMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.base.BaseCRMActivity;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.contract.OrderFilterContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderListPresenter;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SalesOrderSearchActivity extends BaseCRMActivity implements View.OnClickListener,OrderFilterContract.View2 {
    private OrderListPresenter presenter;
    private RecyclerView recyclerView;
    private SalesOrderSearchAdapter adapter;
    private View cancelButton,deleteButton;
    private EditText searchView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_saerch);
        recyclerView=findViewById(R.id.rv_order);
        searchView=findViewById(R.id.search_view);
        deleteButton=findViewById(R.id.text_del);
        cancelButton=findViewById(R.id.cancel_search);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecycleViewDivider(this,0));
        // Clearing the text only hides the delete button and does not reload, so the last results
        // stay on screen. Every non-empty change starts a load, one per keystroke.
        searchView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)){
                    findViewById(R.id.text_del).setVisibility(View.INVISIBLE);
                }else {
                    findViewById(R.id.text_del).setVisibility(View.VISIBLE);
                    presenter.setKeyword(s.toString());
                    presenter.loadOrders();
                }
            }
        });
        // The watcher reads presenter only when the text changes, so assigning it after the
        // listener is registered still works.
        presenter = new OrderListPresenter<>(this);
        // This instance has no keyword and no step count, and it is set on recyclerView only by showError.
        // showOrders replaces it once the first results arrive.
        adapter= new SalesOrderSearchAdapter<>(R.layout.adapter_order_list);
    }


    @Override
    protected void onNotOwner() {
        // Every tapped order opens the detail screen with showType 4.
        adapter.setOnItemClickListener(this::openOrderDetail);
    }

    private void openOrderDetail(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter is shadowed. this.adapter is the one currently bound, and position
        // indexes its data.
        Order order= (Order) this.adapter.getData().get(position);
        Intent intent=new Intent(this, OrderDetailActivity.class);
        intent.putExtra(Order.class.getSimpleName(), order);
        intent.putExtra("showType", 4);
        startActivity(intent);
    }

    @Override
    protected void onShowTypeTwo() {
        // In this mode a tap returns the order through EventBus instead of opening details.
        adapter.setOnItemClickListener(this::sendOrderResultAndFinish);
    }

    /**
     * Posts the picked order in an OrderChangeMessage with code 52, then closes the screen. Whoever
     * receives it must know that code.
     */
    private void sendOrderResultAndFinish(BaseQuickAdapter adapter, View view, int position){
        Order order= (Order) this.adapter.getData().get(position);
        OrderChangeMessage message=new OrderChangeMessage(52,order);
        EventBus.getDefault().post(message);
        finish();
    }

    @Override
    protected void onOwner() {
        adapter.setOnItemClickListener(this::openOrderDetailByType);
    }

    /**
     * The first-step owner gets showType 3, and everyone else gets showType 4.
     */
    private void openOrderDetailByType(BaseQuickAdapter adapter,View view,int position){
        Order order= (Order) this.adapter.getData().get(position);
        Intent intent=new Intent(this, OrderDetailActivity.class);
        intent.putExtra(Order.class.getSimpleName(), order);
        if(SalesOrderHelper.isFirstStepOwner(order)){
            intent.putExtra("showType", 3);
        }else {
            intent.putExtra("showType", 4);
        }
        startActivity(intent);
    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void stopRefresh() {

    }

    @Override
    public void setRefreshing(boolean loading) {

    }

    @Override
    public void finishLoadMore(boolean searching) {

    }

    @Override
    public void showEmptyView(boolean show) {

    }

    @Override
    public void enableLoadMore() {

    }

    @Override
    public void onMapTypeChanged() {

    }

    @Override
    public void showOrders(List<Order> orders) {
        // The keyword is read from the presenter when the results arrive. The new adapter carries
        // no click listener, so dispatchShowType must follow to attach one.
        adapter = new SalesOrderSearchAdapter<>(R.layout.adapter_order_list,orders,presenter.getKeyword());
        recyclerView.setAdapter(adapter);
        dispatchShowType();
    }

    @Override
    public void showRefreshedOrders(List<Order> orders) {

    }

    @Override
    public void showMoreOrders(List<Order> orders) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.text_del){
            // Setting empty text fires the watcher, which also hides this button.
            searchView.setText("");
            deleteButton.setVisibility(View.INVISIBLE);
        }else if(v.getId() == R.id.cancel_search){
            finish();
        }
    }

    @Override
    public void showError() {
        // emptyView belongs to the base class. Tapping it reloads with the presenter's current
        // keyword. The adapter is attached only when it is not already the one on recyclerView.
        emptyView.setOnClickListener(this::onEmptyViewClick);
        adapter.setEmptyView(emptyView);
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void onEmptyViewClick(View view) {
        presenter.loadOrders();
    }
}
