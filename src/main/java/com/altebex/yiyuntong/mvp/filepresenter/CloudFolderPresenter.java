/*
 * Loads the listing of the user's private folder, or of a file category, for an upload view. The
 * private folder is inherited state from FileSaver. prepareUpload loads it lazily through
 * loadPrivateArea and then lists that folder through prepareUploadPath. Both listing paths sort
 * the result the same way and hand it to showUploaded. prepareUploadModel submits an upload and
 * reports only failures.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CSUploadModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.UploadContract;
import com.altebex.yiyuntong.mvp.cloudfile.FileInfoPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CloudFolderPresenter<V extends BaseFragment & UploadContract.UploadView>
        extends FileSaver
        implements UploadContract.UploadModel {

    private V view;

    private UploadContract.UploadPresenter repository;

    public CloudFolderPresenter(V view) {
        this.view = view;
        repository = new FileInfoPresenter();
    }

    /**
     * Returns null until loadPrivateArea has completed at least once.
     */
    public CFileModel getCurrentFolder() {
        return privateArea;
    }

    @Override
    public void prepareUpload() {
        // The folder is fetched only once. Later calls reuse privateArea and go straight to the
        // listing.
        if (privateArea == null){
            loadPrivateArea(new PrivateAreaCallback() {
                @Override
                public void onPrivateAreaReady() {
                    loadCurrentFolder();
                }
            });
        }else{
            loadCurrentFolder();
        }
    }

    @Override
    public void prepareUploadPath(String id) {
        repository.startUploadPath( id, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                List<CFileModel> list = (List<CFileModel>) result;
                // Collections.sort is stable, so sorting by time and then by type groups the items
                // by ascending type with the newest first inside each group. For example, (type 2,
                // t5), (type 1, t3), (type 1, t9) becomes (1, t9), (1, t3), (2, t5).
                Collections.sort( list, (CFileModel o1, CFileModel o2) -> compareByTimeDesc( o1, o2 ) );
                Collections.sort( list, (CFileModel o1, CFileModel o2) -> compareByType( o1, o2 ) );
                List<CFileModel> _data = new ArrayList<>();
                for (CFileModel model : list){
                    if (model == null){
                        return;
                    }
                    _data.add( model);
                }
                view.dismissLoading();
                view.showUploaded( _data );
            }

            private  int compareByTimeDesc(CFileModel o1, CFileModel o2) {
                return Long.compare(o2.getTime(), o1.getTime());
            }

            private  int compareByType(CFileModel o1, CFileModel o2) {
                return Integer.compare(o1.getType(), o2.getType());
            }
            @Override
            public void onFailure(Exception e, String message) {
                view.dismissLoading();
                view.showToast(message);
            }
        } );
    }

    @Override
    public void prepareUploadModel(CSUploadModel model) {
        // A successful submission produces no view update. Only a failure message reaches the
        // view.
        repository.startUploadModel( model, new Callback2() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(Exception e, String message) {
                view.showToast(message);
            }
        } );
    }

    /**
     * The category type is passed through unchanged. Unlike prepareUploadPath, this method shows
     * the loading indicator itself before the request.
     */
    public void loadFilesByCategory(int type) {
        view.showLoading();
       repository.startUpload( type, new Callback2() {
           @Override
           public void onSuccess(Object result) {
               List<CFileModel> list = (List<CFileModel>) result;
               Collections.sort( list, (CFileModel o1, CFileModel o2) -> compareByTimeDesc( o1, o2 ) );
               Collections.sort( list, (CFileModel o1, CFileModel o2) -> compareByType( o1, o2 ) );
               List<CFileModel> _data = new ArrayList<>();
               for (CFileModel model : list){
                   if (model == null){
                       return;
                   }
                   _data.add( model);
               }
               view.dismissLoading();
               view.showUploaded( _data );
           }

           private  int compareByTimeDesc(CFileModel o1, CFileModel o2) {
               return Long.compare(o2.getTime(), o1.getTime());
           }

           private  int compareByType(CFileModel o1, CFileModel o2) {
               return Integer.compare(o1.getType(), o2.getType());
           }

           @Override
           public void onFailure(Exception e, String message) {
               view.dismissLoading();
               view.showToast(message);
           }
       } );

}

    /*加载个人文件夹*/
    private void loadCurrentFolder() {
        CsAreaFileParamsModel params = new CsAreaFileParamsModel( 2,privateArea.getFdrId() , privateArea.getIdPath() );
        // The folder is listed by its numeric id converted to a string.
        prepareUploadPath( String.valueOf(privateArea.getFdrId()) );

    }
}
