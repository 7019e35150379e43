/*
 * Runs the screen for creating a distributor order. A two-page pager holds a base-info edit
 * fragment and a detail fragment, and both get the same arguments: showType 1 plus the customer
 * passed in the launching intent. Photos from the take-photo flow, and files returned under
 * request code 3, are uploaded through an OrderCreatePresenter. The uploaded attachments come back
 * through appendAttachments, which routes them by pendingTag. Submitting validates the base info,
 * joins three groups of attachment ids into comma strings on the order, adds the detail rows and
 * hands the order to the presenter.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.model.DisCustMore;
import com.altebex.yiyuntong.mvp.contract2.AttachmentContract;
import com.altebex.yiyuntong.mvp.presenter4.OrderCreatePresenter;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class DMSOrderAddActivity extends BaseTakePhotoActivity implements AttachmentContract.AttachmentView {
    private static final String[] TAB_TITLES = new String[]{"", ""};

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<BaseFragment> fragments;
    private OrderBaseInfoEditFragment baseInfoFragment;
    private OrderDetailFragment detailFragment;
    /**
     * Public, and in this class only ever reset to null. When it is null or empty,
     * appendAttachments treats an upload result as contract images; otherwise it treats the result
     * as the attachments for that tag. It is cleared after every delivery, so the next upload
     * falls back to contract images unless the tag is set again.
     */
    public String pendingTag;

    private AttachmentContract.AttachmentPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_order_add);
        tabLayout = findViewById(R.id.tl_order_add);
        viewPager = findViewById(R.id.vp_order_add);

        showReturnButton();
        setPageTitle("");
        presenter = new OrderCreatePresenter<>(this);

        // The submit button reaches submitOrder through onSubmitClick, whose only job is to drop
        // the View argument.
        setSubmitButton("", this::onSubmitClick);
        setupTabs();
    }

    private void onSubmitClick(View view) {
        submitOrder();
    }


    private void setupTabs() {
        fragments = new ArrayList<>();
        baseInfoFragment = new OrderBaseInfoEditFragment();
        detailFragment = new OrderDetailFragment();
        // One Bundle is shared by both fragments, so showType 1 and the customer reach each of
        // them. The customer is the extra keyed by the DisCustMore simple class name, and it is
        // null when the launcher passed none.
        Bundle bundle = new Bundle();
        bundle.putInt("showType", 1);
        DisCustMore custMore = (DisCustMore) getIntent().getSerializableExtra(DisCustMore.class.getSimpleName());
        bundle.putSerializable(DisCustMore.class.getSimpleName(), custMore);
        baseInfoFragment.setArguments(bundle);
        detailFragment.setArguments(bundle);
        fragments.add(baseInfoFragment);
        fragments.add(detailFragment);
        // TAB_TITLES has two entries, one per fragment, and the same array is given to the adapter
        // for the page titles.
        for (String tab_titles : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(tab_titles));
        }
        AttendanceFragmentPagerAdapter adapter = new AttendanceFragmentPagerAdapter(getSupportFragmentManager(), fragments, TAB_TITLES);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void submitOrder() {
        // Nothing is sent unless validateInput passes, and then no message is shown from here.
        if (baseInfoFragment.validateInput()) {
            DMSOrder order = baseInfoFragment.collectOrder();
            // The id groups are read by position: 0 gives contract pictures, 1 gives contract
            // files and 2 gives order files. Fewer than three groups makes get throw
            // IndexOutOfBoundsException.
            List<List<Integer>> idGroups = baseInfoFragment.collectAttachmentIds();

            StringBuilder tongBianIds = new StringBuilder();
            for (Integer id : idGroups.get(0)) {
                // Each id is followed by a comma, so ids 4 and 9 become "4,9," and an empty group
                // becomes an empty string.
                tongBianIds.append(id.intValue()).append(",");
            }
            StringBuilder contractIds = new StringBuilder();
            for (Integer id : idGroups.get(1)) {
                contractIds.append(id.intValue()).append(",");
            }
            StringBuilder orderIds = new StringBuilder();
            for (Integer id : idGroups.get(2)) {
                orderIds.append(id.intValue()).append(",");
            }
            order.setContractpicture(tongBianIds.toString());
            order.setContractfile(contractIds.toString());
            order.setOrderfile(orderIds.toString());
            order.setOrderDetails(detailFragment.getDetails());
            // The fully assembled order is passed to the presenter; this class handles no direct
            // result of the call.
            presenter.loadOrderAttachments(order);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored whatever its request code.
        if (data == null) return;
        switch (requestCode) {
            case 3:
                String filePath = data.getStringExtra("EXTRA_DATA_PATH");
                List<File> files = new ArrayList<>();
                // Code 3 carries one path in EXTRA_DATA_PATH, which is uploaded as a one-element
                // list; if the extra is absent, new File throws NullPointerException.
                files.add(new File(filePath));
                presenter.uploadAttachments(files);
                break;
            case 18:
            case 2003:
                // Codes 18 and 2003 give the inherited attachments and fromKey values to the
                // fragment first, then ask the presenter to delete those same attachments.
                baseInfoFragment.setAttachments(attachments, fromKey);
                presenter.deleteAttachments(attachments);
                break;
            default:
                break;
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        List<File> files = new ArrayList<>();
        // Uses each image's compressed path, so the whole batch goes to the presenter in one
        // upload call.
        for (TImage image : result.getImages()) {
            files.add(new File(image.getCompressPath()));
        }
        // runOnUiThread runs the upload at once when already on the main thread and posts it
        // otherwise.
        runOnUiThread(() -> uploadFiles(files));
    }

    private void uploadFiles(List<File> files) {
        presenter.uploadAttachments(files);
    }

    @Override
    public void showAttachments(List<Attachment> attachments) {

    }

    @Override
    public void appendAttachments(List<Attachment> attachments) {
        if (TextUtils.isEmpty(pendingTag)) {
            baseInfoFragment.setContractImages(attachments);
        } else {
            baseInfoFragment.setAttachments(attachments, pendingTag);
        }
        pendingTag = null;
    }
}
