/*
 * Shows a grid of uploaded images in which an item with id "-1" acts as the add tile. Tapping the
 * add tile calls addListener. Every other tile loads its OSS key through Glide and shows a delete
 * button. A delete removes the item, puts the add tile back at the end if it is missing, and joins
 * the remaining ids with semicolons for presenter.setApproveDepartment. It then reports the
 * removed key to removeListener, if one is set, and refreshes the grid.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.altebex.sdk.util.ViewFinder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.UploadImageData;
import com.altebex.yiyuntong.mvp.contract3.ApproveView;
import com.altebex.yiyuntong.session.UserSession;

import java.util.List;

public class UploadImageAdapter extends BaseAdapter {

	private Context context;
	// 用于将数据保存在其中，实现布局和数据封装
	private List<UploadImageData> images;
	/**
	 * Must be set before the add tile is tapped, because the click calls it without a null check.
	 */
	private OnAddClickListener addListener;
	private OnImageRemovedListener removeListener;
	/**
	 * Receives the id string rebuilt after every delete.
	 */
	private ApproveView presenter;
	public interface OnAddClickListener {
		public void onAddClick();
	}

	public interface OnImageRemovedListener {
		public void onImageRemoved(String imageUrl);
	}

	// region Constructor
	public UploadImageAdapter(Context context, List<UploadImageData> images, ApproveView presenter) {
		this.context = context;
		this.images = images;
		this.presenter = presenter;
	}
	// endregion

	// region Implements
	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		if (convertView == null) {
			// 获取converView的布局
			convertView = View.inflate(this.context, R.layout.grid_add_image_item, null);
		}

		ImageView image = ViewFinder.findCachedView(convertView, R.id.image);
		ImageView image_del = ViewFinder.findCachedView(convertView, R.id.image_del);

		final UploadImageData item = getImage(position);
		// The id "-1" marks the add tile, which has no delete button. A null id throws here.
		if(item.getId().equals("-1")){
			Glide.with(context).load(R.mipmap.btn_add).into(image);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addListener.onAddClick();
				}
			});
			image_del.setVisibility(View.INVISIBLE);
		}else{

			String imagePath = item.getOssKey();
			// Keys that start with "cs-" or contain the user's company code or name
			// (case-insensitive) load from the first host, and all others from the second. Both
			// append the same resize query.
			if (imagePath.startsWith("cs-")||imagePath.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanycode().toLowerCase())||imagePath.toLowerCase().contains(UserSession.getInstance().getUserData().getCompanyname().toLowerCase())){
				Glide.with(context).load("https://media-staging.example/"+imagePath+"?x-oss-process=image/resize,w_400/format,png").into(image);
			}else{
				Glide.with(context).load("https://media-store.example/"+imagePath+"?x-oss-process=image/resize,w_400/format,png").into(image);
			}
			// Clears any add-tile click a recycled view may still carry.
			image.setOnClickListener(null);
			image_del.setVisibility(View.VISIBLE);
		}

		// Also set on the add tile, where the delete button is invisible and cannot be tapped.
		image_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is captured at bind time. notifyDataSetChanged below rebinds every
				// tile, so later deletes use current positions.
				UploadImageData removedImage = images.remove(position);
				//移除图片之后，如果最后一张图片不为添加按钮，则显示添加按钮
				if(! images.get(images.size()-1).getId().equals("-1")){
					UploadImageData addItem = new UploadImageData();
					addItem.setId("-1");
					images.add(addItem);
				}
				//获取目前图片id集合(除去添加按钮)
				String imageIds = "";

				// For example, ids a, b and the add tile give "a;b". The index check stops a
				// trailing semicolon, and the add tile's id is left out.
				if (images.get(images.size()-1).getId().equals("-1")){
					for (int i=0;i<images.size()-1;i++){
						imageIds += images.get(i).getId();
						if (i != images.size()-2){
							imageIds += ";";
						}
					}
				}else{
					for (int i=0;i<images.size();i++){
						imageIds += images.get(i).getId();
						if (i != images.size()-1){
							imageIds += ";";
						}
					}
				}

				presenter.setApproveDepartment(imageIds);
				if(removeListener != null){
					removeListener.onImageRemoved(removedImage.getOssKey());
				}

				// Rebinding refreshes the grid and gives each delete button its new position.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	// endregion

	// region Methods

	public UploadImageData getImage(int position) {
		return this.images.get(position);
	}

	public void setAddListener(OnAddClickListener listener){
		this.addListener = listener;
	}

	public void setRemoveListener(OnImageRemovedListener listener){
		this.removeListener = listener;
	}
	// endregion
}
