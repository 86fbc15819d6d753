/*
 * Part of the stand-in for the shop web service (see ShopServer): what the data file holds for
 * everyone - products and their search, catalogue, banners, gold price, app version, points gifts,
 * pickup branches, news, the store map (JSON) and the plain web pages.
 */
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import shopserver.ShopServer.Req;
import shopserver.ShopServer.X;

class Catalog {

	final Rec data;
	final List<Rec> products;

	Catalog(Rec data) {
		this.data = data;
		products = data.all("Product");
		for (int i = 0; i < products.size(); i++) {
			Rec p = products.get(i);
			p.set("GoodsID", i + 1);
			p.putIfAbsent("AlbumPrice", "-1");
			p.putIfAbsent("ChargeType", "0");
			p.putIfAbsent("IsPoint", "False");
		}
	}

	Rec byKey(String key, String value) {
		for (Rec p : products) {
			if (!value.equals("") && p.s(key).equals(value))
				return p;
		}
		return null;
	}

	/** The product's first image. */
	String thumb(Rec p, Req r) {
		return r.img(p.s("Images").split(",")[0]);
	}

	boolean isPoint(Rec p) {
		return p.s("IsPoint").equals("True");
	}

	String answer(String name, Req r) {
		if (name.equals("pro_Product.action"))
			return search(r);
		if (name.equals("pro_ProductCatalog.action")) {
			X x = X.sys(0);
			for (String kind : new String[] { "ProductTypes", "ProductGroups" }) {
				x.o(kind);
				for (Rec c : data.one(kind).kids)
					x.o("Item").f(c, "ID", "Title").c("Item");
				x.c(kind);
			}
			return x.toString();
		}
		if (name.equals("pro_ProductDetails.action"))
			return detail(r.get("MouldNo").equals("") ? byKey("Barcode", r.get("Barcode")) : byKey("MouldNo", r.get("MouldNo")), r);
		if (name.equals("pro_appBanner.action")) {
			X x = X.sys(0);
			for (Rec b : data.all("Banner"))
				x.o("Item").t("ImageUrl", r.img(b.s("Image"))).f(b, "CatID", "Key").c("Item");
			return x.toString();
		}
		if (name.equals("pro_miscGold.action"))
			return new X("Response").o("Result").f(data.one("Gold"), "GoldPrice", "GoldBarPrice", "GoldPriceTz", "PublicDate").c("Result").toString();
		if (name.equals("pro_androidVersion.action"))
			return X.sys(0).f(data.one("AppVersion"), "LatestVersion", "VersionDescription").t("ChannelID", r.get("channelid"))
					.f(data.one("AppVersion"), "VersionUrl").toString();
		if (name.equals("pro_integral.action"))
			return integral(r);
		if (name.equals("pro_thumb.action"))
			return X.sys(0).t("Status", 0).t("Thumb", r.img("thumb-" + r.get("fn"))).toString();
		if (name.equals("pro_subBranch.action")) {
			X x = X.sys(0).o("Citys");
			for (Rec c : data.all("City"))
				x.o("Item").t("CityID", c.s("ID")).f(c, "Name").c("Item");
			x.c("Citys").o("Shops");
			for (Rec c : data.all("City"))
				for (Rec s : c.kids)
					x.o("Item").t("ShopID", s.s("ID")).t("CityID", c.s("ID")).f(s, "Name").c("Item");
			return x.c("Shops").toString();
		}
		if (name.equals("info_version.action")) {
			String v = data.one("News").s("Version");
			return new X("Result").o("Version").t("type", "info").t("version", v).t("state", !v.equals(r.get("version"))).c("Version").toString();
		}
		if (name.equals("info_infomationList.action"))
			return news(r);
		if (name.equals("settings"))
			return settings();
		if (name.equals("outlets"))
			return outlets(r);
		return null;
	}

