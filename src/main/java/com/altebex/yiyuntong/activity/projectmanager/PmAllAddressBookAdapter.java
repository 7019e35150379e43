/*
 * Adapts a contact list for a ListView, with filtering by username and alphabetical section
 * headers. Rows come from one of three sources in a fixed order: the filtered list when a filter
 * is active, else a locally held copy of member contacts when it is non-empty, else the
 * presenter's contacts read by index. getCount, getItem and the filter's scan all use this same
 * order, so they stay in step. The static avatar helpers pick placeholder text and a background
 * colour for users shown without a photo.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.presenter.ContactPresenter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.ListFilter;
import com.altebex.yiyuntong.utils.KeyboardUtils;
import com.altebex.yiyuntong.widget.RoundImageview;

import java.util.ArrayList;

/**
 * 通讯录adapter，支持按姓名过滤和按首字母分组
 */
public class PmAllAddressBookAdapter extends BaseAdapter implements Filterable, SectionIndexer {
    private ListFilter filter;
    /**
     * Null means no filter is active and rows come from the unfiltered sources; a non-null list,
     * even an empty one, replaces them entirely, so a search with no match shows zero rows.
     */
    private ArrayList<ContactData> filterArr;
    private ContactPresenter presenter;
    private Context context;
    /**
     * Private copy set by setPmMemberSource; when null or empty the adapter falls back to the
     * presenter.
     */
    private ArrayList<ContactData> pmMemberSource;

    /**
     * The member source starts null, so until setPmMemberSource is called every row is served by
     * the presenter.
     */
    public PmAllAddressBookAdapter(Context context, ContactPresenter presenter) {
        this.context = context;
        this.presenter = presenter;

    }

    /**
     * Requires a non-null, non-empty username, since an empty string makes the last-character
     * substring throw. Names of up to two characters are shown whole and longer ones show their
     * last two, e.g. "abcd" shows "cd"; the colour comes from the group key of the last character,
     * here "d".
     */
    public static void fillEmptyAvatar(Context context, TextView avatartv, String username) {
        if (username.length() < 3) {
            avatartv.setText(username);
        } else {
            String end = username.substring(username.length() - 2, username.length());
            avatartv.setText(end);
        }
        String lastWord = username.substring(username.length() - 1, username.length());
        String groupKey = KeyboardUtils.getGroupKey(lastWord);
        fitEmptyUserAvatar(context,avatartv,groupKey);
    }

