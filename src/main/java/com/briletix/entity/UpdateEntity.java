/*
 * Extends Entity with version, description, channel and download URL strings, shared through a
 * synchronized, lazily created getInstance.
 */
package com.briletix.entity;

import com.briletix.domain.Entity;

/**
 * 版本更新接口返回结果
 */
public class UpdateEntity extends Entity {
	public String LatestVersion = "";// 版本号
	public String VersionDescription = "";// 版本描述
	public String ChannelID = "";// 渠道号
	public String VersionUrl = "";// 下载地址
	/**
	 * The field is public, so code can also assign it directly, which changes what getInstance
	 * returns.
	 */
	public static UpdateEntity mUpdateEntity;

	/**
	 * 单例模式
	 */
	public static synchronized UpdateEntity getInstance() {
		if (mUpdateEntity == null) {
			mUpdateEntity = new UpdateEntity();
		}
		return mUpdateEntity;
	}
}
