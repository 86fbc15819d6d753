/*
 * Shows the static about layout and makes the back key switch to MoreActivity.
 */
package com.briletix.ctfook;

import android.os.Bundle;
import android.view.KeyEvent;

import com.briletix.common.Utils;

/**
 * 关于我们：静态内容，嵌在 MainActivity 中，返回键回到更多。
 */
public class AboutActivity extends ParentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.p_about);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.accessNextActivity(this, MoreActivity.class);
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
