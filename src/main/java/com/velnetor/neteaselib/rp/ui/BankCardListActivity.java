/*
 * Shows the banks supported for card binding in a ListView. The list is fetched with
 * getSupportBankList when the screen's data is initialised. The result replaces bankCards, and the
 * adapter, which reads that field directly, is told to redraw. A failed fetch shows a refresh text
 * that retries the same request, and a later success hides it again.
 */
package com.velnetor.neteaselib.rp.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.dialog.DialogManager;
import com.velnetor.neteaselib.base.utils.ImageLoader;
import com.velnetor.neteaselib.base.utils.StringUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;
import com.velnetor.neteaselib.rp.http.HttpCallBack;
import com.velnetor.neteaselib.rp.http.PaymentApi;
import com.velnetor.neteaselib.rp.http.model.BankListModel;
import com.velnetor.neteaselib.rp.widget.ActionBarView;

import java.util.List;

public class BankCardListActivity extends BaseActivity {
    private ActionBarView actionBar;
    private ListView listView;

    /**
     * Hidden at start and after each successful load; visible only after a failure.
     */
    TextView refreshView;
    /**
     * Null until the first successful load, and the adapter reports zero rows while it is null.
     */
    List<BankListModel.BankItem> bankCards;
    BankCardAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_bank_card_list;
    }

    @Override
    public void initViews() {
        this.actionBar = (ActionBarView) this.findViewById(R.id.actionbar);
        this.refreshView = (TextView) this.findViewById(R.id.refresh);
        this.refreshView.setVisibility(View.GONE);

        this.listView = (ListView) this.findViewById(R.id.recyclerview);
        this.adapter = new BankCardAdapter();
        this.listView.setAdapter(this.adapter);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The first load starts from initData; later loads come only from the refresh text.
        loadBankCards();
    }


    @Override
    public void initListeners() {
        this.actionBarView.getIvBack().setOnClickListener(this);
        this.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBankCards();
            }
        });
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.iv_back) {
            this.finish();
        }
    }

    final void loadBankCards() {
        DialogManager.getInstance().showLoading(context, getString(R.string.loading), this);
        PaymentApi.getSupportBankList(context, this.userId, this.token, new HttpCallBack<BankListModel>() {
            @Override
            public void onSuccess(BankListModel result, String msg) {
                DialogManager.getInstance().dismissLoading();
                refreshView.setVisibility(View.GONE);
                // The whole list is replaced rather than merged. If the server returns a null
                // list, the adapter shows no rows.
                bankCards = result.bankList;

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code, String msg) {
                DialogManager.getInstance().dismissLoading();
                ToastUtil.showToast(context, msg);
                // Rows already on screen stay after a failure, because bankCards is not cleared;
                // only the retry text is revealed.
                refreshView.setVisibility(View.VISIBLE);
            }
        });
    }

    class BankCardAdapter extends BaseAdapter {

        /**
         * Reads straight from the activity's bankCards, so a position must be below getCount.
         */
        public BankListModel.BankItem getBankItem(int position) {
            return bankCards.get(position);
        }

        @Override
        public int getCount() {
            return bankCards != null ? bankCards.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getBankItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // views are cached in a BankCardViewHolder stored as the row's tag.
            BankListModel.BankItem bankItem = bankCards.get(position);

            BankCardViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BankCardListActivity.this).
                        inflate(R.layout.jrmf_rp_adapter_banklist_item, parent, false);

                holder = new BankCardViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_bank_name);
                convertView.setTag(holder);
            } else {
                holder = (BankCardViewHolder) convertView.getTag();
            }

            holder.nameView.setText(bankItem.bankName);

            // A recycled row may still show another bank's logo, so with no logo URL both the tag
            // and the image are cleared. Otherwise the tag is set to this row's URL before the
            // loader is asked to display it.
            if (StringUtils.isNotEmpty(bankItem.logoUrl)) {
                holder.iconView.setTag(bankItem.logoUrl);
                ImageLoader.getInstance().displayImage(holder.iconView, bankItem.logoUrl);
            } else {
                holder.iconView.setTag(null);
                holder.iconView.setImageDrawable(null);
            }
            return convertView;
        }


        class BankCardViewHolder {
            ImageView iconView;
            TextView nameView;
        }
    }

}
