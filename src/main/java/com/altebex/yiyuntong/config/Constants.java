package com.altebex.yiyuntong.config;

import android.os.Environment;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * App-wide settings and paths.
 */
public class Constants {

    /**
     * client_id sent with the sign-in and token requests. The login screens set it for the public or
     * the private cloud; the starting value comes from the "yiyuntong.client_id" system property.
     */
    public static String CLIENT_ID = System.getProperty("yiyuntong.client_id", "YOUR_CLIENT_ID");

    /**
     * Key of the sdk_sign of the third-party authorization page (md5 of key + openid + client_id).
     */
    public static final String SDK_SIGN_KEY = System.getProperty("yiyuntong.sdk_sign_key", "YOUR_SDK_SIGN_KEY");

    /**
     * Key of the sign of the QR-code login (md5 of key + uuid + version).
     */
    public static final String SIGN_KEY = System.getProperty("yiyuntong.sign_key", "YOUR_SIGN_KEY");

    /**
     * Invitation text of the signed-in user: name, message and company code. Set at login.
     */
    public static String inviteText;

    /**
     * Hire date of the signed-in user, as the server gives it ("yyyy-MM-dd").
     */
    public static String induDate;

    /**
     * Set once the server has been told that the signature guide was shown.
     */
    public static boolean postSignShown;

    /**
     * Promotion link of the share-the-app page, as the server gives it.
     */
    public static String promUrl;

    public static final String SHARE_TEXT = "智汇，您身边的企业化信息管理专家";

    public static final SHARE_MEDIA[] SHARE_PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.QQ, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL};

    /**
     * Photo choices; the other choice in each menu passes 1.
     */
    public static final int PHOTO_SOURCE_CAMERA = 0;
    public static final int PHOTO_REQUEST_CODE = 0;
    public static final int PICK_MODE = 0;
    public static final int TAKE_PHOTO = 0;

    /**
     * Root of the device storage, where the file pickers start.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * The app's own folder on the device storage.
     */
    public static final String ROOT_PATH = ROOT_DIR + "/yiyuntong";

    public static final String APP_CACHE_DIR = ROOT_PATH + "/cache";

    public static final String IMAGE_DIR = ROOT_PATH + "/image";
    public static final String IMAGE_PATH = IMAGE_DIR;
    public static final String photoDir = IMAGE_DIR;

    public static final String IMAGE_CACHE_DIR = APP_CACHE_DIR + "/image";
    public static final String imageCacheDir = IMAGE_CACHE_DIR;
    public static final String IMAGE_CACHED_PATH = IMAGE_CACHE_DIR;

    public static final String SAVE_PATH = ROOT_PATH + "/save";

    public static final String COMPRESSED_DIR = APP_CACHE_DIR + "/compressed";

    /**
     * Cloud disk downloads; the transfer list opens the files it finds there.
     */
    public static final String DOWNLOAD_DIR = ROOT_PATH + "/download";
    public static final String DOWNLOAD_PATH = DOWNLOAD_DIR;

    public static final String ATTACHMENT_DIR = ROOT_PATH + "/attachment";

    public static final String MAIL_CACHE_PATH = APP_CACHE_DIR + "/mail";

    /**
     * Kinds of a phone number in the profile.
     */
    public enum PhoneType {
        MOBILE("手机"), HOME("住宅"), WORK("工作"), OTHER("其他"), CUSTOM("自定义");

        public final String label;

        PhoneType(String label) {
            this.label = label;
        }
    }
}
