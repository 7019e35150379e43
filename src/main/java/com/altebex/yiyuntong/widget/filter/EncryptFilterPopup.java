/*
 * Three-option filter popup whose tabs act as a single choice that can also be cleared: index 0 is
 * encryptView, 1 is notEncryptView and 2 is allView. A click on a selected tab clears it; a click
 * on any other tab clears the remaining two and selects the clicked one. Each handler then passes
 * the index and the new state to tabSelectListener and starts the closing animation. The boolean
 * flags and the text colors are updated together by select and deselect.
 */
package com.altebex.yiyuntong.widget.filter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;

public class EncryptFilterPopup extends BaseFilterPopup {

    /**
     * At most one of these flags is true, because each handler clears the other two before
     * selecting.
     */
    private boolean encryptSelected = false;
    private boolean notEncryptSelected = false;
    private boolean allSelected = false;
    private TextView encryptView;
    private TextView notEncryptView;
    private TextView allView;

    public EncryptFilterPopup(Context context) {
        super(context);
    }

    @Override
    protected View findBodyView(View parent) {
        return parent.findViewById(R.id.ll_body_filt);
    }

    /**
     * Called from the super constructor. The view fields therefore have no initializers, which
     * would otherwise overwrite these references.
     */
    @Override
    protected void bindViews(View parent) {

        encryptView = parent.findViewById(R.id.tv_encrypt);
        notEncryptView = parent.findViewById(R.id.tv_not_encrypt);
        allView = parent.findViewById(R.id.tv_all);

        encryptView.setOnClickListener(this::onEncryptClick);
        notEncryptView.setOnClickListener(this::onNotEncryptClick);
        allView.setOnClickListener(this::onAllClick);
    }

    /**
     * Example: with allView selected, a click here clears 1 and 2, selects 0 and reports (0,
     * true). Clicking again clears 0 and reports (0, false).
     */
    private void onEncryptClick(View v) {
        if (encryptSelected) {
            deselect(0);
        } else {
            deselect(1);
            deselect(2);
            select(0);
        }
        // encryptSelected is read after the toggle, so the listener receives the resulting state.
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(0, encryptSelected);
        }
        dismiss();
    }

    private void onNotEncryptClick(View v) {
        if (notEncryptSelected) {
            deselect(1);
        } else {
            deselect(0);
            deselect(2);
            select(1);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(1, notEncryptSelected);
        }
        dismiss();
    }

    /**
     * Index 2 is handled like the other two tabs: it can be selected, cleared and reported as (2,
     * false).
     */
    private void onAllClick(View v) {
        if (allSelected) {
            deselect(2);
        } else {
            deselect(0);
            deselect(1);
            select(2);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(2, allSelected);
        }
        dismiss();
    }

    /**
     * Values outside 0 to 2 fall through to default and change nothing. The same applies in
     * deselect.
     */
    private void select(int flag) {
        switch (flag) {
            case 0:
                encryptSelected = true;
                encryptView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 1:
                notEncryptSelected = true;
                notEncryptView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 2:
                allSelected = true;
                allView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            default:
                break;
        }
    }

    /**
     * Restores the normal text color along with the flag, so the color always mirrors the flag.
     */
    private void deselect(int flag) {
        switch (flag) {
            case 0:
                encryptSelected = false;
                encryptView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 1:
                notEncryptSelected = false;
                notEncryptView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 2:
                allSelected = false;
                allView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cs_file_encrypt_filter_pw;
    }
}
