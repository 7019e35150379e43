/*
 * Lists team members as swipeable rows with avatar, name, post, an owner badge and a customer or
 * supplier tag. Members of another company also get that company's short name, fetched
 * asynchronously. members is the full set and filteredMembers is what the list shows; they start
 * as the same list, and ContactFilter, built over members, can replace the shown list through
 * setFilteredData. A ContactData with an empty user id is drawn as the "all members" entry. Row
 * taps and swipe-delete taps go by position to two separate listeners.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.nim.utils.NimUserInfoHelper;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.ContactFilter;
import com.altebex.yiyuntong.utils.ResultCallback;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

/**
 * 群成员适配器
 */
public class GroupMemberAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * When false, left swipe is disabled on every row, so the delete button cannot be revealed.
     */
    private boolean swipeEnabled;
    /**
     * Its part before the first underscore is compared with each member's user id to decide who
     * gets the owner badge.
     */
    private String groupId;
    private List<ContactData> members;
    /**
     * getCount and getContact read only this list, which may be the same object as members.
     */
    private List<ContactData> filteredMembers;
    private ResultCallback memberActionListener;
    private OnItemClickListener2 itemClickListener;


    public GroupMemberAdapter(Context context, List<ContactData> members, String groupId, boolean swipeEnabled) {
        this.context = context;
        this.groupId = groupId;
        this.members = members;
        this.filteredMembers = this.members;
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * 更新数据
     * @param members
     */
    public void setData(List<ContactData> members, String groupId) {
        // Resets any active filter, because both lists point at the new members again; no refresh
        // is triggered, so callers must call notifyDataSetChanged.
        this.groupId = groupId;
        this.members = members;
        this.filteredMembers = this.members;
    }
    /**
     * 设置筛选后显示的数据
     * @param members
     */
    public void setFilteredData(List<ContactData> members) {
        // Only swaps the shown list; no refresh is triggered here.
        filteredMembers = members;
    }

    @Override
    public int getCount() {
        // A null shown list counts as empty.
        return filteredMembers == null ? 0 : filteredMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public ContactData getContact(int position) {
        return filteredMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void removeItem(int position){
        // Removes from the full members list, not from filteredMembers, then refreshes.
        members.remove(position);
        notifyDataSetChanged();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.group_member_list_item, null);
        final ContactData member = getContact(position);
        ImageView mImage = ViewFinder.findCachedView(convertView,R.id.user_avatar);
        TextView  mEmptyAvatar = ViewFinder.findCachedView(convertView,R.id.empty_avatar);
        TextView mUsername = ViewFinder.findCachedView(convertView,R.id.user_name);
        TextView mPost = ViewFinder.findCachedView(convertView,R.id.user_post);
        TextView mGroupOwner = ViewFinder.findCachedView(convertView,R.id.group_owner);
        TextView mDeleteBtn = ViewFinder.findCachedView(convertView,R.id.delete_btn);
        TextView tv_company_info = ViewFinder.findCachedView(convertView,R.id.tv_company_info);
        TextView tv_tag = ViewFinder.findCachedView(convertView,R.id.tv_tag);
        EasySwipeMenuLayout esm = ViewFinder.findCachedView(convertView,R.id.swipe_layout);
        if(swipeEnabled){
            esm.setCanLeftSwipe(true);
        }else{
            esm.setCanLeftSwipe(false);
        }
        ViewFinder.findCachedView(convertView,R.id.content_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener!=null)
                    itemClickListener.onItemClicked(position);
            }
        });
        // The delete tap reports the row position with the action string "删除" and closes the swipe
        // menu; with no listener set, nothing happens and the menu stays open.
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (memberActionListener != null){
                    memberActionListener.onResult(position,"删除");
                    esm.resetStatus();
                }
            }
        });
        // An empty user id marks the synthetic all-members row, handled in the else branch below.
        if (!TextUtils.isEmpty(member.getUserid())) { //群员
            ImageUtils.showAvatar(context, member.getUserphoto(), member.getUsername(), mImage, mEmptyAvatar);
            mUsername.setText(member.getUsername());
            if (TextUtils.isEmpty(member.getPostName())) {
                mPost.setVisibility(View.GONE);
            } else {
                mPost.setVisibility(View.VISIBLE);
                mPost.setText(member.getPostName());
            }
            //如果是群主显示标识
            if (groupId.split("_")[0].toLowerCase().equals(member.getUserid().toLowerCase())) {
                mGroupOwner.setVisibility(View.VISIBLE);
            } else {
                mGroupOwner.setVisibility(View.INVISIBLE);
            }

            String userId = member.getAccount();
            if (!TextUtils.isEmpty(userId)) {
                // The account is split on underscores and its second segment is taken as the
                // company code. For example, "u02_c9" yields "c9", which is compared
                // case-insensitively with the session's company code. Only a different company
                // shows the company line.
                String s = userId.split("_")[1];
                if(!s.equalsIgnoreCase(UserSession.getInstance().getUserData().getCompanycode())){
                    tv_company_info.setVisibility(View.VISIBLE);
                    // Clearing the text first keeps a recycled row from showing another member's
                    // company while the lookup runs.
                    tv_company_info.setText("");
                    tv_company_info.setTag(R.id.tv_company_info, userId);
                    // The company text is filled in when the callback delivers the short name,
                    // provided the row still shows the same account.
                    NimUserInfoHelper.getShortCompany(userId,
                            (shortCompany) -> {
                                if (userId.equals(tv_company_info.getTag(R.id.tv_company_info)))
                                    setAtText(tv_company_info,shortCompany);
                            });
                }else{
                    tv_company_info.setVisibility(View.GONE);
                }
            }else{
                tv_company_info.setVisibility(View.GONE);
            }
            tv_tag.setVisibility(View.VISIBLE);
            // Types "1" and "2" get coloured tags; any other value hides the tag, which was made
            // visible just above.
            switch (member.getType()){
                case "1"://客户
                    tv_tag.setText("客户");
                    tv_tag.setTextColor(context.getResources().getColor(R.color.white));
                    tv_tag.setBackgroundResource(R.drawable.shape_tag_customer);
                    break;
                case "2"://供应商
                    tv_tag.setText("供应商");
                    tv_tag.setTextColor(context.getResources().getColor(R.color.white));
                    tv_tag.setBackgroundResource(R.drawable.shape_tag_supplier);
                    break;
                default:
                    tv_tag.setVisibility(View.GONE);
            }

        } else {
            // The all-members row hides every per-person detail so none carries over from a reused
            // row.
            mUsername.setText(context.getResources().getString(R.string.all_members));
            mPost.setVisibility(View.GONE);
            mGroupOwner.setVisibility(View.INVISIBLE);
            mImage.setImageResource(R.mipmap.all_member_icon);
            tv_company_info.setVisibility(View.GONE);
            tv_tag.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static void setAtText(TextView tag_name, String shortCompany) {
        tag_name.setText("@" + shortCompany);
    }

    @Override
    public Filter getFilter() {
        return new ContactFilter(this, members);
    }

    /**
     * Receives delete actions as onResult(position, "删除").
     */
    public void setOnMemberActionListener(ResultCallback l){
        memberActionListener = l;
    }
    public void setOnItemClickListener(OnItemClickListener2 l){
        itemClickListener = l;
    }

    public interface OnItemClickListener2{
        void onItemClicked(int position);
    }
}
