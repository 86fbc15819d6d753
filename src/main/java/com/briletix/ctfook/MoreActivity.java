/*
 * The "more" tab menu, where onClick maps each tapped view id to one destination. Most
 * destinations open through Utils.accessNextActivity. The points entry sets GroupUtil.activityFlag
 * and relaunches BookMainGroup. The other-apps entry hands a web page to an outside viewer.
 * onDestroy records a back_click analytics event through MobclickAgent.
 */
package com.briletix.ctfook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.mobclick.android.MobclickAgent;

public class MoreActivity extends ParentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	init(R.layout.p_more);
    }

    @Override
    public void setupView() {

	// onClick below has a case for each of these nine views.
	findViewById(R.id.news).setOnClickListener(this);
	findViewById(R.id.share).setOnClickListener(this);
	findViewById(R.id.zhubao).setOnClickListener(this);
	findViewById(R.id.about).setOnClickListener(this);
	findViewById(R.id.shop_net).setOnClickListener(this);
	findViewById(R.id.other_app).setOnClickListener(this);
	findViewById(R.id.title_image).setOnClickListener(this);
	findViewById(R.id.jifen).setOnClickListener(this);
	findViewById(R.id.sousuo).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

	// Only the other_app case uses this intent; the other cases build their own or go through
	// Utils.
	final Intent intent = new Intent();

	switch (v.getId()) {

	case R.id.title_image:
	    // The title image tap is handed to the main activity's titleImageClick, reached through
	    // its static getInstance().
	    ChowTaiFookActivity.getInstance().titleImageClick();
	    break;
	
	case R.id.sousuo:// title上的搜索按钮
	    Utils.accessNextActivity(this, SousuoActivity.class);
	    break;
	case R.id.jifen:

	    // BookMainGroup opens tab activityFlag and hands fromMore on to BookClassfyMainGroup, which then shows JifenActivity.
	    GroupUtil.activityFlag = 2;
	    Intent jifenIntent = new Intent(this, BookMainGroup.class);
	    jifenIntent.putExtra("fromMore", true);
	    // CLEAR_TOP drops any activities above an existing BookMainGroup, so the jump lands on
	    // that instance.
	    jifenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivity(jifenIntent);

	    break;
	case R.id.news:
	    Utils.accessNextActivity(this, NewsActivity.class);
	    break;
	case R.id.shop_net:
	    // If MyMapActivity's classes cannot be loaded on the device, the NoClassDefFoundError is
	    // caught and a warning dialog appears instead of a crash.
	    try {
		Utils.accessNextActivity(this, MyMapActivity.class);
	    } catch (NoClassDefFoundError er) {
		// The dialog is built on getParent(), the hosting activity, so this screen has to run
		// inside a parent for the dialog to show.
		new AlertDialog.Builder(getParent())
			.setTitle(R.string.warn)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.map_error_info)
			.setPositiveButton(R.string.dialog_yes,
				new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog,
					    int which) {
					dialog.dismiss();
				    }
				}).create().show();
	    }
	    break;
	case R.id.zhubao:
	    Utils.accessNextActivity(this, KnowledgeActivity.class);

	    break;
	case R.id.share:
	    Utils.accessNextActivity(this, WeiboSettings.class);
	    break;
	case R.id.about:
	    Utils.accessNextActivity(this, AboutActivity.class);
	    break;
	case R.id.other_app:
	    // ACTION_VIEW lets the system choose which app opens the page; startActivity throws
	    // ActivityNotFoundException if no app can handle it.
	    intent.setAction("android.intent.action.VIEW");
	    Uri content_url = Uri
    				.parse("http://m.jewelshop.example/page.ashx?action=android_moredown");
	    intent.setData(content_url);
	    startActivity(intent);
	    break;
	}
    }

    @Override
    protected void onResume() {
	super.onResume();

    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// The event is logged when the screen is destroyed, not when the back key is pressed.
	MobclickAgent.onEvent(MoreActivity.this, "back_click", "更多");
    }

}
