/*
 * Renders each field of a dynamic form as one ListView row and writes every edit back into the
 * form's shared props map, keyed by field id. getView switches on the field type. It chooses
 * between an inline EditText and a read-only TextView from the disabled flag and from whether the
 * WFData node id is "0", "1" or listed in the field's wfStep. It then wires the matching editor:
 * text watchers, option pickers, date popups, or chooser activities whose results go back to
 * CustomizeFormDetailActivity through startActivityForResult. Changes that concern other fields go
 * out through three listener interfaces the host sets. Pickers call notifyDataSetChanged so every
 * row, computed monitor rows included, is rebuilt from props.
 */
package com.altebex.yiyuntong.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.sdk.util.ExpressionEvaluator;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.ChooseSpPersonActivity;
import com.altebex.yiyuntong.activity.main.DepartmentChooseActivity;
import com.altebex.yiyuntong.activity.main.PositionChooseActivity;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.custom_form_model.CustomizeFormData;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;
import com.altebex.yiyuntong.model.custom_form_model.FormData;
import com.altebex.yiyuntong.model.custom_form_model.OperData;
import com.altebex.yiyuntong.model.custom_form_model.Option;
import com.altebex.yiyuntong.model.custom_form_model.WFData;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.altebex.yiyuntong.widget.DateTimePopup;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 自定义表单listview适配器
 */
public class CustomizeFormAdapter extends BaseAdapter {
    /**
     * Click handlers cast this to Activity and to CustomizeFormDetailActivity, so it must be that
     * activity; inflation, pickers and Toasts also use it.
     */
    private Context context;
    /**
     * Supplies the rows (getFieldDatas), the props map, the linkages list, the date monitors and
     * the WFData node; edits are written straight into the object held here.
     */
    private CustomizeFormData customizeFormData;
    /**
     * Used to find a row's current on-screen view from its adapter position and to post work until
     * after layout.
     */
    private ListView listView;
    /**
     * Null until setFieldLinkageListener is called; text and select rows call it without a null
     * check when their field id is in the linkages list.
     */
    private FieldLinkageListener fieldLinkageListener;
    /**
     * Null until set; dateInterval rows call it when the picked range text contains 上午 or 下午.
     */
    private IntervalLinkageListener intervalLinkageListener;
    /**
     * Null until set; date rows call it whenever the picker returns a non-empty time.
     */
    private DateLinkageListener dateLinkageListener;
    /**
     * Holds the most recent long-text popup so its own click handler can dismiss it; each call to
     * showTextPopup replaces it.
     */
    private PopupWindow popupWindow;
    
    /**
     * Only stores the references, so later changes to the form data show up on the next rebind.
     */
    public CustomizeFormAdapter(Context context, CustomizeFormData customizeFormData, ListView listView){
        this.context = context;
        this.customizeFormData = customizeFormData;
        this.listView = listView;
    }
    
    @Override
    public int getCount() {
        // One row per field, read live, so adding or removing fields needs notifyDataSetChanged
        // before the list sees it.
        return customizeFormData.getFieldDatas().size();
    }

