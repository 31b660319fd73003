/*
 * Supplies text cells for a horizontal grid, showing one string from the list per cell. A cell is
 * inflated from grid_list_txt_item only when no recycled view is offered. Its TextView is kept in
 * a ViewHolder tag, so later binds only change the text.
 */
package com.ixderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixderex.zeroplotter.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalGridViewTxtAdapter extends BaseAdapter {
	List<String> lists = new ArrayList<String>();
	Context context;
	@Override
	public int getCount() {
		// The list is held by reference, so adding to or removing from it outside the adapter
		// changes what this returns.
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
	
	public HorizontalGridViewTxtAdapter(Context context, List<String> lists) {
		this.lists = lists;
		this.context = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;     
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_list_txt_item, null);
	            holder.name = (TextView) convertView.findViewById(R.id.type_nmae);
	            convertView.setTag(holder);
	        }else {
	            holder = (ViewHolder)convertView.getTag();
	        }         
			
	        holder.name.setText(lists.get(position));
		 
		return convertView;
	}
	
	   static class ViewHolder {
		   TextView name;
	    }
}
