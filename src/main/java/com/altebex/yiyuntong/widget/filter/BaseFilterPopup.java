/*
 * Shows a filter panel as a full-width PopupWindow below an anchor view, with a shadow view that
 * fades in while the panel body slides down from above, and plays the reverse before closing. The
 * constructor inflates the subclass layout, then calls getLayoutId, findBodyView and bindViews in
 * that order, so each subclass supplies the layout, the part that slides and its own click
 * handling. showAt and dismiss both run a 400 ms animation over the shared shadowView, bodyLayout
 * and offsetY. Subclasses report choices through the protected tabSelectListener field.
 */
package com.altebex.yiyuntong.widget.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;

import com.altebex.sdk.util.ViewUtils;
import com.altebex.yiyuntong.R;

public abstract class BaseFilterPopup {

    protected Context context;
    private PopupWindow popupWindow;
    private View shadowView;
    private LinearLayout bodyLayout;
    /**
     * Start and end translationY of the body: the negated height from ViewUtils.measureHeight
     * minus 50. For example, a measured 600 px gives -650, and showAt animates from -650 to 0.
     */
    private float offsetY;
    protected OnTabSelectedListener tabSelectListener;
    private DismissListener dismissListener;

    private final static int ANIMATION_DURATION = 400;

    /**
     * initView runs inside the super constructor, so a subclass's bindViews executes before that
     * subclass's own field initializers. A subclass field assigned in bindViews must have no
     * initializer, or the initializer would overwrite it afterwards.
     */
    public BaseFilterPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View layout = LayoutInflater.from(context).inflate(getLayoutId(), null);
        popupWindow = new PopupWindow(layout, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable is set on the window. Outside touches and focus are turned off, so
        // closing depends on the shadow view's click listener and on callers invoking dismiss().
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(BaseFilterPopup::onDismissed);

        // The cast requires findBodyView to return a LinearLayout. The layout must also contain
        // R.id.v_shadow, because the next lines call methods on that view.
        bodyLayout = (LinearLayout) findBodyView(layout);
        shadowView = layout.findViewById(R.id.v_shadow);
        shadowView.setOnClickListener(this::onShadowClick);
        bindViews(layout);
        // 动画起点：内容区完全移出其自身高度之上
        offsetY = -ViewUtils.measureHeight(layout)-50;
    }



    private void onShadowClick(View view) {
        dismiss();
    }

    /**
     * On API 24 and later, the window height is set to the space from the anchor's visible bottom
     * edge to the screen bottom. For example, a 1920 px screen and rect.bottom 300 give a height
     * of 1620. Older versions keep the WRAP_CONTENT height.
     */
    private void showPopup(PopupWindow popupWindow, View anchor, int x, int y) {
        if (Build.VERSION.SDK_INT >= 24) {//7.0以上
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
            popupWindow.showAsDropDown(anchor, x, y);
        } else {

            popupWindow.showAsDropDown(anchor, x, y);
        }
    }

    /**
     * show pop window at anchor
     *
     * @param anchor
     */
    public void showAt(final View anchor) {
        ObjectAnimator shadeAnimator = ObjectAnimator.ofFloat(shadowView, "alpha", 0f, 1f);
        shadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                shadowView.setVisibility(View.VISIBLE);

                showPopup(popupWindow, anchor, 0, 0);
            }
        });
        shadeAnimator.setDuration(ANIMATION_DURATION);
        shadeAnimator.start();

        // The body slides from offsetY to its laid-out position while the shadow fades in.
        ObjectAnimator popAnimator = ObjectAnimator.ofFloat(bodyLayout, "translationY", offsetY, 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shadeAnimator).with(popAnimator);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    /**
     * The listener is told before any animation runs. popupWindow.dismiss() is called only in
     * onAnimationEnd, so isShowing() stays true during the 400 ms fade-out.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        ObjectAnimator shadeAnimator = ObjectAnimator.ofFloat(shadowView,"alpha",1f, 0f);
        shadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shadowView.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
        shadeAnimator.setDuration(ANIMATION_DURATION);
        shadeAnimator.start();

        ObjectAnimator popAnimator = ObjectAnimator.ofFloat(bodyLayout,"translationY",0f, offsetY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shadeAnimator).with(popAnimator);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    private static void onDismissed() {

    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectListener = listener;
    }

    /**
     * Called during construction; must return the LinearLayout that slides.
     */
    protected abstract View findBodyView(View parent);
    protected abstract @LayoutRes
    int getLayoutId();
    protected abstract void bindViews(View parent);

    /**
     * tag is the tab index. The subclasses pass the tab's selection state after the click as the
     * second argument.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int tag, boolean wasSelected);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
