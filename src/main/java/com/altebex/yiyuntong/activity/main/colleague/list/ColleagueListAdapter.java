/*
 * Binds one moment per row of a BaseQuickAdapter list, rebuilding the topic, image and reply child
 * views on each bind because rows are recycled. Positions passed to the presenter and listener are
 * the adapter position minus the header count, so they index the data list. Author, topic, comment
 * and reply taps go to the optional ColleagueActionListener and are ignored when none is set.
 * Praise, audio and delete taps go to the presenter. The load-more listener is remembered so
 * initDefaults can register it again after a new first page.
 */
package com.altebex.yiyuntong.activity.main.colleague.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Colleague;
import com.altebex.yiyuntong.model.Topic;
import com.altebex.yiyuntong.mvp.presenter2.ColleagueListPresenter;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per moment of the feed: author, text, topics, pictures, voice, place, likes and the
 * replies. Likes, voice and deleting go to the presenter; replies, the comment button, topics and
 * the author go to the screen through ColleagueActionListener.
 */
public class ColleagueListAdapter extends BaseQuickAdapter<Colleague, BaseViewHolder> {

    private final ColleagueListPresenter presenter;
    private ColleagueActionListener listener;
    /**
     * A copy of the listener given to the base class, kept so initDefaults can register it again.
     */
    private RequestLoadMoreListener loadMoreListener;

    public ColleagueListAdapter(int layoutResId, List<Colleague> data, ColleagueListPresenter presenter) {
        super(layoutResId, data);
        this.presenter = presenter;
    }

    public void setListener(ColleagueActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        this.loadMoreListener = requestLoadMoreListener;
        super.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
    }

