/*
 * Builds a full-screen bottom sheet offering share targets in a four-column grid, a validity
 * choice of 1, 7 or 999 days, and a cancel row. The constructor inflates the layout and wires
 * every listener once. showPopup and dismissPopup then fade the shadow and slide the selection
 * panel over 400 ms. The window is shown when the fade-in starts and dismissed when the fade-out
 * ends. Item taps go to an optional listener with their position, while the chosen day count stays
 * in a field for callers to read through getSelectedDays.
 */
package com.altebex.yiyuntong.widget.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.ViewUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.IconNameAdapter;
import com.altebex.yiyuntong.model.crm_new.IconNameModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileSharePopup {
    private TabSelectListener tabSelectListener;
    private static final int ANIMATION_DURATION = 400;
    private Context context;
    private PopupWindow popupWindow;
    private View shadowView;
    private LinearLayout selectPartLayout;
    /**
     * Offscreen offset taken once in initView from the measured height of the whole popup view;
     * the panel slides from this offset to zero on show and back again on dismiss.
     */
    private float translationDistance;
    private TextView dateText;
    private RadioGroup tabGroup;
    private List<IconNameModel> shareItems = new ArrayList<>();
    private IconNameAdapter shareAdapter;
    /**
     * Holds 1, 7 or 999; it starts at 1 and changes only when one of the three known tabs is
     * checked.
     */
    private int selectedDays;

    public FileSharePopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_cs_file_share_pw, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // With outside touch and focus turned off, the popup closes only through the cancel text,
        // the shadow click or a direct dismissPopup call.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        
        // Must run before the adapter is built, because the adapter is given this same shareItems
        // list.
        initShareItems();
        dateText = popupView.findViewById(R.id.tv_share_date);
        tabGroup = popupView.findViewById(R.id.tab_group);
        tabGroup.setOnCheckedChangeListener(this::onTabChecked);
        // Set after the listener is attached, so the value stays 1 until the user checks a tab,
        // whatever the layout marks as checked.
        selectedDays = 1; // 默认1天

        RecyclerView shareView = popupView.findViewById(R.id.rv_file_share);
        GridLayoutManager shareLayoutManager = new GridLayoutManager(context, 4);
        shareView.setLayoutManager(shareLayoutManager);
        shareAdapter = new IconNameAdapter(R.layout.item_cs_file_share, shareItems);
        shareAdapter.setOnItemClickListener(this::onItemClick);
        shareView.setAdapter(shareAdapter);
        ((TextView) popupView.findViewById(R.id.tv_cancel)).setOnClickListener(this::onCancelClick);

        selectPartLayout = popupView.findViewById(R.id.ll_select_part);
        shadowView = popupView.findViewById(R.id.v_shadow);
        shadowView.setOnClickListener(this::onShadowClick);

        translationDistance = ViewUtils.measureHeight(popupView);
    }

    /**
     * Any other id, such as -1 when the group is cleared, leaves selectedDays as it was.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        if (checkedId == R.id.tab_one) {
            selectedDays = 1;
        } else if (checkedId == R.id.tab_seven) {
            selectedDays = 7;
        } else if (checkedId == R.id.tab_forever) {
            selectedDays = 999; // 代表永久
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View v, int position) {
        if (tabSelectListener != null) {
            // Always reports isShare as true. The position indexes the adapter's current list, so
            // after removeShareItem(1) the QQ entry is reported as position 1 instead of 2.
            tabSelectListener.onTabSelected(position, true);
        }
    }

    private void onCancelClick(View view) {
        dismissPopup();
    }

    private void onShadowClick(View view) {
        dismissPopup();
    }

    private void initShareItems() {
        IconNameModel[] tabItems = new IconNameModel[]{
                new IconNameModel(R.drawable.umeng_socialize_wechat, "微信好友"),
                new IconNameModel(R.drawable.umeng_socialize_wxcircle, "微信朋友圈"),
                new IconNameModel(R.drawable.umeng_socialize_qq, "QQ好友"),
                new IconNameModel(R.drawable.umeng_socialize_sms, "短信"),
                new IconNameModel(R.drawable.umeng_socialize_copyurl, "复制加密链接")
        };
        shareItems.addAll(Arrays.asList(tabItems));
    }

    /**
     * The index refers to the adapter's current data; with the five initial items it must be 0 to
     * 4.
     */
    public void removeShareItem(int index) {
        shareAdapter.remove(index);
    }

    public void showPopup(View anchorView) {
        ObjectAnimator shadowAlpha = ObjectAnimator.ofFloat(shadowView, "alpha", 0f, 1f);
        shadowAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                shadowView.setVisibility(View.VISIBLE);
                // The window appears only when the fade begins, so the shadow is visible from the
                // first frame and the panel starts at translationDistance.
                popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        shadowAlpha.setDuration(ANIMATION_DURATION);
        shadowAlpha.start();
        ObjectAnimator translation = ObjectAnimator.ofFloat(selectPartLayout, "translationY", translationDistance, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shadowAlpha).with(translation);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    public void dismissPopup() {
        // Runs in reverse of showPopup: the panel slides down while the shadow fades out.
        ObjectAnimator shadowAlpha = ObjectAnimator.ofFloat(shadowView, "alpha", 1f, 0f);
        shadowAlpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shadowView.setVisibility(View.GONE);
                // Dismissal waits for the fade to end, so the window stays on screen for the full
                // 400 ms of the exit animation.
                popupWindow.dismiss();
            }
        });
        shadowAlpha.setDuration(ANIMATION_DURATION);
        shadowAlpha.start();
        ObjectAnimator translation = ObjectAnimator.ofFloat(selectPartLayout, "translationY", 0f, translationDistance);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shadowAlpha).with(translation);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    /**
     * Returns 999 when the forever tab is checked and 1 if no tab has been checked.
     */
    public int getSelectedDays() {
        return selectedDays;
    }

    /**
     * GONE rather than INVISIBLE, so hiding these controls also frees their space in the panel.
     */
    public void setDateControlsVisible(boolean visible) {
        if (visible) {
            dateText.setVisibility(View.VISIBLE);
            tabGroup.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
            tabGroup.setVisibility(View.GONE);
        }
    }

    public interface TabSelectListener {
        /**
         * isShare is true from every call in this class.
         */
        void onTabSelected(int position, boolean isShare);
    }

    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }
}
