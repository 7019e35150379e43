/*
 * Lets the user link or unlink a WeChat or QQ account through UMShareAPI and records the change on
 * the server. onCreate posts accountLinksRequest, and its reply fills wechatLink and qqLink and
 * sets each row's button text. A tap starts OAuth when no link is held, or asks for confirmation
 * and then deletes the OAuth grant. authListener turns these SDK callbacks into a post of
 * bindRequest, with apitype 1 for WeChat and 2 for QQ. isBinding tells onRequestSuccess whether
 * the bindRequest reply means bound or unbound. onActivityResult forwards results to UMShareAPI,
 * which delivers them to the listener.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.AccountLinkModel;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.ComApiLoginRequest;
import com.altebex.yiyuntong.request.GetComApiLoginRequest;
import com.altebex.yiyuntong.widget.RoundImageview;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

/**
 * 账号关联
 */
public class AccountLinkActivity extends BaseActivity implements View.OnClickListener, BaseHttpApi.ResponseListener {
    private TextView wechatButton;
    private TextView qqButton;
    private RoundImageview wechatAvatar;
    private RoundImageview qqAvatar;
    private ImageView wechatIcon;
    private ImageView qqIcon;
    private TextView wechatName;
    private TextView qqName;
    private ComApiLoginRequest bindRequest;
    private GetComApiLoginRequest accountLinksRequest;
    /**
     * A null value means no WeChat link is known, and onClick then starts binding instead of
     * offering to unbind.
     */
    private AccountLinkModel wechatLink;
    private AccountLinkModel qqLink;
    /**
     * Set in onClick whenever a bind or unbind is started, and read only when the bindRequest
     * reply arrives.
     */
    private boolean isBinding=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_link_layout);
        showReturnButton();
        setPageTitle("账号关联");
        wechatButton = (TextView) findViewById(R.id.wechat_btn);
        qqButton = (TextView) findViewById(R.id.qq_btn);
        wechatAvatar = (RoundImageview) findViewById(R.id.wechat_avatar);
        qqAvatar = (RoundImageview) findViewById(R.id.qq_avatar);

        wechatIcon = (ImageView) findViewById(R.id.wechat_icon);
        qqIcon = (ImageView) findViewById(R.id.qq_icon);
        wechatName = (TextView) findViewById(R.id.wechat_name);
        qqName = (TextView) findViewById(R.id.qq_name);

        wechatButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);

        bindRequest = new ComApiLoginRequest();
        accountLinksRequest = new GetComApiLoginRequest();
        showLoading2();
        // The loading view is hidden by whichever callback answers this request.
        accountLinksRequest.asyncPost(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wechat_btn) {
            if (wechatLink == null) {
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
                // Marks the coming bindRequest reply as a bind, not an unbind.
                isBinding = true;
            } else {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("是否解绑当前已绑定的微信号").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UMShareAPI.get(AccountLinkActivity.this).deleteOauth(AccountLinkActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        isBinding = false;
                    }
                }).create().show();
            }

        } else if (view.getId() == R.id.qq_btn) {
            if (qqLink == null) {
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, authListener);
                isBinding = true;
            } else {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("是否解绑当前已绑定的QQ号").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UMShareAPI.get(AccountLinkActivity.this).deleteOauth(AccountLinkActivity.this, SHARE_MEDIA.QQ, authListener);
                        isBinding = false;
                    }
                }).create().show();
            }
        }
    }

    /**
     * Shared by authorization, profile lookup and OAuth deletion, which are told apart by the
     * action code.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            switch (action) {
                case 0:
                    //授权
                    if (platform == SHARE_MEDIA.QQ) {
                        // Authorization alone posts nothing; it asks for the profile, which comes
                        // back through this listener as action 2.
                        UMShareAPI.get(AccountLinkActivity.this).getPlatformInfo(AccountLinkActivity.this, SHARE_MEDIA.QQ, authListener);
                    } else {
                        UMShareAPI.get(AccountLinkActivity.this).getPlatformInfo(AccountLinkActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                    }
                    break;
                case 1:
                    //解绑
                    bindRequest.setApitype(platform == SHARE_MEDIA.QQ?2:1);
                    bindRequest.setIconurl("");
                    bindRequest.setName("");
                    bindRequest.setUnionid("");
                    bindRequest.asyncPost(AccountLinkActivity.this);
                    break;
                case 2:
                    // With null data nothing is posted and no toast is shown.
                    if (data != null) {
                        String name = data.get("name");
                        String iconurl = data.get("iconurl");
                        String unionid = data.get("unionid");
                        Log.i("123", "username:" + name + "  iconurl:" + iconurl + " unionId:" + unionid);

                        // The same platform mapping as for unbinding, now carrying the profile
                        // fields that the server stores.
                        bindRequest.setApitype(platform == SHARE_MEDIA.QQ?2:1);
                        bindRequest.setIconurl(iconurl);
                        bindRequest.setName(name);
                        bindRequest.setUnionid(unionid);
                        bindRequest.asyncPost(AccountLinkActivity.this);
                    }
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.e("AccountLinkActiviy", "ShareMedia:" + platform + "  code:" + action, t);
            // Action 0 is authorization, 1 is deletion and 2 is profile lookup, each failing with
            // its own toast.
            switch (action) {
                case 0:
                    //绑定失败
                    if (t.getMessage().contains("2008")) {
                        //未安装
                        showToast("尚未安装应用:" + (platform == SHARE_MEDIA.QQ ? "QQ" : "微信"));
                    } else {
                        showToast( "绑定失败");
                    }
                    break;
                case 1:
                    //解绑失败
                    showToast("解绑失败");
                    break;
                case 2:
                    //获取用户信息失败
                    showToast("绑定失败");
                    break;
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Any cancelled step shows the same toast and leaves isBinding and both links
            // unchanged.
            showToast("用户取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestSuccess(BaseHttpApi<?> request) {
        hideLoading2();
        // The two request objects are told apart by identity, since both report to this same
        // listener.
        if (request ==accountLinksRequest) {
            List<AccountLinkModel> links = accountLinksRequest.lastResult();
            // apiType 1 is WeChat and every other value is QQ. If several entries share a type,
            // the last one wins, and an empty list leaves both links null.
            for (AccountLinkModel linkInfo : links) {
                if (linkInfo.getApiType() == 1) {
                    wechatLink = linkInfo;
                    if (!TextUtils.isEmpty(linkInfo.getIconUrl())) {
                        // The placeholder is shown while the avatar loads; with an empty URL, the
                        // layout's default image stays.
                        RequestOptions options = new RequestOptions().placeholder(R.mipmap.wx_bind);
                        Glide.with(this).asBitmap().load(linkInfo.getIconUrl()).apply(options).into(wechatAvatar);
                    }
                    wechatName.setText(linkInfo.getName());
                } else {
                    qqLink = linkInfo;
                    if (!TextUtils.isEmpty(linkInfo.getIconUrl())) {
                        RequestOptions options = new RequestOptions().placeholder(R.mipmap.qq_bind);
                        Glide.with(this).asBitmap().load(linkInfo.getIconUrl()).apply(options).into(qqAvatar);
                    }
                    qqName.setText(linkInfo.getName());
                }
            }
            //微信
            if (wechatLink !=null) {
                wechatIcon.setVisibility(View.VISIBLE);
                wechatButton.setText("解除绑定");
                wechatButton.setTextColor(Color.RED);
            } else {
                wechatIcon.setVisibility(View.INVISIBLE);
                wechatButton.setText("立即绑定");
                wechatButton.setTextColor(getResources().getColor(R.color.blue_3BB4F9));
            }

            //QQ
            if (qqLink!=null) {
                qqIcon.setVisibility(View.VISIBLE);
                qqButton.setText("解除绑定");
                qqButton.setTextColor(Color.RED);
            } else {
                qqIcon.setVisibility(View.INVISIBLE);
                qqButton.setText("立即绑定");
                qqButton.setTextColor(getResources().getColor(R.color.blue_3BB4F9));
            }

        } else if ( request ==bindRequest) {
            if (isBinding) {
                //绑定
                showToast("绑定成功");
                // The platform is read back from the posted request, so it matches the account
                // that was just bound.
                if (bindRequest.getApitype()==1) {
                    wechatName.setText(bindRequest.getName());
                    if (!TextUtils.isEmpty(bindRequest.getIconurl())) {
                        RequestOptions options = new RequestOptions().placeholder(R.mipmap.wx_bind);
                        Glide.with(this).load(bindRequest.getIconurl()).apply(options).into(wechatAvatar);
                    }
                    wechatIcon.setVisibility(View.VISIBLE);
                    wechatButton.setText("解除绑定");
                    wechatButton.setTextColor(getResources().getColor(R.color.red_FF2A00));
                    // A local model is rebuilt from the request fields, so the next tap offers
                    // unbinding without reloading the list.
                    wechatLink = new AccountLinkModel();
                    wechatLink.setName(bindRequest.getName());
                    wechatLink.setIconUrl(bindRequest.getIconurl());
                    wechatLink.setUnionId(bindRequest.getUnionid());
                    wechatLink.setApiType(1);
                } else {
                    qqName.setText(bindRequest.getName());
                    if (!TextUtils.isEmpty(bindRequest.getIconurl())) {
                        RequestOptions options = new RequestOptions().placeholder(R.mipmap.qq_bind);
                        Glide.with(this).load(bindRequest.getIconurl()).apply(options).into(qqAvatar);
                    }
                    qqIcon.setVisibility(View.VISIBLE);
                    qqButton.setText("解除绑定");
                    qqButton.setTextColor(getResources().getColor(R.color.red_FF2A00));
                    qqLink = new AccountLinkModel();
                    qqLink.setName(bindRequest.getName());
                    qqLink.setIconUrl(bindRequest.getIconurl());
                    qqLink.setUnionId(bindRequest.getUnionid());
                    qqLink.setApiType(2);

                }
            } else {
                //解绑
                showToast("解绑成功");

                // Restores the row's default name, avatar and button, and clears the link so that
                // the next tap starts OAuth again.
                if (bindRequest.getApitype()==1) {
                    wechatName.setText("微信");
                    wechatButton.setText("立即绑定");
                    wechatButton.setTextColor(getResources().getColor(R.color.blue_3BB4F9));
                    wechatAvatar.setImageResource(R.mipmap.wx_bind);
                    wechatIcon.setVisibility(View.INVISIBLE);
                    wechatLink = null;
                } else {
                    qqName.setText("QQ");
                    qqButton.setText("立即绑定");
                    qqButton.setTextColor(getResources().getColor(R.color.blue_3BB4F9));
                    qqAvatar.setImageResource(R.mipmap.qq_bind);
                    qqIcon.setVisibility(View.INVISIBLE);
                    qqLink = null;
                }
            }
        }
    }

    @Override
    public void onRequestFailed(Exception exception, String message) {
        // A failure of either request shows the same toast and leaves the links and rows as they
        // were.
        hideLoading2();
        showToast( "操作失败");
    }
}
