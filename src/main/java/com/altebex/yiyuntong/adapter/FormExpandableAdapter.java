/*
 * Shows the rows of a dynamic form in an ExpandableListView, where each group is one filled-in row
 * (a FieldValue) and each child is one field definition (FieldData) drawn for that row. Group
 * headers sum up a row from its first two fields and, under one node and receive-type condition,
 * offer a delete button that also updates the host activity's bill lists. Child views choose an
 * edit box, a read-only text or a tappable picker from the field type and from whether the field
 * can be edited at the form's current node, and every edit is written straight into the row's
 * value map. Pickers that open another screen start it for a result on the host activity and pass
 * the box, group and child positions, while cross-field effects go out through the three linkage
 * listeners. The host must therefore be a CustomizeFormDetailActivity, and each listener must be
 * set before the code path that calls it runs; the data-change listener is called on every header
 * bind.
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
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.ChooseSpPersonActivity;
import com.altebex.yiyuntong.activity.main.DepartmentChooseActivity;
import com.altebex.yiyuntong.activity.main.PositionChooseActivity;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.AccountBillData;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;
import com.altebex.yiyuntong.model.custom_form_model.FieldValue;
import com.altebex.yiyuntong.model.custom_form_model.FormAdapterModel;
import com.altebex.yiyuntong.model.custom_form_model.OperData;
import com.altebex.yiyuntong.model.custom_form_model.Option;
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
 * Groups are the entries of formModel.getFieldValues() and children are the entries of
 * formModel.getFieldDatas(), so the same field definitions repeat under every row and differ only
 * in the value map they read and write.
 */