    @Override
    public Object getItem(int position) {
        return getFieldData(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows have no stable ids.
        return position;
    }

    /**
     * Indexes the field list directly; a position outside 0 to getCount() - 1 throws as List.get
     * does.
     */
    public FieldData getFieldData(int position){
        return customizeFormData.getFieldDatas().get(position);
    }

    @Override
    public View getView(final int position, View recycledView, ViewGroup parent) {
        // A fresh row is inflated on every call and recycledView is ignored, so listeners from an
        // earlier binding never stay on a view that now shows another field; each bind costs one
        // inflation.
        final View convertView = View.inflate(context, R.layout.customize_list_item_layout, null);
        final FieldData fieldData = getFieldData(position);
        final EditText editValue = (EditText) convertView.findViewById(R.id.edit_value);
        final TextView valueText = (TextView) convertView.findViewById(R.id.value_text);
        final TextView labelText = (TextView) convertView.findViewById(R.id.label_text);
        ImageView arrowImage = (ImageView) convertView.findViewById(R.id.arrow_image);
        TextView tvRequired = (TextView) convertView.findViewById(R.id.required_mark);
        final TextView tvUnit = (TextView) convertView.findViewById(R.id.money_unit);
        final FormData formData = customizeFormData.getFormData();
        // The node id of this WFData decides, together with each field's wfStep, which rows are
        // editable below.
        final WFData wfData = customizeFormData.getWfData();
        // Raw map of field id to value shared by all rows. Every editor below reads and writes
        // here, and values are read back with toString, so any stored type displays.
        final Map props = formData.getProps();
        // While a finger is on the EditText the parent is asked not to intercept, so the ListView
        // does not take the gesture; ACTION_UP releases that. Returning false lets the EditText
        // still handle the touch itself.
        editValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch(event.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false) ;
                    break;
                }
                return false;
            }

        });
        // INVISIBLE rather than GONE keeps the mark's space in the layout.
        if (fieldData.isRequired()) {
            tvRequired.setVisibility(View.VISIBLE);
        }else{
            tvRequired.setVisibility(View.INVISIBLE);
        }
        // moneyType is shown as a unit beside the value; monitor rows overwrite this slot below
        // with their operate text.
        if(!TextUtils.isEmpty(fieldData.getMoneyType())){
            tvUnit.setVisibility(View.VISIBLE);
            tvUnit.setText(fieldData.getMoneyType());
        }else{
            tvUnit.setVisibility(View.INVISIBLE);
        }
        // Hints are cleared first and set again only for editable rows, so read-only rows show no
        // placeholder.
        editValue.setHint("");
        valueText.setHint("");
        // Most cases treat a row as editable when it is not disabled and the node id is "0" or "1"
        // or appears in wfStep. date, userSelect, postSelect and orgSelect test the node first and
        // the disabled flag second. linkage ignores the disabled flag.
        switch (fieldData.getType()) {
        //文本
        case "text":
            arrowImage.setVisibility(View.INVISIBLE);
            valueText.setSingleLine(true);
            labelText.setText(fieldData.getTitle());
            // Editable rows take the value in the EditText; other rows show it in the TextView.
            if (!fieldData.isDisabled()&&(wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))) {
                editValue.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.INVISIBLE);
                editValue.setHint(fieldData.getDescribe());
                editValue.setInputType(InputType.TYPE_CLASS_TEXT);
                String value = props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "";
                editValue.setText(value);
                // Puts the cursor after the existing text: value "abc" gives selection 3, a
                // missing value gives 0.
                editValue.setSelection(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString().length():0);
            } else{
                editValue.setVisibility(View.INVISIBLE);
                valueText.setVisibility(View.VISIBLE);
                String value = props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "";
                valueText.setText(value);                
                // A read-only value longer than eight characters may not fit the single-line view,
                // so a tap opens the full text. "abcdefghi" (9 characters) gets the handler,
                // "abcdefgh" does not.
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8){
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
            }
            // Added in both layouts, but it only sees typing when the EditText is the visible
            // view.
            editValue.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Every keystroke is stored, so props is current without waiting for focus
                    // loss.
                    props.put(fieldData.getFieldid(), editValue.getText().toString());
                }
            });
            // On losing focus, a linked field with a non-empty value notifies the host with
            // position -1 and date "-1". In every other case the text is copied into whatever view
            // now sits at this row.
            editValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        if ((customizeFormData.getLinkages().contains(fieldData.getFieldid()) && props.get(fieldData.getFieldid())!= null && !TextUtils.isEmpty(props.get(fieldData.getFieldid()).toString()))) {
                            fieldLinkageListener.onFieldLinkage(-1, customizeFormData.getFormData().getMentid(), fieldData.getFieldid(), props.get(fieldData.getFieldid()).toString(), "-1");
                        }else{
                            // Posting runs after pending layout; if the list rebuilt this row
                            // meanwhile, the new view receives the typed text and the cursor at
                            // its end.
                            listView.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    int visiblePosition = listView.getFirstVisiblePosition();
                                    // Turns the adapter position into a child index by subtracting
                                    // the first visible position and adding the header count; a
                                    // row scrolled off screen yields null and the copy is skipped.
                                    View view = listView.getChildAt(position - visiblePosition + listView.getHeaderViewsCount());
                                    if (view == null) {
                                        return;
                                    }
                                    EditText editText = (EditText) view.findViewById(R.id.edit_value);
                                    editText.setText(editValue.getText().toString());
                                    editText.setSelection(editText.getText().length());
                                }
                            });
                        }
                    }
                }
            });
            
            break;
        //多行文本
        case "textArea":
            // Multi-line text is edited on a separate screen; here it shows as one line with an
            // arrow.
            editValue.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.VISIBLE);
            valueText.setSingleLine(true);
            labelText.setText(fieldData.getTitle());
            valueText.setText(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "");
            if (!fieldData.isDisabled()&&(wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))) {
                valueText.setHint(fieldData.getDescribe());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing focus first makes a focused EditText in another row run its
                        // focus-loss handling, such as storing or linking its value, before the
                        // new screen opens.
                        View currentFocus = ((Activity) context).getCurrentFocus();
                        if(currentFocus!=null) {
                            currentFocus.clearFocus();
                        }
                        // The edit screen receives the title, the row position as groupPosition
                        // and the current text; its result arrives in CustomizeFormDetailActivity
                        // under request code 12.
                        Intent intent = new Intent(context, RemarkEditActivity.class);
                        intent.putExtra("pageTitle", fieldData.getTitle());
                        intent.putExtra("groupPosition", position);
                        intent.putExtra("remarkText", props.get(fieldData.getFieldid()) != null  ? props.get(fieldData.getFieldid()).toString() : "");
                        ((CustomizeFormDetailActivity)context).startActivityForResult(intent, 12);
                    }
                });
            }else{
                // Only read-only rows reach here; long values get the full-text popup as in the
                // text case.
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
            }
            break;
        //下拉选择
        case "select":
            editValue.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.VISIBLE);
            labelText.setText(fieldData.getTitle());
            valueText.setSingleLine(true);
            valueText.setText(props.get(fieldData.getFieldid()) != null  ? props.get(fieldData.getFieldid()).toString() : "");
            if(!fieldData.isDisabled()&&(wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))){
                valueText.setHint(fieldData.getDescribe());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picker items are the option values in order, so the picked index maps
                        // straight back: with options A, B, C, index 1 stores "B".
                        final List<String> stringList = new ArrayList<String>();
                        for (Option option : fieldData.getOptions()) {
                            stringList.add(option.getValue());
                        }
                        PopupPicker popwindow = new PopupPicker(((CustomizeFormDetailActivity) context));
                        popwindow.setTitleColor(context.getResources().getColor(R.color.gray_666666));
                        popwindow.setHeader(false, fieldData.getTitle());
                        popwindow.setItemSelectedListener(new PopupPicker.ItemSelectedListener() {
                            @Override
                            public void onItemSelected(View v, int postion) {
                                // Reads from the list built for this popup, so the stored text is
                                // exactly the option value that was shown.
                                props.put(fieldData.getFieldid(),stringList.get(postion));
                                if (customizeFormData.getLinkages().contains(fieldData.getFieldid())) {
                                    fieldLinkageListener.onFieldLinkage(-1, customizeFormData.getFormData().getMentid(), fieldData.getFieldid(), props.get(fieldData.getFieldid()).toString(), "-1");
                                }
                                // Rebinds every row, so this value and any monitor row computed
                                // from it are redrawn.
                                notifyDataSetChanged();
                            }
                        });
                        popwindow.showTextPicker(convertView, stringList);
                        
                    }
                });
            }else{
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
            }
            break;
        //日期选择
        case "date":
            editValue.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.VISIBLE);
            valueText.setSingleLine(true);

            labelText.setText(fieldData.getTitle());
            // A stored non-empty value wins. Otherwise a field marked current gets the present
            // time, formatted and also stored, so it is submitted even if untouched.
            if (props.get(fieldData.getFieldid()) != null && !TextUtils.isEmpty(props.get(fieldData.getFieldid()).toString())) {
                valueText.setText(props.get(fieldData.getFieldid()).toString());
            } else {
                if (fieldData.iscurrent()) {
                    String format = fieldData.getDateFormat();
                    // Field formats use lowercase mm for months and hh or ii for the time, while
                    // SimpleDateFormat needs MM for months, HH for 24-hour hours and mm for
                    // minutes. "yyyy-mm-dd hh:ii" becomes "yyyy-MM-dd HH:mm"; any other format
                    // passes through unchanged.
                    if (format.equals("yyyy-mm-dd")) {
                        format = "yyyy-MM-dd";
                    } else if ("yyyy-mm".equals(format)) {
                        format = "yyyy-MM";
                    } else if(format.equals("yyyy-mm-dd hh:mm") || format.equals("yyyy-mm-dd hh:ii")){
                        format = "yyyy-MM-dd HH:mm";
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
                    valueText.setText(simpleDateFormat.format(new Date()));
                    props.put(fieldData.getFieldid(), valueText.getText().toString());
                } else {
                    valueText.setText("");
                }
            }
            // Outside this node's steps the row is read-only, and the break skips the editor
            // wiring below.
            if (!wfData.getNodeid().equals("0")&&!wfData.getNodeid().equals("1")&&!fieldData.getWfStep().contains(wfData.getNodeid())) {
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
                break;
            }
            // A disabled row inside the steps gets neither a picker nor the long-text popup.
            if (!fieldData.isDisabled()) {
                valueText.setHint(fieldData.getDescribe());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DateTimePopup dateTimePopup = new DateTimePopup(context,fieldData.getDateFormat());
                        dateTimePopup.setBackgroundDrawable(new ColorDrawable());
                        dateTimePopup.showAtLocation(convertView, Gravity.NO_GRAVITY, 0, 0);
                        dateTimePopup.update();
                        dateTimePopup.setDateTimeListener(new DateTimePopup.DateTimeListener() {
                            @Override
                            public void onDateTimeChanged(String startDate, String startTime) {
                                // A date alone is stored here. With a time, the date listener
                                // receives date, field id and time, with position and index -1,
                                // and props is not written in this branch; the rebind still runs.
                                if (TextUtils.isEmpty(startTime)) {
                                    props.put(fieldData.getFieldid(), startDate);
                                }else{
                                    dateLinkageListener.onDateLinkage(-1, -1, startDate, fieldData.getFieldid(), startTime);
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
            break;
        //日期区间
        case "dateInterval":
            editValue.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.VISIBLE);
            // Start and end rows share one stored value keyed by the field id up to its first
            // underscore: fields "x_start" and "x_end" both use props key "x", which holds "start
            // ~ end".
            String[] fieldIdParts = fieldData.getFieldid().split("_");
            final String interval = fieldIdParts[0];
            labelText.setText(fieldData.getTitle());
            String valueDate = "";
            // The start row shows the text before "~" and the end row the text after it, only when
            // there is one. "A ~ B" gives "A" and "B"; a value without "~" leaves the end row
            // empty.
            if (fieldData.getFieldid().endsWith("start")) {
                valueDate = props.get(interval) != null ? props.get(interval).toString().split("~")[0].trim() : "";
            }else if(fieldData.getFieldid().endsWith("end")){
                valueDate = props.get(interval) != null && props.get(interval).toString().split("~").length > 1 ? props.get(interval).toString().split("~")[1].trim() : "";
            }
            valueText.setText(valueDate);
            // Multi-line so a date with a time still fits.
            valueText.setSingleLine(false);
            if (!fieldData.isDisabled()&&(wfData.getNodeid().equals("0")||wfData.getNodeid().equals("1")||fieldData.getWfStep().contains(wfData.getNodeid()))) {
                valueText.setHint(fieldData.getDescribe());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // One builder per click collects "start[ time] ~ end[ time]" across both
                        // popups.
                        final StringBuilder stringBuilder = new StringBuilder();
                        final DateTimePopup dateTimePopup = new DateTimePopup(context,fieldData.getDateFormat());
                        dateTimePopup.setBackgroundDrawable(new ColorDrawable());
                        dateTimePopup.showAtLocation(convertView, Gravity.NO_GRAVITY, 0, 0);
                        dateTimePopup.update();
                        dateTimePopup.setDateTimeListener(new DateTimePopup.DateTimeListener() {
                            @Override
                            public void onDateTimeChanged(final String startDate, final String startTime) {
                                stringBuilder.append(startDate);
                                if (!TextUtils.isEmpty(startTime)){
                                    stringBuilder.append(" ");
                                    stringBuilder.append(startTime);
                                }
                                    
                                    // The end picker opens only from the start picker's callback,
                                    // so the two choices always happen in that order.
                                    final DateTimePopup dateTimePopup2 = new DateTimePopup(context,fieldData.getDateFormat());
                                    dateTimePopup2.setBackgroundDrawable(new ColorDrawable());
                                    dateTimePopup2.showAtLocation(convertView, Gravity.NO_GRAVITY, 0, 0);
                                dateTimePopup2.update();
                                    dateTimePopup2.setDateTimeListener(new DateTimePopup.DateTimeListener() {
                                        @Override
                                        public void onDateTimeChanged(final String endDate, final String endTime) {
                                            stringBuilder.append(" ~ ");
                                            stringBuilder.append(endDate);
                                            if(!TextUtils.isEmpty(endTime)){
                                                stringBuilder.append(" ");
                                                stringBuilder.append(endTime);
                                            }
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                                            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                                            
                                            try {
                                                long start;
                                                long end ;
                                                // A date string longer than ten characters (the
                                                // length of "yyyy-MM-dd") carries a time and uses
                                                // the HH:mm parser.
                                                if (startDate.length() > 10) {
                                                    start = sdf2.parse(startDate).getTime();
                                                }else{
                                                    start = sdf.parse(startDate).getTime();
                                                }
                                                if (endDate.length() > 10) {
                                                    end = sdf2.parse(endDate).getTime();
                                                }else{
                                                    end = sdf.parse(endDate).getTime();
                                                }
                                                // For the day-only format an equal start and end is
                                                // allowed and only a later start is refused; all
                                                // other formats also refuse an equal start and end.
                                                if (fieldData.getDateFormat().equalsIgnoreCase("yyyy-mm-dd")) {
                                                    if (start > end && !stringBuilder.toString().contains("上午") && !stringBuilder.toString().contains("下午")) {
                                                        Toast.makeText(context, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                                                    }else if(stringBuilder.toString().contains("上午") || stringBuilder.toString().contains("下午")){
                                                        intervalLinkageListener.onIntervalLinkage(-1, -1, startDate, endDate, interval, stringBuilder.toString());
                                                    }else {
                                                        // An accepted range is stored under the shared key
                                                        // and every row rebinds, so the start and end rows
                                                        // both redraw.
                                                        props.put(interval, stringBuilder.toString());
                                                        notifyDataSetChanged();
                                                    }
                                                }else{
                                                    if (start >= end && !stringBuilder.toString().contains("上午") && !stringBuilder.toString().contains("下午")) {
                                                        Toast.makeText(context, "开始时间不能晚于或等于结束时间", Toast.LENGTH_SHORT).show();
                                                    }else if(stringBuilder.toString().contains("上午") || stringBuilder.toString().contains("下午")){
                                                        intervalLinkageListener.onIntervalLinkage(-1, -1, startDate, endDate, interval, stringBuilder.toString());
                                                    }else {
                                                        props.put(interval, stringBuilder.toString());
                                                        notifyDataSetChanged();
                                                    }
                                                }
                                                
                                                
                                            } catch (Exception e) {
                                                // A parse failure leaves props unchanged and shows
                                                // nothing to the user.
                                                e.printStackTrace();
                                            }
                                            
                                        }
                                    });
                            }
                        });
                    }
                });
            }else{
                // Read-only interval rows measure the combined stored value, not only this row's
                // half.
                if (props.get(interval) != null && props.get(interval).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
            }
            break;
        //数字
        case "number":
            arrowImage.setVisibility(View.INVISIBLE);
            valueText.setSingleLine(true);
            if (!fieldData.isDisabled()&&(wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))) {
                editValue.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.INVISIBLE);
                editValue.setHint(fieldData.getDescribe());
                // Numeric keyboard with a decimal point allowed.
                editValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editValue.setText(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "");
                editValue.setSelection(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString().length():0);
            } else{
                editValue.setVisibility(View.INVISIBLE);
                valueText.setVisibility(View.VISIBLE);
                valueText.setText(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "");
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8){
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
            }
            labelText.setText(fieldData.getTitle());
            editValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps at most two digits after the point: "12.345" becomes "12.34". Each
                    // setText here re-enters this watcher with the new text, and afterTextChanged
                    // then stores the final value.
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            editValue.setText(s);
                            editValue.setSelection(s.length());
                        }
                    }
                    // A lone "." becomes "0." with the cursor after the point.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        editValue.setText(s);
                        editValue.setSelection(2);
                    }
                    // A leading zero may only be followed by a point: typing "05" leaves "0",
                    // while "0.5" stays.
                    if (s.toString().startsWith("0") 
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            editValue.setText(s.subSequence(0, 1));
                            editValue.setSelection(1);
                            return;
                        }
                    }

                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the text after any correction above has been applied.
                    props.put(fieldData.getFieldid(), editValue.getText().toString());
                }
            });
            editValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Empty text is not copied back; a non-empty value goes into the row's current
                    // view after layout, as in the text case.
                    if (!hasFocus) {
                        if (editValue.getText().length() > 0) {
                            listView.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                int visiblePosition = listView.getFirstVisiblePosition();
                                View view = listView.getChildAt(position - visiblePosition + listView.getHeaderViewsCount());
                                if (view == null) {
                                    return;
                                }
                                EditText editText = (EditText) view.findViewById(R.id.edit_value);
                                editText.setText(editValue.getText().toString());
                                editText.setSelection(editText.getText().length());
                            }
                        });
                        }
                    }
                }
            });
            break;
        //金额
        case "money":
            // Same layout, editability and input rules as number; the unit comes from moneyType
            // set near the top.
            arrowImage.setVisibility(View.INVISIBLE);
            valueText.setSingleLine(true);
            if (!fieldData.isDisabled()&&(wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))) {
                editValue.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.INVISIBLE);
                editValue.setHint(fieldData.getDescribe());
                editValue.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editValue.setText(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "");
                editValue.setSelection(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString().length():0);
            } else{
                editValue.setVisibility(View.INVISIBLE);
                valueText.setVisibility(View.VISIBLE);
                valueText.setText(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "");
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
            }
            labelText.setText(fieldData.getTitle());
            editValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same two-decimal limit: "9.999" becomes "9.99".
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            editValue.setText(s);
                            editValue.setSelection(s.length());
                        }
                    }
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        editValue.setText(s);
                        editValue.setSelection(2);
                    }
                    // Same leading-zero rule: "00" becomes "0", "0.5" is kept.
                    if (s.toString().startsWith("0") 
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            editValue.setText(s.subSequence(0, 1));
                            editValue.setSelection(1);
                            return;
                        }
                    }
                
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    props.put(fieldData.getFieldid(), editValue.getText().toString());
                }
            });
            editValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Only non-empty amounts are copied back into the row's current view.
                        if (editValue.getText().length() > 0) {   
                            listView.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    int visiblePosition = listView.getFirstVisiblePosition();
                                    View view = listView.getChildAt(position - visiblePosition + listView.getHeaderViewsCount());
                                    if (view == null) {
                                        return;
                                    }
                                    EditText editText = (EditText) view.findViewById(R.id.edit_value);
                                    editText.setText(editValue.getText().toString());
                                    editText.setSelection(editText.getText().length());
                                }
                            });
                        }    
                    }
                }
            });
            break;
        //用户选择
        case "userSelect":
            editValue.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            valueText.setSingleLine(true);
            valueText.setVisibility(View.VISIBLE);
            // Holds the stored ids for the chooser; stays empty when nothing is stored and the
            // field is not current.
            String personIds = "";
            labelText.setText(fieldData.getTitle());
            if (props.get(fieldData.getFieldid()) != null && !TextUtils.isEmpty(props.get(fieldData.getFieldid()).toString())){
                String s = props.get(fieldData.getFieldid()).toString();
                personIds = s;
                StringBuilder person = new StringBuilder();
                if(!TextUtils.isEmpty(s)){
                    // The stored value is a comma-separated list of user ids. Each id is
                    // lowercased and looked up, and shown by username or as 匿名 when unknown, in
                    // the stored order. With "A1,b2" where only a1 is known, the row shows a1's
                    // username, then 匿名.
                    String[] split = s.split(",");
                    for (int i = 0; i < split.length; i++) {
                        ContactData contactByUserid = ContactRepository.getContactByUserid(split[i].toLowerCase());
                        if(contactByUserid != null){
                            person.append(contactByUserid.getUsername());
                        }else{
                            person.append("匿名");
                        }
                        // The separator goes between entries only, never after the last.
                        if (i!=split.length-1) {
                            person.append(",");
                        }
                    }
                }
                
                valueText.setText(person.toString());
            }else{
                if (fieldData.iscurrent()) {
                    // A current field defaults to the logged-in user; the id is stored so it is
                    // submitted even if untouched.
                    valueText.setText(UserSession.getInstance().getUserData().getUsername());
                    personIds = UserSession.getInstance().getUserData().getUserid();
                    props.put(fieldData.getFieldid(), UserSession.getInstance().getUserData().getUserid());
                } else {
                    valueText.setText("");
                }
            }
            // Read-only outside this node's steps; the long-text check measures the stored ids,
            // not the names shown.
            if(!wfData.getNodeid().equals("0")&&!wfData.getNodeid().equals("1")&&!fieldData.getWfStep().contains(wfData.getNodeid())){
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
                break;
            }
            if(!fieldData.isDisabled()){
                valueText.setHint(fieldData.getDescribe());
                final String finalPersonIds = personIds;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View currentFocus = ((Activity) context).getCurrentFocus();
                        if(currentFocus!=null) {
                            currentFocus.clearFocus();
                        }
                        Intent intent = new Intent(context, ChooseSpPersonActivity.class);
                        // Unique fields use type "getzg" with a typeselect title; others use
                        // "getPerson". Both get the current ids as an array, and an empty id
                        // string splits into one empty element.
                        if (fieldData.isunique()) {
                            intent.putExtra("type", "getzg");
                            intent.putExtra("typeselect", "选择联系人");
                            intent.putExtra("persons",finalPersonIds.split(","));
                        }else{
                            intent.putExtra("persons",finalPersonIds.split(","));
                            intent.putExtra("type","getPerson");
                        }
                        // The result returns to CustomizeFormDetailActivity under request code
                        // 2001, with the row position as groupPosition.
                        intent.putExtra("groupPosition", position);
                        ((CustomizeFormDetailActivity) context).startActivityForResult(intent, 2001);
                    }
                });
            }
            break;
        //职位选择
        case "postSelect":
            editValue.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.VISIBLE);
            labelText.setText(fieldData.getTitle());
            valueText.setSingleLine(true);
            String postIds = "";
            if (props.get(fieldData.getFieldid()) != null && !TextUtils.isEmpty(props.get(fieldData.getFieldid()).toString())){
                // Ids and display name live under two keys, fieldid and fieldid + "name"; when
                // only ids are stored the row keeps empty text because no lookup is done.
                if (props.get(fieldData.getFieldid()+"name") != null && !TextUtils.isEmpty(props.get(fieldData.getFieldid() + "name").toString())) {
                    valueText.setText(props.get(fieldData.getFieldid()+"name").toString());
                }
                postIds = props.get(fieldData.getFieldid()).toString();
            }else{
                if (fieldData.iscurrent()) {
                    valueText.setText(UserSession.getInstance().getUserData().getPostname());
                    // The current-position default writes both keys, so the name is there on the
                    // next rebind.
                    props.put(fieldData.getFieldid(), UserSession.getInstance().getUserData().getPostids());
                    postIds = UserSession.getInstance().getUserData().getPostids();
                    props.put(fieldData.getFieldid() + "name", UserSession.getInstance().getUserData().getPostname());
                } else {
                    valueText.setText("");
                }
            }
            if (!wfData.getNodeid().equals("0") && !wfData.getNodeid().equals("1") && !fieldData.getWfStep().contains(wfData.getNodeid())) {
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
                break;
            }
            if(!fieldData.isDisabled()){
                valueText.setHint(fieldData.getDescribe());
                final String finalPostIds = postIds;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View currentFocus = ((Activity) context).getCurrentFocus();
                        if(currentFocus!=null) {
                            currentFocus.clearFocus();
                        }
                        Intent intent = new Intent(context, PositionChooseActivity.class);
                        // isUnique mirrors the field flag; the chooser gets the id string unsplit
                        // under postIds and answers under request code 11.
                        if (fieldData.isunique()) {
                            intent.putExtra("isUnique", true);
                        }else{
                            intent.putExtra("isUnique",false);
                        }
                        intent.putExtra("postIds", finalPostIds);
                        intent.putExtra("groupPosition", position);
                        ((CustomizeFormDetailActivity) context).startActivityForResult(intent, 11);
                    }
                });
            }
            break;
        //部门选择
        case "orgSelect":
            editValue.setVisibility(View.GONE);
            arrowImage.setVisibility(View.VISIBLE);
            valueText.setVisibility(View.VISIBLE);
            labelText.setText(fieldData.getTitle());
            valueText.setSingleLine(true);
            String departmentIds = "";
            if (props.get(fieldData.getFieldid()) != null && !TextUtils.isEmpty(props.get(fieldData.getFieldid()).toString())){
                String s = props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "";
                departmentIds = s;
                StringBuilder department = new StringBuilder();
                if(!TextUtils.isEmpty(s)){
                    // Same scheme as user ids, but looked up in departmentsByOrgId, with 未知部门 for
                    // unknown ids.
                    String[] split = s.split(",");
                    for (int i = 0; i < split.length; i++) {
                        DepartmentData departmentByOrgId = ContactRepository.departmentsByOrgId.get(split[i].toLowerCase());
                        if(departmentByOrgId != null){
                            department.append(departmentByOrgId.getOrgName());
                        }else{
                            department.append("未知部门");
                        }
                        if (i!=split.length-1) {
                            department.append(",");
                        }
                    }
                }
                valueText.setText(department.toString());
            }else{
                if (fieldData.iscurrent()) {
                    valueText.setText(UserSession.getInstance().getUserData().getOrgname());
                    departmentIds = UserSession.getInstance().getUserData().getOrgid();
                    // A current field defaults to the user's own org, stored as its id.
                    props.put(fieldData.getFieldid(), UserSession.getInstance().getUserData().getOrgid());
                } else {
                    valueText.setText("");
                }
            }
            if(!wfData.getNodeid().equals("0")&&!wfData.getNodeid().equals("1")&&!fieldData.getWfStep().contains(wfData.getNodeid())){
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
                break;
            }
            if(!fieldData.isDisabled()){
                valueText.setHint(fieldData.getDescribe());
                final String finalPersonIds1 = departmentIds;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View currentFocus = ((Activity) context).getCurrentFocus();
                        if(currentFocus!=null) {
                            currentFocus.clearFocus();
                        }
                        Intent intent = new Intent(context, DepartmentChooseActivity.class);
                        // isUnique mirrors the field flag; ids go unsplit under departmentIds and
                        // the result comes back under request code 10.
                        if (fieldData.isunique()) {
                            intent.putExtra("isUnique", true);
                        }else{
                            intent.putExtra("isUnique",false);
                        }
                        intent.putExtra("groupPosition", position);
                        intent.putExtra("departmentIds",finalPersonIds1);
                        ((CustomizeFormDetailActivity) context).startActivityForResult(intent, 10);
                    }
                });
            }
            break;
        //监听
        case "monitor":
            arrowImage.setVisibility(View.INVISIBLE);
            labelText.setText(fieldData.getTitle());
            valueText.setSingleLine(true);
            // Monitor rows show their operate text in the unit slot instead of moneyType.
            if (!TextUtils.isEmpty(fieldData.getOperate())) {
                tvUnit.setText(fieldData.getOperate());
                tvUnit.setVisibility(View.VISIBLE);
            }else{
                tvUnit.setVisibility(View.INVISIBLE);
            }
            // This case adds no text watcher; props gets the value computed below, which is
            // recomputed on each bind.
            if (!fieldData.isDisabled()&&(wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))) {
                valueText.setVisibility(View.GONE);
                editValue.setVisibility(View.VISIBLE);
                editValue.setHint(fieldData.getDescribe());
            }else{
                editValue.setVisibility(View.GONE);
                valueText.setVisibility(View.VISIBLE);
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
            }
            // A date monitor derives a duration from the interval value stored under dateField,
            // written as "start ~ end".
            if ("date".equals(fieldData.getMonitorType())) {
                if (props.get(fieldData.getDateField()) != null) {
                    String dateValue = props.get(fieldData.getDateField()).toString();
                    String[] split = dateValue.split("~");

                    // Uses the date format of the watched interval field, normalised the same way
                    // as date rows.
                    FieldData monitorData = customizeFormData.getDateMonitor().get(fieldData.getDateField());

                    String format = monitorData.getDateFormat();
                    if (format.equals("yyyy-mm-dd")) {
                        format = "yyyy-MM-dd";
                    } else if ("yyyy-mm".equals(format)) {
                        format = "yyyy-MM";
                    } else if(format.equals("yyyy-mm-dd hh:mm") || format.equals("yyyy-mm-dd hh:ii")){
                        format = "yyyy-MM-dd HH:mm";
                    }

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
                    try {
                        // The unit comes from this field's dateFormat, "h", "d" or "m"; any other
                        // value leaves the row and props untouched.
                        if (fieldData.getDateFormat().equals("h")) {
                            long start = simpleDateFormat.parse(split[0]).getTime();
                            long end = simpleDateFormat.parse(split[1]).getTime();
                            // 以半小时为单位向上取整
                            double hours = (end - start) / (1000.0 * 30 * 60);
                            // Half-hours are rounded up and then halved, so 09:00 to 10:10 is 70
                            // minutes, 70 / 30 = 2.33, ceiling 3, stored as "1.5".
                            double hour = new BigDecimal(hours).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
                            hour = new BigDecimal(hour).setScale(1, BigDecimal.ROUND_CEILING).doubleValue();
                            double value = hour / 2;
                            if (!fieldData.isDisabled() && (wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))) {
                                editValue.setText(value + "");
                                editValue.setSelection(editValue.getText().length());
                            }else{
                                valueText.setText(value + "");
                            }
                            props.put(fieldData.getFieldid(), value+"");
                        } else if (fieldData.getDateFormat().equals("d")) {
                            long start = simpleDateFormat.parse(split[0]).getTime();
                            long end = simpleDateFormat.parse(split[1]).getTime();
                            // 以半天为单位向上取整
                            float day = (end - start) / 1000.0F / 3600.0F / 12.0F;
                            // Half-days of twelve hours are rounded up and then halved: 12.5 hours
                            // is 1.04 half-days, ceiling 2, stored as "1.0"; the same start and
                            // end give "0.0".
                            double dayDouble = new BigDecimal(day).setScale(0, BigDecimal.ROUND_CEILING).doubleValue();
                            dayDouble = new BigDecimal(dayDouble).setScale(1, BigDecimal.ROUND_CEILING).doubleValue();
                            double value = dayDouble / 2;
                            if(!fieldData.isDisabled() && (wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))) {
                                editValue.setText(value + "");
                                editValue.setSelection(editValue.getText().length());
                            }else{
                                valueText.setText(value+"");
                            }
                            props.put(fieldData.getFieldid(), value+"");
                        }else if(fieldData.getDateFormat().equals("m")){
                            long start = simpleDateFormat.parse(split[0]).getTime();
                            long end = simpleDateFormat.parse(split[1]).getTime();
                            // Whole minutes, truncated by integer division: 90 minutes 40 seconds
                            // gives 90, stored as "90.0".
                            long minuteResult = (end - start) / (1000 * 60);
                            double minute = new BigDecimal(minuteResult).setScale(1, BigDecimal.ROUND_CEILING).doubleValue();
                            if (!fieldData.isDisabled() && (wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))) {
                                editValue.setText(minute + "");
                                editValue.setSelection(editValue.getText().length());
                            }else{
                                valueText.setText(minute+"");
                            }
                            props.put(fieldData.getFieldid(), minute+"");
                        }
                    } catch (Exception e) {
                        // A value without "~" fails on split[1] and an unparsable date fails in
                        // parse; both are swallowed and props keeps its old value.
                        e.printStackTrace();
                    }

                }
            }else{
                // The formula is built by joining the operands in order. A field reference puts in
                // that field's stored value, or "0" when the field is absent or empty, and any
                // other operand puts in its literal text.
                StringBuilder value = new StringBuilder();
                List<OperData> oper = fieldData.getOper();
                for (OperData operData : oper) {
                    if (!TextUtils.isEmpty(operData.getField())) {
                        String v = props.get(operData.getField()) != null && !TextUtils.isEmpty(props.get(operData.getField()).toString()) ? props.get(operData.getField()).toString() : "0";
                        value.append(v);
                    }else{
                        value.append(operData.getText());
                    }
                }
                String resultText = "";
                if(!TextUtils.isEmpty(value.toString())) {
                    // Thousands separators are dropped before evaluation, so "1,200*2" is
                    // evaluated as "1200*2". Operands field a = 3, text "*", empty field b give
                    // "3*0", stored as "0.0".
                    String formula = value.toString().replaceAll(",", "");
                    String result = ExpressionEvaluator.evaluate(formula);
                    BigDecimal b = new BigDecimal(result);
                    // Rounded half-up to two places, then turned into a double, so trailing zeros
                    // drop: 2.345 becomes "2.35" and 12.50 becomes "12.5".
                    double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    resultText = f1 + "";
                }
                if(!fieldData.isDisabled() && (wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid()))){
                    final String finalValueText = resultText;
                    // getView has not returned this row yet, so the result is written after layout
                    // into the view that then holds this position.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            int visiblePosition = listView.getFirstVisiblePosition();
                                View view = listView.getChildAt(position - visiblePosition + listView.getHeaderViewsCount());
                                EditText editText = (EditText) view.findViewById(R.id.edit_value);
                                editText.setText(finalValueText);
                                editText.setSelection(editText.getText().length());

                        }
                    });
                }else{
                    valueText.setText(resultText);
                }
                // Stored on every bind, so a rebind after another field changes refreshes it; an
                // empty operand list stores "".
                props.put(fieldData.getFieldid(), resultText);
            }
            break;
        case "linkage":
            labelText.setText(fieldData.getTitle());
            arrowImage.setVisibility(View.INVISIBLE);
            valueText.setSingleLine(true);
            // Editability here depends only on the node and wfStep; the disabled flag is not
            // checked.
            if (wfData.getNodeid().equals("0") || wfData.getNodeid().equals("1") || fieldData.getWfStep().contains(wfData.getNodeid())) {
                editValue.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.INVISIBLE);
                editValue.setHint(fieldData.getDescribe());
                editValue.setText(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "");
                editValue.setSelection(editValue.getText().length());
            }else {
                valueText.setVisibility(View.VISIBLE);
                editValue.setVisibility(View.INVISIBLE);
                valueText.setText(props.get(fieldData.getFieldid()) != null ? props.get(fieldData.getFieldid()).toString() : "");
                if (props.get(fieldData.getFieldid()) != null && props.get(fieldData.getFieldid()).toString().length() > 8) {
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showTextPopup(valueText, valueText.getText().toString());
                        }
                    });
                }
            }
            editValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    
                }
                
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }
                
                @Override
                public void afterTextChanged(Editable s) {
                    // Every change is stored as typed, with no further checks or linkage.
                    props.put(fieldData.getFieldid(), editValue.getText().toString());
                }
            });
            break;
        // An unknown type gets no label text and no editor; the row keeps its layout defaults.
        default:
            break;
        }

        // The new row is returned unconditionally; nothing is cached for reuse.
        return convertView;
    }

    /**
     * Must be set before a linked text or select field changes.
     */
    public void setFieldLinkageListener(FieldLinkageListener listener) {
        this.fieldLinkageListener = listener;
    }

    /**
     * Receives -1 as position, the form's mentid, the changed field id, its current value and "-1"
     * as the date.
     */
    public interface FieldLinkageListener {
        void onFieldLinkage(int position, String linkageid, String linkage, String lkValue, String date);
    }


    /**
     * Must be set before an interval containing 上午 or 下午 is picked.
     */
    public void setIntervalLinkageListener(IntervalLinkageListener listener) {

        this.intervalLinkageListener = listener;
    }

    /**
     * Receives -1 for both positions, the two raw dates, the shared interval key and the full
     * "start ~ end" text.
     */
    public interface IntervalLinkageListener{
        void onIntervalLinkage(int position, int currentPosition, String startDate, String endDate, String field,String value);
    }

    /**
     * Must be set before a date row's picker returns a time.
     */
    public void setDateLinkageListener(DateLinkageListener listener) {
        this.dateLinkageListener = listener;
    }

    /**
     * Receives -1 for position and index, the picked date, the field id and the picked time.
     */
    public interface DateLinkageListener{
        void onDateLinkage(int position, int index, String value, String fieldId, String time);
    }


    /**
     * Shows the full value in a full-screen, focusable popup anchored to the given view's window;
     * a tap anywhere on its content closes it.
     */
    private void showTextPopup(TextView view, String value) {
        View contentView = View.inflate(context,
                R.layout.popwindowsworkinfotext, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // A background drawable lets outside touches and the back key dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setFocusable(true);
        // Applies the focus change to the window that is already showing.
        popupWindow.update();
        TextView textContent = (TextView) contentView.findViewById(R.id.text_content);
        textContent.setText(value);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the window held in the field, which is this one unless another popup
                // was opened after it.
                popupWindow.dismiss();
            }
        });
    }
}
