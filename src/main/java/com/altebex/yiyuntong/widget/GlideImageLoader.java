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

import com.bumptech.glide.d.a.n;
import com.bumptech.glide.d_2;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.m;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.session.UserSession;

import java.io.File;

public class GlideImageLoader implements com.maning.imagebrowserlibrary.b_2 {

    @Override
    public void a(Context context, String imgUrl, final ImageView imageView, final ProgressBar progressBar) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        com.bumptech.glide.d.h options=new com.bumptech.glide.d.h().c(R.drawable.empty_photo).b(R.drawable.empty_photo).m().a(j.a);
        File file = new File(imgUrl);
        if (file.exists()) {
            // Only a lowercase or uppercase ".gif" suffix takes the first branch. Mixed case such
            // as ".Gif" goes to the other one.
            if (file.getName().endsWith(".gif") || file.getName().endsWith(".GIF")) {
                d_2.c(context).k().a(options).b(file).a(imageView);
            } else {
                d_2.c(context).j().a(options).b(file).a(imageView);
            }
        } else {
            m thumbnail=null;
            // Relative keys are resolved against an object storage bucket and get a small thumbnail request
            if(!imgUrl.startsWith("http")){
                // Keys starting with "cs-", or containing the current user's company code or name
                // (case-insensitive), go to the secondary host. All other keys go to the primary
                // host.
                if(imgUrl.startsWith("cs-")||imgUrl.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                        ||imgUrl.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())){
                    imgUrl="https://oss-secondary.example/"+imgUrl;

                }else{
                    imgUrl="https://oss-primary.example/"+imgUrl;
                }
                thumbnail = d_2.c(context).j()
                        .b(imgUrl+"?x-oss-process=image/resize,m_lfit,h_100,w_100/format,png");
            }
            // thumbnail is non-null only for relative keys. Absolute URLs load without one.
            if(thumbnail !=null){
                d_2.c(context).j().b(imgUrl).a(options).b(thumbnail).a(new n<Bitmap>() {
                    @Override
                    public void a(@NonNull Bitmap resource, @Nullable com.bumptech.glide.d.b.f_2<? super Bitmap> transition) {
                        // The progress bar is hidden once a bitmap is delivered, and the bitmap is
                        // set on the view directly.
                        progressBar.setVisibility(View.INVISIBLE);
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void b(@Nullable Drawable errorDrawable) {
                        super.b(errorDrawable);
                        // This override makes the progress bar visible again while also running
                        // the inherited handling.
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void c(@Nullable Drawable placeholder) {
                        super.c(placeholder);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }else{
                d_2.c(context).j().b(imgUrl).a(options).a(new n<Bitmap>() {
                    @Override
                    public void a(@NonNull Bitmap resource, @Nullable com.bumptech.glide.d.b.f_2<? super Bitmap> transition) {
                        progressBar.setVisibility(View.INVISIBLE);
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void b(@Nullable Drawable errorDrawable) {
                        super.b(errorDrawable);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void c(@Nullable Drawable placeholder) {
                        super.c(placeholder);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }

        }
    }
}
