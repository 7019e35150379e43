// Part of the chat library (NIM UIKit) replacement: its storage folders, under the app's external
// files folder (or its files folder when there is none).
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;

import com.netease.nim.uikit.NimUIKit;

import java.io.File;

public class StorageUtil {

    private static String root() {
        Context context = NimUIKit.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        String path = new File(base, "nim").getAbsolutePath() + "/";
        new File(path).mkdirs();
        return path;
    }

    /** The folder of that kind, ending with '/', created if missing. */
    public static String getDirectoryByDirType(StorageType fileType) {
        String dir = root() + fileType.getStoragePath();
        new File(dir).mkdirs();
        return dir;
    }

    /** A path for a new file of that kind. */
    public static String getWritePath(String fileName, StorageType fileType) {
        return getDirectoryByDirType(fileType) + fileName;
    }

    /** Whether files can be written. */
    public static boolean checkValid() {
        File dir = new File(root());
        return dir.exists() && dir.canWrite();
    }
}
