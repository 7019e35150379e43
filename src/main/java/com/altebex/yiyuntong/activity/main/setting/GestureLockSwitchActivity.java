/*
 * Shows whether gesture unlock is on for the current user and lets them switch it or change the
 * gesture. The state comes from the LitePal LoginUserDBModel row for the username. That row is
 * read on a background thread and applied to the switch image and arrow through the static
 * handler. Switching either way first asks for the login password in a dialog. Enabling opens
 * GestureLockSettingActivity for a result, disabling writes the flag directly, and both paths
 * finish by reloading the state. The change entry opens the gesture editor in modify mode only
 * when the gesture is on and an answer is stored.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.LoginUserDBModel;
import com.altebex.yiyuntong.utils.WeakContextHandler;

import org.litepal.crud.DataSupport;

/**
 * 手势密码设置界面
 */
public class GestureLockSwitchActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Passed along with both launches of the gesture editor, so onActivityResult can pick out
     * their results.
     */
    private static final int REQUEST_CODE_GESTURE = 21;

    private Dialog verifyDialog;

    /**
     * Static, so each new instance replaces it. onDestroy removes all of its pending callbacks.
     */
    private static WeakContextHandler handler;

    private ImageView switchButton;
    /**
     * The last record read by loadGestureStatus. The change entry relies on it, so it is null
     * until the first load finishes, and stays null when no record exists.
     */
    private LoginUserDBModel loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_lock_switch_layout);
        showReturnButton();
        setPageTitle("手势密码");
        handler = new WeakContextHandler(this);
        loadGestureStatus();
        this.switchButton = (ImageView) findViewById(R.id.split_button);
        findViewById(R.id.ringagain_change).setOnClickListener(this);
        this.switchButton.setOnClickListener(this);
    }

    private void loadGestureStatus()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                //获取当前登录用户数据
                loginUser = DataSupport.where("loginMobile=?", AppSettings.getInstance().getUsername()).findFirst
                        (LoginUserDBModel.class);
                // With no stored record nothing is posted, and the switch and arrow stay as laid
                // out.
                if (loginUser != null)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            //根据本地手势密码状态修改界面绑定数据
                            updateSwitchImage(loginUser.isGestureStatus());
                            // The arrow to the change entry is shown only while gesture unlock is
                            // on.
                            showRightArrow(loginUser.isGestureStatus());
                        }
                    });
                }
            }
        }).start();
    }

    private void updateSwitchImage(boolean enabled)
    {
        if (enabled)
        {
            switchButton.setImageResource(R.mipmap.open_img);
        }
        else
        {
            switchButton.setImageResource(R.mipmap.close_img);
        }
    }

    private void showRightArrow(boolean shown)
    {
        if (shown == true)
        {
            findViewById(R.id.right_arrow).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.right_arrow).setVisibility(View.GONE);
        }
    }

    /**
     * enable is the requested state: true opens the gesture editor, false clears the flag in
     * place. The dialog shows the session username and closes after any confirm tap, whether the
     * password was right or wrong.
     */
    private void showPasswordDialog(final boolean enable)
    {

        verifyDialog = new Dialog(this, R.style.Dialog);
        verifyDialog.setContentView(R.layout.my_dialog_login);
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.show();
        ((TextView) verifyDialog.findViewById(R.id.userid)).setText(UserSession.getInstance().getUserData().getUsername());
        verifyDialog.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                verifyDialog.dismiss();
            }
        });

        final EditText passwordInput = (EditText) verifyDialog.findViewById(R.id.etname);
        verifyDialog.findViewById(R.id.success).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String mPassword = UserSession.getInstance().getUserData().getPassword();
                // The session password is compared with the upper-case MD5 of the text from
                // getTrimmedInput, so the session value is expected in that hashed form.
                if (!mPassword.equals(MiscUtils.md5Upper(getTrimmedInput(passwordInput))))
                {
                    showToast("密码错误");
                }
                else
                {
                    if (enable)
                    {
                        Intent mIntent = new Intent(GestureLockSwitchActivity.this, GestureLockSettingActivity.class);
                        // The flag is not written here. GestureLockSettingActivity saves it along
                        // with the gesture and returns RESULT_OK, which triggers the reload.
                        startActivityForResult(mIntent, REQUEST_CODE_GESTURE);
                    }
                    else
                    {
                        ContentValues contentValues = new ContentValues();
                        // enable is false on this branch, so false is stored for every row with
                        // this username.
                        contentValues.put("gestureStatus", enable);
                        DataSupport.updateAll(LoginUserDBModel.class, contentValues, "loginMobile=?", AppSettings.getInstance().getUsername());
                        // Reads the row again so the switch image and arrow follow the new value.
                        loadGestureStatus();
                    }
                }
                verifyDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed setup triggers a reload; backing out of the editor leaves the switch as
        // it was.
        if ((requestCode == REQUEST_CODE_GESTURE) && (resultCode == Activity.RESULT_OK))
        {
            loadGestureStatus();
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.ringagain_change)
        {
            // Uses the cached record, so a missing record is treated the same as gesture unlock
            // being off.
            if (loginUser != null && loginUser.isGestureStatus())
            {
                // If the stored answer is empty, nothing happens and no message is shown.
                if (!TextUtils.isEmpty(loginUser.getGestureAnswer()))
                {
                    navigator.openGestureLockSetting(true, REQUEST_CODE_GESTURE);
                }
            }
            else
            {
                showToast("手势密码未打开");
            }
        }
        else if (view.getId() == R.id.split_button)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The record is read fresh rather than taken from loginUser, so the requested
                    // state is the opposite of what the database holds right now.
                    final LoginUserDBModel user = DataSupport.where("loginMobile=?", AppSettings.getInstance().getUsername()).findFirst
                            (LoginUserDBModel.class);
                    if (user != null)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                showPasswordDialog(!user.isGestureStatus());
                            }
                        });
                    }
                    else
                    {
                        // With no record yet, the state counts as off, so the dialog opens in
                        // enable mode. This model is not saved.
                        final LoginUserDBModel newUser = new LoginUserDBModel();
                        newUser.setGestureStatus(false);
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                showPasswordDialog(!newUser.isGestureStatus());
                            }
                        });
                    }
                }
            }).start();
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
