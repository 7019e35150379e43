/*
 * Shows user files to pick from, each row with a selected mark, type icon, name, date and
 * formatted size. Rows come from filteredFiles, which starts as the full list. getFilter hands the
 * full list and this adapter to a UserFileFilter, and setFilteredFiles replaces the shown list.
 * Selection is read from the shared selectedFiles list on each bind, matched by file id.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.FileSizeFormatter;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.utils.UserFileFilter;

import java.util.List;

public class FileChooseAdapter extends BaseAdapter implements Filterable {

    private Context context;

    private List<UserFileData> allFiles;
    /**
     * Rows actually shown; may be null, which getCount treats as an empty list.
     */
    private List<UserFileData> filteredFiles;

    /**
     * Supplied by the caller; the adapter only reads it.
     */
    private List<UserFileData> selectedFiles;

    /**
     * Does not call notifyDataSetChanged, so the shown rows change only on the next redraw.
     */
    public void setFilteredFiles(List<UserFileData> filteredFiles) {
        this.filteredFiles = filteredFiles;
    }

    public FileChooseAdapter(Context context, List<UserFileData> allFiles, List<UserFileData> selectedFiles) {
        this.context = context;
        this.allFiles = allFiles;
        this.filteredFiles = allFiles;
        this.selectedFiles = selectedFiles;
    }

    @Override
    public int getCount() {
        return filteredFiles == null ? 0 : filteredFiles.size();
    }

    public UserFileData getFile(int position) {
        return filteredFiles == null ? null : filteredFiles.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.choose_file_list_item_layout, null);
        }
        ImageView select_img = ViewFinder.findCachedView(convertView, R.id.select_image);
        ImageView file_icon = ViewFinder.findCachedView(convertView, R.id.file_icon);
        TextView file_title = ViewFinder.findCachedView(convertView, R.id.file_title);
        TextView file_date = ViewFinder.findCachedView(convertView, R.id.file_date);
        TextView file_size = ViewFinder.findCachedView(convertView, R.id.file_size);
        UserFileData file = getFile(position);
        // Starts unselected so a recycled row never keeps an old mark; with an empty selection the
        // loop does not run and this stays.
        select_img.setImageResource(R.mipmap.icon_noselect);
        for (int i = 0; i < selectedFiles.size(); i++) {
            // Matches by getFileid alone and stops at the first hit.
            if (selectedFiles.get(i).getFileid() == file.getFileid()) {
                select_img.setImageResource(R.mipmap.icon_select);
                break;
            } else {
                select_img.setImageResource(R.mipmap.icon_noselect);
            }
        }
        // The type is appended to the name, so it carries its leading dot, as the switch cases
        // below do.
        file_title.setText(file.getFileName() + file.getFileType());
        file_date.setText(file.getCreateDate());
        // An empty or null size formats as 0; a non-numeric size makes parseDouble throw
        // NumberFormatException.
        file_size.setText(FileSizeFormatter.format(TextUtils.isEmpty(file.getFileSize()) ? 0 : Double.parseDouble(file.getFileSize())));
        // Matching is exact and case-sensitive, so .PDF falls to the default icon; a null type
        // would throw NullPointerException in the switch.
        switch (file.getFileType()) {
            case ".txt":
                file_icon.setImageResource(R.mipmap.icon_txt);
                break;
            case ".doc":
            case ".docx":
                file_icon.setImageResource(R.mipmap.icon_doc);
                break;
            case ".xls":
            case ".xlsx":
                file_icon.setImageResource(R.mipmap.icon_xls);
                break;
            case ".ppt":
            case ".pptx":
                file_icon.setImageResource(R.mipmap.icon_ppt);
                break;
            case ".pdf":
                file_icon.setImageResource(R.mipmap.icon_pdf);
                break;
            default:
                file_icon.setImageResource(R.mipmap.icon_default);

        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new filter on each call, always working from the full list rather than the currently
        // filtered one.
        return new UserFileFilter(this, allFiles);
    }
}
