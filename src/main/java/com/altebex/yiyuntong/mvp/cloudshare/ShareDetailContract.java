/*
 * Maps a CFileShareModel to its link details: the presenter requests them with a Callback2, the
 * abstract model fetches by the same share model, and the view displays a
 * CsShareLinkDetailsInfoModel.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkDetailsInfoModel;
import com.altebex.yiyuntong.mvp.Callback2;

public interface ShareDetailContract {

    interface ShareDetailPresenter {

        void loadShareDetail(CFileShareModel shareModel, Callback2 callback);

    }

    interface ShareDetailView {

        void showShareDetail(CsShareLinkDetailsInfoModel detailsInfoModel);

    }

    abstract class ShareDetailModel {

        public abstract void fetchShareDetail(CFileShareModel shareModel);

    }

}
