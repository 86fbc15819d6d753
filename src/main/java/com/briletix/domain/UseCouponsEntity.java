/*
 * Holds the coupon result: Type and Code can be set but not read here, and TotalProm is the
 * discount amount as a string.
 */
package com.briletix.domain;

/**
 * 使用优惠券返回。Message comes from SubEntity.
 */
public class UseCouponsEntity extends SubEntity {
	private String Type = "";
	private String Code = "";
	private String TotalProm = "";// 优惠金额

	public void setType(String type) {
		Type = type;
	}
	public void setCode(String code) {
		Code = code;
	}
	public String getTotalProm() {
		return TotalProm;
	}
	public void setTotalProm(String totalProm) {
		TotalProm = totalProm;
	}
}
