/*
 * Shows an organisation's posts, read through an OrganizationPostView, as rows with the post name
 * and a check mark on selected posts. The adapter keeps the selection itself: selectPostsByIds
 * seeds it from an id string, toggleSelection flips one post and redraws, and getSelectedPosts
 * returns the live list. Rows and their count come from the source on every call, so the adapter
 * holds no copy of the posts.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.OrganizationPostData;
import com.altebex.yiyuntong.mvp.contract3.OrganizationPostView;

import java.util.ArrayList;
import java.util.List;

public class PostPermissionAdapter extends BaseAdapter {
    private Context context;
    private OrganizationPostView source;
    private List<OrganizationPostData> selectedPosts = new ArrayList<>();

    public PostPermissionAdapter(Context context, OrganizationPostView source) {
        this.context = context;
        this.source = source;
    }

    /**
     * Clears any earlier selection, then selects each source post whose id, as text, appears
     * within ids as a whole entry, not as part of a longer id. The rows are not redrawn here.
     */
    public void selectPostsByIds(String ids) {

        selectedPosts.clear();
        for (OrganizationPostData post : source.getPosts()) {
            if (containsWholeId(ids, post.getPostId()+"")) {
                selectedPosts.add(post);
            }
        }

    }

    /**
     * Scans each occurrence of id in ids and accepts the first one whose neighbours are string
     * edges or characters that are neither letters nor digits, so any separator such as a comma or
     * space works. Example: with ids "12,3" and id "3", the match at index 3 follows a comma and
     * ends at the string end, so the result is true. With id "2", the only match is at index 1
     * after the digit 1, so the result is false.
     */
    private static boolean containsWholeId(String ids, String id) {
        int from = ids.indexOf(id);
        while (from >= 0 && from < ids.length()) {
            int end = from + id.length();
            boolean startOk = from == 0 || !Character.isLetterOrDigit(ids.charAt(from - 1));
            boolean endOk = end == ids.length() || !Character.isLetterOrDigit(ids.charAt(end));
            if (startOk && endOk) {
                return true;
            }
            // Searching again from one past the last hit also finds overlapping occurrences.
            from = ids.indexOf(id, from + 1);
        }
        return false;
    }

    @Override
    public int getCount() {
        return source.getPostCount();
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public OrganizationPostData getPost(int position) {
        return source.getPost(position);
    }

    public List<OrganizationPostData> getSelectedPosts() {
        return selectedPosts;
    }

    /**
     * Membership uses OrganizationPostData equality, so a post equal to a selected one counts as
     * selected even if it is a different instance.
     */
    public void toggleSelection(OrganizationPostData post) {
        if (selectedPosts.contains(post)) {
            selectedPosts.remove(post);
        } else {
            selectedPosts.add(post);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.user_permission_item, null);
        }
        OrganizationPostData item = getPost(position);
        TextView tv = ViewFinder.findCachedView(convertView, R.id.orgname);
        tv.setText(item.getPostName());
        if(selectedPosts.contains(item)){
            ViewFinder.findCachedView(convertView,R.id.iv_choose).setVisibility(View.VISIBLE);
        }else {
            ViewFinder.findCachedView(convertView,R.id.iv_choose).setVisibility(View.GONE);
        }
        return convertView;
    }
}
