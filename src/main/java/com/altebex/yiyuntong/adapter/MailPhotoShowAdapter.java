/*
 * Displays photo files with a check overlay and keeps the picked ones in selectedFiles. Tapping a
 * photo toggles its membership and check mark, then reports the new count to an optional
 * SelectionListener. Binding reads the same list, so the mark follows the file across recycling.
 * setPhotos swaps the list and clears the selection together.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.altebex.yiyuntong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MailPhotoShowAdapter extends RecyclerView.Adapter<MailPhotoShowAdapter.ViewHolder> {

    private List<File> photos;
    private Context context;
    /**
     * Selection is kept by File object. contains and remove use File.equals, which compares
     * abstract pathnames, so two File objects for the same path count as one.
     */
    private List<File> selectedFiles=new ArrayList<>();
    private SelectionListener selectionListener;

    public MailPhotoShowAdapter(Context context, ArrayList<File> datas) {
        this.context = context;
        this.photos = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindPhoto(holder, position);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.mail_photo_item, null);
        ViewHolder holder = new ViewHolder(view);
        holder.photoView = (ImageView) view.findViewById(R.id.iv_photo);
        holder.checkView = (ImageView) view.findViewById(R.id.iv_check);

        return holder;
    }

    public void bindPhoto(final ViewHolder holder, final int position) {

        final File file = photos.get(position);
        Glide.with(context)
                .load(file)
                .into(holder.photoView);
        // Check visibility is set both ways on every bind because the holder may still carry the
        // mark from a different photo.
        if (selectedFiles.contains(file)){
            holder.checkView.setVisibility(View.VISIBLE);
        }else {
            holder.checkView.setVisibility(View.INVISIBLE);
        }

        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File clickedFile = photos.get(position);
                if (selectedFiles.contains(clickedFile)) {
                    holder.checkView.setVisibility(View.INVISIBLE);
                    selectedFiles.remove(clickedFile);
                }else {
                    holder.checkView.setVisibility(View.VISIBLE);
                    selectedFiles.add(clickedFile);
                }

                // The listener is optional and receives the total selected count rather than the
                // changed file; for example, it gets 3 after a third photo is picked.
                if (selectionListener !=null){
                    selectionListener.onSelectionChanged(selectedFiles.size());
                }
            }
        });
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        ImageView checkView;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Returns the live selection list itself, so callers see later toggles, and any change they
     * make alters the adapter's state.
     */
    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    public void setPhotos(List<File> photos) {
        // Clearing first ensures no file from the old photo set stays selected once the new list
        // is shown.
        selectedFiles.clear();

        this.photos = photos;
        notifyDataSetChanged();
    }

    public interface SelectionListener{
        void onSelectionChanged(int selectNum);
    }
    
    public void setSelectionListener(SelectionListener listener){
        this.selectionListener=listener;
    }
}