	/** Products by metal, style, price range "a,b" (either end open), keyword and points+money offer. */
	private String search(Req r) {
		String[] price = (r.get("Price") + ",").split(",", -1);
		String kwd = r.get("Kwd").toLowerCase();
		boolean offers = r.get("SpecialtyGoods").equals("PointsAddMoney");
		List<Rec> hits = new ArrayList<Rec>();
		for (Rec p : products) {
			double v = p.d("PromotionPrice");
			if (isPoint(p) || offers && p.s("Money").equals("")
					|| !r.get("CateID").equals("") && !r.get("CateID").equals(p.s("ProductTypeID"))
					|| !r.get("ProductGroupID").equals("") && !r.get("ProductGroupID").equals(p.s("ProductGroupID"))
					|| !price[0].trim().equals("") && v < Double.parseDouble(price[0].trim())
					|| !price[1].trim().equals("") && v > Double.parseDouble(price[1].trim())
					|| !(p.s("Title") + " " + p.s("MouldNo") + " " + p.s("Barcode")).toLowerCase().contains(kwd))
				continue;
			hits.add(p);
		}
		final String order = r.get("Order");
		if (!order.equals("")) {
			Collections.sort(hits, new Comparator<Rec>() {
				@Override
				public int compare(Rec a, Rec b) {
					int c = order.startsWith("price") ? Double.compare(a.d("PromotionPrice"), b.d("PromotionPrice"))
							: a.s("Released").compareTo(b.s("Released"));
					return order.endsWith("desc") ? -c : c;
				}
			});
		}
		X x = X.sys(0).t("RecordCount", hits.size());
		int from = Math.max(r.i("StartIndex", 1), 1) - 1;
		for (int i = from; i < hits.size() && i < from + r.i("Top", hits.size()); i++) {
			Rec p = hits.get(i);
			x.o("Item").f(p, "Title").t("Thumb", thumb(p, r)).f(p, "MouldNo").t("AvailableQty", p.s("StockQty"))
					.f(p, "RegularPrice", "VipPrice", "PromotionPrice", "Barcode").c("Item");
		}
		return x.toString();
	}

	/** The top-level fields come first: the parser never leaves a section once it has entered it. */
	private String detail(Rec p, Req r) {
		if (p == null)
			return X.sys(1).toString();
		X x = X.sys(0).f(p, "Title", "StockQty", "Barcode", "RegularPrice", "PromotionPrice", "VipPrice", "AlbumPrice",
				"RegularLabour", "PromotionLabour", "VipLabour", "MouldNo", "ModelNo", "GoldWeight", "RingSize", "Length",
				"Width", "Height", "TotalWeight", "ProductTypeID", "ProductGroupID", "ProductGold", "Series", "ChargeType",
				"IsPoint", "Engrave", "Intro", "Content", "ChainLength", "ARImageUrl", "GoodsID");
		x.o("Images");
		for (String img : p.s("Images").split(","))
			x.o("Item").t("Thumb", r.img(img)).t("Thumb2", r.img(img)).t("Path", r.img(img)).c("Item");
		x.c("Images").o("ProductDetails");
		for (Rec d : p.all("Stone"))
			x.o("ProductDetail").f(d, "Type", "Clarity", "Colour", "Shape", "Size", "Weight", "Qty", "Certificate").c("ProductDetail");
		x.c("ProductDetails");
		if (!p.s("Money").equals(""))
			x.o("PointsAddMoney").f(p, "Money", "Points").c("PointsAddMoney");
		x.o("MouldNoItems");
		for (Rec m : products) {
			if (m.s("MouldNo").equals(p.s("MouldNo")))
				x.o("Item").f(m, "Barcode", "RegularPrice", "PromotionPrice", "VipPrice").c("Item");
		}
		return x.c("MouldNoItems").toString();
	}

