/*
 * Carries a list of Collection records and a separate RecordCount, on top of Entity's fields. The
 * list starts empty rather than null, and setCollectionList replaces it with the caller's list.
 */
package com.briletix.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectionListResultEntity extends Entity {
	private int RecordCount;
	private List<Collection> collectionList = new ArrayList<Collection>();

	public int getRecordCount() {
		return RecordCount;
	}
	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}
	public List<Collection> getCollectionList() {
		return collectionList;
	}
	public void setCollectionList(List<Collection> collectionList) {
		this.collectionList = collectionList;
	}
}
