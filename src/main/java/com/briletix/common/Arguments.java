/*
 * Central constants: a web-service base address and endpoints built from it, cache folder paths,
 * XML name strings, key strings, a cache refresh interval and fixed web page addresses. Changing a
 * value here changes it everywhere the constant is referenced.
 */
package com.briletix.common;

/**
 * 存放一些采编经常修改的或需要集中管理的字符串
 * 
 */
public class Arguments {
	public static final String SERVER_URL_BASE = "http://203.0.113.10/shop/shop-ws/";

	/**
	 * Endpoints that end in a question mark expect query parameters appended directly; the gold
	 * price endpoint has no trailing question mark.
	 */
	public static final String SERVER_URL_GET_INFOLIST = SERVER_URL_BASE + "info_infomationList.action?"; // 获取品质生活预告片去除的栏目列表
	public static final String SERVER_URL_GET_INFO_VERSION = SERVER_URL_BASE + "info_version.action?"; // 品质生活信息获取版本信息信道地址
	public static final String SERVER_URL_GET_INFO_DETAIL = SERVER_URL_BASE + "info_findCTFInfomation.action?"; // 获取某一条预告片信息信道地址
	public static final String SERVER_URL_GET_GOLDPRICE = SERVER_URL_BASE + "pro_miscGold.action"; // 中间色栏实时黄金价格信息接口
	/**
	 * These two endpoints use a separate host rather than SERVER_URL_BASE.
	 */
	public static final String SERVER_URL_GET_MAPLIST = "http://backend.example/backend/index.php/iphones/outlets";
	public static final String SERVER_URL_GET_MAP_VERSION = "http://backend.example/backend/index.php/iphones/settings";
	public static final String CACHE_PIC_PATH_STR = "/.ctf/cache_pic/";
	/**
	 * Nested under the picture cache path, so changing CACHE_PIC_PATH_STR moves this folder too.
	 */
	public static final String CACHE_PERFECTLIFE_PATH_STR = CACHE_PIC_PATH_STR + "perfectlife/";
	public static final String XML_INFO_LIST = "info_list";
	public static final String XML_ZONE_LIST_TEXT = "zone_list_text";
	public static final String XML_PAGE = "page";
	public static final String XML_TYPE = "type";
	public static final String XML_STATUS = "status";
	public static final String XML_VERSION = "version";
	public static final String XML_UPDATE_SERVER_TIME = "update_server_time";
	public static final String XML_MAP_LIST = "map_list";
	public static final String XML_FIX_END_TIME = "fix_end_time";
	public static final String XML_PUBLICDATE = "publicdate";
	public static final String XML_IMAGE_LIST = "image_list";
	public static final String XML_GOLDPRICE = "goldprice";
	public static final String XML_GOLDBARPRICE = "goldbarprice";
	public static final String XML_GOLDBARPRICETZ = "GoldPriceTz";
	/**
	 * Same text as Cache.CACHETIME.
	 */
	public static final String CACHE_TIME = "cacheTime";
	/**
	 * 1000 ms × 60 × 5 = 300000 ms, which is five minutes; the l suffixes keep the product in long
	 * arithmetic.
	 */
	public static final long updateCacheTimes = 1000l * 60l * 5l;
	public static final String SAVE_PRE_VERSION = "pre_version";
	public static final String SAVE_INFO_VERSION = "info_version";
	public static final String SAVE_MAP_VERSION = "ctf_map_version";
	public static final String INTENT_TO_NEXT_PAGE = "intent_to_next_page";
	public static final String SAVE_INDEX_TYPE = "index_type";
	public static final String POSITION = "position";
	public static final String ACTIVITY_TYPE = "activity_type";
	
	public static final String PERFECTLIFE_URL = "http://www.jewelshop.example/d/perfectlife1?wap=1";
	public static final String PRI_URL1 = "http://www.jewelshop.example/d/wap1?wap=1";
	public static final String PRI_URL2 = "http://www.jewelshop.example/d/wap2?wap=1";
	public static final String PRI_URL3 = "http://www.jewelshop.example/d/wap3?wap=1";
	public static final String INDEX_MOVIE = "http://www.jewelshop.example/d/appvideo?wap=1";
	public static final String ISFROMFIRST = "isFromFirst";
	public static final String TAB_MORE = "tab_more";
}
