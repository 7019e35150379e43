/*
 * Shows the main form's fields as read-only rows in a ListView. The rows come from the model's
 * main-form field definitions, and each row's value is looked up by field id in the main-form
 * value map. The constructor takes that map once through loadData, and each getView reads it.
 * getView reuses one row layout for every field type and switches which views are visible
 * according to the field's type string. Values longer than eight characters can be tapped to open
 * a full-screen popup through showPopupText.
 */
package com.altebex.yiyuntong.activity.apply.sap.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.sap.model.SapMainDataModel;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;
import com.altebex.yiyuntong.model.custom_form_model.WFData;

import java.util.Map;

public class SapMainFormAdapter extends BaseAdapter {
    /**
     * Holds the most recently shown popup. Each showPopupText call overwrites it, and the dismiss
     * click reads this field, so a tap closes whichever popup was shown last.
     */
    private PopupWindow popupWindow;
    private Context context;
    private SapMainDataModel mainData;
    private WFData wfData;
    private ListView listView;
    /**
     * Main-form values keyed by field id, taken once in loadData. A row whose field id is not a
     * key here shows an empty string and its hint.
     */
    private Map<String,String> formValues;

    @Override
    public Object getItem(int position) {
        // Returns the field definition at this position, not the value shown for it.
        return getFieldData(position);
    }

    public SapMainFormAdapter(Context context, SapMainDataModel mainData, ListView listView) {
        this.context = context;
        this.mainData = mainData;
        this.listView = listView;
        // Must run before the adapter is used, because every value lookup in getView reads
        // formValues.
        loadData();
    }

    private void loadData() {
        wfData = mainData.getWfData();
        formValues = mainData.getFormData().getPropValues().getMainFormValues();
    }

    private boolean hasFormValue(String key){
        return formValues.containsKey(key);
    }
    private String getFormValue(String key){
        return formValues.get(key);
    }
    @Override
    public int getCount() {
        // The row count follows the field definitions, not the value map, so a field with no
        // stored value still gets a row.
        return mainData.getField().getMainFormField().size();
    }

    public FieldData getFieldData(int position) {
        return mainData.getField().getMainFormField().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a reused view keeps the visibility, text and listeners of the row
        // it showed before; the steps below reset them for the current field.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customize_list_item_layout, null);
        }
        final FieldData data = getFieldData(position);
        final EditText editText = convertView.findViewById(R.id.edit_value);
        final TextView valueText = convertView.findViewById(R.id.value_text);
        final TextView labelText = convertView.findViewById(R.id.label_text);
        final ImageView arrowImage = convertView.findViewById(R.id.arrow_image);
        final TextView requiredMark = convertView.findViewById(R.id.required_mark);
        final TextView moneyUnit = convertView.findViewById(R.id.money_unit);
        // Stops the ListView from taking over a gesture that starts on the edit field;
        // requestDisallowInterceptTouchEvent is passed up through the parents.
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer-index bits so the finger-up check also holds
                // during multi-touch; after the finger lifts, the parent may intercept again.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the EditText's own handling, so focus and
                // cursor placement still work.
                return false;
            }
        });
        if (data.isRequired()) {
            requiredMark.setVisibility(View.VISIBLE);
        } else {
            requiredMark.setVisibility(View.INVISIBLE);
        }
        // An empty or null money type hides the unit with INVISIBLE, which keeps its space so
        // labels stay aligned across rows.
        if (!TextUtils.isEmpty(data.getMoneyType())) {
            moneyUnit.setVisibility(View.VISIBLE);
            moneyUnit.setText(data.getMoneyType());
        } else {
            moneyUnit.setVisibility(View.INVISIBLE);
        }
        // Clearing the listener first stops a recycled row from opening the popup of a long value
        // it showed earlier.
        valueText.setOnClickListener(null);
        switch (data.getType()) {
            case "text":
                arrowImage.setVisibility(View.INVISIBLE);
                labelText.setText(data.getTitle());
                // INVISIBLE keeps the edit field's space in the layout while only the read-only
                // text is shown; textArea below uses GONE, which frees that space.
                editText.setVisibility(View.INVISIBLE);
                valueText.setVisibility(View.VISIBLE);
                valueText.setHint(data.getDescribe());
                valueText.setText(hasFormValue(data.getFieldid())?getFormValue(data.getFieldid()):"");
                // Only values longer than 8 characters become tappable: a 9-character value such
                // as 123456789 opens the popup, but an 8-character one does not. The popup text is
                // read back from the view at tap time.
                if(hasFormValue(data.getFieldid())&&getFormValue(data.getFieldid()).length()>8){
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupText(valueText, valueText.getText().toString());
                        }
                    });

                }
                break;
            case "number":
                arrowImage.setVisibility(View.INVISIBLE);
                editText.setVisibility(View.INVISIBLE);
                valueText.setVisibility(View.VISIBLE);
                valueText.setHint(data.getDescribe());
                valueText.setText(hasFormValue(data.getFieldid())?getFormValue(data.getFieldid()):"");
                if(hasFormValue(data.getFieldid())&&getFormValue(data.getFieldid()).length()>8){
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupText(valueText, valueText.getText().toString());
                        }
                    });

                }
                labelText.setText(data.getTitle());
                break;
            case "money":
                arrowImage.setVisibility(View.INVISIBLE);
                editText.setVisibility(View.INVISIBLE);
                valueText.setVisibility(View.VISIBLE);
                valueText.setHint(data.getDescribe());
                valueText.setText(hasFormValue(data.getFieldid())?getFormValue(data.getFieldid()):"");
                if(hasFormValue(data.getFieldid())&&getFormValue(data.getFieldid()).length()>8){
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupText(valueText, valueText.getText().toString());
                        }
                    });

                }
                labelText.setText(data.getTitle());

                break;

            case "textArea":
                editText.setVisibility(View.GONE);
                // textArea is the only handled type that shows the arrow.
                arrowImage.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.VISIBLE);
                valueText.setHint(data.getDescribe());
                labelText.setText(data.getTitle());
                valueText.setText(hasFormValue(data.getFieldid())?getFormValue(data.getFieldid()):"");
                if(hasFormValue(data.getFieldid())&&getFormValue(data.getFieldid()).length()>8){
                    valueText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopupText(valueText, valueText.getText().toString());
                        }
                    });

                }
                break;
            default:

                break;
        }
        return convertView;
    }

    private void showPopupText(TextView textView, String pop_value) {
        View conentView = View.inflate(context, R.layout.popwindowsworkinfotext, null);
        // The popup fills the window and is focusable from construction; showAtLocation uses the
        // text view only to find the window to attach to, with no offset.
        popupWindow = new PopupWindow(conentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,true);
        // PopupWindow needs a background drawable set before back presses and outside touches can
        // dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // The text is filled in after showing, and the change appears in the already visible
        // content view.
        TextView text = conentView.findViewById(R.id.text_content);
        text.setText(pop_value);
        // A tap anywhere on the full-screen content closes the popup.
        conentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
