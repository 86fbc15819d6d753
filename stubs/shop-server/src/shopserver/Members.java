/*
 * Part of the stand-in for the shop web service (see ShopServer): accounts and sessions -
 * register, log in (also through a bound Weibo id), profile, password, find-password, log out -
 * and per account the favourites, the coupon wallet and the shake offer. Accounts start as the
 * data file's users; everything else lives in memory while the server runs.
 */
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import shopserver.ShopServer.Req;
import shopserver.ShopServer.X;

class Members {

	static class Account {
		final Rec info;
		final List<Rec> addresses = new ArrayList<Rec>();
		final List<Rec> favourites = new ArrayList<Rec>();
		final List<Rec> orders = new ArrayList<Rec>();
		final Set<String> usedCoupons = new HashSet<String>();
		long lastShake;
		int shakes;

		Account(Rec info) {
			this.info = info;
		}
	}

	static class Session {
		final Account account;
		/** Cart lines by GoodsID: Qty and Type (1 = paid with points + money). */
		final Map<String, Rec> cart = new LinkedHashMap<String, Rec>();
		Rec checkout;
		Rec coupon;

		Session(Account account) {
			this.account = account;
		}
	}

	private final Rec data;
	private final Catalog catalog;
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	/** Bound Weibo ids to user names. */
	private final Map<String, String> unions = new HashMap<String, String>();
	private int seq = 100;

	Members(Rec data, Catalog catalog) {
		this.data = data;
		this.catalog = catalog;
		for (Rec u : data.all("User")) {
			Account a = new Account(u);
			for (Rec ad : u.all("Address"))
				a.addresses.add(ad.set("AddressID", ++seq));
			accounts.put(u.s("Username").toLowerCase(), a);
		}
	}

	Session session(Req r) {
		return sessions.get(r.get(r.p.containsKey("SessionID") ? "SessionID" : "sessionID"));
	}