	/** Points mall: gifts (points-only products, whose RegularPrice is in points) or coupons. */
	private String integral(Req r) {
		X x = X.sys(0);
		int n = 0, top = r.i("Top", 1000);
		if (r.get("type").equals("coupon")) {
			for (Rec c : data.all("PointsCoupon")) {
				if (n++ < top)
					x.o("Item").f(c, "Title").t("Thumb", r.img(c.s("Image"))).f(c, "AvailableQty", "ExchangePrice", "SN").c("Item");
			}
		} else {
			for (Rec p : products) {
				if (isPoint(p) && n++ < top)
					x.o("Item").f(p, "Title").t("Thumb", thumb(p, r)).f(p, "MouldNo").t("AvailableQty", p.s("StockQty"))
							.t("ExchangePrice", p.s("RegularPrice")).f(p, "Barcode").c("Item");
			}
		}
		return x.toString();
	}

	private String news(Req r) {
		int size = 10, page = Math.max(r.i("page", 1), 1);
		List<Rec> items = data.one("News").kids;
		X x = new X("Result").t("status", 0).t("page", page);
		for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
			Rec n = items.get(i);
			x.o("CtfInfomation").f(n, "Id", "Title").t("Infocontent", n.s("text")).f(n, "Updatetime", "Tag")
					.t("Smallpic", r.img(n.s("Image"))).t("Bigpic", r.img(n.s("Image"))).c("CtfInfomation");
		}
		return x.toString();
	}

	private String settings() {
		Rec m = data.one("Map");
		return "{\"zone_list_text\":{\"1\":" + js(m.s("Zone1")) + ",\"2\":" + js(m.s("Zone2")) + "},\"fix_end_time\":"
				+ js(m.s("FixEndTime")) + ",\"getsettingsstatus\":\"1\",\"update_server_time\":" + js(m.s("UpdateServerTime")) + "}";
	}

	/** Stores as store_1, store_2, ... with every key the app reads. */
	private String outlets(Req r) {
		StringBuilder b = new StringBuilder("{");
		List<Rec> all = data.one("Map").kids;
		for (int i = 0; i < all.size(); i++) {
			Rec o = all.get(i);
			b.append(i == 0 ? "" : ",").append("\"store_").append(i + 1).append("\":{\"zone_id\":").append(js(o.s("zone_id")))
					.append(",\"store_id\":").append(js(o.s("store_id")));
			for (String k : new String[] { "name", "address", "store_memo" })
				b.append(",\"").append(k).append("\":{\"1\":").append(js(o.s(k + "1"))).append(",\"2\":").append(js(o.s(k + "2"))).append('}');
			b.append(",\"telephone\":").append(js(o.s("telephone"))).append(",\"openingtime\":{\"1\":").append(js(o.s("openingtime1")))
					.append(",\"2\":").append(js(o.s("openingtime2"))).append("},\"imageurl\":").append(js(r.img(o.s("Image"))));
			for (String k : new String[] { "lat", "lng", "if_streetview", "sort_order", "open_status" })
				b.append(",\"").append(k).append("\":").append(js(o.s(k)));
			b.append('}');
		}
		return b.append('}').toString();
	}

	private static String js(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/**
	 * The plain page served for every web page the app opens (promotion pages, the photo feed,
	 * service and payment pages): well-formed XHTML with a keyword link per banner and a product
	 * link (".../p/<barcode>", with its image) per product.
	 */
	String page(Req r) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><html><head><title>")
				.append(esc(data.s("Title"))).append("</title></head><body>");
		for (Rec k : data.all("Banner"))
			b.append("<p><a href=\"").append(r.base).append("/search?kwd=").append(esc(k.s("Key"))).append("\">").append(esc(k.s("Key"))).append("</a></p>");
		for (Rec p : products) {
			if (!isPoint(p))
				b.append("<p><img src=\"").append(thumb(p, r)).append("\"/><a href=\"").append(r.base).append("/p/")
						.append(esc(p.s("Barcode"))).append("\">").append(esc(p.s("Title"))).append("</a></p>");
		}
		return b.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
