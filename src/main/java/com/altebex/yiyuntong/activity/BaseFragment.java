/*
 * Provides a base fragment with a reference-counted loading dialog, toast and alert helpers, view
 * lookup with a fallback to the host activity, back-button binding, and saving and restoring of
 * process-wide static data. In onSaveInstanceState the user data and the ContactRepository statics
 * are written to the out-state bundle. A clone of that bundle is parked in the retained
 * DataFragment, and the out-state is then cleared. onCreate and onViewStateRestored take that
 * bundle back and fill in only the statics that are still null. The loading counter is an
 * AtomicInteger obtained from the application object, so showing and hiding are counted together
 * with every other holder of that same counter, such as BaseTakePhotoActivity.
 */
package com.altebex.yiyuntong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altebex.sdk.widget.LoadingDialog;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.YiYunTongApplicationLike;
import com.altebex.yiyuntong.activity.apply.cloud_mail.MailAccount;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.permission.MPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseFragment extends Fragment implements BaseView {

    protected View loadingView;
    protected View emptyView;
    protected View serverAbnormalView;

    /**
     * Counter of outstanding loading requests. The dialog is visible while it is above zero. It is
     * one object shared through the application object, not a per-fragment value.
     */
    private AtomicInteger loadViewCount;

    public BaseFragment() {
        loadViewCount = YiYunTongApplicationLike.getInstance().getLoadViewCount();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //解决内存重启数据保持问题
        Bundle bundle = DataFragment.get(getActivity().getSupportFragmentManager()).takeBundle();
        // takeBundle empties the pending slot, so only the first caller after a save gets the
        // data. Later callers, in this fragment or any other, see null here and restore nothing.
        if (bundle != null) {
            // Each static is restored only if it is still null, so values already in memory win
            // over the saved copies.
            if (UserSession.getInstance().getUserData() == null) {
                UserSession.getInstance().setUserData((UserData) bundle.getSerializable("static_user"));
            }
            if (ContactRepository.contactsByKey == null) {
                ContactRepository.contactsByKey = (HashMap<String, ContactData>) bundle.getSerializable("static_contact");
            }
            if (ContactRepository.cloudMailUsers == null) {
                ContactRepository.cloudMailUsers = (HashMap<String, MailAccount>) bundle.getSerializable("static_mail");
            }
            if (ContactRepository.currentUser == null) {
                ContactRepository.currentUser = (MailAccount) bundle.getSerializable("static_curmail");
            }
            if (ContactRepository.cloudMailUserList == null) {
                ContactRepository.cloudMailUserList = (ArrayList<MailAccount>) bundle.getSerializable("static_mail_list");
            }

            if (ContactRepository.departmentsByOrgId == null) {
                ContactRepository.departmentsByOrgId = (HashMap<String, DepartmentData>) bundle.getSerializable("static_department");
            }
        }
        // Inflated with no parent, so these views are detached and subclasses decide where to
        // place them.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.view_loading_shape, null);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty, null);
        serverAbnormalView = LayoutInflater.from(getContext()).inflate(R.layout.view_server_abnormal, null);
    }

    /**
     * Searches the fragment's own root first and then the whole activity. Any exception, such as a
     * null root before the view exists, yields null. The cast is unchecked, so a wrong type fails
     * only at the caller's assignment.
     */
    public <T extends View> T findView(int id) {
        try {
            View rootView = this.getView();
            View item = rootView.findViewById(id);
            if (item == null) {
                item = getActivity().findViewById(id);
            }
            return (T) item;
        } catch (Exception e) {
            return null;
        }
    }

    protected void bindBackButton(View returnButton) {
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Does nothing if the layout has no R.id.return_btn, because showBackButton returns early on
     * null.
     */
    protected void bindReturnButton() {
        showBackButton(R.id.return_btn);
    }

    protected void showBackButton(int id) {
        View view = findView(id);
        if (view == null) return;

        bindBackButton(view);
    }

    @Override
    public void showLoading2() {
        // Only the first of several overlapping requests shows the dialog. For example, two calls
        // leave the count at 2 with one dialog shown.
        if(loadViewCount.get()==0) {
            LoadingDialog.getInstance().show(this.getActivity(), false);
        }
        loadViewCount.incrementAndGet();
    }

    @Override
    public void showBlockingLoading() {
        // Differs from showLoading2 only in the flag passed to show. If show throws, the count is
        // not incremented and the error is logged under BaseActivity's name.
        try {
            if (loadViewCount.get() == 0) {
                LoadingDialog.getInstance().show(this.getActivity(), true);
            }
            loadViewCount.incrementAndGet();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w(BaseActivity.class.getSimpleName(), e.getMessage(), e);
        }
    }

    protected void setTitle(String title) {
        setTextById(R.id.page_title, title);
    }

    @Override
    public boolean hideLoading2() {
        // Continuing the example: the first hide moves 2 to 1 and returns false, and the second
        // moves 1 to 0, dismisses and returns true. An unmatched hide would reach -1, so the count
        // is reset to 0 here.
        if (loadViewCount.decrementAndGet() < 1) {
            loadViewCount.set(0);
            LoadingDialog.getInstance().dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void showToast(final String info) {
        // Skipped when detached or with a null or empty message. The toast is posted to the UI
        // thread, so callers may be on any thread.
        if(this.isAdded()&&getActivity()!=null) {
            if (!TextUtils.isEmpty(info)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BaseFragment.this.getActivity(), info, Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
    }

    @Override
    public void showToast(final int resId) {
        // Unlike the String overload, this one has no emptiness check.
        if(this.isAdded()&&getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseFragment.this.getActivity(), resId, Toast.LENGTH_SHORT).show();

                }
            });
        }
    }

    @Override
    public void showAlert(String info) {
        // Shows a cancelable alert whose single button has no listener, so it only closes the
        // dialog.
        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(getActivity()).setTitle("提示").setMessage(info).setCancelable(true).setPositiveButton("好的", null).show();
    }

    /**
     * Throws NullPointerException when the id is not found, since findView returns null.
     */
    protected void setTextById(int id, CharSequence text) {
        ((TextView) findView(id)).setText(text);
    }

    protected void setTextByRes(int id, int textResId) {
        ((TextView) findView(id)).setText(textResId);
    }

    protected void setTitleRes(int resId) {
        setTextByRes(R.id.page_title, resId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate and onViewStateRestored.
        outState.putSerializable("static_user", UserSession.getInstance().getUserData());
        outState.putSerializable("static_contact", ContactRepository.contactsByKey);
        outState.putSerializable("static_mail", ContactRepository.cloudMailUsers);
        outState.putSerializable("static_curmail", ContactRepository.currentUser);
        outState.putSerializable("static_mail_list", ContactRepository.cloudMailUserList);
        outState.putSerializable("static_department", ContactRepository.departmentsByOrgId);
        // Called after the puts and before the clone, so the parked copy holds both these entries
        // and whatever super writes. The clear that follows removes all of them from the state the
        // system keeps.
        super.onSaveInstanceState(outState);
        //解决内存重启取不到的坑
        DataFragment.get(getActivity().getSupportFragmentManager()).putBundle((Bundle) outState.clone());
        //解决内存重启bundle解析坑
        outState.clear();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Repeats the restore from onCreate. It finds a bundle only if nothing took it since the
        // last save.
        super.onViewStateRestored(savedInstanceState);
        //解决内存重启取不到的坑
        Bundle bundle = DataFragment.get(getActivity().getSupportFragmentManager()).takeBundle();
        if (bundle != null) {
            if (UserSession.getInstance().getUserData() == null) {
                UserSession.getInstance().setUserData((UserData) bundle.getSerializable("static_user"));
            }
            if (ContactRepository.contactsByKey == null) {
                ContactRepository.contactsByKey = (HashMap<String, ContactData>) bundle.getSerializable("static_contact");
            }
            if (ContactRepository.cloudMailUsers == null) {
                ContactRepository.cloudMailUsers = (HashMap<String, MailAccount>) bundle.getSerializable("static_mail");
            }
            if (ContactRepository.currentUser == null) {
                ContactRepository.currentUser = (MailAccount) bundle.getSerializable("static_curmail");
            }
            if (ContactRepository.cloudMailUserList == null) {
                ContactRepository.cloudMailUserList = (ArrayList<MailAccount>) bundle.getSerializable("static_mail_list");
            }
            if (ContactRepository.departmentsByOrgId == null) {
                ContactRepository.departmentsByOrgId = (HashMap<String, DepartmentData>) bundle.getSerializable("static_department");
            }
        }
    }

}
