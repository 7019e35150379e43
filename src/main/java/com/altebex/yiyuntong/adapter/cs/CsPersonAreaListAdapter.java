/*
 * Binds a sectioned list of personal cloud files. Header rows show the section header text. File
 * rows show an icon, the name and a subtitle: folders (type 0) get the relative time only, and
 * files get time and size. selectMode switches the trailing icon between an arrow and a checkbox
 * image for isChecked, and turns left swipe off while selecting. Subclasses override bindFileItem,
 * call super first, and then overwrite the title or subtitle.
 */
package com.altebex.yiyuntong.adapter.cs;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

/*
* 个人网盘列表适配器
*
* */
public class CsPersonAreaListAdapter extends BaseSectionQuickAdapter<CsAreaFileSectionModel, BaseViewHolder> {

    /**
     * Defaults to false. The setter does not refresh rows, so the caller must notify after
     * switching modes.
     */
    private boolean selectMode;
    /**
     * Only read outside selectMode, where it decides whether the swipe menu can open.
     */
    private boolean canLeftSwipe = true;

    public CsPersonAreaListAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CsAreaFileSectionModel item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CsAreaFileSectionModel item) {
        bindFileItem(helper, item);
    }

    protected void bindHeader(BaseViewHolder helper, CsAreaFileSectionModel item) {
        helper.setText(R.id.tv_time, item.header);
    }

    protected void bindFileItem(BaseViewHolder helper, CsAreaFileSectionModel item) {
        String fileName = item.t.getName();
        helper.setText(R.id.tv_main_title, fileName);
        String timeAgo = DateUtils.formatTimeAgo(item.t.getTime());
        String fileSize = FileSizeFormatter.format(item.t.getSize());

        // The row layout's swipe_menu_layout must be an EasySwipeMenuLayout, or this cast throws
        // ClassCastException.
        EasySwipeMenuLayout menuLayout = (EasySwipeMenuLayout) helper.getView(R.id.swipe_menu_layout);

        if (item.t.getType() == 0) {
            helper.setImageResource(R.id.iv_icon, R.drawable.icon_folder);
        } else {
            helper.setImageResource(R.id.iv_icon, ImageUtils.getFileIconRes(fileName));
        }
        if (item.t.getType() == 0) {
            helper.setText(R.id.tv_sub_title, timeAgo);
        } else {
            helper.setText(R.id.tv_sub_title, String.format("%s %s", timeAgo, fileSize));
        }
        if (!selectMode) {
            menuLayout.setCanLeftSwipe(canLeftSwipe);
            helper.setImageResource(R.id.iv_menu, R.mipmap.mail_item_arrow_normal);
        } else {
            // Swipe is forced off here whatever canLeftSwipe holds.
            menuLayout.setCanLeftSwipe(false);
            if (item.t.isChecked()) {
                helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_selected);
            } else {
                helper.setImageResource(R.id.iv_menu, R.mipmap.cb_image_and_video_no_selected);
            }
        }
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.iv_menu);
        // The delete button inside the swipe menu is also reported through the child-click
        // listener, by its own id.
        helper.addOnClickListener(R.id.right_menu_delete);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }
}
