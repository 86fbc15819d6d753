/*
 * Shows a list of news items that can be browsed either as a list or as a gallery with a title and
 * a scrollable HTML body, flipping between the two panes with a 3D rotation. Setup first sends the
 * stored news version to the server. A changed version stores the new one, drops the cached page 1
 * and refetches it. An unchanged version reuses the cached page 1, or fetches it on a cache miss.
 * Both requests report back through Handlers that fill ctfInfomationList and call setView, and the
 * flip runs in two halves whose midpoint swaps the visible pane.
 */
package com.briletix.ctfook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.MyPreference;
import com.briletix.adapter.ImageAdapter;
import com.briletix.adapter.InfoListAdapter;
import com.briletix.cache.CacheManager;
import com.briletix.common.MyLogger;
import com.briletix.common.Utils;
import com.briletix.entity.CtfInfomation;
import com.briletix.http.HttpAsyncTask;
import com.briletix.util.Rotate3dAnimation;
import com.briletix.view.MyGallery;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsActivity extends ParentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView top_right_btn;
	private TextView no_data_text;
	private ViewGroup container;
	private MyGallery gallery;
	private ListView listview;
	private LinearLayout layout;
	private TextView new_title;
	private TextView new_content;
	
	private ImageAdapter galleryAdapter;
	private InfoListAdapter infoListAdapter;
	
	private HttpAsyncTask sendGetInfoListTask;
	private HttpAsyncTask sendGetInfoVersionTask;
	/**
	 * Shared by both adapters and the gallery selection listener; the response handlers replace it
	 * outright, and gallery or list positions index straight into it.
	 */
	private List<CtfInfomation> ctfInfomationList = new ArrayList<CtfInfomation>();
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init(R.layout.p_news);
		
	}
	
	/**
	 * Only the version check is started here; the news list is requested later, from
	 * sendGetInfoVersionTaskHandler, once that response arrives.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setupData() {
		//访问网络
		sendGetInfoVersionTask(MyPreference.getInstance(app).getInfoVersion());
	}
	
	@Override
	public void setupView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		
		top_right_btn = (ImageView) findViewById(R.id.top_right_btn);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		container = (ViewGroup) findViewById(R.id.container);
		gallery = (MyGallery) findViewById(R.id.gallery);
		listview = (ListView) findViewById(R.id.listview);
		layout = (LinearLayout) findViewById(R.id.layout);
		new_title = (TextView) findViewById(R.id.new_title);
		new_content = (TextView) findViewById(R.id.new_content);
		
		top_right_btn.setBackgroundResource(R.drawable.news_list02_bg);
		
		gallery.setSelection(0);
		// This listener is the only place new_title and new_content get text, so the detail pane
		// always follows the gallery position.
		gallery.setOnItemSelectedListener(onItemSelectedListener);
		listview.setOnItemClickListener(this);
		top_right_btn.setOnClickListener(this);
		
		// Lets the body TextView scroll by itself; onItemSelected resets that scroll to the top
		// for each item.
		new_content.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	/**
	 * Builds new adapters on every call instead of notifying the old ones, so a reload fully
	 * replaces what is shown; on a null or empty list only the no-data text is switched on and
	 * earlier adapters stay bound.
	 */
	public void setView() {
		if (ctfInfomationList != null && ctfInfomationList.size() > 0) {
			container.setVisibility(View.VISIBLE);
			no_data_text.setVisibility(View.GONE);
			// Both adapters get the same list instance, so row i in the list view and item i in
			// the gallery are the same news item.
			galleryAdapter = new ImageAdapter(ctfInfomationList, context);
			gallery.setAdapter(galleryAdapter);
			infoListAdapter = new InfoListAdapter(ctfInfomationList, context);
			listview.setAdapter(infoListAdapter);
		} else {
			container.setVisibility(View.VISIBLE);
			no_data_text.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_btn:
			// The back button reloads page 1 with the loading dialog shown; leaving the screen is
			// handled in onKeyDown.
			sendGetInfoListTask(1, true);
			break;
		case R.id.top_right_btn:
			start3DAnimation(container);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The gallery is moved first so the detail pane already holds the tapped item when the
		// flip reveals it.
		gallery.setSelection(position);
		start3DAnimation(container); // 调用3d 视图方法
	}
	
	@Override
	protected void start3DAnimation(View view) {
		// The turn pivots on the view's centre, e.g. a 480x320 container turns about (240, 160).
		float centerX = view.getWidth() / 2.0f;
		float centerY = view.getHeight() / 2.0f;

		// First half of the flip, from 0 to 90, with fillAfter keeping the view at its end
		// position until the second half starts.
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX,
				centerY, 310.0f, false);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(view));

		view.startAnimation(rotation);
	}
	
	protected final class DisplayNextView implements Animation.AnimationListener {
		private View view;
		
		public DisplayNextView(View view){
			this.view = view;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting starts the second half after this callback returns, and the message swaps
			// the panes at the midpoint of the turn.
			view.post(new SwapViews(view));
			animHandler.sendEmptyMessage(0);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	protected final class SwapViews implements Runnable {
		private View view;
		
		public SwapViews(View view){
			this.view = view;
		}

		@Override
		public void run() {
			// Second half, from -90 back to 0, with the centre taken again from the view's current
			// size.
			float centerX = view.getWidth() / 2.0f;
			float centerY = view.getHeight() / 2.0f;
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX,
					centerY, 310.0f, false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			view.startAnimation(rotation);
		}
	}
	
	/**
	 * Created with the activity, so animFrushView runs on the UI thread where the views may be
	 * touched.
	 */
	Handler animHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			animFrushView();
		}
	};
	
	@Override
	public void animFrushView(){
		// Each call swaps list and detail pane and sets the top-right button image to match the
		// pane now shown, so two flips return to the starting state.
		if(listview.getVisibility() == View.VISIBLE){
			listview.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			top_right_btn.setBackgroundResource(R.drawable.news_list02_bg);
		}else{
			listview.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			top_right_btn.setBackgroundResource(R.drawable.news_detail_bg);
		}
	}
	
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener(){
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The gallery position indexes ctfInfomationList directly. infocontent is parsed as
			// HTML so its markup renders as styled text, and scrolling to 0,0 stops the previous
			// item's scroll offset from carrying over.
			CtfInfomation ctfInfomation = ctfInfomationList.get(position);
			new_title.setText(ctfInfomation.title);
			new_content.scrollTo(0, 0);
			new_content.setText(Html.fromHtml(ctfInfomation.infocontent));
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}};
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not also run after
		// MoreActivity is opened.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyLogger.getLogger().d("AboutActivity -----------onKeyDown");
			Utils.accessNextActivity(NewsActivity.this, MoreActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 发送获取资讯信息列表数据任务
	 */
	private void sendGetInfoListTask(int page, boolean isAction) {
		logger.d("----------sendGetInfoListTask----------");
		String getInfoListUrl = "http://203.0.113.10/ctf/ctf-ws/info_infomationList.action?page=" + page;
		// isAction true shows its own loading dialog and uses CACHE_TYPE_ACTION. False runs
		// without a new dialog and uses CACHE_TYPE_SAVE, relying on the dialog already opened by
		// the version request.
		if(isAction){
			sendGetInfoListTask = new HttpAsyncTask(HttpAsyncTask.GET, 1, getInfoListUrl, HttpAsyncTask.CACHE_TYPE_ACTION, true);
			showProgressDialog(null, getString(R.string.dialog_loading));
		}else{
			sendGetInfoListTask = new HttpAsyncTask(HttpAsyncTask.GET, 1, getInfoListUrl, HttpAsyncTask.CACHE_TYPE_SAVE, false);
		}
		sendGetInfoListTask.setUIHandler(sendGetInfoListTaskHandler);
		
		mHttpManager.execute(sendGetInfoListTask);
	}
	
	/**
	 * 发送获取资讯信息版本数据任务
	 */
	private void sendGetInfoVersionTask(String infoVersion) {
		logger.d("----------sendGetInfoVersionTask----------");
		String getInfoVersionUrl = "http://203.0.113.10/ctf/ctf-ws/info_version.action?version=" + infoVersion;
		sendGetInfoVersionTask = new HttpAsyncTask(HttpAsyncTask.GET, 0, getInfoVersionUrl, HttpAsyncTask.CACHE_TYPE_ACTION, false);
		// This dialog is closed by whichever path ends the chain: the list handler, a cache hit
		// below, or a connection failure.
		showProgressDialog(null, getString(R.string.dialog_loading));
		sendGetInfoVersionTask.setUIHandler(sendGetInfoVersionTaskHandler);
		
		mHttpManager.execute(sendGetInfoVersionTask);
	}
	
	Handler sendGetInfoListTaskHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			logger.d("----------sendGetInfoListTaskHandler----------");
			switch (msg.what) {
			case HttpAsyncTask.TASK_NOTIFY_RETURN_DATA:
				dismissProgressDialog();
				if (null != msg.obj) {
					Map<String, Object> httpMap = (Map<String, Object>) msg.obj;
					// If the response lacks info_list, null reaches setView and the no-data text
					// is shown.
					ctfInfomationList = (List<CtfInfomation>) httpMap.get("info_list");
					setView();
				}
				break;
			// On failure the previous list and views stay as they were.
			case HttpAsyncTask.TASK_NOTIFY_CONNECTION_FAIL:
				dismissProgressDialog();
				break;
			}
		}
	};
	
	Handler sendGetInfoVersionTaskHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			logger.d("----------sendGetInfoVersionTaskHandler----------");
			switch (msg.what) {
			case HttpAsyncTask.TASK_NOTIFY_RETURN_DATA:
				if (null != msg.obj) {
					Map<String, Object> httpMap = (Map<String, Object>) msg.obj;
					String status = (String) httpMap.get("status");
					// A status of "true" stores the returned version and deletes the cached page 1
					// before fetching, so the request cannot be answered from the old copy.
					if (status.equals("true")) {
						String info_version = (String) httpMap.get("version");
						//缓存资讯版本数据
						MyPreference.getInstance(app).storeInfoVersion(info_version);
						//删除资讯缓存数据
						CacheManager.getInstance().deleteCache("http://203.0.113.10/ctf/ctf-ws/info_infomationList.action?page=1");
						//获取资讯信息列表数据
						sendGetInfoListTask(1, false);
					}else{
						// Any other status reuses the cached page 1 without a request; only on a
						// cache miss is page 1 fetched.
						Object obj = CacheManager.getInstance().checkCache("http://203.0.113.10/ctf/ctf-ws/info_infomationList.action?page=1");
						if (null != obj) {
							Map<String, Object> cachedMap = (Map<String, Object>) obj;
							ctfInfomationList = (List<CtfInfomation>) cachedMap.get("info_list");
							dismissProgressDialog();
							setView();
						}else{
							sendGetInfoListTask(1, false);
						}
					}
				}
				break;
			case HttpAsyncTask.TASK_NOTIFY_CONNECTION_FAIL:
				dismissProgressDialog();
				showMsg(R.string.read_fail);
				// After the error message, cached page 1 is used when present; setView runs either
				// way, so a miss with an empty list shows the no-data text.
				Object obj = CacheManager.getInstance().checkCache("http://203.0.113.10/ctf/ctf-ws/info_infomationList.action?page=1");
				if (null != obj) {
					Map<String, Object> httpMap = (Map<String, Object>) obj;
					ctfInfomationList = (List<CtfInfomation>) httpMap.get("info_list");
				}
				setView();
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Records an analytics event when the screen is destroyed.
		MobclickAgent.onEvent(this, "back_click","最新资讯页面");
	}
	
}
