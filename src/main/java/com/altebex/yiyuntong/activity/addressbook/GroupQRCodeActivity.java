/*
 * Shows a group's avatar, name and a QR code that carries the group's details. launch passes the
 * Team as a serializable extra; onCreate reads it and the screen width, then loads avatars and
 * starts building the QR code on a background thread. The QR content is a JSON of the group's id,
 * name, icon, up to four member accounts and the inviter, encrypted with AesCipher and wrapped in
 * a QRCodeData serialized to JSON again.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.altebex.sdk.avatar.AvatarLoader;
import com.altebex.sdk.avatar.GroupAvatarComposer;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.GroupQRCodeData;
import com.altebex.yiyuntong.model.QRCodeData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.AesCipher;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.google.gson.Gson;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class GroupQRCodeActivity extends BaseActivity {

    private static final String EXTRA_TEAM = "extra_team";
    /**
     * The QR bitmap is a square half this wide; for example, a width of 1080 gives a 540 by 540
     * code.
     */
    private int screenWidth;
    private Team team;

    /**
     * Passed through putExtra as a Serializable and read back in loadExtras with
     * getSerializableExtra.
     */
    public static void launch(Context context, Team team) {
        Intent intent = new Intent(context, GroupQRCodeActivity.class);
        intent.putExtra(EXTRA_TEAM, team);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_qrcode);
        loadExtras();
        initViews();
    }

    private void loadExtras() {
        team = (Team) getIntent().getSerializableExtra(EXTRA_TEAM);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
    }

    private void initViews() {
        showReturnButton();
        setPageTitle("群二维码");

        loadAvatars();

        TextView tvGroupName = (TextView) findViewById(R.id.tv_group_name);
        tvGroupName.setText(team.getName());
        showQrCode();
    }

    private void loadAvatars() {
        ImageView singleImageView=(ImageView)findViewById(R.id.single_avatar);
        ImageView ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(team.getId());
        // A team with exactly one member gets a single image. Any other count, including zero,
        // goes to the composed branch with at most four slots, and zero yields empty lists.
        if (members.size() != 1) {
            int num = 0;
            if (members.size() > 4) {
                num = 4;
            } else {
                num = members.size();
            }
            List<String> userPhotos = new ArrayList<>();
            List<String> userNames = new ArrayList<>();
            ContactData contact = null;
            for (int i = 0; i < num; i++) {
                // The part of the account before the first "_", lower-cased, is used as the user
                // id; for example, "Abc_x" becomes "abc".
                contact = ContactRepository.getContactByUserid(members.get(i).getAccount().split("_")[0].toLowerCase());
                if (contact == null || TextUtils.isEmpty(contact.getUserphoto())) {
                    // Empty entries keep the photo and name lists aligned with the member slots.
                    userPhotos.add("");
                    userNames.add("");
                } else {
                    userPhotos.add("https://storage.example/" + contact.getUserPhoto() + "?x-oss-process=image/resize,w_250/format,png");
                    userNames.add(contact.getUsername());
                }
            }

            AvatarLoader avatarLoader = new AvatarLoader(this, new GroupAvatarComposer());
            // A team icon takes precedence, and the composed avatar is used only when the team has
            // no icon.
            if (!TextUtils.isEmpty(team.getIcon())) {
                ivAvatar.setVisibility(View.INVISIBLE);
                singleImageView.setVisibility(View.VISIBLE);
                Glide.with(this).load(team.getIcon()).into(singleImageView);
            } else {
                ivAvatar.setVisibility(View.VISIBLE);
                singleImageView.setVisibility(View.INVISIBLE);
                avatarLoader.loadAvatar(userPhotos, userNames, team.getId(), ivAvatar, ImageUtils.buildImageConfig());
            }
        } else {
            singleImageView.setVisibility(View.VISIBLE);
            ivAvatar.setVisibility(View.INVISIBLE);
            ContactData contact = ContactRepository.getContactByUserid(members.get(0).getAccount().split("_")[0].toLowerCase());
            if (!TextUtils.isEmpty(team.getIcon()))
            {
                Glide.with(this).load(team.getIcon()).into(singleImageView);
            }
            else
            {
                if (contact == null || TextUtils.isEmpty(contact.getUserphoto())) {
                    // The bundled default head image is shown when the contact is unknown or has
                    // no photo.
                    Glide.with(this).load(Integer.valueOf(R.mipmap.bk_head)).into(singleImageView);
                } else {
                    RequestOptions options = new RequestOptions().placeholder(R.mipmap.bk_head).error(R.mipmap.bk_head);
                    Glide.with(this).load("https://storage.example/" + contact.getUserPhoto() + "?x-oss-process=image/resize,w_250/format,png")
                            .apply(options).into(singleImageView);
                }
            }
        }
    }

    private void showQrCode() {
        final ImageView qrCodeView = (ImageView) findViewById(R.id.iv_group_qr_code);
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        // Encoding and encryption run off the main thread. The bitmap is posted back with
        // runOnUiThread and is skipped if the activity has been destroyed by then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = buildQrContent();
                final Bitmap bitmap = MiscUtils.buildQrCode(screenWidth / 2, screenWidth / 2, url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            Glide.with(GroupQRCodeActivity.this).load(bitmap).into(qrCodeView);
                            findViewById(R.id.progress_bar).setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    private String buildQrContent() {
        GroupQRCodeData data = new GroupQRCodeData();

        UserData userData = UserSession.getInstance().getUserData();
        data.setDbcid(userData.getDbcid());
        data.setGroupId(team.getId());
        data.setGroupName(team.getName());
        data.setGroupIcon(team.getIcon());

        List<TeamMember> members = TeamDataCache.getInstance().getTeamMemberList(team.getId());
        StringBuilder memberStr = new StringBuilder();
        int num = 0;
        // Takes the first min(size, 4) accounts; for example, six members give "a,b,c,d". The
        // comma flag keeps a separator from appearing before the first entry.
        if (members.size() < 4) {
            num = members.size();
        } else {
            num = 4;
        }
        boolean comma = false;
        for (int i = 0; i < num; i++) {
            if (comma) {
                memberStr.append(",");
            }
            memberStr.append(members.get(i).getAccount());
            comma = true;
        }
        data.setMembers(memberStr.toString());
        // The current user's id is recorded as the inviter.
        data.setInviter(userData.getUserid());

        Gson gson = new Gson();
        String json = gson.toJson(data);

        String groupData = null;
        try {
            // If encryption throws, the trace is printed and groupData stays null, so the wrapper
            // is built with a null data field.
            groupData = AesCipher.getInstance().encrypt(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        QRCodeData qrCodeData = new QRCodeData();
        qrCodeData.setCodeType(1);
        qrCodeData.setData(groupData);

        return gson.toJson(qrCodeData);
    }
}
