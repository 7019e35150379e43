/*
 * Hosts a two-tab form for a new sales order, with base info and order lines each in its own
 * fragment. When the intent carries an Order, the tabs are built only after the presenter returns
 * that order's attachments through showOrderAttachments; otherwise they are built at once. Photos
 * taken through the base class are uploaded by the presenter and shown in the base info fragment.
 * Saving gathers the order, its attachment ids and its lines from both fragments and hands them to
 * the presenter.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.mvp.contract.OrderAttachmentContract;
import com.altebex.yiyuntong.mvp.presenter3.OrderCreatePresenter;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * 新增销售订单
 */
public class OrderAddActivity extends BaseTakePhotoActivity implements OrderAttachmentContract.View2 {

    //**********************************************UI*********************************************************
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private OrderBaseInfoEditFragment baseInfoFragment;
    private OrderDetailFragment      detailFragment;

    private OrderAttachmentContract.Presenter presenter;

    /**
     * Titles pair by index with the fragments added in setupTabs: base info first, order lines
     * second.
     */
    private static final String[] tabTitles = {"基本信息", "订单明细"};
    private List<BaseFragment> fragments;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_add);
        showReturnButton();
        setPageTitle("新增订单");
        tabLayout = this.findViewById(R.id.tl_order_add);
        viewPager = this.findViewById(R.id.vp_order_add);
        // Saving goes through onSaveClick, which only calls submitOrder.
        setSubmitButton("保存", (v) -> {
            onSaveClick(v);

        });
        presenter = new OrderCreatePresenter<>(this);
        loadOrder();

    }

    private void onSaveClick(View v) {
        submitOrder();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results with request code 18 or 2003 and non-null data refresh attachments; the
        // attachments and fromKey values go to the fragment so it can place them under the
        // matching tag.
        if ((requestCode == 18 || requestCode == 2003) && data != null) {

            baseInfoFragment.setAttachmentsByTag(attachments, fromKey);

        }
    }

    private void loadOrder() {

        // An Order extra marks an existing order: its number goes to the presenter, and the tabs
        // wait for showOrderAttachments to build them.
        Order order = (Order) getIntent().getSerializableExtra(Order.class.getSimpleName());
        if (order != null) {
            presenter.loadAttachments(order.getOrderNo());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("showType", 1);
            setupTabs(bundle);
        }


    }

    private void setupTabs(Bundle bundle) {
        // Both fragments share one Bundle, so showType 1, the Order when there is one, and the
        // customer extra all reach each of them; a missing customer extra is stored as null.
        fragments = new ArrayList<>();
        baseInfoFragment = new OrderBaseInfoEditFragment();
        detailFragment = new OrderDetailFragment();
        CRMCustomerData customer = (CRMCustomerData) getIntent().getSerializableExtra(CRMCustomerData.class.getSimpleName());

        bundle.putSerializable(CRMCustomerData.class.getSimpleName(), customer);
        baseInfoFragment.setArguments(bundle);
        detailFragment.setArguments(bundle);
        fragments.add(baseInfoFragment);
        fragments.add(detailFragment);

        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }
        AttendanceFragmentPagerAdapter adapter = new AttendanceFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        List<File> images = new ArrayList<>();
        // Uses each image's compressed path, so the compressed copies are what get uploaded.
        for (TImage image : result.getImages()) {
            File file = new File(image.getCompressPath());
            images.add(file);
        }

        // The presenter call runs on the UI thread.
        runOnUiThread(() -> uploadImages(images));

    }

    private void uploadImages(List<File> images) {
        presenter.uploadAttachments(images);

    }

    @Override
    public void showAttachments(List<Attachment> attachments) {
        // Attachments returned after an upload go to the base info fragment's image list.
        baseInfoFragment.setImageAttachments(attachments);
    }

    @Override
    public void showOrderAttachments(Order order) {
        Bundle bundle = new Bundle();
        bundle.putInt("showType", 1);
        bundle.putSerializable(Order.class.getSimpleName(), order);
        setupTabs(bundle);
    }

    private void submitOrder() {
        // The fragments exist only after setupTabs, so a save tapped while an existing order's
        // attachments are still loading does nothing.
        if (baseInfoFragment == null || detailFragment == null) {
            return;
        }
        if (!baseInfoFragment.validateInput()) {
            return;
        }

        Order order = baseInfoFragment.collectOrder(false);
        // The order price is replaced by the detail fragment's total actual money before saving,
        // so the order total follows its lines.
        order.setOrderPrice(detailFragment.getTotalActualMoney());
        presenter.saveOrderAttachments(order, baseInfoFragment.collectAttachmentIds(), detailFragment.getDetails());
    }


}
