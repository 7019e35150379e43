/*
 * Shows a full-screen list popup over an Activity and reports the tapped row to a listener.
 * Callers set the header, colors and listeners through the setters first, since each show method
 * reads those fields while it builds the popup. The four show methods differ in the adapter they
 * bind and in which settings they honor. Each show call stores a new PopupWindow in the shared
 * popupWindow field, and the item and cancel handlers dismiss whichever window that field holds
 * when they run.
 */
package com.altebex.yiyuntong.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.mail.MailFolder;
import com.altebex.yiyuntong.adapter.FolderPickerAdapter;
import com.altebex.yiyuntong.adapter.MailFolderAdapter;
import com.altebex.yiyuntong.adapter.ProductionAdapter;
import com.altebex.yiyuntong.model.ProductionsModel;

import java.util.List;

public class PopupPicker {
    private Activity activity;
    private PopupWindow popupWindow;
    /**
     * Header is off by default; when on, the list's first row is the header and positions reported
     * to the listener are shifted down by one.
     */
    private boolean showHeader = false;
    private String title;
    private int titleColor;
    /**
     * Starts as the resource id R.color.mn and is handed to FolderPickerAdapter.setTextColor; like
     * titleColor, it is used only by showTextPicker and showTitledTextPicker.
     */
    private int adapterColor;
    private ItemSelectedListener itemSelectedListener;
    private CancelListener cancelListener;

    public PopupPicker(Activity activity) {
        this.activity = activity;
        adapterColor = R.color.mn;
    }

    /**
     * 设置头部
     */
    public void setHeader(boolean showHeader_, String headText) {
        // Stores both values; the title is used only while showHeader is true.
        showHeader = showHeader_;
        title = headText;
    }

    /**
     * 设置标题颜色
     */
    public void setTitleColor(int titleColor_) {
        titleColor = titleColor_;
    }

    /**
     * 设置Adapter文字的样式颜色
     */
    public void setAdapterColor(int textColor_) {
        adapterColor = textColor_;
    }

