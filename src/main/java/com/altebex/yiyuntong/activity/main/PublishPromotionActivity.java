/*
 * Lets a user invite colleagues in several ways: show and copy the organisation code, share an
 * invite web link to WEIXIN or QQ, open staff creation, or open contact-based invitation after
 * checking the contacts permission. On creation it also asks PromUrlRequest for a referrer value
 * and appends it once to the static Constants.promUrl. Both share buttons post the same
 * InviteUserRequest. Each reads the returned inid from its data object, builds the UMWeb link into
 * the shareMedia field and hands it to ShareAction, which reports progress through this class's
 * UMShareListener methods. Activity results are forwarded to the share library so those callbacks
 * can complete.
 */
package com.altebex.yiyuntong.activity.main;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.AddNewStaffActivity;
import com.altebex.yiyuntong.request.InviteUserRequest;
import com.altebex.yiyuntong.request.PromUrlRequest;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.netease.nim.uikit.permission.BaseMPermission;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

import java.util.List;

/**
 * Acts as its own click listener for all share and invite buttons and as the callback for every
 * ShareAction it starts.
 */
public class PublishPromotionActivity extends BaseActivity implements View.OnClickListener, UMShareListener {
    /**
     * Ties the contacts permission request to the annotated grant and deny handlers below, so
     * setRequestCode and both annotations must use this same value.
     */
    private static final int REQUEST_CODE_CONTACTS = 10;
    /**
     * Created once in onCreate and reused by both share buttons; each tap posts it again and reads
     * its lastResult in the callback.
     */
    private InviteUserRequest inviteRequest;
    private TextView orgIdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypublish_pro);
        showReturnButton();
        setPageTitle("邀请同事");
        initViews();
        // Starts the referrer lookup while the page shows; the invite request on the next line is
        // set in the same onCreate, so it exists before any button can be tapped.
        loadShareLink();
	inviteRequest = new InviteUserRequest();
    }
	private void loadShareLink() {
        showLoading2();
        new PromUrlRequest().asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                String result = (String) api.lastResult();
                // 推荐人参数只追加一次
                if (Constants.promUrl.endsWith("refe=")) {
                    Constants.promUrl += "%27" + result + "%27";
                }
                hideLoading2();
            }

            @Override
            public void onRequestFailed(Exception e, String msg) {
                // On failure the URL keeps its bare refe= ending, so the next time this screen
                // opens it tries again.
                hideLoading2();
            }
        });
    }

    private void initViews() {
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.v_contact_invite).setOnClickListener(this);
        findViewById(R.id.share_direct).setOnClickListener(this);
        findViewById(R.id.share_contact).setOnClickListener(this);
        orgIdView = (TextView) findViewById(R.id.tv_org_id);
        // The company code comes from the logged-in session; long-pressing the row below copies
        // the same value.
        orgIdView.setText("组织号：" + UserSession.getInstance().getUserData().getCompanycode());
        findViewById(R.id.org_id_layout).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipboard(String.valueOf(UserSession.getInstance().getUserData().getCompanycode()),PublishPromotionActivity.this);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        // Only admins see the add-colleague entries; for everyone else both views are hidden.
        if (!UserSession.getInstance().getUserData().isAdmin()) {
            findViewById(R.id.tv_add_colleague).setVisibility(View.GONE);
            findViewById(R.id.ll_add_colleague).setVisibility(View.GONE);
        }
    }

    /**
     * inviteType tells InviteFromContactActivity which flow to run: 1 from the share_contact
     * button, 2 from v_contact_invite.
     */
    private void startInviteFromContact(int inviteType) {
        Intent intent = new Intent(this, InviteFromContactActivity.class);
        intent.putExtra("inviteType", inviteType);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_weixin) {
            showLoading2();
            // Sharing waits for the server to return an invite record, because the shared link
            // embeds its inid.
            inviteRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    hideLoading2();
                    //微信
			JSONObject response = (JSONObject) inviteRequest.lastResult();
			try {
				// A rejected response ends with a failure toast; getJSONObject throws if data is
				// missing, and the catch below only logs that.
				if (!CommonUtils.isResponseOk(response)) {
					showToast("分享失败");
					return;
				}
				JSONObject jo = response.getJSONObject("data");
               		 		if (CommonUtils.isResponseOk(response)){
					// Example: inid 42 gives a link ending in apply?inid=42.
					shareMedia = new UMWeb(String.format("https://www.portal.example/home/#/apply?inid=%s", jo.optString("inid")));
                			
					shareMedia.setTitle("一云通，您身边的企业化信息管理专家");
					shareMedia.setThumb(new UMImage(PublishPromotionActivity.this, R.mipmap.app_icon));
        	         			shareMedia.setDescription(UserSession.getInstance().getUserData().getUsername() + "邀请您加入使用一云通企业管理APP! 点击完善信息");
					// The callback is this activity, so onStart, onResult, onError and onCancel
					// report the share's progress as toasts.
					new ShareAction(PublishPromotionActivity.this)
                        	    .setPlatform(SHARE_MEDIA.WEIXIN)
                            		.setCallback(PublishPromotionActivity.this)
                           		 .withText(UserSession.getInstance().getUserData().getUsername() + "邀请您加入使用一云通企业管理APP! 点击完善信息")
                            		.withMedia(shareMedia)
                            		.share();
			
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}   
                }

                @Override
                public void onRequestFailed(Exception e, String msg) {
                   hideLoading2();
                }



            });

            
        } else if (v.getId() == R.id.share_qq) {
            //QQ
		showLoading2();
            // Same flow as the WEIXIN branch, differing only in SHARE_MEDIA.QQ as the platform.
            inviteRequest.asyncPost(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    hideLoading2();
		JSONObject response = (JSONObject) inviteRequest.lastResult();
			try {
				if (!CommonUtils.isResponseOk(response)) {
					showToast("分享失败");
					return;
				}
				JSONObject jo = response.getJSONObject("data");
               		 		if (CommonUtils.isResponseOk(response)){

                
					shareMedia = new UMWeb(String.format("https://www.portal.example/home/#/apply?inid=%s", jo.optString("inid")));
                			
					shareMedia.setTitle("一云通，您身边的企业化信息管理专家");
					shareMedia.setThumb(new UMImage(PublishPromotionActivity.this, R.mipmap.app_icon));
        	         			shareMedia.setDescription(UserSession.getInstance().getUserData().getUsername() + "邀请您加入使用一云通企业管理APP! 点击完善信息");
					new ShareAction(PublishPromotionActivity.this)
                        	    .setPlatform(SHARE_MEDIA.QQ)
                            		.setCallback(PublishPromotionActivity.this)
                           		 .withText(UserSession.getInstance().getUserData().getUsername() + "邀请您加入使用一云通企业管理APP! 点击完善信息")
                            		.withMedia(shareMedia)
                            		.share();
			
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}   
                }

                @Override
                public void onRequestFailed(Exception e, String msg) {
                   hideLoading2();
                }



            });
           

        } else if (v.getId() == R.id.share_direct) {
            startActivity(new Intent(this, AddNewStaffActivity.class));
        } else if (v.getId() == R.id.share_contact) {
	
		// Before Android 6.0 permissions are granted at install, so the contact screen opens
		// directly. From 6.0 it opens only when READ_CONTACTS is not in the denied list; otherwise
		// a runtime request is made and this tap opens nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> denPermList1 = BaseMPermission.findDeniedPermissions(this, Manifest.permission.READ_CONTACTS);
			if (denPermList1.size() == 0) 
				startInviteFromContact(1);
			else 
				requestContactPermission();
		} else 
			startInviteFromContact(1);
		
        } else if (v.getId() == R.id.v_contact_invite) {
		// Same check as above, but launches invite type 2.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> denPermList2 = BaseMPermission.findDeniedPermissions(this, Manifest.permission.READ_CONTACTS);
			if (denPermList2.size() == 0) 
				startInviteFromContact(2);
			else 
				requestContactPermission();
		} else 
			startInviteFromContact(2);
		
		
       }
    }
