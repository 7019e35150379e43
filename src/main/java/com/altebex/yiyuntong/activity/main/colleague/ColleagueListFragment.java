package com.altebex.yiyuntong.activity.main.colleague;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.action.ActivityNavigator;
import com.altebex.yiyuntong.config.Constants;
import com.altebex.yiyuntong.activity.main.colleague.list.UnreadMsgListActivity;
import com.altebex.yiyuntong.activity.main.colleague.popular.PopularRankActivity;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.JsonExtraParamsRequest;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.PopupPicker;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.LubanOptions;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moment list with a profile header: background image, avatar, popularity stats and an unread
 * banner. The background can be replaced from the camera or the gallery.
 */
public class ColleagueListFragment extends BaseColleagueListFragment implements View.OnClickListener, PopupPicker.ItemSelectedListener {

    private XListViewColleagueHeader header;
    private TextView nameText;
    public   ImageView myAvatar;
    private TextView myAvatarText;
    private TextView unreadText;
    private View myLayout;

    public   ImageView backgroundImage;

    private PopupPicker imagePicker;
    private static final String[] PICK_OPTIONS = {"拍照", "相册"};


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The picker is created after super has built the header, and the background click handler
        // relies on it.
        imagePicker = new PopupPicker(takePhotoActivity);
        imagePicker.setTitleColor(getResources().getColor(R.color.gray_666666));
        imagePicker.setHeader(true, "选择图片");
        imagePicker.setItemSelectedListener(this);

    }

    @Override
    protected void initListHeader() {
        initHeaderView();
        // Called from the base class during initRecyclerView, so the header exists before the
        // adapter is attached.
        colleagueAdapter.addHeaderView(header);
    }

    @Override
    protected void onUserInfoLoaded(JSONObject object, Boolean isEnd) {
        // When isEnd is true, name and photo come from the result JSON. Otherwise the logged-in
        // user's data is shown. A missing JSON field leaves the header unchanged.
        if (isEnd) {
            try {
                bindUser(object.getString("username"), object.getString("userphoto"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            UserData userData = UserSession.getInstance().getUserData();
            bindUser(userData.getUsername(), userData.getUserphoto());
        }
    }

    @Override
    public void showHint(String hint) {
        // An empty or null hint shows the bundled default background. Otherwise the hint becomes
        // the image path, and the query asks for PNG output.
        if (TextUtils.isEmpty(hint))
            backgroundImage.setImageResource(R.mipmap.bk_title);
        else
            Glide.with(takePhotoActivity)
                    .load(com.altebex.yiyuntong.net.ApiEndpoints.yiyuntongBaseUrl + "/" + hint + "?x-oss-process=image/format,png")
                    .into(backgroundImage);
    }

    @Override
    public void setColleagueSelected(int count, boolean isEnd) {
        // The banner shows only when count is positive and isEnd is false; zero hides it.
        if (count > 0 && !isEnd) {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText("你有" + count + "条未读信息");
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showColleagueInfo(JSONObject jsonObject) {
        // May be called off the main thread, so the view update is posted to the UI thread.
        takePhotoActivity.runOnUiThread(() -> showPopularInfo(jsonObject));
    }

    private void showPopularInfo(JSONObject object) {
        try {
            // Both "amount" and "index" are required. If either is missing, the stats are left
            // unchanged.
            setPopularStats(object.getString("amount"), object.getString("index"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void showEmptyView(boolean isEnd) {
        ((TextView) emptyView.findViewById(R.id.tv_empty_hint)).setText("还没有发表任何说说");
    }

    @Override
    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK. Request code 21 is the unread list opened
        // from the banner: it marks messages read on the server and hides the banner on success.
        UMShareAPI.get(getContext()).onActivityResult(requestCode, resultCode, data);
        if(requestCode==21){
            new JsonExtraParamsRequest("/phone/PcolleagueAction/doBBSRead").asyncPost(new BaseHttpApi.ResponseListener() {
                @Override
                public void onRequestSuccess(BaseHttpApi<?> api) {
                    unreadText.setVisibility(View.GONE);
                }
                @Override
                public void onRequestFailed(Exception e, String message) {

                }
            });
        }
    }

    @Override
    public void onItemSelected(View v, int position) {
        // Compression is configured before each pick. The maximum size is 100 * 1024 = 102400
        // bytes, and the raw file is kept.
        enableCompress();
        File dir = new File(Constants.IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // A UUID without hyphens gives 32 hex characters plus ".png", so each pick writes a new
        // file.
        String fileName = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
        File file = new File(dir, fileName);
        // Positions follow PICK_OPTIONS order: 0 is the camera, 1 is the gallery.
        switch (position) {
            case 0:
                takePhotoActivity.getTakePhoto()
                        .onPickFromCaptureWithCrop(Uri.fromFile(file), buildCropOptions());
                break;
            case 1:
                takePhotoActivity.getTakePhoto()
                        .onPickFromGalleryWithCrop(Uri.fromFile(file), buildCropOptions());
                break;
            default:
                break;
        }
    }

    private void enableCompress() {
        CompressConfig config = CompressConfig.ofLuban(new LubanOptions.Builder().setMaxSize(100 * 1024).create());
        config.enableReserveRaw(true);
        takePhotoActivity.getTakePhoto().onEnableCompress(config, false);
    }

    private CropOptions buildCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        // Crops at a 2:1 ratio; for example, 1080 wide gives 540 high.
        builder.setAspectX(2).setAspectY(1);
        return builder.create();
    }


    private void initHeaderView() {
        header = new XListViewColleagueHeader(takePhotoActivity);
        header.findViewById(R.id.popular_rank_layout).setOnClickListener(this::openPopularRank);
        backgroundImage = (ImageView) header.findViewById(R.id.iv_background);
        backgroundImage.setOnClickListener(this);
        // The target user id is lowercased for the contact lookup. With no contact, the empty hint
        // falls back to the default background.
        ContactData friend = ContactRepository.getContactByUserid(presenter.getTargetUserId().toLowerCase());
        showHint(friend == null ? "" : friend.getBbsPhoto());
        nameText = (TextView) header.findViewById(R.id.name);
        myAvatar = (ImageView) header.findViewById(R.id.iv_my);
        myAvatarText = (TextView) header.findViewById(R.id.tv_my);
        unreadText = (TextView) header.findViewById(R.id.tv_msg);
        myLayout = header.findViewById(R.id.iv_my_layout);
        myLayout.setOnClickListener(this);
        unreadText.setOnClickListener(this);
    }

    private void openPopularRank(View view) {
        Intent intent = new Intent(takePhotoActivity, PopularRankActivity.class);
        startActivity(intent);
    }

    private void setPopularStats(String amount, String rank) {
        TextView popularNumberText = (TextView) header.findViewById(R.id.tv_popularoty);
        TextView popularRankText = (TextView) header.findViewById(R.id.tv_popular_rank);
        popularNumberText.setText(amount);
        popularRankText.setText(rank);
    }

    @Override
    public void showColleagueAt(String docid, int position) {
        // On another user's page, name and photo come from presenter.pageData. Otherwise the
        // session user is shown.
        if (presenter.isOtherUser) {
            try {
                bindUser(presenter.pageData.getString("username"), presenter.pageData.getString("userphoto"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            UserData userData = UserSession.getInstance().getUserData();
            bindUser(userData.getUsername(), userData.getUserphoto());
        }
        super.showColleagueAt(docid, position);
    }

    private void bindUser(String name, String userphoto) {
        nameText.setText(name);
        ImageUtils.showAvatar(takePhotoActivity, userphoto, name, myAvatar, myAvatarText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_background) {
            imagePicker.showTextPicker(v, Arrays.asList(PICK_OPTIONS));
        } else if (v.getId() == R.id.tv_msg) {
            unreadText.setVisibility(View.GONE);
            Intent intent = new Intent(takePhotoActivity, UnreadMsgListActivity.class);
            startActivityForResult(intent, 21);
        } else if (v.getId() == R.id.iv_my_layout) {
            // Type 1 skips navigation to the profile.
            if (presenter.getType() != 1) {
                new ActivityNavigator(getActivity()).openColleaguesList(UserSession.getInstance()
                        .getUserData().getUserid(), true);
            }
        }
    }

    public void onImageCaptured(TResult result) {
        // Uploads the compressed file, not the raw one.
        presenter.uploadImage(result.getImage().getCompressPath());
    }


    /**
     * The subscription is re-declared on the override. The base switch handles codes 0 and 1 and
     * ignores 102, which is handled here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @Override
    public void colleagueEvent(ColleagueMessage<Colleague> event) {
        super.colleagueEvent(event);
        if (event.getCode() == 102) {
            presenter.refreshMoments();
        }
    }
}
