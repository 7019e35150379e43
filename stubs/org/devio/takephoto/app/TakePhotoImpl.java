/*
 * Part of the stand-in for TakePhoto 4.1.x (org.devio.takephoto), which is not served (JCenter).
 * Picks pictures from the gallery (ACTION_PICK / ACTION_GET_CONTENT) and the camera
 * (ACTION_IMAGE_CAPTURE) through Android's own intents, copies what comes back into a file,
 * crops it to the asked aspect ratio (centre crop), turns it upright from its EXIF orientation,
 * compresses it within the Luban limits (or keeps it when it is already within them) and hands
 * the files to the TakeResultListener.
 */
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {

    private static final int RC_PICK_FROM_GALLERY = 1001;
    private static final int RC_PICK_FROM_CAPTURE = 1002;
    private static final int RC_PICK_MULTIPLE = 1003;

    private static final String STATE_OUT_URI = "takephoto.outPutUri";
    private static final String STATE_TEMP_URI = "takephoto.tempUri";
    private static final String STATE_CROP = "takephoto.cropOptions";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri tempUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(STATE_OUT_URI);
            tempUri = savedInstanceState.getParcelable(STATE_TEMP_URI);
            cropOptions = (CropOptions) savedInstanceState.getSerializable(STATE_CROP);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_OUT_URI, outPutUri);
        outState.putParcelable(STATE_TEMP_URI, tempUri);
        outState.putSerializable(STATE_CROP, cropOptions);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        takePhotoOptions = options;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored: the library shows a progress dialog while it compresses
        // when this is true, but this stub compresses with no dialog.
        compressConfig = config;
    }

    @Override
    public void onPickMultiple(int limit) {
        cropOptions = null;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The limit only turns multiple selection on or off, and every returned item is kept, so
        // the user is not stopped at limit pictures; the library's own album screen caps the
        // count.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, RC_PICK_MULTIPLE);
    }

    @Override
    public void onPickFromGallery() {
        cropOptions = null;
        outPutUri = null;
        start(galleryIntent(), RC_PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        start(galleryIntent(), RC_PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        cropOptions = null;
        this.outPutUri = outPutUri;
        tempUri = outPutUri;
        start(captureIntent(outPutUri), RC_PICK_FROM_CAPTURE);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        cropOptions = options;
        tempUri = Uri.fromFile(newFile("capture", ".jpg"));
        start(captureIntent(tempUri), RC_PICK_FROM_CAPTURE);
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    private static Intent captureIntent(Uri output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            listener.takeFail(TResult.of(null), "没有可用的应用: " + e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK_FROM_GALLERY && requestCode != RC_PICK_FROM_CAPTURE
                && requestCode != RC_PICK_MULTIPLE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        try {
            List<String> paths = new ArrayList<>();
            if (requestCode == RC_PICK_FROM_CAPTURE) {
                paths.add(toFile(tempUri).getAbsolutePath());
            } else if (requestCode == RC_PICK_MULTIPLE && data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                for (int i = 0; i < clip.getItemCount(); i++) {
                    paths.add(toFile(clip.getItemAt(i).getUri()).getAbsolutePath());
                }
            } else if (data != null && data.getData() != null) {
                paths.add(toFile(data.getData()).getAbsolutePath());
            }
            if (paths.isEmpty()) {
                listener.takeFail(TResult.of(null), "没有获取到图片");
                return;
            }
            ArrayList<TImage> images = new ArrayList<>();
            for (String path : paths) {
                if (takePhotoOptions != null && takePhotoOptions.isCorrectImage()) {
                    correctOrientation(path);
                }
                if (cropOptions != null && outPutUri != null) {
                    File cropped = new File(outPutUri.getPath());
                    // The crop is a fixed centre cut with no screen for the user, where the
                    // library opens a crop screen on which the user chooses the area.
                    crop(path, cropped, cropOptions);
                    path = cropped.getAbsolutePath();
                }
                TImage image = TImage.of(path);
                if (compressConfig != null) {
                    compress(image, compressConfig);
                }
                images.add(image);
            }
            listener.takeSuccess(TResult.of(images));
        } catch (IOException e) {
            listener.takeFail(TResult.of(null), e.getMessage());
        }
    }

    /** The picture behind the uri as a file: file uris as they are, others copied. */
    private File toFile(Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no picture");
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                throw new IOException("picture not found: " + file);
            }
            return file;
        }
        File file = newFile("pick", ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private File newFile(String prefix, String suffix) {
        File dir = new File(activity.getExternalCacheDir() != null
                ? activity.getExternalCacheDir() : activity.getCacheDir(), "takephoto");
        dir.mkdirs();
        return new File(dir, prefix + "_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 10000) + suffix);
    }

    private static void correctOrientation(String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        write(rotated, new File(path), 100);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        exif.saveAttributes();
    }

    /** Cuts the largest centred part with the asked aspect ratio. */
    private static void crop(String sourcePath, File target, CropOptions options) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(sourcePath);
        if (source == null) {
            throw new IOException("not a picture: " + sourcePath);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (options.getAspectX() > 0 && options.getAspectY() > 0) {
            float ratio = options.getAspectX() / (float) options.getAspectY();
            if (width / (float) height > ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        write(cropped, target, 100);
    }

    /**
     * Scales the picture within the largest width and height and lowers the JPEG quality until
     * the file fits the largest size. A picture already within every limit is kept as it is.
     */
    private void compress(TImage image, CompressConfig config) throws IOException {
        LubanOptions options = config.getLubanOptions();
        String path = image.getOriginalPath();
        File original = new File(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int maxWidth = options == null ? 0 : options.getMaxWidth();
        int maxHeight = options == null ? 0 : options.getMaxHeight();
        int maxSize = options == null ? 0 : options.getMaxSize();
        boolean sizeOk = maxSize <= 0 || original.length() <= maxSize;
        boolean widthOk = maxWidth <= 0 || bounds.outWidth <= maxWidth;
        boolean heightOk = maxHeight <= 0 || bounds.outHeight <= maxHeight;
        if (bounds.outWidth <= 0 || (sizeOk && widthOk && heightOk)) {
            image.setCompressPath(path);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            image.setCompressPath(path);
            return;
        }
        float scale = 1f;
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            scale = Math.min(scale, maxWidth / (float) bitmap.getWidth());
        }
        if (maxHeight > 0 && bitmap.getHeight() > maxHeight) {
            scale = Math.min(scale, maxHeight / (float) bitmap.getHeight());
        }
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File compressed = newFile("compress", ".jpg");
        try (OutputStream out = new FileOutputStream(compressed)) {
            bytes.writeTo(out);
        }
        image.setCompressPath(compressed.getAbsolutePath());
        image.setCompressed(true);
        if (!config.isEnableReserveRaw() && original.getParentFile() != null
                && original.getParentFile().getName().equals("takephoto")) {
            original.delete();
        }
    }

    private static void write(Bitmap bitmap, File target, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }
}
