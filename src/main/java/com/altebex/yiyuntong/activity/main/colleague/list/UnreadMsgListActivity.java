package com.altebex.yiyuntong.activity.main.colleague.list;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.sdk.event.ColleagueMessage;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.colleague.detail.ColleaguesDetailActivity;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.MomentDbModel;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.MomentDao;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The likes (type 0) and replies (type 1) on the user's moments that arrived while the feed was
 * not open, as stored by MessageHandler. Opening the list reads them, so they are cleared locally
 * and the badges are refreshed; a tap opens the moment.
 */
public class UnreadMsgListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unread_msg_list);
        showReturnButton();
        setPageTitle("消息");

        UserData user = UserSession.getInstance().getUserData();
        List<MomentDbModel> messages = MomentDao.findMoments(user.getUserid(), user.getDbcid());
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_unread);
        list.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<MomentDbModel, BaseViewHolder> adapter =
                new BaseQuickAdapter<MomentDbModel, BaseViewHolder>(R.layout.adapter_unread_msg_item, messages) {
                    @Override
                    protected void convert(BaseViewHolder helper, MomentDbModel item) {
                        String name = ContactRepository.getUserName(item.getCreateuser());
                        ContactData contact = item.getCreateuser() == null ? null
                                : ContactRepository.getContactByUserid(item.getCreateuser().toLowerCase());
                        ImageUtils.showAvatar(mContext, contact == null ? "" : contact.getUserphoto(), name,
                                helper.getView(R.id.iv_userhead), helper.getView(R.id.usericon_tv));
                        helper.setText(R.id.tv_creator, name);
                        helper.setText(R.id.tv_contents, item.getType() == 0 ? "赞了你的说说" : item.getContents());
                        helper.setText(R.id.tv_create_date, item.getCreatedate());
                    }
                };
        adapter.setOnItemClickListener((a, view, position) -> {
            Intent intent = new Intent(this, ColleaguesDetailActivity.class);
            intent.putExtra("docid", messages.get(position).getDocid());
            intent.putExtra("createuser", user.getUserid());
            startActivity(intent);
        });
        list.setAdapter(adapter);

        MomentDao.deleteMoments(user.getUserid(), user.getDbcid(), 3);
        EventBus.getDefault().postSticky(new ColleagueMessage<>(100));
        EventBus.getDefault().post(new ColleagueMessage<>(102));
    }
}
