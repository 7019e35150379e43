/*
 * Lists the voters either for one vote option or for a whole vote, depending on which intent extra
 * is present. VoteListAdapter supplies the option under the Vote.Option simple-name key, while a
 * voter list under "users" selects all-voters mode. The mode decides the page title, whether the
 * option header is shown, and which voter list feeds the VoterStatisticsAdapter.
 */
package com.altebex.yiyuntong.activity.main.colleague.vote;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.main.colleague.topic.VoterStatisticsAdapter;
import com.altebex.yiyuntong.model.Vote;
import com.altebex.yiyuntong.widget.itemdecoration.RecycleViewDivider;

import java.util.List;

public class VoterStatisticsActivity extends BaseActivity {
    private final static int MODE_ALL_VOTERS = 0;
    private final static int MODE_OPTION = 1;
    private Vote.Option option = null;
    private List<Vote.Option.VoteUser> voters = null;

    private View optionView;
    private TextView optionNameView, statisticsView;
    private RecyclerView votersRecyclerView;
    private VoterStatisticsAdapter votersAdapter;
    //模式
    private int mode = MODE_ALL_VOTERS;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voter_statistics);
        showReturnButton();

        option = (Vote.Option) getIntent().getSerializableExtra(Vote.Option.class.getSimpleName());

        voters = (List<Vote.Option.VoteUser>) getIntent().getSerializableExtra("users");
        // An option extra takes precedence over "users" when both are present.
        if (option != null){
            mode = MODE_OPTION;
        }else if (voters != null){
            mode = MODE_ALL_VOTERS;
        }

        optionView = findViewById(R.id.v_option);
        optionNameView = findViewById(R.id.tv_option);
        statisticsView = findViewById(R.id.tv_statistics);
        votersRecyclerView = findViewById(R.id.rv_voters);

        votersRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        votersRecyclerView.addItemDecoration(new RecycleViewDivider(this, 0));

        if (mode == MODE_OPTION){
            setPageTitle("查看选项");

            optionNameView.setText(option.getOptionname());
            // The count is the size of the option's voter list, not its stored vote count.
            int count = option.getOaVoteusers().size();
            votersAdapter = new VoterStatisticsAdapter(R.layout.adapter_voter_statistics, option.getOaVoteusers());
            votersRecyclerView.setAdapter(votersAdapter);
            // With no voters, the summary line is hidden and the inherited empty view says no one
            // has chosen this option yet.
            if (count == 0){
                statisticsView.setVisibility(View.GONE);
                votersAdapter.setEmptyView(emptyView);
                TextView tvEmpty = emptyView.findViewById(R.id.tv_empty_hint);
                tvEmpty.setText("暂无用户投此选项");
            }else {
                // Reads "N people chose this option".
                statisticsView.setText("共有" + count + "人选此选项");
            }
        }else {
            setPageTitle("查看投票人");
            // The option header does not apply when listing all voters, so it is hidden.
            optionView.setVisibility(View.GONE);
            votersAdapter = new VoterStatisticsAdapter(R.layout.adapter_voter_statistics, voters);
            votersRecyclerView.setAdapter(votersAdapter);
            // Reads "N people took part in the vote", using the size of the passed list.
            statisticsView.setText("共有" + voters.size() + "人参与投票");
        }
    }
}
