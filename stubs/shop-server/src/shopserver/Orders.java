/*
 * Part of the stand-in for the shop web service (see ShopServer): the cart and the checkout (with
 * its coupon) of each session, delivery methods, addresses, and the orders made from the cart -
 * listed, shown in detail and cancelled. Region ids are named from the app's own region.xml.
 */
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shopserver.Members.Account;
import shopserver.Members.Session;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.X;

class Orders {

	private final Rec data;
	private final Catalog catalog;
	private final Members members;
	private final Map<String, String> regions = new HashMap<String, String>();
	private static final String[] ADDRESS = { "IsDefault", "CountryID", "ProvinceID", "CityID", "DistrictID", "Street", "Mobile", "Phone", "ZipCode" };

	Orders(Rec data, Catalog catalog, Members members, Rec regionTable) {
		this.data = data;
		this.catalog = catalog;
		this.members = members;
		for (Rec g : regionTable.all("Item"))
			regions.put(g.one("ID").s("text"), g.one("Name").s("text"));
	}

	private String region(String id) {
		String name = regions.get(id);
		return name == null ? "" : name;
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** A cart line priced: Subtotal (money) and Points ("" when paid with money only). */
	private Rec line(Session s, Rec l) {
		Rec p = catalog.byKey("GoodsID", l.s("GoodsID"));
		int qty = (int) l.d("Qty");
		boolean vip = s.account.info.s("IsVip").equals("True") && !p.s("VipPrice").equals("");
		Rec out = new Rec("Item").set("IsPointProduct", catalog.isPoint(p) ? "1" : "0");
		if (catalog.isPoint(p))
			return out.set("Subtotal", money(0)).set("Points", (int) p.d("RegularPrice") * qty);
		if (l.s("Type").equals("1") && !p.s("Money").equals(""))
			return out.set("Subtotal", money(p.d("Money") * qty)).set("Points", (int) p.d("Points") * qty);
		return out.set("Subtotal", money(p.d(vip ? "VipPrice" : "PromotionPrice") * qty)).set("Points", "");
	}

	private double sum(Session s, String key) {
		double v = 0;
		for (Rec l : s.cart.values())
			v += line(s, l).d(key);
		return v;
	}

	private double delivery(String id) {
		for (Rec d : data.all("Delivery")) {
			if (d.s("ID").equals(id))
				return d.d("Cost");
		}
		return 0;
	}

	/** The cart as cart_cartList and cart_cartCheckout send it; the cart's Points come before Goods. */
	private String cart(Session s, boolean checkout, Req r) {
		Rec lim = data.one("Cart");
		double goods = sum(s, "Subtotal"), cost = checkout ? delivery(s.checkout.s("DeliveryID")) : 0;
		double prom = s.coupon == null ? 0 : s.coupon.d("Denomination");
		X x = X.sys(0).t("Status", 0).t("GoodsSum", money(goods)).t("ItemCount", s.cart.size()).t(checkout ? "MaxQTY" : "MaxQty", lim.s("MaxQty"))
				.t("MaxAmount", lim.s("MaxAmount"));
		if (checkout)
			x.t("DeliveryCost", money(cost)).t("TotalProm", money(prom)).t("Amount", money(Math.max(goods + cost - prom, 0)));
		x.t("Points", (int) sum(s, "Points")).o("Goods");
		for (Rec l : s.cart.values()) {
			Rec p = catalog.byKey("GoodsID", l.s("GoodsID")), priced = line(s, l);
			x.o("Item").f(p, "GoodsID", "Title", "Barcode").t("Thumb", catalog.thumb(p, r))
					.f(p, "ProductTypeID", "ProductGroupID").f(l, "Qty").f(priced, "Subtotal", "Points", "IsPointProduct").c("Item");
		}
		return x.c("Goods").toString();
	}

	String answer(String name, Req r) {
		if (!name.matches("cart_.*|area_.*|user_use_coupon.action|user_userOrder.action|user_OrderFull.action|user_cartCancel.action"))
			return null;
		Session s = r.session;
		if (s == null)
			return X.sys(3).toString();
		Account a = s.account;
		if (name.equals("cart_AddCart.action")) {
			Rec p = catalog.byKey("GoodsID", r.get("GoodsID"));
			if (p == null)
				return X.sys(0).t("Status", 1).t("Msg", "").toString();
			Rec l = s.cart.get(p.s("GoodsID"));
			int qty = (l == null ? 0 : (int) l.d("Qty")) + r.i("Qty", 1);
			if (qty > p.d("StockQty"))
				return X.sys(0).t("Status", 2).t("Msg", "").toString();
			s.cart.put(p.s("GoodsID"), new Rec("Line").set("GoodsID", p.s("GoodsID")).set("Qty", qty).set("Type", r.get("Type")));
			return X.sys(0).t("Status", 0).t("ItemCount", s.cart.size()).t("Amount", money(sum(s, "Subtotal"))).t("Msg", "").toString();
		}
		if (name.equals("cart_cartList.action"))
			return cart(s, false, r);
		if (name.equals("cart_RemoveCart.action")) {
			if (s.cart.remove(r.get("GoodsID")) == null)
				return X.sys(0).t("Status", 1).toString();
			return X.sys(0).t("Status", 0).t("Amount", money(sum(s, "Subtotal"))).t("ItemCount", s.cart.size()).t("Points", (int) sum(s, "Points")).toString();
		}
		if (name.equals("cart_misc.action")) {
			// Home delivery ("1") first, shop pickup ("4") second.
			X x = X.sys(0);
			for (Rec d : data.all("Delivery"))
				x.o("Item").f(d, "ID", "Title", "Cost").c("Item");
			return x.toString();
		}
		if (name.equals("cart_cartCheckout.action")) {
			if (s.cart.isEmpty())
				return X.sys(0).t("Status", 1).toString();
			if (!r.get("DeliveryID").matches("1|4"))
				return X.sys(0).t("Status", 2).toString();
			s.checkout = new Rec("Checkout");
			for (String k : r.p.keySet())
				s.checkout.put(k, r.get(k));
			return cart(s, true, r);
		}
		if (name.equals("user_use_coupon.action")) {
			for (Rec c : data.all("Coupon")) {
				if (c.s("Password").equals(r.get("Code"))) {
					int state = members.couponState(a, c);
					if (state != 0)
						return X.sys(0).t("Status", state).t("Message", data.one("Cart").s(state == 1 ? "CouponExpired" : "CouponUsed")).toString();
					s.coupon = c;
					return X.sys(0).t("Status", 0).t("Type", 1).t("Code", r.get("Code")).t("TotalProm", money(c.d("Denomination"))).t("Message", "").toString();
				}
			}
			return X.sys(98).toString();
		}
		if (name.equals("cart_cartOrder.action")) {
			if (s.cart.isEmpty())
				return X.sys(0).t("Status", 1).toString();
			if (s.checkout == null)
				return X.sys(0).t("Status", 2).toString();
			Rec o = order(s);
			a.orders.add(0, o);
			if (s.coupon != null)
				a.usedCoupons.add(s.coupon.s("SN"));
			s.cart.clear();
			s.checkout = null;
			s.coupon = null;
			return X.sys(0).t("Status", 0).f(o, "OrderNo").t("Amount", o.s("ActualOrderAccount")).toString();
		}
		if (name.equals("user_userOrder.action")) {
			X x = X.sys(0).t("RecordCount", a.orders.size());
			int from = Math.max(r.i("StartIndex", 1), 1) - 1;
			for (int i = from; i < a.orders.size() && i < from + r.i("Top", 4); i++)
				x.o("Item").f(a.orders.get(i), "OrderNo", "FirstName", "ActualOrderAccount", "Time", "OrderStatus").c("Item");
			return x.toString();
		}
		Rec o = null;
		for (Rec e : a.orders)
			o = e.s("OrderNo").equals(r.get("OrderNo")) ? e : o;
		if (name.equals("user_OrderFull.action")) {
			if (o == null)
				return X.sys(1).toString();
			X x = X.sys(0).t("Status", 0).f(o, "OrderNo", "Time", "Locked", "OrderStatus", "PaymentState", "DeliveryState", "Payment", "ActualGoodsAccount",
					"ActualDeliveryCost", "ActualReturnPoint", "ActualOrderAccount", "Province", "City", "District", "Street", "ZipCode", "Phone",
					"MobilePhone", "FirstName", "UserRemark", "Invoice", "InvoiceTitle", "InvoiceProvince", "InvoiceCity", "InvoiceDistrict",
					"InvoiceStreet", "InvoiceZipCode", "InvoicePhone", "InvoiceMobilePhone", "InvoiceFirstName").o("Goods");
			for (Rec g : o.all("Good")) {
				Rec p = catalog.byKey("Barcode", g.s("Barcode"));
				x.o("Item").f(p, "Title", "Barcode").t("Thumb", catalog.thumb(p, r)).f(p, "MouldNo").f(g, "Qty", "Price", "IsPointProduct").c("Item");
			}
			x.c("Goods").o("Trackings");
			for (Rec t : o.all("Tracking"))
				x.o("Item").f(t, "Time", "AutoRemark").c("Item");
			return x.c("Trackings").toString();
		}
		if (name.equals("user_cartCancel.action")) {
			Rec texts = data.one("OrderText");
			if (o == null || o.s("OrderStatus").equals(texts.s("Cancelled")))
				return X.sys(0).t("Status", 1).t("Message", "").toString();
			o.put("OrderStatus", texts.s("Cancelled"));
			o.kids.add(new Rec("Tracking").set("Time", Members.now("yyyy-MM-dd HH:mm:ss")).set("AutoRemark", texts.s("Cancelled")));
			return X.sys(0).t("Status", 0).t("Message", "").toString();
		}
		return addresses(name, a, r);
	}

	/** An order made from the session's cart and checkout. */
	private Rec order(Session s) {
		Rec c = s.checkout, texts = data.one("OrderText");
		double goods = sum(s, "Subtotal"), cost = delivery(c.s("DeliveryID")), prom = s.coupon == null ? 0 : s.coupon.d("Denomination");
		String time = Members.now("yyyy-MM-dd HH:mm:ss");
		Rec o = new Rec("Order").set("OrderNo", Members.now("yyyyMMdd") + members.nextId()).set("Time", time).set("Locked", 0)
				.set("OrderStatus", texts.s("New")).set("PaymentState", texts.s("PaymentState")).set("DeliveryState", texts.s("DeliveryState"))
				.set("Payment", texts.s("Payment")).set("ActualGoodsAccount", money(goods)).set("ActualDeliveryCost", money(cost))
				.set("ActualReturnPoint", 0).set("ActualOrderAccount", money(Math.max(goods + cost - prom, 0))).set("UserRemark", c.s("Remark"));
		if (c.s("DeliveryID").equals("4")) {
			// Shop pickup: the pickup person and the branch stand in for the consignee and the address.
			for (Rec city : data.all("City"))
				for (Rec shop : city.kids)
					if (shop.s("ID").equals(c.s("SubbranchShopID")))
						o.set("City", city.s("Name")).set("Street", shop.s("Name"));
			o.set("FirstName", c.s("SubbranchName")).set("MobilePhone", c.s("SubbranchTelephone"));
		} else {
			o.set("Province", region(c.s("ProvinceID"))).set("City", region(c.s("CityID"))).set("District", region(c.s("DistrictID")))
					.set("Street", c.s("Street")).set("ZipCode", c.s("ZipCode")).set("Phone", c.s("Phone")).set("MobilePhone", c.s("Mobile"))
					.set("FirstName", c.s("Consignee"));
		}
		if (c.s("NeedInvoice").equals("1"))
			o.set("Invoice", c.s("InvoiceType")).set("InvoiceTitle", c.s("InvoiceTitle")).set("InvoiceProvince", region(c.s("InvoiceProvinceID")))
					.set("InvoiceCity", region(c.s("InvoiceCityID"))).set("InvoiceDistrict", region(c.s("InvoiceDistrictID")))
					.set("InvoiceStreet", c.s("InvoiceStreet")).set("InvoiceZipCode", c.s("InvoiceZipCode")).set("InvoicePhone", c.s("InvoicePhone"))
					.set("InvoiceMobilePhone", c.s("InvoiceMobile")).set("InvoiceFirstName", c.s("InvoiceConsignee"));
		o.kids.add(new Rec("Tracking").set("Time", time).set("AutoRemark", texts.s("New")));
		for (Rec l : s.cart.values()) {
			Rec priced = line(s, l);
			o.kids.add(new Rec("Good").set("Barcode", catalog.byKey("GoodsID", l.s("GoodsID")).s("Barcode")).set("Qty", l.s("Qty"))
					.set("Price", priced.s("Points").equals("") ? priced.s("Subtotal") : priced.s("Subtotal") + " + " + priced.s("Points"))
					.set("IsPointProduct", priced.s("IsPointProduct")));
		}
		return o;
	}

	/** Addresses of the account; the last one marked is the default, and there may be none. */
	private String addresses(String name, Account a, Req r) {
		List<Rec> list = a.addresses;
		Rec ad = null;
		for (Rec e : list)
			ad = e.s("AddressID").equals(r.get("AddressID")) ? e : ad;
		if (name.equals("area_addressList.action")) {
			X x = X.sys(0).t("RecordCount", list.size());
			for (Rec e : list)
				x.o("Item").f(e, "AddressID", "IsDefault").t("CountryText", region(e.s("CountryID"))).t("ProvinceText", region(e.s("ProvinceID")))
						.t("CityText", region(e.s("CityID"))).t("DistrictText", region(e.s("DistrictID")))
						.f(e, "CountryID", "ProvinceID", "CityID", "DistrictID", "ConsigneeName", "Street", "Mobile", "Phone", "ZipCode").c("Item");
			return x.toString();
		}
		if (name.equals("area_addAddress.action") || name.equals("area_updateAddress.action")) {
			if (name.equals("area_addAddress.action"))
				list.add(ad = new Rec("Address").set("AddressID", members.nextId()));
			else if (ad == null)
				return X.sys(0).t("Status", 2).toString();
			for (String k : ADDRESS)
				ad.put(k, r.get(k));
			ad.put("ConsigneeName", r.get("Consignee"));
		} else if (name.equals("area_delAddress.action")) {
			if (ad == null)
				return X.sys(0).t("Status", 1).toString();
			list.remove(ad);
		} else {
			return null;
		}
		for (Rec e : list) {
			if (e != ad && ad.s("IsDefault").equals("1"))
				e.put("IsDefault", "0");
		}
		return X.sys(0).t("Status", 0).toString();
	}
}
