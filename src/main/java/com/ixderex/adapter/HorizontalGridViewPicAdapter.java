/*
 * Supplies image cells for a horizontal grid from a list of image sources given as strings. Each
 * cell is inflated from grid_list_pic_item once and its ImageView is cached in a ViewHolder tag.
 * On every bind, Glide loads the image for the current position into that ImageView.
 */
package com.ixderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixderex.zeroplotter.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalGridViewPicAdapter extends BaseAdapter {
	List<String> lists = new ArrayList<String>();
	Context context;
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public HorizontalGridViewPicAdapter(Context context, List<String> lists) {
		this.lists = lists;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;		 
	        LayoutInflater mInflater = LayoutInflater.from(context);  
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_list_pic_item, null);
	            holder.img = (ImageView)convertView.findViewById(R.id.ItemImage);
	            convertView.setTag(holder);
	        }else {
	            holder = (ViewHolder)convertView.getTag();
	        }
		 // An empty string marks an entry with no image, so the bundled no_preview1 picture is
		 // loaded in its place. Any other string is handed to Glide as the source, with the same
		 // picture as a placeholder while loading and with the transition animation turned off.
		 if(lists.get(position).equals("")){
				Glide.with(context).asBitmap().load(R.mipmap.no_preview1)
						 .apply(new RequestOptions().placeholder(R.mipmap.no_preview1).dontAnimate())
						.into(holder.img);
		 }else{
				Glide.with(context).asBitmap().load(lists.get(position))
			 	.apply(new RequestOptions().placeholder(R.mipmap.no_preview1).dontAnimate())
				.into(holder.img);
		 }
		 
		return convertView;
	}
	
	   static class ViewHolder {
		    ImageView img;

	    }
}
