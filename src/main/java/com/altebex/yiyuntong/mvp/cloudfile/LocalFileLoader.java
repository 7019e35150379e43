/*
 * Finds files on the device in two ways. One is a background MediaStore query for Word, Excel,
 * PowerPoint and PDF extensions; the other is a synchronous listing of one folder that turns each
 * visible child into a CFileModel. The query delivers its list through Callback2 on its worker
 * thread, while scanLocalFiles simply returns its list. Type codes are set here: 4 for queried
 * documents, 0 for folders, and 1, 2, 3 or 5 for listed files by extension.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.LocalFileContract;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 本地文件数据仓库
 */
public class LocalFileLoader implements LocalFileContract.LocalFileModel {

    @Override
    public void loadLocalFiles(final Context context, final Callback2 callback) {
        // Starts a new thread on each call and returns immediately; the callback runs on that
        // thread.
        new Thread(() -> LocalFileLoader.queryDocuments(context, callback)).start();
    }

    private static void queryDocuments(Context context, Callback2 callback) {
        Cursor cursor = null;
        try {
            List<CFileModel> models = new ArrayList<>();
            Uri uri = MediaStore.Files.getContentUri("external");
            // Each pattern fills one ? in the selection below, in order. Adding an extension
            // therefore needs both a new pattern here and another DATA LIKE ? clause.
            String[] selectionArgs = new String[]{
                    "%.doc",
                    "%.docx",
                    "%.xls",
                    "%.xlsx",
                    "%.ppt",
                    "%.pptx",
                    "%.pdf"};
            //条件为查询word、xls、ppt、pdf格式
            cursor = context.getContentResolver().query(uri, null,
                    "(" + MediaStore.Files.FileColumns.DATA + " LIKE ? or "
                            + MediaStore.Files.FileColumns.DATA + " LIKE ? or "
                            + MediaStore.Files.FileColumns.DATA + " LIKE ? or "
                            + MediaStore.Files.FileColumns.DATA + " LIKE ? or "
                            + MediaStore.Files.FileColumns.DATA + " LIKE ? or "
                            + MediaStore.Files.FileColumns.DATA + " LIKE ? or "
                            + MediaStore.Files.FileColumns.DATA + " LIKE ?)", selectionArgs, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
            // When the resolver returns null, no callback is made at all.
            if (cursor == null) {
                //并没有找到相关文件
            } else {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                    long time = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
                    //过滤掉size为0的文档
                    if (size == 0L) {
                        // Zero-byte entries are skipped before any model is built.
                        continue;
                    }
                    CFileModel model = new CFileModel();
                    // The name comes from the last segment of DATA, not from TITLE; for example,
                    // /sdcard/Download/plan.docx gives plan.docx.
                    model.setName(new File(path).getName());
                    model.setPath(path);
                    // DATE_ADDED is in seconds, and CFileModel gets milliseconds.
                    model.setTime(time * 1000);
                    model.setSize(size);
                    model.setType(4);
                    models.add(model);
                }
                // Delivered after the whole cursor is read, even when the list is empty.
                callback.onSuccess(models);
            }
        } catch (Exception e) {
            callback.onFailure(e, e.getMessage());
        } finally {
            if (cursor != null) {
                // Released in finally whether reading succeeded or threw.
                cursor.close();
            }
        }
    }

