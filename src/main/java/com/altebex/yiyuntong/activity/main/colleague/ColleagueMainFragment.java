/*
 * Builds the tab once its view exists. It wires the three floating buttons to their posting
 * screens and adds the three page fragments to one container with only moments visible. Radio
 * changes switch which page is visible. The field shown records the visible page; each switch
 * hides it and shows the next, so exactly one page is visible. refreshChildren and onPhotoResult
 * forward outside events to the pages and do nothing before the view has been created.
 */
package com.altebex.yiyuntong.activity.main.colleague;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.main.colleague.issue.AddColleaguesActivity;
import com.altebex.yiyuntong.activity.main.colleague.issue.TopicSettingActivity;
import com.altebex.yiyuntong.activity.main.colleague.topic.TopicClassifyFragment;
import com.altebex.yiyuntong.activity.main.colleague.vote.VoteIssueActivity;
import com.altebex.yiyuntong.activity.main.colleague.vote.VoteListFragment;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.devio.takephoto.model.TResult;

/**
 * The colleague tab of the main screen: moments, topics and votes as three pages, and a floating
 * menu to post a moment, start a topic or start a vote. The moment list gets this fragment's
 * arguments (the cached first page). The pages live in the same fragment manager as this
 * fragment, so the moment list can find it and close the menu.
 */
public class ColleagueMainFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Public so code outside this fragment can reach and close the menu.
     */
    public FloatingActionMenu fabMenu;

    private ColleagueListFragment momentsFragment;
    private TopicClassifyFragment topicsFragment;
    private VoteListFragment votesFragment;
    /**
     * The page currently visible; it starts as moments to match the transaction that hides the
     * other two.
     */
    private Fragment shown;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colleague_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fabMenu = view.findViewById(R.id.fab_menu);
        // A touch outside the open menu closes it.
        fabMenu.setClosedOnTouchOutside(true);
        FloatingActionButton momentButton = view.findViewById(R.id.fab_moment);
        momentButton.setLabelText("发说说");
        momentButton.setOnClickListener(v -> open(AddColleaguesActivity.class));
        FloatingActionButton topicButton = view.findViewById(R.id.fab_topic);
        topicButton.setLabelText("新话题");
        topicButton.setOnClickListener(v -> open(TopicSettingActivity.class));
        FloatingActionButton voteButton = view.findViewById(R.id.fab_vote);
        voteButton.setLabelText("发起投票");
        voteButton.setOnClickListener(v -> open(VoteIssueActivity.class));

        momentsFragment = new ColleagueListFragment();
        // The moment page receives this fragment's own arguments bundle unchanged.
        momentsFragment.setArguments(getArguments());
        topicsFragment = new TopicClassifyFragment();
        votesFragment = new VoteListFragment();
        shown = momentsFragment;
        // All three pages are added at once and hidden rather than replaced, so each keeps its
        // views and loaded data across tab switches.
        getFragmentManager().beginTransaction()
                .add(R.id.colleague_container, momentsFragment)
                .add(R.id.colleague_container, topicsFragment)
                .add(R.id.colleague_container, votesFragment)
                .hide(topicsFragment)
                .hide(votesFragment)
                .commit();
        ((RadioGroup) view.findViewById(R.id.rg_colleague)).setOnCheckedChangeListener(this);
    }

    private void open(Class<?> screen) {
        // Closes the menu without animation before leaving, so it is closed when the user comes
        // back.
        fabMenu.close(false);
        startActivity(new Intent(getActivity(), screen));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Starting from shown means an unrecognised id leaves the visible page unchanged.
        Fragment next = shown;
        if (checkedId == R.id.rb_moments) {
            next = momentsFragment;
        } else if (checkedId == R.id.rb_topics) {
            next = topicsFragment;
            // Topics reload on every switch to this tab; votes refresh only through
            // refreshIfNeeded.
            topicsFragment.reloadTopics();
        } else if (checkedId == R.id.rb_votes) {
            next = votesFragment;
            votesFragment.refreshIfNeeded();
        }
        // Skips the transaction when the selected page is already the visible one.
        if (next != shown) {
            getFragmentManager().beginTransaction().hide(shown).show(next).commit();
            shown = next;
        }
    }

    /**
     * A photo taken through the main activity sets the moment page's background.
     */
    public void onPhotoResult(TResult result) {
        // This stays null until onViewCreated builds the pages, so a result that arrives earlier
        // is dropped.
        if (momentsFragment != null) {
            momentsFragment.onImageCaptured(result);
        }
    }

    /**
     * Reloads all three pages (after switching organisation).
     */
    public void refreshChildren() {
        // The three pages are created together, so a null moment page means none exist yet.
        if (momentsFragment == null) {
            return;
        }
        momentsFragment.reloadData();
        topicsFragment.refreshTopics();
        votesFragment.reloadData();
    }
}
