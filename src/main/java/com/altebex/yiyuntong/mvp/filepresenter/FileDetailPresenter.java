/*
 * Loads the detail of one cloud file and hands it to the view. fetchDetail shows a loading state,
 * then asks the repository built in the constructor for the detail: favourite entries
 * (CFileCollectModel) go through loadDetailAlt and all other files through loadDetail. On either
 * outcome the loading state is hidden first, then the view gets the detail object or the failure
 * message as a toast.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileCollectModel;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsFileDetailInfoModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.FileDetailContract.FileDetailModel;
import com.altebex.yiyuntong.mvp.cloudshare.FileDetailContract;
import com.altebex.yiyuntong.mvp.cloudshare.FileDetailContract.FileDetailView;
import com.altebex.yiyuntong.mvp.cloudfile.FileAttributeRepository;
import com.altebex.yiyuntong.mvp.view.BaseView;

public class FileDetailPresenter<T extends BaseView & FileDetailView> extends FileDetailModel {
    private T view;
    /**
     * Created once in the constructor as a FileAttributeRepository and used for every fetch.
     */
    private FileDetailContract.FileDetailPresenter model;

    public FileDetailPresenter(T view) {
        this.view = view;
        model=new FileAttributeRepository();
    }

    @Override
    public void fetchDetail(CFileModel item) {
        view.showLoading();
        // The runtime type of the item picks the endpoint, so a favourite entry passed as a plain
        // CFileModel reference still takes the favourite branch.
        if (item instanceof CFileCollectModel) {
            //收藏详情
            model.loadDetailAlt(item,new Callback2() {
                @Override
                public void onSuccess(Object obj) {
                    view.hideLoading();
                    // The callback hands over an Object; it must be a CsFileDetailInfoModel or
                    // this cast throws inside the callback.
                    view.showFileDetail((CsFileDetailInfoModel) obj);
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    view.hideLoading();
                    view.showToast(msg);
                }
            });
        } else {
            //文件详情
            model.loadDetail(item,new Callback2() {
                @Override
                public void onSuccess(Object obj) {
                    view.hideLoading();
                    view.showFileDetail((CsFileDetailInfoModel) obj);
                }
                @Override
                public void onFailure(Exception e, String msg) {
                    view.hideLoading();
                    view.showToast(msg);
                }
            });
        }
    }


}
