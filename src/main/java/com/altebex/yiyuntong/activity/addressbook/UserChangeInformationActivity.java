/*
 * Lets the user edit one profile field (name, email or office phone), chosen by the integer
 * "changeType" extra: 1, 2 or 3. onCreate sets the title, hint, keyboard type and prefilled value
 * for that type. onClick checks that the trimmed input is not empty and passes it to the matching
 * UserInfoPresenter method. The presenter is given this activity, which also implements
 * SubmitListener, along with the inherited loader. onSubmit completes the flow: a name change is
 * also pushed to the NIM user service and the local contact table before success is reported,
 * while the other types return RESULT_OK and broadcast the modify action at once.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.presenter.UserInfoPresenter;
import com.altebex.yiyuntong.presenter.impl.UserInfoPresenterImpl;
import com.altebex.yiyuntong.session.SessionManager;
import com.altebex.yiyuntong.view.SubmitListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * Description： 更改姓名 电话 邮件
 */
public class UserChangeInformationActivity extends BaseActivity implements View.OnClickListener, SubmitListener {

    private EditText infoEdit;
    /**
     * Read once from the intent in onCreate. It is 0 when the extra is absent; then no switch case
     * matches, and clicks do nothing beyond the empty check.
     */
    private int changeType;
    //1:更换姓名  2：更换邮箱  3：更换办公电话号码
    private UserInfoPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_info_layout);
        backActivity();

        changeType = getIntent().getIntExtra("changeType",0);
        infoEdit = (EditText) findViewById(R.id.change_info_edit);
        submitBtnVisible("完成",this);
        switch (changeType){
            case 1:
                setPageTitle("更换姓名");
                infoEdit.setHint("输入新姓名");
                infoEdit.setText(SessionManager.getInstance().getUser().getUsername());
                infoEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 2:
                setPageTitle("更换邮箱");
                infoEdit.setHint("输入新邮箱");
                infoEdit.setText(SessionManager.getInstance().getUser().getEmail());
                infoEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            // Unlike the other two types, the office phone field starts empty because no current
            // value is loaded into it.
            case 3:
                setPageTitle("更换办公电话");
                infoEdit.setHint("输入新办公电话");
                infoEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }
        // Puts the cursor after any prefilled text. For office phone or an unknown type the text
        // is empty, so the cursor sits at 0.
        infoEdit.setSelection(infoEdit.getText().length());

        presenter = new UserInfoPresenterImpl(this,this,loader);
    }

    @Override
    public void onClick(View v) {
        // The value is trimmed on every read, so input made only of spaces counts as empty and is
        // rejected with a toast.
        if(TextUtils.isEmpty(getEditStringWithTrim(infoEdit))){
            toastMessage("请输入新的信息");
        }else {
            switch (changeType){
                case 1:
                    presenter.changeName(getEditStringWithTrim(infoEdit));
                    break;
                case 2:
                    presenter.changeEmail(getEditStringWithTrim(infoEdit));
                    break;
                case 3:
                    presenter.changeOfficePhone(getEditStringWithTrim(infoEdit));
                    break;
            }
        }
    }

    /**
     * 提交
     */
    @Override
    public void onSubmit() {
        //如果是更换姓名，要同步到NIm
        if (changeType==1) {
            // Only the name field is sent, so other NIM profile fields are left as they are.
            Map<UserInfoFieldEnum, Object> fields = new HashMap<>();
            //更换姓名时候的处理
            fields.put(UserInfoFieldEnum.Name, getEditStringWithTrim(infoEdit));
            //同步更换那张Contact表名字
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContactData contactData = DataSupport
                            .where("userid=? and dbcid=?", SessionManager.getInstance().getUser().getUserid().toLowerCase(),SessionManager.getInstance().getUser().getDbcid())
                            .findFirst(ContactData.class);
                    // No matching row means there is nothing to rename locally.
                    if (contactData != null) {
                        contactData.setUsername(getEditStringWithTrim(infoEdit));
                        contactData.save();
                    }
                }
            }).start();
            NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper() {
                @Override
                public void onResult(int i, Object o, Throwable throwable) {
                    // Casts the untyped result to Void and forwards everything to onUpdateResult.
                    onUpdateResult(i,(Void)o,throwable);
                }

                public void onUpdateResult(int code, Void result, Throwable exception) {
                    // Only code 200 counts as success. For any other code a failure message is
                    // shown and the loader is dismissed.
                    if(code==200){
                        toastMessage("姓名更换成功!");
                        // RESULT_OK tells the launching screen that the name changed, and the
                        // broadcast reaches any receiver registered for this action.
                        setResult(RESULT_OK);
                        Intent intent = new Intent("com.alteBex.microSalary.modifyInfo");
                        sendBroadcast(intent);
                        loader.dismiss();
                    }else {
                        toastMessage("姓名更换失败!");
                        loader.dismiss();
                    }
                }
            });
        }else {
             // Email and office phone need no NIM sync, so the result and broadcast are sent
             // immediately and the loader is dismissed.
             setResult(RESULT_OK);
             sendBroadcast(new Intent("com.alteBex.microSalary.modifyInfo"));
            loader.dismiss();

        }
    }
}
