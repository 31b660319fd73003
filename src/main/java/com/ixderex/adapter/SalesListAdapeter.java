/*
 * Backs a list whose rows pair a brand string with the sales string at the same index of a second
 * list. Each row is inflated from view_brand_name once and reused through a ViewHolder kept in the
 * view's tag.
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

public class SalesListAdapeter extends BaseAdapter {

	private Context mContext;
	private List<String> ListBrand;
	private List<String> ListSales;
	private String selectLanguage;
	
	public SalesListAdapeter(Context mContext,List<String> ListBrand,List<String> ListSales) {
		this.mContext = mContext;
		this.ListBrand = ListBrand;
		this.ListSales = ListSales;
		
	}

	
	@Override
	public int getCount() {
		// Only the brand list sets the count, so a shorter sales list makes getView throw
		// IndexOutOfBoundsException at the first missing index. For example, 3 brands with 2 sales
		// entries fails at position 2.
		return ListBrand.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the brand alone, not the pair.
		return ListBrand.get(position);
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
			convertView = ((LayoutInflater)mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_brand_name, null);
			
			ViewHolder.brand_tx = (TextView) convertView.findViewById(R.id.tv_product_brand);
			ViewHolder.sales_tx = (TextView) convertView.findViewById(R.id.tv_sales);
			
			convertView.setTag(ViewHolder);
			
		}else {
			ViewHolder = (ViewHolder) convertView.getTag();
		}
		
		ViewHolder.brand_tx.setText(ListBrand.get(position));
		ViewHolder.sales_tx.setText(ListSales.get(position));
		
		return convertView;
	}
	static class ViewHolder {
		TextView brand_tx;
		TextView sales_tx;
	}
}
