/*
 * Wraps an inflated layout in a PopupWindow that drops down below an anchor view, and gives
 * subclasses two helpers for single-choice filter lists. The constructor only inflates the layout,
 * so a subclass must call initPopup before show or dismiss, because popupWindow stays null until
 * then. On API 24 and above, show sizes the popup to fill the screen below the anchor.
 * updateSingleChecked keeps exactly one FilterCondition checked in an adapter, and setRadioIcon
 * swaps a radio button's left icon.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;

public class BaseOrderPopup {
    public static final String ORDER_STATUS = "订单状态";
    public static final String ORDER_TYPE = "订单类型";
    public static final String ORDER_DATE = "下单日期";
    public static final String CREATE_TIME = "创建时间";
    protected PopupWindow popupWindow;
    protected View contentView;
    protected Context context;

    /**
     * Inflating with a null parent means the root's layout_* attributes are not applied. The popup
     * itself is not created here.
     */
    public BaseOrderPopup(Context context, int layoutRes) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutRes, null);
    }

    /**
     * The popup is full width and wraps its content. It is neither focusable nor
     * outside-touchable, so a tap outside does not close it and callers must call dismiss
     * themselves.
     */
    protected void initPopup() {
        this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable());
        this.popupWindow.setFocusable(false);
        this.popupWindow.setOutsideTouchable(false);
    }

    /**
     * Precondition: initPopup has already run.
     */
    public void show(View view) {
        showAsDropDownCompat(popupWindow, view, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Height is the display height minus the bottom edge of the anchor's visible rect. For
     * example, 1920 px minus 300 px gives a 1620 px popup that reaches the screen bottom. Below
     * API 24 the WRAP_CONTENT height from initPopup is kept.
     */
    private static void showAsDropDownCompat(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Size the popup to the screen space below the anchor
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        } else {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * Every item is cast to FilterCondition, so the adapter must hold only those. A position
     * outside the list clears all items. notifyDataSetChanged rebinds every row so the old check
     * mark disappears.
     */
    protected void updateSingleChecked(BaseQuickAdapter adapter, int position) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            FilterCondition option = (FilterCondition) adapter.getData().get(i);
            if (i == position)
                option.setChecked(true);
            else
                option.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * An unchecked button gets an empty BitmapDrawable with the same 15dp bounds, so its text
     * keeps the same offset as a checked one.
     */
    protected void setRadioIcon(RadioButton radioButton, boolean checked) {
        Drawable drawable;
        if (checked)
            drawable = context.getResources().getDrawable(R.drawable.ic_hook_blue);
        else
            drawable = new BitmapDrawable();

        // setCompoundDrawables uses the drawable's own bounds, so these bounds must be set first
        // or the icon has no size.
        drawable.setBounds(0, 0, DensityUtils.dp2px(context, 15.0F), DensityUtils.dp2px(context, 15.0F));
        radioButton.setCompoundDrawables(drawable, null, null, null);
    }
}
