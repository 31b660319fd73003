/*
 * Supplies grid cells that each hold a DrawSmallPltView for one SpClassPoint. The constructor
 * fixes the maximum X and Y lengths and the item width and height. Every bind passes these to the
 * cell's view together with the whole list, the item at that position and that item's select flag.
 */
package com.ixderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixderex.data.SpClassPoint;
import com.ixderex.view.DrawSmallPltView;
import com.ixderex.zeroplotter.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalGridViewPltAdapter extends BaseAdapter {

	private List<SpClassPoint> spClassPoints = new ArrayList<SpClassPoint>();
	private Context context;
	private int MaxXLenght;
	private int MaxYLenght;
	private int ItemWith;
	private int ItemHeight;
	
	public HorizontalGridViewPltAdapter(Context context, List<SpClassPoint> spClassPoints,int MaxXLenght,int MaxYLenght,int ItemWith,int ItemHeight) {
		this.MaxXLenght = MaxXLenght;
		this.MaxYLenght = MaxYLenght;
		this.spClassPoints = spClassPoints;
		this.context = context;
		this.ItemWith = ItemWith;
		this.ItemHeight = ItemHeight;
	}
	
	@Override
	public int getCount() {
		return spClassPoints.size();
	}

	@Override
	public Object getItem(int position) {
		return spClassPoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder = null;     
	        LayoutInflater mInflater = LayoutInflater.from(context);
	        // A null convertView means no cell is offered for reuse, so one is inflated and its
	        // view is looked up once.
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid_list_plt_item, null);
	            holder.plt_view = (DrawSmallPltView) convertView.findViewById(R.id.plt_view);
	            convertView.setTag(holder);
	        }else {
	            holder = (ViewHolder)convertView.getTag();
	        }

			// init is called on every bind, not only when the cell is created, because a recycled
			// cell may still hold the drawing of another position. The select flag is read fresh
			// from the item at that moment.
			holder.plt_view.init(spClassPoints,spClassPoints.get(position), MaxXLenght, MaxYLenght,ItemWith,ItemHeight, spClassPoints.get(position).getSelect());
			
		return convertView;
	}
	
	 static class ViewHolder {
		 DrawSmallPltView plt_view;
	    }
}
