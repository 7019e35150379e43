/*
 * Shows one business-opportunity customer by reusing DTCustomerDetailActivity. It adds a follow
 * star, three action buttons, and two tabs for dynamics and logs. The customer id arrives in the
 * args_cust_id extra. When showCustomerDetail receives the loaded DisCustDetail, it sets the star
 * from businessisfollow and hands the detail to both tab fragments. A star tap flips the icon and
 * isFollowed at once, and the follow update is sent later from search(), when a
 * DelayedKeywordPoster event arrives. Actions and returns from add or edit with request code 56
 * reload the customer and report RESULT_OK to the list that opened this screen.
 */
package com.altebex.yiyuntong.activity.apply.distributor.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.altebex.sdk.event.bus.EventMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.distributor.add_customer.DmsAddCustomerActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTCustomerDetailActivity;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTDynamicFragment;
import com.altebex.yiyuntong.activity.apply.distributor.customer.DTLogFragment;
import com.altebex.yiyuntong.activity.main.colleague.DelayedKeywordPoster;
import com.altebex.yiyuntong.adapter.CommonPagerAdapter;
import com.altebex.yiyuntong.model.DisCustDetail;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.google.android.material.appbar.AppBarLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DTBusinessDetailActivity extends DTCustomerDetailActivity {

    private RelativeLayout actionLayout;

    private TextView publicSeaView;

    private TextView generateView;

    private TextView removeView;

    /**
     * Created on the first star tap and reused for later taps.
     */
    private DelayedKeywordPoster followManager;

    /**
     * Indices must line up across three places: showCustomerDetail casts getItem(0) to
     * DTDynamicFragment and getItem(1) to DTLogFragment, and updateAppBarScroll maps page 0 to
     * dynamics and page 1 to logs. Reordering the tabs means changing all three.
     */
    private String[] tabTitles = new String[]{"动态", "日志"};
    /**
     * Both fragments are built once per activity instance, when its fields are initialised.
     */
    private Fragment[] tabFragments = {DTDynamicFragment.newInstance(), DTLogFragment.newInstance()};

    /**
     * Starts false, is overwritten with the server value in showCustomerDetail, and is then
     * flipped locally by each star tap.
     */
    private boolean isFollowed = false;

    public static Intent newIntent(Context context, long custId) {
        Intent intent = new Intent(context, DTBusinessDetailActivity.class);
        // Stored as a primitive long, so a caller with a Long must unbox it, and a null Long would
        // throw before the intent is built.
        intent.putExtra("args_cust_id", custId);
        return intent;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dt_business_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected CommonPagerAdapter createPagerAdapter() {
        return new CommonPagerAdapter(getSupportFragmentManager(), tabFragments, tabTitles);
    }

    @Override
    protected void addCustomer() {
        startActivityForResult(DmsAddCustomerActivity.getStartIntent(this, 1, 1, null, null, null), 56);
    }

    @Override
    protected void openCustomerEdit(Long custId) {
        // Reads detail, so it must already be loaded; while detail is still null this call throws
        // a NullPointerException.
        startActivityForResult(DmsAddCustomerActivity.getStartIntent(this, 3, 1, detail.getCust(), detail.getLinkman(), custId), 56);
    }

    @Override
    protected void findViews() {
        super.findViews();
        actionLayout = findViewById(R.id.ll_crm_customer_action);
        publicSeaView = findViewById(R.id.tv_public_sea);
        generateView = findViewById(R.id.tv_generate);
        removeView = findViewById(R.id.tv_remove);

        setPageTitle("商机详情");
        // Forced visible so that the public sea, generate and remove buttons show on this screen.
        actionLayout.setVisibility(View.VISIBLE);
        starIcon.setOnClickListener(view -> onStarClick(view));
        publicSeaView.setOnClickListener(view -> onPublicSeaClick(view));
        generateView.setOnClickListener(view -> onGenerateClick(view));
        removeView.setOnClickListener(view -> onRemoveClick(view));

        // Only page selection matters here; each tab switch recomputes whether the app bar may
        // scroll for that tab's content.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateAppBarScroll(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void onStarClick(View view) {
        toggleFollow();
    }

    private void onPublicSeaClick(View view) {
        confirmMoveToPublicSea();
    }

    private void onGenerateClick(View view) {
        generateCustomer();
    }

    private void onRemoveClick(View view) {
        confirmMoveToRecycle();
    }

    /**
     * The icon is chosen from the old value before it is flipped. For example, with isFollowed
     * true, the icon becomes crm_collection_no_selected and isFollowed then becomes false.
     */
    private void toggleFollow() {
        if (isFollowed) {
            starIcon.setImageResource(R.mipmap.crm_collection_no_selected);
        } else {
            starIcon.setImageResource(R.mipmap.crm_collection_selected);
        }
        isFollowed = !isFollowed;
        if (followManager == null) {
            followManager = new DelayedKeywordPoster();
        }
        // No request is made here; the server update happens in search() when the poster's event
        // is delivered.
        followManager.schedulePost();
    }

    /**
     * Sends "1" with 关注成功 when the state is now followed, and "0" with 取消关注 otherwise. It reads
     * isFollowed when the event is delivered, not at the moment of the tap.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(DelayedKeywordPoster poster) {
        if (isFollowed) {
            updateFollowStatus("1", "关注成功");
        } else {
            updateFollowStatus("0", "取消关注");
        }
    }

    @Override
    protected void showCustomerDetail(DisCustDetail detail) {
        super.showCustomerDetail(detail);
        // Calling "1".equals guards against a null businessisfollow, and any value other than "1"
        // counts as not followed. getBusinessCust() itself must not be null.
        if ("1".equals(detail.getBusinessCust().getBusinessisfollow())) {
            isFollowed = true;
            this.starIcon.setImageResource(R.mipmap.crm_collection_selected);
        } else {
            isFollowed = false;
            starIcon.setImageResource(R.mipmap.crm_collection_no_selected);
        }
        ((DTDynamicFragment) pagerAdapter.getItem(0)).setDetail(detail);
        ((DTLogFragment) pagerAdapter.getItem(1)).showDetail(detail);
    }

    /**
     * For the selected page, an empty list sets flags 0 so the app bar stays pinned. A non-empty
     * list lets it scroll off. Before detail is loaded nothing changes. Pages other than 0 and 1
     * keep their current flags.
     */
    private void updateAppBarScroll(int position) {
        if (detail == null) {
            return;
        }
        // Only the app bar's first child gets the scroll flags.
        View barChild = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams barLayoutParams = (AppBarLayout.LayoutParams) barChild.getLayoutParams();
        switch (position) {
            case 0:
                if (detail.getDisDynamics().size() == 0) {
                    barLayoutParams.setScrollFlags(0);
                } else {
                    barLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
            case 1:
                if (detail.getDisLogs().size() == 0) {
                    barLayoutParams.setScrollFlags(0);
                } else {
                    barLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                }
                break;
        }
        // Re-applying the params makes the new flags take effect. For pages other than 0 and 1,
        // the unchanged params are applied again.
        barChild.setLayoutParams(barLayoutParams);
    }

    private void confirmMoveToPublicSea() {
        dialog.setMessage("是否将客户转移到公海? 操作完成之后可以去公海查看");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

            @Override
            public void onOk() {
                // Public sea and remove use updateCustomerState, while generate uses
                // updateBusinessState; keep that pairing when changing these actions.
                updateCustomerState("/PbusinessFormalController/updateBusinessToPublic", "O", "舍弃");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 生成客户
     */
    private void generateCustomer() {
        // Runs with no confirmation dialog, unlike the other two actions.
        updateBusinessState("/PbusinessFormalController/updateBusinessToFormal", "A", "生成客户");
    }

    private void confirmMoveToRecycle() {
        dialog.setMessage("是否将客户丢入回收站? 操作完成之后可以去回收站查看");
        dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {

            @Override
            public void onOk() {
                // Same endpoint as public sea; only the state code "D" and the label differ.
                updateCustomerState("/PbusinessFormalController/updateBusinessToPublic", "D", "删除");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The list screen opens this detail with 56 and reloads when it gets RESULT_OK, so
        // setResult here carries the change back to it.
        if (requestCode == 56) {
            refreshCustomer();
            setResult(Activity.RESULT_OK);
        }
    }


    /**
     * Only type 0 reloads the customer; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tagEvent(EventMessage message) {
        switch (message.getType()) {
            case 0:
                refreshCustomer();
                break;
        }
    }
}
