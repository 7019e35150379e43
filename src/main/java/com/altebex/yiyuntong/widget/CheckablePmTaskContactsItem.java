/*
 * Item layout that implements Checkable so a choice-mode list can mark it. setChecked swaps the
 * image of the child ImageView with id iv_select between the active and unselected icons.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altebex.yiyuntong.R;

public class CheckablePmTaskContactsItem extends RelativeLayout implements Checkable {

    public CheckablePmTaskContactsItem(Context context) {
        super(context);
    }

    public CheckablePmTaskContactsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CheckablePmTaskContactsItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean b) {
        // The icon is looked up on each call, so the layout must contain an ImageView with id
        // iv_select, or the cast result is null and the call fails.
        if (b) {
            ((ImageView)(findViewById(R.id.iv_select))).setImageResource(R.drawable.icon_select_active);
        } else {
            ((ImageView)(findViewById(R.id.iv_select))).setImageResource(R.drawable.icon_noselect);
        }
    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void toggle() {

    }
}
