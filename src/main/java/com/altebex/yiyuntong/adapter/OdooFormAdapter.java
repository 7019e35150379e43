/*
 * Binds form entries into rows of the base list adapter, showing the creator's avatar and name,
 * the message, the formatted creation time and a read or unread label. The creator's name and
 * photo come from the first source that answers. The contact repository is tried first, then the
 * UI kit's user info under a combined account id, and otherwise the entry is shown as anonymous
 * with an empty photo.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.OdooFormListModel;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.List;

public class OdooFormAdapter extends BaseListAdapter<OdooFormListModel> {

    public OdooFormAdapter(Context context, List<OdooFormListModel> dataSource, int layoutResID) {
        super(context, dataSource, layoutResID);
    }

    @Override
    protected void bindView(ViewHolder holder, OdooFormListModel data, int itemPosition, ViewGroup parent) {
        RoundImageview ivUserhead = holder.findView(R.id.iv_userhead);
        String username;
        String imgurl;
        // The creator id is lowercased before the lookup so mixed-case ids find the same contact.
        ContactData contactData = ContactRepository.getContactByUserid(data.getCreatuser().toLowerCase());
        if(contactData!=null){
            username =contactData.getUsername();
            imgurl=contactData.getUserPhoto();
        }else {
            // The account id is the lowercased creator id, an underscore, then the session user's
            // lowercased company code; for example "Abc" and "XY" give "abc_xy".
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(data.getCreatuser().toLowerCase() + "_" + UserSession.getInstance().getUserData().getCompanycode().toLowerCase());
            if(info!=null){
                username =info.getName();
                imgurl=info.getAvatar();
            }else {
                username="匿名";
                imgurl="";
            }
        }
        TextView emptyAvatar = holder.findView(R.id.usericon_tv);
        ImageUtils.showAvatar(context,imgurl,username,ivUserhead,emptyAvatar);
        ((TextView) holder.findView(R.id.tv_message)).setText(data.getMessage());
        ((TextView) holder.findView(R.id.tv_creat_user_name)).setText(TextUtils.isEmpty(username) ? "匿名" : username);
        ((TextView) holder.findView(R.id.tv_date)).setText(DateUtils.formatDateTime(Long.parseLong(data.getCreatdate())));
        // The type string is parsed as a number. 0 shows a blue 未读 and any other number shows a
        // gray 已读. A non-numeric type throws NumberFormatException.
        long type = Integer.parseInt(data.getType());
        ((TextView) holder.findView(R.id.unread_text)).setText(type == 0 ? Html.fromHtml("<font color=\"#3bb4f9\">未读</font>") : Html.fromHtml("<font color=\"#969696\">已读</font>"));
    }
}
