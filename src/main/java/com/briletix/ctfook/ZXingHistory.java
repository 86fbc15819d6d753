/*
 * Shows the history of scanned QR codes kept in a local database, newest first. A tapped entry
 * goes to a browser, a product detail screen or an alert, depending on how GroupUtil.isCTFUrl
 * classifies its content. onResume reads the scan result left in the shared ZXingCache. When that
 * result has content but no image URL and no id, onResume inserts a new row and reloads the list,
 * then empties the cache and acts on the link. Deletion goes through dialogs: a long press stores
 * a position and id in fields that positiveDoDelFavWork reads later, and the remove button's
 * confirmation clears the whole table. Each database access opens the zxing connection, makes one
 * call and closes it again.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.adapter.ZxingHistoryAdapter;
import com.briletix.cache.ZXingCache;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.database.DatabaseAdapter;
import com.briletix.domain.SearchEntity;
import com.briletix.domain.ZXingHis;
import com.briletix.util.AsyncImageLoader;
import com.briletix.view.BaseActivity;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 二维码扫描历史纪录
 */
public class ZXingHistory extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "ZXingHistory";
	ListView list_history;
	List<ZXingHis> hisList = new ArrayList<ZXingHis>();
	ZxingHistoryAdapter historyAdapter;
	private DatabaseAdapter mDatabaseAdapter;
	Button zxing_btn,remove_btn;
	SearchEntity mSearchEntity;
	ZXingCache cache;
	/**
	 * key_id and removePositon carry the long-pressed row from the long-click listener to
	 * positiveDoDelFavWork, so both must refer to the same entry.
	 */
	String key_id;
	int removePositon;
	/**
	 * Holds the content last handled, so nagativeDoWorkCommon can open it once the user answers
	 * the dialog.
	 */
	String linkUrl;
	TextView no_data_txt;
	@Override
	protected void onStop() {
		super.onStop();
		imageLoader.stop();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_history);
		// Shared singleton; gotoDetail passes the barcode or mould number to the detail screen
		// through it.
		mSearchEntity = SearchEntity.getInstance();
		
		no_data_txt = (TextView)findViewById(R.id.no_data_txt);
		list_history = (ListView)findViewById(R.id.list_history);
		list_history.setOnItemClickListener(mOnItemClickListener);
		list_history.setOnItemLongClickListener(mOnItemLongClickListener);
		
		zxing_btn = (Button)findViewById(R.id.zxing_btn);
		zxing_btn.setOnClickListener(this);
		
		remove_btn = (Button)findViewById(R.id.remove_btn);
		remove_btn.setOnClickListener(this);
		
		cache = ZXingCache.getInstance();
		mDatabaseAdapter = new DatabaseAdapter(this);
		
	}
	/**
	 * One loader is shared by every adapter initData builds, and onDestroy clears its bitmaps.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	@Override
	protected void onResume() {
		super.onResume();
		mSearchEntity.setFromFirst(false);
		if(Constants.debug) Log.i(TAG, "-----onResume-------");
		// This local key_id shadows the field, so onResume never disturbs a pending long-press
		// delete.
		String key_id = cache.getId();
		String imgUrl = cache.getUrl();
		linkUrl = cache.getContent();
		// When content exists but an image URL is cached, neither branch runs and the list is not
		// reloaded.
		if(linkUrl != null && !linkUrl.equals("")){
			if(imgUrl == null || imgUrl.equals("")){
				// An empty id means the content has no row yet, so it is stored with an empty
				// image URL. An id set by the item click skips the insert.
				if(key_id == null || key_id.equals("")){
					//添加新数据
					insertData("", this.linkUrl);
					//重新加载数据
					initData();
				}
				//清空缓存
				cache.setEmpty();
				// The cache is emptied before acting on the link, so a later onResume does not
				// handle the same scan again.
				int linkType = GroupUtil.isCTFUrl(linkUrl);
				linkDo(linkType,linkUrl);
			}
		}else{
			initData();
			historyAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * These values are compared with the result of GroupUtil.isCTFUrl in linkDo and in the item
	 * click.
	 */
	final static int NOT_LINK = 0;	//非ctf的网页
	final static int LINK_CTF_DETAIL = 1;	//ctf商品详细网页
	final static int LINK_CTF = 2;	//ctf网页
	final static int LINK_COMMON = 3;	//普通网页
	/**
	 * LINK_CTF_DETAIL falls to default here and does nothing; the item click handles it after
	 * linkDo returns.
	 */
	private void linkDo(int linkType,String content){
		switch (linkType) {
		case NOT_LINK:
			// Each "$" in the string resource is replaced by the scanned content.
			_showSingleAlertDlg(getParent(), getString(R.string.dlg_not_ctf_link02).replace("$", content));
			break;
		case LINK_CTF:
			joinLink(content);
			break;
		case LINK_COMMON:
			linkUrl = content;
			//提示用户是否继续打开
			showAlertDlgCommon(getParent(),getString(R.string.dlg_title), getString(R.string.dlg_not_ctf_link01), getString(R.string.dlg_no), getString(R.string.dlg_yes));
			break;
		default:
			break;
		}
	}
	/**
	 * The dialog received dlg_no before dlg_yes, and this negative callback is the one that opens
	 * linkUrl, the link the dialog was shown for.
	 */
	@Override
	public void nagativeDoWorkCommon() {
		super.nagativeDoWork();
		joinLink(linkUrl);
	}
	private void joinLink(String url){
		//设置意图对象
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// With an explicit component, the intent goes only to this browser activity, not to
		// whatever the user's default is; where that browser is missing, the default opens it.
		intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
		if (getPackageManager().resolveActivity(intent, 0) == null) {
			intent.setComponent(null);
		}
		startActivity(intent); // 调用startActivity并且将意图对象当参数传递进去
	}
	
	/**
	 * Reads columns 0 to 2 (id, imgUrl, content) of each row, builds a new adapter and shows the
	 * empty-state text when no rows come back.
	 */
	private void initData(){
		hisList.clear();
		this.mDatabaseAdapter.open_zxing();
		Cursor cursor = mDatabaseAdapter.fetchAllZXingHisData();
		if (cursor != null) {
			// On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ZXingHis entity = new ZXingHis();
				entity.id = cursor.getString(0);
				entity.imgUrl = cursor.getString(1);
				entity.content = cursor.getString(2);
				
				if(Constants.debug) Log.i(TAG, "entity:" + entity.toString());
				
				this.hisList.add(entity);
				cursor.moveToNext();
			}
		}
		cursor.close();
		this.mDatabaseAdapter.close_zxing();
		
		// Reverses the order in which the rows were read: rows A, B, C are shown as C, B, A.
		Collections.reverse(hisList);
		
		//设置listview的adapter
		historyAdapter = new ZxingHistoryAdapter(hisList,this,asyncImageLoader);
		list_history.setAdapter(historyAdapter);
		
		if(hisList.size() <= 0){
			no_data_txt.setVisibility(View.VISIBLE);
		}else{
			no_data_txt.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Deletes the row by the stored key_id and removes the same entry from the in-memory list
	 * instead of reloading from the database.
	 */
	@Override
	public void positiveDoDelFavWork() {
		//调用删除方法
		deleteDataById(key_id);
		//选中的数据从列表中remove掉
		hisList.remove(removePositon);
		historyAdapter.notifyDataSetChanged();
		no_data_txt.setVisibility(hisList.size() <= 0 ? View.VISIBLE : View.GONE);
	}
	private void gotoZXing(){
		Intent intent = new Intent(this,CaptureActivity.class);
		// If CaptureActivity is already in the task, CLEAR_TOP finishes the activities above it
		// instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zxing_btn:
			gotoZXing();
			break;
		case R.id.remove_btn:
			_showAlertDlg(getParent(), getString(R.string.dlg_title), getString(R.string.dlg_remove_all_data), getString(R.string.dlg_yes), getString(R.string.dlg_no));
			break;
		default:
			break;
		}
	}
	/**
	 * Confirmation of the remove button's dialog; it empties the table and then the list, which
	 * always shows the empty text afterwards.
	 */
	@Override
	public void _positiveDowork() {
		super._positiveDowork();
		removeAllData();
		hisList.removeAll(hisList);
		historyAdapter.notifyDataSetChanged();
		if(hisList.size() <= 0){
			no_data_txt.setVisibility(View.VISIBLE);
		}else{
			no_data_txt.setVisibility(View.GONE);
		}
	}
	/**
	 * 删除所有数据
	 */
	private void removeAllData(){
		this.mDatabaseAdapter.open_zxing();
		this.mDatabaseAdapter.deleteAllZXingData();
		this.mDatabaseAdapter.close_zxing();	
	}
	/**
	 * 删除指定id数据
	 * @param id
	 */
	private void deleteDataById(String id){
		this.mDatabaseAdapter.open_zxing();
		this.mDatabaseAdapter.deleteDataById(id);
		this.mDatabaseAdapter.close_zxing();
	}
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
			String content = hisList.get(position).content;
			int linkType = GroupUtil.isCTFUrl(content);
			linkDo(linkType,content);
			// For detail links linkDo did nothing, so this block does the navigation.
			if(linkType == LINK_CTF_DETAIL){
				// Takes the text between the first and second "="; for example "...?Barcode=123"
				// gives "123".
				String dataId = content.split("=")[1];
				String key_id = hisList.get(position).id;
				String imgUrl = hisList.get(position).imgUrl;
				// With this id in the cache, the next onResume skips the insert, empties the cache
				// and passes the content to linkDo again.
				if(imgUrl == null || imgUrl.equals("")){
					
					//更新数据
					cache.setThree(key_id, imgUrl, content);
				}
				
				//跳转到详细页面
				if(Constants.debug) Log.i(TAG, "key_id:" + key_id + " content:" + content);
				// Barcode is checked first, so content that contains both markers is treated as a
				// barcode.
				if(content.indexOf("Barcode") != -1){
					gotoDetail(dataId,null);
				}else if(content.indexOf("MouldNo") != -1){
					gotoDetail(null,dataId);
				}
			}
		}
	};
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> parentView, View view, int position, long id) {
			removePositon = position;
			key_id = hisList.get(position).id;
			showDelFavAlertDlg(getParent(),getString(R.string.dlg_title), getString(R.string.dlg_sure_del_data), getString(R.string.dlg_yes), getString(R.string.dlg_no));
			// Returning true consumes the long press, so no item click follows it.
			return true;
		}
	};
	/**
	 * 跳转到图书详细
	 */
	private void gotoDetail(String barcode,String mouldNo){
		Intent intent = new Intent(this,BookMainGroup.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		GroupUtil.activityFlag = 2;
		// Marks the search as started from the scanner for the detail screen; onResume sets
		// fromFirst back to false on return.
		this.mSearchEntity.setFromFirst(true);
		//设置二维码身份标示
		this.mSearchEntity.setFromZXing(true);
		// Only one of the two singleton fields is set here; the other keeps whatever value it held
		// before.
		if(barcode != null){
			this.mSearchEntity.setBarcode(barcode);
		}else if(mouldNo != null){
			this.mSearchEntity.setMouldNo(mouldNo);
		}
		startActivity(intent);
	}
	/**
	 * 存数据
	 * @param url
	 * @param content
	 */
	private void insertData(String url,String content){
		this.mDatabaseAdapter.open_zxing();
		this.mDatabaseAdapter.insertZXingData(url, content);
		this.mDatabaseAdapter.close_zxing();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
		// Back goes to the scanner instead of finishing this screen.
		case KeyEvent.KEYCODE_BACK:
			//重写返回回来时的方法
			gotoZXing();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends an analytics event as the page closes.
		MobclickAgent.onEvent(this, "back_click", "二维码扫描历史页面");
		//减少gc
		this.asyncImageLoader.clearBm();
	}
	
}
