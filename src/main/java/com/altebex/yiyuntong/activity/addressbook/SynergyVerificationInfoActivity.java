/*
 * Reuses the remark editing screen to send a collaboration request. The SynergyApply extra
 * prefills the remark. The send button passes the link user id, link dbc id, type and edited
 * remark to the presenter's loadUserDetail. When the presenter calls showEmpty, the screen closes.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.activity.notice.RemarkEditActivity;
import com.altebex.yiyuntong.model.SynergyApply;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.module.contacts.UserContract;
import com.altebex.yiyuntong.mvp.presenter.ContactLinkPresenter;

import java.util.List;

public class SynergyVerificationInfoActivity extends RemarkEditActivity implements UserContract.View2 {

    private SynergyApply apply;
    private UserContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setPageTitle("添加备注");
        setSubmitButton("发送", v -> sendVerification(v));

        presenter = new ContactLinkPresenter<>(this);
        apply = (SynergyApply) getIntent().getSerializableExtra(SynergyApply.class.getSimpleName());
        // Needs the SynergyApply extra keyed by its simple class name. remarkEdit comes from
        // RemarkEditActivity and must exist once super.onCreate returns.
        remarkEdit.setText(apply.getRemark());
    }

    private void sendVerification(View view) {
        // The remark is read when send is tapped, so edits made after the prefill are included.
        presenter.loadUserDetail(apply.getLinkUserId(), apply.getLinkDbcId(), apply.getType(),
                remarkEdit.getText().toString());
    }

    @Override
    public void showUsers(List<UserData> users) {

    }

    @Override
    public void showEmpty() {
        finish();
    }
}
