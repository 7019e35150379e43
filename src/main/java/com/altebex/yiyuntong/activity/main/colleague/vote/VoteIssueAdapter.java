/*
 * Shows one editable row for each option of a vote being composed. Typing in a row writes its
 * option name back into the data list at the row's index. The delete icon passes its row index to
 * the OnDeleteListener, and the first two rows have no delete icon. Watchers are swapped as rows
 * are recycled, so each EditText writes only to the option it currently shows.
 */
package com.altebex.yiyuntong.activity.main.colleague.vote;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Vote;

import java.util.List;

public class VoteIssueAdapter extends BaseQuickAdapter<Vote.Option, BaseViewHolder> {
    /**
     * Rows at index 0 and 1 can't be deleted, so every vote keeps at least two option fields.
     */
    public static final int MIN_OPTION_COUNT = 2; // 最少选项个数

    private OnDeleteListener deleteListener;

    @Override
    protected void convert(BaseViewHolder helper, Vote.Option item) {
        bindOption(helper, item);
    }

    public VoteIssueAdapter(int layoutId, @Nullable List<Vote.Option> data, OnDeleteListener deleteListener) {
        super(layoutId, data);
        this.deleteListener = deleteListener;
    }

    protected void bindOption(BaseViewHolder helper, Vote.Option item) {
        int position = helper.getLayoutPosition();
        final EditText optionText = helper.getView(R.id.et_option);
        // The watcher reads this tag each time the text changes, so it always writes to the
        // position this view currently shows.
        optionText.setTag(position);
        OptionTextWatcher textWatcher = new OptionTextWatcher(optionText);
        // The previous watcher is kept under the R.id.state_default tag and removed first. Without
        // that, a recycled EditText would keep its old watcher too, and typing would also write
        // the text into options at the earlier positions.
        if (optionText.getTag(R.id.state_default) != null) {
            optionText.removeTextChangedListener((TextWatcher) optionText.getTag(R.id.state_default));
        }
        optionText.addTextChangedListener(textWatcher);
        optionText.setTag(R.id.state_default, textWatcher);
        ImageView deleteImage = helper.getView(R.id.iv_delete);
        // INVISIBLE hides the icon but keeps its space, so all rows stay aligned.
        if (position < MIN_OPTION_COUNT) {
            deleteImage.setVisibility(View.INVISIBLE);
        } else {
            deleteImage.setVisibility(View.VISIBLE);
        }
        deleteImage.setTag(position);
        deleteImage.setOnClickListener(this::onDeleteClick);
        optionText.setHint("选项" + (position + 1));
        // This runs after the watcher is attached, so setText triggers afterTextChanged. A null
        // name shows as empty text and is stored back into the option as "".
        optionText.setText(item.getOptionname());
    }

    private void onDeleteClick(View view) {
        if (deleteListener != null) {
            deleteListener.onDelete((Integer) view.getTag());
        }
    }

    /**
     * 删除选项事件
     */
    public interface OnDeleteListener {
        void onDelete(int pos);
    }

    public class OptionTextWatcher implements TextWatcher {
        private EditText editText;

        public OptionTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is the row index set in bindOption, and it is used directly as the index
            // into mData.
            mData.get((int) editText.getTag()).setOptionname(s.toString());
        }
    }
}
