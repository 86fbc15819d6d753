/*
 * Fills a detail screen from the store chosen on the map and opens the dialer with the store's
 * number on tap. GlobalSetting.mapData must be set before this screen starts; onCreate copies it
 * to a field once.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briletix.common.GlobalSetting;
import com.briletix.common.lazyimage.LazyImageView;
import com.briletix.common.map.MapData;
import com.briletix.view.BaseActivity;

/**
 * 门店详情：地图上选中的门店（GlobalSetting.mapData），点电话一栏拨号。
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
	private MapData mapData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_map_detail);
		// Keeping this reference means a later assignment to the global does not change what this
		// screen shows or dials.
		mapData = GlobalSetting.mapData;
		((TextView) findViewById(R.id.name)).setText(mapData.name_1 + "\n" + mapData.name_2);
		((TextView) findViewById(R.id.address)).setText(getString(R.string.address) + mapData.address_1);
		((TextView) findViewById(R.id.telephone)).setText(getString(R.string.telephone) + mapData.telephone);
		((TextView) findViewById(R.id.openingtime)).setText(getString(R.string.openingtime) + mapData.openingtime_1);
		((TextView) findViewById(R.id.content)).setText(mapData.store_memo_1);
		((LazyImageView) findViewById(R.id.image)).loadImage(mapData.imageurl, 0, 0);
		findViewById(R.id.dial_layout).setOnClickListener(this);
	}

	/**
	 * ACTION_DIAL only puts the number into the dialer; the user still places the call.
	 */
	@Override
	public void onClick(View v) {
		// 拨号
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mapData.telephone)));
	}
}
