/*
 * Declares loading the user's files: a presenter call with no arguments, a model query through a
 * Callback2, and a view that shows a list of UserFileData.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface UserFileContract {

    interface View2 {

        void showFiles(List<UserFileData> data);
    }

    interface Model {
        void queryFiles(Callback2 callback2);
    }

    abstract class Presenter {
        abstract public void loadFiles();
    }
}
