/*
 * Shows member-centre addresses with a different row layout. It reuses the parent's inflater and
 * list but has its own ViewHolder. Unlike the parent, the address line leaves out the country text
 * and appends the street.
 */
package com.briletix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briletix.ctfook.R;
import com.briletix.domain.Address;

import java.util.List;

/**
 * 会员中心收货地址列表：收货人、地址、电话。A tap is handled by MemberActivity (edit or delete in
 * AddAddressActivity).
 */
public class AddressMemberAdapter extends AddressAdapter {

	public AddressMemberAdapter(List<Address> list, Context context) {
		super(list, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.address_list_member, null);
			holder.name = (TextView) convertView.findViewById(R.id.name_txt);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Address address = list.get(position);
		holder.name.setText(address.getConsigneeName());
		holder.address.setText(address.getProvinceText() + address.getCityText()
				+ address.getDistrictText() + address.getStreet());
		// 有手机显示手机，否则显示电话
		holder.tel.setText(address.getMobile().equals("") ? address.getPhone() : address.getMobile());
		return convertView;
	}

	/**
	 * This holder is separate from the parent's private one. Views inflated by this adapter only
	 * ever carry this type in their tag.
	 */
	private class ViewHolder {
		TextView name, address, tel;
	}
}
