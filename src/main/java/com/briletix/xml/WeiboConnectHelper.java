/*
 * Wraps the Sina Weibo and Tencent open APIs in blocking static calls. Each call builds a query or
 * form string, passes it to request and reads the JSON answer. The two list calls fill a
 * FansResultEntity with an error code, a paging cursor and FansEntity rows, which addFans builds
 * from each provider's own name and picture keys. The two send calls return the provider's error
 * code. Every public method except request catches its own exceptions, so callers get a partly
 * filled entity or -1 instead of an exception.
 */
package com.briletix.xml;

import android.content.Context;

import com.briletix.common.MyLogger;
import com.briletix.common.Utils;
import com.briletix.entity.FansEntity;
import com.briletix.entity.FansResultEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 新浪微博、腾讯微博开放接口：粉丝/收听列表，发带图片的微博。须在工作线程调用。
 */
public class WeiboConnectHelper {
	public static final String SINA_API = "http://api.weibo.com/";
	public static final String QQ_API = "http://graph.qq.com/";
	/** 重复发送相同内容 */
	public static final int SINA_REPEAT_CODE = 20019;
	public static final int QQ_REPEAT_CODE = 67;

	/**
	 * 新浪粉丝，从 cursor 起 count 个；next_cursor 为 0 表示已取完。失败时列表为空。
	 */
	public static FansResultEntity getSinaFans(Context context, String accessToken, String uid, int count, int cursor) {
		FansResultEntity entity = new FansResultEntity();
		try {
			JSONObject json = request(SINA_API + "2/friendships/followers.json?access_token=" + accessToken + "&uid=" + uid
					+ "&count=" + count + "&cursor=" + cursor, null);
			// optInt gives 0 when a key is missing, so a normal answer reads as error code 0 and
			// the last page reads as next_cursor 0.
			entity.error_code = json.optInt("error_code");
			entity.next_cursor = json.optInt("next_cursor");
			addFans(entity, json.optJSONArray("users"), "screen_name", "profile_image_url");
		} catch (Exception e) {
			MyLogger.getLogger().e(e);
		}
		return entity;
	}

	/**
	 * 腾讯收听列表，从 startindex 起 reqnum 个；next_cursor 大于 0 表示还有下一页。
	 */
	public static FansResultEntity get_idollist(Context context, String accessToken, String appKey, String openid,
			int reqnum, int startindex, String format) {
		FansResultEntity entity = new FansResultEntity();
		try {
			JSONObject json = request(QQ_API + "relation/get_idollist?access_token=" + accessToken + "&oauth_consumer_key=" + appKey
					+ "&openid=" + openid + "&format=" + format + "&reqnum=" + reqnum + "&startindex=" + startindex, null);
			// Tencent reports errors in ret and puts paging and rows under data; when data is
			// missing, next_cursor stays 0 and the list stays empty.
			entity.error_code = json.optInt("ret");
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				entity.next_cursor = data.optInt("nextstartpos");
				addFans(entity, data.optJSONArray("info"), "name", "head");
			}
		} catch (Exception e) {
			MyLogger.getLogger().e(e);
		}
		return entity;
	}

	/**
	 * 发新浪微博，附图片地址；返回错误码，0 为成功，-1 为网络失败
	 */
	public static int sendSina(String accessToken, String status, String picUrl) {
		try {
			// The parameters go in the POST body. The status and picture address are URL-encoded
			// as UTF-8 so that characters like & and Chinese text survive, while the token is sent
			// as it is.
			return request(SINA_API + "2/statuses/upload_url_text.json", "access_token=" + accessToken + "&status="
					+ URLEncoder.encode(status, "UTF-8") + "&url=" + URLEncoder.encode(picUrl, "UTF-8")).optInt("error_code");
		} catch (Exception e) {
			MyLogger.getLogger().e(e);
			return -1;
		}
	}

	/**
	 * 发腾讯微博，附图片地址；返回 ret，0 为成功，-1 为网络失败
	 */
	public static int sendQQ(String accessToken, String openid, String content, String picUrl) {
		try {
			return request(QQ_API + "t/add_pic_url", "access_token=" + accessToken + "&oauth_consumer_key=YOUR_QQ_APP_KEY&openid="
					+ openid + "&format=json&content=" + URLEncoder.encode(content, "UTF-8") + "&pic_url="
					+ URLEncoder.encode(picUrl, "UTF-8")).optInt("ret");
		} catch (Exception e) {
			MyLogger.getLogger().e(e);
			return -1;
		}
	}

	/**
	 * GET（post 为 null）或 POST 表单，返回 JSON 应答
	 */
	public static JSONObject request(String url, String post) throws Exception {
		HttpURLConnection conn = Utils.getHttpConnection(url);
		// Only a body, with setDoOutput set, makes this a POST; when post is null the connection
		// stays a GET.
		if (post != null) {
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(post.getBytes("UTF-8"));
			out.close();
		}
		// The whole body is read as UTF-8 and must be one JSON object, otherwise the constructor
		// throws to the caller.
		JSONObject json = new JSONObject(new String(Utils.readStream(conn.getInputStream()), "UTF-8"));
		conn.disconnect();
		return json;
	}

	private static void addFans(FansResultEntity entity, JSONArray people, String name, String image) throws Exception {
		// A null array adds nothing; if a row lacks a key, getString throws, which ends the loop
		// but keeps the rows added so far in the entity the caller returns.
		for (int i = 0; people != null && i < people.length(); i++) {
			JSONObject p = people.getJSONObject(i);
			entity.fansList.add(new FansEntity(p.getString(name), p.getString(image), false));
		}
	}
}