    /**
     * A fresh first page: loading more is possible again, even after an earlier end.
     */
    public void initDefaults() {
        // Before any setOnLoadMoreListener call there is nothing to register again; only the list
        // is redrawn.
        if (loadMoreListener != null) {
            super.setOnLoadMoreListener(loadMoreListener, getRecyclerView());
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Colleague item) {
        // Header views come first in adapter positions, so subtracting them gives the data index;
        // with one header, adapter position 3 becomes item 2. The index is captured at bind time
        // and used by the later click handlers.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        // Compared with the creator below to decide whether the delete button shows.
        String myId = UserSession.getInstance().getUserData().getUserid();

        ImageView head = helper.getView(R.id.iv_userhead);
        TextView headText = helper.getView(R.id.usericon_tv);
        ImageUtils.showAvatar(mContext, item.getUserphoto(), item.getUsername(), head, headText);
        head.setOnClickListener(v -> onUser(item.getCreateuser()));
        helper.setText(R.id.tv_creator, item.getUsername());
        helper.getView(R.id.tv_creator).setOnClickListener(v -> onUser(item.getCreateuser()));
        helper.setText(R.id.tv_create_date, item.getCreatedate());
        helper.setText(R.id.tv_contents, item.getContents());
        helper.setGone(R.id.tv_contents, !TextUtils.isEmpty(item.getContents()));

        LinearLayout topics = helper.getView(R.id.ll_topics);
        // Recycled rows still hold the previous item's topic views, so they are removed before
        // this item's are added.
        topics.removeAllViews();
        if (item.getTopic() != null) {
            for (Topic topic : item.getTopic()) {
                TextView topicText = new TextView(mContext);
                topicText.setText("#" + topic.getTopic() + "#");
                topicText.setTextColor(mContext.getResources().getColor(R.color.blue_576b95));
                topicText.setOnClickListener(v -> {
                    if (listener != null) listener.onTopicClicked(topic);
                });
                topics.addView(topicText);
            }
        }

        LinearLayout images = helper.getView(R.id.ll_images);
        images.removeAllViews();
        List<String> urls = item.getImage();
        if (urls != null) {
            for (String url : urls) {
                ImageView image = new ImageView(mContext);
                // Each thumbnail is a square a quarter of the screen width wide, for example 270
                // px on a 1080 px screen.
                int size = mContext.getResources().getDisplayMetrics().widthPixels / 4;
                image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageUtils.loadImage(mContext, url, image);
                // The browser gets getYimage when present, otherwise the thumbnail URLs
                // themselves; index is this thumbnail's place in the thumbnail list.
                final ArrayList<String> all = new ArrayList<>(item.getYimage() != null ? item.getYimage() : urls);
                final int index = urls.indexOf(url);
                image.setOnClickListener(v -> ImageUtils.openImageBrowser(mContext, index, v, all));
                images.addView(image);
            }
        }

        TextView voice = helper.getView(R.id.tv_voice);
        if (TextUtils.isEmpty(item.getAudio())) {
            voice.setVisibility(View.GONE);
        } else {
            voice.setVisibility(View.VISIBLE);
            // The clip length is shown with two primes, so an audiosize of 5 reads "5''".
            voice.setText(item.getAudiosize() + "''");
            voice.setOnClickListener(v -> play(item.getAudio()));
        }

        helper.setText(R.id.tv_address, item.getAddress());
        helper.setGone(R.id.tv_address, !TextUtils.isEmpty(item.getAddress()));

        TextView delete = helper.getView(R.id.tv_delete);
        // Delete shows only when a current user id exists and equals the moment's creator.
        delete.setVisibility(myId != null && myId.equals(item.getCreateuser()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> presenter.loadColleaguesPage(position));

        // Only the exact value "1" shows the selected icon; any other value, or null, shows the
        // plain one.
        helper.setImageResource(R.id.iv_praise, "1".equals(item.getIspraise())
                ? R.mipmap.colleague_praise_selected : R.mipmap.colleague_praise);
        helper.getView(R.id.iv_praise).setOnClickListener(v ->
                presenter.togglePraise(position, this::notifyDataSetChanged));
        helper.getView(R.id.iv_comment).setOnClickListener(v -> {
            if (listener != null) listener.onCommentClicked(position);
        });

        StringBuilder names = new StringBuilder();
        if (item.getPlist() != null) {
            for (Colleague.Praise praise : item.getPlist()) {
                // Liker ids are turned into names and joined with a full-width comma, so two
                // likers read "A，B".
                if (names.length() > 0) names.append("，");
                names.append(ContactRepository.getUserName(praise.getCreateuser()));
            }
        }
        helper.setText(R.id.tv_praise_names, names.toString());
        helper.setGone(R.id.tv_praise_names, names.length() > 0);

        LinearLayout replies = helper.getView(R.id.ll_replies);
        replies.removeAllViews();
        if (item.getRlist() != null) {
            for (Colleague.Reply reply : item.getRlist()) {
                TextView replyText = new TextView(mContext);
                // A reply without touser reads "name：text"; with one it reads "name回复to：text".
                String text = TextUtils.isEmpty(reply.getTouser())
                        ? reply.getUsername() + "：" + reply.getContents()
                        : reply.getUsername() + "回复" + reply.getTouser() + "：" + reply.getContents();
                if (!TextUtils.isEmpty(reply.getAudio())) {
                    // Voice replies get their length appended and play on a long press, leaving
                    // the short tap for the reply listener.
                    text = text + " [" + reply.getAudiosize() + "'']";
                    replyText.setOnLongClickListener(v -> {
                        play(reply.getAudio());
                        return true;
                    });
                }
                replyText.setText(text);
                replyText.setOnClickListener(v -> {
                    if (listener != null) listener.onReplyClicked(reply, position);
                });
                replies.addView(replyText);
            }
        }
        // The reply block is hidden when the moment has no replies.
        replies.setVisibility(replies.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The helper calls its completion listener when the clip ends, so one is set before playing.
     */
    private void play(String audio) {
        presenter.playCompleteListener = () -> {
        };
        presenter.playAudio(audio);
    }

    private void onUser(String userId) {
        if (listener != null) {
            listener.onUserClicked(userId);
        }
    }

    /**
     * Callbacks for the taps this adapter doesn't handle itself; position arguments are data-list
     * indices.
     */
    public interface ColleagueActionListener {
        void onReplyClicked(Colleague.Reply reply, int position);

        void onCommentClicked(int position);

        void onTopicClicked(Topic topic);

        void onUserClicked(String userId);
    }
}
