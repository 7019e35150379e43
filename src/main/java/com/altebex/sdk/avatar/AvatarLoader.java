/*
 * Builds avatar images for an ImageView from lists of image URLs and names, and caches each result
 * as a file named by the MD5 of a caller-supplied key. On a cache hit, Glide loads that file
 * directly. On a miss, a shared thread pool downloads each URL or draws a lettered circle for an
 * empty one, hands the bitmaps to an AvatarComposer, writes the composed result to the cache file
 * and posts it to a main-thread Handler. The view's keyed tag holds the file name of the latest
 * request, so a result that arrives after the view was given another key is dropped instead of
 * shown.
 */
package com.altebex.sdk.avatar;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.request.target.SimpleTarget;
import com.altebex.sdk.R;
import com.altebex.sdk.util.AvatarTextUtils;
import com.altebex.sdk.util.MiscUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AvatarLoader {
    private static final int INITIAL_POOL_SIZE = 4;
    private static final int CORE_POOL_SIZE = INITIAL_POOL_SIZE + 1;
    private static final int MAX_POOL_SIZE = INITIAL_POOL_SIZE * 2 + 1;
    private static final long KEEP_ALIVE_SECONDS = 5L;
    private static final int BITMAP_QUALITY = 50;
    /**
     * Core size is 4 + 1 = 5 threads and the maximum is 4 * 2 + 1 = 9, with idle extra threads
     * ending after 5 seconds; the queue has no bound, so tasks wait instead of being rejected. The
     * pool is static, so every AvatarLoader shares it.
     */
    private static final Executor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Keyed view tag holding the cache file name of the latest request for a view; the main
     * handler compares it with each finished result.
     */
    private static final int AVATAR_TAG_KEY = R.id.id_avatar_img_key;
    private Context context;
    private AvatarComposer composer;
    /**
     * Glide options for cache hits: keep the source data in Glide's disk cache, show the group
     * avatar drawable when loading fails, and size the result to 80 x 80 pixels.
     */
    private com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
            .error(R.drawable.nim_avatar_group)
            .override(80);

    /**
     * Runs on the main thread, where the ImageView may be touched; each message carries an
     * AvatarRequest built by the background task in loadAvatar.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AvatarRequest request = (AvatarRequest) msg.obj;
            ImageView imageView = request.imageView;
            if (imageView != null) {
                // The request's url field holds the cache file name, so a view that got a
                // different key after this task started no longer matches and keeps its newer
                // image.
                if (((String) imageView.getTag(AVATAR_TAG_KEY)).equals(request.url)) {
                    imageView.setImageBitmap(request.bitmap);
                } else {
                    Log.w(ContentValues.TAG, "The url associated with imageView has changed");
                }
            }
        }
    };

    public AvatarLoader(Context context, AvatarComposer composer) {
        this.context = context;
        this.composer = composer;
    }

    private CacheConfig cacheConfig;

    /**
     * @param urls      图片的URL
     * @param names     用户的名字
     * @param uniqueKey 根据最终头像URL家族，生成唯一的一个KEY，用于查找与保存。
     * @param imageView 目标ImageView
     */
    public void loadAvatar(@NonNull final List<String> urls, @NonNull final List<String> names,
                           @NonNull final String uniqueKey, @NonNull final ImageView imageView, CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
        // 判断目录是否存在
        File cacheDir = new File(cacheConfig.getPath());
        // If the directory cannot be made, the later createNewFile throws an IOException, which
        // the background task prints before returning without showing anything.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The same uniqueKey always gives the same file name, so a composed avatar is built once
        // and then read from disk.
        String fileName = MiscUtils.md5Upper(uniqueKey);
        final File cacheFile = new File(cacheDir, fileName);
        if (cacheFile.exists()) {
            // Set on a hit as well, so a background task still running for an older key on this
            // view sees a mismatch and does not overwrite this image.
            imageView.setTag(AVATAR_TAG_KEY, fileName);
            com.bumptech.glide.Glide.with(context).load(cacheFile)
                    .apply(requestOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable bitmap, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                            // This checks the plain tag, not the keyed tag set above, and compares
                            // it with the raw uniqueKey ignoring case. With no plain tag the image
                            // is always set.
                            if (imageView.getTag() != null) {
                                // 判断一下是否是同一个url，防止图片错乱
                                if (uniqueKey.equalsIgnoreCase(String.valueOf(imageView.getTag()))) {
                                    imageView.setImageDrawable(bitmap);
                                }
                            } else {
                                imageView.setImageDrawable(bitmap);
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            if (imageView.getTag() != null) {
                                // 判断一下是否是同一个url，防止图片错乱
                                if (uniqueKey.equalsIgnoreCase(String.valueOf(imageView.getTag()))) {
                                    imageView.setImageDrawable(errorDrawable);
                                }
                            } else {
                                imageView.setImageDrawable(errorDrawable);
                            }
                        }
                    });
        } else {
            // Nothing is composed, and the view's tag and image stay as they were.
            if (urls.size() == 0) {
                //列表为空时不处理
                return;
            }
            // The tag is set before the task is queued, so if another call retags the view first,
            // the handler rejects this result.
            imageView.setTag(AVATAR_TAG_KEY, fileName);
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread because downloadBitmap does blocking network I/O. A
                    // null composite, as when the composer rejects the bitmap count, ends the task
                    // with no file written and the view unchanged.
                    Bitmap targetBitmap = composer.compose(collectBitmaps(urls, names), context, imageView);
                    if (targetBitmap == null) {
                        return;
                    }
                    FileOutputStream fout = null;
                    try {
                        // createNewFile returns false without error when the file exists, and
                        // FileOutputStream then truncates it, so a rebuilt avatar replaces the old
                        // bytes.
                        cacheFile.createNewFile();
                        fout = new FileOutputStream(cacheFile);
                        targetBitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_QUALITY, fout);
                        fout.flush();
                        // 通知系统图库更新
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, FileProvider.getUriForFile(context, "com.altebex.yiyuntong.provider", cacheDir)));
                        // Reached only after the file is written and the scan broadcast sent; an
                        // IOException before this point skips the post, so the view is not
                        // updated.
                        mainHandler.obtainMessage(0, new AvatarRequest(targetBitmap, fileName, imageView)).sendToTarget();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fout != null) {
                            try {
                                fout.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Walks urls and names by the same index, so names needs an entry at every index where the URL
     * is empty. Downloads that fail are skipped, so the result can be shorter than urls: three
     * URLs with one failed download give two bitmaps.
     */
    private ArrayList<Bitmap> collectBitmaps(List<String> urls, List<String> names) {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            Bitmap bitmap;
            if (TextUtils.isEmpty(url)) {
                bitmap = createPlaceholderBitmap(names.get(i));
            } else {
                bitmap = downloadBitmap(url);
            }
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
        return bitmaps;
    }

    // 创建占位位图
    private Bitmap createPlaceholderBitmap(String text) {
        // A circle of radius 25 centred at (25, 25) fills this 50 x 50 bitmap edge to edge and
        // leaves the corners transparent.
        Bitmap b = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(b);
        int w = b.getWidth();
        canvas.drawColor(0x00000000);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        // 绘制背景圆
        p.setColor(context.getResources().getColor(AvatarTextUtils.getAvatarColor(text)));
        canvas.drawCircle(25f, 25f, 25f, p);
        //绘制文本
        p.setTextSize(12f);
        p.setTypeface(Typeface.DEFAULT_BOLD);
        p.setColor(Color.WHITE);
        text = AvatarTextUtils.getAvatarText(text);
        //计算Bitmap 左右位置
        int x = (w - (int) p.measureText(text)) / 2;
        //计算Bitmap 上下位置
        int y = (int) (((50f - (p.descent() - p.ascent())) / 2) - p.ascent());
        // x centres the label: a 24 px wide label starts at (50 - 24) / 2 = 13. Because ascent is
        // negative, subtracting it moves from the top of the text box down to the baseline: ascent
        // -11 and descent 3 give a 14 px box, (50 - 14) / 2 = 18, and y = 18 + 11 = 29.
        canvas.drawText(text, x, y, p);
        canvas.save();
        canvas.restore();

        return b;
    }

    // 从网络下载图片
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedInputStream buffIn = null;
        Bitmap bitmap = null;
        try {
            final URL imageURL = new URL(url);
            urlConnection = (HttpURLConnection) imageURL.openConnection();
            in = urlConnection.getInputStream();
            buffIn = new BufferedInputStream(in);
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, which halves the
            // memory used by downloaded images.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            // decodeStream returns null for data it cannot decode, and every caught exception also
            // leaves bitmap null, so the caller gets either a bitmap or null.
            bitmap = BitmapFactory.decodeStream(buffIn, null, opts);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (buffIn != null) {
                try {
                    buffIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
