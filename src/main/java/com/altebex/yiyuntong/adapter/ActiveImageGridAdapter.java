package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

/**
 * 图片显示
 */

public class ActiveImageGridAdapter extends BaseAdapter {

    private Context context;
    private List<String> imagePaths;

    public ActiveImageGridAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int i) {
        return imagePaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.gridview_my_image_item, null);
        }
        ImageView iv_net_image_load = view.findViewById(R.id.iv_net_image_load);
        String imagePath = imagePaths.get(i);
        // An empty path loads nothing and clears whatever the recycled view held.
        if(TextUtils.isEmpty(imagePath)){
            Glide.with(context).clear(iv_net_image_load);
            iv_net_image_load.setImageDrawable(null);
        } else {
            // Paths starting with "cs-", or containing the company code or name in any letter
            // case, load from the first host; all others load from the second.
            if (imagePath.startsWith("cs-") || imagePath.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                    || imagePath.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                // The query asks the image service to resize to 250 px wide and return PNG.
                Glide.with(context).load("https://images-staging.example/" + imagePath + "?x-oss-process=image/resize,w_250/format,png").into(iv_net_image_load);
            } else {
                Glide.with(context).load("https://images.example/" + imagePath + "?x-oss-process=image/resize,w_250/format,png").into(iv_net_image_load);
            }
        }
        return view;
    }
}
