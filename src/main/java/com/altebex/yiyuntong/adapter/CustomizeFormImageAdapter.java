/*
 * Backs a grid of image tiles for one field of a custom form. The files list is shared with the
 * caller and changed in place, and an entry whose id is "-1" at its end draws an add tile. Image
 * tiles load thumbnails with Glide and open an image browser over all real image keys. The add
 * tile hands the current joined ids and the list to an OnFilesChangedListener. Deleting rebuilds a
 * semicolon-joined id string, restores the add entry, and writes the string to the hosting
 * CustomizeFormDetailActivity and to the form's props under fieldName before refreshing the grid.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.notice.CustomizeFormDetailActivity;
import com.altebex.yiyuntong.model.UserFileData;
import com.altebex.yiyuntong.model.custom_form_model.CustomizeFormData;
import com.altebex.yiyuntong.model.custom_form_model.FieldData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomizeFormImageAdapter extends BaseAdapter {

    public interface OnFilesChangedListener {
        /**
         * Receives the current joined id string together with the live shared list, which the
         * receiver may modify.
         */
        void onFilesChanged(String fileIds, List<UserFileData> files);

    }

    private Context context;

    private List<UserFileData> files;
    /**
     * This string is rebuilt only by a delete. Until the first delete, the add tile passes an
     * empty string.
     */
    private String fileIds = "";
    private OnFilesChangedListener listener;
    private CustomizeFormData formData;
    private String fieldName;

    public CustomizeFormImageAdapter(Context context, CustomizeFormData formData,List<UserFileData> files, String fieldName) {
        this.context = context;
        this.formData = formData;
        this.files = files;
        this.fieldName = fieldName;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    public UserFileData getFile(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.add_image_grid_item, null);
        }
        ImageView image_add = ViewFinder.findCachedView(convertView, R.id.image_add);
        final ImageView delete_btn = ViewFinder.findCachedView(convertView, R.id.delete_btn);
        final UserFileData file = getFile(position);
        FieldData fieldData = formData.getImageFieldData();
        // a file id of "-1" marks the trailing add button
        if (!"-1".equals(file.getFileid())){
            // The delete button appears only when an image field exists, is not disabled, and the
            // current workflow node is listed in its wfStep or is "0" or "1".
            if (fieldData!=null && !fieldData.isDisabled() &&
                    (fieldData.getWfStep().contains(formData.getWfData().getNodeid())|| formData.getWfData().getNodeid().equals("0")
                            ||formData.getWfData().getNodeid().equals("1")))
            delete_btn.setVisibility(View.VISIBLE);
            else
                delete_btn.setVisibility(View.INVISIBLE);
            String oskKey = file.getOssKey();
            // A key that starts with "cs-", or contains the company code or company name (ignoring
            // case), loads from the first host. Every other key loads from the second host.
            if (oskKey.startsWith("cs-") || oskKey.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                    || oskKey.toLowerCase().contains( UserSession.getInstance().getUserData().getCompanyname().toLowerCase())){
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.upload)
                        .error(R.mipmap.upload);
                com.bumptech.glide.Glide.with(context).load("https://test-files.example/" + oskKey + "?x-oss-process=image/resize,w_400/format,png")
                        .apply(requestOptions)
                        .into(image_add);
            }else {
                com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.mipmap.upload)
                        .error(R.mipmap.upload);
                com.bumptech.glide.Glide.with(context).load("https://files.example/" + oskKey + "?x-oss-process=image/resize,w_400/format,png")
                        .apply(requestOptions)
                        .into(image_add);
            }


            image_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // The list of keys leaves out the add entry. Because that entry sits at
                        // the end, the tapped position is still the correct index into urls.
                        ArrayList<String> urls = new ArrayList<>();
                        for (UserFileData data:files){
                            if (!"-1".equals(data.getFileid())){
                                urls.add(data.getOssKey());
                            }
                        }
                        ImageUtils.openImageBrowser(context,  position, v,urls);
                }
            });
        }else {
            delete_btn.setVisibility(View.INVISIBLE);
            // Below the 15-image limit, tapping the add tile passes the current joined ids and
            // the shared list to the listener, if one is set.
            com.bumptech.glide.Glide.with(context).load(Integer.valueOf(R.mipmap.btn_add)).into(image_add);
            image_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A count of 16 means 15 images plus the add entry, so further adds are
                    // refused with a toast.
                    if (files.size() == 16) {
                        Toast.makeText(context, "最多只能上传15张图片", Toast.LENGTH_SHORT).show();
                    } else if (listener != null) {
                        listener.onFilesChanged(fileIds, files);
                    }
                }
            });
        }
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This removes the entry at the position captured when the tile was bound.
                files.remove(position);
                fileIds = "";
                for (int i = 0;i<files.size();i++){
                    UserFileData userFileData = files.get(i);
                    // When the list ends with the add entry, that entry's id is skipped, matching
                    // keys get a "cs" prefix, and a separator is added only while i < size-2. For
                    // example, [cs-key id 7, id 9, -1] gives "cs7;9".
                    if ("-1".equals(files.get(files.size() - 1).getFileid())){
                        if (!"-1".equals(userFileData.getFileid())){
                            String oskKey = userFileData.getOssKey();
                            if (oskKey.startsWith("cs-") || oskKey.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())
                                    || oskKey.toLowerCase().contains( UserSession.getInstance().getUserData().getCompanyname().toLowerCase())){
                                fileIds = fileIds + "cs";
                            }
                            fileIds = fileIds + userFileData.getFileid();
                        }
                        if (i<files.size() - 2){
                            fileIds = fileIds + ";";
                        }
                    }else {
                        // Without a trailing add entry, ids are joined as they are, with no "cs"
                        // prefix, using a separator between every pair.
                        fileIds = fileIds + userFileData.getFileid();
                        if (i!=files.size()-1){
                            fileIds = fileIds + ";";
                        }
                    }
                }
                // Appends the add entry if the list no longer ends with one, so the grid always
                // offers an add tile after a delete.
                if (!"-1".equals(files.get(files.size() - 1).getFileid())){
                    UserFileData fileData = new UserFileData();
                    fileData.setFileid("-1");
                    files.add(fileData);
                }
                ((CustomizeFormDetailActivity)context).putFileIds(fieldName,fileIds);
                // The same string was just pushed to the activity, which requires the context to
                // be a CustomizeFormDetailActivity. Storing it in props keeps the form data in
                // step with the activity.
                formData.getFormData().getProps().put(fieldName,fileIds);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    /**
     * Until a listener is set, tapping the add tile below the limit does nothing.
     */
    public void setListener(OnFilesChangedListener listener) {
        this.listener = listener;
    }
}