    /**
     * Lists a single folder level without recursing and leaves out hidden entries. If parentFile
     * is not a directory or cannot be listed, listFiles returns null and an empty list comes back.
     */
    @Override
    public List<CFileModel> scanLocalFiles(File parentFile) {
        List<CFileModel> models = new ArrayList<>();

        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File file) {
                return !file.isHidden();
            }
        };

        File[] files = parentFile.listFiles(filter);
        if (files != null) {
            // Sorts folders before files, then by name ignoring case. For example, a folder named
            // zeta comes before a file named Alpha.pdf, and apple.pdf comes before Banana.pdf.
            Arrays.sort(files, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareFiles((File) o1, (File) o2);
                }

                public int compareFiles(File f1, File f2) {
                    int result = 0;
                    // This is an identity check only. Two distinct File objects with the same name
                    // fall through to the name comparison, which also gives 0.
                    if (f1 == f2) {
                        result = 0;
                    } else if (f1.isDirectory() && f2.isFile()) {
                        result = -1;
                    } else if (f1.isFile() && f2.isDirectory()) {
                        result = 1;
                    } else {
                        // Reached when both entries are folders, both are files, or one is
                        // neither, such as an entry removed after listing.
                        result = f1.getName().compareToIgnoreCase(f2.getName());
                    }
                    return result;
                }
            });
            for (File file : files) {
                CFileModel model = new CFileModel();
                //不可读的文件只加入未填充信息的model
                if (!file.canRead()) {
                    // The placeholder keeps its place in the sorted order but has no name, path,
                    // time, size or type set.
                    models.add(model);
                    continue;
                }
                if (file.isDirectory()) {
                    // On API 17 and later, aliases of primary storage are normalised through
                    // resolveStoragePath; older releases keep the absolute path unchanged.
                    model.setPath(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? resolveStoragePath(file.getAbsolutePath()) : file.getAbsolutePath());
                    model.setName(file.getName());
                    model.setTime(file.lastModified());
                    model.setType(0);
                    File[] childFiles = file.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File file) {
                            return !file.isHidden();
                        }
                    });
                    if (childFiles != null) {
                        // For folders, size holds the count of non-hidden children, not a byte
                        // count. It stays unset if the child listing returns null.
                        model.setSize(childFiles.length);
                    }
                } else {
                    try {
                        // The canonical path resolves symlinks and . or .. segments. On
                        // IOException the path stays unset and only the stack trace is printed.
                        model.setPath(file.getCanonicalPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    model.setName(file.getName());
                    model.setTime(file.lastModified());
                    model.setSize(file.length());
                    String fileName = "";
                    try {
                        // The canonical path is computed a second time for the extension check. If
                        // it fails, fileName stays empty, getExtension returns an empty string,
                        // and the file falls through to type 5.
                        fileName = file.getCanonicalPath();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //根据后缀构建fileType
                    if (getExtension(fileName).equalsIgnoreCase("mp3") ||
                            getExtension(fileName).equalsIgnoreCase("m4a") ||
                            getExtension(fileName).equalsIgnoreCase("aac") ||
                            getExtension(fileName).equalsIgnoreCase("flac") ||
                            getExtension(fileName).equalsIgnoreCase("mid") ||
                            getExtension(fileName).equalsIgnoreCase("xmf") ||
                            getExtension(fileName).equalsIgnoreCase("mxmf") ||
                            getExtension(fileName).equalsIgnoreCase("midi") ||
                            getExtension(fileName).equalsIgnoreCase("rtttl") ||
                            getExtension(fileName).equalsIgnoreCase("rtx") ||
                            getExtension(fileName).equalsIgnoreCase("ota") ||
                            getExtension(fileName).equalsIgnoreCase("imy") ||
                            getExtension(fileName).equalsIgnoreCase("ogg") ||
                            getExtension(fileName).equalsIgnoreCase("wav")) {
                        // Extension checks ignore case, so SONG.MP3 and song.mp3 both get type 3.
                        model.setType(3);
                    } else if (getExtension(fileName).equalsIgnoreCase("jpg") ||
                            getExtension(fileName).equalsIgnoreCase("gif") ||
                            getExtension(fileName).equalsIgnoreCase("png") ||
                            getExtension(fileName).equalsIgnoreCase("bmp") ||
                            getExtension(fileName).equalsIgnoreCase("webp")) {
                        model.setType(1);
                    } else if (getExtension(fileName).equalsIgnoreCase("3gp") ||
                            getExtension(fileName).equalsIgnoreCase("mp4") ||
                            getExtension(fileName).equalsIgnoreCase("3gp") ||
                            getExtension(fileName).equalsIgnoreCase("ts") ||
                            getExtension(fileName).equalsIgnoreCase("webm") ||
                            getExtension(fileName).equalsIgnoreCase("mkv")) {
                        model.setType(2);
                    } else {
                        // Any unmatched extension gets type 5, as does any path without a dot.
                        model.setType(5);
                    }
                }
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Maps exact spellings of primary shared storage, with or without a trailing slash, to the
     * directory Environment reports. Any other path, including a subfolder such as
     * /sdcard/Download, is returned unchanged.
     */
    @SuppressLint("SdCardPath")
    private String resolveStoragePath(String path) {
        if (path.equals("/storage/emulated/0")
                || path.equals("/storage/emulated/0/")
                || path.equals("/storage/emulated/legacy")
                || path.equals("/storage/emulated/legacy/")
                || path.equals("/storage/sdcard0")
                || path.equals("/storage/sdcard0/")
                || path.equals("/sdcard")
                || path.equals("/sdcard/")
                || path.equals("/mnt/sdcard")
                || path.equals("/mnt/sdcard/")) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return path;
        }
    }

    /**
     * Splits the whole path on dots and returns the last piece, so /a/report.v2.PDF gives PDF. A
     * path with no dot comes back whole, and a dot in a folder name can leak in: /a.b/README gives
     * b/README.
     */
    private String getExtension(String path) {
        String[] pathArr = path.split("\\.");
        return pathArr[pathArr.length - 1];
    }


}
