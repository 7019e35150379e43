/*
 * Bottom action bar for file lists whose buttons depend on a page code passed to setOptions, shown
 * as a single-row grid and slid up from below the bar. The constructor only stores the context;
 * setOptions inflates the layout, fills the item list, creates the adapter and measures the
 * sliding section, so it must run before setEnable, showPanel or hidePanel. Item clicks go to an
 * ItemSelectListener with the clicked position. Items can be disabled one at a time, and hidePanel
 * enables them all again before sliding away.
 */
package com.altebex.yiyuntong.widget.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.ViewUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.cs.IconNameAlphaAdapter;
import com.altebex.yiyuntong.model.cs.IconNameAlphaModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CsBottomActionView extends LinearLayout {
    private Context context;
    /**
     * Positive: the measured height of the sliding section, so the hidden position is just below
     * its resting place.
     */
    private float hiddenOffset;
    private static final int ANIM_DURATION = 400;
    /**
     * Filled by setData and handed to the adapter; setEnable and enableAllItems both work through
     * these same model objects.
     */
    private List<IconNameAlphaModel> items = new ArrayList<>();
    private IconNameAlphaAdapter adapter;
    private ItemSelectListener callback;
    private LinearLayout partLayout;

    public CsBottomActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Code 0 is treated as code 2. The grid's span count is set to the item count, so all buttons
     * share one row: code 2 gives five items in five columns, and code 12 gives one full-width
     * button.
     */
    public void setOptions(int position) {
        LayoutInflater.from(context).inflate(R.layout.layout_cs_file_options_pw, this);
        setData(position == 0 ? 2 : position);
        RecyclerView recyclerView = findViewById(R.id.rv_file_options);
        recyclerView.setLayoutManager(new GridLayoutManager(context, items.size()));
        // A change duration of zero makes the notifyItemChanged calls from setEnable redraw the
        // item at once, without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        adapter = new IconNameAlphaAdapter(R.layout.item_cs_pw_file_options, items);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
        partLayout = findViewById(R.id.ll_select_part);
        hiddenOffset = ViewUtils.measureHeight(partLayout);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Sends the adapter position of the button, so the index refers to the order of the array
        // chosen in setData; the second argument is always true.
        if (callback != null) callback.onTabSelected(position, true);
    }

    /**
     * Clears the list first, so calling this again replaces the items instead of adding to them. A
     * code with no case leaves the list empty.
     */
    private void setData(int position) {
        items.clear();

        switch (position) {
            // Codes -2 and -1 share the same two buttons, revert then delete.
            case -2:
            case -1:
                IconNameAlphaModel[] revertAndDeleteItem = new IconNameAlphaModel[]{
                        new IconNameAlphaModel(R.drawable.icon_option_revert, context.getResources().getString(R.string.revert)),
                        new IconNameAlphaModel(R.drawable.icon_option_delete, context.getResources().getString(R.string.delete))};
                items.addAll(Arrays.asList(revertAndDeleteItem));
                break;
            // Code 1 gives download, collect, share, delete and more; code 15 below builds the
            // same five buttons.
            case 1:
                IconNameAlphaModel[] fileLogItem = new IconNameAlphaModel[]{
                        new IconNameAlphaModel(R.drawable.icon_option_download, context.getResources().getString(R.string.download)),
                        new IconNameAlphaModel(R.drawable.icon_option_collect, context.getResources().getString(R.string.collect)),
                        new IconNameAlphaModel(R.drawable.icon_option_share, context.getResources().getString(R.string.share)),
                        new IconNameAlphaModel(R.drawable.icon_option_delete, context.getResources().getString(R.string.delete)),
                        new IconNameAlphaModel(R.drawable.icon_option_more, context.getResources().getString(R.string.more)),
                };
                items.addAll(Arrays.asList(fileLogItem));
                break;
            case 2:
                IconNameAlphaModel[] enterpriseFileItem = new IconNameAlphaModel[]{
                        new IconNameAlphaModel(R.drawable.icon_option_download, context.getResources().getString(R.string.download)),
                        new IconNameAlphaModel(R.drawable.icon_option_delete, context.getResources().getString(R.string.delete)),
                        new IconNameAlphaModel(R.drawable.icon_option_share, context.getResources().getString(R.string.share)),
                        new IconNameAlphaModel(R.drawable.icon_option_rename, context.getResources().getString(R.string.rename)),
                        new IconNameAlphaModel(R.drawable.icon_option_more, context.getResources().getString(R.string.more)),
                };
                items.addAll(Arrays.asList(enterpriseFileItem));
                break;
            case 11:
                IconNameAlphaModel[] myDocLogItem = new IconNameAlphaModel[]{
                        new IconNameAlphaModel(R.drawable.icon_option_delete_log, context.getResources().getString(R.string.clear_log)),
                        new IconNameAlphaModel(R.drawable.icon_option_download, context.getResources().getString(R.string.download)),
                        new IconNameAlphaModel(R.drawable.icon_option_share, context.getResources().getString(R.string.share)),
                        new IconNameAlphaModel(R.drawable.icon_option_rename, context.getResources().getString(R.string.rename)),
                        new IconNameAlphaModel(R.drawable.icon_option_more, context.getResources().getString(R.string.more)),
                };
                items.addAll(Arrays.asList(myDocLogItem));
                break;
            // Code 12 has only a delete button.
            case 12:
                IconNameAlphaModel[] myDocLogItem2 = new IconNameAlphaModel[]{
                        new IconNameAlphaModel(R.drawable.icon_option_delete, context.getResources().getString(R.string.delete)),
                };
                items.addAll(Arrays.asList(myDocLogItem2));
                break;
            case 13:
                // Both labels are literal strings, not resources, so they do not follow the app's
                // string resources.
                IconNameAlphaModel[] myShareItem = new IconNameAlphaModel[]{
                        new IconNameAlphaModel(R.drawable.icon_option_share, "取消分享"),
                        new IconNameAlphaModel(R.drawable.icon_option_more_time, "延长有效期"),
                };
                items.addAll(Arrays.asList(myShareItem));
                break;
            case 14:
                // Code 14 labels the collect icon with a literal string and ends with an attribute
                // button instead of more.
                IconNameAlphaModel[] myCollectItem = new IconNameAlphaModel[]{
                        new IconNameAlphaModel(R.drawable.icon_option_download, context.getResources().getString(R.string.download)),
                        new IconNameAlphaModel(R.drawable.icon_option_collect, "取消收藏"),
                        new IconNameAlphaModel(R.drawable.icon_option_share, context.getResources().getString(R.string.share)),
                        new IconNameAlphaModel(R.drawable.icon_option_rename, context.getResources().getString(R.string.rename)),
                        new IconNameAlphaModel(R.drawable.icon_option_info, context.getResources().getString(R.string.attribute)),
                };
                items.addAll(Arrays.asList(myCollectItem));
                break;
            case 15:
                IconNameAlphaModel[] myDocIcon = new IconNameAlphaModel[]{
                        new IconNameAlphaModel(R.drawable.icon_option_download, context.getResources().getString(R.string.download)),
                        new IconNameAlphaModel(R.drawable.icon_option_collect, context.getResources().getString(R.string.collect)),
                        new IconNameAlphaModel(R.drawable.icon_option_share, context.getResources().getString(R.string.share)),
                        new IconNameAlphaModel(R.drawable.icon_option_delete, context.getResources().getString(R.string.delete)),
                        new IconNameAlphaModel(R.drawable.icon_option_more, context.getResources().getString(R.string.more)),
                };
                items.addAll(Arrays.asList(myDocIcon));
                break;
            case 16:
                IconNameAlphaModel[] myFolderMoreIcon = new IconNameAlphaModel[]{
                        new IconNameAlphaModel(R.drawable.icon_option_download, context.getResources().getString(R.string.download)),
                        new IconNameAlphaModel(R.drawable.icon_option_share, context.getResources().getString(R.string.share)),
                        new IconNameAlphaModel(R.drawable.icon_option_delete, context.getResources().getString(R.string.delete)),
                        new IconNameAlphaModel(R.drawable.icon_option_more, context.getResources().getString(R.string.more)),
                };
                items.addAll(Arrays.asList(myFolderMoreIcon));
                break;
            default:
                break;
        }
    }

    /**
     * Takes an adapter position in the order built by setData; the null check skips positions for
     * which the adapter returns no item, and only that row is redrawn.
     */
    public void setEnable(int position, boolean enable) {
        IconNameAlphaModel iconNameAlphaModel = adapter.getItem(position);
        if (iconNameAlphaModel != null) {
            iconNameAlphaModel.setEnable(enable);
            adapter.notifyItemChanged(position);
        }
    }

    public void showPanel() {
        // Slides up from hiddenOffset to 0 and makes the section visible when the animation
        // starts.
        ObjectAnimator animator = ObjectAnimator.ofFloat(partLayout, "translationY", hiddenOffset, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                partLayout.setVisibility(LinearLayout.VISIBLE);
            }
        });
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    public void hidePanel() {
        // Runs before the slide, so items disabled while the bar was shown start enabled next
        // time.
        enableAllItems();
        ObjectAnimator animator = ObjectAnimator.ofFloat(partLayout, "translationY", 0, hiddenOffset);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                partLayout.setVisibility(View.GONE);
            }
        });
        animator.setDuration(ANIM_DURATION);
        animator.start();
    }

    /**
     * Only flips models that are disabled, then refreshes the whole list with one
     * notifyDataSetChanged instead of one call per item.
     */
    private void enableAllItems() {
        for (IconNameAlphaModel model : items) {
            if (!model.isEnable()) {
                model.setEnable(true);
            }
        }
        adapter.notifyDataSetChanged();
    }


    public void setCallback(ItemSelectListener callback) {
        this.callback = callback;
    }

    public interface ItemSelectListener {
        void onTabSelected(int index, boolean isUp);
    }
}
