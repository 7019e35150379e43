// Part of the chat library (NIM UIKit) replacement: file name and size helpers.
package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class FileUtil {

    /** The part after the last '.', or "" when there is none. */
    public static String getExtensionName(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        return dot > -1 && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }

    /** The name without its extension. */
    public static String getFileNameNoEx(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return filename;
        }
        int dot = filename.lastIndexOf('.');
        return dot > -1 ? filename.substring(0, dot) : filename;
    }

    /** 1536 → "1.50 KB". */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + " KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + " MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + " GB";
    }
}
