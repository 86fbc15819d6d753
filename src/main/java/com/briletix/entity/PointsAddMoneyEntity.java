/*
 * Pairs a money amount with its points value, both kept as strings.
 */
package com.briletix.entity;

public class PointsAddMoneyEntity {
	public String Money = "";// 兑换金额
	public String Points = "";// 对应积分
}
