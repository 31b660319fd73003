/*
 * Fills a language picker list in which each row shows one language name and a marker. The marker
 * is ticked only on the row whose name equals the selected language given to the constructor. Rows
 * are inflated from view_language_name once and reused through a ViewHolder kept in the view's
 * tag.
 */
package com.ixderex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ixderex.zeroplotter.R;

import java.util.List;

public class LanguageListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> ListPhoneName;
	private String selectLanguage;
	
	public LanguageListAdapter(Context mContext,List<String> ListPhoneName,String selectLanguage) {
		this.mContext = mContext;
		this.ListPhoneName = ListPhoneName;
		// Set only here; no method in this class changes the selection afterwards.
		this.selectLanguage = selectLanguage;
		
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder ViewHolder;
		
		if(convertView == null) {
			ViewHolder = new ViewHolder();
			convertView = ((LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_language_name, null);
			
			ViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			ViewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			
			convertView.setTag(ViewHolder);
			
		}else {
			ViewHolder = (ViewHolder) convertView.getTag();
		}
		
		ViewHolder.name.setText(ListPhoneName.get(position));
		// The match is an exact, case-sensitive String.equals, and a null selection matches no
		// row. Both branches set the icon, using empty1 for unselected rows, so a recycled row
		// that showed the tick before does not keep it.
		if(ListPhoneName.get(position).equals(selectLanguage)){
			ViewHolder.iv_select.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.yes, null));
		}else{
			ViewHolder.iv_select.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.empty1, null));
		}
		
		
		return convertView;
	}
	static class ViewHolder {
		TextView name;
		ImageView iv_select;
	}
}