    /**
     * Maps a group key to one of the pair-named background drawables; the first matching branch
     * wins, and any key not listed, including null, falls through to the default background. For
     * example "c" or "2" selects cd_user_bk.
     */
    public static void fitEmptyUserAvatar(Context context,TextView avatartv,String groupKey){
        if ("a".equals(groupKey) || "b".equals(groupKey) || "1".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.ab_user_bk);
        } else if ("c".equals(groupKey) || "d".equals(groupKey) || "2".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.cd_user_bk);
        } else if ("e".equals(groupKey) || "f".equals(groupKey) || "3".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.ef_user_bk);
        } else if ("g".equals(groupKey) || "h".equals(groupKey) || "3".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.gh_user_bk);
        } else if ("i".equals(groupKey) || "j".equals(groupKey) || "4".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.ij_user_bk);
        } else if ("k".equals(groupKey) || "l".equals(groupKey) || "5".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.kl_user_bk);
        } else if ("m".equals(groupKey) || "n".equals(groupKey) || "6".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.mn_user_bk);
        } else if ("o".equals(groupKey) || "p".equals(groupKey) || "7".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.op_user_bk);
        } else if ("q".equals(groupKey) || "r".equals(groupKey) || "8".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.qr_user_bk);
        } else if ("s".equals(groupKey) || "t".equals(groupKey) || "9".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.st_user_bk);
        } else if ("u".equals(groupKey) || "v".equals(groupKey) || "0".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.uv_user_bk);
        } else if ("w".equals(groupKey) || "x".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.wx_user_bk);
        } else if ("y".equals(groupKey) || "z".equals(groupKey)) {
            avatartv.setBackgroundResource(R.drawable.yz_user_bk);
        } else {
            avatartv.setBackgroundResource(R.drawable.ab_user_bk);
        }
    }

    /**
     * Uses the same source order as getItem; whenever a filter is active its list size is
     * returned, even if that is zero.
     */
    @Override
    public int getCount() {
        if (null == filterArr) {
            return hasData(pmMemberSource) ? pmMemberSource.size() : presenter.getCount();
        }
        return filterArr.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter object is built on each call. Under the platform Filter contract
        // performFiltering runs on a worker thread and publishResults on the UI thread; only
        // publishResults writes filterArr.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<ContactData> newArr = new ArrayList<>();
                // A null or empty constraint yields an empty result here, but publishResults then
                // clears the filter rather than showing it, so the full list comes back.
                if (constraint != null && !constraint.equals("")) {
                    // Scans the unfiltered source, never an earlier filter result. Matching is a
                    // case-sensitive substring test on the username.
                    ArrayList<ContactData> source = pmMemberSource;
                    boolean useSource = hasData(source);
                    int count = useSource ? source.size() : presenter.getCount();
                    for (int i = 0; i < count; i++) {
                        ContactData item = useSource ? source.get(i) : presenter.getContact(i);
                        // Every username must be non-null, since contains is called on it.
                        if (item.getUsername().contains(constraint)) {
                            newArr.add(item);
                        }
                    }
                }
                results.count = newArr.size();
                results.values = newArr;
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A non-empty constraint installs the match list and refreshes; an empty one drops
                // back to the unfiltered sources and invalidates the view so it rebuilds from
                // scratch.
                if (!TextUtils.isEmpty(constraint)) {
                    filterArr = (ArrayList<ContactData>) results.values;
                    notifyDataSetChanged();
                } else {
                    filterArr = null;
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public ContactData getItem(int position) {
        if (null == filterArr) {
            return hasData(pmMemberSource) ? pmMemberSource.get(position) : presenter.getContact(position);
        } else {
            return filterArr.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller's changes alter the rows
     * shown without any data-set notification.
     */
    public ArrayList<ContactData> getPmMemberSource() {
        return pmMemberSource;
    }

    /**
     * Scans rows from the top and returns the first whose uppercased first letter equals
     * sectionIndex as a char code, or -1 when none does; e.g. sectionIndex 66 matches a first
     * letter "b" or "B". First letters must be non-empty because charAt(0) is read.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex)
                return i;
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        Log.e("addressAdapter","================"+position);
        String sortStr = getItem(position).getFirstLetter();
        return sortStr.charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pm_task_item, null);
        }

        ContactData contactData = getItem(position);

        TextView name = convertView.findViewById(R.id.title);
        TextView catalog = convertView.findViewById(R.id.catalog);
        TextView info = convertView.findViewById(R.id.infomation_text);
        ImageView iv_phone = convertView.findViewById(R.id.iv_phone);
        ImageView iv_select = convertView.findViewById(R.id.iv_select);
        RoundImageview avatar = convertView.findViewById(R.id.userphoto);
        TextView avatartv = convertView.findViewById(R.id.tv_userphoto);
        TextView tv_del = convertView.findViewById(R.id.tv_del);
        // 只在每个首字母分组的第一项显示分组标题
        int sectionForPosition = getSectionForPosition(position);
        // A row gets the header exactly when the scan from the top stops at it, so each row's
        // check may walk up to the whole list.
        if (position == getPositionForSection(sectionForPosition)) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(contactData.getSortLetters());
        } else {
            catalog.setVisibility(View.GONE);
        }
        name.setText(contactData.getUsername());
        info.setText(contactData.getPostName());
        // Only an exact empty string hides the post line; a null post name leaves it visible.
        if ("".equals(contactData.getPostName())) {
            info.setVisibility(View.GONE);
        } else {
            info.setVisibility(View.VISIBLE);
        }
        ImageUtils.showAvatar(context, contactData.getUserphoto(), contactData.getUsername(), avatar, avatartv);
        return convertView;
    }

    /**
     * True only for a non-null list with at least one element, so an empty member source counts as
     * absent.
     */
    private boolean hasData(ArrayList<ContactData> list) {
        if (null != list && list.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter; a
     * null argument throws from the ArrayList copy constructor. An active filter is not cleared
     * here, so filtered rows keep coming from the old data until the filter runs again.
     */
    public void setPmMemberSource(ArrayList<ContactData> pmMemberSource) {
        this.pmMemberSource = new ArrayList<ContactData>(pmMemberSource);
        notifyDataSetInvalidated();
    }

}
