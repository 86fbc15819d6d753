package com.briletix.util;

/**
 * 应用级图片缓存的占位：MyApplication 在构造时（尚无 Context）创建它，代码中没有其他成员被使用。
 */
public class ImageCache {
}
