package com.altebex.yiyuntong.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Opens files in the app that handles their type (ACTION_VIEW with the MIME type of the
 * extension), downloading remote ones into the app's file cache first, and small file helpers.
 */
public class FileOpener {

    private static final String AUTHORITY = "com.altebex.yiyuntong.provider";

    /**
     * Creates the cache folder that downloaded and copied files go to.
     */
    public static void prepare() {
        getCacheDir(YiYunTongApplicationLike.getContext());
    }

    /**
     * Copies a picked file into the cache folder under a fresh name, so the attachment no longer
     * depends on the original (which may be a temporary file).
     */
    public static File prepareFile(File file) {
        if (file == null || !file.exists()) {
            return file;
        }
        File target = new File(getCacheDir(YiYunTongApplicationLike.getContext()),
                System.currentTimeMillis() + "_" + file.getName());
        try {
            copyFile(file, target);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        }
    }

    public static void open(Activity activity, File file) {
        openFile(activity, file);
    }

    /**
     * Opens a local file with the app registered for its type.
     */
    public static void openFile(Activity activity, File file) {
        if (file == null || !file.exists()) {
            Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens path: a local file directly, a URL after downloading it as fileName into the cache
     * folder (a copy already there is reused unless redownload). The view shows the progress.
     */
    public static void openFile(final Activity activity, String path, String fileName, boolean redownload, final View view) {
        File local = new File(path);
        if (local.exists()) {
            openFile(activity, local);
            return;
        }
        final File target = new File(getCacheDir(activity), fileName);
        if (target.exists() && !redownload) {
            openFile(activity, target);
            return;
        }
        final Snackbar snackbar = Snackbar.make(view, "正在下载 " + fileName, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok = download(path, target);
            handler.post(() -> {
                snackbar.dismiss();
                if (ok) {
                    openFile(activity, target);
                } else {
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    /**
     * Copies the content behind a shared Uri into the cache folder and returns the copy.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    name = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : uri.getLastPathSegment();
        }
        name = new File(name).getName();
        File target = new File(getCacheDir(context), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            copy(in, out);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves the bitmap as a PNG in the pictures folder and returns its path, or null when the
     * file could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        boolean saved = false;
        try (OutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }
        if (!saved) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    public static void copyFile(File source, File target) throws IOException {
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    /**
     * Formats a size in bytes as B, KB, MB or GB with two decimals.
     */
    public static String formatFileSize(int size) {
        return formatSize(size);
    }

    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String extension = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }

    private static File getCacheDir(Context context) {
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "files");
        dir.mkdirs();
        return dir;
    }

    private static boolean download(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            save(connection.getInputStream(), target);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the stream into target and closes both. A copy cut short leaves no partial file, which
     * would later be opened as if complete.
     */
    public static void save(InputStream in, File target) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            copy(input, out);
        } catch (IOException e) {
            target.delete();
            throw e;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
