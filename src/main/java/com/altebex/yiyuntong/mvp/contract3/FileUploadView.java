/*
 * Declares a file-ready notification and progress updates, overall or for one item by index, plus
 * a progress reset.
 */
package com.altebex.yiyuntong.mvp.contract3;

import java.io.File;

/**
 * 上传文件view
 */
public interface FileUploadView {

    void onFileReady(File file);

    void setProgress(int value);

    void resetProgress();

    void setProgressOf(int index,int value);
}
