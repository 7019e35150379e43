package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.activity.MainActivity;

/**
 * Closes every cloud-disk screen at once. They are all opened above the main screen (from the
 * apply tab), so bringing the main screen back to the top clears them.
 */
public class CsFinishHelper {

    public static void finishAll() {
        Context context = YiYunTongApplicationLike.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
