/*
 * Image-loading backend for an image browser: given a path or URL, it loads the picture with Glide
 * into the supplied ImageView and drives the progress bar. An existing local file is loaded
 * directly, as a GIF when its name ends in .gif or .GIF and as a bitmap otherwise. Anything else
 * is treated as remote. Text not starting with http is first turned into a full address on one of
 * two storage hosts and paired with a small thumbnail request.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.session.UserSession;

import java.io.File;

public class GlideImageLoader implements com.maning.imagebrowserlibrary.ImageEngine {

    @Override
    public void loadImage(Context context, String imgUrl, final ImageView imageView, final ProgressBar progressBar) {
        // Empty or null input loads nothing and leaves the view and progress bar untouched.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // The empty-photo drawable is shown on error or a null model, and all loaded data is
        // disk-cached.
        com.bumptech.glide.request.RequestOptions options=new com.bumptech.glide.request.RequestOptions().error(R.drawable.empty_photo).fallback(R.drawable.empty_photo).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL);
        File file = new File(imgUrl);
        // The existence check alone decides local versus remote. Local loads go straight into the
        // view and never touch the progress bar.
        if (file.exists()) {
            if (file.getName().endsWith(".gif") || file.getName().endsWith(".GIF")) {
                Glide.with(context).asGif().apply(options).load(file).into(imageView);
            } else {
                Glide.with(context).asBitmap().apply(options).load(file).into(imageView);
            }
        } else {
            // Stays null for text starting with http, which selects the plain request below.
            RequestBuilder thumbnail=null;
            // Relative keys are resolved against an object storage bucket and get a small thumbnail request
            if(!imgUrl.startsWith("http")){
                // Keys starting with cs-, or containing the session user's company code or company
                // name (compared in lower case), go to the second host; all others go to the
                // first.
                if(imgUrl.startsWith("cs-")||imgUrl.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                        ||imgUrl.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())){
                    imgUrl="https://oss-secondary.example/"+imgUrl;

                }else{
                    imgUrl="https://oss-primary.example/"+imgUrl;
                }
                // Asks the storage service to fit the image within 100×100 and return PNG, giving
                // a small preview before the full image.
                thumbnail = Glide.with(context).asBitmap()
                        .load(imgUrl+"?x-oss-process=image/resize,m_lfit,h_100,w_100/format,png");
            }
            if(thumbnail !=null){
                // A custom target shows the progress bar on start and hides it on success or
                // failure. With a thumbnail attached, onResourceReady can run first for the
                // preview and again for the full image.
                Glide.with(context).asBitmap().load(imgUrl).apply(options).thumbnail(thumbnail).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.INVISIBLE);
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable errorDrawable) {
                        super.onLoadStarted(errorDrawable);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        progressBar.setVisibility(View.INVISIBLE);
                        // Shows the drawable Glide hands over on failure, which the error option
                        // makes the empty-photo image.
                        imageView.setImageDrawable(placeholder);
                    }
                });
            }else{
                // Absolute URLs get the same progress handling without a thumbnail.
                Glide.with(context).asBitmap().load(imgUrl).apply(options).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        progressBar.setVisibility(View.INVISIBLE);
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable errorDrawable) {
                        super.onLoadStarted(errorDrawable);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        progressBar.setVisibility(View.INVISIBLE);
                        imageView.setImageDrawable(placeholder);
                    }
                });
            }

        }
    }
}
