package com.briletix.xml;

import android.content.Context;

import com.briletix.entity.FansResultEntity;

// TODO(coordinator): skeleton, filled in by issue 12.
public class WeiboConnectHelper {
	public static FansResultEntity getSinaFans(Context context, String accessToken, String uid, int count, int cursor) {
		return new FansResultEntity();
	}

	public static FansResultEntity get_idollist(Context context, String accessToken, String appKey, String openid,
			int reqnum, int startindex, String format) {
		return new FansResultEntity();
	}
}
