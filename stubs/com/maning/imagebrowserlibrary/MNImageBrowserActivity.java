/*
 * Part of the stand-in for MNImageBrowser (not served): the full screen browser, a ViewPager of
 * the images with a "position/count" indicator. A tap goes to the click listener (or closes the
 * browser when there is none), a long press to the long-click listener.
 * Must be declared in the manifest.
 */
package com.maning.imagebrowserlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MNImageBrowserActivity extends FragmentActivity {

    private static WeakReference<MNImageBrowserActivity> sCurrent = new WeakReference<>(null);

    static MNImageBrowserActivity current() {
        return sCurrent.get();
    }

    private ArrayList<String> images;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sCurrent = new WeakReference<>(this);
        images = MNImageBrowser.sImageList;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ImagePagerAdapter());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, indicatorParams);
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(MNImageBrowser.sCurrentPosition, false);
        showIndicator(MNImageBrowser.sCurrentPosition);
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + "/" + images.size());
        indicator.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (sCurrent.get() == this) {
            sCurrent = new WeakReference<>(null);
        }
        super.onDestroy();
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            FrameLayout page = new FrameLayout(MNImageBrowserActivity.this);
            // Each page in this stub is a plain ImageView scaled to fit, with no pinch zoom,
            // unlike the library's browser, whose pages can be zoomed by gesture.
            final ImageView imageView = new ImageView(MNImageBrowserActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progressBar = new ProgressBar(MNImageBrowserActivity.this);
            page.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            final String url = images.get(position);
            imageView.setOnClickListener(v -> {
                if (MNImageBrowser.sOnClickListener != null) {
                    MNImageBrowser.sOnClickListener.onClick(MNImageBrowserActivity.this, imageView, position, url);
                } else {
                    finish();
                }
            });
            imageView.setOnLongClickListener(v -> {
                if (MNImageBrowser.sOnLongClickListener != null) {
                    MNImageBrowser.sOnLongClickListener.onLongClick(MNImageBrowserActivity.this, imageView, position, url);
                    return true;
                }
                return false;
            });
            if (MNImageBrowser.sImageEngine != null) {
                MNImageBrowser.sImageEngine.loadImage(MNImageBrowserActivity.this, url, imageView, progressBar);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
