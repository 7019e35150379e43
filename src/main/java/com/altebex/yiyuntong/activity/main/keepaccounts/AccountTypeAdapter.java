/*
 * Binds account-type options into cells, each a quarter of the RecyclerView's width, with an
 * initials avatar and a name taken from getDic_text.
 */
package com.altebex.yiyuntong.activity.main.keepaccounts;

import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.AccountTypeBean;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class AccountTypeAdapter extends BaseQuickAdapter<AccountTypeBean.AccountType, BaseViewHolder> {

    /**
     * This is set only by the three-argument constructor.
     */
    private RecyclerView recyclerView;

    public AccountTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    public AccountTypeAdapter(int layoutResId, @Nullable List<AccountTypeBean.AccountType> data,
                              RecyclerView recyclerView) {
        super(layoutResId, data);
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder holder, AccountTypeBean.AccountType item) {
        convertAccountType(holder, item);
    }

    protected void convertAccountType(BaseViewHolder holder, AccountTypeBean.AccountType accountType) {
        // It needs the RecyclerView from the three-argument constructor, because otherwise this
        // line throws. The width is read at bind time and uses integer division, so 1081 px gives
        // 270 px cells, and a RecyclerView not yet laid out gives cells with zero width.
        holder.itemView.getLayoutParams().width = recyclerView.getWidth() / 4;
        TextView tvAccount = holder.getView(R.id.tv_account);
        ImageUtils.setInitialsAvatar(tvAccount, accountType.getDic_text(), true);
        holder.setText(R.id.tv_account_name, accountType.getDic_text());
    }
}
