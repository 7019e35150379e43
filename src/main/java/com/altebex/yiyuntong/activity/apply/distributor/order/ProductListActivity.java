/*
 * Shows the products loaded by OrderDataPresenter in a vertical list, then sends the tapped one
 * back through the default EventBus as a ProductSelectEvent and closes. The presenter gets this
 * activity as its ProductListCallback, so loading ends in onProductsLoaded, which builds the
 * adapter and its click handler.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.event.model.ProductSelectEvent;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.DMSProduct;
import com.altebex.yiyuntong.mvp.contract2.ProductContract;
import com.altebex.yiyuntong.mvp.presenter4.OrderDataPresenter;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 产品选择
 */
public class ProductListActivity extends BaseActivity implements ProductContract.ProductListCallback {

    private ProductContract.ProductPresenter presenter;
    private RecyclerView productList;
    private ProductAdapter productAdapter;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        productList = findViewById(R.id.rv_product);
        showReturnButton();
        setPageTitle("选择产品");
        productList.setLayoutManager(new LinearLayoutManager(this));
        presenter = new OrderDataPresenter<>(this);
        // The list stays empty until the presenter reports back through onProductsLoaded.
        presenter.load();
    }

    @Override
    public void onProductsLoaded(List<DMSProduct> products) {
        // Each load replaces the adapter with a new one over the new list.
        productAdapter = new ProductAdapter(R.layout.item_crm_sale_chance_step,products);
        productAdapter.setOnItemClickListener((adapter, view, position) -> onProductClick(adapter, view, position));
        productList.setAdapter(productAdapter);
    }


    private void onProductClick(BaseQuickAdapter adapter, View view, int position) {
        // The product is read back from the adapter's data by position and sent with code 50, so
        // it must be Serializable.
        ProductSelectEvent e = new ProductSelectEvent(50,(Serializable) productAdapter.getData().get(position));
        EventBus.getDefault().post(e);
        finish();
    }
}
