/*
 * Eight-option filter popup whose tabs, indexed 0 to 7, act as a single choice that can also be
 * cleared, with a lookup from index to display label. Each click handler toggles its own tab. If
 * the tab is already selected it is cleared; otherwise deselectOthers clears whichever other tab
 * is set and select marks this one. The handler then reports the index and the new state to
 * tabSelectListener and starts the closing animation. isSelected, select, deselect and typeNames
 * share one index mapping, and hasSelection and getTypeName let callers read the choice.
 */
package com.altebex.yiyuntong.widget.filter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;

public class FileTypeFilterPopup extends BaseFilterPopup {

    /**
     * Declared without initializers because bindViews assigns them inside the super constructor.
     * An initializer here would run afterwards and replace the bound views.
     */
    private TextView wordView, xlsView, pptView, pdfView, picView, videoView, mp3View, otherView;

    /**
     * Labels in tab index order, for example 0 gives DOC and 3 gives PDF. The array is assigned
     * after the super constructor returns, so bindViews cannot read it.
     */
    private String[] typeNames = new String[] {"DOC", "XLS"
    , "PPT", "PDF", "图片", "视频", "音频", "其他"};

    /**
     * These false initializers run after bindViews, which has no effect because no tab is selected
     * during construction. At most one flag is true at any time.
     */
    private boolean wordSelected = false;
    private boolean xlsSelected = false;
    private boolean pptSelected = false;
    private boolean pdfSelected = false;
    private boolean picSelected = false;
    private boolean videoSelected = false;
    private boolean mp3Selected = false;
    private boolean otherSelected = false;

    public FileTypeFilterPopup(Context context) {
        super(context);
    }

    @Override
    protected View findBodyView(View parent) {
        return parent.findViewById(R.id.ll_body_filt);
    }

    /**
     * Each view is wired to the handler for its index. xlsView is looked up under the id tv_xle.
     */
    @Override
    protected void bindViews(View parent) {
        wordView = parent.findViewById(R.id.tv_word);
        xlsView = parent.findViewById(R.id.tv_xle);
        pptView = parent.findViewById(R.id.tv_ppt);
        pdfView = parent.findViewById(R.id.tv_pdf);
        picView = parent.findViewById(R.id.tv_pic);
        videoView = parent.findViewById(R.id.tv_video);
        mp3View = parent.findViewById(R.id.tv_mp3);
        otherView = parent.findViewById(R.id.tv_other);

        wordView.setOnClickListener(this::onWordClick);
        xlsView.setOnClickListener(this::onXlsClick);
        pptView.setOnClickListener(this::onPptClick);
        pdfView.setOnClickListener(this::onPdfClick);
        picView.setOnClickListener(this::onPicClick);
        videoView.setOnClickListener(this::onVideoClick);
        mp3View.setOnClickListener(this::onMp3Click);
        otherView.setOnClickListener(this::onOtherClick);
    }

