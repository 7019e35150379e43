/*
 * Bottom sheet of file actions whose entries depend on a type code. show(type) must run first: it
 * inflates the layout, builds a new PopupWindow, fills models through loadItems and wires the
 * list, the cancel text and the shadow. showAnimated then fades the shadow in and slides the panel
 * up from translationY. A tap on an item reports its list position to the listener. Every item
 * tap, cancel or shadow click goes through hide, which re-enables all items, runs the reverse
 * animation and dismisses the window when the fade ends. setItemEnable can grey out entries
 * between show and hide.
 */
package com.altebex.yiyuntong.widget.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.altebex.sdk.util.ViewUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.adapter.cs.IconNameAlphaMoreAdapter;
import com.altebex.yiyuntong.model.cs.IconNameAlphaModel;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileOptionsMorePopup {

    /**
     * Length in milliseconds of each fade and slide; showing and hiding use the same value.
     */
    private static final int ANIMATION_DURATION = 400;
    private Context context;
    private PopupWindow popupWindow;
    private View shadow;
    private IconNameAlphaMoreAdapter moreAdapter;
    /**
     * Distance the panel starts below its resting place when shown and returns to when hidden; set
     * at the end of show.
     */
    private float translationY;
    private LinearLayout selectPart;
    private List<IconNameAlphaModel> models;
    private OnTabSelectedListener listener;

    public FileOptionsMorePopup(Context context) {
        models = new ArrayList<>();
        this.context = context;
    }

    //创建pw并加载条目
    public void show(int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_cs_file_options_more_pw, null);
        // The window fills the screen, so a tap off the panel is caught by the shadow view's click
        // listener, not by the window's outside-touch handling, which is turned off.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(FileOptionsMorePopup::onDismiss);
        loadItems(type);
        RecyclerView recyclerView = view.findViewById(R.id.rv_file_options_more);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A zero change duration lets the notifyItemChanged in setItemEnable redraw the row
        // without the default cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        moreAdapter = new IconNameAlphaMoreAdapter(R.layout.item_cs_pw_file_options_more, models);
        // The position passed on is the index in this type's list, so one number means different
        // actions per type: position 2 is move for type 1 but send-to-contact for type 15.
        moreAdapter.setOnItemClickListener((adapter, view1, position) -> onItemClick(adapter, view1, position));
        recyclerView.setAdapter(moreAdapter);
        TextView cancel = view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(view1 -> onCancelClick(view1));
        selectPart = view.findViewById(R.id.ll_select_part);
        shadow = view.findViewById(R.id.v_shadow);
        shadow.setOnClickListener(view2 -> onShadowClick(view2));
        // Measured last, after the adapter and its items are attached; showAnimated and hide slide
        // selectPart by this amount.
        translationY = ViewUtils.measureHeight(view);
    }

    //pw消失时要执行的操作
    private static void onDismiss() {

    }

    //item点击事件
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            listener.onTabSelected(position, true);
        }
        hide();
    }

    //取消点击事件
    private void onCancelClick(View view) {
        hide();
    }

    //阴影区点击事件
    private void onShadowClick(View view) {
        hide();
    }

    //添加显示的条目
    private void loadItems(int type) {
        // Cleared first, so a repeated show does not append a second copy of the entries.
        models.clear();
        // Type 1 yields five entries, or six for admins; type 11 yields two; types -2, -1, 2 and
        // 14 yield three; type 15 yields five. Any other type leaves the list empty, and the sheet
        // shows no rows.
        switch (type) {
            case 1:
                IconNameAlphaModel[] models1 = {
                        new IconNameAlphaModel(R.drawable.icon_more_save, "保存至个人文件夹"),
                        new IconNameAlphaModel(R.drawable.icon_more_rename, context.getResources().getString(R.string.rename)),
                        new IconNameAlphaModel(R.drawable.icon_more_move, context.getResources().getString(R.string.move)),
                        new IconNameAlphaModel(R.drawable.icon_more_contact, "发联系人"),
                        new IconNameAlphaModel(R.drawable.icon_more_info, context.getResources().getString(R.string.attribute))
                };
                models.addAll(Arrays.asList(models1));
                //判断是否是管理员权限
                if (UserSession.getInstance().getUserData().isAdmin()) {
                    models.add(new IconNameAlphaModel(R.drawable.icon_more_role, "权限设置"));
                }
                break;
            case 11:
                IconNameAlphaModel[] models5 = {
                        new IconNameAlphaModel(R.drawable.icon_more_contact, "发联系人"),
                        new IconNameAlphaModel(R.drawable.icon_more_info, context.getResources().getString(R.string.attribute))
                };
                models.addAll(Arrays.asList(models5));
                break;
            case -2:
            case -1:
            case 2:
            case 14:
                IconNameAlphaModel[] models3 = {
                        new IconNameAlphaModel(R.drawable.icon_more_move, context.getResources().getString(R.string.move)),
                        new IconNameAlphaModel(R.drawable.icon_more_contact, "发联系人"),
                        new IconNameAlphaModel(R.drawable.icon_more_info, context.getResources().getString(R.string.attribute))
                };
                models.addAll(Arrays.asList(models3));
                break;
            case 15:
                IconNameAlphaModel[] models4 = {
                        new IconNameAlphaModel(R.drawable.icon_more_rename, context.getResources().getString(R.string.rename)),
                        new IconNameAlphaModel(R.drawable.icon_more_save, "保存至个人文件夹"),
                        new IconNameAlphaModel(R.drawable.icon_more_contact, "发联系人"),
                        new IconNameAlphaModel(R.drawable.icon_more_history, "历史版本"),
                        new IconNameAlphaModel(R.drawable.icon_more_update, "更新文件")
                };
                models.addAll(Arrays.asList(models4));
                break;
        }
    }

    // 设置item是否可以点选
    public void setItemEnable(int position, boolean enable) {
        // Needs moreAdapter from show; a null item leaves everything unchanged.
        IconNameAlphaModel model = moreAdapter.getItem(position);
        if (model != null) {
            model.setEnable(enable);
            moreAdapter.notifyItemChanged(position);
        }
    }

    //显示动画底部弹出动画
    public void showAnimated(View anchor) {
        ObjectAnimator shadowShow = ObjectAnimator.ofFloat(shadow, "alpha", 0, 1);
        shadowShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                shadow.setVisibility(View.VISIBLE);
                // The window is put on screen from the fade's start callback, so display and
                // animation begin together; anchor only supplies the window token for
                // showAtLocation.
                popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        shadowShow.setDuration(ANIMATION_DURATION);
        shadowShow.start();
        // Slides from translationY to 0, up from below into place, over the same 400 ms as the
        // fade.
        ObjectAnimator parentShow = ObjectAnimator.ofFloat(selectPart, "translationY", translationY, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shadowShow).with(parentShow);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    //隐藏动画 底部下降隐藏动画
    public void hide() {
        // Entries turned off by setItemEnable are switched back on before the sheet animates away.
        // Like the rest of hide, this needs show to have run.
        resetItemsEnable();
        ObjectAnimator shadowHide = ObjectAnimator.ofFloat(shadow, "alpha", 1, 0);
        shadowHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shadow.setVisibility(View.GONE);
                // Dismissal waits for the fade to end, so the downward slide is seen before the
                // window goes.
                popupWindow.dismiss();
            }
        });
        shadowHide.setDuration(ANIMATION_DURATION);
        shadowHide.start();
        ObjectAnimator parentHide = ObjectAnimator.ofFloat(selectPart, "translationY", 0, translationY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shadowHide).with(parentHide);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    /**
     * Sets back to true each entry that setItemEnable turned off, then refreshes the whole list
     * with one notifyDataSetChanged instead of one call per row.
     */
    private void resetItemsEnable() {
        for (IconNameAlphaModel model :
                models) {
            if (!model.isEnable()) {
                model.setEnable(true);
            }
        }
        moreAdapter.notifyDataSetChanged();
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped row index; isSelected is always true from this class.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean isSelected);
    }
}
