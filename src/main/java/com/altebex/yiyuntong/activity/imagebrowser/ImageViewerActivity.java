/*
 * Shows images passed in the intent in a swipeable pager, one full-screen ImageView per page, with
 * a "current/total" counter. When each page is created, it checks whether its string names an
 * existing local file; if not, the string goes through ApiClient.resolveUrl. The result is then
 * handed to Glide. A tap on any image finishes the activity.
 */
package com.altebex.yiyuntong.activity.imagebrowser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.net.ApiClient;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen image preview. Extras: "bitmapsInUrls" (the images: URLs, local paths or paths on
 * the app's server) and "position" (the one shown first). Swipe between them, tap to close.
 */
public class ImageViewerActivity extends BaseActivity {

    private ArrayList<String> urls;
    private TextView indexView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        urls = getIntent().getStringArrayListExtra("bitmapsInUrls");
        // A missing extra becomes an empty list, so getCount and showIndex still work; the pager
        // has no pages and the counter is blank.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        indexView = findViewById(R.id.tv_image_index);
        HackyViewPager viewPager = findViewById(R.id.vp_image_viewer);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Keeps the counter in step with swipes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(position);
        // Called directly because selecting page 0, which is already current, fires no page-change
        // callback.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so page 0 of three images reads "1/3".
        indexView.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page is keyed by the ImageView itself, which is what instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageViewerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(v -> finish());
            String url = urls.get(position);
            // Strings that name an existing file on the device are loaded from disk; any other
            // string goes through ApiClient.resolveUrl before Glide loads it.
            Object source = new File(url).exists() ? new File(url) : ApiClient.resolveUrl(url);
            Glide.with(ImageViewerActivity.this).load(source).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added, so pages the pager lets go of don't
            // pile up in the container.
            container.removeView((View) object);
        }
    }
}
