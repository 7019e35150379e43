/*
 * Shows the action menu for one form category and forwards the chosen action to a CommonFormModel.
 * Categories of type 301 get a simple OK/Cancel dialog whose OK adds a quick entry; every other
 * type gets a three-item dialog to add to common, add as a quick entry, or cancel. The dialog,
 * model and category are passed into each handler rather than kept in fields, since the class has
 * only static methods.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.content.Context;
import android.view.View;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.mvp.presenter.form.CommonFormModel;
import com.altebex.yiyuntong.widget.OkCancelDialog;
import com.altebex.yiyuntong.widget.OperationDialog;

/**
 * 快捷菜单/添加常用
 */
public class FormOperationDialog
{

    public static void show(Context context, FormCategoryData category, CommonFormModel model)
    {
        // Returning after this branch keeps the three-item dialog below from also being built for
        // type 301.
        if (category.getType() == 301) {
            OkCancelDialog dialog = new OkCancelDialog(context);
            dialog.setTitle("【" + category.getMentName() + "】");
            dialog.setMessage("");
            dialog.setOkText(context.getString(R.string.form_operation_add_quickentry));
            dialog.setOkCancelListener(new OkCancelDialog.OkCancelListener()
            {
                @Override
                public void onOk()
                {
                    model.addToShortcut(category);
                }

                @Override
                public void onCancel()
                {

                }
            });
            dialog.show();
            return;
        }

        OperationDialog dialog = new OperationDialog(context);
        dialog.setTitle("【" + category.getMentName() + "】");
        dialog.setItem1(context.getString(R.string.form_operation_add_common), view -> onAddCommonClick(dialog, model, category, view));
        dialog.setItem2(context.getString(R.string.form_operation_add_quickentry), (view) -> onAddQuickEntryClick(dialog, model, category, view));
        dialog.setItem3("取消", (view -> onCancelClick(dialog, view)));
        dialog.show();
    }

    private static void onAddCommonClick(OperationDialog dialog, CommonFormModel model, FormCategoryData category, View view)
    {
        // Each item handler dismisses the dialog before calling the model, so the menu closes
        // whatever the model call does next.
        dialog.dismiss();
        model.addToCommon(category);
    }

    private static void onAddQuickEntryClick(OperationDialog dialog, CommonFormModel model, FormCategoryData category, View view)
    {
        dialog.dismiss();
        model.addToShortcut(category);
    }

    private static void onCancelClick(OperationDialog dialog, View view)
    {
        dialog.dismiss();
    }

}
