/*
 * Shows the details of an existing share link and lets the user share it again. The launch model
 * is cast to a share model, and a non-empty share code sets hasPassword. That flag decides whether
 * item 4 stays in the popup and whether the code goes into the shared text. onCreate builds the
 * views and popup, then asks the presenter for the link detail. The detail arrives in
 * showShareDetail, which fills the name, icon, dates, expiry and counters. Popup choices pass
 * through onShareTypeSelected to a platform share, an SMS text or the clipboard.
 */
package com.altebex.yiyuntong.activity.apply.cs.option;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkDetailsInfoModel;
import com.altebex.yiyuntong.mvp.cloudshare.ShareDetailContract;
import com.altebex.yiyuntong.mvp.filepresenter.ShareLinkPresenter;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.filter.FileSharePopup;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class CsShareLinkDetailActivity extends BaseActivity implements ShareDetailContract.ShareDetailView {

    /* ---------- 数据 ---------- */
    private CFileShareModel shareModel;
    /**
     * Set once in initData and not changed afterwards. Everything that depends on a password reads
     * it.
     */
    private boolean hasPassword = false;

    /* ---------- UI ---------- */
    protected LinearLayout mainLayout;
    private ImageView iconView;
    private TextView nameView, timeView, passwordView, dateView;
    private TextView viewCountView, lastViewView, downloadCountView, lastDownloadView;
    private FileSharePopup shareDialog;

    /* ---------- Presenter ---------- */
    private ShareDetailContract.ShareDetailModel presenter;

    /**
     * 入口
     */
    public static void start(Context context, CFileModel current) {
        Intent intent = new Intent(context, CsShareLinkDetailActivity.class);
        intent.putExtra("EXTRA_CURRENT_FILE", current);
        context.startActivity(intent);
    }

    /* ---------- 生命周期 ---------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_share_link_detail);
        initData();
        initView();
        loadDetail();
    }

    /* ---------- 初始化 ---------- */
    private void initData() {
        CFileModel current = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_FILE");
        // The caller must pass a CFileShareModel. Any other CFileModel makes this cast throw
        // ClassCastException.
        shareModel = ((CFileShareModel) current);
        if (!TextUtils.isEmpty(shareModel.getShareCode())) hasPassword = true;
        presenter = new ShareLinkPresenter<>(this);
    }

    private void initView() {
        showReturnButton();
        setPageTitle("链接详情");

        nameView = findViewById(R.id.tv_share_link_name);
        iconView = findViewById(R.id.iv_share_link_icon);
        timeView = findViewById(R.id.tv_share_link_time);
        passwordView = findViewById(R.id.tv_share_link_password);
        dateView = findViewById(R.id.tv_share_link_date);
        viewCountView = findViewById(R.id.tv_view_count);
        lastViewView = findViewById(R.id.tv_last_view_time);
        downloadCountView = findViewById(R.id.tv_download_count);
        lastDownloadView = findViewById(R.id.tv_last_download_time);
        mainLayout = findViewById(R.id.ll_main);

        setSubmitButton("分享", this::onShareClick);

        // 分享弹窗
        shareDialog = new FileSharePopup(this);
        // Only the popup's date controls are hidden on this screen. Its share items stay in place.
        shareDialog.setDateControlsVisible(false);
        // When the link has no share code, item 4 is taken out of the popup.
        if (!hasPassword) shareDialog.removeShareItem(4);
        shareDialog.setTabSelectListener(this::onShareDialogItem);
    }

    private void onShareClick(View v) {
        shareDialog.showPopup(mainLayout);
    }

    private void onShareDialogItem(int position, boolean isOpened) {
        // isOpened is not used. The type is 1 when the link has a code and 0 otherwise, and
        // onShareTypeSelected uses it to decide whether the code goes into the text.
        onShareTypeSelected(position, hasPassword ? 1 : 0);
    }

    /* ---------- 业务 ---------- */
    public void loadDetail() {
        presenter.fetchShareDetail(shareModel);
    }

    @Override
    public void showShareDetail(CsShareLinkDetailsInfoModel detail) {
        // A null detail returns before any view is filled, so they keep their layout values.
        if (detail == null) return;
        String fileName = detail.getDocName();
        nameView.setText(fileName);
        // objType 2 gets the folder icon. Anything else gets an icon chosen from the document
        // name.
        if (detail.getObjType() == 2) {
            iconView.setImageResource(R.mipmap.icon_fold);
        } else
            iconView.setImageResource(ImageUtils.getFileIconRes(fileName));
        String timeStr = DateUtils.formatDateTime(detail.getCreatetime());
        timeView.setText(timeStr);

        // 密码/有效期
        String pwdStr = hasPassword ? shareModel.getShareCode() : "无";
        // The code shown comes from the passed share model, not from the fetched detail. A link
        // without a code shows a fixed placeholder instead.
        passwordView.setText(String.format("密码：%s", pwdStr));

        // 999 is treated as never expiring and shown as the permanent label. Any other value is
        // shown as a count of days, e.g. 7 becomes "7天".
        String dateStr = (detail.getExpiredate() == 999) ? "永久"
                : String.format("%s天", detail.getExpiredate());
        dateView.setText(String.format("有效期：%s", dateStr));

        // 浏览/下载统计
        viewCountView.setText(String.format("浏览次数：%s次", detail.getViewCount()));
        // A null last-view time shows an empty string instead of being passed to the formatter.
        // The same holds for the last download time below.
        String lastView = (detail.getLastViewTime() == null) ? ""
                : DateUtils.formatDateTime(detail.getLastViewTime());
        lastViewView.setText(lastView);

        downloadCountView.setText(String.format("下载次数：%s次", detail.getDownloadCount()));
        String lastDown = (detail.getLastDownTime() == null) ? ""
                : DateUtils.formatDateTime(detail.getLastDownTime());
        lastDownloadView.setText(lastDown);
    }

    /* ---------- 分享逻辑 ---------- */
    public void onShareTypeSelected(int selectedTab, int selectedType) {
        String shareContent;
        // For example, link L with code C gives "云盘链接：L 提取码：C". With type 0 only the link is
        // included.
        if (selectedType == 1) {
            shareContent = String.format("云盘链接：%s 提取码：%s",
                    shareModel.getShareLink(), shareModel.getShareCode());
        } else {
            shareContent = String.format("云盘链接：%s", shareModel.getShareLink());
        }
        // Tabs 0 to 2 go through shareToPlatform, which builds its own text and does not use
        // shareContent. Tab 3 sends shareContent as SMS, and tab 4 copies it and shows a toast.
        // Any other position does nothing.
        switch (selectedTab) {
            case 0:   // Weixin
                shareToPlatform(SHARE_MEDIA.WEIXIN, shareModel, selectedType);
                break;
            case 1:   // Weixin circle
                shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, shareModel, selectedType);
                break;
            case 2:   // QQ
                shareToPlatform(SHARE_MEDIA.QQ, shareModel, selectedType);
                break;
            case 3:   // SMS
                CommonUtils.shareText(this, SHARE_MEDIA.SMS, shareContent);
                break;
            case 4:   // Copy link
                ClipboardUtil.clipboardCopyText(this, shareContent);
                showToast("复制成功");
                break;
        }
    }

    public void shareToPlatform(SHARE_MEDIA mediaType,
                                CFileShareModel shareModel,
                                int selectedType) {

        // Both branches pass the link, the share model's name and the app icon. Only the
        // description differs: the code line when a code exists, a fixed text otherwise.
        if (selectedType == 1) {
            CommonUtils.sharePlatform(this, mediaType,
                    shareModel.getShareLink(),
                    shareModel.getName(),
                    String.format("提取码：%s", shareModel.getShareCode()),
                    R.mipmap.app_icon);
        } else {
            CommonUtils.sharePlatform(this, mediaType,
                    shareModel.getShareLink(),
                    shareModel.getName(),
                    "分享文件",
                    R.mipmap.app_icon);
        }
    }
}
