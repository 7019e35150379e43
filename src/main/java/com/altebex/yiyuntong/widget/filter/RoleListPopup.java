/*
 * Role picker sheet for one member. The constructor builds the full-screen window, list, cancel
 * text and shadow at once. setRoles fills the list and measures the slide offset.
 * bindShareUserRole sets the member, looks up their name and marks their current role, and
 * showAnimated fades and slides the sheet in. A role tap hides the sheet and, after a delay equal
 * to the animation, calls the listener with the member's group share id, user id and the chosen
 * role code.
 */
package com.altebex.yiyuntong.widget.filter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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
import com.altebex.yiyuntong.adapter.cs.CsRoleListPwAdapter;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CpcGroupShareUserRoleModels;
import com.altebex.yiyuntong.model.cs.RoleModel;
import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Bottom sheet for picking a role for one member. bindShareUserRole must be called before a role
 * is chosen, because notifyRoleSelected reads shareUserRole.
 */
public class RoleListPopup {

    private static final int ANIMATION_DURATION = 400;
    private Context context;
    private PopupWindow popupWindow;
    private CsRoleListPwAdapter roleAdapter;
    private View contentView;
    /**
     * Stays 0 until setRoles runs; until then the slide animations have no distance to travel and
     * only the shadow fades.
     */
    private float translationY;
    private View shadow;
    private TextView teamMemberText;
    private OnRoleSelectedListener listener;
    /**
     * Member whose role is being changed. It is read by notifyRoleSelected when the delayed
     * callback fires, not when the row is tapped.
     */
    private CpcGroupShareUserRoleModels shareUserRole;
    private LinearLayout selectPart;

    public RoleListPopup(Context context) {
        this.context = context;
        initView();
    }

    /**
     * 初始化布局文件
     */
    public void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_cs_role_list_pw, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        teamMemberText = contentView.findViewById(R.id.tv_team_member);
        RecyclerView rvRoleList = contentView.findViewById(R.id.rv_role_list);
        rvRoleList.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts with no data; rows come from setRoles.
        roleAdapter = new CsRoleListPwAdapter(R.layout.item_cs_pw_role_list, null);
        rvRoleList.setAdapter(roleAdapter);
        roleAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        TextView cancel = contentView.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(view -> onCancelClick(view));
        selectPart = contentView.findViewById(R.id.ll_select_part);
        shadow = contentView.findViewById(R.id.v_shadow);
        shadow.setOnClickListener(view1 -> onShadowClick(view1));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (listener != null) {
            RoleModel model = roleAdapter.getItem(position);
            if (model != null) {
                // Posted 400 ms later, the length of the hide animation, so the listener runs
                // about when the sheet finishes closing. The Handler uses this thread's looper.
                // Without a listener nothing is posted, but the sheet still hides.
                new Handler().postDelayed(() -> notifyRoleSelected(model), ANIMATION_DURATION);
            }
        }
        hideAnimated();
    }

    private void notifyRoleSelected(RoleModel model) {
        listener.selectRole(shareUserRole.getCgsId(), shareUserRole.getUserId(), model.getRoleCode());
    }

    private void onCancelClick(View view) {
        hideAnimated();
    }

    private void onShadowClick(View view) {
        hideAnimated();
    }

    public void setRoles(List<RoleModel> roles) {
        roleAdapter.setNewData(roles);
        // Measured after the rows are replaced, so each setRoles call updates the offset to the
        // current list.
        translationY = ViewUtils.measureHeight(contentView);
    }

    //显示动画底部弹出动画
    public void showAnimated(View anchor) {
        ObjectAnimator shadowShow = ObjectAnimator.ofFloat(shadow, "alpha", 0, 1);
        shadowShow.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                shadow.setVisibility(View.VISIBLE);
                // The window is shown from the fade's start callback; anchor supplies the window
                // token.
                popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        shadowShow.setDuration(ANIMATION_DURATION);
        shadowShow.start();
        ObjectAnimator parentShow = ObjectAnimator.ofFloat(selectPart, "translationY", translationY, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(shadowShow).with(parentShow);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    //隐藏动画 底部下降隐藏动画
    public void hideAnimated() {
        ObjectAnimator shadowHide = ObjectAnimator.ofFloat(shadow, "alpha", 1, 0);
        shadowHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shadow.setVisibility(View.GONE);
                // Dismissal waits for the fade to end, so the downward slide stays visible.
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

    public void setListener(OnRoleSelectedListener listener) {
        this.listener = listener;
    }

    public void bindShareUserRole(CpcGroupShareUserRoleModels shareUserRole) {
        this.shareUserRole = shareUserRole;

        // Looks up the member in the local LitePal store by the session's dbcid and the member's
        // user id; findFirst returns the first match if several rows exist.
        ContactData contact =
                DataSupport.where("dbcid = ? and userid = ?",
                        UserSession.getInstance().getUserData().getDbcid(), shareUserRole.getUserId())
                        .findFirst(ContactData.class);
        // With no contact found, the name text is cleared.
        if (contact != null) {
            teamMemberText.setText(contact.getUsername());
        } else {
            teamMemberText.setText("");
        }
        // The member's current role code goes to the adapter, then a full refresh redraws every
        // row against it.
        roleAdapter.setSelectedRoleCode(shareUserRole.getRoleCode());
        roleAdapter.notifyDataSetChanged();
    }

    public interface OnRoleSelectedListener {
        /**
         * cgsId and userId come from the bound member, roleCode from the tapped row.
         */
        void selectRole(int cgsId, String userId, String roleCode);
    }
}
