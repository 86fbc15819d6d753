/*
 * Hosts one child page inside its container and rebuilds that page on resume when needed. Flags in
 * GroupUtil decide whether a rebuild happens and which page starts, and the group resets them once
 * it has acted on them.
 */
package com.briletix.ctfook;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.briletix.common.GroupUtil;

/**
 * 购物车标签页：在 container 中承载 ShopActivity，其后的下单页面由 Utils 的跳转方法在此切换。
 */
public class ShopMainGroup extends ActivityGroup {

	private LinearLayout container; //视图容器布局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_classfy_main);
		container = (LinearLayout) findViewById(R.id.book_classfy_main);
		// Publishes this group's manager and container globally, overwriting any earlier ones.
		GroupUtil.manager = getLocalActivityManager();
		GroupUtil.bookClassfyContainer = container;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 首次进入、"立即购买"等改了 flag 之后，或下单之后 (reInit)，重新载入购物车；flag 要求时直接进入填写订单
		if (getCurrentActivity() == null || GroupUtil.flag != GroupUtil.SHOP_INIT || GroupUtil.reInit) {
			// The page is chosen before flag is reset. Flag 2 starts MakeOrderActivity; any other
			// value starts ShopActivity.
			Intent intent = new Intent(this, GroupUtil.flag == GroupUtil.PAY_ACTIVITY ? MakeOrderActivity.class : ShopActivity.class);
			intent.putExtra("from", true);
			// Resetting here means the next resume keeps the current page unless something sets a
			// flag again.
			GroupUtil.flag = GroupUtil.SHOP_INIT;
			GroupUtil.reInit = false;
			// Old views and activities are cleared first, so the new page started under the fixed
			// id "subActivity" begins fresh.
			container.removeAllViews();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getLocalActivityManager().removeAllActivities();
			Window subActivity = getLocalActivityManager().startActivity("subActivity", intent);
			container.addView(subActivity.getDecorView(),
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键交给当前子页面处理，其它按键交给默认处理
		if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentActivity() != null) {
			return getCurrentActivity().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
