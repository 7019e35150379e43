/*
 * Runs a two-tab check-in screen, with normal check-in at index 0 and outside-visit check-in at
 * index 1 of fragments. onCreate registers a clock receiver, builds both fragments and requests
 * location permission. Only once the permission is confirmed and GPS is on does startAttendance
 * attach the fragments to the ViewPager. Each clock broadcast pushes the time as HH:mm into both
 * tabs, and a photo from the base take-photo flow is uploaded with the resulting attachment going
 * to the visible tab. Several methods cast fragments.get(0) and get(1) directly, so that order
 * must stay fixed.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.UploadFileRequest;
import com.altebex.yiyuntong.model.Attachment;
import com.google.android.material.tabs.TabLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAttendanceActivity extends BaseTakePhotoActivity implements NormalAttendanceFragment.MapSwitchListener,
        OutAttendanceFragment.MapTypeListener, RationaleListener {
    /**
     * Passed to the pager adapter together with fragments, in the same order: normal tab first,
     * outside-visit tab second.
     */
    public static final String[] tabTitles = {"上下班签到", "外访签到"};
    private ViewPager viewPager;
    private TabLayout tabLayout;
    public List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Ignores the intent's action, so minute ticks, clock changes and time-zone changes all just
     * refresh the shown time.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCurrentTime();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_attendance);
        registerTimeReceiver();
        setPageTitle("新建签到");
        showReturnButton();
        initViews();
        // The fragments exist from here on but reach the screen only through startAttendance,
        // which permissionCallback calls. The request code 42 used in the request below must match
        // the checks there.
        addFragments();
