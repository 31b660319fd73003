/*
 * Shows a list of names, one per row. Each row is inflated from view_phone_name, and its single
 * TextView is looked up once and cached in a ViewHolder stored as the view's tag.
 */
package com.ixderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixderex.zeroplotter.R;

import java.util.List;

public class ModelListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> ListPhoneName;
	
	public ModelListAdapter(Context mContext,List<String> ListPhoneName) {
		this.mContext = mContext;
		this.ListPhoneName = ListPhoneName;
		
	}

	
	@Override
	public int getCount() {
		return ListPhoneName.size();
	}

	@Override
	public Object getItem(int position) {
		return ListPhoneName.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the position rather than the name, so they shift when entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder ViewHolder;
		
		if(convertView == null) {
			ViewHolder = new ViewHolder();
			convertView = ((LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_phone_name, null);
			
			ViewHolder.name = (TextView) convertView.findViewById(R.id.mobile);
			
			convertView.setTag(ViewHolder);
			
		}else {
			// Reused rows already carry their holder, so only the text is rewritten below.
			ViewHolder = (ViewHolder) convertView.getTag();
		}
		
		ViewHolder.name.setText(ListPhoneName.get(position));
		
		
		return convertView;
	}
	static class ViewHolder {
		TextView name;
	}
}
