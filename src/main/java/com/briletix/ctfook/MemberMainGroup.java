/*
 * Shows the member screen as one embedded child activity inside a single LinearLayout, and sends
 * the user to the cart payment screen when shared GroupUtil flags ask for it. onCreate publishes
 * the child manager and container through GroupUtil statics, then always builds the child.
 * onResume rebuilds only when TO_PAY or TO_PAY_AFTER is set. initView clears TO_PAY before the
 * first onResume, so payment opens once on launch.
 */
package com.briletix.ctfook;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;

import com.briletix.common.GroupUtil;

public class MemberMainGroup extends ActivityGroup {
	

	private LinearLayout container;
	/**
	 * Sent as the "toWhere" extra to MemberActivity; it stays 0 because nothing here assigns it.
	 */
	private int MEMBER_ORDER=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.book_classfy_main);
		container = (LinearLayout) this.findViewById(R.id.book_classfy_main);
		// Other screens reach this group's manager and container through these statics, and each
		// onCreate overwrites whatever was stored before.
		GroupUtil.manager=this.getLocalActivityManager();
		GroupUtil.bookClassfyContainer=container;
		
		initView();
		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
    	_initView();
    }
    private void _initView()
    {
    	// CartPayActivity opens as a normal activity, and the flag is cleared so the next resume
    	// does not open it again. The member child is rebuilt with GroupUtil.flag reset to 0.
    	if(GroupUtil.TO_PAY)
    	{
			container.removeAllViews();
	  	   	Intent pay=new Intent(MemberMainGroup.this, CartPayActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	   	startActivity(pay);
	  	   	GroupUtil.TO_PAY = false;
	  	   	Intent intent = new Intent(this, MemberActivity.class);
			intent.putExtra("toWhere", MEMBER_ORDER);
			GroupUtil.flag =0;
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // Removing every child first means the "subActivity" id starts fresh instead of
		    // reusing the old child window.
		    getLocalActivityManager().removeAllActivities();
		    Window win = getLocalActivityManager().startActivity("subActivity", intent);
			container.addView(win.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	}else{
    		
    		// When neither flag is set, the current child is left untouched.
    		if(GroupUtil.TO_PAY_AFTER)
        	{
    			container.removeAllViews();
    			GroupUtil.TO_PAY_AFTER = false;
    			Intent intent = new Intent(this, MemberActivity.class);
    			intent.putExtra("toWhere", MEMBER_ORDER);
    			GroupUtil.flag =0;
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		    getLocalActivityManager().removeAllActivities();
    		    Window win = getLocalActivityManager().startActivity("subActivity", intent);
    			container.addView(win.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    		}
    		
    	}

    }
	private void initView() {
		container.removeAllViews();
		Intent intent;
		if(GroupUtil.TO_PAY)
    	{
	  	   	Intent pay=new Intent(MemberMainGroup.this, CartPayActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  	   	startActivity(pay);
	  	   	GroupUtil.TO_PAY = false;
	  	    intent = new Intent(this, MemberActivity.class);
			intent.putExtra("toWhere", MEMBER_ORDER);
			GroupUtil.flag =0;
    	}else{
    		// Apart from the payment path, only flag 4 sends toWhere.
    		if(GroupUtil.flag ==4){
    			intent = new Intent(this, MemberActivity.class);
    			intent.putExtra("toWhere", MEMBER_ORDER);
    		}else{
    	    	intent = new Intent(this, MemberActivity.class);
    		}
    	}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    getLocalActivityManager().removeAllActivities();
	    Window win = getLocalActivityManager().startActivity("subActivity", intent);
		container.addView(win.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the embedded child first, and its return value is passed on.
			if (getCurrentActivity() != null) {
				return getCurrentActivity().onKeyDown(keyCode, event);
			}
		}

		// Every other key, and Back when no child is running, takes the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
