/*
 * Backs a grid of colleague photo tiles plus an "add" tile. Each item is a map: a "type" value of
 * "1" marks a photo, with its path under "img", and any other value marks the add tile. getView
 * switches one inflated row between the photo and add layouts, loading photos with Glide from one
 * of two hosts chosen from the path and the signed-in user's company. Tapping a photo's delete
 * icon edits the shared list in place, reports the removed path and refreshes; tapping the add
 * tile calls the add listener.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.session.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColleagueGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's own list, changed in place by delete taps, so the caller sees every removal.
     * Each entry needs a "type" value, and photo entries a String "img".
     */
    private List<Map<String, Object>> items;
    /**
     * Called on every add-tile tap without a null check, so it must be set before the grid is
     * shown.
     */
    public OnAddClickListener addListener;
    /**
     * Optional; when null, deletions still happen but no one is told the removed path.
     */
    private OnDeleteListener deleteListener;

    public ColleagueGridAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.colleagues_gridview_layout, null);
        }
        // Both layouts live in the same row, so views are looked up on every bind, recycled or
        // new, and chosen between by visibility.
        RelativeLayout rl_add = (RelativeLayout) convertView.findViewById(R.id.rl_add);
        RelativeLayout rl_img = (RelativeLayout) convertView.findViewById(R.id.rl_img);
        ImageView iv_gv = (ImageView) convertView.findViewById(R.id.iv_gv);
        ImageView delet = (ImageView) convertView.findViewById(R.id.delet);
        ImageView iv_addphoto = (ImageView) convertView.findViewById(R.id.iv_addphoto);
        TextView tv_addphoto = (TextView) convertView.findViewById(R.id.tv_addphoto);
        Map<String, Object> map = items.get(position);
        // toString lets a "type" stored either as a number or as a String match "1".
        if (map.get("type").toString().equals("1")) {
            rl_add.setVisibility(View.GONE);
            rl_img.setVisibility(View.VISIBLE);
            String imagePath = (String) map.get("img");
            // A "cs-" prefix, or the lowercase company code or company name from the session
            // appearing anywhere in the lowercase path, selects the first host; any other path
            // uses the second. Both URLs get the same resize query. Session user data must be
            // loaded, since its code and name are read here.
            if (imagePath.startsWith("cs-") || imagePath.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                    || imagePath.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                Glide.with(context).load("https://images-staging.example/" + imagePath + "?x-oss-process=image/resize,w_400/format,png").into(iv_gv);
            } else {
                Glide.with(context).load("https://images.example/" + imagePath + "?x-oss-process=image/resize,w_400/format,png").into(iv_gv);
            }
            delet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the last tile is a photo, the grid has no add tile yet, so one is
                    // appended before removing. For example, with three photos, deleting index 1
                    // gives [p0,p1,p2,add] and then [p0,p2,add].
                    if (items.get(items.size() - 1).get("type").equals("1")) {
                        Map<String, Object> addTile = new HashMap<>();
                        addTile.put("type", "0");
                        items.add(addTile);
                    }
                    // Removes at the position captured when this row was last bound; the refresh
                    // below rebinds every row so later taps use current positions.
                    Map<String, Object> removeItem = items.remove(position);
                    String removePath = (String) removeItem.get("img");
                    if (deleteListener != null){
                        deleteListener.onDelete(removePath);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            rl_add.setVisibility(View.VISIBLE);
            rl_img.setVisibility(View.GONE);
            // The add icon and label are hidden once any other tile exists, and set back to
            // visible otherwise so a recycled view shows them again.
            if (getCount() > 1) {
                tv_addphoto.setVisibility(View.GONE);
                iv_addphoto.setVisibility(View.GONE);
            } else {
                tv_addphoto.setVisibility(View.VISIBLE);
                iv_addphoto.setVisibility(View.VISIBLE);
            }
            rl_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onAdd();
                }
            });
        }
        return convertView;
    }

    public void setAddListener(OnAddClickListener addListener){
        this.addListener = addListener;
    }
    public interface OnAddClickListener{
        void onAdd();
    }

    public void setDeleteListener(OnDeleteListener deleteListener){
        this.deleteListener = deleteListener;
    }
    public interface OnDeleteListener {

        void onDelete(String imgUrl);

    }
}
