/*
 * Base activity that subclasses extend to get shared dialog, toast, screen-size and network
 * helpers, where each helper routes user or background results into an empty hook method for a
 * subclass to override. Each instance registers itself in ActivityManager on creation, so
 * finishAllActivity can close them all at once. The progress helpers share one pattern: show a
 * non-cancelable spinner, run a progressRun-style hook on a new thread, dismiss the spinner when
 * that hook ends, and let the dismiss listener call the matching doWork-style hook. The progress
 * helpers all write the same loadingDlg field, so closeShowDlg can reach only the most recent
 * spinner. Resume and pause are forwarded to MobclickAgent.
 */
package com.briletix.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.briletix.common.ActivityManager;
import com.briletix.common.Constants;
import com.briletix.ctfook.R;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends Activity {
	/**
	 * Library singleton exposed to subclasses, so every activity built on this class uses the same
	 * loader instance.
	 */
	protected ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
	/**
	 * Latest spinner from any loadingDlg helper; each call overwrites it, so an earlier spinner
	 * that is still showing is no longer tracked here.
	 */
	private ProgressDialog loadingDlg;
	private Dialog alertDlg;
	private final String TAG = "BaseActivity";
	/**
	 * Kept apart from loadingDlg. Only showProgressDialog and dismissProgressDialog use it, and
	 * they show and close it with no background thread.
	 */
	ProgressDialog proDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration pairs with finishAllActivity; nothing in this class removes an entry when a
		// single activity finishes.
		ActivityManager.getInstance().add(this);
	}

	public void finishAllActivity() {
		if (Constants.debug)
			Log.i(TAG, "--------finishAllActivity------------");
		// Every registered activity, this one included, is finished, and then the registry is
		// cleared so a later call does not finish the same instances again.
		for (Activity activity : ActivityManager.getInstance().getActivities()) {
			activity.finish();
		}
		ActivityManager.getInstance().clear();
	}
	
	
	
	public void showCloseAlertDlg(String title, String msg, String posTitle) {
		// No cancel flag is set, so the builder's default applies and Back closes the dialog
		// without calling closeAppWork; only the positive button reaches that hook.
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(msg)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setPositiveButton(posTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeAppWork();
			}
		})
		.create().show();
	}
	
	/**
	 * Empty hook, so unless a subclass overrides it, the positive button in showCloseAlertDlg just
	 * closes the dialog.
	 */
	public void closeAppWork(){}
	
	public void showSingleAlertDlg(Context c, String msg){
		// Cancelable, so Back closes the dialog without running singleBtnWork; the hook fires only
		// from the single button, which uses the dlg_cancel label.
		new AlertDialog.Builder(c)
		.setMessage(msg)
		.setTitle(getString(R.string.notify_title))
		.setCancelable(true)
		.setPositiveButton(getString(R.string.dlg_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				singleBtnWork();
			}
		})
		.create().show();
	}
	public void singleBtnWork(){}
	
	public void _showSingleAlertDlg(Context c, String msg){
		// Unlike showSingleAlertDlg, the button does nothing itself; the work hangs on the dismiss
		// listener, so singleDlgDismiss runs whether the dialog closes by button or by Back.
		Dialog dlg = new AlertDialog.Builder(c)
		     .setMessage(msg)
		     .setTitle(getString(R.string.notify_title))
		     .setCancelable(true)
		     .setPositiveButton(getString(R.string.dialog_yes), 
		    		 new DialogInterface.OnClickListener() {
		    	 @Override
		    	 public void onClick(DialogInterface dialog, int which) {
		    		  
		    	 }
		     })
		     .create();
		dlg.show();
		// Attached after show(); the dialog can only be dismissed later, by a user action on this
		// same thread, so the listener is in place in time.
		dlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				singleDlgDismiss();
			}
		});
	}
	
	public void singleDlgDismiss(){}
	
	public void showAlertDlg(Context c, String title,
			String msg, String posTitle, String nagativeTitle){
		// setCancelable(false) makes Back do nothing, so the dialog closes only through a button
		// and exactly one of positiveDowork or nagativeDoWork runs.
		new AlertDialog.Builder(c)
			.setTitle(title)
			.setMessage(msg)
			.setCancelable(false)
			.setPositiveButton(posTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					positiveDowork();
				}
			})
			.setNegativeButton(nagativeTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					nagativeDoWork();
				}
			})
			.create().show();
	}
	public void positiveDowork(){}
	public void nagativeDoWork(){}
	
	public void _showAlertDlg(Context c, String title,
			String msg, String posTitle, String nagativeTitle){
		// Same two-button layout as showAlertDlg but cancelable and wired to the underscore hooks,
		// so Back closes it with neither hook running.
		new AlertDialog.Builder(c)
		.setTitle(title)
		.setMessage(msg)
		.setCancelable(true)
		.setPositiveButton(posTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_positiveDowork();
			}
		})
		.setNegativeButton(nagativeTitle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				_nagativeDoWork();
			}
		})
		.create().show();
	}
	public void _positiveDowork(){}
	public void _nagativeDoWork(){}
	
	
	public void showAlertDlgCommon(Context c, String title,
			String msg, String posTitle, String nagativeTitle){
		// Another cancelable two-button dialog with its own hook pair, which lets a subclass run a
		// second confirm flow without sharing showAlertDlg's hooks.
		new AlertDialog.Builder(c)
			.setTitle(title)
			.setMessage(msg)
			.setCancelable(true)
			.setPositiveButton(posTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					positiveDoworkCommon();
				}
			})
			.setNegativeButton(nagativeTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					nagativeDoWorkCommon();
				}
			})
			.create().show();
	}
	public void positiveDoworkCommon(){}
	public void nagativeDoWorkCommon(){}
	
	
	public void showDelFavAlertDlg(Context c, String title,
			String msg, String posTitle, String nagativeTitle){
		// Cancelable two-button dialog; Back closes it without calling either positiveDoDelFavWork
		// or nagativeDoDelFavWork.
		new AlertDialog.Builder(c)
			.setTitle(title)
			.setMessage(msg)
			.setCancelable(true)
			.setPositiveButton(posTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					positiveDoDelFavWork();
				}
			})
			.setNegativeButton(nagativeTitle, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					nagativeDoDelFavWork();
				}
			})
			.create().show();
	}
	public void positiveDoDelFavWork(){}
	public void nagativeDoDelFavWork(){}
	
	public void showTostDlg(Context c, String msg){
		Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
		// Short toast anchored to the bottom edge and raised 50 pixels above it.
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.show();
	}
	
	public void showMiddleTostDlg(Context c, String msg){
		Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
		// Centered toast; a y offset of 50 moves it 50 pixels below the exact centre.
		toast.setGravity(Gravity.CENTER, 0, 50);
		toast.show();
	}
	
	public Dialog getAlertDlg() {
		return alertDlg;
	}

	public void showProgressDlg(Context c, String msg) {
		// Built on this activity rather than on c, which this method does not use. The no-title
		// feature is requested before show() because a dialog's window features must be set before
		// its content is created.
		loadingDlg = new ProgressDialog(this);
		loadingDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(msg);  
        // Not cancelable, so doWork runs only after progressRun returns or throws.
        loadingDlg.setCancelable(false);  
        loadingDlg.show();
		// The thread keeps its own final reference because another helper call may replace
		// loadingDlg before the worker ends; dismissing through the field would then close the
		// wrong spinner.
		final ProgressDialog shownDlg = loadingDlg;
		new Thread() {
			public void run() {
				try {
					// Runs on a worker thread, so overriding code must not touch views here. Any
					// Exception it throws is swallowed and the dialog is still dismissed, so
					// doWork runs in both cases.
					progressRun();
				} catch (Exception e) {
					shownDlg.dismiss();
				}
				shownDlg.dismiss();
			}
		}.start();
		
		// Chains the second hook to dismissal, so a subclass overrides progressRun and doWork as a
		// pair: the first runs on the worker and the second runs once the spinner is gone.
		loadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				doWork();
			}
		});
	}
	/**
	 * Default hooks do nothing, so without overrides the spinner appears and closes at once.
	 */
	public void progressRun(){}
	public void doWork() {}
	
	
	
	public void showProgressDlg_(Context c, String msg) {
		// Same flow as showProgressDlg, but the dialog is built on the given context and uses the
		// progressRun_ and doWork_ hooks, so one subclass can run two separate flows.
		loadingDlg = new ProgressDialog(c);
		loadingDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(msg);  
        loadingDlg.setCancelable(false);  
        loadingDlg.show();
		final ProgressDialog shownDlg = loadingDlg;
		new Thread() {
			public void run() {
				try {
					progressRun_();
				} catch (Exception e) {
					shownDlg.dismiss();
				}
				shownDlg.dismiss();
			}
		}.start();
		
		loadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				doWork_();
			}
		});
	}
	public void progressRun_(){}
	public void doWork_() {}
	
	
	
	public ProgressDialog showWebViewProgressDlg(Context c){
		// No worker thread and no dismiss hook: the spinner is cancelable and returned, and the
		// caller closes it directly or through closeShowDlg.
		loadingDlg = new ProgressDialog(c);
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(getString(R.string.dlg_loading));  
        loadingDlg.setCancelable(true);  
        loadingDlg.show();
        return loadingDlg;
	}
	
	
	public void _showProgressDlg(Context c) {
		// Spinner with the standard loading text and the _progressRun/_doWork hook pair; unlike
		// showProgressDlg it requests no title change.
		loadingDlg = new ProgressDialog(c);
		
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(getString(R.string.dlg_loading));  
        loadingDlg.setCancelable(false);
        loadingDlg.show();
		final ProgressDialog shownDlg = loadingDlg;
		new Thread() {
			public void run() {
				try {
					_progressRun();
				} catch (Exception e) {
					shownDlg.dismiss();
				}
				shownDlg.dismiss();
			}
		}.start();
		
		loadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				_doWork();
			}
		});
	}
	
	
	public void _progressRun(){}
	public void _doWork() {}
	
	
	
	
	public void showProgressDlg_new(Context c) {
		// Same worker-then-dismiss pattern, bound to progressRun_new and doWork_new.
		loadingDlg = new ProgressDialog(c);
		
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(getString(R.string.dlg_loading));  
        loadingDlg.setCancelable(false);
        loadingDlg.show();
		final ProgressDialog shownDlg = loadingDlg;
		new Thread() {
			public void run() {
				try {
					progressRun_new();
				} catch (Exception e) {
					shownDlg.dismiss();
				}
				shownDlg.dismiss();
			}
		}.start();
		
		loadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				doWork_new();
			}
		});
	}
	
	
	public void progressRun_new(){}
	public void doWork_new() {}
	
	
	
	public void submit_order_showProgressDlg(Context c) {
		// Same pattern, bound to submit_order_progressRun and submit_order_doWork.
		loadingDlg = new ProgressDialog(c);
		
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(getString(R.string.dlg_loading));  
        loadingDlg.setCancelable(false);
        loadingDlg.show();
		final ProgressDialog shownDlg = loadingDlg;
		new Thread() {
			public void run() {
				try {
					submit_order_progressRun();
				} catch (Exception e) {
					shownDlg.dismiss();
				}
				shownDlg.dismiss();
			}
		}.start();
		
		loadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				submit_order_doWork();
			}
		});
	}
	
	
	public void submit_order_progressRun(){}
	public void submit_order_doWork() {}
	
	
	public void _showDelFavProgressDlg(Context c) {
		// Same pattern, bound to _progressDelFavRun and _doDelFavWork.
		loadingDlg = new ProgressDialog(c);
		
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(getString(R.string.dlg_loading));  
        loadingDlg.setCancelable(false);
        loadingDlg.show();
		final ProgressDialog shownDlg = loadingDlg;
		new Thread() {
			public void run() {
				try {
					_progressDelFavRun();
				} catch (Exception e) {
					shownDlg.dismiss();
				}
				shownDlg.dismiss();
			}
		}.start();
		
		loadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				_doDelFavWork();
			}
		});
	}
	
	public void _progressDelFavRun(){}
	public void _doDelFavWork() {}
	
	
	public void _showProgressDlg2(Context c) {
		// Same pattern, bound to _progressRun2 and _doWork2.
		loadingDlg = new ProgressDialog(c);
		
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(getString(R.string.dlg_loading));  
        loadingDlg.setCancelable(false);
        loadingDlg.show();
		final ProgressDialog shownDlg = loadingDlg;
		new Thread() {
			public void run() {
				try {
					_progressRun2();
				} catch (Exception e) {
					shownDlg.dismiss();
				}
				shownDlg.dismiss();
			}
		}.start();
		
		loadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				_doWork2();
			}
		});
	}
	
	
	public void _progressRun2(){}
	public void _doWork2() {}
	
	
	public void _showProgressDlg3(Context c) {
		// Same pattern, bound to _progressRun3 and _doWork3.
		loadingDlg = new ProgressDialog(c);
		
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(getString(R.string.dlg_loading));  
        loadingDlg.setCancelable(false);
        loadingDlg.show();
		final ProgressDialog shownDlg = loadingDlg;
		new Thread() {
			public void run() {
				try {
					_progressRun3();
				} catch (Exception e) {
					shownDlg.dismiss();
				}
				shownDlg.dismiss();
			}
		}.start();
		
		loadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				_doWork3();
			}
		});
	}
	
	
	public void closeShowDlg(){
		// Closes only the spinner currently held in loadingDlg. If a worker is still running, the
		// dismiss listener fires its doWork-style hook right away, before the worker's hook has
		// finished.
		if(loadingDlg != null && loadingDlg.isShowing()){
			loadingDlg.dismiss();
		}
	}
	
	
	public void _progressRun3(){}
	public void _doWork3() {}
	
	
	
	public void showProgressDlgDelCart(Context c) {
		// Same pattern, bound to progressRunDelCart and doWorkDelCart.
		loadingDlg = new ProgressDialog(c);
		
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDlg.setMessage(getString(R.string.dlg_loading));  
        loadingDlg.setCancelable(false);
        loadingDlg.show();
		final ProgressDialog shownDlg = loadingDlg;
		new Thread() {
			public void run() {
				try {
					progressRunDelCart();
				} catch (Exception e) {
					shownDlg.dismiss();
				}
				shownDlg.dismiss();
			}
		}.start();
		
		loadingDlg.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				doWorkDelCart();
			}
		});
	}
	
	
	public void progressRunDelCart(){}
	public void doWorkDelCart() {}
	
	
	
	/**
	 * 去掉标题栏
	 */
	public void removeTitle() {
		// Must be called before setContentView, because the platform rejects window feature
		// requests once content exists; the fullscreen flag also hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	
	/**
	   * 可用网络及类型(有网/没网)
	   */
	  public  boolean connectedNetwork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Scans every network the system reports and returns true at the first connected one; an
		// empty array gives false.
		NetworkInfo[] info = cm.getAllNetworkInfo(); // 获取网络状态
		for (NetworkInfo net : info)
			if (net.isConnected()) { // 是否已连接
				return true;
			}
		return false;
	}
	  
	  public void _showCustomDlg(Context c, int id, String posTitle, String nagativeTitle){
		  // Inflated with no parent, so the root's layout parameters from the XML are not applied.
		  // The dialog is not cancelable, so it closes only through a button, and each close runs
		  // either pDoWork or nDoWork.
		  View customView = LayoutInflater.from(c).inflate(id, null);  
		  new AlertDialog.Builder(c)
			 .setView(customView)
			 .setCancelable(false)
			 .setPositiveButton(posTitle, new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					 pDoWork();
				 }
			 })
			 .setNegativeButton(nagativeTitle, new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which) {
					 nDoWork();
				 }
			})
			.create().show();
	  }
	  
	  public  void pDoWork(){}
	  public  void nDoWork(){}
	
	/**
	 * 获取屏幕分辨率类型
	 * @return 0到4表示不同分辨率, 未知分辨率为1
	 */
	public int getCellMetrics() {
		// Defaults to 1, so any size not listed, such as 1080x1920 or a rotated 800x480, also
		// yields 1. Matches need the exact width and height in the current orientation: 540x960
		// gives 2 and 720x1280 gives 4.
		int cellType = 1;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if (dm.widthPixels == 320 && dm.heightPixels == 480) {
			cellType = 0;
	    } else if(dm.widthPixels == 480 && dm.heightPixels == 800){
	    	cellType = 1;
	    } else if(dm.widthPixels == 480 && dm.heightPixels == 854){
	    	cellType = 1;
	    }else if(dm.widthPixels == 540 && dm.heightPixels == 960){
	    	cellType = 2;
	    }else if(dm.widthPixels == 540 && dm.heightPixels == 888){
	    	cellType = 2;
	    }else if(dm.widthPixels == 800 && dm.heightPixels == 1280){
	    	cellType = 3;
	    }else if(dm.widthPixels == 720 && dm.heightPixels == 1280){
	    	cellType = 4;
	    } 
		
		return cellType;
	}
	
	/**
	 * 获取宽像素
	 */
	public int getW() {
		// Reads the default display's current size, so the values from getW and getH swap when the
		// screen rotates.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
	 * 获取高像素
	 */
	public int getH() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}	  
		
	protected void showProgressDialog(Context c, String title, String msg) {
		
		// Overwrites any earlier proDlg reference without closing it. The show call is wrapped so
		// that a failure, such as showing after the activity's window is gone, is only printed.
		proDlg = new ProgressDialog(c);
		proDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		proDlg.setTitle(title);
		proDlg.setMessage(msg);
		if (proDlg != null && !proDlg.isShowing()) {
			try {
				proDlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void dismissProgressDialog() {
		if (proDlg != null && proDlg.isShowing()) {
			try {
				proDlg.dismiss();
				// Cleared after dismissal, so a second call does nothing and the next
				// showProgressDialog starts fresh.
				proDlg = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each subclass reports resume and pause to MobclickAgent in pairs through these
		// overrides, so a subclass that overrides either method must call super.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
