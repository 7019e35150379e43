package com.altebex.yiyuntong.activity.apply.cs;

import android.app.Activity;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.FilePreviewActivity;
import com.altebex.yiyuntong.activity.apply.cs.storage.CosClientManager;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.net.request.ApiRequest;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.model.PresignedUrlRequest;
import com.tencent.smtt.sdk.TbsVideo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Opens a cloud file from its download address: documents in FilePreviewActivity, pictures in
 * the image browser, videos in the X5 player or VideoPreviewActivity. The address is a COS
 * presigned URL, or the storage service's signed URL for a file sent in a chat.
 */
public class CloudFileOpener {

    /** COS presigned download URL of a key. The callback runs on a worker thread. */
    public static void fetchPresignedUrl(final String cosKey, final Callback2 callback) {
        new Thread(() -> {
            PresignedUrlRequest request = new PresignedUrlRequest("yyt-disk-APPID", cosKey);
            try {
                callback.onSuccess(CosClientManager.getInstance().getService(false).getPresignedURL(request));
            } catch (CosXmlClientException e) {
                callback.onFailure(e, e.getMessage());
            }
        }).start();
    }

    /** Signed download URL of a chat's cloud file ("data"), checked against the user's cloud rights. */
    public static void fetchBeforehandSignatureUrl(final String docId, final Callback2 callback) {
        final ApiRequest request = new ApiRequest("/interior/open/download/beforehand-signature-url") {
            @Override
            protected Object parseJson(JSONObject json) throws Exception {
                return json.optString("data");
            }

            @Override
            protected void replenishUrlParams(Map params) {
                super.replenishUrlParams(params);
                params.put("docId", docId);
            }
        };
        request.asyncGet(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                callback.onSuccess(request.lastResult());
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                callback.onFailure(e, msg);
            }
        });
    }

    /** The viewer is chosen from the file's name; url is what it opens. */
    public static void openFile(Activity activity, CFileModel file, String url) {
        String name = file.getName();
        String ext = FileUtil.getExtensionName(name).toLowerCase();
        switch (ext) {
            case "doc":
            case "docx":
            case "xls":
            case "xlsx":
            case "ppt":
            case "pptx":
            case "pdf":
            case "txt":
                FilePreviewActivity.start(activity, url, name, true);
                break;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
                ArrayList<String> urls = new ArrayList<>();
                urls.add(url);
                ImageUtils.openImageBrowser(activity, 0, activity.getWindow().getDecorView(), urls);
                break;
            case "mp4":
            case "avi":
            case "3gp":
                if (TbsVideo.canUseTbsPlayer(activity)) {
                    TbsVideo.openVideo(activity, url);
                } else {
                    VideoPreviewActivity.start(activity, url);
                }
                break;
            default:
                OkCancelDialog dialog = new OkCancelDialog(activity);
                dialog.setTitle(activity.getResources().getString(R.string.tip));
                dialog.setMessage("该文件不支持预览，可下载后查看");
                dialog.show();
                break;
        }
    }
}
