// Part of the chat library (NIM UIKit) replacement: shows a place on a map.
package com.netease.nim.uikit.api.model.location;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class LocationProvider {

    /** Hands the place to whatever map app the device has (a geo: link). */
    public void openMap(Context context, double longitude, double latitude, String address) {
        Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude
                + (address != null ? "(" + Uri.encode(address) + ")" : ""));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, address, Toast.LENGTH_SHORT).show();
        }
    }
}
