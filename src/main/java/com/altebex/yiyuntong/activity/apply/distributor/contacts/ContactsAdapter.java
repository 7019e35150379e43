/*
 * Binds each DisLinkman to a row and shows an initial-letter heading only on the first row of its
 * letter group. The SectionIndexer methods treat the first char of getFirstLetter as the section.
 * The SMS and call buttons pass the row's contact to the listener given at construction. Grouping
 * only works when the data is sorted by first letter; otherwise the heading appears just on the
 * first match.
 */
package com.altebex.yiyuntong.activity.apply.distributor.contacts;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

/**
 * 联系人adapter
 */
public class ContactsAdapter extends BaseQuickAdapter<DisLinkman, BaseViewHolder> implements SectionIndexer {
    /**
     * Must be non-null, since the click handlers call it without a check.
     */
    private ContactActionListener listener;

    @Override
    protected void convert(BaseViewHolder helper, DisLinkman item) {
        bindLinkman(helper, item);
    }

    public interface ContactActionListener {
        void onSms(DisLinkman contact);

        void onCall(DisLinkman contact);
    }

    public ContactsAdapter(int layoutResId, @Nullable List<DisLinkman> data, ContactActionListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    protected void bindLinkman(BaseViewHolder h, DisLinkman l) {

        final TextView tv_initial = (TextView) h.getView(R.id.tv_initial);
        ImageView iv_userhead = (ImageView) h.getView(R.id.iv_userhead);
        TextView usericon_tv = (TextView) h.getView(R.id.usericon_tv);

        View smsViv = h.getView(R.id.v_sms);
        View phoneViv = h.getView(R.id.v_call_phone);

        // Rows are recycled, so the listeners are set again on each bind and capture the current
        // item l.
        smsViv.setOnClickListener(v -> {
            ContactsAdapter.this.onSmsClick(l, v);
        });
        phoneViv.setOnClickListener(v -> ContactsAdapter.this.onCallClick(l, v));

        h.setText(R.id.tv_name, l.getLinkman());
        h.setText(R.id.tv_post, l.getPostname());
        h.setText(R.id.tv_company, l.getCustname());

        // Header rows shift layout positions, so the header count is subtracted to get an index
        // into getData(). With one search header, layout position 3 maps to data index 2.
        int position = h.getLayoutPosition() - getHeaderLayoutCount();
        // Example with first letters A, A, B: position 2 gives section 'B', getPositionForSection
        // returns 2, and the heading shows. Position 1 gives 'A', whose first index is 0, so the
        // heading hides.
        int selection = getSectionForPosition(position);
        int posSelec = getPositionForSection(selection);
        if (position == posSelec) {
            tv_initial.setVisibility(View.VISIBLE);
            tv_initial.setText(l.getFirstLetter());
        } else {
            tv_initial.setVisibility(View.GONE);
        }

        // 显示好友头像
        ImageUtils.setInitialsAvatar(usericon_tv, l.getLinkman(), true);
        // setGone with false hides the view, so the post line disappears when the post name is
        // null or empty.
        if (TextUtils.isEmpty(l.getPostname())) {
            h.setGone(R.id.tv_post, false);
        } else {
            h.setGone(R.id.tv_post, true);
        }
        // The admin label is shown only when the type is 1.
        if (l.getType() == 1) {
            h.setGone(R.id.admin_text, true);
        } else {
            h.setGone(R.id.admin_text, false);
        }

    }

    private void onSmsClick(DisLinkman l, View v) {
        listener.onSms(l);
    }

    private void onCallClick(DisLinkman l, View v) {
        listener.onCall(l);
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered; only the two position lookups are used here.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        char firstChar;
        for (int i = 0; i < getData().size(); i++) {
            String pinYinName = getData().get(i).getFirstLetter();
            // A null or empty first letter falls back to char 0, so such items match section 0
            // only.
            try {
                firstChar = pinYinName.charAt(0);
            } catch (Exception e) {
                firstChar = 0;
                e.printStackTrace();
            }
            if (firstChar == section) {
                return i;
            }
        }
        // Returns -1 when no item starts with the section char.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int firstChar = 0;
        // A null or empty letter, or an out-of-range position, leaves the result at 0.
        try {
            String firstStr = getData().get(position).getFirstLetter();
            firstChar = firstStr.charAt(0);
        } catch (Exception e) {
        }
        return firstChar;
    }

}
