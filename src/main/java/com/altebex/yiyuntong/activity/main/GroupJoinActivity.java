/*
 * Shows a group read from a scanned QR code (GroupQRCodeData) and lets the user ask to join it
 * through the NIM team service. Callers build the launch intent with createIntent, which stores
 * the data under EXTRA_QR_CODE_DATA. onCreate reads it back before initViews, which needs it for
 * the name, the avatar and the join button. The avatar is the group icon when one is set.
 * Otherwise it is a picture composed from up to four members or, for a one-member group, that
 * member's photo or a default head. The join outcome is reported with toasts and, for success and
 * two known result codes, with RESULT_OK.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.altebex.sdk.avatar.AvatarLoader;
import com.altebex.sdk.avatar.GroupAvatarComposer;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.GroupQRCodeData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入群确认界面
 */
public class GroupJoinActivity extends BaseActivity {
    private static final String TAG = "GroupJoinActivity";
    /**
     * Intent key under which the Serializable GroupQRCodeData travels.
     */
    public static final String EXTRA_QR_CODE_DATA = "extra_qr_code_data";
    private GroupQRCodeData groupQRCodeData;

    public static Intent createIntent(Context context, GroupQRCodeData qrCodeData) {
        Intent intent = new Intent(context, GroupJoinActivity.class);
        intent.putExtra(EXTRA_QR_CODE_DATA, qrCodeData);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join);
        // Has to run before initViews, which dereferences groupQRCodeData right away.
        loadQRCodeData();
        initViews();
    }

    private void loadQRCodeData() {
        Intent intent = getIntent();
        groupQRCodeData = (GroupQRCodeData) intent.getSerializableExtra(EXTRA_QR_CODE_DATA);
    }


    private void initViews() {
        showReturnButton();
        // Members arrive as one comma-separated string of accounts; for example "a_1,b_2" gives
        // two entries.
        String[] members = groupQRCodeData.getMembers().split(",");
        loadAvatars(members,groupQRCodeData.getGroupId(),groupQRCodeData.getGroupIcon());
        TextView teamNameTv = (TextView) findViewById(R.id.tv_group_name);
        teamNameTv.setText(groupQRCodeData.getGroupName());
        Button btJoin = (Button) findViewById(R.id.btn_group_join);
        btJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinGroup(groupQRCodeData.getGroupId());
            }
        });
    }

    /**
     * The two image views overlap: each branch makes exactly one visible, single_avatar for a
     * plain image and iv_avatar for the composed multi-member avatar.
     */
    private void loadAvatars(String[] accounts, String groupId, String groupIcon) {
        ImageView singleAvatarView = (ImageView) findViewById(R.id.single_avatar);
        ImageView avatarView = (ImageView) findViewById(R.id.iv_avatar);
        if(accounts.length != 1) {
            // Only the first four members feed the composed avatar; with seven members, indices 0
            // to 3 are looked up.
            int length = (accounts.length > 4) ? 4 : accounts.length;
            List<String> imageUrls = new ArrayList<>();
            List<String> userNames = new ArrayList<>();
            for(int i = 0; i < length; i++) {
                // The part of an account before the first underscore, lowercased, is used as the
                // contact user id; "Ab_9" looks up "ab".
                ContactData contact = ContactRepository.getContactByUserid(accounts[i].split("_")[0].toLowerCase());
                if(contact == null || TextUtils.isEmpty(contact.getUserphoto())) {
                    // Unknown contacts and contacts without a photo keep their slot with empty
                    // strings, so imageUrls and userNames stay aligned by index.
                    imageUrls.add("");
                    userNames.add("");
                } else {
                    // The photo path is appended to the base URL with an image-processing query
                    // that resizes it to width 250 and converts it to PNG.
                    String imageUrl = com.altebex.yiyuntong.net.ApiEndpoints.yiyuntongBaseUrl + "/" + contact.getUserPhoto() + "?x-oss-process=image/resize,w_250/format,png";
                    imageUrls.add(imageUrl);
                    userNames.add(contact.getUsername());
                }
            }
            AvatarLoader loader = new AvatarLoader(this,new GroupAvatarComposer());
           // A set group icon takes precedence over the composed avatar, even when member photos
           // exist.
           if(!TextUtils.isEmpty(groupIcon)){
               singleAvatarView.setVisibility(View.VISIBLE);
               avatarView.setVisibility(View.INVISIBLE);
               Glide.with(this).load(groupIcon).into(singleAvatarView);

           }else{
               avatarView.setVisibility(View.VISIBLE);
               singleAvatarView.setVisibility(View.INVISIBLE);
               loader.loadAvatar(imageUrls,userNames,groupId,avatarView, ImageUtils.buildImageConfig());
           }
            
        } else {
            // A one-member group always uses the single image view.
            singleAvatarView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.INVISIBLE);
            ContactData contact = ContactRepository.getContactByUserid(accounts[0].split("_")[0].toLowerCase());
            // Order of choice here: the group icon first, then the member's photo with the default
            // head as placeholder and error image, then the default head alone.
            if(!TextUtils.isEmpty(groupIcon)){
                Glide.with(this).load(groupIcon).into(singleAvatarView);
            }else{
                if(contact == null || TextUtils.isEmpty(contact.getUserphoto())) {
                    // 默认头像
                    Glide.with(this).load(R.mipmap.bk_head).into(singleAvatarView);
                } else {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.bk_head)
                            .error(R.mipmap.bk_head);
                    Glide.with(this)
                            .load(com.altebex.yiyuntong.net.ApiEndpoints.yiyuntongBaseUrl + "/" + contact.getUserPhoto() + "?x-oss-process=image/resize,w_250/format,png")
                            .apply(options)
                            .into(singleAvatarView);
                }
            }

        }
    }

    /**
     * 申请加入群聊
     * @param teamId 群ID
     */
    private void joinGroup(String teamId) {
        NIMClient.getService(TeamService.class).applyJoinTeam(teamId, null)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        // On success the screen toasts, returns RESULT_OK and closes.
                        showToast("申请成功");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailed(int resultCode) {
                        Log.e(TAG, "onFailed result code = " + resultCode);
                        // Code 808 toasts "request already sent", sets RESULT_OK and finishes.
                        // Code 809 toasts "already in the group" and sets RESULT_OK but leaves the
                        // screen open. Any other code is only logged.
                        switch (resultCode) {
                            case 808:
                                showToast("申请已发出");
                                setResult(RESULT_OK);
                                finish();
                                break;
                            case 809:
                                showToast("已经在群里");
                                setResult(RESULT_OK);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // An exception only logs and toasts a failure; no result is set and the
                        // screen stays open.
                        Log.e(TAG, "invite exception accepted: " + throwable.getMessage());
                        showToast("申请失败");
                    }
                });
    }
}
