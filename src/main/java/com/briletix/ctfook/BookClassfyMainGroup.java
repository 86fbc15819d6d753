/*
 * Hosts one child activity at a time inside the book_classfy_main layout and picks which child to
 * show from the launch extras and any pending search held in the SearchEntity singleton. With no
 * pending search it shows a front or result screen straight away. With one, a spinner dialog is
 * shown while a worker thread parses the category XML into GroupUtil.list; dismissing the dialog
 * then runs _doWork on the main thread. _doWork renumbers the categories, publishes them to
 * CTFConfig, fills GoodsSerachList and opens a result list or detail child. So _progressRun must
 * finish before _doWork can find data, and state is shared through static GroupUtil, CTFConfig and
 * singleton fields.
 */
package com.briletix.ctfook;

import android.app.ActivityGroup;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.domain.ResultStaus;
import com.briletix.domain.SearchEntity;
import com.briletix.entity.GoodsSerachList;
import com.briletix.xml.BookResolutionServiceXML;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BookClassfyMainGroup extends ActivityGroup {

	private static final String TAG = "BookClassfyMainGroup";
	/**
	 * Maps each 1-based renumbered group index back to its original key; filled by resetMap.
	 */
	private Map<Integer, Integer> metalIds;
	/**
	 * Maps each 1-based renumbered type index back to its original key; _doWork uses it to turn
	 * position into a type id.
	 */
	private Map<Integer, Integer> styleIds;
	private LinearLayout container;
	Map<Integer, String> metalMap;
	Map<Integer, String> styleMap;
	/**
	 * Written by _progressRun on the worker thread and read by _doWork. It is true only when
	 * parsing did not throw and GroupUtil.resultBookCode is 0.
	 */
	private boolean loadOver = false;
	/**
	 * The pending criteria below are copied from SearchEntity in initView. _doWork tests position,
	 * kwd, barCode and MouldNo in that order, so the first non-null one wins.
	 */
	String position;
	String kwd;
	String barCode;
	String MouldNo;
	private SearchEntity mSearchEntity;
	String styleId = "";
	boolean isFromMore = false;
	boolean isJifen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_classfy_main);
		// Forwarded as an extra to every child started through gotoNext and gotoResult.
		isJifen = getIntent().getBooleanExtra("isJifen", false);
		container = (LinearLayout) findViewById(R.id.book_classfy_main);
		// Kept in static fields, so a later instance of this group overwrites them.
		GroupUtil.manager = getLocalActivityManager();
		GroupUtil.bookClassfyContainer = container;
		isFromMore = getIntent().getBooleanExtra("fromMore", false);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Constants.debug) {
			Log.i(TAG, "------onDestroy-----------");
		}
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

	/**
	 * Short toast anchored to the bottom edge and lifted 50 px.
	 */
	private void showTostDlg(Context c, String msg) {
		Toast toast = Toast.makeText(c, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.show();
	}

	/**
	 * 重组map,key->Integer
	 * 
	 * @param map
	 * @return
	 */
	private Map resetMap(Map map) {

		// Renumbers the entries 1..n in the source map's iteration order. Each new index is mapped
		// back to the original Integer key in metalIds or styleIds. For example, {37:"A", 52:"B"} may
		// become {1:"A", 2:"B"} with ids {1:37, 2:52}. Keys must be Integer and values String, or
		// the casts throw ClassCastException.
		Map<Integer, String> _map = new HashMap<Integer, String>();
		Iterator it = map.entrySet().iterator();
		int i = 1;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			int key = (Integer) entry.getKey();
			// This is an identity check, so the metalMap and styleMap fields must still point at the
			// source maps during the call. initLoadData reassigns them only after resetMap
			// returns.
			if (map == metalMap) {
				metalIds.put(i, key);
			}
			if (map == styleMap) {
				styleIds.put(i, key);
			}
			String value = (String) entry.getValue();
			_map.put(i, value);
			i++;
		}
		// Both id tables are published on every call, so after the first call styleIds is still
		// empty.
		CTFConfig.setMetalIds(metalIds);
		CTFConfig.setStyleIds(styleIds);
		map.clear();
		return _map;
	}

	/*
	 * 初始化数据
	 */
	private void initLoadData() {

		// Nothing below runs until _progressRun has stored a list.
		if (GroupUtil.list != null) {
			// 初始化价格
			GroupUtil.list_price.put(1, ",400");
			GroupUtil.list_price.put(2, "401,1000");
			GroupUtil.list_price.put(3, "1001,2000");
			GroupUtil.list_price.put(4, "2001,3000");
			GroupUtil.list_price.put(5, "3001,5000");
			GroupUtil.list_price.put(6, "5000,");
			// Display labels share the same keys 1..6 as list_price.
			GroupUtil.map = new HashMap<Integer, String>();
			GroupUtil.map.put(1, getString(R.string.price01));
			GroupUtil.map.put(2, getString(R.string.price02));
			GroupUtil.map.put(3, getString(R.string.price03));
			GroupUtil.map.put(4, getString(R.string.price04));
			GroupUtil.map.put(5, getString(R.string.price05));
			GroupUtil.map.put(6, getString(R.string.price06));

			// Recreated on each call so indices from an earlier renumbering do not survive.
			metalIds = new HashMap<Integer, Integer>();
			styleIds = new HashMap<Integer, Integer>();
			// Only a two-element list is used: index 0 holds groups and index 1 holds types. Any
			// other size leaves metalMap and styleMap unset and the id tables empty.
			if (GroupUtil.list.size() == 2) {

				metalMap = GroupUtil.list.get(0);
				styleMap = GroupUtil.list.get(1);

				// resetMap clears the map it is given, so the two maps inside GroupUtil.list are
				// left empty. metalMap must be reset before styleMap is reassigned, because
				// resetMap picks the id table by comparing references.
				metalMap = resetMap(metalMap);
				styleMap = resetMap(styleMap);
				CTFConfig.setProductGroups(metalMap);
				CTFConfig.setProductTypes(styleMap);

			}
		}
	}

	/**
	 * Runs on the worker thread. If the parser throws, GroupUtil.list keeps its old value and
	 * loadOver is false. A returned list still counts as failed when resultBookCode is nonzero.
	 */
	public void _progressRun() {
		try {
			GroupUtil.list = BookResolutionServiceXML.ResolutionBookClassfyXml();
			if (GroupUtil.resultBookCode != 0) {
				loadOver = false;
			} else {
				loadOver = true;
			}

		} catch (Exception e) {
			loadOver = false;
			e.printStackTrace();
		}
	}

	private void gotoListItem() {
		ResultStaus.getInstance().setPosition(-1);
		gotoNext(ResultActivity.class, null, null);
	}

	private void gotoDetail(String barCode, String MouldNo) {
		gotoNext(DetailActivity.class, barCode, MouldNo);
	}

	/**
	 * Runs on the main thread from the dialog's dismiss listener. Each success branch nulls the
	 * SearchEntity field it used, so the next initView does not repeat that search.
	 */
	public void _doWork() {

		initLoadData();
		if (loadOver) {
			GoodsSerachList mGoodsSerachList = GoodsSerachList.getInstance();

			if (position != null) {

				// position is a 1-based renumbered index, turned back into the original type id
				// through styleIds. A non-numeric string throws NumberFormatException, and an index
				// missing from styleIds throws NullPointerException.
				styleId = styleIds.get(Integer.parseInt(position)).toString();
				mGoodsSerachList.setProductGroupID(styleId);
				mGoodsSerachList.setCateID("");
				mGoodsSerachList.setPrice("");
				mGoodsSerachList.setKwd("");
				mGoodsSerachList.setMouldNo("");
				// Index selectors are reset to -1 along with the text filters.
				mGoodsSerachList.setcId(-1);
				mGoodsSerachList.setpId(-1);
				mGoodsSerachList.setsId(-1);
				mSearchEntity.setPosition(null);
				gotoListItem();

			} else if (kwd != null) {
				mGoodsSerachList.setProductGroupID("");
				mGoodsSerachList.setCateID("");
				mGoodsSerachList.setPrice("");
				mGoodsSerachList.setKwd(kwd);
				mSearchEntity.setKwd(null);
				gotoListItem();
			} else if (barCode != null) {
				mGoodsSerachList.setProductGroupID("");
				mGoodsSerachList.setCateID("");
				mGoodsSerachList.setPrice("");
				mGoodsSerachList.setKwd("");
				mSearchEntity.setBarcode(null);
				gotoDetail(barCode, null);

			} else if (MouldNo != null) {
				mGoodsSerachList.setProductGroupID("");
				mGoodsSerachList.setCateID("");
				mGoodsSerachList.setPrice("");
				mGoodsSerachList.setKwd("");
				mGoodsSerachList.setMouldNo(MouldNo);
				mSearchEntity.setMouldNo(null);
				gotoDetail(null, MouldNo);

			}
		} else {
			// A nonzero result code selects the service-error message; otherwise the general
			// update-error message is shown.
			if (GroupUtil.resultBookCode != 0) {
				showTostDlg(this, getString(R.string.dlg_update_err_service));
			} else {
				showTostDlg(this, getString(R.string.dlg_update_err));
			}
			mSearchEntity.setPosition(null);
			// The group closes after a failed load.
			finish();
		}
	}

	private void initSearchData() {
		// Cancelable, so a user cancel also dismisses the dialog and fires the listener below.
		final ProgressDialog loadingDlg = new ProgressDialog(this);
		loadingDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDlg.setMessage(getString(R.string.dlg_loading));
		loadingDlg.setCancelable(true);
		loadingDlg.show();

		new Thread() {
			@Override
			public void run() {

				try {
					_progressRun();
				}

				catch (Exception e) {
					loadingDlg.dismiss();
				}
				// Dismissing from the worker is what triggers _doWork.
				loadingDlg.dismiss();
			}
		}.start();
		loadingDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				_doWork();
			}
		});
	}

	private void initView() {
		// Coming from "more" shows JifenActivity and ignores any pending search.
		if (isFromMore) {
			container.removeAllViews();
			Intent intent = new Intent(this, JifenActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getLocalActivityManager().removeAllActivities();
			Window subActivity = getLocalActivityManager().startActivity("subActivity", intent);
			container.addView(subActivity.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else {
			mSearchEntity = SearchEntity.getInstance();
			kwd = mSearchEntity.getKwd();
			position = mSearchEntity.getPosition();
			barCode = mSearchEntity.getBarcode();
			MouldNo = mSearchEntity.getMouldNo();
			// With no pending criterion, no loading happens.
			if (kwd == null && position == null && barCode == null && MouldNo == null) {
				// 跳转到积分兑换页面
				if (isJifen) {
					gotoResult();
				} else {
					container.removeAllViews();
					Intent intent = new Intent(this, BookClassfyFront.class);
					// Marks the front screen as opened from this group.
					intent.putExtra("fromBCMG", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getLocalActivityManager().removeAllActivities();
					Window subActivity = getLocalActivityManager().startActivity("subActivity", intent);
					container.addView(subActivity.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
			} else {
				// Any one non-null criterion starts the load-then-dispatch sequence.
				initSearchData();
			}
		}
	}

	/**
	 * Same child swap as gotoNext with ResultActivity, but it also resets the result position.
	 */
	private void gotoResult() {
		ResultStaus.getInstance().setPosition(-1);
		container.removeAllViews();
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("isJifen", isJifen);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getLocalActivityManager().removeAllActivities();
		Window subActivity = getLocalActivityManager().startActivity("subActivity", intent);
		container.addView(subActivity.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Swaps the single child: it clears the container, destroys every local activity, starts the
	 * target under the fixed id "subActivity" and adds its window to fill the container. When both
	 * codes are given, only barCode is sent.
	 */
	private void gotoNext(Class targetClass, String barCode, String MouldNo) {
		container.removeAllViews();
		Intent intent = new Intent(this, targetClass);
		intent.putExtra("isJifen", isJifen);
		if (barCode != null) {
			intent.putExtra("Barcode", barCode);
		} else if (MouldNo != null) {
			intent.putExtra("MouldNo", MouldNo);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Removing all children first means the fixed id always starts a fresh activity instead of
		// reusing the previous one.
		getLocalActivityManager().removeAllActivities();
		Window subActivity = getLocalActivityManager().startActivity("subActivity", intent);
		container.addView(subActivity.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Back is handed to the current child. Every other key, and back with no child, takes the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentActivity() != null) {
			return getCurrentActivity().onKeyDown(keyCode, event);
		}

		return super.onKeyDown(keyCode, event);
	}
}
