/*
 * Lets the user pick microblog accounts to mention, for either the Sina or the QQ service chosen
 * by the launching intent. The left tab lists recently used accounts read from the local database,
 * and the right tab lists accounts fetched page by page through GetDataTask, with more pages
 * requested by the right adapter through the handler. A search box filters the right list and
 * feeds an autocomplete dropdown. Confirming writes " @name" strings into GroupUtil.addFansList
 * and rewrites the stored recent list. An expired-token error from the service clears the saved
 * token and offers to re-authorize.
 */
package com.briletix.ctfook;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.briletix.adapter.FansListAdapter;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.database.DatabaseAdapter;
import com.briletix.entity.FansEntity;
import com.briletix.entity.FansResultEntity;
import com.briletix.util.AsyncImageLoader;
import com.briletix.view.BaseActivity;
import com.briletix.xml.WeiboConnectHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * Implements several listener interfaces itself, so one instance handles key, item, tab and click
 * events; onClick tells its buttons apart by comparing the view reference.
 */
public class WeiboListActivity extends BaseActivity implements View.OnKeyListener,AdapterView.OnItemClickListener,TabHost.OnTabChangeListener,View.OnClickListener{
	
	TabHost tabhost;
	ListView list_left,list_right;
	private static final String TAG = "WeiboListActivity";
	Button search_btn;
	private AutoCompleteTextView book_search;
	private ArrayAdapter<String> auto_adapter;
	String access_token,uid;
	/**
	 * Tracks whether the cancel button is currently shown beside the search box, so the slide-in
	 * animation plays only once until cancel or onPause resets it.
	 */
	private boolean visibile = false;
	private int page = 1;
	private static final int COUNT = 30;
	/**
	 * Paging position for the Sina request, taken from the last result's next_cursor; while it is
	 * 0 the task shows the progress dialog, which in practice means the first load.
	 */
	private int cursor = 0;
	final int SINA=1,QQ=2;
	int type = SINA;
	FansResultEntity resultEntity;
	private ArrayList<FansEntity> fansList_left = new ArrayList<FansEntity>();
	private ArrayList<FansEntity> fansList_right = new ArrayList<FansEntity>();
	
	private ArrayList<FansEntity> search_fansList = new ArrayList<FansEntity>();
	private ArrayList<FansEntity> seleted_fansList = new ArrayList<FansEntity>();
	private Button cancel,sure_btn;
	FansListAdapter adapter_left,adapter_right,temp_adapter;
	GetDataTask mGetDataTask;
	/**
	 * Screen names backing the autocomplete dropdown, rebuilt from the whole right list after each
	 * page arrives.
	 */
	private String[] fans_name = new String[]{};
	DatabaseAdapter database;
	/**
	 * Every account loaded from the database at start, kept apart from the left list so that
	 * confirming can pad the new recent list with earlier entries.
	 */
	ArrayList<FansEntity> fans_col = new ArrayList<FansEntity>();// 粉丝箱
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	
	