private void requestContactPermission(){
    // The user's answer arrives at the methods annotated with REQUEST_CODE_CONTACTS.
    MPermission.with(this).setRequestCode(REQUEST_CODE_CONTACTS)
                .permissions(Manifest.permission.READ_CONTACTS)
                .request();
}


    /**
     * Runs when access is granted; it starts no screen, so the user taps an invite button again to
     * proceed.
     */
    @OnMPermissionGranted(REQUEST_CODE_CONTACTS)
    public void onBasicPermissionSuccess(){
        
    }

    @OnMPermissionDenied(REQUEST_CODE_CONTACTS)
    public void onBasicPermissionFailed(){
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    public void copyToClipboard(String content,Context context){
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores the trimmed text through the plain-text setText of
        // android.content.ClipboardManager.
        cm.setText(content.trim());
        Toast.makeText(context,"内容已复制到粘贴板",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onStart(SHARE_MEDIA socialPlatform) {
        showToast("分享开始");
    }

    @Override
    public void onResult(SHARE_MEDIA socialPlatform) {
        showToast("分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA socialPlatform, Throwable throwable) {
        showToast("分享失败");
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(SHARE_MEDIA socialPlatform) {
        showToast("取消分享");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share library, which needs them to finish flows started by
        // ShareAction and fire the listener methods.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilt on every successful share tap and passed to ShareAction straight away.
     */
    private UMWeb shareMedia;

}
