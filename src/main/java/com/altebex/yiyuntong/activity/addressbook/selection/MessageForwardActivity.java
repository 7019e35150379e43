/*
 * Reuses the member picker to choose forward targets for IM messages. The messages and the forward
 * mode come from the launching intent. When the selection is confirmed, returnSelectedResult opens
 * a dialog with an avatar preview of the chosen items and a summary line. Pressing send packs the
 * contact accounts, group ids and the original messages into the result and finishes with
 * RESULT_OK.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.EMGroupWrapper;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageForwardActivity extends ChooseMemberActivity {

    /**
     * context must be an Activity, because the result comes back through startActivityForResult.
     * showGroup=true is added on top of the caller's extras.
     */
    public static void startForResult(Context context, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, MessageForwardActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("showGroup", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private int forwardType;
    private List<IMMessage> messages;

    private TextView forwardInfoView;
    private MemberPreviewAdapter previewAdapter;
    private OkCancelDialog confirmDialog;
    private RecyclerView previewList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Messages are read under the key "IMMessage[]", the simple name of IMMessage[], and
        // written back under the same key in the result. forwardType defaults to 3 when absent.
        messages = (List) getIntent().getSerializableExtra(IMMessage[].class.getSimpleName());
        forwardType = getIntent().getIntExtra("forwardType", 3);
    }

    @Override
    protected void returnSelectedResult() {
        showPreviewPopup();
    }

    /**
     * Splits the selection by type: each ContactData adds its account, each EMGroupWrapper adds
     * its team id, and other items are dropped. The code -1 equals Activity.RESULT_OK.
     */
    private void readIntentData() {
        List<MultiItemEntity> list = (List) viewModel.getContacts().getValue();

        List<String> members = new ArrayList<>();
        List<String> groups = new ArrayList<>();

        for (MultiItemEntity item : list) {
            if (item instanceof ContactData) {
                members.add(((ContactData) item).getAccount());
            } else if (item instanceof EMGroupWrapper) {
                groups.add(((EMGroupWrapper) item).getGroup().getId());
            }
        }

        Intent intent = new Intent();
        intent.putExtra("forwardMembers", members.toArray(new String[0]));
        intent.putExtra("forwardGroups", groups.toArray(new String[0]));
        intent.putExtra(IMMessage[].class.getSimpleName(), (Serializable) messages);
        setResult(-1, intent);
        finish();
    }

    private void showPreviewPopup() {
        List<MultiItemEntity> list = (List) viewModel.getContacts().getValue();
        // The dialog and its 5-column preview grid are built on first use; later calls only swap
        // in the current selection.
        if (confirmDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_message_forward_confirm, null);
            forwardInfoView = view.findViewById(R.id.tv_forward_info);
            previewList = view.findViewById(R.id.rv_contacts);
            previewList.setLayoutManager(new GridLayoutManager(this, 5));
            previewAdapter = new MemberPreviewAdapter(list);
            previewList.setAdapter(previewAdapter);

            confirmDialog = new OkCancelDialog(this, view);
            confirmDialog.setOkText("发送");
            confirmDialog.setOkListener(() -> updateFragmentViews());
        } else {
            previewAdapter.replaceData(list);
        }

        // Type 3 is labelled one-by-one, and any other value is labelled merged. For example, type
        // 3 with 4 messages reads "[逐条转发]共4条消息". messages must be non-null here.
        forwardInfoView.setText(String.format("%s共%s条消息",
                forwardType == 3 ? "[逐条转发]" : "[合并转发]",
                String.valueOf(messages.size())));

        confirmDialog.show();
    }

    private void updateFragmentViews() {
        readIntentData();
    }

    @Override
    public int getSelectionLimit() {
        return 9;
    }
}
