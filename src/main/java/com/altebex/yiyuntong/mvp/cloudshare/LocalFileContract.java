/*
 * Roles for browsing files on the device. The presenter scans a given directory or requests local
 * files with a Context. The model either loads files through a callback or scans a directory and
 * returns the list directly.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import android.content.Context;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.io.File;
import java.util.List;

public interface LocalFileContract {
    interface LocalFileModel {

        void loadLocalFiles(Context context, Callback2 callback);

        List<CFileModel> scanLocalFiles(File dir);
    }

    interface LocalFileView {
        void showFiles(List<CFileModel> data);

    }

    abstract class LocalFilePresenter {
        public abstract void scanDirectory(File dir);

        public abstract void requestLocalFiles(Context context);
    }
}
