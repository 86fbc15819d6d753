/*
 * Adds a record count and a coupon list to the status codes of Entity. RecordCount starts at 0 and
 * the list at null until a setter runs.
 */
package com.briletix.domain;

import java.util.List;

/**
 * 代金券列表
 */
public class CouponsListResultEntity extends Entity {
	 private  int RecordCount;
	 private List<CouponsEntity> couponsEntityList;
	public  int getRecordCount() {
		return RecordCount;
	}

	public  void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}

	public  List<CouponsEntity> getCouponsEntityList() {
		return couponsEntityList;
	}

	public  void setCouponsEntityList(List<CouponsEntity> couponsEntityList) {
		this.couponsEntityList = couponsEntityList;
	}

	

	

	
}
