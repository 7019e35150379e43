/*
 * Declares a share dialog's steps (show, title, per-URL progress, dismiss, cancel) and sharing to
 * a Umeng SHARE_MEDIA target with a parameter map and a failure toast text.
 */
package com.altebex.yiyuntong.mvp.contract3;

import java.util.Map;

/**
 * 分享文件
 */
public interface ShareView {

    void showShareDialog();
    void setShareTitle(String title);
    void setShareProgress(String url,int progress);
    void dismissShareDialog();
    void onShareCancel();
    void shareContent(com.umeng.socialize.bean.SHARE_MEDIA shareType, Map<String, String> params,String failToast);

}
