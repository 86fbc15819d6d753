/*
 * Hosts ServiceActivity as an embedded child screen. onCreate inflates a container layout, and
 * initView starts the child through the local activity manager and puts the child window's decor
 * view into the container at full size. Back key presses go to the current child, and the other
 * lifecycle overrides only log.
 */
package com.briletix.ctfook;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

//客服相关组
public class ServiceMainGroup extends ActivityGroup 
{
	private static final String TAG = "ServiceMainGroup";
	
	  private LinearLayout container; // 根据ID资源获取布局控件

	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	  	super.onCreate(savedInstanceState);
	  	Log.i(TAG,"------ServiceMainGroup-----------");
	  	
	    setContentView(R.layout.book_classfy_main);
	    container = (LinearLayout) findViewById(R.id.book_classfy_main);
	    
	    initView();
	  }
	  
	  private void initView()
  	{
  		// 开启新的Activity
  		container.removeAllViews();
      Intent intent=new Intent(this,ServiceActivity.class);
      
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The fixed id "subActivity" names the child's slot in the local activity manager; the
      // returned window supplies the view that is embedded.
      Window subActivity = getLocalActivityManager().startActivity("subActivity", intent);
      container.addView(subActivity.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
  	}
  
	  @Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
	  	// Back is passed to the embedded child when one exists, and its result is returned; other
	  	// keys, or no child, fall to default handling.
	  	if(keyCode==KeyEvent.KEYCODE_BACK)
	    {
	    	if(getCurrentActivity()!=null)
	    		return getCurrentActivity().onKeyDown(keyCode, event);
	    }
	  	
	    return super.onKeyDown(keyCode, event);
		}
	  
	  @Override
	  protected void onDestroy() {
	  	super.onDestroy();
	  	
	  	Log.i(TAG,"------onDestroy-----------");
	  }
	 
	  @Override
	  protected void onPause() {
	  	super.onPause();
	  	
	  	Log.i(TAG,"-------onPause----------");
	  }

	  @Override
	  protected void onResume() {
	  	super.onResume();
	  	
	  	Log.i(TAG,"--------onResume---------");
	  }

	  @Override
	  protected void onStop() {
	  	super.onStop();
	  	
	  	Log.i(TAG,"-------onStop----------");
	  }

	  @Override
	  protected void onRestart() {
	  	super.onRestart();
	  	
	  	Log.i(TAG,"-------onRestart----------");
	  }

	  @Override
	  protected void onStart() {
	  	super.onStart();
	  	
	  	Log.i(TAG,"-------onStart----------");
	  }
}
