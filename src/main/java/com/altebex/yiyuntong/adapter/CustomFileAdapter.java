/*
 * Lists the files attached to one field of a customized form, and lets the user delete them when
 * the workflow step allows it. The constructor copies the field's file list out of the form props
 * into a list the adapter owns. Each row picks an icon by file extension, builds the display name
 * and formats the size. Deleting a row removes it from that list and writes the remaining file
 * ids, joined by semicolons, back into the form props under the field key. Both the props and the
 * adapter's list change together in that one step.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.model.custom_form_model.CustomizeFormData;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;
import com.altebex.yiyuntong.model.custom_form_model.WFData;
import com.altebex.yiyuntong.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class CustomFileAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter's own list, seeded once in the constructor; deletions change it and never touch
     * the props list it was copied from.
     */
    private List<UserFileData> files;
    private CustomizeFormData formData;
    private String fieldKey;

    public List<UserFileData> getFiles() {
        return files;
    }

    public CustomFileAdapter(Context context, CustomizeFormData formData, String fieldKey) {
        this.context = context;
        this.formData = formData;
        files = new ArrayList<UserFileData>();
        this.fieldKey = fieldKey;
        // The file objects live under fieldKey + "name" (for example "attach" becomes
        // "attachname"), while the id string lives under fieldKey itself. If that entry is
        // missing, the adapter starts empty.
        if (formData.getFormData().getProps().get(fieldKey + "name") != null) {
            files.addAll((List<UserFileData>) formData.getFormData().getProps().get(fieldKey + "name"));
        }
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    public UserFileData getFile(int position) {
        return files.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is reset for the current position, including the
        // delete button's visibility and listener.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.customize_file_item_layout, null);
        }
        UserFileData data = getFile(position);
        ImageView filePhoto = ViewFinder.findCachedView(convertView, R.id.file_pic);//文件图标
        TextView fileName = ViewFinder.findCachedView(convertView, R.id.file_name);//文件名称
        TextView createTime = ViewFinder.findCachedView(convertView, R.id.create_time);//创建日期
        TextView fileSize = ViewFinder.findCachedView(convertView, R.id.file_size);//文件大小
        //删除文件按钮
        WFData wfData = formData.getWfData();
        FieldData fileFieldData = formData.getFileFieldData();
        // The button is hidden if there is no file field, the field is disabled, or the node id is
        // neither "0" nor "1" and is not in the field's wfStep. Example: node "3" with wfStep
        // containing "3" gives a visible button.
        if (fileFieldData == null || fileFieldData.isDisabled() || (!wfData.getNodeid().equals("0") && !wfData.getNodeid().equals("1") && !fileFieldData.getWfStep().contains(wfData.getNodeid()))) {
            ViewFinder.findCachedView(convertView, R.id.delete_btn).setVisibility(View.INVISIBLE);
        } else {
            ViewFinder.findCachedView(convertView, R.id.delete_btn).setVisibility(View.VISIBLE);
        }
        // The listener is rebound on every bind, so the position it captures always matches the
        // row now shown.
        ViewFinder.findCachedView(convertView, R.id.delete_btn).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the removal the id string is rebuilt from what is left. With A, B, C and B
                // deleted it becomes "A;C". Deleting the last file stores an empty string.
                files.remove(position);
                String ids = "";
                for (int i = 0; i < files.size(); i++) {
                    ids += files.get(i).getFileid();
                    if (i != files.size() - 1) {
                        ids += ";";
                    }
                }
                formData.getFormData().getProps().put(fieldKey, ids);
                notifyDataSetChanged();
            }
        });

        // The match is exact and case-sensitive on the extension with its leading dot, so ".PDF"
        // or "pdf" falls to the default icon.
        switch (data.getFileType()) {
            case ".doc": {//.doc文档
                filePhoto.setImageResource(R.mipmap.icon_doc);
                break;
            }
            case ".docx": {//.docx文档
                filePhoto.setImageResource(R.mipmap.icon_doc);
                break;
            }
            case ".xls": {//.xls表格
                filePhoto.setImageResource(R.mipmap.icon_xls);
                break;
            }
            case ".xlsx": {//.xlsx表格
                filePhoto.setImageResource(R.mipmap.icon_xls);
                break;
            }
            case ".ppt": {//.ppt幻灯片
                filePhoto.setImageResource(R.mipmap.icon_ppt);
                break;
            }
            case ".pptx": {//.pptx幻灯片
                filePhoto.setImageResource(R.mipmap.icon_ppt);
                break;
            }
            case ".pdf": {//.pdf文档
                filePhoto.setImageResource(R.mipmap.icon_pdf);
                break;
            }
            case ".txt": { //txt文档
                filePhoto.setImageResource(R.mipmap.icon_txt);
                break;
            }
            default: //默认文件
                filePhoto.setImageResource(R.mipmap.icon_default);
                break;
        }
        String ossKey = data.getOssKey();
        // If the oss key starts with "cs-" or contains the session company code or company name
        // (case-insensitive), the stored name is shown as is. Otherwise the file type is appended,
        // e.g. "report" + ".pdf".
        if (ossKey.startsWith("cs-") || ossKey.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                || ossKey.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())) {
            fileName.setText(data.getFileName());
        } else {
            fileName.setText(data.getFileName() + data.getFileType());
        }
        // An empty size string formats as 0; any other value is parsed as a double before
        // formatting.
        fileSize.setText(FileSizeFormatter.format(TextUtils.isEmpty(data.getFileSize()) ? 0 : Double.parseDouble(data.getFileSize())));
        createTime.setText(data.getCreateDate());
        return convertView;
    }
}
