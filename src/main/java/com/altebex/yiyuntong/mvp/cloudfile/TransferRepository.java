/*
 * Manages the local transfer records stored with LitePal and produces a download address for a
 * stored object. The query and delete methods run synchronously on the caller's thread. URL
 * generation runs on a new thread and reports through Callback2.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.activity.apply.cs.storage.CosClientManager;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TransferListContract;
import com.altebex.yiyuntong.session.UserSession;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.PresignedUrlRequest;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 本地传输记录及下载地址获取
 */
public class TransferRepository implements TransferListContract.TransferListPresenter {


    @Override
    public List<CFileTransferModel> getTransfers() {
        // Returns only the current user's rows with transferType '1' and transferState '3',
        // ordered so the latest completion comes first.
        List<CFileTransferModel> all = DataSupport
                .where("userId = ? and transferType = '1' and transferState = '3'", UserSession.getInstance().getUserData().getUserid())
                .order("transferCompleteTime desc")
                .find(CFileTransferModel.class);
        return all;
    }

    @Override
    public void removeTransfer(CFileTransferModel item) {
        // Deletes the single row with this record's id.
        DataSupport.delete(CFileTransferModel.class, item.getId());
    }

    @Override
    public void loadTransfers(List<CFileTransferModel> collect) {
        // Despite its name, this deletes each given record by id, one delete per item. An empty
        // list deletes nothing.
        for (CFileTransferModel cFileTransferModel : collect) {
            DataSupport.delete(CFileTransferModel.class, cFileTransferModel.getId());
        }
    }

    @Override
    public void loadTransfer(final CFileTransferModel item, final Callback2 callback) {
        // getPresignedURL is called synchronously, so it runs on a fresh thread. As a result, both
        // callback methods are invoked on that background thread, not the caller's.
        new Thread(() -> requestPresignedUrl(item, callback)).start();
    }

    private static void requestPresignedUrl(final CFileTransferModel item, final Callback2 callback) {
        // 获取对象的预签名地址
        String cosKey = item.getCosKey();
        // The request pairs a fixed bucket name with the item's COS key.
        PresignedUrlRequest presignedUrlRequest = new PresignedUrlRequest("yyt-disk-APPID", cosKey);

        CosXmlService service = CosClientManager.getInstance().getService(true);
        try {
            String presignedUrl = service.getPresignedURL(presignedUrlRequest);
            callback.onSuccess(presignedUrl);
        } catch (CosXmlClientException e) {
            e.printStackTrace();
            callback.onFailure(e, e.getMessage());
        }

    }
}
