/*
 * Stand-in for com.maning.imagebrowserlibrary.MNImageBrowser (MNImageBrowser), which is not
 * served. Collects the images and listeners and opens MNImageBrowserActivity, a full screen pager
 * of the images loaded through the given ImageEngine.
 */
package com.maning.imagebrowserlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;

import java.util.ArrayList;

public final class MNImageBrowser {

    /** The settings of the browser being shown; the activity reads them when it starts. */
    static ArrayList<String> sImageList = new ArrayList<>();
    static int sCurrentPosition;
    static ImageEngine sImageEngine;
    static OnClickListener sOnClickListener;
    static OnLongClickListener sOnLongClickListener;

    private final Context context;
    private ArrayList<String> imageList = new ArrayList<>();
    private int currentPosition;
    private ImageEngine imageEngine;
    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        currentPosition = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> list) {
        imageList = list == null ? new ArrayList<String>() : list;
        return this;
    }

    public MNImageBrowser setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    public MNImageBrowser setOnLongClickListener(OnLongClickListener listener) {
        onLongClickListener = listener;
        return this;
    }

    /** Opens the browser; view is the view the user tapped. */
    public void show(View view) {
        if (imageEngine == null || imageList.isEmpty()) {
            return;
        }
        sImageList = new ArrayList<>(imageList);
        sCurrentPosition = Math.max(0, Math.min(currentPosition, imageList.size() - 1));
        sImageEngine = imageEngine;
        sOnClickListener = onClickListener;
        sOnLongClickListener = onLongClickListener;
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the browser that is showing, if any. */
    public static void finishImageBrowser() {
        MNImageBrowserActivity activity = MNImageBrowserActivity.current();
        if (activity != null) {
            activity.finish();
        }
    }
}
