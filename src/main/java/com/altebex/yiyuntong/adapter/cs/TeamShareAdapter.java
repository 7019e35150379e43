/*
 * Lists shared teams, each row showing the team name and how many files it holds.
 */
package com.altebex.yiyuntong.adapter.cs;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CsTeamModel;

import java.util.List;

public class TeamShareAdapter extends BaseQuickAdapter<CsTeamModel, BaseViewHolder> {


    public TeamShareAdapter(int layoutResId, @Nullable List<CsTeamModel> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, CsTeamModel item) {
        bindTeam(helper, item);
    }

    protected void bindTeam(BaseViewHolder helper, CsTeamModel item) {
        helper.setText(R.id.tv_team_name, item.getCgsName());
        // The count is placed before the unit 个文件 (files), so a count of 5 reads 5个文件.
        helper.setText(R.id.tv_team_number, String.format("%s个文件", item.getFdrCount()));
    }
}
