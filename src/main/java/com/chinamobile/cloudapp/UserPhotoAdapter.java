/*
 * Grid adapter that shows one image per UserPhotosData, loading each image from its url through
 * CommUtils.loadImage and reusing cells through a view holder.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.soltetro.protocol.UserPhotosData;
import cn.soltetro.utils.CommUtils;

import java.util.ArrayList;

public class UserPhotoAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Public and read on every getCount and getView, so it must be non-null; replacing or changing
	 * it needs a notifyDataSetChanged to show.
	 */
	public ArrayList<UserPhotosData> photos ;	
	
	public UserPhotoAdapter(Context ctx, ArrayList<UserPhotosData> temp){
		this.context = ctx;
		this.photos = temp;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the photo data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoViewHolder holder = null;
		if(convertView == null){
			holder = new PhotoViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_imageitem, null);
			holder.image = (ImageView)convertView.findViewById(R.id.imageView);
			convertView.setTag(holder);
		}else{
			holder = (PhotoViewHolder)convertView.getTag();
		}
		
		// The image is reloaded on every bind, so a recycled cell always shows the photo at its
		// new position.
		CommUtils.loadImage(holder.image, photos.get(position).url);
		
		return convertView;
	}
	
	class PhotoViewHolder{
		ImageView image;
	}

}
