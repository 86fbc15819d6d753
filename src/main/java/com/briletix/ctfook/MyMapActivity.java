/*
 * Shows a map of store outlets together with a marker for the device's own position. Creating the
 * activity starts a settings request; its handler compares the server's fix_end_time with the
 * stored map version. On a match it reuses the cached outlet list, otherwise it clears that cache
 * and downloads the list in a background task, which parses and caches it. Either path ends in
 * setView, which redraws the outlet overlay and dismisses the loading dialog opened by the
 * request. Two location listeners run alongside: one only recenters the map, the other also moves
 * the single "local" marker through initLocal.
 */
package com.briletix.ctfook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.briletix.Controller;
import com.briletix.MyApplication;
import com.briletix.MyPreference;
import com.briletix.cache.CacheManager;
import com.briletix.common.GlobalSetting;
import com.briletix.common.MyLogger;
import com.briletix.common.Utils;
import com.briletix.common.map.LocationHelper;
import com.briletix.common.map.MapData;
import com.briletix.common.map.MapItemizedOverlay;
import com.briletix.common.map.MapOverlayItem;
import com.briletix.http.CTFHttpService;
import com.briletix.http.HttpAsyncTask;
import com.mobclick.android.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyMapActivity extends MapActivity {

	private MyLogger logger = MyLogger.getLogger();

	private Context context;

	private GeoPoint localPoint;

	/**
	 * Kept as a field; the request's result arrives on sendGetMapVersionTaskHandler, not through
	 * this reference.
	 */
	private HttpAsyncTask sendGetMapVersionTask; // 获得地图版本
	private HttpAsyncTask sendGetMapListTask; // 获得地图 列表

	/**
	 * ---------storeData-----------
	 */
	private ArrayList<MapData> mapDatas;

	private MapView mapView; // 地图
	private TextView name;
	private ViewGroup zoom;
	private MapController mapController;

	private ProgressDialog progressDialog;

	private ArrayList<MapOverlayItem> maps;

	private Overlay mapOverlay;
	private Overlay localOverlay;
	private Drawable defaultMarker, localMarker;

	private Location lastKnownLocation;
	private LocationProvider locationProvider;
	private LocationManager locationManager;
	private String mProviderName;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The parent activity hosts this screen, so the loading dialog and toasts are shown
		// through it rather than through this activity.
		context = getParent();
		setContentView(R.layout.p_map);
		// setupData must run before setupView, because setupView sets bounds on the markers and
		// reads locationManager, both assigned in setupData.
		setupData();
		setupView();
		// mProviderName is assigned only in onStart, which runs after onCreate, so this block is
		// skipped the first time the activity is created.
		if (mProviderName != null && !"".equals(mProviderName)) {
			locationManager.requestLocationUpdates(mProviderName, 1000, 1, mLocationListener);
		}
		findViewById(R.id.title_image).setOnClickListener(onClickListener);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		MyLogger.getLogger().e("onNewIntent");
	}

	/**
	 * Loads the markers, starts the version request (which opens the loading dialog) and registers
	 * the GPS recentering listener if a GPS provider exists.
	 */
	public void setupData() {
		/**
		 * -----default values-----
		 */
		maps = new ArrayList<MapOverlayItem>();

		defaultMarker = getResources().getDrawable(R.drawable.icon_mark);
		localMarker = getResources().getDrawable(R.drawable.local_mark);

		/**
		 * -----env-----
		 */
		sendGetMapVersionTask();

		locationManager = (LocationManager) MyMapActivity.this.getSystemService(Context.LOCATION_SERVICE);
		locationProvider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
		if (locationProvider != null) {
			// GPS updates are requested at most every 3000 ms and only after a move of 1000
			// metres.
			locationManager.requestLocationUpdates(locationProvider.getName(), 3000, 1000, locationListenerRecenterMap);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Prefers the last GPS fix and falls back to the network provider's fix when GPS has none;
		// the listener is then registered for whichever provider was picked.
		lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		mProviderName = LocationManager.GPS_PROVIDER;
		/** 尝试用GPS获取定位数据 */
		if (lastKnownLocation == null) { // /如果GPS没有反应，执行下面语句
			lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			mProviderName = LocationManager.NETWORK_PROVIDER;
		}
		if (mProviderName != null && !"".equals(mProviderName)) {
			// This registers every second with a 1 metre threshold; re-registering the same
			// listener replaces its earlier request, so repeated onStart calls do not stack
			// registrations.
			locationManager.requestLocationUpdates(mProviderName, 1000, 1, mLocationListener);
		}
		if (lastKnownLocation != null) {
			GeoPoint lastKnownPoint = LocationHelper.getGeoPoint(lastKnownLocation);
			mapController.animateTo(lastKnownPoint);
			initLocal(lastKnownPoint);
		}
	}

	LocationListener mLocationListener = new LocationListener() {
		public void onLocationChanged(Location loc) {
			if (loc != null) {
				GeoPoint geoPoint = LocationHelper.getGeoPoint(loc);
				mapController.animateTo(geoPoint);
				initLocal(geoPoint);
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Keeps exactly one "local" marker: the previous localOverlay is removed before the new one is
	 * added. The point is stored as integer microdegree strings, and the zone_id "local" lets the
	 * click handler skip opening a shop detail for it.
	 */
	public void initLocal(GeoPoint geoPoint) {
		localPoint = geoPoint;
		MapData mapData = new MapData();
		mapData.zone_id = "local";
		mapData.name_1 = getString(R.string.local);
		mapData.lat = geoPoint.getLatitudeE6() + "";
		mapData.lng = geoPoint.getLongitudeE6() + "";
		ArrayList<MapOverlayItem> mapOverylayItemList = new ArrayList<MapOverlayItem>();
		MapOverlayItem item = new MapOverlayItem(geoPoint, mapData);
		mapOverylayItemList.add(item);
		// 移除原有的数据
		if (mapView.getOverlays().contains(localOverlay))
			mapView.getOverlays().remove(localOverlay);
		// 设置overlay
		MapItemizedOverlay overlay = new MapItemizedOverlay(mapOverylayItemList, localMarker, MyMapActivity.this, name);
		mapView.getOverlays().add(overlay);
		localOverlay = overlay;
		mapView.invalidate();
	}

	public void setupView() {
		mapView = (MapView) findViewById(R.id.map_view);
		name = (TextView) findViewById(R.id.name);
		name.setOnClickListener(onClickListener);
		mapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the map hides the name label; returning false lets the map still
				// pan and zoom.
				name.setVisibility(View.GONE);
				return false;
			}
		});
		zoom = (ViewGroup) findViewById(R.id.zoom);
		zoom.addView(mapView.getZoomControls());
		// Drawables need bounds before an overlay can draw them; these use the drawable's own
		// intrinsic size.
		localMarker.setBounds(0, 0, localMarker.getIntrinsicWidth(), localMarker.getIntrinsicHeight());
		defaultMarker.setBounds(0, 0, defaultMarker.getIntrinsicWidth(), defaultMarker.getIntrinsicHeight());
		GeoPoint lastKnownPoint = getLastKnownPoint();
		mapController = mapView.getController();
		// Zoom level 13 is also the level the top-right button restores.
		mapController.setZoom(13);
		if (lastKnownPoint != null) {
			mapController.animateTo(lastKnownPoint);
		}
		findViewById(R.id.top_right_btn).setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.name:
					// The label's tag, when set, is a MapData; the selection is handed to the
					// detail screen through GlobalSetting.mapData.
					if (v.getTag() != null) {
						MapData mapData = (MapData) v.getTag();
						if (!"local".equals(mapData.zone_id)) {
							GlobalSetting.mapData = mapData;
							startActivity(new Intent(MyMapActivity.this, ShopDetailActivity.class)
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
						}
					}
					break;
				case R.id.map_view:
					if (name.getVisibility() == View.VISIBLE) {
						name.setVisibility(View.GONE);
					}
					break;
				case R.id.top_right_btn:
					// localPoint is set only by initLocal, so before any fix arrives this shows a
					// failure toast instead.
					if (localPoint != null) {
						name.setVisibility(View.GONE);
						mapController.animateTo(localPoint);
						mapController.setZoom(13);
					} else {
						showMsg(R.string.read_local_fail);
					}
					break;
				case R.id.title_image:
					ChowTaiFookActivity.getInstance().titleImageClick();
					break;
			}
		}

	};

	/**
	 * Uses only the GPS provider's cached fix and returns null when there is none, in which case
	 * setupView does not move the map.
	 */
	private GeoPoint getLastKnownPoint() {
		GeoPoint lastKnownPoint = null;
		Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (lastKnownLocation != null) {
			lastKnownPoint = LocationHelper.getGeoPoint(lastKnownLocation);
		}
		return lastKnownPoint;
	}

	/**
	 * Joins each record's coordinates with a space for LocationHelper to parse; for example lat
	 * "22.28" and lng "114.15" become "22.28 114.15". Records with a null coordinate, or whose
	 * string yields no point, are left out.
	 */
	private ArrayList<MapOverlayItem> getBuoyOverlayItems(ArrayList<MapData> mapDataList) {
		ArrayList<MapOverlayItem> mapOverylayItemList = new ArrayList<MapOverlayItem>();
		GeoPoint gp;
		for (MapData map : mapDataList) {
			if (map.lat != null && map.lng != null) {
				gp = LocationHelper.getGeoPoint(map.lat + " " + map.lng);
				if (gp != null) {
					MapOverlayItem item = new MapOverlayItem(gp, map);
					mapOverylayItemList.add(item);
				}
			}
		}
		return mapOverylayItemList;
	}

	/**
	 * A null or empty list leaves the previous outlet overlay in place; the loading dialog is
	 * dismissed in every case, so each data path ends here.
	 */
	public void setView() {
		if (mapDatas != null && mapDatas.size() > 0) {
			maps = getBuoyOverlayItems(mapDatas);
			if (mapView.getOverlays().contains(mapOverlay))
				mapView.getOverlays().remove(mapOverlay);
			mapOverlay = new MapItemizedOverlay(maps, defaultMarker, this, name);
			mapView.getOverlays().add(mapOverlay);
			mapView.invalidate();
		}
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// progressDialog is created in setupData during onCreate, so it is non-null by the time
		// onPause runs.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MobclickAgent.onEvent(this, "back_click", "地图页面");
		// Both listeners are removed so the location service no longer calls back into a destroyed
		// activity.
		if (locationManager != null) {
			locationManager.removeUpdates(mLocationListener);
			locationManager.removeUpdates(locationListenerRecenterMap);
		}
	}

	// 获得地图版本
	private void sendGetMapVersionTask() {
		logger.d("----------sendGetMapVersionTask----------");
		String getMapVersionUrl = "http://www.store.example/backend/index.php/iphones/settings";
		// The request is a GET with cache type CACHE_TYPE_ACTION; its result comes back to
		// sendGetMapVersionTaskHandler via setUIHandler.
		sendGetMapVersionTask = new HttpAsyncTask(HttpAsyncTask.GET, 3,
				getMapVersionUrl, HttpAsyncTask.CACHE_TYPE_ACTION, false);
		// Indeterminate and cancelable; setView or onPause dismisses it.
		progressDialog = ProgressDialog.show(context, null, getString(R.string.dialog_loading), true, true);
		progressDialog.show();
		sendGetMapVersionTask.setUIHandler(sendGetMapVersionTaskHandler);
		Controller.getInstance().execute(sendGetMapVersionTask);
	}

	/**
	 * Runs on the UI thread with the settings result. Equal versions mean the cached outlet list
	 * can be reused; a cache miss still triggers a download. Different versions delete the cache
	 * first so stale outlets are not shown.
	 */
	Handler sendGetMapVersionTaskHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			logger.d("----------sendGetMapVersionTaskHandler----------");
			String update_server_time = null;
			switch (msg.what) {
				case HttpAsyncTask.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						Map<String, Object> map = (Map<String, Object>) msg.obj;
						update_server_time = (String) map
								.get("fix_end_time");
						MyPreference pre = MyPreference.getInstance(MyApplication
								.getInstance());
						String mapVersion = pre.getMapVersion();
						// 判断是否更新
						if (mapVersion.equals(update_server_time)) {
							// 判断本地缓存
							CacheManager cacheManager = CacheManager.getInstance();
							Object cache = cacheManager.checkCache("http://www.store.example/backend/index.php/iphones/outlets");
							if (cache != null) {
								Map<String, Object> results = (Map<String, Object>) cache;
								mapDatas = (ArrayList<MapData>) results
										.get("map_list");
								setView();
							} else {
								// 获取数据
								sendGetMapListTask();
							}
						} else {
							CacheManager cacheManager = CacheManager.getInstance();
							// 清除本地缓存
							cacheManager.deleteCache("http://www.store.example/backend/index.php/iphones/outlets");
							sendGetMapListTask();
						}
						// 更新本地数据
						if (update_server_time != null) {
							pre.storeMapVersion(update_server_time);
						}
					} else {
						showMsg(R.string.read_fail);
						setView();
					}
					break;
				// On connection failure the cached list, if any, is still shown; setView keeps the
				// current overlay when there is no cache.
				case HttpAsyncTask.TASK_NOTIFY_CONNECTION_FAIL:
					// 判断本地缓存
					CacheManager cacheManager = CacheManager.getInstance();
					Object cache = cacheManager.checkCache("http://www.store.example/backend/index.php/iphones/outlets");
					if (cache != null) {
						Map<String, Object> results = (Map<String, Object>) cache;
						mapDatas = (ArrayList<MapData>) results
								.get("map_list");
					}
					showMsg(R.string.read_fail);
					setView();
					break;
			}
		}

	};

	private void sendGetMapListTask() {
		logger.d("----------sendGetMapListTask----------");
		String getMapListUrl = "http://www.store.example/backend/index.php/iphones/outlets";
		AsyncTask<String, Integer, HashMap> task = new AsyncTask<String, Integer, HashMap>() {

			@Override
			protected HashMap doInBackground(String... params) {
				InputStream in = null;
				InputStreamReader inputStreamReader = null;
				BufferedReader reader = null;
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				try {
					in = CTFHttpService.getHttpService().connectService(params[0]);
					inputStreamReader = new InputStreamReader(in);
					StringBuffer sb = new StringBuffer();
					reader = new BufferedReader(inputStreamReader);
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					Utils.parseMapList(new String(sb), hashMap);

				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					/** 为了避免OutOfMemoryError使整个程序away */

				} finally {
					try {
						// The readers are closed before the raw stream they wrap.
						if (reader != null) {
							reader.close();
						}
						if (inputStreamReader != null) {
							inputStreamReader.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return hashMap;
			}

			@Override
			protected void onPostExecute(HashMap hashMap) {
				// Only a parsed map_list is cached, so a failed download never replaces earlier
				// cached data.
				if (hashMap.get("map_list") != null) {
					CacheManager cacheManager = CacheManager.getInstance();
					cacheManager.saveCache("http://www.store.example/backend/index.php/iphones/outlets", hashMap);
					mapDatas = (ArrayList<MapData>) hashMap.get("map_list");
					setView();
				} else {
					showMsg(R.string.read_fail);
					setView();
				}
			}

		};
		task.execute(getMapListUrl);
	}

	/** 工具方法------------------------------------------------------------------- */

	public void showMsg(int strId) {
		// Uses the parent activity as the toast's context, matching the loading dialog.
		Toast.makeText(getParent(), getString(strId), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this; no route is drawn on this map.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and navigates to MoreActivity instead of finishing this activity.
			Utils.accessNextActivity(this, com.briletix.ctfook.MoreActivity.class);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private final LocationListener locationListenerRecenterMap = new LocationListener() {
		public void onLocationChanged(Location loc) {
			// Converts degrees to the integer microdegrees GeoPoint takes; for example 22.3
			// becomes 22300000. This listener only recenters and does not move the local marker.
			int lat = (int) (loc.getLatitude() * 1E6);
			int lon = (int) (loc.getLongitude() * 1E6);
			GeoPoint geoPoint = new GeoPoint(lat, lon);
			mapController.animateTo(geoPoint);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

}
