package com.altebex.sdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File sizes as text, folder sizes, and clearing of cache folders.
 */
public class FileSizeFormatter {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    private static final long SEVEN_DAYS = 7L * 24 * 60 * 60 * 1000;

    /**
     * A size in bytes as B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB".
     */
    public static String format(double bytes) {
        DecimalFormat df = new DecimalFormat("0.##");
        if (bytes < KB) {
            return df.format(bytes) + "B";
        } else if (bytes < MB) {
            return df.format(bytes / KB) + "KB";
        } else if (bytes < GB) {
            return df.format(bytes / MB) + "MB";
        }
        return df.format(bytes / GB) + "GB";
    }

    public static String formatSize(long bytes) {
        return format(bytes);
    }

    /**
     * Bytes of all files under the folder (or of the file itself); 0 for a missing path.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    public static long calculateSize(File file) {
        return getFolderSize(file);
    }

    /**
     * Deletes everything under the folder, and the folder itself when deleteThisPath is set.
     */
    public static void deleteFolder(String path, boolean deleteThisPath) {
        deleteFiles(new File(path), deleteThisPath, false);
    }

    /**
     * Like deleteFolder; with keepSevenDays the files changed in the last seven days stay.
     */
    public static void clearCache(String path, boolean deleteThisPath, boolean keepSevenDays) {
        deleteFiles(new File(path), deleteThisPath, keepSevenDays);
    }

    public static void clearInternalCache(Context context) {
        deleteFiles(context.getCacheDir(), false, false);
    }

    public static void clearFilesDir(Context context) {
        deleteFiles(context.getFilesDir(), false, false);
    }

    public static void clearExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFiles(context.getExternalCacheDir(), false, false);
        }
    }

    private static void deleteFiles(File file, boolean deleteThis, boolean keepRecent) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFiles(child, true, keepRecent);
                }
            }
        }
        if (!deleteThis) {
            return;
        }
        if (keepRecent && file.isFile() && System.currentTimeMillis() - file.lastModified() < SEVEN_DAYS) {
            return;
        }
        // A folder that still holds kept files stays: delete() fails on it.
        file.delete();
    }
}
