/*
 * Screen for adding, editing or deleting one contact phone entry, set up from the launch extras
 * "isNew" (mode), "index", "type" and "mobile". The mode decides whether the top button reads
 * delete or save, and typing in the number field switches to modify mode. Tapping the type row
 * opens GuihuanfangshiActivity, and the chosen type name comes back through onActivityResult. Save
 * posts AddMobileRequest and delete sends DeleteMobileRequest; on success each hands the entry
 * back to the caller with result code 103 or 104 and closes.
 */
package com.altebex.yiyuntong.activity.main.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.network.api.AddMobileRequest;
import com.altebex.yiyuntong.network.api.DeleteMobileRequest;
import com.altebex.yiyuntong.network.ApiRequest;

/**
 * 联系方式
 */
public class AddMobileActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * 1-based position sent to the server; results return itemIndex - 1, so a launch index of 3
     * comes back to the caller as 2.
     */
    private int itemIndex = 1;// 电话列表中的第几个（从1开始），用于修改服务器数据

    /**
     * Mode flag: 0 delete, 1 add, 2 modify; it is 1 when the launching intent has no "isNew"
     * extra.
     */
    private int isNewFlag = 1;// 添加电话标识，0：是删除状态
    // 1：新增，2：修改已有号码，

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mobile);
        backActivity();
        setPageTitle("添加电话");
        findViewById(R.id.change_mobile).setOnClickListener(this);
        isNewFlag = getIntent().getIntExtra("isNew", 1);
        itemIndex = getIntent().getIntExtra("index", 1);
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            setText(R.id.change_mobile, type);
        }
        // For a mode other than 0, 1 or 2, submitBtnVisible is not called here.
        if (isNewFlag == 0) {
            // 删除
            submitBtnVisible("删除", this);
        } else if (isNewFlag == 1 || isNewFlag == 2) {
            // 新建或修改
            submitBtnVisible("保存", this);
        }
        mobileInput = (EditText) findViewById(R.id.user_mobile);
        String mobile = getIntent().getStringExtra("mobile");
        // The number is filled in before the watcher is attached, so this initial text does not
        // fire afterTextChanged and a delete-mode screen stays in delete mode.
        mobileInput.setText(mobile);
        mobileInput.addTextChangedListener(this);
    }

    // 电话号码输入框
    private EditText mobileInput;

    /**
     * 提交电话号码
     */
    private void submitMobile() {
        // A blank or whitespace-only number only shows a toast; no request is sent.
        if (TextUtils.isEmpty(getEditStringWithTrim(mobileInput))) {
            toastMessage("请输入号码");
        } else {
            showLoadingView();
            AddMobileRequest request = new AddMobileRequest();
            request.setIndex(itemIndex);
            request.setType(getViewText(R.id.change_mobile));
            request.setMobile(getEditStringWithTrim(mobileInput));
            request.asyncPost(new ApiRequest.RequestCallback2() {
                @Override
                public void onRequestFailed(Exception t, String message) {
                    dismissLoadingView();
                    // Mode 1 gets the add wording; mode 2 gets the save and modify wording.
                    if (isNewFlag == 1) {
                        toastMessage("添加失败！");
                    } else {
                        toastMessage("保存失败！");
                    }
                }

                @Override
                public void onRequestSuccess(ApiRequest<?> request) {
                    dismissLoadingView();
                    if (isNewFlag == 1) {
                        toastMessage("添加成功！");
                    } else {
                        toastMessage("修改成功！");
                    }
                    // The result carries mode, 0-based index, chosen type text and trimmed number,
                    // so the caller can update its list from the intent alone.
                    Intent intent = new Intent();
                    intent.putExtra("isNew", isNewFlag);
                    intent.putExtra("index", itemIndex - 1);
                    intent.putExtra("type", getViewText(R.id.change_mobile));
                    intent.putExtra("mobile", getEditStringWithTrim(mobileInput));
                    setResult(103, intent);
                    finish();
                }
            });
        }
    }

    /**
     * 删除电话号码
     */
    private void deleteMobile() {
        showLoadingView();
        // Delete identifies the entry only by its 1-based index; type and number are not sent.
        DeleteMobileRequest request = new DeleteMobileRequest("/nphone/delAnno");
        request.setIndex(itemIndex);
        request.asyncGet(new ApiRequest.RequestCallback2() {
            @Override
            public void onRequestFailed(Exception t, String message) {
                dismissLoadingView();
                toastMessage("删除失败！");
            }

            @Override
            public void onRequestSuccess(ApiRequest<?> request) {
                dismissLoadingView();
                toastMessage("删除成功！");
                Intent intent = new Intent();
                intent.putExtra("isNew", isNewFlag);
                intent.putExtra("index", itemIndex - 1);
                setResult(104, intent);
                finish();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit, even one that restores the original text, sets modify mode and relabels the
        // top button as save, so a screen opened for deletion then submits instead of deleting.
        isNewFlag = 2;
        submitBtnVisible("保存", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any non-null data for request 100 is read for DIC_NAME, which
        // GuihuanfangshiActivity puts on item click; backing out with no data leaves the type
        // unchanged.
        if (data != null) {
            if (requestCode == 100) {
                TextView tv = (TextView) findViewById(R.id.change_mobile);
                tv.setText(data.getExtras().getString("DIC_NAME"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_mobile:
                Intent intent = new Intent(this, GuihuanfangshiActivity.class);
                intent.putExtra("in", "addmobile");
                intent.putExtra("title", "类型选择");
                startActivityForResult(intent, 100);
                break;
            case R.id.top_submit_btn:
                // Modes 1 and 2 both use submitMobile and differ only in toast wording and the
                // "isNew" value returned.
                if (isNewFlag == 1) {
                    // 添加
                    submitMobile();
                } else if (isNewFlag == 2) {
                    // 修改
                    submitMobile();
                } else if (isNewFlag == 0) {
                    // 删除
                    deleteMobile();
                }
                break;
            default:
                break;
        }
    }
}
