/*
 * Shows the group-chat page and lets the user start a new group chat. The submit button opens
 * ChooseMemberActivity for up to 200 members, with the current user passed in as already selected.
 * When that screen returns RESULT_OK under request code 14, the chosen contacts are bundled and
 * posted on the default EventBus as a GroupChatMessage with code 51, for whichever subscriber
 * handles it.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.GroupChatMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.addressbook.selection.ChooseMemberActivity;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.model.ContactData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyGroupActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        showReturnButton();
        setPageTitle("我的群聊");
        setSubmitButton(getResources().getString(R.string.message_start_group_chat), view -> chooseChatMembers(view));
    }

    private void chooseChatMembers(View view) {
        Intent intent = new Intent(this, ChooseMemberActivity.class);
        intent.putExtra("count", 200);
        intent.putExtra("isCreateChat", true);
        intent.putExtra("selectedMembers", UserSession.getInstance().getUserData().getUserid());
        // Request code 14 must match the check in onActivityResult, or the returned selection is
        // ignored.
        startActivityForResult(intent, 14);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 14) {
            List<ContactData> contacts = data.getParcelableArrayListExtra("selected");
            GroupChatMessage pauseMessage = new GroupChatMessage(51);
            Bundle bundle = new Bundle();
            // The list is stored under ContactData's simple class name, so the receiver must read
            // it back with that same key.
            bundle.putParcelableArrayList(ContactData.class.getSimpleName(), (ArrayList<? extends Parcelable>) contacts);
            pauseMessage.setBundle(bundle);
            EventBus.getDefault().post(pauseMessage);
        }
    }
}