	int nextId() {
		return ++seq;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	String answer(String name, Req r) {
		Account a = accounts.get(r.get("username").toLowerCase());
		if (name.equals("user_userLogin.action")) {
			if (a == null)
				return X.sys(0).t("Status", 2).toString();
			if (!a.info.s("Password").equals(r.get("password")))
				return X.sys(0).t("Status", 1).toString();
			return login(a);
		}
		if (name.equals("user_UserRegister.action"))
			return X.sys(0).t("Status", register(r.get("username"), r.get("password"), r.get("name"), r.get("vip_card"), r.get("birthday"))).toString();
		if (name.equals("user_findPassword.action"))
			return X.sys(0).t("Status", a == null ? 1 : 0).toString();
		if (name.equals("user_unionLogin.action")) {
			String user = unions.get(r.get("unionguid"));
			return user == null ? X.sys(0).t("Status", 5).toString() : login(accounts.get(user));
		}
		if (name.equals("user_usersBinding.action")) {
			if (r.get("register").equals("true")) {
				int status = register(r.get("username"), r.get("password"), r.get("username"), "", "");
				if (status != 0)
					return X.sys(0).t("Status", status + 10).toString();
				a = accounts.get(r.get("username").toLowerCase());
			} else if (a == null || !a.info.s("Password").equals(r.get("password"))) {
				return X.sys(0).t("Status", a == null ? 2 : 1).toString();
			} else if (unions.containsValue(a.info.s("Username").toLowerCase())) {
				return X.sys(0).t("Status", 5).toString(); // bound to another Weibo id already
			}
			unions.put(r.get("unionguid"), a.info.s("Username").toLowerCase());
			return login(a);
		}
		if (!name.matches("user_getUserInfo.action|user_updateUserInfo.action|user_UserPassword.action|user_UserQuit.action"
				+ "|user_collection.action|user_collectionList.action|area_removeFav.action|user_coupon.action|pro_rock.action"))
			return null;
		if (r.session == null)
			return X.sys(3).toString();
		a = r.session.account;
		Rec u = a.info;
		if (name.equals("user_getUserInfo.action"))
			return X.sys(0).f(u, "Username", "VIPCardNo", "Name", "Address", "Phone", "Sex", "Birthday", "Subscription").toString();
		if (name.equals("user_updateUserInfo.action")) {
			for (String k : new String[] { "Name", "Address", "Phone", "Sex", "Birthday", "Subscription" })
				u.put(k, r.get(k));
			return X.sys(0).t("Status", 0).toString();
		}
		if (name.equals("user_UserPassword.action")) {
			if (!u.s("Password").equals(r.get("OriginalPassword")))
				return X.sys(0).t("Status", 1).toString();
			u.put("Password", r.get("NewPassword"));
			return X.sys(0).t("Status", 0).toString();
		}
		if (name.equals("user_UserQuit.action")) {
			sessions.values().remove(r.session);
			return X.sys(0).t("Status", 0).toString();
		}
		if (name.equals("user_collection.action")) {
			Rec p = catalog.byKey("GoodsID", r.get("GoodsID"));
			if (p == null)
				return X.sys(0).t("Status", 1).toString();
			if (a.favourites.size() >= data.one("Favourites").d("Max"))
				return X.sys(0).t("Status", 3).toString();
			for (Rec f : a.favourites) {
				if (f.s("GoodsID").equals(p.s("GoodsID")))
					return X.sys(0).t("Status", 2).toString();
			}
			a.favourites.add(new Rec("Fav").set("FavID", nextId()).set("GoodsID", p.s("GoodsID")).set("Time", now("yyyy-MM-dd HH:mm")));
			return X.sys(0).t("Status", 0).toString();
		}
		if (name.equals("user_collectionList.action")) {
			X x = X.sys(0).t("RecordCount", a.favourites.size());
			int from = Math.max(r.i("StartIndex", 1), 1) - 1;
			for (int i = from; i < a.favourites.size() && i < from + r.i("Top", 8); i++) {
				Rec f = a.favourites.get(i), p = catalog.byKey("GoodsID", f.s("GoodsID"));
				x.o("Item").f(p, "Title").t("Thumb", catalog.thumb(p, r)).f(p, "MouldNo", "StockQty").t("ShopPrice", p.s("RegularPrice"))
						.f(p, "VipPrice", "PromotionPrice", "Barcode").f(f, "FavID", "Time").c("Item");
			}
			return x.toString();
		}
		if (name.equals("area_removeFav.action")) {
			for (Rec f : a.favourites) {
				if (f.s("FavID").equals(r.get("FavID"))) {
					a.favourites.remove(f);
					return X.sys(0).t("Status", 0).toString();
				}
			}
			return X.sys(0).t("Status", 1).toString();
		}
		if (name.equals("user_coupon.action")) {
			// StartIndex counts pages here.
			List<Rec> all = data.all("Coupon");
			int top = r.i("Top", 10), from = (Math.max(r.i("StartIndex", 1), 1) - 1) * top;
			X x = X.sys(0).t("Status", 0).t("RecordCount", all.size());
			for (int i = from; i < all.size() && i < from + top; i++) {
				Rec c = all.get(i);
				x.o("Item").f(c, "SN", "Denomination", "Password", "EndTime").t("IsEnd", couponState(a, c) == 0 ? "0" : "1").c("Item");
			}
			return x.toString();
		}
		return shake(a, r);
	}

	/** 0 usable, 1 expired, 2 used by this account. */
	int couponState(Account a, Rec c) {
		return a.usedCoupons.contains(c.s("SN")) ? 2 : c.s("EndTime").compareTo(now("yyyy-MM-dd")) < 0 ? 1 : 0;
	}

	private String login(Account a) {
		Rec u = a.info;
		u.set("LoginTimes", (int) u.d("LoginTimes") + 1);
		String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(sid, new Session(a));
		return X.sys(0).t("Status", 0).t("SessionID", sid).f(u, "Username", "Name", "Point", "Consumption", "LoginTimes", "IsVip").toString();
	}

	/** 0 registered; 1 name taken, 2 not an e-mail address, 3 password under 6, 4 unknown VIP card, 5 wrong birthday, 6 card taken. */
	private int register(String username, String password, String name, String card, String birthday) {
		if (accounts.containsKey(username.toLowerCase()))
			return 1;
		if (!username.matches("[^@\\s]+@[^@\\s]+"))
			return 2;
		if (password.length() < 6)
			return 3;
		if (!card.equals("")) {
			Rec vip = null;
			for (Rec v : data.all("VipCard"))
				vip = v.s("No").equals(card) ? v : vip;
			if (vip == null)
				return 4;
			if (!vip.s("Birthday").equals(birthday))
				return 5;
			for (Account o : accounts.values())
				if (o.info.s("VIPCardNo").equals(card))
					return 6;
		}
		Rec u = new Rec("User").set("Username", username).set("Password", password).set("Name", name).set("Point", 0)
				.set("Consumption", "0.00").set("LoginTimes", 0).set("IsVip", card.equals("") ? "False" : "True").set("VIPCardNo", card)
				.set("Birthday", birthday).set("Sex", -1).set("Subscription", 0);
		accounts.put(username.toLowerCase(), new Account(u));
		return 0;
	}

	/** A win names the next offer of the data; a shake within the waiting time answers 2 with the hours left. */
	private String shake(Account a, Req r) {
		Rec shake = data.one("Shake");
		long wait = (long) (shake.d("IntervalHours") * 3600000), left = a.lastShake + wait - System.currentTimeMillis();
		if (a.lastShake > 0 && left > 0)
			return X.sys(0).t("Status", 2).t("Message", shake.s("TooSoon")).t("HourSpan", (left + 3599999) / 3600000)
					.t("MinuteSpan", (left + 59999) / 60000 % 60).toString();
		if (shake.kids.isEmpty())
			return X.sys(0).t("Status", 1).t("Message", shake.s("NoOffer")).toString();
		Rec p = catalog.byKey("Barcode", shake.kids.get(a.shakes++ % shake.kids.size()).s("Barcode"));
		a.lastShake = System.currentTimeMillis();
		return X.sys(0).t("Status", 0).t("Message", "").t("EndTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.lastShake + wait)))
				.t("Interval", shake.s("IntervalHours")).f(p, "Title").t("Thumb", catalog.thumb(p, r))
				.f(p, "MouldNo").t("AvailableQty", p.s("StockQty")).f(p, "RegularPrice", "VipPrice", "PromotionPrice", "AlbumPrice", "Barcode")
				.t("GoodsId", p.s("GoodsID")).toString();
	}
}
