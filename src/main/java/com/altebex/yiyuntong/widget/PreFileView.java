/*
 * Frame that holds a Tencent TbsReaderView filling it and previews a local document file in it.
 * previewFile prepares a cache folder under Constants.ROOT_PATH and asks the reader whether it can
 * open the file's extension. It opens the file only when that check passes. requestFilePath calls
 * back a registered OnFilePathListener with this view, and stopPreview forwards onStop to the
 * reader.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altebex.yiyuntong.config.Constants;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class PreFileView extends FrameLayout implements TbsReaderView.ReaderCallback {
    private static final String TAG = "PreFileView";
    private TbsReaderView readerView;
    /**
     * Kept for building a new reader in previewFile if readerView is null.
     */
    private Context context;
    private OnFilePathListener filePathListener;

    public interface OnFilePathListener {
        void onFilePathRequested(PreFileView view);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {

    }

    public PreFileView(@NonNull Context context) {
        this(context, null, 0);
    }

    public PreFileView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreFileView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readerView = createReaderView(context);
        addView(readerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.context = context;
    }

    private TbsReaderView createReaderView(Context context) {
        return new TbsReaderView(context, this);
    }

    /**
     * 预览文件的具体办法
     *
     * @param file
     */
    public boolean previewFile(File file) {
        if (file == null || TextUtils.isEmpty(file.toString())) {
            Log.e(TAG, "文件路径错误");
            return false;
        }

        // The reader is given this folder as its temporary path, and mkdirs creates any missing
        // parent folders.
        File bsReaderTemp = new File(Constants.ROOT_PATH + "/fileCache");
        if (!bsReaderTemp.exists()) {
            bsReaderTemp.mkdirs();
        }
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getPath());
        bundle.putString("tempPath", bsReaderTemp.getPath());
        if (readerView == null) {
            readerView = createReaderView(context);
        }
        // preOpen receives the extension without its dot. A false result returns false without
        // opening anything.
        boolean result = readerView.preOpen(getFileExtension(file.toString()), false);
        if (result) {
            readerView.openFile(bundle);
            return true;
        }
        return false;
    }

    public void requestFilePath() {
        if (filePathListener != null) {
            filePathListener.onFilePathRequested(this);
        }
    }

    //停止预览
    public void stopPreview() {
        if (readerView != null) {
            readerView.onStop();
        }

    }

    private String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.d(TAG, "fileName------------------>null");
            return "";
        }
        // Takes the text after the last dot in the whole path, for example /sdcard/docs/report.pdf
        // gives pdf; a path with no dot gives an empty string.
        int i = path.lastIndexOf(".");
        if (i > -1) {
            return path.substring(i + 1);
        } else {
            Log.d(TAG, "i<=-1");
            return "";
        }

    }

    public void setOnGetFilePathListener(OnFilePathListener listener) {
        filePathListener = listener;
    }
}
