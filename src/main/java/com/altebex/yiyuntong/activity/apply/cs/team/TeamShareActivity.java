/*
 * Lists the team share groups delivered by the TeamListPresenter and shows their count in a
 * footer. The submit button opens CreateTeamActivity and each row opens TeamDetailsActivity, both
 * with request code 59, and only an OK result for 59 reloads the list. The second-level folder and
 * company path from the intent are passed on to every details screen.
 */
package com.altebex.yiyuntong.activity.apply.cs.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.adapter.cs.TeamShareAdapter;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.cloudshare.TeamListContract;
import com.altebex.yiyuntong.mvp.filepresenter.TeamListPresenter;

import java.util.List;

/**
 * 团队共享
 */
public class TeamShareActivity extends BaseActivity implements TeamListContract.TeamListView {

    private TeamListContract.TeamListPresenter presenter;

    /**
     * All three come from the intent extras that start sets; currentDir is used only when opening
     * CreateTeamActivity.
     */
    private CFileModel currentDir, secondDir, companyPath;

    private RecyclerView listView;
    private TeamShareAdapter shareAdapter;

    private TextView countText;

    public static void start(Context ctx, CFileModel currentDir, CFileModel secondDir, CFileModel companyPath) {
        Intent intent = new Intent(ctx, TeamShareActivity.class);
        intent.putExtra("EXTRA_CURRENT_DIR", currentDir);
        intent.putExtra("EXTRA_SECOND_DIR", secondDir);
        intent.putExtra("EXTRA_COMPANY_PATH", companyPath);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_share);

        // Arguments first, because that step creates the presenter; views second, because
        // showTeams writes countText; then the first load.
        loadArguments();
        initViews();
        refreshData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 59) {
            loadTeams();
        }
    }

    private void loadArguments() {
        currentDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_CURRENT_DIR");
        secondDir = (CFileModel) getIntent().getSerializableExtra("EXTRA_SECOND_DIR");
        companyPath = (CFileModel) getIntent().getSerializableExtra("EXTRA_COMPANY_PATH");

        presenter = new TeamListPresenter<>(this);
    }

    private void initViews() {
        listView = (RecyclerView) findViewById(R.id.rv_team_share);

        showReturnButton();
        setPageTitle("团队共享");
        setSubmitButton("新建", this::onCreateTeamClick);

        // recyclerView
        listView.setLayoutManager(new LinearLayoutManager(this));
        shareAdapter = new TeamShareAdapter(R.layout.item_team_share, null);
        listView.setAdapter(shareAdapter);
        shareAdapter.setEmptyView(emptyView);

        // recycler footer
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_team_share,
                (ViewGroup) listView.getParent(), false);
        shareAdapter.addFooterView(footerView);
        countText = (TextView) footerView.findViewById(R.id.tv_team_count);

        shareAdapter.setOnItemClickListener(this::onItemClick);
    }

    private void onCreateTeamClick(View view) {
        startActivityForResult(CreateTeamActivity.newIntent(this, currentDir), 59);
    }

    private void refreshData() {
        loadTeams();
    }

    private void loadTeams() {
        // Loading means calling the presenter's onStart again; the list arrives through showTeams.
        presenter.onStart();
    }

    @Override
    public void showTeams(List<CsTeamModel> teams) {
        shareAdapter.setNewData(teams);
        // Example: three teams give "共3个组"; the count covers the team rows only, not the footer.
        countText.setText(String.format("共%s个组", teams.size()));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CsTeamModel model = (CsTeamModel) shareAdapter.getItem(position);
        // The tapped team becomes the details screen's current dir; this launch also uses 59, so
        // an OK result on return reloads the list.
        startActivityForResult(TeamDetailsActivity.createIntent(this, model, secondDir, companyPath),
                59);
    }
}
