/*
 * Carries one order's detail as public fields: status and totals, the delivery address and
 * contact, the invoice address and contact, plus the ordered goods and the tracking records. It
 * extends Entity and has no methods, so values are read and written directly.
 */
package com.briletix.domain;

import com.briletix.entity.OrderGoodEntity;
import com.briletix.entity.OrderTrackEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailResultEntity extends Entity {
	public String OrderNo = "";
	public String Time = "";// 订单提交时间
	/**
	 * Locked and Invoice start as "0", unlike the other strings, which start as "".
	 */
	public String Locked = "0";
	public String OrderStatus = "";
	public String PaymentState = "";
	public String DeliveryState = "";
	public String Payment = "";
	public String ActualGoodsAccount = "";// 商品金额
	public String ActualDeliveryCost = "";// 运费
	public String ActualReturnPoint = "";// 返还积分
	public String ActualOrderAccount = "";// 订单总计

	public String Province = "";
	public String City = "";
	public String District = "";
	public String Street = "";
	public String ZipCode = "";// 邮编
	public String Phone = "";
	public String MobilePhone = "";
	public String FirstName = "";

	public String UserRemark = "";
	public String Invoice = "0";
	public String InvoiceTitle = "";// 抬头
	public String InvoiceProvince = "";
	public String InvoiceCity = "";
	public String InvoiceDistrict = "";
	public String InvoiceStreet = "";
	public String InvoiceZipCode = "";// 发票邮编
	public String InvoicePhone = "";// 发票固定电话
	public String InvoiceMobilePhone = "";// 发票移动电话
	public String InvoiceFirstName = "";// 发票收货人
	/**
	 * Both lists start empty, not null, so callers can add to or iterate them without a null
	 * check.
	 */
	public List<OrderGoodEntity> orderGoodList = new ArrayList<OrderGoodEntity>();// 商品列表
	public List<OrderTrackEntity> orderTrackList = new ArrayList<OrderTrackEntity>();// 跟踪记录
}
