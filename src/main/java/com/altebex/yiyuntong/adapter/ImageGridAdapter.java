/*
 * Shows a form's images in a grid, taking GPSFormImageData entries from a FormView presenter.
 * Entries with an empty url show a placeholder. Others are loaded with Glide as a width-400 PNG
 * rendition, with the same placeholder while loading and on error. Urls starting with "cs-" or
 * containing the session's company code or name use one base address; all other urls use a second
 * one.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.GPSFormImageData;
import com.altebex.yiyuntong.mvp.contract3.FormView;

/**
 * 定制表单
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;
    private FormView presenter;

    public ImageGridAdapter(Context context,FormView presenter) {
        this.context = context;
        this.presenter = presenter;
    }
    @Override
    public int getCount() {
        return presenter.getImageCount();
    }

    @Override
    public Object getItem(int position) {
        return getImageData(position);
    }

    public GPSFormImageData getImageData(int position) {
        return presenter.getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = View.inflate(context, R.layout.net_gridview_layout, null);
        ImageView imageView = ViewFinder.findCachedView(convertView,R.id.iv_gv);
        GPSFormImageData data = getImageData(position);
        // TextUtils.isEmpty treats null and "" alike, so both show the placeholder.
        if (TextUtils.isEmpty(data.getUrl())) {
            imageView.setImageResource(R.drawable.empty_photo);
        } else {
            String url = data.getUrl();
            // The prefix test runs first. The next branch lowercases the url and the session's
            // company code and name, so a url containing "C9" matches code "c9".
            if (url.startsWith("cs-")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo);
                // The query string asks the image service for a copy resized to width 400 and
                // converted to PNG.
                Glide.with(context)
                        .load("https://oss-test.example/" + url + "?x-oss-process=image/resize,w_400/format,png")
                        .apply(options)
                        .into(imageView);
            } else if (url.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase()) ||
                    url.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo);
                Glide.with(context)
                        .load("https://oss-test.example/" + url + "?x-oss-process=image/resize,w_400/format,png")
                        .apply(options)
                        .into(imageView);
            } else {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.empty_photo)
                        .error(R.drawable.empty_photo);
                // Urls matching neither test are loaded from the second base address.
                Glide.with(context)
                        .load("https://oss-main.example/"+ url + "?x-oss-process=image/resize,w_400/format,png")
                        .apply(options)
                        .into(imageView);
            }
        }
        return convertView;
    }

}
