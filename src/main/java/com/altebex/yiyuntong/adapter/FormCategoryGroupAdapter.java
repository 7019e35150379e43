/*
 * Shows form templates grouped by category, with a header row at the start of each run of equal
 * types. Two layouts are used. The head layout carries the category title plus a full form row,
 * and the item layout carries only the form row. Every row has a swipe menu with two buttons that
 * report an operation to the one registered listener and then close the menu. Tapping the row body
 * opens the form detail screen for that template. The status button opens the list for that
 * template through FormClickListener.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.UnClearFormListActivity;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

public class FormCategoryGroupAdapter extends BaseAdapter {

    /**
     * These values are used as view type indexes and must stay within 0 to getViewTypeCount() - 1.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;

    private Context context;
    private List<FormCategoryData> forms;
    private OnFormOperationListener onFormOperationListener;

    public FormCategoryGroupAdapter(Context context, List<FormCategoryData> forms) {
        this.context = context;
        this.forms = forms;

    }

    @Override
    public int getCount() {
        // A null list is treated as empty here, and getForm returns null for it.
        return forms == null ? 0 : forms.size();
    }

    @Override
    public Object getItem(int position) {
        return getForm(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public FormCategoryData getForm(int position) {
        return forms == null ? null : forms.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // A row is a head when it is first or when its type differs from the row above. Types
        // [1,1,2,1] give head, item, head, head, so the list must be sorted by type to get one
        // header per category.
        if (position == 0) {
            return TYPE_HEAD;
        } else {
            return getForm(position).getType() == getForm(position - 1).getType() ? TYPE_ITEM :
                    TYPE_HEAD;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of TYPE_ constants, or ListView would recycle rows across layouts.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Because there are two view types, ListView only hands back a convertView of the same
        // type, so each case can inflate its own layout safely.
        int type = getItemViewType(position);
        final FormCategoryData data = getForm(position);
        // A new click handler is made on each bind, holding this position.
        FormClickListener formClickListener = new FormClickListener(position);
        switch (type) {
            case TYPE_HEAD:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.form_category_head_item, null);
                }
                // The head layout holds both the category title and a form row, so the first form
                // of each group is shown inside the header.
                final EasySwipeMenuLayout menuLayout = ViewFinder.findCachedView(convertView,
                        R.id.swipe_layout);
                TextView headText = ViewFinder.findCachedView(convertView, R.id.head_text);
                headText.setText(data.getTypeName());

                ImageView formIcon = ViewFinder.findCachedView(convertView, R.id.form_icon);
                TextView formName = ViewFinder.findCachedView(convertView, R.id.form_name);
                formName.setText(data.getMentName());
                TextView statusBtn = ViewFinder.findCachedView(convertView, R.id.status_btn);
                final TextView addUsualBtn = ViewFinder.findCachedView(convertView, R.id
                        .add_usual_btn);
                final TextView addSwiftBtn = ViewFinder.findCachedView(convertView, R.id
                        .add_swift_btn);
                final View contentView = ViewFinder.findCachedView(convertView, R.id.content_view);

                addSwiftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, the swipe buttons do nothing and menuLayout.resetStatus() is
                        // not called.
                        if (onFormOperationListener != null) {
                            // The listener gets the row position and the localized operation
                            // label, read from string resources at click time.
                            onFormOperationListener.onOperation(position, context.getString(R
                                    .string.form_operation_add_quickentry));
                            // The swipe menu is closed only after the listener has handled the
                            // tap.
                            menuLayout.resetStatus();
                        }
                    }
                });
                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with the template's mentid extra and an empty
                        // docid extra.
                        Intent intent = new Intent(context, CustomizeFormDetailActivity.class);
                        intent.putExtra("mentid", data.getMentid());
                        intent.putExtra("docid", "");
                        context.startActivity(intent);
                    }
                });
                addUsualBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFormOperationListener != null) {
                            onFormOperationListener.onOperation(position, context.getString(R
                                    .string.form_operation_add_usual));
                            menuLayout.resetStatus();
                        }
                    }
                });
                // Unlike the swipe buttons, the status button does not depend on the listener.
                statusBtn.setOnClickListener(formClickListener);


                ImageUtils.setFormIcon(formIcon, data.getDeskIcon());
                break;
            case TYPE_ITEM:
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.form_category_item, null);
                }
                // Same ids as the head layout without the category title, so this branch sets the
                // same fields except head_text.
                final EasySwipeMenuLayout menuLayout1 = ViewFinder.findCachedView(convertView,
                        R.id.swipe_layout);
                ImageView formIcon2 = ViewFinder.findCachedView(convertView, R.id.form_icon);
                TextView formName2 = ViewFinder.findCachedView(convertView, R.id.form_name);
                formName2.setText(data.getMentName());
                TextView statusBtn2 = ViewFinder.findCachedView(convertView, R.id.status_btn);
                statusBtn2.setOnClickListener(formClickListener);
                ImageUtils.setFormIcon(formIcon2, data.getDeskIcon());
                TextView addUsualBtn2 = ViewFinder.findCachedView(convertView, R.id.add_usual_btn);
                TextView addSwiftBtn2 = ViewFinder.findCachedView(convertView, R.id
                        .add_swift_btn);
                addSwiftBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFormOperationListener != null) {
                            onFormOperationListener.onOperation(position, context.getString(R
                                    .string.form_operation_add_quickentry
                            ));
                            menuLayout1.resetStatus();
                        }
                    }
                });
                View contentView2 = ViewFinder.findCachedView(convertView, R.id.content_view);
                contentView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CustomizeFormDetailActivity.class);
                        intent.putExtra("mentid", data.getMentid());
                        intent.putExtra("docid", "");
                        context.startActivity(intent);
                    }
                });
                addUsualBtn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onFormOperationListener != null) {
                            onFormOperationListener.onOperation(position, context.getString(R
                                    .string.form_operation_add_usual));
                            menuLayout1.resetStatus();
                        }
                    }
                });
                break;
        }
        return convertView;
    }


    /**
     * Reads the form from the list at click time, so it opens whatever sits at the stored index
     * when tapped.
     */
    class FormClickListener implements View.OnClickListener {

        private int position;

        public FormClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            FormCategoryData form = forms.get(position);
            Intent intent = new Intent(context, UnClearFormListActivity.class);
            // The extra key here is "mentId" with a capital I, unlike the "mentid" key sent to the
            // detail screen.
            intent.putExtra("mentId", form.getMentid());
            context.startActivity(intent);
        }
    }


    /**
     * Holds one listener; a later call replaces it, and null turns the swipe buttons into no-ops.
     */
    public void setListener(OnFormOperationListener l) {
        this.onFormOperationListener = l;
    }

    public interface OnFormOperationListener {
        void onOperation(int position, String operation);
    }

}