    /**
     * Must be set before any row is tapped, because every item handler calls it without a null
     * check.
     */
    public void setItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    /**
     * Optional; only showTextPicker's cancel button calls it, after dismissing.
     */
    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 显示无箭头的列表PopupPicker
     */
    public void showTextPicker(final View view, List<String> data) {
        final View popView = View.inflate(activity, R.layout.popup_picker_layout, null);
        // Fills the screen and takes focus, so touches anywhere land on the popup's own layout.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With NO_GRAVITY at 0,0 the anchor view only supplies the window token; the same view is
        // later passed to the listener as its first argument.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        final ListView listView = (ListView) popView.findViewById(R.id.item_list);

        // The head view is inflated every time but added only when showHeader is set;
        // addHeaderView runs before setAdapter, which older ListView versions require.
        View headView = View.inflate(activity, R.layout.common_popup_head_view, null);
        TextView headText = (TextView) headView.findViewById(R.id.pop_head_text);
        if (showHeader) {
            headText.setText(title);
            // Applied only when nonzero. The default 0 keeps the layout's own color.
            if (titleColor != 0)
                headText.setTextColor(titleColor);
            listView.addHeaderView(headView);
        }

        FolderPickerAdapter adapter = new FolderPickerAdapter(activity, data);
        // Indicator hidden in this variant.
        adapter.setShowIndicator(false);
        adapter.setTextColor(adapterColor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Dismisses before notifying, so a listener that opens another picker on this
                // instance does so after this window is gone.
                popupWindow.dismiss();
                // Positions include header rows. With a header, tapping position 0 (the header)
                // only closes the popup, and position 3 reports index 2 into data; without a
                // header, the position is reported as is.
                if (listView.getHeaderViewsCount() > 0) {
                    if (position != 0)
                        itemSelectedListener.onItemSelected(view, position - 1);
                } else
                    itemSelectedListener.onItemSelected(view, position);
            }
        });
        // Dismisses, then notifies cancelListener if one is set; the other three show methods only
        // dismiss.
        popView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (cancelListener != null)
                    cancelListener.onCancel();
            }
        });
    }

    /**
     * 显示带箭头的列表PopupPicker
     */
    public void showTitledTextPicker(final View view, List<String> data) {
        final View popView = View.inflate(activity, R.layout.popup_picker_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        final ListView listView = (ListView) popView.findViewById(R.id.item_list);

        View headView = View.inflate(activity, R.layout.common_popup_head_view, null);
        TextView headText = (TextView) headView.findViewById(R.id.pop_head_text);
        if (showHeader) {
            headText.setText(title);
            if (titleColor != 0)
                headText.setTextColor(titleColor);
            listView.addHeaderView(headView);
        }

        FolderPickerAdapter adapter = new FolderPickerAdapter(activity, data);
        // Turns the adapter's indicator on; apart from the cancel button, everything else matches
        // showTextPicker.
        adapter.setShowIndicator(true);
        adapter.setTextColor(adapterColor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                popupWindow.dismiss();
                if (listView.getHeaderViewsCount() > 0) {
                    if (position != 0)
                        itemSelectedListener.onItemSelected(view, position - 1);
                } else
                    itemSelectedListener.onItemSelected(view, position);
            }
        });

        // Cancel here only dismisses; cancelListener is not called.
        popView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Binds MailFolder items through MailFolderAdapter; the header shows the title, but titleColor
     * and adapterColor are not applied.
     */
    public void showMailPicker(final View view, List<MailFolder> data) {
        final View popView = View.inflate(activity, R.layout.popup_picker_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        final ListView listView = (ListView) popView.findViewById(R.id.item_list);

        View headView = View.inflate(activity, R.layout.common_popup_head_view, null);
        TextView headText = (TextView) headView.findViewById(R.id.pop_head_text);
        if (showHeader) {
            headText.setText(title);
            listView.addHeaderView(headView);
        }
        MailFolderAdapter mailFolderAdapter = new MailFolderAdapter(activity, data);
        listView.setAdapter(mailFolderAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                popupWindow.dismiss();
                // Same header offset as in showTextPicker: the header row is ignored and later
                // rows are reported minus one.
                if (listView.getHeaderViewsCount() > 0) {
                    if (position != 0)
                        itemSelectedListener.onItemSelected(view, position - 1);
                } else
                    itemSelectedListener.onItemSelected(view, position);
            }
        });
        popView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same flow as showMailPicker, with ProductionsModel items in a ProductionAdapter, so neither
     * the header color nor the adapter color is applied.
     */
    public void showProductionPicker(final View view, List<ProductionsModel> data) {
        final View popView = View.inflate(activity, R.layout.popup_picker_layout, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        final ListView listView = (ListView) popView.findViewById(R.id.item_list);

        View headView = View.inflate(activity, R.layout.common_popup_head_view, null);
        TextView headText = (TextView) headView.findViewById(R.id.pop_head_text);
        if (showHeader) {
            headText.setText(title);
            listView.addHeaderView(headView);
        }
        ProductionAdapter productionAdapter = new ProductionAdapter(activity, data);
        listView.setAdapter(productionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                popupWindow.dismiss();
                if (listView.getHeaderViewsCount() > 0) {
                    if (position != 0)
                        itemSelectedListener.onItemSelected(view, position - 1);
                } else
                    itemSelectedListener.onItemSelected(view, position);
            }
        });
        popView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * position indexes the data list passed to the show method, not the ListView row; the first
     * argument is the anchor view given to that show method, not the tapped row.
     */
    public interface ItemSelectedListener {
        public void onItemSelected(View itemView, int position);
    }

    /**
     * Invoked only from showTextPicker's cancel button.
     */
    public interface CancelListener {
        public void onCancel();
    }

}
