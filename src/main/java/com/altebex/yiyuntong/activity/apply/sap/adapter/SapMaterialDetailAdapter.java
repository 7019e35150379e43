/*
 * Shows the fields of a main form document as read-only rows. There is one row per field
 * definition in formData, with its title, a red mark for required fields, and the value looked up
 * in the form's props map by field id. Text-like values longer than eight characters get a click
 * handler that opens a full-screen popup with the whole text. Date fields with no stored value can
 * show the current date in the field's configured format. Because rows are recycled, getView
 * resets the listener, hint and text on every bind.
 */
package com.altebex.yiyuntong.activity.apply.sap.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.custom_form_model.CustomizeFormData;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 主单据详情Adapter
 */

public class SapMaterialDetailAdapter extends BaseAdapter {

    private CustomizeFormData formData;
    private ListView listView;
    private Context context;
    private PopupWindow popupWindow;

    public SapMaterialDetailAdapter(ListView listView, Context context, CustomizeFormData formData) {
        this.listView = listView;
        this.context = context;
        this.formData = formData;

    }

    @Override
    public int getCount() {
        // Row count and order follow the field definition list; the props map only supplies
        // values.
        return formData.getFieldDatas().size();
    }

    @Override
    public Object getItem(int position) {
        return getField(position);
    }

    public FieldData getField(int position) {
        return formData.getFieldDatas().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.sap_material_data_detail_item1, null);
        }

        final FieldData fieldData = getField(position);

        // Values are keyed by field id, and a missing key or null value is shown as empty text.
        final Map<String, Object> hashMap = formData.getFormData().getProps();

        formData.getWfData();

        TextView te_left = (TextView) ViewFinder.findCachedView(convertView, R.id.te_left1);
        final TextView tv_value = (TextView) ViewFinder.findCachedView(convertView, R.id.tv_value);
        TextView tv_red_icon = (TextView) ViewFinder.findCachedView(convertView, R.id.red_icon);

        te_left.setText(fieldData.getTitle());

        if (fieldData.isRequired()) {
            // INVISIBLE keeps the mark's space in the row layout for fields that are not required.
            tv_red_icon.setVisibility(View.VISIBLE);
        } else {
            tv_red_icon.setVisibility(View.INVISIBLE);
        }
        // Cleared first because a recycled row may carry the popup listener of a field bound
        // earlier; only values over eight characters set it again below.
        tv_value.setOnClickListener(null);

        // The type names are matched as exact strings. Types not listed show an empty value, so a
        // reused row keeps nothing of its previous field.
        switch (fieldData.getType()) {
            case "text":
                tv_value.setHint(fieldData.getDescribe());
                tv_value.setText(hashMap.get(fieldData.getFieldid()) != null ? hashMap.get(fieldData.getFieldid()).toString() : "");
                // The length test uses the string form: "ABCDEFGHI" (9 chars) becomes clickable,
                // while "12345678" (8) does not.
                if (hashMap.get(fieldData.getFieldid()) != null && hashMap.get(fieldData.getFieldid()).toString().length() > 8) {
                    tv_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopup(tv_value, tv_value.getText().toString());
                        }
                    });
                }
                break;

            case "textArea":
                tv_value.setHint(fieldData.getDescribe());
                tv_value.setText(hashMap.get(fieldData.getFieldid()) != null ? hashMap.get(fieldData.getFieldid()).toString() : "");
                if (hashMap.get(fieldData.getFieldid()) != null && hashMap.get(fieldData.getFieldid()).toString().length() > 8) {
                    tv_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopup(tv_value, tv_value.getText().toString());
                        }
                    });
                }

                break;
            case "date":
                tv_value.setHint(fieldData.getDescribe());
                // A stored non-empty value always wins; the current date is only a display default
                // for empty fields marked iscurrent.
                if (hashMap.get(fieldData.getFieldid()) != null && !TextUtils.isEmpty(hashMap.get(fieldData.getFieldid()).toString())) {
                    tv_value.setText(hashMap.get(fieldData.getFieldid()).toString());
                } else {
                    if (fieldData.iscurrent()) {
                        String format = fieldData.getDateFormat();
                        //date 格式 匹配
                        if (format.equals("yyyy-mm-dd")) {
                            format = "yyyy-MM-dd";
                        } else if ("yyyy-mm".equals(format)) {
                            format = "yyyy-MM";
                        } else if (format.equals("yyyy-mm-dd hh:mm") || format.equals("yyyy-mm-dd hh:ii")) {
                            format = "yyyy-MM-dd HH:mm";
                        }
                        DateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                        // The date is only set on the view; the props map is not updated.
                        tv_value.setText(sdf.format(new Date()));
                    } else {
                        tv_value.setText("");
                    }
                }
                break;
            case "dateInterval":
            // These four types are shown exactly like text, including the popup for long values.
            case "money":
            case "number":
            case "linkage":
                tv_value.setHint(fieldData.getDescribe());
                tv_value.setText(hashMap.get(fieldData.getFieldid()) != null ? hashMap.get(fieldData.getFieldid()).toString() : "");
                if (hashMap.get(fieldData.getFieldid()) != null && hashMap.get(fieldData.getFieldid()).toString().length() > 8) {
                    tv_value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showPopup(tv_value, tv_value.getText().toString());
                        }
                    });
                }

                break;
            default:
                tv_value.setHint("");
                tv_value.setText("");
                break;
        }
        return convertView;
    }

    /**
     * Opens a focusable popup that fills the window and shows the full value, building a new
     * PopupWindow on each call and keeping it in the field. The anchor tv only supplies the window
     * to show in, since the popup is placed at 0,0 with NO_GRAVITY.
     */
    private void showPopup(TextView tv, String remark) {
        View dropView = View.inflate(context, R.layout.popwindowsworkinfotext, null);
        popupWindow = new PopupWindow(dropView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(tv, Gravity.NO_GRAVITY, 0, 0);
        // Focusability is set again after showing, and update applies the changed state to the
        // popup already on screen.
        popupWindow.setFocusable(true);
        popupWindow.update();
        TextView content_tv = (TextView) dropView.findViewById(R.id.text_content);
        content_tv.setText(remark);
        // Any tap on the popup's root view closes it.
        dropView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
