/*
 * Declares uploading a list of java.io.File: the presenter forwards the list and the model reports
 * the result through a Callback2.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.mvp.Callback2;

import java.io.File;
import java.util.List;

public interface FileUploadContract {

    interface View2 {
    }

    interface Model {
        void uploadFiles(List<File> file, Callback2 callback2);
    }

    abstract class Presenter {
        abstract public void uploadFiles(List<File> file);
    }
}