	@Override
	protected void onStop() {
		super.onStop();
		imageLoader.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.p_weibo_list);
		initView();
		initData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(this, "back_click", "\u5fae\u535a\u7c89\u4e1d\u9875\u9762");
		book_search.clearFocus();
		// Releases the bitmaps cached by the loader that the left, right and search adapters all
		// share.
		asyncImageLoader.clearBm();
	}
	
	private void initData() {
		database = new DatabaseAdapter(this);
		// The shared mention list is emptied on entry, so backing out without confirming leaves no
		// mentions from an earlier visit.
		GroupUtil.addFansList.clear();
		String access = null;
		switch (type) {
			case SINA:
				database.open_sina();
				Cursor cur = database.fetchAllSinaData();
				// Column 1 holds the image URL and column 2 the screen name. Each row becomes two
				// separate FansEntity objects, so ticking an entry in the left list does not mark
				// its fans_col copy.
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					String img_url = cur.getString(1);
					String name = cur.getString(2);
					fans_col.add(new FansEntity(name, img_url, false));
					fansList_left.add(new FansEntity(name, img_url, false));
					cur.moveToNext();
				}
				cur.close();
				database.close_sina();
				access = GroupUtil.getSinaToken(this);
				break;
			case QQ:
				database.open_qq();
				Cursor cur_qq = database.fetchAllQQData();
				cur_qq.moveToFirst();
				while (!cur_qq.isAfterLast()) {
					String img_url = cur_qq.getString(1);
					String name = cur_qq.getString(2);
					fans_col.add(new FansEntity(name, img_url, false));
					fansList_left.add(new FansEntity(name, img_url, false));
					cur_qq.moveToNext();
				}
				cur_qq.close();
				database.close_qq();
				access = GroupUtil.getQQAccess(this);
				break;
		}
		// The stored access string must split into exactly three "&" parts: the token comes first,
		// the uid second, and the third is not used. With any other shape, access_token and uid
		// stay null and are still passed to the request.
		if (access != null && access.split("&").length == 3) {
			access_token = access.split("&")[0];
			uid = access.split("&")[1];
		}
		// The left adapter gets no handler and an "all loaded" flag of true, so this list never
		// asks for more pages.
		adapter_left = new FansListAdapter(fansList_left,this,null,true,asyncImageLoader);
		adapter_left.setLeftList(true);
		list_left.setAdapter(adapter_left);
		// The first page is requested at once; later pages are requested through the handler.
		mGetDataTask = new GetDataTask();
		mGetDataTask.execute();
	}

	private void initView() {
		sure_btn = (Button)findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		tabhost = (TabHost)findViewById(R.id.service_tabhost);
		tabhost.setup();
		LinearLayout view_left = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.weibo_title_tab_layout, null);
		ImageView tab_btn_left = (ImageView)view_left.findViewById(R.id.tab_btn);
		tab_btn_left.setBackgroundResource(R.drawable.weibo_topleft_tabhost_drawable);
		LinearLayout view_right = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.weibo_title_tab_layout, null);
		ImageView tab_btn_right = (ImageView)view_right.findViewById(R.id.tab_btn);
		tab_btn_right.setBackgroundResource(R.drawable.weibo_topright_tabhost_drawable);
		tabhost.addTab(tabhost.newTabSpec("tab_left").setIndicator(view_left).setContent(R.id.list_left));
		tabhost.addTab(tabhost.newTabSpec("tab_right").setIndicator(view_right).setContent(R.id.list_right));
		tabhost.setOnTabChangedListener(this);
		list_left = (ListView)findViewById(R.id.list_left);
		list_right = (ListView)findViewById(R.id.list_right);
		list_left.setOnItemClickListener(this);
		list_right.setOnItemClickListener(this);
		book_search = (AutoCompleteTextView)findViewById(R.id.book_search);
		book_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean is_ok = false;
				// Enter keys that arrive without an IME action and the keyboard's search action
				// are treated alike. Both are consumed even when the box is empty, in which case
				// nothing is searched.
				if (actionId == EditorInfo.IME_NULL) {
					if (!book_search.getText().toString().equals("")) {
						search();
					}
					is_ok = true;
				}else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!book_search.getText().toString().equals("")) {
						search();
					}
					is_ok = true;
				}
				return is_ok;
			}
		});
		search_btn = (Button)findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		book_search.setOnKeyListener(this);
		cancel = (Button)findViewById(R.id.cancel);
		book_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!visibile) {
					cancel.startAnimation(AnimationUtils.loadAnimation(WeiboListActivity.this, R.anim.cancel_btn_in));
					book_search.startAnimation(AnimationUtils.loadAnimation(WeiboListActivity.this, R.anim.edit_out));
					cancel.setVisibility(View.VISIBLE);
					visibile = true;
				}
			}
		});
		cancel.setOnClickListener(this);
		// The type is read here, at the end of initView, because onCreate runs initView before
		// initData and initData's switch picks the table and token by this value. A missing extra
		// falls back to SINA.
		type = getIntent().getIntExtra("type", SINA);
	}
	
	/**
	 * Runs a case-sensitive substring match of the box text against every loaded screen name and
	 * shows the matches through a new temporary adapter. The matched objects are the same
	 * instances held in fansList_right, so ticking a search result also marks it in the full list.
	 * When nothing has loaded yet, the call does nothing.
	 */
	private void search(){
		if (fansList_right.size()>0) {
			search_fansList.clear();
			for (int i=0;i<fansList_right.size();i++) {
				if (fansList_right.get(i).screen_name.contains(book_search.getText().toString())) {
					search_fansList.add(fansList_right.get(i));
				}
			}
			temp_adapter = new FansListAdapter(search_fansList, WeiboListActivity.this,null,true,asyncImageLoader);
			list_right.setAdapter(temp_adapter);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the cancel button when the activity leaves the foreground, so it does not stay
		// shown when the user returns.
		if (visibile) {
			cancel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.cancel_btn_out));
			book_search.startAnimation(AnimationUtils.loadAnimation(this, R.anim.edit_in));
			visibile = false;
		}
	}

	public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
		boolean isDo = false;
		// Only an Enter key-down in the search box is handled. Any text runs a search, and an
		// empty box puts the full right adapter back in place of the search results.
		if (v.getId() == R.id.book_search && keyCode == KeyEvent.KEYCODE_ENTER
				&& keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			if (book_search.getText()!=null) {
				if (!book_search.getText().toString().equals("")) {
					search();
				}else {
					if (adapter_right!=null) {
						list_right.setAdapter(adapter_right);
					}
				}
				isDo = true;
			}
		}
		return isDo;
	}

	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		if (adapterview == list_right) {
			// The right list may be showing either the full adapter or the search adapter, so
			// position has to index whichever list backs the adapter currently attached.
			FansListAdapter a = (FansListAdapter)list_right.getAdapter();
			if (a==adapter_right) {
				if (fansList_right.get(position).is_select) {
					fansList_right.get(position).is_select = false;
				}else {
					fansList_right.get(position).is_select = true;
				}
			}else {
				if (search_fansList.get(position).is_select) {
					search_fansList.get(position).is_select = false;
				}else {
					search_fansList.get(position).is_select = true;
				}
			}
			a.notifyDataSetChanged();
		}else {
			FansListAdapter a = (FansListAdapter)list_left.getAdapter();
			if (fansList_left.get(position).is_select) {
				fansList_left.get(position).is_select = false;
			}else {
				fansList_left.get(position).is_select = true;
			}
			a.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs one page request off the UI thread. An AsyncTask can execute only once, so every page
	 * needs a new instance. The String[] result is always null; the response travels through the
	 * resultEntity field, and onPostExecute hands it to doProWork on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void,Void,String[]>{
		@Override
		protected void onPreExecute() {
			if (cursor == 0) {
				_showProgressDlg3(WeiboListActivity.this);
			}
		}
		@Override
		protected String[] doInBackground(Void... p) {
			switch (type) {
				case SINA:
					resultEntity = WeiboConnectHelper.getSinaFans(WeiboListActivity.this, 
							access_token, uid, COUNT, cursor);
					break;
				case QQ:
					// QQ pages by offset instead of cursor: page 1 asks from 0, page 2 from 30,
					// and so on. page moves forward only when the service reports more data.
					resultEntity = WeiboConnectHelper.get_idollist(
							WeiboListActivity.this, access_token, 
							"YOUR_QQ_APP_KEY", uid, COUNT, (page-1)*COUNT, "json");
					if (resultEntity.next_cursor>0) {
						page+=1;
					}
					break;
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String[] result) {
			doProWork();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Treats a next_cursor of 0 as the end of the list; the right adapter uses this flag to decide
	 * whether to ask the handler for another page.
	 */
	private boolean isAll() {
		return resultEntity.next_cursor == 0;
	}
	
	private void delAccess(){
		if (type == SINA) {
			GroupUtil.delSinaToken(this);
		}else {
			GroupUtil.delQQAccess(this);
		}
		// The yes button leads to _positiveDowork below, which starts re-authorization.
		_showAlertDlg(this, getString(R.string.dlg_title), getString(R.string.dlg_token_expired),
				getString(R.string.dlg_yes), getString(R.string.dlg_no));
	}
	
	@Override
	public void _positiveDowork() {
		if (type == SINA) {
			// Sina re-authorization opens the OAuth screen with CLEAR_TOP. For QQ the code only
			// sets a shared flag, and in both cases this list closes.
			startActivity(new Intent(this,SinaOAuthActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}else {
			GroupUtil.isQQAuth = true;
		}
		finish();
	}

	@Override
	public void _nagativeDoWork() {
		
	}
	
	private void doProWork(){
		closeShowDlg();
		if (type == SINA) {
			// On an expired-token code it returns early, so cursor, the lists and the autocomplete
			// keep the values from the last good page.
			if (resultEntity.error_code == GroupUtil.SINA_TOKEN_EXPIRED_CODE) {
				delAccess();
				return;
			}
		}else {
			if (resultEntity.error_code == GroupUtil.QQ_TOKEN_EXPIRED_CODE) {
				delAccess();
				return;
			}
		}
		cursor = resultEntity.next_cursor;
		if (adapter_right == null) {
			// The first page replaces the empty initial list with the response's own list and
			// passes that reference to the adapter. Later pages are appended to it in place, which
			// is why notifyDataSetChanged alone refreshes the view.
			fansList_right = resultEntity.fansList;
			// The handler is passed only to this adapter, so only the right list can ask for more
			// pages.
			adapter_right = new FansListAdapter(fansList_right,this,handler,isAll(),asyncImageLoader);
			if (list_right!=null) {
				list_right.setAdapter(adapter_right);
			}
		}else {
			fansList_right.addAll(resultEntity.fansList);
			adapter_right.setAll(isAll());
			adapter_right.notifyDataSetChanged();
		}
		fans_name = new String[fansList_right.size()];
		for (int i=0;i<fansList_right.size();i++) {
			fans_name[i] = fansList_right.get(i).screen_name;
		}
		auto_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, fans_name);
		book_search.setAdapter(auto_adapter);
	}
	
	@Override
	public void onTabChanged(String str) {
		// Every tab switch hides the soft keyboard.
		hideKeyBoard();
		if (str.equals("tab_right")) {
			
		}else {
			
		}
	}

	public void onClick(View view) {
		if (view == search_btn) {
			if (!book_search.getText().toString().trim().equals("")) {
				search();
			}
		}
		if (view == cancel) {
			// Cancel clears the query and puts the full right list back in place of any search
			// results.
			cancel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.cancel_btn_out));
			book_search.startAnimation(AnimationUtils.loadAnimation(this, R.anim.edit_in));
			visibile = false;
			book_search.setText("");
			hideKeyBoard();
			if (list_right!=null) {
				list_right.setAdapter(adapter_right);
			}
		}
		if (view == sure_btn) {
			// collect the selected fans and store up to 30 of them as the recent list
			seleted_fansList.clear();
			GroupUtil.addFansList.clear();
			int i;
			// Right-list picks go first, then left-list picks whose screen name is not already
			// present, so the same account is mentioned once. Example: 5 ticked on the right and 2
			// on the left, one of them among those 5, gives 6 mentions.
			for ( i = 0; i < fansList_right.size(); i++) {
				if (fansList_right.get(i).is_select) {
					seleted_fansList.add(fansList_right.get(i));
					GroupUtil.addFansList.add(" @"+fansList_right.get(i).screen_name);
				}
			}
			for ( i = 0; i < fansList_left.size(); i++) {
				if (fansList_left.get(i).is_select) {
					if (isNeedAddSet(seleted_fansList,fansList_left.get(i).screen_name)) {
						seleted_fansList.add(fansList_left.get(i));
						GroupUtil.addFansList.add(" @"+fansList_left.get(i).screen_name);
					}
				}
			}
			if (type == SINA) {
				database.open_sina();
				database.deleteAllSinaData();
				// Under 30 picks, all earlier stored accounts not already chosen are appended, and
				// the loop below writes only the first 30. Example: 6 picks plus 40 stored names
				// gives up to 46 entries, of which 30 are saved, with the new picks first.
				if (seleted_fansList.size()<30) {
					for ( i = 0; i < fans_col.size(); i++) {
						if (isNeedAddSet(seleted_fansList, fans_col.get(i).screen_name)) {
							seleted_fansList.add(fans_col.get(i));
						}
					}
				}
				for ( i = 0; i < seleted_fansList.size(); i++) {
					if (i<30) {
						database.insertSinaData(seleted_fansList.get(i).profile_image_url, seleted_fansList.get(i).screen_name);
					}
				}
				database.close_sina();
			}else {
				database.open_qq();
				// The table is emptied before the insert loop, so the stored list always ends up
				// holding exactly the rows written here.
				database.deleteAllQQData();
				if (seleted_fansList.size()<30) {
					for ( i = 0; i < fans_col.size(); i++) {
						if (isNeedAddSet(seleted_fansList, fans_col.get(i).screen_name)) {
							seleted_fansList.add(fans_col.get(i));
						}
					}
				}
				for ( i = 0; i < seleted_fansList.size(); i++) {
					if (i<30) {
						database.insertQQData(seleted_fansList.get(i).profile_image_url, 
								seleted_fansList.get(i).screen_name);
					}
				}
				database.close_qq();
			}
			
			finish();
		}
	}

	private void hideKeyBoard(){
		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Nothing is hidden when no view has focus, because there is no window token to pass.
		if (focus != null) {
			im.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Constants.debug) {
				Log.i(TAG, "----addFansList----clear-----");
			}
		}
		// The back key is only logged and is never consumed, so normal back handling still closes
		// the screen without touching the mention list.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns true when no entry in the list has this exact screen name. It scans the whole list
	 * on every call.
	 */
	private boolean isNeedAddSet(ArrayList<FansEntity> list,String screen_name){
		for (int i=0;i<list.size();i++) {
			if (list.get(i).screen_name.equals(screen_name)) {
				return false;
			}
		}
		return true;
	}
	
	// loads the next page of fans when the adapter asks for more
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			mGetDataTask = new GetDataTask();
			mGetDataTask.execute();
		}
		
	};
	
}
