/*
 * Part of a plain stand-in for Umeng Share 6.x (com.umeng.socialize), which is not served. It
 * calls the caller's listeners back the way the service does; no platform is reached.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    QQ("QQ", "com.tencent.mobileqq"),
    SMS("短信", null),
    EMAIL("邮件", null);

    private final String showWord;
    private final String packageName;

    SHARE_MEDIA(String showWord, String packageName) {
        this.showWord = showWord;
        this.packageName = packageName;
    }

    /** The platform's name as the share board shows it. */
    public String getShowWord() {
        return showWord;
    }

    /** Whether the platform's app is installed (always for SMS and mail). */
    public boolean isInstalled(android.content.Context context) {
        if (packageName == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
