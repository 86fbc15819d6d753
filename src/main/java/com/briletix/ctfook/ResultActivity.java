/*
 * Shows a product search result as a grid or a list, with price and time sort buttons and pull-up
 * loading of more pages. The first page is fetched through the base-class hooks progressRun_
 * (calls loadData) and doWork_ (calls initStatus), which run after showProgressDlg_. Later pages
 * are fetched by GetDataTask, which onFooterRefresh starts: it calls loadData in the background
 * and then initStatus on the UI thread. Several fields are shared across these steps: entity holds
 * the latest response, StartIndex holds the next record index, and the three item lists are filled
 * together. onItemClick saves the list state into the ResultStaus singleton, and initData restores
 * it on return from the detail page.
 */
package com.briletix.ctfook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briletix.adapter.ResultAdapter;
import com.briletix.adapter.ResultListAdapter;
import com.briletix.asntask.InterfaceUtils;
import com.briletix.common.Constants;
import com.briletix.common.Utils;
import com.briletix.domain.Item;
import com.briletix.domain.ResultStaus;
import com.briletix.domain.SearchEntity;
import com.briletix.entity.GoodsSerachList;
import com.briletix.entity.ProductInfoListResultEntity;
import com.briletix.util.AsyncImageLoader;
import com.briletix.util.Rotate3dAnimation;
import com.briletix.view.BaseActivity;
import com.briletix.view.PullToRefreshView;
import com.briletix.xml.BookResolutionServiceXML;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, InterfaceUtils.ListEndCallback, 
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	private static final String TAG = "ResultActivity";
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private ProgressBar pb;

	private TextView noDataTxt;
	/* 购物视图 */
	private LinearLayout view;
	/* 切换视图按钮 */
	private Button switchBtn;
	
	/**
	 * Passed to the parser as the page size, while pageNum advances StartIndex, so both must stay
	 * equal or pages overlap or skip records.
	 */
	private final int Top = 9;
	private GridView grid;
	private ListView list;
	/* http数据起始序号 */
	private int StartIndex = 1;
	/* http每一页数据数量 */
	private int pageNum = 9;
	private boolean isLoading = false;
	/**
	 * items is used for click lookup and saved state; itemsGrid and itemsList are the lists each
	 * adapter holds. initStatus appends to all three together, so a position means the same
	 * product in each.
	 */
	private List<Item> items = new ArrayList<Item>();
	private List<Item> itemsGrid = new ArrayList<Item>();
	private List<Item> itemsList = new ArrayList<Item>();
	private ResultAdapter adapterGrid;
	private ResultListAdapter adapterList;
	AsyncImageLoader mAsyncImageLoader =  new AsyncImageLoader();
	
	PullToRefreshView mPullToRefreshView_grid;
	PullToRefreshView mPullToRefreshView;
	private TextView loadTxt;
	private Button price_btn;
	private Button time_btn;
	
	/**
	 * Replaced by each successful loadData; its RecordCount drives the empty view and the
	 * last-page checks, and must be a numeric string wherever Integer.valueOf reads it.
	 */
	ProductInfoListResultEntity entity = new ProductInfoListResultEntity();
	
	boolean isJifen = false;
	
    /**
     * Empty means no sort chosen; otherwise it holds one of the four constants below and is sent
     * with every page request.
     */
    private String Order = "";
    final private String release_asc = "release-asc";
    final private String release_desc = "release-desc";
    final private String price_asc = "price-asc";
    final private String price_desc = "price-desc";
    GoodsSerachList mGoodsSerachList;
    String CateID;
	String ProductGroupID;
	String Price;
	String Kwd;
	PullToRefreshView mPullToRefreshView_list;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == switchBtn) {
				start3DAnimation(view);
			}
			if ( v == price_btn){
				// Coming from no sort or from price-asc selects price-desc, and a further press
				// toggles, so the sequence is "" → price-desc → price-asc → price-desc; switching
				// over from a time order also starts at desc.
				if (Order.equals("") || Order.equals(price_asc)) {
					Order = price_desc;
					v.setBackgroundResource(R.drawable.price_desc);
				} else {
					Order = price_asc;
					v.setBackgroundResource(R.drawable.price_asc);
				}
				// Only one sort is active at a time, so the other button goes back to its neutral
				// image.
				time_btn.setBackgroundResource(R.drawable.time_sc);
				// The sort changes the whole result, so paging restarts from the first record.
				reLoad();
			}
			if ( v == time_btn) {
				if (Order.equals("") || Order.equals(release_asc)) {
					Order = release_desc;
					v.setBackgroundResource(R.drawable.time_desc);
				} else {
					Order = release_asc;
					v.setBackgroundResource(R.drawable.time_asc);
				}
				price_btn.setBackgroundResource(R.drawable.price_sc);
				reLoad();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "goto_pruduct_list_click");
		setContentView(R.layout.result_activity);
		// Sent to the parser with every request, and also makes the back key simply finish.
		isJifen = getIntent().getBooleanExtra("isJifen", false);
		initData();
	}
	String barcode = "";

	private void initData() {
		price_btn = (Button) findViewById(R.id.price_btn);
		price_btn.setOnClickListener(mOnClickListener);
		time_btn = (Button) findViewById(R.id.time_btn);
		time_btn.setOnClickListener(mOnClickListener);
		mPullToRefreshView_grid = (PullToRefreshView) findViewById(R.id.main_pull_refresh_gridview);
		mPullToRefreshView_grid.setOnFooterRefreshListener(this);
		mPullToRefreshView_grid.setOnHeaderRefreshListener(this);
		mPullToRefreshView_list = (PullToRefreshView) findViewById(R.id.main_pull_refresh_listview);
		mPullToRefreshView_list.setOnFooterRefreshListener(this);
		mPullToRefreshView_list.setOnHeaderRefreshListener(this);
		
		// The search criteria are read once here and reused for every page and every re-sort.
		mGoodsSerachList = GoodsSerachList.getInstance();
		CateID = mGoodsSerachList.getCateID();
		ProductGroupID = mGoodsSerachList.getProductGroupID();
		Price = mGoodsSerachList.getPrice();
		Kwd = mGoodsSerachList.getKwd();
		
		noDataTxt = (TextView) findViewById(R.id.no_data_txt);
		view = (LinearLayout) findViewById(R.id.goods_view);
		
		switchBtn = (Button) findViewById(R.id.switch_btn);
		switchBtn.setOnClickListener(mOnClickListener);
		
		grid = (GridView) findViewById(R.id.result_grid);
		list = (ListView) findViewById(R.id.result_list);
		grid.setOnItemClickListener(this);
		list.setOnItemClickListener(this);
		grid.setOnScrollListener(this);
		list.setOnScrollListener(this);
		
		// 从详情页返回时恢复之前的列表状态
		ResultStaus mResultStaus = ResultStaus.getInstance();
		// A position of -1 means no saved state, so a fresh first-page load starts; otherwise the
		// saved list is shown without a network call.
		if (mResultStaus.getPosition() == -1) {
			showProgressDlg_(getParent(), getString(R.string.dlg_loading));
		} else {
			final int viewType = mResultStaus.getView();
			final int position = mResultStaus.getPosition();
			// The saved items are copied into both adapter lists only while those lists are empty,
			// and StartIndex resumes where paging stopped.
			items = mResultStaus.getItems();
			if (itemsGrid.size() == 0) {
				itemsGrid.addAll(items);
			}
			if (itemsList.size() == 0) {
				itemsList.addAll(items);
			}
			StartIndex = mResultStaus.getCount();
			// View 0 is the grid, so clearList is called, which hides the list and shows the grid
			// before scrolling to the saved position.
			if (viewType == 0) {
				clearList();
				switchBtn.setBackgroundResource(R.drawable.news_list_bg);
				grid.setSelection(position);
			} else {
				clearGrid();
				switchBtn.setBackgroundResource(R.drawable.news_detail_bg);
				list.setSelection(position);
			}
			((TextView) findViewById(R.id.title_result_text)).setText(getString(R.string.title_01) +
					mResultStaus.getItemTotal() + getString(R.string.title_02));
		}
	}

	@Override
	public void _progressRun3() {
		super._progressRun3();
	}
	
	/**
	 * The lists are cleared in place rather than replaced, so any existing adapter still holds the
	 * same list and picks up the new rows when notified.
	 */
	private void reLoad() {
		StartIndex = 1;
		items.clear();
		itemsGrid.clear();
		itemsList.clear();
		showProgressDlg_(getParent(),getString(R.string.dlg_loading));
	}

	private void gotoBookClassfy() {
		Utils._accessNextActivity(this, BookClassfyFront.class);
	}
	private void gotoDetail() {
		Utils._accessNextActivityPara(this, DetailActivity.class, barcode);
	}

	/**
	 * Back from the points side or from a search entry closes this screen and resets the entry
	 * flag; any other entry goes to the category screen instead.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isJifen) {
				finish();
			} else {
				SearchEntity mSearchEntity = SearchEntity.getInstance();
				if (mSearchEntity.isFromFirst()) {
					mSearchEntity.setFromFirst(false);
					finish();
				} else if (mSearchEntity.isFromSousuo()) {
					mSearchEntity.setFromSousuo(false);
					finish();
				} else {
					gotoBookClassfy();
				}
			}
			handle = true;
		} else {
			handle = super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	/**
	 * Appends the new page, then builds or refreshes the adapter of whichever view is visible; the
	 * hidden view's adapter is built later by clearGrid or clearList.
	 */
	private void initStatus() {

		items.addAll(entity.productList);
		itemsGrid.addAll(entity.productList);
		itemsList.addAll(entity.productList);
		
		if (StartIndex == 1) {
			if (grid.getVisibility() == View.VISIBLE) {
				if (adapterGrid == null) {
					adapterGrid = new ResultAdapter(this, itemsGrid, mAsyncImageLoader,this);
					grid.setAdapter(adapterGrid);
				} else {
					adapterGrid.notifyDataSetChanged();
				}
			}
			if (list.getVisibility() == View.VISIBLE) {
				if (adapterList == null) {
					adapterList = new ResultListAdapter(this, itemsList, mAsyncImageLoader,this);
					list.setAdapter(adapterList);
				} else {
					adapterList.notifyDataSetChanged();
				}
			}
			// The empty-result message is decided only on the first page, from the server's total
			// count.
			if (Integer.valueOf(entity.RecordCount) == 0) {
				noDataTxt.setVisibility(View.VISIBLE);
				view.setVisibility(View.GONE);
			} else {
				noDataTxt.setVisibility(View.GONE);
				view.setVisibility(View.VISIBLE);
			}
		} else {
			
			// loadData sets status -1 on failure, so a failed later page shows a network error
			// while the rows already loaded stay.
			final int systemStatus = entity.getSystemStatus();
			if (systemStatus != 0) {
				showTostDlg(getParent(),getString(R.string.net_err));
			}
			
			if (grid.getVisibility() == View.VISIBLE) {
				if (adapterGrid == null) {
					adapterGrid = new ResultAdapter(this, itemsGrid, mAsyncImageLoader,this);
					grid.setAdapter(adapterGrid);
				} else {
					adapterGrid.notifyDataSetChanged();
				}
			}
			if (list.getVisibility() == View.VISIBLE) {
				if (adapterList == null) {
					adapterList = new ResultListAdapter(this, itemsList, mAsyncImageLoader,this);
					list.setAdapter(adapterList);
				} else {
					adapterList.notifyDataSetChanged();
				}
			}
		}

		// An empty or failed page leaves StartIndex unchanged, so the next pull retries the same
		// records; for example, 10 becomes 19 after a page of 9.
		StartIndex += entity.productList.isEmpty() ? 0 : pageNum;
		switchBtn.setEnabled(true);
	}

	/**
	 * On an exception, the previous entity object is kept with its RecordCount but gets an empty
	 * product list, so initStatus adds nothing.
	 */
	private void loadData() {
		try {
			entity = 
					BookResolutionServiceXML.ResolutionBookXml(CateID,StartIndex,Top,Order, ProductGroupID,Price,Kwd, isJifen);
		} catch (Exception e) {
			// 加载失败：没有新的商品，后面的页提示网络错误
			entity.productList = new ArrayList<Item>();
			entity.setSystemStatus(-1);
			e.printStackTrace();
		}
	}

	/**
	 * Overridden so the base class's background step performs the fetch.
	 */
	public void progressRun_() {
		super.progressRun_();
		loadData();
	}

	/**
	 * Runs after the fetch to apply the page and show the total count in the title.
	 */
	public void doWork_() {
		super.doWork_();
		initStatus();
		((TextView) findViewById(R.id.title_result_text)).setText(getString(R.string.title_01) +
				entity.RecordCount + getString(R.string.title_02));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
				// The position indexes items directly, which matches both views because all lists
				// are appended in the same order.
				barcode = items.get(position).getBarcode();
				
				// 记录列表状态，供从详情页返回时恢复
				ResultStaus mResultStaus = ResultStaus.getInstance();
				mResultStaus.setItems(items);
				mResultStaus.setCount(StartIndex);
				// View 0 records the grid and 1 the list, matching what initData restores.
				if (mPullToRefreshView_grid.getVisibility() == View.VISIBLE) {
					mResultStaus.setView(0);
				} else {
					mResultStaus.setView(1);
				}
				
				mResultStaus.setPosition(position);
				// The total is only stored when it is non-zero, so a saved total survives a
				// response that reports zero; onFooterRefresh falls back on it.
				if (Integer.valueOf(entity.RecordCount) != 0) {
					mResultStaus.setItemTotal(Integer.valueOf(entity.RecordCount));
				}
				gotoDetail();
	}

	/**
	 * The first half turns the view from 0 to 90 degrees. At the end, DisplayNextView swaps grid
	 * and list while the view is edge-on, then SwapViews turns it back from -90 to 0.
	 */
	protected void start3DAnimation(View view) {
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(0, 90, centerX, centerY, 310.0f, false);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(view));
		view.startAnimation(rotation);
	}

	protected final class DisplayNextView implements Animation.AnimationListener {
		private View view;
		public DisplayNextView(View view) {
			this.view = view;
		}
		public void onAnimationStart(Animation animation) { }
		/**
		 * Posts the second half to the view and messages animHandler, which swaps the visible view
		 * on the UI thread.
		 */
		public void onAnimationEnd(Animation animation) {
			view.post(new SwapViews(view));
			animHandler.sendEmptyMessage(0);
		}
		public void onAnimationRepeat(Animation animation) { }
	}
	Handler animHandler = new Handler() {
		public void handleMessage(Message msg) {
			animFrushView();
		}
	};
	/**
	 * Toggles whichever container is showing; the grid takes precedence when both report visible.
	 */
	public void animFrushView(){
		if (mPullToRefreshView_grid.getVisibility() == View.VISIBLE) {
			clearGrid();
		} else if( mPullToRefreshView_list.getVisibility() == View.VISIBLE) {
			clearList();
		}
		items.size();
	}
	private void clearGrid(){
		mPullToRefreshView_grid.setVisibility(View.GONE);
		mPullToRefreshView_list.setVisibility(View.VISIBLE);
		// The adapter is created lazily here, because initStatus only builds one for the view that
		// was visible at load time.
		if (adapterList == null) {
			adapterList = new ResultListAdapter(this, itemsList, mAsyncImageLoader,this);
			list.setAdapter(adapterList);
		} else {
			adapterList.notifyDataSetChanged();
		}
		
		switchBtn.setBackgroundResource(R.drawable.news_detail_bg);
	}
	
	private void clearList() {
		mPullToRefreshView_list.setVisibility(View.GONE);
		mPullToRefreshView_grid.setVisibility(View.VISIBLE);
		if (adapterGrid == null) {
			adapterGrid = new ResultAdapter(this, itemsGrid, mAsyncImageLoader,this);
			grid.setAdapter(adapterGrid);
		} else {
			adapterGrid.notifyDataSetChanged();
		}
		switchBtn.setBackgroundResource(R.drawable.news_list_bg);
	}

	protected final class SwapViews implements Runnable {
		private View view;

		public SwapViews(View view) {
			this.view = view;
		}

		public void run() {
			final float centerX = view.getWidth() / 2.0f;
			final float centerY = view.getHeight() / 2.0f;
			Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			view.startAnimation(rotation);
		}
	}

	@Override
	public void notifyUI(boolean isOK) {
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(this, "back_click", "产品列表页面");
		
		mAsyncImageLoader.clearBm();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (Constants.debug) {
			Log.i(TAG, "-------onPause----------");
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Constants.debug) {
			Log.i(TAG, "--------onResume---------");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if (Constants.debug) {
			Log.i(TAG, "-------onStop----------");
		}
		imageLoader.stop();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (Constants.debug) {
			Log.i(TAG, "-------onRestart----------");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (Constants.debug) {
			Log.i(TAG, "-------onStart----------");
		}
		
		
	}
	int mVisibleItemCount = 0;
	/**惯性滚动 */
	private final static int SCROLL_FLING = 2;
	private int scrollStatus = 2;

	@Override
	public void onScroll(AbsListView scrollView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mVisibleItemCount = visibleItemCount;
		if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading) {

			if (totalItemCount >= Integer.valueOf(entity.RecordCount)) {
				return;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView scrollView, int scrollState) {
		scrollStatus = scrollState;
		if (scrollState == SCROLL_FLING) {
			if (Constants.debug) {
				Log.i(TAG, "---SCROLL_STATE_FLING---");
			}
		}
		
	} 

	/**
	 * The fetch runs on a worker thread, but initStatus touches views, so it runs in onPostExecute
	 * on the UI thread. It then completes the footer held in mPullToRefreshView, which
	 * onFooterRefresh sets before execute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			loadData();
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			if (Constants.debug) {
				Log.i(TAG, "---------onPreExecute--------------");
			}
		}

		@Override
		protected void onPostExecute(String[] result) {
			initStatus();
			mPullToRefreshView.onFooterRefreshComplete();

			super.onPostExecute(result);
		}
	}
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.onHeaderRefreshComplete();
			}
		}, 100);
	}
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		mPullToRefreshView = view;
		// A count of "0" gives no usable total, so the total saved in ResultStaus decides the end;
		// with a saved total of 25 and StartIndex 28, the last-page toast shows.
		if(entity.RecordCount.equals("0")) {//无数据
			if(StartIndex>ResultStaus.getInstance().getItemTotal()){
				showTostDlg(getParent(),getString(R.string.is_last_page));
				view.onFooterRefreshComplete();
			}else{
				new GetDataTask().execute();
			}
			
		}else{
			// With RecordCount 20, StartIndex 19 still loads, and after it advances to 28 the next
			// pull shows the last-page toast.
			if(StartIndex>Integer.valueOf(entity.RecordCount)){
				showTostDlg(getParent(),getString(R.string.is_last_page));
				view.onFooterRefreshComplete();
			}else{
				new GetDataTask().execute();
			}
		}
	}
}
