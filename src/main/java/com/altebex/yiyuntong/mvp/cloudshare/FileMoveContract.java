/*
 * Declares the move and copy contract for files: a presenter taking a single file or a CFileModel
 * list with a target id, a target file, or a source and target pair, plus a Callback2; a view that
 * reports completion, lists, folder and document move forms, and two error strings; and an
 * abstract model whose prepare methods match six of the seven presenter signatures without the
 * callback, copyList having no model counterpart. Because FileMoveModel is an abstract class, an
 * implementation must subclass it and cannot extend another class.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcDocMoveForms;
import com.altebex.yiyuntong.model.cs.CpcFdrMoveForms;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface FileMoveContract {

    interface FileMovePresenter {

        void moveFileTo(CFileModel fileModel, String toId, int action, Callback2 callback);

        void moveArea(CsAreaFileParamsModel areaFileParamsModel, Callback2 callback);

        void moveListAt(List<CFileModel> fileModelList, int action, Callback2 callback);

        void moveListTo(List<CFileModel> fileModelList, CFileModel fileModel, int action, Callback2 callback);

        /**
         * Shares its parameter shape with copyList: a file list, then a source model, then a
         * target model.
         */
        void moveListPair(List<CFileModel> fileModelList, CFileModel fromModel, CFileModel toModel, Callback2 callback);

        void copyFile(CFileModel fileModel, String toId, int action, Callback2 callback);

        void copyList(List<CFileModel> fileModelList, CFileModel fromModel, CFileModel toModel, Callback2 callback);

    }

    interface FileMoveView {

        void notifyMoved();

        void showMoveList(List<CFileModel> fileModelList);

        void showFolderMoves(List<CpcFdrMoveForms> moveFormList);

        void showDocMoves(List<CpcDocMoveForms> moveFormList);

        void showMoveError(String error);

        void showFailure(String error);

    }

    abstract class FileMoveModel {

        public abstract void prepareMove(CFileModel fileModel, String toId, int action);

        public abstract void prepareArea(CsAreaFileParamsModel areaFileParamsModel);

        public abstract void prepareListPair(List<CFileModel> fileModelList, CFileModel fromModel, CFileModel toModel);

        public abstract void prepareListTo(List<CFileModel> fileModelList, CFileModel fileModel, int action);

        public abstract void prepareListAt(List<CFileModel> fileModelList, int action);

        public abstract void prepareCopy(CFileModel fileModel, String toId, int action);

    }

}
