/*
 * Shows a QR code for one report. The presenter loads the report detail and calls onPolicyLoaded,
 * which shows the report name and encodes a JSON object into a square bitmap half the display
 * width wide. The object holds codeType 2, the user's openid and the report's mentid. The save
 * view then writes that bitmap through FileOpener.
 */
package com.altebex.yiyuntong.activity.policy;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.mvp.policy.PolicyContract;
import com.altebex.yiyuntong.mvp.presenter.list.PolicyPresenter;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.FileOpener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报表二维码分享页
 */
public class PolicyShareActivity extends BaseActivity implements PolicyContract.PolicyCallback {
    private TextView mentNameView;
    private ImageView qrView;
    private View saveView;
    private PolicyContract.PolicyPresenter presenter;
    /**
     * Stays null until onPolicyLoaded has built the code.
     */
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_share);
        mentNameView = findViewById(R.id.tv_ment);
        qrView = findViewById(R.id.iv_share_qr);
        saveView = findViewById(R.id.v_save);
        showReturnButton();
        setPageTitle("报表分享");
        saveView.setOnClickListener(this::onSaveClick);
        // This activity is the presenter's callback, so loadPolicyDetail leads to onPolicyLoaded.
        presenter = new PolicyPresenter<>(this);
        presenter.loadPolicyDetail();
    }


    private void onSaveClick(View v) {
        // Nothing is saved until onPolicyLoaded has built the QR bitmap; the toast shows the path
        // that saveBitmap returns, or the failure when it returns null.
        if (qrBitmap != null) {
            String path = FileOpener.saveBitmap(this, qrBitmap);
            showToast(path == null ? "保存失败" : "二维码已保存到：" + path);
        }
    }

    @Override
    public void onPolicyLoaded(String path, PolicyModel model) {
        mentNameView.setText(model.getMentname());
        int size = ScreenUtil.getDisplayWidth();
        JSONObject object = new JSONObject();
        try {
            object.put("codeType", 2);
            object.put("openid", UserSession.getInstance().getAuthorizationData().getOpenid());
            object.put("mentid", model.getMentid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String qrText = object.toString();
        // The bitmap is square at half the display width; a width of 1080 gives a 540 by 540 code.
        qrBitmap = MiscUtils.buildQrCode(size / 2, size / 2, qrText);
        qrView.setImageBitmap(qrBitmap);
    }

}
