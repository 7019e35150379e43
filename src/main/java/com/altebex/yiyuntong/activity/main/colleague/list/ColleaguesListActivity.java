package com.altebex.yiyuntong.activity.main.colleague.list;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseTakePhotoActivity;
import com.altebex.yiyuntong.activity.main.colleague.ColleagueListFragment;

import org.devio.takephoto.model.TResult;

/**
 * One colleague's moments (extra "colleagueUserId"): the moment list with its profile header,
 * which reads the user from this screen's intent. On the user's own page the background can be
 * changed, so photos taken here go to the list.
 */
public class ColleaguesListActivity extends BaseTakePhotoActivity {

    private ColleagueListFragment listFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colleagues_list);
        showReturnButton();
        setPageTitle("个人主页");
        listFragment = new ColleagueListFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.colleague_container, listFragment)
                .commit();
    }

    @Override
    public void takeSuccess(TResult result) {
        listFragment.onImageCaptured(result);
    }
}
