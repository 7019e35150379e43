/*
 * Runs the file move, copy, restore and save operations behind a FileMoveView and turns each
 * asynchronous result into view updates. Every public method hands its arguments to a
 * FileRepository together with an anonymous Callback2. On success the callback casts the untyped
 * result to the type that operation expects and decides what to show. On failure it shows the
 * repository's message as a toast. Where a method shows the loading indicator first, both
 * callbacks dismiss it, so the indicator never outlives the request.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcDocMoveForms;
import com.altebex.yiyuntong.model.cs.CpcFdrMoveForms;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsMoveFileInfoModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.model.cs.ObjRevivificationModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileMoveContract;
import com.altebex.yiyuntong.mvp.cloudfile.FileRepository;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.utils.comparator.LetterComparator;
import com.netease.nim.uikit.common.util.file.FileUtil;

import java.util.Collections;
import java.util.List;

public class CloudFileOperatePresenter<T extends BaseView & FileMoveContract.FileMoveView>
        extends FileMoveContract.FileMoveModel {
    private T  view;
    private FileMoveContract.FileMovePresenter repository;

     /**
      * The view is stored and the FileRepository is created here, so each presenter instance owns
      * one repository for its whole life.
      */
     public CloudFileOperatePresenter(T view) {
        this.view = view;
        repository = new FileRepository();
    }

    @Override
    public void prepareArea(CsAreaFileParamsModel param) {
        view.showLoading();
        repository.moveArea( param, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.dismissLoading();
                // The result is treated as a raw List and sorted in place with LetterComparator
                // before display, so the repository must deliver a mutable list.
                List list = (List) result;
                Collections.sort(list, new LetterComparator());
                view.showMoveList(list);
            }

            @Override
            public void onFailure(Exception e, String message) {
view.dismissLoading();
view.showToast(message);
            }
        } );

    }

    @Override
    public void prepareListTo( List<CFileModel> items,CFileModel  parent,int position) {
      view.showLoading();
      repository.moveListTo( items,parent,position, new Callback2() {
          @Override
          public void onSuccess(Object result) {
              view.dismissLoading();
              CsMoveFileInfoModel moveFileInfoModel = (CsMoveFileInfoModel) result;
              List<CpcDocMoveForms> docMoveForms = moveFileInfoModel.getDocMoveForms();
              List<CpcFdrMoveForms> fdrMoveForms = moveFileInfoModel.getFdrMoveForms();
              // Conflicts are checked in a fixed order: same-name documents win, folder conflicts
              // are shown only when no document conflicts exist, and success is reported only when
              // both lists are empty. Both lists must be non-null, because isEmpty is called on
              // them directly.
              if (!docMoveForms.isEmpty()) {
                  view.showToast("存在同名文件，需要重命名");
                  view.showDocMoves(docMoveForms);
              } else if (!fdrMoveForms.isEmpty()) {
                  view.showToast("存在同名文件夹，需要重命名");
                  view.showFolderMoves(fdrMoveForms);
              } else {
                  view.showToast("移动成功");
                  view.notifyMoved();
              }

          }

          @Override
          public void onFailure(Exception e, String message) {
view.dismissLoading();
view.showToast(message);
          }
      } );
    }


    @Override
    public void prepareMove(CFileModel source, String name,int position) {
        // Unlike the list operations, this call shows no loading indicator, so neither callback
        // dismisses one. On success the new name is passed on to the view.
        repository.moveFileTo( source, name,position, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showToast("重命名成功");
                view.showMoveError(name);
            }

            @Override
            public void onFailure(Exception e, String message) {
view.showToast(message);
            }

        } );
    }


    @Override
    public void prepareCopy(CFileModel source, String name,int position) {
        repository.copyFile( source,name,position, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showToast("重命名成功");
                // The shown name is the chosen name plus the source's extension in lower case: for
                // name "Report2" and an extension helper returning "PDF" for the source name,
                // fullName is "Report2.pdf".
                String fullName = String.format("%s.%s", name, FileUtil.getExtensionName(source.getName()).toLowerCase());
                view.showFailure(fullName );
            }

            @Override
            public void onFailure(Exception e, String message) {
view.showToast(message);
            }
        } );
    }


    @Override
    public void prepareListAt( List<CFileModel> items,int position) {
        view.showLoading();
        repository.moveListAt( items,position, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.dismissLoading();
                ObjRevivificationModel docAndFdrRevivification = (ObjRevivificationModel) result;
                // The view is notified only when isNonentityObj is true; otherwise the loading
                // indicator is dismissed and nothing else changes.
                if (docAndFdrRevivification.isNonentityObj()) {
                    view.showToast("还原成功");
                    view.notifyMoved();
                }

            }

            @Override
            public void onFailure(Exception e, String message) {
view.dismissLoading();
view.showToast(message);
            }
        } );
    }

    @Override
    public void prepareListPair( List<CFileModel> items,CFileModel parent,CFileModel target) {
        view.showLoading();
        // items must not be empty, because get(0) throws on an empty list. Only the first
        // element's type decides whether the whole list is copied or moved, and both branches
        // report to the view in the same way.
        if (items.get(0) instanceof CsTeamModel) {
            repository.copyList( items, parent, target, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    view.dismissLoading();
                    view.showToast("保存成功");
                    view.notifyMoved();
                }

                @Override
                public void onFailure(Exception e, String message) {
                    view.dismissLoading();
view.showToast(message);
                }
            } );
        }else{
            repository.moveListPair( items, parent, target, new Callback2() {
                @Override
                public void onSuccess(Object result) {
                    view.dismissLoading();
                    view.showToast("保存成功");
                    view.notifyMoved();
                }

                @Override
                public void onFailure(Exception e, String message) {
                    view.dismissLoading();
view.showToast(message);

                }
            } );
        }
    }

}
