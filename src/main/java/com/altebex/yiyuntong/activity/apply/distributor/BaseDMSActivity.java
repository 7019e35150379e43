/*
 * Base for distributor screens. It reads showType from the intent, defaulting to 0, and prepares a
 * shared OkCancelDialog with its title and OK and cancel texts set. Subclasses override the empty
 * load hooks and call dispatchShowType, which maps showType values 0 to 4 to one hook each. Any
 * other value does nothing.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.widget.OkCancelDialog;

public class BaseDMSActivity extends BaseTakePhotoActivity {

    protected int showType = 0;
    protected OkCancelDialog dialog;

    protected void dispatchShowType() {
        switch (showType) {
            case 0:
                loadDefault();
                break;
            case 1:
                loadType1();
                break;
            case 2:
                loadType2();
                break;
            case 3:
                loadType3();
                break;
            case 4:
                loadType4();
                break;
            default:
                break;
        }
    }


    protected void loadDefault() {
    }

    protected void loadType4() {
    }

    protected void loadType1() {
    }

    protected void loadType3() {
    }

    protected void loadType2() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // showType is only set here, so dispatchShowType must run after super.onCreate in a
        // subclass.
        showType = getIntent().getIntExtra("showType", 0);
        dialog=new OkCancelDialog(this);
        dialog.setTitle("提示");
        dialog.setOkText("确定");
        dialog.setCancelText("取消");
    }

}
