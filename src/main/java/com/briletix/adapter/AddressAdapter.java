/*
 * Shows Address objects as rows with the consignee, phone, region and street, and ticks the
 * default address. Rows are recycled: each inflated row keeps a ViewHolder in its tag, so later
 * calls skip findViewById. The inflater and list are protected so AddressMemberAdapter can reuse
 * them with its own layout.
 */
package com.briletix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletix.ctfook.R;
import com.briletix.domain.Address;

import java.util.List;

/**
 * 选择收货地址列表：收货人、电话、地区、街道，默认地址打勾
 */
public class AddressAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<Address> list;

	public AddressAdapter(List<Address> list, Context context) {
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only the reference changes here; the list view redraws after notifyDataSetChanged is called.
	 */
	public void setList(List<Address> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Address getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.address_list, null);
			holder.name = (TextView) convertView.findViewById(R.id.name_txt);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.pro = (TextView) convertView.findViewById(R.id.pro_txt);
			holder.street = (TextView) convertView.findViewById(R.id.street_txt);
			holder.yes = (ImageView) convertView.findViewById(R.id.yes_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = list.get(position);
		holder.name.setText(address.getConsigneeName());
		// The mobile number is shown unless it is the empty string, in which case the landline is
		// shown. getMobile must not return null here.
		holder.tel.setText(address.getMobile().equals("") ? address.getPhone() : address.getMobile());
		holder.pro.setText(address.getCountryText() + address.getProvinceText()
				+ address.getCityText() + address.getDistrictText());
		holder.street.setText(address.getStreet());
		// Only "1" marks the default address. INVISIBLE, not GONE, keeps the tick's space, so text
		// stays aligned across rows.
		holder.yes.setVisibility(address.getIsDefault().equals("1") ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	private class ViewHolder {
		TextView name, tel, pro, street;
		ImageView yes;
	}
}