    /**
     * A click on the selected tab clears it and reports (0, false), leaving no type filter.
     * Otherwise the handler reports (0, true).
     */
    private void onWordClick(View v) {
        if (wordSelected) {
            deselect(0);
        } else {
            deselectOthers(0);
            select(0);
        }
        // wordSelected is read after the toggle, so the listener receives the new state. The same
        // holds in the other seven handlers.
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(0, wordSelected);
        }
        dismiss();
    }

    private void onXlsClick(View v) {
        if (xlsSelected) {
            deselect(1);
        } else {
            deselectOthers(1);
            select(1);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(1, xlsSelected);
        }
        dismiss();
    }

    private void onPptClick(View v) {
        if (pptSelected) {
            deselect(2);
        } else {
            deselectOthers(2);
            select(2);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(2, pptSelected);
        }
        dismiss();
    }

    private void onPdfClick(View v) {
        if (pdfSelected) {
            deselect(3);
        } else {
            deselectOthers(3);
            select(3);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(3, pdfSelected);
        }
        dismiss();
    }

    /**
     * Example: with pdfView (3) selected, a click here runs deselectOthers(4). That clears only
     * index 3, then select(4) runs and the listener receives (4, true).
     */
    private void onPicClick(View v) {
        if (picSelected) {
            deselect(4);
        } else {
            deselectOthers(4);
            select(4);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(4, picSelected);
        }
        dismiss();
    }

    private void onVideoClick(View v) {
        if (videoSelected) {
            deselect(5);
        } else {
            deselectOthers(5);
            select(5);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(5, videoSelected);
        }
        dismiss();
    }

    private void onMp3Click(View v) {
        if (mp3Selected) {
            deselect(6);
        } else {
            deselectOthers(6);
            select(6);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(6, mp3Selected);
        }
        dismiss();
    }

    private void onOtherClick(View v) {
        if (otherSelected) {
            deselect(7);
        } else {
            deselectOthers(7);
            select(7);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(7, otherSelected);
        }
        dismiss();
    }

    /**
     * Index mapping: 0 word, 1 xls, 2 ppt, 3 pdf, 4 pic, 5 video, 6 mp3, 7 other, matching
     * typeNames. Values outside 0 to 7 change nothing.
     */
    private void select(int flag) {
        switch (flag) {
            case 0:
                wordSelected = true;
                wordView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 1:
                xlsSelected = true;
                xlsView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 2:
                pptSelected = true;
                pptView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 3:
                pdfSelected = true;
                pdfView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 4:
                picSelected = true;
                picView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 5:
                videoSelected = true;
                videoView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 6:
                mp3Selected = true;
                mp3View.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 7:
                otherSelected = true;
                otherView.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            default:
                break;
        }
    }

    /**
     * Sets the flag to false and restores the normal text color. The handlers call this directly
     * when their own tab is clicked a second time.
     */
    private void deselect(int flag) {
        switch (flag) {
            case 0:
                wordSelected = false;
                wordView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 1:
                xlsSelected = false;
                xlsView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 2:
                pptSelected = false;
                pptView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 3:
                pdfSelected = false;
                pdfView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 4:
                picSelected = false;
                picView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 5:
                videoSelected = false;
                videoView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 6:
                mp3Selected = false;
                mp3View.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 7:
                otherSelected = false;
                otherView.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            default:
                break;
        }
    }

    /**
     * Lets deselectOthers read the flags by index. Positions outside 0 to 7 count as not selected.
     */
    private boolean isSelected(int position) {
        switch (position) {
            case 0:
                return wordSelected;
            case 1:
                return xlsSelected;
            case 2:
                return pptSelected;
            case 3:
                return pdfSelected;
            case 4:
                return picSelected;
            case 5:
                return videoSelected;
            case 6:
                return mp3Selected;
            case 7:
                return otherSelected;
            default:
                return false;
        }
    }

    /**
     * The loop bound 8 must equal the number of tabs. Adding a tab means extending this limit, the
     * three switches and typeNames together. Only tabs that are currently selected are passed to
     * deselect, so at most one view is recolored per call.
     */
    private void deselectOthers(int without) {
        for (int i = 0; i < 8; i++) {
            if (without == i) {
                continue;
            } else {
                if (isSelected(i)) {
                    deselect(i);
                }
            }
        }
    }

    /**
     * There is no bounds check: a flag outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     * Callers can pass the tag received by onTabSelected.
     */
    public String getTypeName(int flag) {
        return typeNames[flag];
    }

    /**
     * True while any tab is selected. It becomes false again when the selected tab is clicked a
     * second time, since that clears it without selecting another.
     */
    public boolean hasSelection() {
        return wordSelected || xlsSelected || pptSelected || pdfSelected || picSelected
        || videoSelected || mp3Selected || otherSelected;
    }

    /**
     * The layout must contain v_shadow, ll_body_filt and the eight tab ids bound above.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_cs_file_filter_pw;
    }
}