// 链式调用
        AndPermission.with(this)
                .requestCode(42)
                .permission(Permission.LOCATION)
                .rationale(this)
                .callback(permissionCallback)
                .start();
    }

    private void initViews() {
        viewPager = findViewById(R.id.vp_contains);
        tabLayout = findViewById(R.id.tl_title);
    }

    /**
     * Success is double-checked with hasPermission. If the permission is really held, the GPS
     * check and tab setup run; otherwise a non-cancelable notice points the user to settings.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 42) {
                if (AndPermission.hasPermission((Context) AddNewAttendanceActivity.this, grantPermissions)) {
                    startAttendance();
                } else {
                    //缺少必要权限 请授权 否则无法正常使用
                    com.yanzhenjie.alertdialog.AlertDialog.newBuilder(AddNewAttendanceActivity.this)
                            .setTitle("权限提醒")
                            .setMessage("您拒绝了定位权限，将导致签到功能无法正常使用，请前往设置界面开启")
                            .setCancelable(false)
                            .setPositiveButton("好的", null)
                            .show();
                }
            }
        }

        // A denial still leads to startAttendance if hasPermission reports the permission as held.
        // If AndPermission reports it as always denied, the notice is shown instead. In any other
        // case nothing happens and no tabs are set up.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == 42) {
                if (AndPermission.hasPermission((Context) AddNewAttendanceActivity.this, deniedPermissions)) {
                    startAttendance();
                } else if (AndPermission.hasAlwaysDeniedPermission(AddNewAttendanceActivity.this, deniedPermissions)) {
                    //缺少必要权限 请授权 否则无法正常使用
                    com.yanzhenjie.alertdialog.AlertDialog.newBuilder(AddNewAttendanceActivity.this)
                            .setTitle("权限提醒")
                            .setMessage("您拒绝了定位权限，将导致签到功能无法正常使用，请前往设置界面开启")
                            .setCancelable(false)
                            .setPositiveButton("好的", null)
                            .show();
                }
            }
        }
    };

    /**
     * When GPS is off, checkGpsEnabled has already opened a dialog that finishes the activity, so
     * the tabs are never set up.
     */
    private void startAttendance() {
        if (!checkGpsEnabled()) {
            return;
        }
        setupTabs();
    }

    /**
     * 时间变化
     */
    private void refreshCurrentTime() {
        // The pattern is 24-hour, so at a quarter past two in the afternoon both tabs get "14:15".
        String currentTime = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
        for (BaseFragment baseFragment : fragments) {
            if (baseFragment instanceof OutAttendanceFragment) {
                ((OutAttendanceFragment) baseFragment).showTime(currentTime);
            } else if (baseFragment instanceof NormalAttendanceFragment) {
                ((NormalAttendanceFragment) baseFragment).setTimeText(currentTime);
            }
        }
    }

    /**
     * ACTION_TIME_TICK is sent once a minute and only to receivers registered at runtime. The
     * other two actions cover manual clock changes and time-zone changes.
     */
    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeTickReceiver, filter);
    }

    /**
     * 检查GPS
     */
    private boolean checkGpsEnabled() {
        // Only the GPS provider counts, so network-based location alone is treated as off.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsProviderEnabled) {
            // 如果没有打开GPS，提示用户进行操作
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("请先打开GPS定位,再次进入考勤界面");
            builder.setPositiveButton("确定", this::onGpsDialogConfirm);
            builder.setCancelable(false);
            builder.show();
        }
        return gpsProviderEnabled;
    }

    private void onGpsDialogConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private void setupTabs() {
        // setupWithViewPager builds the tabs from the adapter's pages and titles.
        AttendanceFragmentPagerAdapter pagerAdapter = new AttendanceFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void addFragments() {
        // The normal tab gets an empty arguments Bundle, while the outside-visit tab comes from
        // its newInstance factory.
        NormalAttendanceFragment normalAttendanceFragment = new NormalAttendanceFragment();
        normalAttendanceFragment.setArguments(new Bundle());
        fragments.add(normalAttendanceFragment);
        fragments.add(OutAttendanceFragment.newInstance());
    }

//=====================以下为拍摄图片 到上传=================

    @Override
    public void takeSuccess(TResult result) {
        // The base class handles the result first. Each image then contributes its compressed
        // file, not the original.
        super.takeSuccess(result);
        List<File> files = new ArrayList<>();
        for (TImage image : result.getImages()) {
            files.add(new File(image.getCompressPath()));
        }
        runOnUiThread(() -> uploadSelectedFiles(files));
    }


    /**
     * 上传图片
     */
    private void uploadSelectedFiles(List<File> files) {
        uploadImages(files);
    }

    /**
     * 上传图片
     */
    private void uploadImages(List<File> files) {
        // Only files.get(0) is sent, so when several images come back just the first is uploaded.
        showLoading();
        UploadFileRequest uploadRequest = new UploadFileRequest();
        uploadRequest.setFile(files.get(0));
        uploadRequest.asyncPost(new BaseHttpApi.ResponseListener() {
            @Override
            public void onRequestSuccess(BaseHttpApi<?> api) {
                // Hidden before parsing, so the loading view is cleared even when the response
                // lacks "data".
                hideLoading();
                JSONObject obj = (JSONObject) api.lastResult();
                try {
                    JSONObject jsonObject = obj.getJSONObject("data");
                    List<Attachment> mList = new ArrayList<>();
                    Attachment attachment = new Attachment();
                    // data.osskey becomes the attachment URL, and data.fileid, read as a string,
                    // becomes its integer id. The list holds this one attachment.
                    attachment.setUrl(jsonObject.optString("osskey"));
                    attachment.setFileId(Integer.valueOf(jsonObject.optString("fileid")));
                    mList.add(attachment);
                    NormalAttendanceFragment normalAttendanceFragment = (NormalAttendanceFragment) fragments.get(
                            0);
                    OutAttendanceFragment outAttendanceFragment = (OutAttendanceFragment) fragments.get(1);
                    // Each tab whose getUserVisibleHint() is true receives the list; a tab
                    // reporting false is not told.
                    if (normalAttendanceFragment.getUserVisibleHint()) {
                        normalAttendanceFragment.onPhotoUploaded(mList);
                    }
                    if (outAttendanceFragment.getUserVisibleHint()) {
                        outAttendanceFragment.onPhotoUploaded(mList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailed(Exception e, String failedMsg) {
                // On failure, the request layer's message is shown as a toast and no tab is
                // notified.
                hideLoading();
                showToast(failedMsg);
            }
        });
    }

    @Override
    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
        // The dialog is not cancelable, so the user must choose. The positive button resumes the
        // pending permission request and the negative one cancels it.
        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(this)
                .setTitle("权限提示")
                .setMessage("你已拒绝过定位权限，将无法正常提供考勤服务！")
                .setPositiveButton("好，去设置", (dialog, which) -> openSettingsAction(rationale, dialog, which))
                .setNegativeButton("拒绝", (dialog, which) -> cancelPermissionAction(rationale, dialog, which)).setCancelable(false)
                .show();
    }

    private static void openSettingsAction(Rationale rationale, DialogInterface dialog, int which) {
        rationale.resume();
    }

    private static void cancelPermissionAction(Rationale rationale, DialogInterface dialog,
            int which) {
        rationale.cancel();
    }

    //照片结果返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2003 with non-null data is handled. The attachments list is then
        // passed to each visible tab, as after an upload.
        switch (requestCode) {
            case 2003:
                if (data != null) {
                    NormalAttendanceFragment normalAttendanceFragment = (NormalAttendanceFragment) fragments.get(0);
                    OutAttendanceFragment outAttendanceFragment = (OutAttendanceFragment) fragments.get(1);
                    if (normalAttendanceFragment.getUserVisibleHint()) {
                        normalAttendanceFragment.onPhotoUploaded(attachments);
                    }
                    if (outAttendanceFragment.getUserVisibleHint()) {
                        outAttendanceFragment.onPhotoUploaded(attachments);
                    }
                }
                break;
        }
    }

    /**
     * When a map-type switch is reported, the outside-visit tab at index 1 refreshes its own map
     * type.
     */
    @Override
    public void onMapTypeSwitch() {
        ((OutAttendanceFragment) fragments.get(1)).refreshMapType();
    }

    /**
     * The opposite direction: the normal tab at index 0 runs syncLocationWithPrefs.
     */
    @Override
    public void onMapTypeChanged() {
        ((NormalAttendanceFragment) fragments.get(0)).syncLocationWithPrefs();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerTimeReceiver in onCreate; without it the receiver would outlive the
        // activity.
        super.onDestroy();
        unregisterReceiver(timeTickReceiver);
    }
}
