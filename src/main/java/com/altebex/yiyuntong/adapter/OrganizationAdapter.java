/*
 * Lists the organizations of an OrganizationManageActions provider. The count and each item are
 * read from the provider on every call, with no local copy. Each row shows the name, a type badge
 * and a code line. It also shows three markers, each set by comparing a field with the session
 * user: creator, check user, and current organization by dbcid.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.mvp.contract3.OrganizationManageActions;
import com.altebex.yiyuntong.model.OrganizationData;
import com.altebex.yiyuntong.session.UserSession;

public class OrganizationAdapter extends BaseAdapter {
    private Context context;
    private OrganizationManageActions organizationProvider;


    public OrganizationAdapter(Context context, OrganizationManageActions organizationProvider) {
        this.context = context;
        this.organizationProvider = organizationProvider;
    }

    @Override
    public int getCount() {
        // The count comes live from the provider, so after the provider changes,
        // notifyDataSetChanged is needed to redraw.
        return organizationProvider.getCount();
    }

    @Override
    public Object getItem(int i) {
        return getOrganization(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public OrganizationData getOrganization(int position) {
        return organizationProvider.getOrganization(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.admin_item, null);
        }
        OrganizationData organizationData = getOrganization(position);
        TextView organName = ViewFinder.findCachedView(convertView, R.id.name);
        TextView boss = ViewFinder.findCachedView(convertView, R.id.boss_tips);

        // The creator marker shows when the session user id equals the organization's creator id,
        // ignoring case. Visibility is set in both branches so recycled rows do not keep an old
        // state.
        if (UserSession.getInstance().getUserData().getUserid().equalsIgnoreCase(organizationProvider.getOrganization(position).getCreateUserId())) {
            boss.setVisibility(View.VISIBLE);
        } else {
            boss.setVisibility(View.GONE);
        }
        TextView checkTipsTv = ViewFinder.findCachedView(convertView, R.id.check_tips);

        // Same rule for the check user id: a case-insensitive match with the session user shows
        // the check marker.
        if (UserSession.getInstance().getUserData().getUserid().equalsIgnoreCase(organizationProvider.getOrganization(position).getCheckUserId())) {
            checkTipsTv.setVisibility(View.VISIBLE);
        } else {
            checkTipsTv.setVisibility(View.GONE);
        }

        organName.setText(organizationData.getCompanyname());

        TextView mainMobile = ViewFinder.findCachedView(convertView, R.id.phone);
        TextView orgTypeTv = ViewFinder.findCachedView(convertView, R.id.org_type);
        // Type 1 is labelled team, type 2 enterprise, and any other value organization. The code
        // line repeats the label with two spaces, e.g. type 2 with code "A1" reads "企业  A1".
        switch (organizationData.getOdbcType()) {
            case 1:  //团队
                orgTypeTv.setBackgroundResource(R.drawable.wx_user_bk);
                orgTypeTv.setText("团队");
                mainMobile.setText("团队  " + organizationData.getCompanycode());
                break;
            case 2:  //企业
                orgTypeTv.setBackgroundResource(R.drawable.gh_user_bk);
                orgTypeTv.setText("企业");
                mainMobile.setText("企业  " + organizationData.getCompanycode());
                break;
            default:   //组织
                orgTypeTv.setBackgroundResource(R.drawable.qr_user_bk);
                orgTypeTv.setText("组织");
                mainMobile.setText("组织  " + organizationData.getCompanycode());
                break;
        }
        ImageView yestoo = ViewFinder.findCachedView(convertView, R.id.yestoo);
        // The organization's dbcid is joined to "" so it is compared as a string. A numeric 12
        // becomes "12" and matches a session dbcid of "12".
        if (UserSession.getInstance().getUserData().getDbcid().equals("" + organizationData.getDbcid())) {

            yestoo.setVisibility(View.VISIBLE);
        } else {
            yestoo.setVisibility(View.GONE);
        }
        return convertView;
    }
}
