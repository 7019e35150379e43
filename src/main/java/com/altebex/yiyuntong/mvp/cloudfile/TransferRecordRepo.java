/*
 * Reads and deletes this user's transfer records in the LitePal database, and builds presigned COS
 * URLs for stored object keys. Listing filters on the session user id and two fixed state values,
 * and deletion goes by record id. resumeTransfer works on its own thread because the COS presign
 * call is synchronous.
 */
package com.altebex.yiyuntong.mvp.cloudfile;

import com.altebex.yiyuntong.activity.apply.cs.storage.CosClientManager;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.UploadTaskContract;
import com.altebex.yiyuntong.session.UserSession;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.PresignedUrlRequest;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 云盘传输记录model
 */
public class TransferRecordRepo implements UploadTaskContract.FileTransferModel {

    @Override
    public List<CFileTransferModel> loadTransfers() {
        // Returns only rows for this user with transferType '0' and transferState '3', compared as
        // text, newest transferCompleteTime first.
        return DataSupport.where("userId = ? and transferType = '0' and transferState = '3'",
                UserSession.getInstance().getUserData().getUserid())
                .order("transferCompleteTime desc").find(CFileTransferModel.class);
    }

    @Override
    public void cancelTransfer(CFileTransferModel model) {
        DataSupport.delete(CFileTransferModel.class, model.getId());
    }

    @Override
    public void saveTransfers(List<CFileTransferModel> list) {
        // Deletes each listed record by id rather than saving it.
        for (CFileTransferModel model : list) {
            DataSupport.delete(CFileTransferModel.class, model.getId());
        }
    }

    @Override
    public void resumeTransfer(final CFileTransferModel model, final Callback2 callback) {
        new Thread(() -> {
            String cosKey = model.getCosKey();
            // 创建获取预签名请求
            PresignedUrlRequest request =
                    new PresignedUrlRequest("yyt-disk-APPID", cosKey);
            // The request pairs a fixed bucket string with the record's cosKey, and the service
            // comes from the shared CosClientManager.
            CosXmlService cosXmlService = CosClientManager.getInstance().getService(true);
            // 同步方法请在异步线程调用，返回预签名 URL
            try {
                // The URL string goes to onSuccess on the worker thread. Only
                // CosXmlClientException is routed to onFailure.
                callback.onSuccess(cosXmlService.getPresignedURL(request));
            } catch (CosXmlClientException e) {
                e.printStackTrace();
                callback.onFailure(e, e.getMessage());
            }
        }).start();
    }

}
