/*
 * Part of a plain stand-in for Umeng Share 6.x (com.umeng.socialize), which is not served. It
 * calls the caller's listeners back the way the service does; no platform is reached.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
