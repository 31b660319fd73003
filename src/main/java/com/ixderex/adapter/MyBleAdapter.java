/*
 * Lists Bluetooth devices by name, each with an icon for its bond state. setData must be called
 * before the list shows anything: until then mList is null, and getCount, getItem and getItemId
 * return 0, null and 0. setData drops any device whose name matches ParmUtil.connDeviceName.
 * getView then reads the name and bond state from each remaining BluetoothDevice when its row is
 * bound.
 */
package com.ixderex.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ixderex.util.ParmUtil;
import com.ixderex.zeroplotter.R;

import java.util.List;

public class MyBleAdapter extends BaseAdapter
{
	private List<BluetoothDevice> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	public void setData(List<BluetoothDevice> list)
	{
		// The given list itself is stored and then edited in place, so the caller's list also
		// loses the matching entries.
		mList = list;
		// 列表中去掉当前已连接的设备
		if(ParmUtil.connDeviceName != null) {
			for(int i=0;i<mList.size();i++) {
				if(ParmUtil.connDeviceName.equals(mList.get(i).getName())) {
					// Decrementing i after a removal makes the loop test the element that shifted
					// into slot i. For [A, B, C, D] with B and C matching, i=1 removes B, i drops
					// to 0 and returns to 1, where C now sits, and C is removed too.
					mList.remove(i--);
				}
			}
		}	
	}

	public MyBleAdapter(Context context)
	{
		//根据context上下文加载布局
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public int getCount()
	{
		if (mList != null && mList.size() >= 1)
		{
			return mList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position)
	{
		if (mList != null && mList.size() >= 1)
		{
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		if (mList != null && mList.size() >= 1)
		{
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		//只显示所需的一项（一个View）
		ViewHolder holder;   //声明ViewHolder，用于存放R.layout.view_ble_item里的两个组件
		if (convertView == null) //当view为空时，即没缓存过
		{
			holder = new ViewHolder();  //新建一个ViewHolder对象
			convertView = mInflater.inflate(R.layout.view_ble_item,null); //加载布局

			//从view中取得对应的两个组件
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.lock = (ImageView) convertView.findViewById(R.id.iv_lock);

			convertView.setTag(holder); //保存到convertView中
		}
		else
		{
			holder = (ViewHolder) convertView.getTag(); //取到holder
		}
		//根据position来的到正确的数据
		
		BluetoothDevice bleDevice = mList.get(position);
		String name = bleDevice.getName();
		holder.name.setText(name);     


		int bondState = bleDevice.getBondState();  
		switch (bondState) {  
		// BOND_NONE and BOND_BONDING both show the empty image.
		case BluetoothDevice.BOND_NONE:  
		case BluetoothDevice.BOND_BONDING:
			holder.lock.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.empty1, null));
			break;  
		case BluetoothDevice.BOND_BONDED:  
			holder.lock.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.lock, null));
			break;  
		}  

		return convertView;
	}   
	public final class ViewHolder
	{
		public ImageView lock;
		public TextView name;  
	}
}
