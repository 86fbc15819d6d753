/*
 * Shared static state and helpers used across pages. It holds Handlers that let one page message
 * another, flags and data passed between pages, and small utilities for screen size, network
 * state, email checks, scanned-link type, MD5, downloads and stored weibo tokens. Handlers and
 * most data fields start null and are set by whichever page owns them, and readers see whatever
 * was last written. The token helpers all go through getAccess and saveAccess on one private
 * preferences file, and isValid decides whether a stored token can still be used.
 */
package com.briletix.common;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.briletix.domain.AddressListResultEntity;
import com.briletix.domain.LogisticsListResultEntity;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 各页面共用的静态状态、Handler、标志位及工具方法。All state is static and process-wide, with no
 * synchronization, like CTFConfig.
 */
public class GroupUtil {

	/************************************************************************/
	/* 页面之间通信的Handler，由持有页面赋值，其他页面发送消息 */
	/************************************************************************/
	public static Handler handlerCartDel;			//购物车删除
	public static Handler handlerCartNum;			//刷新购物车数量
	public static Handler handlerTab;				//切换底部标签
	public static Handler handlerMemberPage;		//会员中心翻页
	public static Handler handlerCouponsPage;		//优惠券翻页
	public static Handler handlerCollectionPage;	//收藏翻页
	public static Handler ZXingHandler;				//切换到扫描标签
	/**
	 * Like the handlers above, this stays null until a page assigns it.
	 */
	public static Handler handlerLoading;

	/************************************************************************/
	/* 状态标志 */
	/************************************************************************/
	/** BookMainGroup 的标签号 1..5 */
	public static int activityFlag;
	/** 购物车标签页的跳转标志 */
	public static int flag;
	// "Buy now" (DetailActivity) sets flag=2 and opens the cart tab, whose group then shows the order page; 0 is flag's resting value.
	public static final int PAY_ACTIVITY = 2;
	/**
	 * ShopMainGroup resets flag to this value after it has acted on any other value.
	 */
	public static final int SHOP_INIT = 0;
	public static int resultBookCode;
	public static int addFavCode;
	public static int loginCode;
	public static int delCartCode;

	public static boolean TO_PAY;
	public static boolean TO_PAY_AFTER;
	public static boolean order_ispoint;
	public static boolean toFlag;
	public static boolean reInit;
	public static boolean fromAddAddress;
	public static boolean isFromBookclass;
	public static boolean isFromLogin;
	public static boolean isStartZXing;
	public static boolean isQQAuth;

	/************************************************************************/
	/* 共享数据 */
	/************************************************************************/
	public static String orderId;
	public static AddressListResultEntity addressM;
	public static LogisticsListResultEntity logisticsM;
	/** 分类数据：[0] 与 [1] 两张 id→名称 表，未加载时为 null */
	public static List<Map<Integer, String>> list;
	/** 价格区间 1..6 → "min,max"，调用方只 put 不创建 */
	public static Map<Integer, String> list_price = new HashMap<Integer, String>();
	/** 价格区间 1..6 → 显示文字 */
	public static Map<Integer, String> map;
	/** 选中的微博好友 " @name" */
	public static List<String> addFansList = new ArrayList<String>();
	/**
	 * ShopMainGroup.onCreate assigns this field and bookClassfyContainer together, replacing
	 * whatever was stored before.
	 */
	public static LocalActivityManager manager;
	public static LinearLayout bookClassfyContainer;

	/************************************************************************/
	/* 常量 */
	/************************************************************************/
	public static final String USER_INFO_PREFS = "user_info";
	public static final String EMAIL = "email";
	public static final String PWD = "pwd";
	/** 腾讯授权范围：好友列表与发微博 */
	public static final String tecent_scope = "get_user_info,get_idollist,add_t,add_pic_t";
	/** 新浪 expired_token */
	public static final int SINA_TOKEN_EXPIRED_CODE = 21327;
	/** 腾讯 access token 过期 */
	public static final int QQ_TOKEN_EXPIRED_CODE = 100014;

	/** isCTFUrl 的结果：非网址、商城商品详细、商城网页、其他网页 */
	private static final int NOT_LINK = 0;
	private static final int LINK_CTF_DETAIL = 1;
	private static final int LINK_CTF = 2;
	private static final int LINK_COMMON = 3;
	/** 商城的站点（代码中出现的域名） */
	private static final String[] CTF_HOSTS = { "jewelshop.example", "shop.example", "store.example" };

	/**
	 * Sina and QQ entries share this one preferences file under separate keys.
	 */
	private static final String WEIBO_PREFS = "weibo_access";
	private static final String SINA_TOKEN = "sina_token";
	private static final String QQ_ACCESS = "qq_access";

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

