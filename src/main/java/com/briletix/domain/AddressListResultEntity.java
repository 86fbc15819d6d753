/*
 * Carries a list of Address records and a separate RecordCount, on top of Entity's fields. The
 * list starts empty, not null, and setAddressList replaces it with the given reference.
 */
package com.briletix.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表
 */
public class AddressListResultEntity extends Entity {
	private int RecordCount;
	private List<Address> addressList = new ArrayList<Address>();

	public int getRecordCount() {
		return RecordCount;
	}
	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}
	public List<Address> getAddressList() {
		return addressList;
	}
	public void setAddressList(List<Address> addressList) {
		this.addressList = addressList;
	}
}
