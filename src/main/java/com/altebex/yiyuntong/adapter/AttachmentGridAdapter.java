/*
 * Shows a grid of image attachments plus an add tile, and keeps a parallel list of full image
 * addresses for the image previewer. Items whose origin is "placeholder" are drawn as the add
 * tile. Every other item is drawn as a thumbnail. Items pending submission load from their own
 * address, and the rest load from remote storage by module path plus file name. refreshUrls
 * rebuilds the address list at construction and on each notifyDataSetChanged, so preview indexes
 * follow data changes. Callers supply an add listener and may supply a delete listener.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Attachment;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachmentGridAdapter extends BaseListAdapter<Attachment> {


    /**
     * When false, the add tile and the delete badges are hidden, so the grid becomes view-only.
     */
    private boolean deletable = true;

    /**
     * Preview addresses, one per non-placeholder item in item order; rebuilt whole by refreshUrls
     * rather than edited in place.
     */
    private ArrayList<String> urls;
    public OnAddClickListener listener;
    public interface OnAddClickListener {
        void addListener();
    }

    private OnImageDeleteListener deleteListener;

    public AttachmentGridAdapter(Context context, List<Attachment> datas) {
        super(context, datas, R.layout.colleagues_gridview_layout);
        refreshUrls();
    }

    public  void setDeletable(boolean deletable){
        this.deletable = deletable;
    }

    private void refreshUrls(){
        urls = new ArrayList<>();
        // Placeholders are skipped, so an index here matches an image's grid position only while
        // the placeholder sits after every image.
        for (Attachment attachment: items){
            if ("placeholder".equals(attachment.getFrom())){

            }else {
                // Pending items use their own address; others get a storage base plus module path
                // plus name, the same key loadCosImage receives for the thumbnail.
                if (attachment.isToSubmit()){
                    urls.add(attachment.getUrl());
                }else {
                    String url ="https://cos-bucket.example/"+ attachment.getModuleUrl() +attachment.getName();
                    urls.add(url);
                }

            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The address list is rebuilt before the base notify, so views rebound by it preview
        // against the new data.
        refreshUrls();
        super.notifyDataSetChanged();
    }

    @Override
    protected void bindView(ViewHolder holder, final Attachment bf, final int position, ViewGroup parent) {
        RelativeLayout rlAdd = holder.findView(R.id.rl_add);//添加图片
        RelativeLayout rlIv = holder.findView(R.id.rl_img);
        final ImageView ivImage = holder.findView(R.id.iv_gv);
        ivImage.setTag(R.id.view_image_watcher, position);
        ImageView delet = holder.findView(R.id.delet);
        TextView tvAddPhoto = holder.findView(R.id.tv_addphoto);
        if ("placeholder".equals(bf.getFrom())) {
            rlAdd.setVisibility(deletable ? View.VISIBLE: View.GONE);
            rlIv.setVisibility(View.GONE);
            // The "add photo" label shows only when the placeholder is the sole item, e.g. count 1
            // with no images yet; with one image plus the placeholder it hides.
            if (getCount() > 1) {
                tvAddPhoto.setVisibility(View.GONE);
            } else {
                tvAddPhoto.setVisibility(View.VISIBLE);
            }
            rlAdd.setOnClickListener(view -> onAddClicked(view));
        } else {
            rlAdd.setVisibility(View.GONE);
            rlIv.setVisibility(View.VISIBLE);

            if (bf.isToSubmit()){
                String url = bf.getUrl();

                ImageUtils.loadImage(context,url, ivImage);
            }else {
                ImageUtils.loadCosImage(context, bf.getModuleUrl() +bf.getName(), ivImage);
            }
            if (deletable){
                delet.setVisibility(View.VISIBLE);
                delet.setOnClickListener(view -> onDeleteClicked(position, view));
            }else {
                delet.setVisibility(View.GONE);
            }

        }
        // The adapter position is passed as the index into urls, which relies on the ordering
        // noted in refreshUrls.
        ivImage.setOnClickListener(view -> onPreviewClicked(position, view));
    }

    private void onAddClicked(View view) {
        // setListener must be called before the add tile can be tapped.
        listener.addListener();
    }

    private void onDeleteClicked(int position, View view) {
        // The item leaves the backing list here, and the delete listener, if set, receives the
        // removed attachment.
        Attachment bf = items.remove(position);
        if(deleteListener!=null){
            deleteListener.deleteImage(bf);
        }

    }

    private void onPreviewClicked(int position, View view) {
        ImageUtils.openImageBrowser(context, position, view,urls);
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }


    public void setDeleteListener(OnImageDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnImageDeleteListener {
        void deleteImage(Attachment attachment);
    }
}