	/**
	 * 获取屏幕宽像素
	 */
	public static int getW(Context context) {
		// The metrics are read again from the default display on every call; nothing is cached.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高像素
	 */
	public static int getH(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// When there is no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isEmail(String email) {
		// null is rejected before the pattern is tried.
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}

	/**
	 * 判断扫描内容的类型。A shop product link is a shop URL whose first parameter is Barcode or
	 * MouldNo with a value, so callers can take the text after the first '='.
	 */
	public static int isCTFUrl(String url) {
		// Only the scheme and host checks use the lowercased copy. The Barcode/MouldNo test below
		// reads the original string, so its case must match exactly.
		String lower = url.toLowerCase();
		if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
			return NOT_LINK;
		}
		// A host that cannot be parsed comes back null and ends up as LINK_COMMON.
		String host = Uri.parse(lower).getHost();
		boolean isCTF = false;
		for (String ctfHost : CTF_HOSTS) {
			// Accepts the host itself or any subdomain of it. The "." prefix stops a host that
			// merely ends in the same letters from matching.
			if (host != null && (host.equals(ctfHost) || host.endsWith("." + ctfHost))) {
				isCTF = true;
			}
		}
		if (!isCTF) {
			return LINK_COMMON;
		}
		// The key is everything before the first '=', path included, so only how it ends matters.
		// "...?Barcode=123" is a detail link, but "...?Barcode=" with nothing after the '=' falls
		// through to LINK_CTF.
		int i = url.indexOf('=');
		if (i != -1 && i < url.length() - 1) {
			String key = url.substring(0, i);
			if (key.endsWith("Barcode") || key.endsWith("MouldNo")) {
				return LINK_CTF_DETAIL;
			}
		}
		return LINK_CTF;
	}

	/**
	 * MD5 摘要，32位小写十六进制
	 */
	public static String getMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
				// "ff" and every byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// On failure the error is logged and null is returned instead of an exception.
			MyLogger.getLogger().e(e);
			return null;
		}
	}

	/**
	 * 当前应用的版本名，取不到时为 ""
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 同步下载图片，须在工作线程调用。A failed request throws; undecodable data gives null.
	 */
	public static Bitmap getUrlBitmap(String url) throws Exception {
		HttpURLConnection conn = Utils.getHttpConnection(url);
		// The whole body is read into memory before the connection is closed.
		byte[] data = Utils.readStream(conn.getInputStream());
		conn.disconnect();
		return Utils.getPicFromBytes(data, null);
	}

	/**
	 * 把网络文件保存到 filePath，成功返回 true
	 */
	public static boolean saveUrlAs(String url, String filePath) {
		HttpURLConnection conn = Utils.getHttpConnection(url);
		try {
			byte[] data = Utils.readStream(conn.getInputStream());
			// The file is opened only after the full download succeeds, so a failed read leaves
			// filePath untouched.
			FileOutputStream out = new FileOutputStream(filePath);
			out.write(data);
			out.close();
			return true;
		} catch (Exception e) {
			MyLogger.getLogger().e(e);
			return false;
		} finally {
			// Runs on success and on failure, so the connection is released on every path through
			// the method.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/************************************************************************/
	/* 微博授权：保存为 "token&uid(openid)&过期时间毫秒" */
	/************************************************************************/
	public static String getSinaToken(Context context) {
		return getAccess(context, SINA_TOKEN);
	}

	/** 供新浪授权页保存授权结果 */
	public static void saveSinaToken(Context context, String token) {
		saveAccess(context, SINA_TOKEN, token);
	}

	public static boolean isAcceesSina(Context context) {
		return isValid(getSinaToken(context));
	}

	public static void delSinaToken(Context context) {
		saveAccess(context, SINA_TOKEN, null);
	}

	public static String getQQAccess(Context context) {
		return getAccess(context, QQ_ACCESS);
	}

	public static void saveQQAccess(Context context, String access) {
		saveAccess(context, QQ_ACCESS, access);
	}

	public static boolean isAccessQQ(Context context) {
		return isValid(getQQAccess(context));
	}

	public static void delQQAccess(Context context) {
		saveAccess(context, QQ_ACCESS, null);
	}

	private static String getAccess(Context context, String key) {
		return context.getSharedPreferences(WEIBO_PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	private static void saveAccess(Context context, String key, String value) {
		SharedPreferences.Editor edit = context.getSharedPreferences(WEIBO_PREFS, Context.MODE_PRIVATE).edit();
		// null removes the key, so getAccess then returns its default null and isValid reports
		// false.
		if (value == null) {
			edit.remove(key);
		} else {
			edit.putString(key, value);
		}
		// commit writes synchronously, so a read right after this call sees the change.
		edit.commit();
	}

	/**
	 * 已保存且未过期
	 */
	private static boolean isValid(String access) {
		if (access == null) {
			return false;
		}
		String[] parts = access.split("&");
		try {
			// Expects exactly three parts, the third being an expiry time in ms. "abc&42&1000" is
			// long past and gives false, and a non-numeric third part also gives false.
			return parts.length == 3 && Long.parseLong(parts[2]) > System.currentTimeMillis();
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
