/*
 * Base activity that subclasses complete by calling init. init binds context to the hosting parent
 * activity, fetches the shared application and Controller singletons, inflates the layout, then
 * calls the setupData and setupView hooks in that order. The lifecycle overrides pair
 * MobclickAgent session calls, and on pause they close any progress dialog and call the
 * setTaskHandlerNull hook. A two-stage 3D flip (start3DAnimation, DisplayNextView, SwapViews)
 * turns a view edge-on and back again, and animHandler calls the animFrushView hook when the first
 * half ends.
 */
package com.briletix.ctfook;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.briletix.Controller;
import com.briletix.MyApplication;
import com.briletix.common.MyLogger;
import com.briletix.util.Rotate3dAnimation;
import com.mobclick.android.MobclickAgent;

public class ParentActivity extends Activity {
	protected static final MyLogger logger = MyLogger.getLogger();
	/**
	 * Null until init runs; init then points the shared Controller at this activity's context.
	 */
	protected Controller mHttpManager;
	protected Context context;
	protected MyApplication app;
	/**
	 * Holds only the most recent dialog from showProgressDialog and is cleared after a successful
	 * dismiss.
	 */
	protected Dialog dialog;
	
	
	public ParentActivity() {
		super();
		mHttpManager = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The open dialog is closed at pause, and subclasses drop their task handlers through the
		// hook.
		dismissProgressDialog();
		setTaskHandlerNull();

		MobclickAgent.onPause(this);
	}
	protected void setTaskHandlerNull(){};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void showProgressDialog(String title, String msg) {
		// Requires init to have run first, because the dialog is built on context; each call
		// replaces the dialog field.
		dialog = new ProgressDialog(context);
		((ProgressDialog) dialog)
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(title);
		((ProgressDialog) dialog).setMessage(msg);
		
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void dismissProgressDialog() {
		// Does nothing when no dialog is showing; dialog is reset to null only when dismiss
		// succeeds.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void init(int layoutId){
		// context is the parent activity, not this one, so toasts and dialogs attach to the host.
		// setupData runs before setupView so the views can use the prepared data.
		context = getParent();
		
		app = MyApplication.getInstance();
		mHttpManager = Controller.getInstance();
		mHttpManager.setCxt(context);
		setContentView(layoutId);
		setupData();
		setupView();
	}
	
	protected void setupData(){};
	protected void setupView(){};
	
	public void showMsg(int strId) {
		Toast.makeText(context, strId, Toast.LENGTH_SHORT).show();
	}

	public void showMsg(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
	protected void start3DAnimation(View view) {
		  // Find the center of image
		  final float centerX = view.getWidth() / 2.0f;
		  final float centerY = view.getHeight() / 2.0f;
		  
		  // Create a new 3D rotation with the supplied parameter
		  // The animation listener is used to trigger the next animation
		  final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, false);
		  // First half turns from 0 to 90 degrees over 500 ms and ends edge-on; fill-after holds
		  // that angle until SwapViews starts the second half.
		  rotation.setDuration(500);
		  rotation.setFillAfter(true);
		  rotation.setInterpolator(new DecelerateInterpolator());
		  rotation.setAnimationListener(new DisplayNextView(view));
		  view.startAnimation(rotation);
	}
	
	public void animFrushView(){};
	
	
	
	protected final class DisplayNextView implements Animation.AnimationListener {
		private View view;
		public DisplayNextView(View view) {
			this.view = view;
		}
		
    	public void onAnimationStart(Animation animation) {  
    	}

    	public void onAnimationEnd(Animation animation) {
    		// Posting queues the second half on the view's message queue, and the handler message
    		// lets a subclass refresh content through animFrushView.
    		view.post(new SwapViews(view));
    		animHandler.sendEmptyMessage(0);
    	}

    	public void onAnimationRepeat(Animation animation) {
    	}
	}
	
	protected final class SwapViews implements Runnable {
		private View view;
		
    	public SwapViews(View view) {
    		this.view = view; 
    	}
    	
    	public void run() {
    		final float centerX = view.getWidth() / 2.0f;
    		final float centerY = view.getHeight() / 2.0f;
    		// Second half turns from -90 back to 0 about the same centre and depth, so the two
    		// halves together look like one full flip.
    		Rotate3dAnimation rotation
    		= new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
    		rotation.setDuration(500);
    		rotation.setFillAfter(true);
    		rotation.setInterpolator(new DecelerateInterpolator());
    		view.startAnimation(rotation);
    	}
    }
	
	/**
	 * Created with the activity, so handleMessage runs animFrushView on the main thread's looper.
	 */
	Handler animHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			animFrushView();
		}
	};
}
