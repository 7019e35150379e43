/*
 * Adapts a list of MailAttachment entries into rows that show a type icon, the attachment name and
 * a status line. The icon comes from the text after the name's last dot. The status reads a
 * downloaded label when the attachment's local path points at an existing file, and otherwise
 * shows a size in b, kb or M. Position doubles as item id.
 */
package com.altebex.yiyuntong.activity.apply.mail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.MailAttachment;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

public class MailAttachmentAdapter extends BaseAdapter {
    private List<MailAttachment> attachments;
    private Context context;

    public MailAttachmentAdapter(Context context, List<MailAttachment> attachments) {
        this.context = context;
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return getAttachment(position);
    }

    public MailAttachment getAttachment(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null) {

            convertView = View.inflate(context, R.layout.new_mail_attach_item, null);
        }
        // Views are looked up through ViewFinder.findCachedView on the row, whether it was just
        // inflated or recycled.
        ImageView attachIcon = ViewFinder.findCachedView(convertView, R.id.attach_icon);
        TextView attachName = ViewFinder.findCachedView(convertView, R.id.attach_name);
        TextView attachSize = ViewFinder.findCachedView(convertView, R.id.attach_size);
        MailAttachment attachment = getAttachment(position);
        String stringName = attachment.getAttachName();
        // Splitting on a literal dot leaves the whole name as the last piece when there is no dot,
        // so a name like README gets suffix README and falls to the default icon.
        String[] split = stringName.split("\\.");
        String suffix = split[split.length - 1];

        // Matching is case-sensitive: report.PDF yields suffix PDF, which matches no case and
        // takes the default icon.
        switch (suffix) {
            case "doc":
            case "docx":
                attachIcon.setImageResource(R.mipmap.icon_attach_doc);
                break;
            case "ppt":
            case "pptx":
                attachIcon.setImageResource(R.mipmap.icon_attach_ppt);
                break;
            case "xls":
            case "xlsx":
                attachIcon.setImageResource(R.mipmap.icon_attach_xls);
                break;
            case "pdf":
                attachIcon.setImageResource(R.mipmap.icon_attach_pdf);
                break;
            case "jpg":
                attachIcon.setImageResource(R.mipmap.icon_attach_jpg);
                break;
            case "png":
                attachIcon.setImageResource(R.mipmap.icon_attach_png);
                break;
            case "rar":
            case "zip":
                attachIcon.setImageResource(R.mipmap.icon_attach_rar);
                break;
            case "txt":
                attachIcon.setImageResource(R.mipmap.icon_attach_txt);
                break;
            case "mp4":
            case "flv":
                attachIcon.setImageResource(R.mipmap.icon_attach_video);
                break;
            case "mp3":
                attachIcon.setImageResource(R.mipmap.icon_attach_mp3);
                break;
            // Unknown extensions reuse the text-file icon.
            default:
                attachIcon.setImageResource(R.mipmap.icon_attach_txt);
                break;
        }
        attachName.setText(stringName);
        // A recorded path counts as downloaded only if the file still exists on disk; a path whose
        // file is gone falls back to showing the size.
        if (!TextUtils.isEmpty(attachment.getFilePath())) {
            File file = new File(attachment.getFilePath());
            if (file.exists()) {
                attachSize.setText("已下载");
            } else {
                String size = "";
                // Below 1024 the raw byte count is shown, so 1023 gives 1023b. Below 1024*1024 it
                // shows kilobytes rounded half up to a whole number, so 1536 gives 1.5, shown as
                // 2kb. Above that it shows megabytes to two places, so 3145728 gives 3.00M.
                if (attachment.getAttachSize() < 1024) {
                    size = new BigDecimal((double) attachment.getAttachSize()).setScale(0, BigDecimal.ROUND_HALF_UP) + "b";
                } else if (attachment.getAttachSize() < 1024 * 1024) {
                    size = new BigDecimal((double) attachment.getAttachSize() / 1024).setScale(0, BigDecimal.ROUND_HALF_UP) + "kb";
                } else {
                    size = new BigDecimal((double) attachment.getAttachSize() / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP) + "M";
                }
                attachSize.setText(size);
            }
        } else {
            // Without a path the same size formatting applies, since there is no local file to
            // check.
            String size = "";
            if (attachment.getAttachSize() < 1024) {
                size = new BigDecimal((double) attachment.getAttachSize()).setScale(0, BigDecimal.ROUND_HALF_UP) + "b";
            } else if (attachment.getAttachSize() < 1024 * 1024) {
                size = new BigDecimal((double) attachment.getAttachSize() / 1024).setScale(0, BigDecimal.ROUND_HALF_UP) + "kb";
            } else {
                size = new BigDecimal((double) attachment.getAttachSize() / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP) + "M";
            }
            attachSize.setText(size);
        }

        return convertView;
    }
}
