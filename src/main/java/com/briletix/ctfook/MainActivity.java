/*
 * Hosts one child activity, chosen by the activity_type extra, inside a container view as an
 * ActivityGroup. setupData picks the class and switchActivity starts it through the local activity
 * manager and adds its window decor to the container. Back presses go first to children listed in
 * hasBackEvent; otherwise the group either calls the title action or asks whether to exit. A
 * tab_more extra seen on resume replaces the child with MoreActivity.
 */
package com.briletix.ctfook;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.briletix.common.MyLogger;
import com.briletix.common.Utils;

public class MainActivity extends ActivityGroup {
	
	
	
	String TAG = "MainActivity";
	
	/**
	 * Read from the intent in setupData. It selects the child and also decides in onKeyDown
	 * whether back shows the exit dialog (0) or calls titleImageClick.
	 */
	int activityType ;
	private Class activity ;
	private Context context ;
	public LinearLayout container ;
	private boolean tab_more = false ;
	/**
	 * Static switch checked by hasBackEvent: back goes to PrivilegeActivity only while this is
	 * true.
	 */
	public static boolean flag = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this ;
		try {
		// If a class cannot be loaded during setup, the catch below shows the map_error_info alert
		// instead of the child.
		setContentView(R.layout.p_main);
		
		setupData();
		setupView();	
		} catch (NoClassDefFoundError e) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.warn)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage(R.string.map_error_info)
					.setPositiveButton(R.string.dialog_yes,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).create().show();
		}

	}
	private void gotoZXing(){
		Intent i = new Intent(MainActivity.this, CaptureActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	public void setupData(){
		// Maps 0 to 4 to the child classes; any other value leaves activity as it was.
		activityType = getIntent().getIntExtra("activity_type",0);
		
		switch (activityType) {
		case 0://书房
			activity = BookActivity.class;
			break;
		case 1://喵唱
			activity = YaoYao.class;
			break;
		case 2://尊享
			activity = PrivilegeActivity.class;
			break;
		case 3://足迹
			activity = ZXingHistory.class;
			break;
		case 4://更多
			activity = MoreActivity.class;
			break;
		}
	}
	public void setupView(){
		container = (LinearLayout) findViewById(R.id.container);
		switchActivity();
	}
	public void switchActivity(){
		// Removes the current child view before adding the new one, so only one child shows at a
		// time.
		container.removeAllViews();
		
		Intent intent = new Intent(MainActivity.this,activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The class's string form is the id, so each child class gets one id in the local activity
		// manager.
		Window window = getLocalActivityManager().startActivity(activity.toString(), intent);
		View view =window.getDecorView();
		container.addView(view,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MyLogger.getLogger().e("MainActivity onKeyDown");
		boolean isIntercept = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	try {
        		// The back key goes to the child itself when hasBackEvent lists its type, and the
        		// child's return value is used.
        		if(hasBackEvent(getCurrentActivity())){
        			return getCurrentActivity().onKeyDown(keyCode, event);
        		}
			} catch (NoClassDefFoundError e) {
			}
        	// In every other case back is consumed here: type 0 shows the exit dialog and any
        	// other type calls titleImageClick.
        	if (activityType != 0) {
				ChowTaiFookActivity.getInstance().titleImageClick();
			}else{
	        	showLogoutDialog();
			}
            isIntercept = true;
        }else{
        	isIntercept = super.onKeyDown(keyCode, event);
        }
		return isIntercept;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reread on each resume; when true the child becomes MoreActivity. onPause resets the
		// field.
		tab_more = getIntent().getBooleanExtra("tab_more", false);
		if(tab_more){
			activity = MoreActivity.class;
			switchActivity();
		}
	}	
	@Override
	protected void onPause() {
		super.onPause();
		tab_more = false;
	}
	/**
	 * Returns true for children that handle back themselves; PrivilegeActivity counts only while
	 * flag is set.
	 */
	public boolean hasBackEvent(Activity activity)throws NoClassDefFoundError{
		if((	flag && activity instanceof PrivilegeActivity)//如果flag为true 在PrivilegeActivity中按BACK
				|| activity instanceof ImageActivity 
				|| activity instanceof SousuoActivity
				|| activity instanceof NewsActivity
				|| activity instanceof AboutActivity
				|| activity instanceof ShopDetailActivity
				|| activity instanceof KnowledgeActivity
				|| activity instanceof ServiceActivity
				|| activity instanceof CaptureActivity
				|| activity instanceof WeiboSettings
				|| activity instanceof ZXingHistory
				|| activity instanceof MyMapActivity
				){
			return true;
		}else{
			return false;
		}
	}
	public void showLogoutDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.notify_title)
				.setMessage(R.string.dialog_logout)
				.setPositiveButton(R.string.dialog_yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Confirming exits the program through Utils.exitProgram; the
								// negative button only closes the dialog.
								Utils.exitProgram();
							}
						})
				.setNegativeButton(R.string.dialog_no,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}
}
