/*
 * Feeds the OA main screen from a FormPresenter model with notices, form main classes and common
 * forms. loadMainClasses and loadCommonForms both call setNoticeRead, passing false and true, and
 * read a FormMainClassBean. In both, the first main class supplies the list that is shown, as form
 * categories in one case and as common forms in the other. loadNotices and loadRecentForms make
 * the same model call and differ only in how they show the result and handle failure.
 */
package com.altebex.yiyuntong.mvp.presenter.form;

import com.altebex.yiyuntong.activity.apply.oa.OAMainActivity;
import com.altebex.yiyuntong.model.FormMainClass;
import com.altebex.yiyuntong.model.FormMainClassBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.formcategory.NoticeContract;
import com.altebex.yiyuntong.mvp.form.FormPresenter;

import java.util.List;

public class OAMainPresenter extends NoticeContract.NoticePresenter {
    private FormPresenter model;

    public static final int DEFAULT_COUNT = 7;
    /**
     * DEFAULT_COUNT + 1, which is 8 with the current value.
     */
    private static final int LIST_LIMIT = DEFAULT_COUNT + 1;

    public OAMainPresenter(OAMainActivity a) {
        super(a, a);
        model = new FormPresenter();
        activity = a;
    }

    private OAMainActivity activity;

    @Override
    public void loadNotices() {
        // On failure the activity shows its empty view.
        model.loadNotices(new Callback2() {
            @Override
            public void onSuccess(Object info) {
                activity.showNotices((List) info);
            }

            @Override
            public void onFailure(Exception e, String message) {
                activity.showEmptyView(true);
            }
        });
    }

    @Override
    public void loadMainClasses() {
        // The bean must hold at least one main class, or get(0) throws. Removing an element from
        // the subList view also removes it from mainClasses itself.
        model.setNoticeRead(false, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                FormMainClassBean last = (FormMainClassBean) info;
                List<FormMainClass> mainClasses = last.getFormMainClasses();
                activity.showFormCategories(mainClasses.get(0).getSubclasses());
                // the remaining classes, without the empty ones
                List<FormMainClass> subMainClasses = mainClasses.subList(1, mainClasses.size());
                // Example: classes A (3 subclasses), B (0), C (2). A's subclasses are shown as
                // categories. Then [B, C] is scanned and B is removed, and i is stepped back so
                // that C, now at the shifted index, is still checked. The result is [C].
                for (int i = 0; i < subMainClasses.size(); i++) {
                    if (subMainClasses.get(i).getSubclasses().size() == 0) {
                        subMainClasses.remove(i);
                        i--;
                    }
                }
                activity.showMainClasses(subMainClasses);
            }

            @Override
            public void onFailure(Exception e, String message) {
                activity.showEmptyView(true);
            }
        });
    }

    @Override
    public void loadRecentForms() {
        // Same model call as loadNotices, but the result is appended through showMoreNotices, and
        // a failure only stops the refresh indicator instead of showing the empty view.
        model.loadNotices(new Callback2() {
            @Override
            public void onSuccess(Object info) {
                activity.showMoreNotices((List) info);
            }

            @Override
            public void onFailure(Exception e, String message) {
                activity.setRefreshing(false);
            }
        });
    }

    @Override
    public void loadCommonForms() {
        // Only refreshes the common forms from the first main class; like loadMainClasses, it
        // needs at least one main class in the bean.
        model.setNoticeRead(true, new Callback2() {
            @Override
            public void onSuccess(Object info) {
                FormMainClassBean last = (FormMainClassBean) info;
                List<FormMainClass> mainClasses = last.getFormMainClasses();
                activity.refreshCommonForms(mainClasses.get(0).getSubclasses());
            }

            @Override
            public void onFailure(Exception e, String message) {
                activity.setRefreshing(false);
            }
        });
    }
}
