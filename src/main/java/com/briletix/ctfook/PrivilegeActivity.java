/*
 * Shows three promotional web pages behind an image gallery. setupView loads the three WebViews,
 * shows a loading dialog and starts task_init. That task fetches one thumbnail URL per page off
 * the UI thread, then calls frush, which builds the gallery images in a second task while
 * disDialogHandler marks each finished image on a progress strip. Tapping a gallery item shows its
 * page. The arrows step through pages 1 to 3 and back to the gallery, and the back key also
 * returns to the gallery. Links tapped inside a page are routed through handler, which opens the
 * search screen.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.briletix.adapter.GalleryImageAdapter;
import com.briletix.adapter.NewTextViewAdapter;
import com.briletix.adapter.ProgressGalleryAdapter;
import com.briletix.common.GroupUtil;
import com.briletix.domain.PriThumbResultEntity;
import com.briletix.domain.SearchEntity;
import com.briletix.view.GalleryFlow;
import com.briletix.view.PGalleryFlow;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivilegeActivity extends ParentActivity implements
		View.OnClickListener {
	private WebView webview1;
	private WebView webview2;
	private WebView webview3;
	private GalleryFlow galleryflow;
	private List<String> src;
	private ImageView left_image;
	private ImageView right_image;
	private RelativeLayout layout;
	private RelativeLayout title_layout;
	private NewTextViewAdapter textAdapter;
	private final String TAG = "PrivilegeActivity";
	private GalleryImageAdapter adapter;
	private ProgressGalleryAdapter pAdapter;
	private PGalleryFlow progress_galleryflow;
	/**
	 * 1-based page index while a web page is shown (1 to 3); 0 means the gallery is shown.
	 */
	private int currPosition = 1;
	private Map<Integer,Map> map = new HashMap<Integer,Map>();
	/**
	 * Runs once per instance, since an AsyncTask executes only once, and is started from
	 * setupView. The fetch runs off the UI thread, and frush then runs on it.
	 */
	AsyncTask<String , Integer, String> task_init = new AsyncTask<String , Integer, String>(){

		@Override
		protected String doInBackground(String... params) {
			loadThumbLinks();
			return null;
		}

		@Override
		protected void onPostExecute(String res) {
			frush();
		}
		
	};
	private void loadThumbLinks(){
		// One thumbnail URL is appended per key, in order, so thumb_list lines up index by index
		// with the three pages in src.
		String[] keys={"wap1","wap2","wap3"};
		
		// 联网读取参数
		for(int i=0;i<keys.length;i++){
			try {
				mPriThumbResultEntity=OrderListXML.getPriThumb(keys[i]);
				// Status 0 means the Thumb field is used. Any other status, or any exception, adds
				// the same default image, so the list still gets exactly one entry per key.
				if(mPriThumbResultEntity.getSystemStatus()==0){
					thumb_list.add(mPriThumbResultEntity.Thumb);
				}else{
					thumb_list.add("http://cdn.shop.example/misc/m_android_1.jpg");
				}
			} catch (Exception e) {
				e.printStackTrace();
				thumb_list.add("http://cdn.shop.example/misc/m_android_1.jpg");
			}
		}
	}
	/**
	 * Declared after task_init but set at construction, well before setupView starts the task; it
	 * is overwritten for each key.
	 */
	PriThumbResultEntity mPriThumbResultEntity = new PriThumbResultEntity();
	private List<String> thumb_list = new ArrayList<String>();
	/**
	 * One entry per page: true until disDialogHandler reports that page's image, then false. frush
	 * resets all three to true.
	 */
	private boolean[] flag = new boolean[]{true,true,true};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.p_privilege);
		
	}
	@Override
	protected void setupData() {
		src = new ArrayList<String>();
		src.add("http://www.shop.example/d/wap1?wap=1");
		src.add("http://www.shop.example/d/wap2?wap=1");
		src.add("http://www.shop.example/d/wap3?wap=1");
	}
	@Override
	protected void setupView() {
		galleryflow = (GalleryFlow) findViewById(R.id.galleryflow);
		progress_galleryflow = (PGalleryFlow) findViewById(R.id.progress_galleryflow);
		layout = (RelativeLayout) findViewById(R.id.layout);
		left_image = (ImageView) findViewById(R.id.left_image);
		right_image = (ImageView) findViewById(R.id.right_image);
		left_image.setOnClickListener(this);
		right_image.setOnClickListener(this);

		galleryflow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap at gallery index position opens page position + 1 and sets the shared
				// MainActivity.flag; uiChange(0) and the back key clear it again.
				MainActivity.flag = true;
				findViewById(R.id.top_right_btn).setVisibility(View.GONE);
				galleryflow.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
				uiChange(position + 1);
			}
		});
			
		textAdapter = new NewTextViewAdapter(context, handler);
		webview1 = (WebView) findViewById(R.id.webview1);
		webview2 = (WebView) findViewById(R.id.webview2);
		webview3 = (WebView) findViewById(R.id.webview3);
		webview1.loadUrl("http://www.shop.example/d/wap1?wap=1");
		webview2.loadUrl("http://www.shop.example/d/wap2?wap=1");
		webview3.loadUrl("http://www.shop.example/d/wap3?wap=1");
		setWebView(webview1);
		setWebView(webview2);
		setWebView(webview3);

		findViewById(R.id.title_image).setOnClickListener(this);
		findViewById(R.id.top_right_btn).setOnClickListener(this);
		
		
		// 初始化时显示等待Dialog
		showProgressDialog(null, getString(R.string.dlg_loading));
		// The dialog is closed in frush's second task once the gallery images are built.
		task_init.execute("");
	}
	/**
	 * Reloads the three pages, rebuilds both gallery adapters with fresh flags, and hides both
	 * galleries until createImagesNoShap finishes off the UI thread. The top-right button also
	 * runs it, reusing the thumb_list that task_init gathered.
	 */
	public void frush() {
		
		
		webview1.removeAllViews();
		webview1.loadUrl("http://www.shop.example/d/wap1?wap=1");
		webview2.removeAllViews();
		webview2.loadUrl("http://www.shop.example/d/wap2?wap=1");
		webview3.removeAllViews();
		webview3.loadUrl("http://www.shop.example/d/wap3?wap=1");
		adapter=null;
		adapter = new GalleryImageAdapter(context, src, 2,thumb_list);
		flag = new boolean[]{true,true,true};
		pAdapter = new ProgressGalleryAdapter(context, src.size(), flag);
		galleryflow.setVisibility(View.GONE);
		progress_galleryflow.setVisibility(View.GONE);
		AsyncTask<String , Integer, String> task = new AsyncTask<String , Integer, String>(){
			@Override
			protected String doInBackground(String... vars) {
				// disDialogHandler receives messages during this call and updates the progress
				// strip.
				adapter.createImagesNoShap(disDialogHandler);
				
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				galleryflow.setVisibility(View.VISIBLE);
				galleryflow.setAdapter(adapter);
				progress_galleryflow.setAdapter(pAdapter);
				// Each touch on the progress strip is also passed to the image gallery; returning
				// false lets the strip handle it as well.
				progress_galleryflow.setOnTouchListener(new View.OnTouchListener() {
                	@Override
                	public boolean onTouch(View v, MotionEvent event) {
                		galleryflow.onTouchEvent(event);
                		return false;
                	}
                });
				progress_galleryflow.setVisibility(View.VISIBLE);
				
				dismissProgressDialog();
			}
		};
		task.execute("");
	}

	Handler disDialogHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what indexes flag, so it must be 0, 1 or 2; the adapter is then given the array
			// and redrawn.
			flag[msg.what]=false;
			pAdapter.setData(flag);
			pAdapter.notifyDataSetChanged();
		}
		
	};
	
	public void setWebView(WebView webview) {
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		// Initial zoom in percent, chosen by exact screen width from GroupUtil.getW: 320 gives 50,
		// 480 gives 60, 540 gives 70, 720 gives 80 and 800 gives 90. Any other width keeps 60.
		int scale = 60;
		if(GroupUtil.getW(this)==320){
			scale = 50;
		}else if(GroupUtil.getW(this)==480){
			scale = 60;
		}else if(GroupUtil.getW(this)==540){
			scale = 70;
		}else if(GroupUtil.getW(this)==720){
			scale = 80;
		}else if(GroupUtil.getW(this)==800){
			scale = 90;
		}
		webview.setInitialScale(scale);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link tap is passed to handler as msg.obj; returning true stops the WebView
				// from loading the link itself.
				handler.sendMessage(handler.obtainMessage(0, url));
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			
		});
	}

	// Opens the search screen for a tapped link by keyword, barcode or mould number
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			logger.e(msg.obj);
			if (msg.obj != null) {
				String str = (String) msg.obj;
				// Checks run in the order kwd=, /p/, /s/, and the first match wins. The text after
				// the marker becomes the value, e.g. .../p/12345 sets barcode 12345 and
				// ...?kwd=ring sets kwd ring.
				int kwd_index = str.indexOf("kwd=");
				int p_index = str.indexOf("/p/");
				int s_index = str.indexOf("/s/");
				Intent intent = new Intent(PrivilegeActivity.this,BookMainGroup.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// GroupUtil.activityFlag and the SearchEntity singleton are shared state, set
				// before startActivity so the opened screen sees them. A URL with none of the
				// markers still starts it with only the from-flags set.
				GroupUtil.activityFlag = 2;

				SearchEntity mSearchEntity = SearchEntity.getInstance();
				mSearchEntity.setFromFirst(true);
				mSearchEntity.setFromZXing(true);
				if (kwd_index != -1) {
					String kwd = str.substring(kwd_index + 4);
					mSearchEntity.setKwd(kwd);
				} else if (p_index != -1) {
					String barcode = str.substring(p_index + 3);
					mSearchEntity.setBarcode(barcode);
				} else if (s_index != -1) {
					String mouldNo = str.substring(s_index + 3);
					mSearchEntity.setMouldNo(mouldNo);
				}

				startActivity(intent);
			}
		}
	};

	public void uiChange(int position) {
		// Position 0 returns to the gallery; 1 to 3 show only that page's WebView, hiding the
		// right arrow on page 3. Other values only update currPosition.
		currPosition = position;
		switch (position) {
		case 0:
			galleryflow.setVisibility(View.VISIBLE);
			findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.top_right_btn).setVisibility(View.VISIBLE);
			MainActivity.flag = false;
			layout.setVisibility(View.GONE);
			break;
		case 1:
			left_image.setVisibility(View.VISIBLE);
			right_image.setVisibility(View.VISIBLE);
			webview1.setVisibility(View.VISIBLE);
			webview2.setVisibility(View.GONE);
			webview3.setVisibility(View.GONE);
			break;
		case 2:
			left_image.setVisibility(View.VISIBLE);
			right_image.setVisibility(View.VISIBLE);
			webview1.setVisibility(View.GONE);
			webview2.setVisibility(View.VISIBLE);
			webview3.setVisibility(View.GONE);
			break;
		case 3:
			left_image.setVisibility(View.VISIBLE);
			right_image.setVisibility(View.GONE);
			webview1.setVisibility(View.GONE);
			webview2.setVisibility(View.GONE);
			webview3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_image:
			ChowTaiFookActivity.getInstance().titleImageClick();
			break;
		case R.id.top_right_btn:
			this.frush();
			break;
		case R.id.left_image:
			// Steps back one page; leaving page 1 gives 0, which returns to the gallery.
			currPosition--;
			if (currPosition > 0) {
				uiChange(currPosition);
			}else {
				uiChange(0);
			}
			break;
		case R.id.right_image:
			// Steps forward, clamped at page 3; uiChange sets currPosition back to 3, so repeated
			// taps stay there.
			currPosition++;
			if (currPosition < 4) {
				uiChange(currPosition);
			}else {
				uiChange(3);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while a page is shown returns to the gallery and selects the page just left, e.g.
		// page 2 selects gallery index 1. Otherwise the default back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&&(galleryflow.getVisibility() == View.GONE||layout.getVisibility() == View.VISIBLE)) {
			MainActivity.flag = false;
			findViewById(R.id.top_right_btn).setVisibility(View.VISIBLE);
			galleryflow.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			galleryflow.setSelection(currPosition-1);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Records an analytics event when the screen is destroyed.
		MobclickAgent.onEvent(this, "back_click", "精选");
	}

	@Override
	protected void onPause() {
		// The base class closes any progress dialog here, so a later dismissProgressDialog from
		// frush's task finds no dialog and does nothing.
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
