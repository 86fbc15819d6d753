/*
 * Takes a keyword, stores it in the SearchEntity singleton, and brings BookMainGroup forward to
 * show the results.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.SearchEntity;
import com.briletix.view.BaseActivity;

/**
 * 搜索：输入关键字，像其它搜索一样经 SearchEntity 打开 BookMainGroup 的商品列表。
 * 嵌在 MainActivity 中（更多）时返回键回到更多，由首页单独打开时返回键关闭本页。
 */
public class SousuoActivity extends BaseActivity implements View.OnClickListener {
	private EditText search_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_sousuo);
		search_edit = (EditText) findViewById(R.id.search_edit);
		findViewById(R.id.search_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String kwd = search_edit.getText().toString().trim();
		// Input that is only whitespace trims to empty and is refused.
		if (kwd.length() == 0) {
			showTostDlg(this, getString(R.string.kwd_error));
			return;
		}
		// Sets the group's tab number (range 1..5) before the group starts.
		GroupUtil.activityFlag = 2;
		// The singleton is filled before startActivity, so the group finds the keyword and the
		// source flag already set.
		SearchEntity mSearchEntity = SearchEntity.getInstance();
		mSearchEntity.setKwd(kwd);
		mSearchEntity.setFromSousuo(true);
		Intent intent = new Intent(this, BookMainGroup.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getParent is non-null only when this page is embedded in an activity group. When opened
		// on its own, the default back handling closes the page.
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			Utils.accessNextActivity(this, MoreActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
