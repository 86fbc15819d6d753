/*
 * Sets up process-wide state when the app starts. The constructor creates the ImageCache and
 * records itself as the shared instance. onCreate clears the image loader caches, turns on
 * activity duration tracking and starts a background version check when a connection is reported.
 * It then sets the cache folder paths under the app's files directory, creates the folders, loads
 * the stored index type, starts the elderen ServiceManager, and finally initialises the image
 * loader.
 */
package com.briletix;

import android.app.Application;
import android.os.AsyncTask;

import elderen.client.ServiceManager;

import com.briletix.common.GlobalSetting;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.ctfook.R;
import com.briletix.database.DatabaseImpl;
import com.briletix.database.IDatabase;
import com.briletix.entity.UpdateEntity;
import com.briletix.util.ImageCache;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {
	public int w;
	public int h;
	private final int catchSize = 1500000;  //缓存大小，这里为1.5M
	private static MyApplication sInstance = null;
	private String channelid = "";
	private ImageCache mImageCache = null;
	public boolean isUnionBind = false;
	public boolean isUnionLogin = false;
	UpdateEntity mUpdateEntity = null;

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public MyApplication() {
		mImageCache = new ImageCache();
		sInstance = this;
	}

	/**
	 * Returns the instance the constructor stored when the system created the application, and
	 * constructs one itself only if none exists yet.
	 */
	public static MyApplication getInstance() {
		if (sInstance == null) {
			sInstance = new MyApplication();
		}
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		MobclickAgent.openActivityDurationTrack(true);
		mUpdateEntity = UpdateEntity.getInstance();
		getUpdateVersion();
		// Both paths are set before Utils.createMVFolderPrivate runs, and the perfectlife folder
		// sits inside cache_pic.
		GlobalSetting.CACHE_PIC_PATH = getFilesDir().getAbsolutePath()
				+ "/.ctf/cache_pic/";
		GlobalSetting.CACHE_PERFECTLIFE_PATH = getFilesDir().getAbsolutePath()
				+ "/.ctf/cache_pic/perfectlife/";
		// 创建文件目录
		Utils.createMVFolderPrivate();
		
		// MyPreference returns -1 when no index type has been stored.
		GlobalSetting.index_type = MyPreference.getInstance(MyApplication.this)
				.getIndexType();

		initElderen();		

		// Three loader threads run at below-normal priority, with a 1500000-byte memory cache that
		// keeps one size per image and disc file names hashed with MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSize(catchSize)// 最大缓存大小
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.enableLogging()// 记录log
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	public IDatabase getIDatabase() {
		return DatabaseImpl.getInstance(MyApplication.this);
	}

	/**
	 * Without a reported connection no request is made, and mUpdateEntity keeps the value from
	 * UpdateEntity.getInstance().
	 */
	private void getUpdateVersion(){
		if (GroupUtil.isConnectingToInternet(MyApplication.this)) {
			new GetDataTask()
					.execute();
		}
	}
	
	private void initElderen() {
		ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.elderen_icon);
		serviceManager.startService();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {			
			try {
				// Replaces the entity with the one returned for this build's channel id; on any
				// exception the stack trace is printed and the previous entity stays. The null
				// result is ignored.
				mUpdateEntity = OrderListXML.getNewVersion(getString(R.string.channel_id));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
