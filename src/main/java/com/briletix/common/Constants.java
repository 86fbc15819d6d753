package com.briletix.common;

/**
 * 全局常量
 */
public class Constants {
	/** 调试开关：为 true 时输出调试日志 */
	public static boolean debug = false;
}
