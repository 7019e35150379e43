/*
 * Lists organizations the user can ask to join, each with its name, its creator and a join button.
 * Rows come from one of two sources. The select view is used when it is present, and otherwise the
 * fallback view, and count and item lookup decide this the same way. Tapping the join button opens
 * a confirm dialog. Only OK with a registered listener passes the row position on to
 * OnInviteListener.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.mvp.contract3.OrganizationSelectView;
import com.altebex.yiyuntong.mvp.contract3.OrganizationView;
import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class OrganizationListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Primary source; when null, every count and lookup goes to fallbackSource instead.
     */
    private OrganizationSelectView organizations;
    private OrganizationView fallbackSource;
    private OnInviteListener listener;

    public OrganizationListAdapter(Context context, OrganizationSelectView organizations, OrganizationView fallbackSource) {
        this.context = context;
        this.organizations = organizations;
        this.fallbackSource = fallbackSource;
    }

    @Override
    public int getCount() {
        // The fallback is read with no null check of its own, so at least one source must be
        // non-null.
        if (organizations == null) {
            return fallbackSource.getOrganizationCount();
        }
        return organizations.getSelectCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getOrganization(position);
    }

    public OrganizationData getOrganization(int position) {
        if (organizations == null) {
            return fallbackSource.getOrganization(position);
        }
        return organizations.getOrganizationAt(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.company_item, null);
        }

        OrganizationData data = getOrganization(position);
        // A fresh listener is made on each bind so it holds this row's position.
        InviteClickListener clickListener = new InviteClickListener();
        clickListener.setPosition(position);

        TextView companyName = ViewFinder.findCachedView(convertView, R.id.company_name);
        companyName.setText(data.getCompanyname());

        TextView companyUser = ViewFinder.findCachedView(convertView, R.id.company_user);
        // The creator is shown after a fixed label ("创建者：", creator).
        companyUser.setText("创建者： " + data.getCreateuser());

        Button inviteBtn = ViewFinder.findCachedView(convertView, R.id.btn_invite);
        inviteBtn.setOnClickListener(clickListener);
        return convertView;
    }

    public void setListener(OnInviteListener listener) {
        this.listener = listener;
    }

    private class InviteClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A new dialog is built on each tap, asking whether to join the organization.
            final OkCancelDialog dialog = new OkCancelDialog(context);
            dialog.setTitle("提示");
            dialog.setMessage("是否加入该组织");
            dialog.setOkText("确定");
            dialog.setCancelText("取消");
            dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener() {
                @Override
                public void onOk() {
                    // The position is the one at bind time; with no listener set, OK only closes
                    // the dialog.
                    if (listener != null) {
                        listener.onInvite(position);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.show();
        }
    }

    /**
     * onInvite receives the adapter position, which the receiver can pass to getOrganization.
     */
    public interface OnInviteListener {

        void onInvite(int position);

    }
}
