/*
 * Part of the stand-in for TakePhoto 4.1.x (org.devio.takephoto), which is not served (JCenter).
 * Pictures come from the gallery and the camera through Android's own intents.
 */
package org.devio.takephoto.model;

import android.app.Activity;

public class TContextWrap {

    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
