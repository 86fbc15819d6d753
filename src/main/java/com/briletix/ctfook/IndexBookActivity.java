/*
 * Shows a carousel of images listed in a remote XML feed, with a progress strip and page dots
 * beneath it. setupData starts an AsyncTask that parses the feed off the main thread. Its
 * onPostExecute compares the feed's data value with the version kept in MyPreference and clears
 * the local cache folder when they differ. It then uses the feed's image list, or falls back to up
 * to five cached files, and setView builds both adapters from that list. disDialogHandler later
 * clears one flag per image to update the strip, and a click on the selected item opens
 * ImageActivity.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.briletix.MyPreference;
import com.briletix.adapter.GalleryImageAdapter;
import com.briletix.adapter.ProgressGalleryAdapter;
import com.briletix.common.GlobalSetting;
import com.briletix.http.CTFHttpService;
import com.briletix.http.HttpAsyncTask;
import com.briletix.view.GalleryFlow;
import com.briletix.view.PGalleryFlow;
import com.briletix.view.PageControlView;
import com.briletix.xml.XMLContentHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class IndexBookActivity extends ParentActivity {

	private GalleryFlow galleryFlow;
	//底部指示条 progress
	private PGalleryFlow progress_galleryflow;
	/**
	 * Holds remote image URLs from the feed, or absolute paths of cached files when the feed has
	 * no list; on click it is handed to ImageActivity through the static GlobalSetting.IMAGE_PATH.
	 */
	private List<String> src = new ArrayList<String>();
	/**
	 * Starts at -1 so the first selection, even at position 0, differs and draws the dots.
	 */
	private int currentPosition = -1;
	private HttpAsyncTask sendGetImageListTask;
	/**
	 * One entry per image, all true when setView runs; disDialogHandler sets an entry false by
	 * index, and the progress adapter draws from these values.
	 */
	private boolean[] flag;
	
	/** 底部小点页面*/
	private PageControlView pageView;
	private ProgressGalleryAdapter pAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.p_book);
	}
	
	@Override
	public void setupData() {
		sendGetImageListTask();
	}

	@Override
	public void setupView() {
		findViewById(R.id.title_image).setOnClickListener(onClickListener);
		findViewById(R.id.top_right_btn).setOnClickListener(onClickListener);
		
		galleryFlow = (GalleryFlow) findViewById(R.id.gallery);
		
		progress_galleryflow = (PGalleryFlow) findViewById(R.id.progress_galleryflow);
		//progress的触摸事件转给galleryFlow
		progress_galleryflow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forwarding the event lets a drag on the strip scroll the main gallery; returning
				// false leaves the event to the strip as well.
				galleryFlow.onTouchEvent(event);
				return false;
			}
		});
		
		/** 底部小点页面*/
		pageView = (PageControlView) findViewById(R.id.pageControlView);
		
		galleryFlow.setOnItemSelectedListener(onItemSelectedListener);
		galleryFlow.setOnItemClickListener(onItemClickListener);
		
	}
	
	public void setView(){
		// On a null or empty list nothing is bound, so the gallery stays without an adapter.
		if(src!=null && src.size()>0){

			int count = src.size();
			// One dot per image, so position n of the gallery maps to dot n.
			pageView.count = count;
			GalleryImageAdapter adapter = new GalleryImageAdapter(this, src, 0);
			// The adapter receives disDialogHandler, whose messages carry an image index in
			// msg.what.
			adapter.createReflectedImagesNoShap(disDialogHandler);
			galleryFlow.setAdapter(adapter);
			flag = new boolean[count];
			for(int i=0;i<count;i++){
				flag[i] = true;
			}
			pAdapter = new ProgressGalleryAdapter(context, src.size(), flag);
			progress_galleryflow.setAdapter(pAdapter);
		}
	}
	
	/**
	 * @Description: 发送获取图片列表请求
	 */
	private void sendGetImageListTask() {
		logger.d("----------sendGetImageListTask----------");
		
		new AsyncTask<String, String, XMLContentHandler>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showProgressDialog(
						null,
						getString(R.string.dialog_loading));
			}
			
			// Returning from finally makes the result null for every exception, because the catch
			// also resets handler; onPostExecute treats null as failure.
			@SuppressWarnings("finally")
			@Override
			protected XMLContentHandler doInBackground(String... params) {
				XMLContentHandler handler = null;
				
				try {
					SAXParserFactory spf = SAXParserFactory
							.newInstance();
					// Both external entity features are switched off, so the parser does not
					// resolve entities defined outside the document.
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser sp = spf.newSAXParser();
					handler = new XMLContentHandler();
					sp.parse(CTFHttpService
							.getHttpService()
							.connectService(
									"http://www.jewelshop.example/d/perfectlife1?wap=1"),
							handler);
				} catch (Exception e) {
					e.printStackTrace();
					handler = null;
				} finally {
					return handler;
				}
			}
			
			@Override
			protected void onPostExecute(XMLContentHandler result) {
				dismissProgressDialog();
				// A null result only dismisses the dialog: no gallery is bound and no message is
				// shown.
				if (result != null) {
					String preVersion = MyPreference.getInstance(context).getPreVersion();
					// When the stored version differs from the feed's, cached files are deleted
					// before the new value is stored, so the fallback can only list files cached
					// since then.
					if(!preVersion.equals(result.getData())){
						delLocalFile();
						MyPreference.getInstance(context).storePreVersion(result.getData());
					}
					
					if (result.getImageUrl() != null) {
						src = result.getImageUrl();
						setView();
					} else {
						// The fallback refills src from disk before setView, then tells the user
						// the remote list could not be read.
						getFileList();
						setView();
						showMsg(R.string.read_fail);
					}

				}
			}
			
		}.execute("");
	}
	  
	/**
	 * @Description: 从本地目录读图片
	 */
	private void getFileList(){
		// Cleared first so the cached paths replace, not extend, whatever src held.
		src.clear();
		File cachefileFolder = new File(GlobalSetting.CACHE_PERFECTLIFE_PATH);
		File[] files = cachefileFolder.listFiles();
		if(files != null && files.length>0){
			for (File file : files) {
				if(file.isFile()){
					src.add(file.getAbsolutePath());
				}
				// Checked after each entry, so the loop stops once five files are collected;
				// listFiles gives no fixed order.
				if(src.size()>=5){
					break;
				}
			}
		}
	}

	/**
	 * @Description: 删除本地文件
	 */
	private void delLocalFile(){
		File cachefileFolder = new File(GlobalSetting.CACHE_PERFECTLIFE_PATH);
		File[] files = cachefileFolder.listFiles();
		// listFiles returns null if the folder is missing or unreadable; only plain files are
		// deleted and subfolders remain.
		if(files != null && files.length>0){
			for (File file : files) {
				if(file.isFile()){
					file.delete();
				}
			}
		}
	}
	
	/**
	 * 设置监听
	 */
	AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			// Repeated selection events for the same position do not redraw the dots.
			if (currentPosition != position) {
				currentPosition = position;
				
				pageView.generatePageControl(position);
			}
				
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};
	
	/**
	 * 设置监听
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A click on any item other than the currently selected one does nothing here.
			if (currentPosition == position) {
				GlobalSetting.IMAGE_PATH = src;
				Intent intent = new Intent(IndexBookActivity.this, ImageActivity.class);
				// Only the index travels in the intent; the list itself is read from
				// GlobalSetting.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		}
	};
	
	Handler disDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is used as an index into flag, so it must be between 0 and count-1; the
			// adapter is then redrawn from the changed array.
			flag[msg.what] = false;
			pAdapter.setData(flag);
			pAdapter.notifyDataSetChanged();
		  };
    };
	
	/**
	 * 设置监听
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
				case R.id.title_image:
					break;	
				case R.id.top_right_btn:
					try{
						Intent intent=new Intent(android.content.Intent.ACTION_SEND);     
				        intent.setType("plain/text");     
				        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.life_email_subject));     
				        intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.life_email_content));     
				        // A failure to start the chooser is caught and reported with a toast-style
				        // message.
				        startActivity(Intent.createChooser(intent, getString(R.string.choice_email)));     
					}catch( Exception e ){
						showMsg(R.string.no_choice_email);
					}
					break;
			}
		}
		
	};
}