public class FormExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Clicks cast this to CustomizeFormDetailActivity, to start screens for results, host the
     * select picker and reach the bill lists, and to Activity to clear focus, so a plain Context
     * fails at click time.
     */
    private Context context;
    /**
     * The model handed in by the caller, not a copy: value maps are changed in place by edits and
     * pickers, and getFormModel returns this same object so the host sees those edits.
     */
    private FormAdapterModel formModel;
    /**
     * Called on header binds, numeric edits, monitor formula results and row deletes; only the
     * delete path checks it for null, so it must be set before the list first draws.
     */
    private OnDataChangeListener dataChangeListener;

    /**
     * Takes no arguments, so the host must re-read the model after the call to learn what changed.
     */
    public interface OnDataChangeListener {
        void onDataChanged();
    }

    /**
     * Receives focus loss on text fields and picks on select fields named in the model's linkage
     * list, with the row index passed as a string.
     */
    private CustomizeFormAdapter.FieldLinkageListener valueListener;
    /**
     * Receives interval picks whose combined text contains the 上午 or 下午 markers; those picks are
     * not stored here.
     */
    private CustomizeFormAdapter.IntervalLinkageListener dateIntervalListener;
    /**
     * Receives date picks that come back with a time part; such picks are not stored here.
     */
    private CustomizeFormAdapter.DateLinkageListener dateListener;
    // 表单内容展示
    private PopupWindow popupWindow;
    /**
     * Tells the host which form box this adapter belongs to; it goes into every result intent and
     * listener call so results can be routed back to this model.
     */
    private int dataBoxPosition;
    private ExpandableListView listView;


    /**
     * Returns the String value from getChildValue, which is null when the row has no entry for
     * that field.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildValue(groupPosition, childPosition);
    }

    /**
     * Returns the FieldValue row itself, whose maps are shared with the model.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return getFieldValue(groupPosition);
    }

    /**
     * Sets no listeners; setDataChangeListener and the three linkage setters must be called before
     * the list is shown or a field is touched.
     */
    public FormExpandableAdapter(Context context, FormAdapterModel formModel, ExpandableListView listView, int dataBoxPosition) {
        this.context = context;
        this.formModel = formModel;
        this.listView = listView;
        this.dataBoxPosition = dataBoxPosition;
    }

    @Override
    public int getGroupCount() {
        // One group per filled-in row; zero rows gives an empty list with no headers.
        return formModel.getFieldValues().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has one child per field definition, whatever keys the row's map holds, so
        // rows with missing entries still show every field.
        return formModel.getFieldDatas().size();
    }

    public FieldValue getFieldValue(int groupPosition) {
        // Throws if groupPosition is past the end of the row list, as the list lookup does no
        // bounds check of its own.
        return formModel.getFieldValues().get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are just positions; since hasStableIds returns false, the list does not rely
        // on them surviving a delete or other data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, because child n of every group gets id n.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returns null when the row has no entry for that field id.
     */
    public String getChildValue(int groupPosition, int childPosition) {
        // Reads the row's value for the field definition at childPosition.
        return getFieldValue(groupPosition).getmValues().get(formModel.getFieldDatas().get(childPosition).getFieldid());
    }

    /**
     * Gives the live model, so changes the host makes through it show up on the next
     * notifyDataSetChanged.
     */
    public FormAdapterModel getFormModel() {
        return formModel;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new header is inflated on every call and convertView is ignored, so each click
        // listener set below belongs only to this header.
        View v = View.inflate(context, R.layout.child_form_group_item_layout, null);
        TextView tv_name = (TextView) v.findViewById(R.id.group_name);
        ImageView indicatorImg = (ImageView) v.findViewById(R.id.indicator_img);

        ImageView deleteBtn = (ImageView) v.findViewById(R.id.delete_btn);
        // The delete button appears only when the node id is "0" and the receive type is not "3";
        // otherwise it stays INVISIBLE and keeps its layout space.
        if (formModel.getNodeId().equals("0") && !formModel.getReceiveType().equals("3")) {
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("ChildAdapter", groupPosition + "============");
                    // The host's bill list is matched to rows by index, so the bill at
                    // groupPosition belongs to the row being deleted.
                    ArrayList<AccountBillData> bills = ((CustomizeFormDetailActivity) context).accountBills;
                    // Bills are removed only when a bill exists at this index. Example: with 3
                    // rows and 2 bills, deleting row 2 removes the row but no bill, while deleting
                    // row 1 removes bill 1 and its doc id from billDocIds.
                    if (bills.size() > 0 && groupPosition < bills.size()) {
                        ((CustomizeFormDetailActivity) context).billDocIds.remove("" + bills.get(groupPosition).getDocId());
                        bills.remove(groupPosition);
                    }
                    // After the row is removed, the rows after it move down one place, so their
                    // line numbers must be rewritten.
                    formModel.getFieldValues().remove(groupPosition);
                    // Renumbers from 0 so lineNum always equals the list index. Example: deleting
                    // index 1 of rows 0,1,2 leaves two rows renumbered 0 and 1.
                    for (int i = 0; i < formModel.getFieldValues().size(); i++) {
                        formModel.getFieldValues().get(i).setLineNum(i);
                    }
                    // The host is told before the redraw, so it can update anything that depends
                    // on the row count first.
                    if (dataChangeListener != null)
                        dataChangeListener.onDataChanged();
                    // Redraws all headers, which rebuilds their "N:" prefixes from the new
                    // positions.
                    notifyDataSetChanged();
                }
            });
        } else {
            deleteBtn.setVisibility(View.INVISIBLE);
        }
        // Chooses the indicator icon from the expanded state passed in by the list.
        if (isExpanded) {
            indicatorImg.setImageResource(R.mipmap.btn_down_gry);
        } else {
            indicatorImg.setImageResource(R.mipmap.btn_up_gry);
        }
        // values holds raw ids and entered text by field id, and nameValues holds display names
        // under the field id plus "name".
        Map<String, String> values = getFieldValue(groupPosition).getmValues();
        Map<String, String> nameValues = getFieldValue(groupPosition).getNameValues();
        String fieldid;
        // Headers number rows from 1. Example: groupPosition 2 starts as "3:".
        String groupName = (groupPosition + 1) + ":";
        // Only the first two field definitions are summed up, so the model must have at least two.
        // Example: a text field "Taxi" and a money field "35" in row 0 give "1:Taxi/35".
        for (int i = 0; i < 2; i++) {
            FieldData fieldData = formModel.getFieldDatas().get(i);

            fieldid = fieldData.getFieldid();
            // The listed plain types fall through to default, so any type not named below is shown
            // as its raw stored value or as half of an interval.
            switch (fieldData.getType()) {
                case "text":
                case "textArea":
                case "number":
                case "monitor":
                case "linkage":
                case "money":
                case "select":
                default:
                    if (fieldid.endsWith("start")) {
                        String startDate;
                        // Interval halves are stored under the id prefix as "start ~ end". This
                        // shows the side named by the suffix, or nothing when the row has no value
                        // yet.
                        String rangeValue = values.get(fieldid.split("_")[0]);
                        startDate = !TextUtils.isEmpty(rangeValue) ? rangeValue.split("~")[0].trim() : "";
                        groupName += startDate;
                    } else if (fieldid.endsWith("end")) {
                        String endDate;
                        String rangeValue = values.get(fieldid.split("_")[0]);
                        // Takes the part after "~", so it expects the stored interval to hold both
                        // halves joined by "~".
                        endDate = !TextUtils.isEmpty(rangeValue) ? rangeValue.split("~")[1].trim() : "";
                        groupName += endDate;
                    } else {
                        // When the row has no entry for this field, string concatenation appends
                        // the text "null".
                        groupName += values.get(fieldid);
                    }
                    break;
                case "date":
                    // A stored date wins; otherwise a field marked as current shows today, and if
                    // neither applies nothing is added.
                    if (!TextUtils.isEmpty(values.get(fieldid))) {
                        groupName += values.get(fieldid);
                    } else if (fieldData.iscurrent()) {
                        // The lowercase form formats are turned into SimpleDateFormat patterns,
                        // where "mm" means minutes and "MM" means month; any other format string
                        // is used as it is.
                        String format = fieldData.getDateFormat();
                        if (format.equals("yyyy-mm-dd")) {
                            format = "yyyy-MM-dd";
                        } else if ("yyyy-mm".equals(format)) {
                            format = "yyyy-MM";
                        } else if (format.equals("yyyy-mm-dd hh:mm") || format.equals("yyyy-mm-dd hh:ii")) {
                            format = "yyyy-MM-dd HH:mm";
                        }
                        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                        groupName += sdf.format(new Date());
                    }
                    break;
                case "userSelect":
                    // The value is a comma-separated list of user ids, looked up in lower case. An
                    // id with no contact shows as 匿名, and the names keep the order and the commas
                    // of the ids.
                    if (!TextUtils.isEmpty(values.get(fieldid))) {
                        String[] userids = values.get(fieldid).split(",");
                        for (int j = 0; j < userids.length; j++) {
                            ContactData contactData = ContactRepository.getContactByUserid(userids[j].toLowerCase());
                            if (contactData != null) {
                                groupName += contactData.getUsername();
                            } else {
                                groupName += "匿名";
                            }
                            if (j != userids.length - 1) {
                                groupName += ",";
                            }
                        }
                    } else if (fieldData.iscurrent()) {
                        // Shown only as a default in the header; the child view for this field is
                        // what writes the current user id into the row.
                        groupName += UserSession.getInstance().getUserData().getUsername();
                    }
                    break;
                case "postSelect":
                    // Position names come from nameValues under the field id plus "name", because
                    // values holds only the position ids.
                    if (!TextUtils.isEmpty(nameValues.get(fieldid + "name"))) {
                        groupName += nameValues.get(fieldid + "name");
                    } else if (fieldData.iscurrent()) {
                        groupName += UserSession.getInstance().getUserData().getPostname();
                    }
                    break;
                case "orgSelect":
                    if (!TextUtils.isEmpty(values.get(fieldid))) {
                        // Same join as user lists, but department ids are looked up as they are,
                        // and unknown ones show as 未知部门.
                        String[] orgIds = values.get(fieldid).split(",");
                        for (int j = 0; j < orgIds.length; j++) {
                            DepartmentData departmentData = ContactRepository.departmentsByOrgId.get(orgIds[j]);
                            if (departmentData != null) {
                                groupName += departmentData.getOrgName();
                            } else {
                                groupName += "未知部门";
                            }
                            if (j != orgIds.length - 1) {
                                groupName += ",";
                            }
                        }
                    } else if (fieldData.iscurrent()) {
                        groupName += UserSession.getInstance().getUserData().getOrgname();
                    }
                    break;
            }
            // Puts "/" between the first and second field only, so the header never ends with a
            // separator.
            if (i != 1)
                groupName += "/";

        }
        tv_name.setText(groupName);
        // Called on every header bind, so the host gets a change notice each time the list draws a
        // header, even when nothing changed.
        dataChangeListener.onDataChanged();
        return v;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh row is inflated every call, so the text watchers and click listeners added below
        // never pile up on a reused view.
        View rootView = View.inflate(context, R.layout.customize_list_item_layout, null);
        final EditText editText = (EditText) rootView.findViewById(R.id.edit_value);
        final TextView valueText = (TextView) rootView.findViewById(R.id.value_text);
        final TextView labelText = (TextView) rootView.findViewById(R.id.label_text);
        final ImageView arrowImage = (ImageView) rootView.findViewById(R.id.arrow_image);

        final TextView moneyUnit = (TextView) rootView.findViewById(R.id.money_unit);
        final TextView requiredMark = (TextView) rootView.findViewById(R.id.required_mark);
        final FieldData fieldData = formModel.getFieldDatas().get(childPosition);
        // While a finger is down on the edit box, the parent list is asked not to take over the
        // touch, so the box can scroll or select its own text; the request is released on
        // ACTION_UP. Returning false lets the box handle the event as usual.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // Both maps are captured by the listeners below, so later edits go into this row's maps
        // even after the list redraws.
        final Map<String, String> values = getFieldValue(groupPosition).getmValues();
        final Map<String, String> nameValues = getFieldValue(groupPosition).getNameValues();
        // INVISIBLE rather than GONE keeps label alignment the same for required and optional
        // fields.
        if (fieldData.isRequired()) {
            requiredMark.setVisibility(View.VISIBLE);
        } else {
            requiredMark.setVisibility(View.INVISIBLE);
        }
        // A non-empty money type is shown as a unit label next to the value, whatever the field
        // type.
        if (!TextUtils.isEmpty(fieldData.getMoneyType())) {
            moneyUnit.setText(fieldData.getMoneyType());
            moneyUnit.setVisibility(View.VISIBLE);
        } else {
            moneyUnit.setVisibility(View.INVISIBLE);
        }
        // Field types not listed below leave the row with only the required mark and unit set.
        switch (fieldData.getType()) {
            case "text":
                arrowImage.setVisibility(View.INVISIBLE);
                labelText.setText(fieldData.getTitle());
                // Read-only when the field is disabled, or when the node id is neither "0" nor "1"
                // and the field's step list does not contain the current node id; the same rule
                // appears in most branches below.
                if (fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId()))) {
                    editText.setVisibility(View.INVISIBLE);
                    valueText.setVisibility(View.VISIBLE);
                    valueText.setText(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()) : "");
                    // Only values longer than 8 characters get a tap-to-expand popup, as shorter
                    // ones are taken to fit the row.
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                } else {
                    editText.setVisibility(View.VISIBLE);
                    valueText.setVisibility(View.INVISIBLE);
                    editText.setHint(fieldData.getDescribe());
                    editText.setText(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()) : "");
                    editText.setSelection(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()).length() : 0);
                }
                // Added in both branches, but it only fires on user edits while the box is
                // visible; each change rewrites the row entry with the full current text.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        values.put(fieldData.getFieldid(), editText.getText().toString());
                    }
                });
                // On focus loss the entered text goes to the linkage listener, which must already
                // be set; focus changes caused by the clearFocus calls before other screens open
                // also end up here.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            valueListener.onFieldLinkage(dataBoxPosition, formModel.getMentId(), fieldData.getFieldid(), values.get(fieldData.getFieldid()), groupPosition + "");
                        }

                    }
                });

                break;
            case "select":
                editText.setVisibility(View.GONE);
                valueText.setVisibility(View.VISIBLE);
                labelText.setText(fieldData.getTitle());
                // An empty or missing value shows as blank text, so the hint from the editable
                // branch can appear.
                if (!TextUtils.isEmpty(values.get(fieldData.getFieldid()))) {
                    valueText.setText(values.get(fieldData.getFieldid()));
                } else {
                    valueText.setText("");
                }
                if ((fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId())))) {
                    arrowImage.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                } else {
                    valueText.setHint(fieldData.getDescribe());
                    arrowImage.setVisibility(View.VISIBLE);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker offers the option values in the order given by the field
                            // definition, so a picked position maps straight back into this list.
                            ArrayList<String> dataList = new ArrayList<>();
                            for (Option option : fieldData.getOptions()) {
                                dataList.add(option.getValue());
                            }
                            // The picker needs the host activity, so this cast fails if the
                            // adapter was built with another Context.
                            PopupPicker popupPicker = new PopupPicker((CustomizeFormDetailActivity) context);
                            popupPicker.setTitleColor(context.getResources().getColor(R.color.gray_666666));
                            popupPicker.setHeader(true, fieldData.getTitle());
                            popupPicker.setItemSelectedListener(new PopupPicker.ItemSelectedListener() {
                                @Override
                                public void onItemSelected(View view, int position) {
                                    // The picked option value is stored first, so the linkage
                                    // listener reads the new value from the map.
                                    values.put(fieldData.getFieldid(), dataList.get(position));
                                    // Only fields named in the model's linkage list notify the
                                    // listener; other selects just store and redraw.
                                    if (formModel.getLinkages().contains(fieldData.getFieldid())) {
                                        valueListener.onFieldLinkage(dataBoxPosition, formModel.getMentId(), fieldData.getFieldid(), values.get(fieldData.getFieldid()), groupPosition + "");
                                    }
                                    // Redraws the whole list so the new value and any header
                                    // summary built from it show up.
                                    notifyDataSetChanged();
                                }
                            });
                            popupPicker.showTextPicker(rootView, dataList);
                        }
                    });
                }
                break;
            case "textArea":
                editText.setVisibility(View.GONE);
                valueText.setVisibility(View.VISIBLE);
                labelText.setText(fieldData.getTitle());
                // Multi-line text is edited on a separate screen, so here it is only displayed.
                if (!TextUtils.isEmpty(values.get(fieldData.getFieldid()))) {
                    valueText.setText(values.get(fieldData.getFieldid()));
                } else {
                    valueText.setText("");
                }
                if ((fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId())))) {
                    arrowImage.setVisibility(View.INVISIBLE);
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                } else {
                    valueText.setHint(fieldData.getDescribe());
                    arrowImage.setVisibility(View.VISIBLE);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 清除当前焦点
                            View focusView = ((Activity) context).getCurrentFocus();
                            // Clearing focus first lets any focused edit box run its focus-loss
                            // handling, such as a text field's linkage call, before the new screen
                            // covers this one.
                            if (focusView != null) {
                                focusView.clearFocus();
                            }
                            // The result comes back to the host activity with request code 13, and
                            // the box, group and child positions tell it which row entry to
                            // update.
                            Intent intent = new Intent(context, RemarkEditActivity.class);
                            intent.putExtra("pageTitle", fieldData.getTitle());
                            intent.putExtra("dataBoxPosition", dataBoxPosition);
                            intent.putExtra("groupPosition", groupPosition);
                            intent.putExtra("childPosition", childPosition);
                            intent.putExtra("remarkText", !TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()) : "");
                            ((CustomizeFormDetailActivity) context).startActivityForResult(intent, 13);
                        }
                    });
                }
                break;
            case "number":
                arrowImage.setVisibility(View.INVISIBLE);
                labelText.setText(fieldData.getTitle());
                // Same editable rule as text fields; the number keyboard is only set in the
                // editable branch.
                if (fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId()))) {
                    editText.setVisibility(View.INVISIBLE);
                    valueText.setVisibility(View.VISIBLE);
                    valueText.setText(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()) : "");
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                    // Tells the host on each read-only bind so that values it reads from numeric
                    // fields stay current.
                    dataChangeListener.onDataChanged();
                } else {
                    editText.setVisibility(View.VISIBLE);
                    valueText.setVisibility(View.INVISIBLE);
                    editText.setHint(fieldData.getDescribe());
                    // Allows digits and a decimal point only; a sign cannot be typed with these
                    // flags.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setText(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()) : "");
                    editText.setSelection(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()).length() : 0);
                }
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Cuts input to two decimal places. Example: "12.345" has 3 digits after
                        // the dot, so it becomes "12.34" and the cursor moves to the end.
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0,
                                        s.toString().indexOf(".") + 3);
                                // setText from inside the watcher runs the watcher again with the
                                // corrected text, and that second pass finds nothing more to
                                // change.
                                editText.setText(s);
                                editText.setSelection(s.length());
                            }
                        }
                        // A lone "." becomes "0." with the cursor after the dot, so the value
                        // never starts with a dot.
                        if (s.toString().trim().substring(0).equals(".")) {
                            s = "0" + s;
                            editText.setText(s);
                            editText.setSelection(2);
                        }

                        // A leading zero followed by anything other than "." collapses back to
                        // "0". Example: typing "07" leaves "0", while "0.5" is kept.
                        if (s.toString().startsWith("0")
                                && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                editText.setText(s.subSequence(0, 1));
                                editText.setSelection(1);
                                return;
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stores the text after all the corrections above, then tells the host, so
                        // each keystroke on a numeric field sends one notice.
                        values.put(fieldData.getFieldid(), editText.getText().toString());
                        dataChangeListener.onDataChanged();
                    }
                });
                // This focus listener does nothing, so numeric fields send no linkage call on
                // focus loss, unlike text fields.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });
                break;
            case "money":
                labelText.setText(fieldData.getTitle());
                arrowImage.setVisibility(View.INVISIBLE);
                // Money fields follow the number rules; they differ only in the unit label set
                // from the money type above.
                if (fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId()))) {
                    editText.setVisibility(View.INVISIBLE);
                    valueText.setVisibility(View.VISIBLE);
                    valueText.setText(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()) : "");
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                    // As for numbers, a read-only bind tells the host so it can pick up the shown
                    // amount.
                    dataChangeListener.onDataChanged();
                } else {
                    editText.setVisibility(View.VISIBLE);
                    valueText.setVisibility(View.INVISIBLE);
                    editText.setHint(fieldData.getDescribe());
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setText(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()) : "");
                    editText.setSelection(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()).length() : 0);
                }
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Same two-decimal cut as numbers. Example: "8.999" becomes "8.99".
                        if (s.toString().contains(".")) {
                            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                                s = s.toString().subSequence(0,
                                        s.toString().indexOf(".") + 3);
                                editText.setText(s);
                                editText.setSelection(s.length());
                            }
                        }
                        // A lone "." becomes "0.", as for numbers.
                        if (s.toString().trim().substring(0).equals(".")) {
                            s = "0" + s;
                            editText.setText(s);
                            editText.setSelection(2);
                        }

                        // A leading zero not followed by "." is reduced to "0". Example: "00"
                        // leaves "0".
                        if (s.toString().startsWith("0")
                                && s.toString().trim().length() > 1) {
                            if (!s.toString().substring(1, 2).equals(".")) {
                                editText.setText(s.subSequence(0, 1));
                                editText.setSelection(1);
                                return;
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stores the final text and tells the host on each change.
                        values.put(fieldData.getFieldid(), editText.getText().toString());
                        dataChangeListener.onDataChanged();
                    }
                });
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                    }
                });
                break;
            case "date":
                editText.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.VISIBLE);
                labelText.setText(fieldData.getTitle());
                // A stored date is shown as it is, without reformatting.
                if (!TextUtils.isEmpty(values.get(fieldData.getFieldid()))) {
                    valueText.setText(values.get(fieldData.getFieldid()));
                } else if (fieldData.iscurrent()) {
                    String D_Format = fieldData.getDateFormat();
                    if (D_Format.equals("yyyy-mm-dd")) {
                        D_Format = "yyyy-MM-dd";
                    } else if ("yyyy-mm".equals(D_Format)) {
                        D_Format = "yyyy-MM";
                    } else if (D_Format.equals("yyyy-mm-dd hh:mm") || D_Format.equals("yyyy-mm-dd hh:ii")) {
                        D_Format = "yyyy-MM-dd HH:mm";
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat(D_Format, Locale.getDefault());
                    valueText.setText(sdf.format(new Date()));
                    values.put(fieldData.getFieldid(), valueText.getText().toString());
                } else {
                    valueText.setText("");
                }

                // Here read-only depends only on the node rule; a disabled field under an editable
                // node gets neither a picker nor the expand popup.
                if (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId())) {
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                } else {
                    // Disabled fields under an editable node show their value with no click
                    // handler.
                    if (!fieldData.isDisabled()) {
                        valueText.setHint(fieldData.getDescribe());
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String D_Format = fieldData.getDateFormat();
                                // The popup gets the field's raw date format and not the mapped
                                // SimpleDateFormat pattern used for the current-date default.
                                DateTimePopup dateTimePopup = new DateTimePopup(context, D_Format);
                                dateTimePopup.setBackgroundDrawable(new ColorDrawable());
                                dateTimePopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
                                dateTimePopup.update();
                                dateTimePopup.setDateTimeListener(new DateTimePopup.DateTimeListener() {
                                    @Override
                                    public void onDateTimeChanged(String date, String time) {
                                        // A pick with no time part is stored here; a pick with a
                                        // time part goes only to the date listener, which must
                                        // then write the value itself.
                                        if (TextUtils.isEmpty(time)) {
                                            values.put(fieldData.getFieldid(), date);
                                        } else {
                                            dateListener.onDateLinkage(dataBoxPosition, groupPosition, date, fieldData.getFieldid(), time);
                                        }
                                        // Redraws so a stored date shows at once; when the pick
                                        // went to the listener, the redraw shows whatever the
                                        // listener has stored by then.
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                    }
                }
                break;
            case "dateInterval":
                editText.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.VISIBLE);
                // Both halves of an interval share one stored value under the id up to the first
                // "_". Example: "f3_start" and "f3_end" both read key "f3", which holds "start ~
                // end".
                String keyStr = fieldData.getFieldid().split("_")[0];
                labelText.setText(fieldData.getTitle());
                // A field id ending in neither "start" nor "end" leaves the value text blank.
                if (fieldData.getFieldid().endsWith("start")) {
                    String startDate = !TextUtils.isEmpty(values.get(keyStr)) ? values.get(keyStr).split("~")[0].trim() : "";
                    valueText.setText(startDate);

                } else if (fieldData.getFieldid().endsWith("end")) {
                    // Takes the part after "~", so it expects the stored interval to hold both
                    // halves.
                    String endDate = !TextUtils.isEmpty(values.get(keyStr)) ? values.get(keyStr).split("~")[1].trim() : "";
                    valueText.setText(endDate);

                }

                if (fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId()))) {
                    // Length is tested on the whole stored interval, not on the half shown, so a
                    // short half can still open the popup.
                    if (!TextUtils.isEmpty(values.get(keyStr)) && values.get(keyStr).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                } else {
                    valueText.setHint(fieldData.getDescribe());
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One builder per tap, shared by both nested listeners, so the end
                            // pick appends to the start pick and gives "start[ time] ~ end[
                            // time]".
                            final StringBuilder dateStr = new StringBuilder();
                            String D_Format = fieldData.getDateFormat();
                            DateTimePopup startDatePopup = new DateTimePopup(context, D_Format);
                            startDatePopup.setBackgroundDrawable(new ColorDrawable());
                            startDatePopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
                            startDatePopup.update();
                            startDatePopup.setDateTimeListener(new DateTimePopup.DateTimeListener() {
                                @Override
                                public void onDateTimeChanged(final String startDate, final String startTime) {
                                    // The start time is added only when the popup gave one.
                                    dateStr.append(startDate);
                                    if (!TextUtils.isEmpty(startTime)) {
                                        dateStr.append(" ").append(startTime);
                                    }
                                    // The end popup opens only after a start is picked; closing
                                    // the first popup without a pick leaves the value unchanged.
                                    DateTimePopup endDatePopup = new DateTimePopup(context, D_Format);
                                    endDatePopup.setBackgroundDrawable(new ColorDrawable());
                                    endDatePopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
                                    endDatePopup.update();
                                    endDatePopup.setDateTimeListener(new DateTimePopup.DateTimeListener() {
                                        @Override
                                        public void onDateTimeChanged(final String endDate, final String endTime) {
                                            // The " ~ " joiner matches the split on "~" and the
                                            // trim used when the halves are read back.
                                            dateStr.append(" ~ ").append(endDate);
                                            if (!TextUtils.isEmpty(endTime)) {
                                                dateStr.append(" ").append(endTime);
                                            }

                                            // 判断结束时间是否大于开始时间
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                                                    Locale.getDefault());
                                            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                                    Locale.getDefault());
                                            try {
                                                // Date strings longer than 10 characters are parsed
                                                // as date plus minutes, and 10-character strings as
                                                // dates only; this is done for both ends so the two
                                                // times are comparable.
                                                long startCalendar = startDate.length() > 10 ? sf.parse(startDate).getTime() : sdf.parse(startDate).getTime();
                                                long endCalendar = endDate.length() > 10 ? sf.parse(endDate).getTime() : sdf.parse(endDate).getTime();
                                                // Date-only intervals may start and end on the same
                                                // day; every other format needs the start strictly
                                                // earlier than the end.
                                                if (fieldData.getDateFormat().equalsIgnoreCase("yyyy-mm-dd")) {
                                                    // Intervals carrying 上午 or 下午 skip the order check,
                                                    // so same-day morning and afternoon halves are not
                                                    // rejected by the plain date compare.
                                                    if (startCalendar > endCalendar && !dateStr.toString().contains("上午") && !dateStr.toString().contains("下午")) {
                                                        Toast.makeText(context, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        if (dateStr.toString().contains("上午") || dateStr.toString().contains("下午")) {
                                                            // 含上午/下午时交由监听方处理
                                                            dateIntervalListener.onIntervalLinkage(dataBoxPosition, groupPosition, startDate, endDate, keyStr, dateStr.toString());
                                                        } else {
                                                            // A valid interval without markers is stored under
                                                            // the shared key and the list redraws both halves.
                                                            values.put(keyStr, dateStr.toString());
                                                            notifyDataSetChanged();
                                                        }
                                                    }
                                                } else {
                                                    // For formats with a time part, equal start and end
                                                    // are rejected as well, and nothing is stored.
                                                    if (startCalendar >= endCalendar && !dateStr.toString().contains("上午") && !dateStr.toString().contains("下午")) {
                                                        Toast.makeText(context, "开始时间不能大于或等于结束时间", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        if (dateStr.toString().contains("上午") || dateStr.toString().contains("下午")) {
                                                            dateIntervalListener.onIntervalLinkage(dataBoxPosition, groupPosition, startDate, endDate, keyStr, dateStr.toString());
                                                        } else {
                                                            values.put(keyStr, dateStr.toString());
                                                            notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // A parse failure is only logged; no value is stored
                                                // and no message is shown.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
                break;
            case "userSelect":
                editText.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.VISIBLE);
                labelText.setText(fieldData.getTitle());
                // Starts blank and, after the branches below, holds the ids the chooser screen
                // should show as already selected.
                String userids = "";
                if (!TextUtils.isEmpty(values.get(fieldData.getFieldid()))) {
                    userids = values.get(fieldData.getFieldid());
                    String username = "";
                    if (!TextUtils.isEmpty(userids)) {
                        String[] userArray = userids.split(",");
                        // Names keep the order of the stored ids; ids with no contact show as 匿名.
                        for (int i = 0; i < userArray.length; i++) {
                            ContactData contactData = ContactRepository.getContactByUserid(userArray[i].toLowerCase());
                            if (contactData != null) {
                                username += contactData.getUsername();
                            } else {
                                username += "匿名";
                            }
                            if (i != userArray.length - 1) {
                                username += ",";
                            }
                        }
                    }
                    valueText.setText(username);
                } else if (fieldData.iscurrent()) {
                    valueText.setText(UserSession.getInstance().getUserData().getUsername());
                    userids = UserSession.getInstance().getUserData().getUserid();
                    values.put(fieldData.getFieldid(), UserSession.getInstance().getUserData().getUserid());
                } else {
                    valueText.setText("");
                }
                // Read-only depends only on the node rule here; a disabled field under an editable
                // node gets no chooser.
                if (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId())) {
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                } else {
                    if (!fieldData.isDisabled()) {
                        valueText.setHint(fieldData.getDescribe());
                        // Copies the ids at bind time for the click listener; a redraw after a
                        // change binds a new copy.
                        final String finalUserids = userids;
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 清除当前焦点
                                View focusView = ((Activity) context).getCurrentFocus();
                                if (focusView != null) {
                                    focusView.clearFocus();
                                }
                                Intent intent = new Intent(context, ChooseSpPersonActivity.class);
                                intent.putExtra("dataBoxPosition", dataBoxPosition);
                                intent.putExtra("groupPosition", groupPosition);
                                intent.putExtra("childPosition", childPosition);
                                // Single-choice fields send type "getzg" and a dialog title, and
                                // multi-choice ones send "getPerson"; both send the current ids
                                // and return through request code 16.
                                if (fieldData.isunique()) {
                                    intent.putExtra("type", "getzg");
                                    intent.putExtra("typeselect", "选择联系人");
                                    // With no stored ids, "".split(",") gives a one-element array
                                    // holding an empty string, which is what the chooser receives.
                                    intent.putExtra("persons", finalUserids.split(","));
                                } else {
                                    intent.putExtra("persons", finalUserids.split(","));
                                    intent.putExtra("type", "getPerson");
                                }
                                ((CustomizeFormDetailActivity) context).startActivityForResult(intent, 16);
                            }
                        });
                    }
                }
                break;
            case "postSelect":
                editText.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.VISIBLE);
                labelText.setText(fieldData.getTitle());
                String postIds = "";
                if (!TextUtils.isEmpty(values.get(fieldData.getFieldid()))) {
                    // The display name is shown only when nameValues holds one; the ids are taken
                    // either way.
                    if (!TextUtils.isEmpty(nameValues.get(fieldData.getFieldid() + "name"))) {
                        valueText.setText(nameValues.get(fieldData.getFieldid() + "name"));
                    }
                    postIds = values.get(fieldData.getFieldid());
                } else if (fieldData.iscurrent()) {
                    valueText.setText(UserSession.getInstance().getUserData().getPostname());
                    values.put(fieldData.getFieldid(), UserSession.getInstance().getUserData().getPostids());
                    postIds = UserSession.getInstance().getUserData().getPostids();
                    nameValues.put(fieldData.getFieldid() + "name", UserSession.getInstance().getUserData().getPostname());
                } else {
                    valueText.setText("");
                }
                if (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId())) {
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());
                            }
                        });
                    }
                } else {
                    if (!fieldData.isDisabled()) {
                        valueText.setHint(fieldData.getDescribe());
                        // Captured at bind time and sent as "postIds" with the unique flag; the
                        // result returns through request code 14.
                        final String finalPostIds = postIds;
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 清除当前焦点
                                View focusView = ((Activity) context).getCurrentFocus();
                                if (focusView != null) {
                                    focusView.clearFocus();
                                }
                                Intent intent = new Intent(context, PositionChooseActivity.class);
                                intent.putExtra("dataBoxPosition", dataBoxPosition);
                                intent.putExtra("groupPosition", groupPosition);
                                intent.putExtra("childPosition", childPosition);
                                if (fieldData.isunique()) {
                                    intent.putExtra("isUnique", true);
                                } else {
                                    intent.putExtra("isUnique", false);
                                }
                                intent.putExtra("postIds", finalPostIds);
                                ((CustomizeFormDetailActivity) context).startActivityForResult(intent, 14);
                            }
                        });
                    }
                }
                break;
            case "orgSelect":
                editText.setVisibility(View.GONE);
                arrowImage.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.VISIBLE);
                labelText.setText(fieldData.getTitle());

                String departmentsIds = "";
                // The ids are split on commas and looked up as they are, so an id with no
                // department shows as 未知部门.
                if (!TextUtils.isEmpty(values.get(fieldData.getFieldid()))) {
                    if (values.get(fieldData.getFieldid()) != null) {
                        departmentsIds = values.get(fieldData.getFieldid());
                    }
                    String departmentName = "";
                    if (!TextUtils.isEmpty(departmentsIds)) {
                        String[] departmentsArray = departmentsIds.split(",");
                        for (int i = 0; i < departmentsArray.length; i++) {
                            DepartmentData departmentData = ContactRepository.departmentsByOrgId.get(departmentsArray[i]);
                            if (departmentData != null) {
                                departmentName += departmentData.getOrgName();
                            } else {
                                departmentName += "未知部门";
                            }
                            if (i != departmentsArray.length - 1) {
                                departmentName += ",";
                            }
                        }
                    }
                    valueText.setText(departmentName);
                } else if (fieldData.iscurrent()) {
                    valueText.setText(UserSession.getInstance().getUserData().getOrgname());
                    departmentsIds = UserSession.getInstance().getUserData().getOrgid();
                    values.put(fieldData.getFieldid(), UserSession.getInstance().getUserData().getOrgid());
                } else {
                    valueText.setText("");
                }
                if (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId())) {
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());
                            }
                        });
                    }
                } else {
                    if (!fieldData.isDisabled()) {
                        valueText.setHint(fieldData.getDescribe());
                        // Captured at bind time and sent as "departmentIds" with the unique flag;
                        // the result returns through request code 15.
                        final String finalDepartmentsIds = departmentsIds;
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 清除当前焦点
                                View focusView = ((Activity) context).getCurrentFocus();
                                if (focusView != null) {
                                    focusView.clearFocus();
                                }
                                Intent intent = new Intent(context, DepartmentChooseActivity.class);
                                intent.putExtra("dataBoxPosition", dataBoxPosition);
                                intent.putExtra("groupPosition", groupPosition);
                                intent.putExtra("childPosition", childPosition);
                                if (fieldData.isunique()) {
                                    intent.putExtra("isUnique", true);
                                } else {
                                    intent.putExtra("isUnique", false);
                                }
                                intent.putExtra("departmentIds", finalDepartmentsIds);
                                ((CustomizeFormDetailActivity) context).startActivityForResult(intent, 15);
                            }
                        });
                    }
                }
                break;
            // Monitor fields are computed from other fields on every bind, and the result is
            // written into the row each time.
            case "monitor":
                arrowImage.setVisibility(View.INVISIBLE);
                labelText.setText(fieldData.getTitle());
                // Here only the disabled flag decides which view is visible, while the node rule
                // below decides which view gets the computed text.
                if (fieldData.isDisabled()) {
                    editText.setVisibility(View.GONE);
                    valueText.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                } else {
                    valueText.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    editText.setHint(fieldData.getDescribe());
                }
                // A "date" monitor takes the span of the interval field named by getDateField; any
                // other monitor type evaluates the operand formula.
                if (fieldData.getMonitorType().equals("date")) {
                    // Without a stored interval nothing is computed and any earlier result stays
                    // in the row.
                    if (values.get(fieldData.getDateField()) != null) {
                        String[] dateStr = values.get(fieldData.getDateField()).split("~");
                        // Parsing uses the interval field's own format from the model's
                        // monitor-date map, mapped to a SimpleDateFormat pattern as in the date
                        // branch.
                        String D_Format = formModel.getMonitorDate().get(fieldData.getDateField()).getDateFormat();
                        if (D_Format.equals("yyyy-mm-dd")) {
                            D_Format = "yyyy-MM-dd";
                        } else if ("yyyy-mm".equals(D_Format)) {
                            D_Format = "yyyy-MM";
                        } else if (D_Format.equals("yyyy-mm-dd hh:mm") || D_Format.equals("yyyy-mm-dd hh:ii")) {
                            D_Format = "yyyy-MM-dd HH:mm";
                        }
                        SimpleDateFormat format1 = new SimpleDateFormat(D_Format,
                                Locale.getDefault());
                        try {
                            // The monitor field's own date format picks the unit: "h" for hours,
                            // "d" for days, "m" for minutes; any other value computes nothing.
                            if (fieldData.getDateFormat().equals("h")) {
                                long days = format1.parse(dateStr[0]).getTime();
                                long endDays = format1.parse(dateStr[1]).getTime();
                                double number = 0;
                                // Works in half-hour units and then halves them to get hours. The
                                // division keeps the fraction, so the ceiling rounding rounds a
                                // part half-hour up. Example: a 100-minute span is 6,000,000 ms;
                                // /1000 = 6000, /30 = 200, /60 = 3.33 half-hours, rounded up to 4,
                                // which is stored as 2.0.
                                double num = (endDays - days) / 1000.0 / 30 / 60;

                                BigDecimal b = new BigDecimal(num);
                                BigDecimal divide = b.setScale(0, BigDecimal.ROUND_CEILING);
                                double vlaue = divide.doubleValue();
                                number = vlaue / 1;

                                // The second ceiling to one decimal leaves the whole number from
                                // the first unchanged, and halving turns half-hours into hours.
                                BigDecimal b2 = new BigDecimal(number);
                                BigDecimal divide2 = b2.setScale(1, BigDecimal.ROUND_CEILING);
                                double vlaue1 = divide2.doubleValue();
                                vlaue1 = vlaue1 / 2;

                                if (fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId()))) {
                                    valueText.setText(vlaue1 + "");
                                } else {
                                    editText.setText(vlaue1 + "");
                                    editText.setSelection(editText.getText().length());
                                }
                                // The computed hours are stored as a double string such as "2.0"
                                // and overwrite any typed value.
                                values.put(fieldData.getFieldid(), vlaue1 + "");
                            } else if (fieldData.getDateFormat().equals("d")) {
                                long days = format1.parse(dateStr[0]).getTime();
                                long endDays = format1.parse(dateStr[1]).getTime();

                                // Counts whole 12-hour units with long division, dropping any part
                                // unit, and the halving below turns them into days. Example: a
                                // 36-hour span is 129,600,000 ms; /12 = 10,800,000, /3600 = 3000,
                                // /1000 = 3, giving 1.5.
                                long num = (endDays - days) / 12 / 3600 / 1000;

                                // Since num is already whole, both ceiling steps leave it
                                // unchanged before the halving.
                                BigDecimal b = new BigDecimal(num);
                                BigDecimal divide = b.setScale(0, BigDecimal.ROUND_CEILING);
                                double vlaue = divide.doubleValue();
                                vlaue = vlaue / 1;

                                BigDecimal b2 = new BigDecimal(vlaue);
                                BigDecimal divide2 = b2.setScale(1, BigDecimal.ROUND_CEILING);
                                double vlaue1 = divide2.doubleValue();
                                vlaue1 = vlaue1 / 2;
                                if (fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId()))) {
                                    valueText.setText(vlaue1 + "");
                                } else {
                                    editText.setText(vlaue1 + "");
                                    editText.setSelection(editText.getText().length());
                                }
                                values.put(fieldData.getFieldid(), vlaue1 + "");
                            } else if (fieldData.getDateFormat().equals("m")) {
                                long days = format1.parse(dateStr[0]).getTime();
                                long endDays = format1.parse(dateStr[1]).getTime();

                                // Counts whole minutes with long division, so seconds are dropped.
                                // Example: a 90-minute span is 5,400,000 ms, /1000 = 5400, /60 =
                                // 90, stored as "90.0".
                                long num = (endDays - days) / 1000 / 60;

                                BigDecimal b = new BigDecimal(num);
                                // Scaling a whole number to one decimal only adds ".0", so
                                // ROUND_UP never changes the value.
                                BigDecimal divide = b.setScale(1, BigDecimal.ROUND_UP);
                                double vlaue = divide.doubleValue();
                                if (fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId()))) {
                                    valueText.setText(vlaue + "");
                                } else {
                                    editText.setText(vlaue + "");
                                    editText.setSelection(editText.getText().length());
                                }
                                values.put(fieldData.getFieldid(), vlaue + "");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    List<OperData> oper = fieldData.getOper();
                    // With no operands the formula branch writes nothing and does not notify the
                    // host.
                    if (oper.size() > 0) {
                        // Builds an expression string from the operand list. A field operand adds
                        // that field's current value in this row, or "0" when the row has no value
                        // for it. Any other operand adds its literal text.
                        String templface = "";
                        for (OperData operData : oper) {
                            if (!TextUtils.isEmpty(operData.getField())) {
                                templface += !TextUtils.isEmpty(values.get(operData.getField())) ? values.get(operData.getField()) : "0";
                            } else {
                                templface += operData.getText();
                            }

                        }
                        // Commas are removed so values stored with thousands separators still form
                        // a valid expression. Example: operands "1,200", "*" and "1.5" give
                        // "1200*1.5".
                        templface = templface.replaceAll(",", "");
                        String string2 = com.altebex.sdk.util.ExpressionEvaluator.evaluate(templface);
                        // The result is rounded half-up to two decimals before formatting.
                        // Example: 2.345 becomes 2.35.
                        BigDecimal b = new BigDecimal(string2);
                        BigDecimal divide2 = b.setScale(2, BigDecimal.ROUND_HALF_UP);
                        double vlaue1 = divide2.doubleValue();

                        string2 = com.altebex.sdk.util.MiscUtils.formatDecimal(vlaue1, 2);

                        // The editable branch writes into the edit box, whose numeric watcher is
                        // not attached for monitor fields, so only the put below stores the
                        // result.
                        if (fieldData.isDisabled() || (!formModel.getNodeId().equals("0") && !formModel.getNodeId().equals("1") && !fieldData.getWfStep().contains(formModel.getNodeId()))) {
                            valueText.setText(string2);
                        } else {
                            editText.setText(string2);
                            editText.setSelection(editText.getText().length());
                        }
                        values.put(fieldData.getFieldid(), string2);
                        // Tells the host after each formula result, so totals built on monitor
                        // fields stay current.
                        dataChangeListener.onDataChanged();
                    }
                }
                break;
            case "linkage":
                labelText.setText(fieldData.getTitle());
                arrowImage.setVisibility(View.INVISIBLE);
                // Linkage fields use only the node rule and ignore the disabled flag, so they stay
                // editable wherever the node allows it.
                if (formModel.getNodeId().equals("0") || formModel.getNodeId().equals("1") || fieldData.getWfStep().contains(formModel.getNodeId())) {
                    valueText.setVisibility(View.GONE);
                    editText.setVisibility(View.VISIBLE);
                    editText.setHint(fieldData.getDescribe());
                    editText.setText(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()) : "");
                    editText.setSelection(editText.getText().length());
                } else {
                    editText.setVisibility(View.GONE);
                    valueText.setVisibility(View.VISIBLE);
                    valueText.setText(!TextUtils.isEmpty(values.get(fieldData.getFieldid())) ? values.get(fieldData.getFieldid()) : "");
                    if (!TextUtils.isEmpty(values.get(fieldData.getFieldid())) && values.get(fieldData.getFieldid()).length() > 8) {
                        valueText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showFullText(valueText, valueText.getText().toString());

                            }
                        });
                    }
                }
                // Edits are stored as typed, with no numeric cleanup and no linkage call.
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        values.put(fieldData.getFieldid(), editText.getText().toString());
                    }
                });

                break;
        }
        return rootView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children never take the list's item clicks; each row handles its own taps through the
        // listeners set in getChildView.
        return false;
    }

    public void setFieldLinkageListener(CustomizeFormAdapter.FieldLinkageListener fieldLinkageListener) {
        // Needed before any text field loses focus or any linked select is picked, as those paths
        // call it without a null check.
        valueListener = fieldLinkageListener;
    }

    public void setIntervalLinkageListener(CustomizeFormAdapter.IntervalLinkageListener intervalLinkageListener) {
        // Needed before an interval pick with 上午 or 下午 markers completes.
        dateIntervalListener = intervalLinkageListener;
    }

    public void setDateLinkageListener(CustomizeFormAdapter.DateLinkageListener dateLinkageListener) {
        // Needed before a date pick with a time part completes.
        dateListener = dateLinkageListener;
    }

    private void showFullText(TextView textView, String valueText) {
        View pupRootView = View.inflate(context, R.layout.popwindowsworkinfotext, null);
        // Full-screen and focusable, so the popup takes all touches until it is dismissed; each
        // call replaces the field, so the click handler dismisses the newest popup.
        popupWindow = new PopupWindow(pupRootView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable for back-key and outside-touch dismissal on
        // older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, 0,
                0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        TextView textContent = (TextView) pupRootView.findViewById(R.id.text_content);
        textContent.setText(valueText);
        // A tap anywhere on the popup closes it, as the root view covers the whole screen.
        pupRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Must be called before the list first draws, since header binds call this listener without a
     * null check.
     */
    public void setDataChangeListener(OnDataChangeListener listener) {
        dataChangeListener = listener;
    }
}
