/*
 * Runs a barcode scanner: while the screen is in front it holds the camera, passes each preview
 * frame to a ZBar ImageScanner and sweeps a scan-line image down the view, and on pause it frees
 * the camera. When a frame yields symbols, preview stops, the device beeps and vibrates, and each
 * decoded text is routed by GroupUtil.isCTFUrl. Detail links carry a Barcode or MouldNo value to
 * BookMainGroup through the shared SearchEntity, LINK_CTF links open in a browser and are saved to
 * the database, and the text is also cached in ZXingCache. Auto-focus is re-armed one second after
 * each focus pass, and leaving through close or back returns the host to its previous tab.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briletix.cache.ZXingCache;
import com.briletix.common.GroupUtil;
import com.briletix.database.DatabaseAdapter;
import com.briletix.domain.SearchEntity;
import com.briletix.view.BaseActivity;
import com.briletix.view.CameraPreview;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CaptureActivity extends BaseActivity implements View.OnClickListener{
	  private Camera mCamera;
	  private CameraPreview mPreview;
	  private Handler autoFocusHandler;
	  private DatabaseAdapter mDatabaseAdapter;
	  private ImageView zxing_line;
	  private Button close_btn,his_btn;
	  /**
	   * Starts true and is set false in restartCamara when the ringer is not in normal mode;
	   * nothing here sets it back, so it stays false for the life of the activity.
	   */
	  private boolean playBeep = true;
	  /**
	   * Vibration length in milliseconds, as Vibrator.vibrate expects.
	   */
	  private static final long VIBRATE_DURATION = 200L;
	  /**
	   * Volume for both channels on MediaPlayer's 0.0 to 1.0 scale.
	   */
	  private static final float BEEP_VOLUME = 0.10f;
	  private MediaPlayer mediaPlayer;
	  
	  /**
	   * Shared singleton; its flags tell the detail screen how it was reached.
	   */
	  SearchEntity mSearchEntity;

	  /**
	   * Replaced on every successful restartCamara; previewCb needs it to exist before frames
	   * arrive.
	   */
	  ImageScanner scanner;

	  /**
	   * Read by doAutoFocus so no focus request goes to a camera that has stopped or been
	   * released.
	   */
	  private boolean previewing = true;

	  static {
	    // Runs once, when the class is initialised, so the native library is loaded before any
	    // scanner is built.
	    System.loadLibrary("iconv");
	  }

	  @Override
	  protected void onResume() {
	    super.onResume();
	    // Cleared on each return here; gotoDetail sets it true again just before leaving for the
	    // detail screen.
	    mSearchEntity.setFromFirst(false);
	    restartCamara();
	    zxing_line.setVisibility(View.VISIBLE);
	    // 375 is the sweep distance used when GroupUtil.getH returns none of the listed values; a
	    // return of 854, for example, selects 400.
	    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 375);
	    if(GroupUtil.getH(this) == 480){
	    	animation = new TranslateAnimation(0, 0, 0, 210);
	    }else if(GroupUtil.getH(this) == 854){
	    	animation = new TranslateAnimation(0, 0, 0, 400);
	    }else if(GroupUtil.getH(this) == 960){
	    	animation = new TranslateAnimation(0, 0, 0, 500);
	    }else if(GroupUtil.getH(this) == 1280){
	    	animation = new TranslateAnimation(0, 0, 0, 580);
	    }
	    // Each sweep takes 5 s, jumps back to the top, repeats forever and moves at constant
	    // speed.
	    animation.setDuration(5000);
	    animation.setRepeatMode(Animation.RESTART);
	    animation.setRepeatCount(Animation.INFINITE);
	    animation.setInterpolator(AnimationUtils.loadInterpolator(this,android.R.anim.linear_interpolator));  
	    zxing_line.startAnimation(animation);
	    // ChowTaiFookActivity sets this flag when its scan-tab animation ends; the message
	    // switches the host to the TAG_ZXING tab, and clearing the flag keeps it to one switch per
	    // launch.
	    if(GroupUtil.isStartZXing){
	    	GroupUtil.ZXingHandler.sendEmptyMessage(0);
	    	GroupUtil.isStartZXing = false;
	    }
	  }

	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.zxing);
	    mSearchEntity = SearchEntity.getInstance();
	    // Locked to portrait so preview frames keep one orientation while scanning.
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
	    mDatabaseAdapter = new DatabaseAdapter(this);
	    zxing_line = (ImageView) findViewById(R.id.zxing_line);
	    close_btn = (Button) findViewById(R.id.close_btn);
	    his_btn = (Button) findViewById(R.id.his_btn);
	    
	    close_btn.setOnClickListener(this);
	    his_btn.setOnClickListener(this);
	  }

	  public void onPause() {
	    super.onPause();
	    // Frees the camera for other apps; onResume opens it again through restartCamara.
	    releaseCamera();
	  }
	  
	  @Override
		protected void onDestroy() {
			MobclickAgent.onEvent(this, "back_click", "二维码");
			super.onDestroy();
		}

	  /**
	   * Returns null instead of throwing when Camera.open fails, for example when another app
	   * holds the camera, so callers must check for null.
	   */
	  public static Camera getCameraInstance() {
		Camera c = null;
	    try {
	      c = Camera.open();
	    } catch (Exception e) {
	    }
	    return c;
	  }

	  /**
	   * Builds a new focus handler each time, then opens the camera; if that fails it returns
	   * early, so the preview area stays empty and no beep player is set up.
	   */
	  private void restartCamara() {
	    autoFocusHandler = new Handler();
	    mCamera = getCameraInstance();
	    if (mCamera == null) {
	      return;
	    }

	    /* Instance barcode scanner */
	    scanner = new ImageScanner();
	    // A density of 3 makes ZBar scan every third column and row, which is faster but less
	    // thorough; symbol type 0 applies the setting to all symbologies.
	    scanner.setConfig(0, Config.X_DENSITY, 3);
	    scanner.setConfig(0, Config.Y_DENSITY, 3);

	    mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
	    FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
	    // Removes the preview added by the previous resume so only one camera surface is ever
	    // attached.
	    preview.removeAllViews();
	    preview.addView(mPreview);
	    mCamera.setPreviewCallback(previewCb);
	    mCamera.startPreview();
	    previewing = true;
	    // Starts the first focus pass; autoFocusCB then schedules each later one.
	    mCamera.autoFocus(autoFocusCB);
	    
	    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off, but playBeepSoundAndVibrate still
		// vibrates.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
	  }

	  private void releaseCamera() {
	    if (mCamera != null) {
	      // Cleared first so a doAutoFocus already posted does nothing; the callback is removed
	      // before release so no frame arrives for a released camera, and the null makes repeat
	      // calls do nothing.
	      previewing = false;
	      mCamera.stopPreview();
	      mCamera.setPreviewCallback(null);
	      mCamera.release();
	      mCamera = null;
	    }
	  }
	  
	  /**
	   * Opens and closes the zxing table around every single insert, so no connection is held
	   * between scans.
	   */
	  private void insertData(String url, String content){
		  mDatabaseAdapter.open_zxing();
		  mDatabaseAdapter.insertZXingData(url, content);
		  mDatabaseAdapter.close_zxing();
	  }

	  private Runnable doAutoFocus = new Runnable() {
	    public void run() {
	      if (previewing)
	        mCamera.autoFocus(autoFocusCB);
	    }
	  };

	  /**
	   * The default NV21 preview format begins with width times height luminance bytes, which is
	   * exactly what a Y800 grey image reads.
	   */
	  Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
	    public void onPreviewFrame(byte[] data, Camera camera) {
	      Camera.Parameters parameters = camera.getParameters();
	      Camera.Size size = parameters.getPreviewSize();

	      Image barcode = new Image(size.width, size.height, "Y800");
	      barcode.setData(data);

	      // Returns the number of symbols found, so 0 means keep waiting for later frames.
	      int result = scanner.scanImage(barcode);
	      
	      if (result != 0) {
	        // Stops the camera before handling the result so later frames cannot decode the same
	        // code again.
	        previewing = false;
	        mCamera.setPreviewCallback(null);
	        mCamera.stopPreview();

	        SymbolSet syms = scanner.getResults();
	        
	        playBeepSoundAndVibrate();
	        
	        for (Symbol sym : syms) {
	        	String strResult = sym.getData();
	        	
	        	try {
	        		if(GroupUtil.isCTFUrl(strResult)==LINK_CTF_DETAIL){
	        			// Takes the text after the first '=': for "...?Barcode=123" the id is
	        			// "123". Text with no '=' throws here, the catch swallows it and the
	        			// activity still finishes.
	        			String dataId=strResult.split("=")[1];
	        			// Barcode is checked before MouldNo; a detail link that contains neither
	        			// opens nothing but is still cached below.
	        			if(strResult.indexOf("Barcode")!=-1){
		        			gotoDetail(dataId, null);
		        		}else if(strResult.indexOf("MouldNo")!=-1){
		        			gotoDetail(null, dataId);
		        		}
	        		}else if(GroupUtil.isCTFUrl(strResult)==LINK_CTF){
	        			// Returns without finish, so the scanner stays under the browser and
	        			// onResume reopens the camera when the user comes back.
	        			joinLink(strResult); 
	        			insertData("", strResult);
	        			return;
	        		}
	        		// Reached for detail links and for all other text, but not for LINK_CTF links.
	        		ZXingCache.getInstance().setThree(null, null, strResult);
				} catch (Exception e) {
				}
	        	// Runs once per symbol inside the loop, after that symbol is handled.
	        	finish();
	        	
	        }
	        return;
	      }
	    }
	  };

	  // Mimic continuous auto-focusing
	  Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
	    public void onAutoFocus(boolean success, Camera camera) {
	      // The one-second delay between passes stands in for continuous focus.
	      autoFocusHandler.postDelayed(doAutoFocus, 1000);
	    }
	  };
	  
	  /**
	   * Compared with the value GroupUtil.isCTFUrl returns.
	   */
	  static final int LINK_CTF_DETAIL = 1;
		static final int LINK_CTF = 2;
	  private void joinLink(String strUrl){
		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
	      // Asks for the stock browser by name; when no such activity resolves, clearing the
	      // component lets the system pick any app that can view the URL.
	      intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");  
	      if (getPackageManager().resolveActivity(intent, 0) == null) {
	        intent.setComponent(null);
	      }
	      startActivity(intent);  
	
	  }
	  
	  /**
	   * Expects one non-null argument; barcode wins if both are given. CLEAR_TOP removes
	   * activities above an existing BookMainGroup instead of stacking a new one.
	   */
	  private void gotoDetail(String barcode, String mouldNo) {
		  	Intent intent = new Intent(this, BookMainGroup.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	GroupUtil.activityFlag = 2;
	    	
	    	mSearchEntity.setFromFirst(true);
	    	mSearchEntity.setFromZXing(true);
	    	if (barcode != null) {
	    		mSearchEntity.setBarcode(barcode);
			} else if (mouldNo != null) {
				mSearchEntity.setMouldNo(mouldNo);
			}
	    	startActivity(intent);
	  }
	  /**
		 * When the beep has finished playing, rewind to queue up another one.
		 */
		private final OnCompletionListener beepListener = new OnCompletionListener() {
			public void onCompletion(MediaPlayer mediaPlayer) {
				mediaPlayer.seekTo(0);
			}
		};
		
		/**
		 * Builds the player only once, because later resumes find it non-null. On IOException the
		 * player becomes null, and from then on only vibration plays.
		 */
		private void initBeepSound() {
			if (playBeep && mediaPlayer == null) {
				// Makes the volume keys adjust the music stream, which the beep uses, while this
				// screen is shown.
				setVolumeControlStream(AudioManager.STREAM_MUSIC);
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnCompletionListener(beepListener);

				AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
				try {
					mediaPlayer.setDataSource(file.getFileDescriptor(),
							file.getStartOffset(), file.getLength());
					// The descriptor is closed right after its data is handed to the player.
					file.close();
					mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
					mediaPlayer.prepare();
				} catch (IOException e) {
					mediaPlayer = null;
				}
			}
		}

		private void playBeepSoundAndVibrate() {
			if (playBeep && mediaPlayer != null) {
				mediaPlayer.start();
			}
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
		
		@Override
		public void onClick(View v) {
			
			// Close returns the host to the tab the user came from before finishing; the history
			// button only finishes.
			if (v == close_btn) {
				ChowTaiFookActivity.getInstance().tabBack();
				finish();
			}
			if(v == his_btn){
				finish();
			}
		}
		@Override
		protected void onStart() {
			super.onStart();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back behaves exactly like the close button and consumes the key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				ChowTaiFookActivity.getInstance().tabBack();
				finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
}
