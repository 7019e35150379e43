/*
 * Builds image addresses from a bucket name and an object key. Each address uses the bucket as a
 * subdomain of a fixed image host, adds the URL-encoded key, then appends a suffix that picks a
 * style or a resize. The Jpg variants first replace the key's last extension with .jpg, and
 * getRawUrl appends no suffix.
 */
package com.altebex.yiyuntong.utils;

import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * 生成阿里云的图片URL
 */
public class ImageUrlBuilder {
    /**
     * 下载原图
     */
    public static String getDefaultUrl(String bucket, String objectKey) {
        StringBuilder url = new StringBuilder();
        // URLEncoder.encode encodes the whole key in form encoding with the platform's default
        // charset, so a slash in the key becomes %2F and a space becomes +.
        url.append("http://").append(bucket).append(".img-cn-hangzhou.aliyuncs.com/").append(URLEncoder.encode(objectKey)).append("!default");
        return url.toString();
    }

    public static String getQueryDefaultUrl(String bucket, String objectKey) {
        StringBuilder url = new StringBuilder();
        // Same as getDefaultUrl except that the style name follows a question mark instead of an
        // exclamation mark.
        url.append("http://").append(bucket).append(".img-cn-hangzhou.aliyuncs.com/").append(URLEncoder.encode(objectKey)).append("?default");
        return url.toString();
    }

    /**
     * 按照宽度进行缩放
     */
    public static String getWidthUrl(String bucket, String objectKey, int width) {
        StringBuilder url = new StringBuilder();
        url.append("http://").append(bucket).append(".img-cn-hangzhou.aliyuncs.com/").append(URLEncoder.encode(objectKey)).append("@")
                .append(width).append("w");
        return url.toString();
    }

    /**
     * 按照大小进行缩放
     */
    public static String getSizeUrl(String bucket, String objectKey, int width, int height) {
        StringBuilder url = new StringBuilder();
        // Width comes before height: width 200 and height 100 give the suffix @200w_100h, while
        // getWidthUrl with 200 gives @200w.
        url.append("http://").append(bucket).append(".img-cn-hangzhou.aliyuncs.com/").append(URLEncoder.encode(objectKey)).append("@")
                .append(width).append("w").append("_").append(height).append("h");
        return url.toString();
    }

    public static String getJpgDefaultUrl(String bucket, String objectKey) {
        StringBuilder url = new StringBuilder();
        // Strips only the final run of a dot followed by word characters: photo.png becomes photo,
        // archive.tar.gz becomes archive.tar, and a key without an extension is kept whole before
        // .jpg is added.
        objectKey = Pattern.compile("\\.\\w+$").matcher(objectKey).replaceAll("");
        url.append("http://").append(bucket).append(".img-cn-hangzhou.aliyuncs.com/").append(URLEncoder.encode(objectKey)).append(".jpg")
                .append("!default");
        return url.toString();
    }

    /**
     * 按照宽度进行缩放
     */
    public static String getJpgWidthUrl(String bucket, String objectKey, int width) {
        StringBuilder url = new StringBuilder();
        objectKey = Pattern.compile("\\.\\w+$").matcher(objectKey).replaceAll("");
        url.append("http://").append(bucket).append(".img-cn-hangzhou.aliyuncs.com/").append(URLEncoder.encode(objectKey)).append(".jpg")
                .append("@").append(width).append("w");
        return url.toString();
    }

    /**
     * 按照大小进行缩放
     */
    public static String getJpgSizeUrl(String bucket, String objectKey, int width, int height) {
        StringBuilder url = new StringBuilder();
        objectKey = Pattern.compile("\\.\\w+$").matcher(objectKey).replaceAll("");
        url.append("http://").append(bucket).append(".img-cn-hangzhou.aliyuncs.com/").append(URLEncoder.encode(objectKey)).append(".jpg")
                .append("@").append(width).append("w").append("_").append(height).append("h");
        return url.toString();
    }

    public static String getRawUrl(String bucket, String objectKey) {
        StringBuilder url = new StringBuilder();
        url.append("http://").append(bucket).append(".img-cn-hangzhou.aliyuncs.com/").append(URLEncoder.encode(objectKey));
        return url.toString();
    }
}
