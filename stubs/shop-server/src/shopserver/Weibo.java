/*
 * Part of the stand-in for the shop web service (see ShopServer): the Sina Weibo and Tencent Weibo
 * open APIs that the app's own code calls - Sina's sign-in page and token, the people an account
 * lists (Sina followers, QQ idols) page by page, and posting - answered by path whatever the host.
 * The accounts and the people they list come from the data file's Weibo records; sign-in codes,
 * tokens and each account's last post live in memory. A token that was never given out here, or
 * whose time is up, answers the site's "token expired" code.
 */
package shopserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import shopserver.ShopServer.Req;

class Weibo {

	/** A token's account and when the token runs out. */
	private static class Grant {
		final Rec account;
		final long until;

		Grant(Rec account, long until) {
			this.account = account;
			this.until = until;
		}
	}

	private final Map<String, Rec> sites = new HashMap<String, Rec>();
	private final Map<String, Rec> codes = new HashMap<String, Rec>();
	private final Map<String, Grant> tokens = new HashMap<String, Grant>();

	Weibo(Rec data) {
		for (Rec w : data.all("Weibo"))
			sites.put(w.s("Site"), w);
	}

	String answer(String path, Req r) {
		if (path.endsWith("/oauth2/authorize"))
			return signIn(r);
		if (path.endsWith("/oauth2/access_token")) {
			Rec a = codes.remove(r.get("code"));
			if (a == null)
				return "{\"error\":\"invalid_grant\",\"error_code\":21325}";
			return "{\"access_token\":" + q(grant(a)) + ",\"expires_in\":" + a.s("ExpiresIn") + ",\"uid\":" + q(a.s("Uid")) + "}";
		}
		// The QQ sign-in stand-in signs in the data file's Tencent account without a page.
		if (path.endsWith("/oauth2.0/authorize")) {
			Rec a = sites.get("qq");
			return "Location: " + r.get("redirect_uri") + "#access_token=" + grant(a) + "&expires_in=" + a.s("ExpiresIn");
		}
		boolean sina = path.matches(".*/2/(friendships/followers|statuses/upload_url_text)\\.json");
		if (!sina && !path.matches(".*/(relation/get_idollist|t/add_pic_url)"))
			return null;
		Grant g = tokens.get(r.get("access_token"));
		if (g == null || g.until < System.currentTimeMillis() || !g.account.s("Site").equals(sina ? "sina" : "qq"))
			return sina ? "{\"error\":\"expired_token\",\"error_code\":21327}" : "{\"ret\":100014,\"msg\":\"access token expired\"}";
		Rec a = g.account;
		int n = a.all("Fan").size();
		if (path.endsWith("followers.json")) {
			int from = r.i("cursor", 0), to = Math.min(n, from + r.i("count", 50));
			return "{\"users\":[" + people(a, from, to, "screen_name", "profile_image_url", r) + "],\"next_cursor\":" + (to < n ? to : 0)
					+ ",\"total_number\":" + n + "}";
		}
		if (path.endsWith("get_idollist")) {
			int from = r.i("startindex", 0), to = Math.min(n, from + r.i("reqnum", 30));
			return "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"info\":[" + people(a, from, to, "name", "head", r) + "],\"nextstartpos\":" + (to < n ? to : 0) + "}}";
		}
		// A post: refused when empty, over 140 characters or the same as the account's last one.
		String text = r.get(sina ? "status" : "content");
		int error = text.equals("") ? 1 : text.length() > 140 ? 2 : text.equals(a.s("LastPost")) ? 3 : 0;
		int code = (sina ? new int[] { 0, 20008, 20012, 20019 } : new int[] { 0, 4, 4, 67 })[error];
		if (error == 0)
			a.put("LastPost", text);
		return sina ? (error == 0 ? "{\"text\":" + q(text) + "}" : "{\"error\":\"refused\",\"error_code\":" + code + "}")
				: "{\"ret\":" + code + ",\"msg\":\"" + (error == 0 ? "ok" : "refused") + "\"}";
	}

	/** Sina's sign-in page: a form for the account and password; the right pair goes back to the app with a code. */
	private String signIn(Req r) {
		Rec a = sites.get("sina");
		String back = r.get("redirect_uri");
		if (r.get("userId").equals(a.s("Account")) && r.get("passwd").equals(a.s("Password"))) {
			String code = UUID.randomUUID().toString().replace("-", "");
			codes.put(code, a);
			return "Location: " + back + "?code=" + code;
		}
		return "<html><body><form action=\"authorize\" method=\"get\">" + (r.p.containsKey("userId") ? "<p>帐号或密码错误</p>" : "")
				+ "<input type=\"hidden\" name=\"client_id\" value=\"" + r.get("client_id") + "\"/><input type=\"hidden\" name=\"redirect_uri\" value=\""
				+ back + "\"/><p>帐号 <input name=\"userId\"/></p><p>密码 <input name=\"passwd\" type=\"password\"/></p>"
				+ "<input type=\"submit\" value=\"登录并授权\"/></form><a href=\"" + back + "?error=access_denied\">取消</a></body></html>";
	}

	private String grant(Rec a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, new Grant(a, System.currentTimeMillis() + (long) a.d("ExpiresIn") * 1000));
		return token;
	}

	private static String people(Rec a, int from, int to, String name, String image, Req r) {
		List<Rec> fans = a.all("Fan");
		StringBuilder b = new StringBuilder();
		for (int i = from; i < to; i++)
			b.append(i > from ? "," : "").append("{\"").append(name).append("\":").append(q(fans.get(i).s("Name"))).append(",\"").append(image)
					.append("\":").append(q(r.img(a.s("Site") + "-fan" + i))).append("}");
		return b.toString();
	}

	private static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
