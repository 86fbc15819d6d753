/*
 * Shows two web pages in WebViews, switched by a pair of tab-like text buttons, and a bottom popup
 * that offers to dial a phone number. onCreate wires one shared click listener and loads the first
 * page at once; the second page loads only when its tab is first chosen. The peisongLoaded and
 * fuwuLoaded flags, set in MyWebViewClient.onPageFinished, stop later taps from reloading a page.
 * Each load puts a new spinner dialog in the shared progressDialog field, and the client dismisses
 * it when a page finishes or fails. The popup is rebuilt on every contact tap and removed by
 * closeDlg.
 */
package com.briletix.ctfook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.briletix.view.BaseActivity;
import com.mobclick.android.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ServiceActivity extends BaseActivity
{
	private final static String TAG = "ServiceActivity";
	
	private WebView peisongWeb;
	private WebView fuwuWeb;
	private Button contactBtn;
	private Button telBtn; // 拨打电话
	private Button cancelBtn; // 取消

	private PopupWindow popupWindow; // 弹出窗口

	private ProgressDialog progressDialog;
	
	TextView peisongBtn, fuwuBtn;

	TabHost.OnTabChangeListener mOnTabChangeListener = new TabHost.OnTabChangeListener()
	{
		@Override
		public void onTabChanged(String tabName)
		{

		}

	};
	
	/**
	 * Set only in onPageFinished; while a flag is false, every tap on its tab calls the load
	 * method again.
	 */
	boolean peisongLoaded=false;
	boolean fuwuLoaded=false;
	/**
	 * One listener serves the contact button, both tab buttons and the two popup buttons, and
	 * dispatches on view id; the popup buttons reach it only after initPopuptWindow attaches it.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener()
  {
  	@Override
    public void onClick(View v)
    {
      int id=v.getId();
      switch(id)
      {
        case R.id.tel_btn:
        	 // The popup is dismissed and its field cleared before the dialer opens, so it is not
        	 // still showing when the user comes back.
        	 closeDlg();
           // The number comes from a string resource; ACTION_DIAL opens the dialer with the number
           // filled in and does not place the call.
           Uri uri = Uri.parse(getString(R.string.dlg_tel_num));
           Intent it = new Intent(Intent.ACTION_DIAL, uri);
           startActivity(it);
           break;
         case R.id.cancel_btn:
           closeDlg();
           break;
         case R.id.cantact_btn:
           // Builds a new popup each time, discarding any earlier one, and anchors it to the
           // bottom of the view with id parent.
           getPopupWindow();
           popupWindow.showAtLocation((View) findViewById(R.id.parent), Gravity.BOTTOM, 0, 0);
           popupWindow.update();
           break;
         case R.id.peisong_btn:
         	 // The chosen tab gets the pressed background and the other tab the normal one; the
         	 // two WebViews share the space, one VISIBLE and the other GONE.
         	 v.setBackgroundResource(R.drawable.service_tab_btn_press);
         	 fuwuBtn.setBackgroundResource(R.drawable.service_tab_btn);
         	 
         	 peisongWeb.setVisibility(View.VISIBLE);
       		 fuwuWeb.setVisibility(View.GONE);
       		 if(!peisongLoaded)
       		   loadPeisongPage(); 
         	 break;
         case R.id.fuwu_btn:
           v.setBackgroundResource(R.drawable.service_tab_btn_press);
       		 peisongBtn.setBackgroundResource(R.drawable.service_tab_btn);
       		 
         	 fuwuWeb.setVisibility(View.VISIBLE);
         	 peisongWeb.setVisibility(View.GONE);
         	 if(!fuwuLoaded)
            loadFuwuPage();
           break;
      }
    }
   };
 
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.service_layout);
    
		contactBtn = (Button) findViewById(R.id.cantact_btn);
		contactBtn.setOnClickListener(mOnClickListener);

		peisongBtn=(TextView)findViewById(R.id.peisong_btn);
		peisongBtn.setOnClickListener(mOnClickListener);
		fuwuBtn=(TextView)findViewById(R.id.fuwu_btn);
		fuwuBtn.setOnClickListener(mOnClickListener);
		
    peisongWeb = (WebView) findViewById(R.id.webview01);
   	fuwuWeb = (WebView) findViewById(R.id.webview02);
   	// Only the first tab's page loads eagerly; the second waits until its tab is chosen.
   	loadPeisongPage();
  }
 
  
  private void loadPeisongPage()
  {
  	// Replaces the shared progressDialog reference; MyWebViewClient dismisses whichever dialog
  	// this field holds at that moment. Because the dialog is cancelable, back can close the
  	// spinner without stopping the page load.
  	progressDialog = new ProgressDialog(this);
  	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
  	progressDialog.setTitle(getString(R.string.dlg_title));
  	progressDialog.setIcon(android.R.drawable.ic_dialog_info);
  	progressDialog.setMessage(getString(R.string.dialog_loading));
  	progressDialog.setIndeterminate(true);
  	progressDialog.setCancelable(true);
  	progressDialog.show();
  	// Both callers already run on the UI thread, so runOnUiThread runs this block at once rather
  	// than posting it.
  	runOnUiThread(new Runnable()
		{
    @Override
			public void run()
			{	
       	peisongWeb.getSettings().setJavaScriptEnabled(true);
       	peisongWeb.getSettings().setPluginsEnabled(true);
       	peisongWeb.getSettings().setSupportZoom(true);
       	peisongWeb.getSettings().setBuiltInZoomControls(true);
       	// LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it is stale and uses the network
       	// only when nothing is cached.
       	peisongWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	      peisongWeb.loadUrl("http://m.store.example/deliveryDetails.aspx?cv=mobileapp");
	      // This client keeps link taps inside the WebView and reports completion, which sets the
	      // loaded flag and dismisses the spinner.
	      peisongWeb.setWebViewClient(new MyWebViewClient());
			}
		});
	}	
  
  private void loadFuwuPage()
  {
  	// Same setup as loadPeisongPage, applied to the second WebView and its page.
  	progressDialog = new ProgressDialog(this);
  	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
  	progressDialog.setTitle(getString(R.string.dlg_title));
  	progressDialog.setIcon(android.R.drawable.ic_dialog_info);
  	progressDialog.setMessage(getString(R.string.dialog_loading));
  	progressDialog.setIndeterminate(true);
  	progressDialog.setCancelable(true);
  	progressDialog.show();
  	
		runOnUiThread(new Runnable()
		{
	    @Override
			public void run()
			{	
       	fuwuWeb.getSettings().setJavaScriptEnabled(true);
       	fuwuWeb.getSettings().setPluginsEnabled(true);
       	fuwuWeb.getSettings().setSupportZoom(true);
       	fuwuWeb.getSettings().setBuiltInZoomControls(true);
       	fuwuWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	      fuwuWeb.loadUrl("http://m.store.example/serviceDetails.aspx?cv=mobileapp");
	      
	      fuwuWeb.setWebViewClient(new MyWebViewClient());
		   }
		});
	}	
  
  /**
   * Dismisses any popup still showing before building a new one, so the field never holds more
   * than one instance.
   */
  private void getPopupWindow()
  {
    if (null != popupWindow)
    {
      popupWindow.dismiss();
      popupWindow = null;
    }
    initPopuptWindow();
  }
 
  protected void initPopuptWindow()
  {
    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();// 屏幕宽度
    int screenHeight = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
    // Integer division: a 1280-pixel-high screen gives a popup 426 pixels high.
    int popupHeight = screenHeight / 3;
    
    // 获取自定义布局文件tel_window.xml的视图
    View popupWindowView = getLayoutInflater().inflate(R.layout.tel_window, null, false);

    // The popup buttons share mOnClickListener, whose tel_btn and cancel_btn cases close this
    // popup through closeDlg.
    telBtn = (Button) popupWindowView.findViewById(R.id.tel_btn);
    telBtn.setOnClickListener(mOnClickListener);
    cancelBtn = (Button) popupWindowView.findViewById(R.id.cancel_btn);
    cancelBtn.setOnClickListener(mOnClickListener);
    
    // 创建PopupWindow实例,宽度为屏幕宽度,高度为屏幕高度的三分之一
    popupWindow = new PopupWindow(popupWindowView, screenWidth, popupHeight, true);
    // 设置动画效果
    popupWindow.setAnimationStyle(R.style.PopupAnimation);
 
  }
 
  /**
   * Does nothing when no popup exists; nulling the field marks that none is showing.
   */
  private void closeDlg()
  {
    if (null != popupWindow)
    {
      popupWindow.dismiss();
      popupWindow = null;
    }
  }
  
  /**
   * 根据URL取得相应的网页源代码部分文档
   * @throws IOException
   */
  private String getHtmlContent(String weburl) throws IOException
  {
  	// readLine strips line terminators, so the result is every line joined with no separators, and
  	// an empty body gives "". The read is blocking on the calling thread.
  	String html = "";
    URL url = new URL(weburl + URLEncoder.encode("abc", "utf-8"));
    HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();

    InputStreamReader inputReader = new InputStreamReader(httpconn.getInputStream());
    BufferedReader bufReader = new BufferedReader(inputReader);
    String line = "";

    while ((line = bufReader.readLine()) != null)
    {
      html += line;
    }
    
    return html;
  }
  
  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
    return super.onKeyDown(keyCode, event);
	}
  /**
   * One instance type serves both WebViews; it tells them apart by reference to set the matching
   * loaded flag.
   */
  private class MyWebViewClient extends WebViewClient
  {
	  @Override
	  public boolean shouldOverrideUrlLoading(WebView view, String url)
	  {
	  	// Loading every navigated URL into the same view and returning true keeps navigation
	  	// inside the WebView instead of passing it to an external browser.
	  	view.loadUrl(url);
	    return true;
	  }
		@Override
		public void onPageFinished(WebView view, String url)
		{
			if(view==peisongWeb)
				peisongLoaded=true;
			if(view==fuwuWeb)
				fuwuLoaded=true;
			
			// Dismisses the dialog currently in the field, which is the one created by the most
			// recent load call.
			progressDialog.dismiss();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// On an error the spinner is dismissed as well.
			progressDialog.dismiss();
		}
  }

  @Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Sends an analytics event labelled with this page's name when the activity is destroyed.
		MobclickAgent.onEvent(this, "back_click", "客服页面");
	}
}
