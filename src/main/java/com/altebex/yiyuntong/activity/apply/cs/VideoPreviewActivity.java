/*
 * Plays one video, given as a path or URL in an intent extra, in a VideoView with the platform
 * media controller. Playback starts as soon as the screen is created.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

/**
 * Plays a cloud video (a local path or a URL) when the X5 player is not available.
 */
public class VideoPreviewActivity extends BaseActivity {

    private static final String EXTRA_PATH = "EXTRA_PATH";

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_video_preview);
        showReturnButton();
        // With no extra this is null, and Uri.parse throws NullPointerException on null.
        String path = getIntent().getStringExtra(EXTRA_PATH);
        VideoView videoView = findViewById(R.id.vv_preview);
        // The controller adds play, pause and seek controls over the video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
    }
}
