/*
 * Carries the available delivery options on top of Entity's fields. The list starts empty, and
 * setLogisticsList replaces it.
 */
package com.briletix.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送方式列表
 */
public class LogisticsListResultEntity extends Entity {
	private List<Logistics> logisticsList = new ArrayList<Logistics>();

	public List<Logistics> getLogisticsList() {
		return logisticsList;
	}
	public void setLogisticsList(List<Logistics> logisticsList) {
		this.logisticsList = logisticsList;
	}
}
