/*
 * Plain static fields shared by every page, with no synchronization. Only index_type starts with a
 * value; the others stay null or 0 until something assigns them.
 */
package com.briletix.common;

import com.briletix.common.map.MapData;

import java.util.List;

/**
 * 全局设置，静态保存，进程结束即丢失。
 */
public class GlobalSetting {
	/** 图片缓存目录，MyApplication 启动时赋值 */
	public static String CACHE_PIC_PATH;
	/** 完美生活图片缓存目录，文件名为图片 URL 的最后一段 */
	public static String CACHE_PERFECTLIFE_PATH;
	/** 首页类型，未保存时为 -1 */
	public static int index_type = -1;
	/** 最近一次载入的网页图片尺寸 */
	public static int width;
	public static int height;
	/** 图片浏览页要显示的图片（URL 或本地路径） */
	public static List<String> IMAGE_PATH;
	/** 地图上选中的门店 */
	public static MapData mapData;
}
