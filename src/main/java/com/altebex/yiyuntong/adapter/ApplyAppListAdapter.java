/*
 * Binds each app entry to a list row that shows an icon and the app name. Entries marked
 * "Decision" or "Project" take bundled images. Every other entry loads its logo URL. All three
 * paths use the same cross-fade and the same default icon options.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.AppModel;

import java.util.List;

public class ApplyAppListAdapter extends BaseQuickAdapter<AppModel, BaseViewHolder> {
    public ApplyAppListAdapter(int layoutResId, @Nullable List<AppModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppModel item) {
        bindApp(helper, item);
    }

    protected void bindApp(@NonNull BaseViewHolder helper, AppModel item) {
        ImageView imageView = helper.getView(R.id.iv_app_icon);
        String iconUrl=item.getLogoUrl();

        // The default app icon is both the placeholder and the error image, so the row shows it
        // while the image loads and again if the load fails.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.mipmap.icon_default_app).error(R.mipmap.icon_default_app);

        // A null or empty mark turns into "", which matches neither case and goes to the URL
        // branch. Switching on a null String would throw a NullPointerException.
        switch (TextUtils.isEmpty(item.getAppMark())?"":item.getAppMark()) {
            case "Decision":
                Glide.with(mContext).load(R.mipmap.icon_juece).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(imageView);
                break;

            case "Project":
                Glide.with(mContext).load(R.mipmap.icon_project).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(imageView);
                break;

            default:
                Glide.with(mContext).load(iconUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(requestOptions).into(imageView);

                break;
        }
        // The name is set outside the switch, so every branch gets it.
        helper.setText(R.id.iv_app_name, item.getAppName());
    }
}
