package com.altebex.yiyuntong.activity.main.colleague;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.altebex.yiyuntong.R;

/**
 * Profile header on top of the moment feed: background picture, name and avatar, popularity
 * and rank, and the unread-messages banner. The fragment looks its views up by id.
 */
public class XListViewColleagueHeader extends LinearLayout {

    public XListViewColleagueHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.xlistview_colleague_header, this, true);
    }
}
