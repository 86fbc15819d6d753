/*
 * Runs HttpAsyncTask objects on one static thread pool behind the singleton Controller. For
 * save-type tasks, execute checks the cache first: on a hit it sets isNotifyUI from frushUI, and
 * on a miss it calls showProDialog. It then submits the task only when isNeedUpadteCache is set.
 * release shuts the pool down and clears the handler, and the next execute builds a fresh pool
 * that reuses the same queue, thread factory and rejection policy.
 */
package com.briletix;

import android.content.Context;
import android.os.Handler;

import com.briletix.common.MyLogger;
import com.briletix.http.HttpAsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class Controller  {

	/** A {@code MyLogger} Object */
	private static final MyLogger logger = MyLogger.getLogger();
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 15;
	private static final int KEEP_ALIVE = 5;
	private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(
			MAXIMUM_POOL_SIZE);
	/**
	 * Every pool that newExecutor builds shares this factory, so thread numbers keep rising across
	 * rebuilds, giving names such as 1_thread and 2_thread.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			int count = mCount.getAndIncrement();
			return new Thread(r, count + "_thread");
		}
	};
	/**
	 * sWorkQueue holds at most 15 tasks, so while every thread is busy the first 5 tasks get core
	 * threads, the next 15 wait in the queue, tasks 21 to 30 start extra threads up to 15, and
	 * task 31 runs on the thread that called execute.
	 */
	private static RejectedExecutionHandler rejectedExecutionHandler = new ThreadPoolExecutor.CallerRunsPolicy();
	private static Controller _controller = null;
	/** Define a ThreadPoolExecutor; execute builds a new one after release shut it down */
	private static ThreadPoolExecutor sExecutor = newExecutor();

	/**
	 * Static fields initialise in textual order, so the queue, factory and policy above are
	 * already set when the sExecutor initialiser calls this.
	 */
	private static ThreadPoolExecutor newExecutor() {
		return new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
			sWorkQueue, sThreadFactory, rejectedExecutionHandler);
	}

	private Handler _controlHandler = null;

	private Controller() {

	}

	public static Controller getInstance() {
		if (_controller == null) {
			_controller = new Controller();
		}
		return _controller;
	}

	public void setCxt(Context cxt) {

	}

	public synchronized void execute(HttpAsyncTask httpThreadTask) {
		if (httpThreadTask == null)
			return;
		boolean flag = true;
		
		// cache type 2: check the cache before loading
		if (httpThreadTask._cacheType == HttpAsyncTask.CACHE_TYPE_SAVE) {
			flag = httpThreadTask.onPreExecuteCheckCache();
			if (flag) {
				if (httpThreadTask.frushUI) {
					httpThreadTask.isNotifyUI = true;
				}else {
					httpThreadTask.isNotifyUI = false;
				}
			}else {
				showProDialog(httpThreadTask);
			}
			
		}
	
		if (httpThreadTask.isNeedUpadteCache) {
			if (sExecutor.isShutdown()) {
				sExecutor = newExecutor();
			}
			sExecutor.execute(httpThreadTask);
		}
	}

	private void showProDialog(HttpAsyncTask httpThreadTask){
		
	}
	
	/**
	 * get Handler For handle Messages from Threads
	 * 
	 * @return Handler
	 */
	public Handler getControlHandler() {
		return _controlHandler != null ? _controlHandler : null;
	}

	public void release() {
		if (sExecutor != null) {
			// Stops the running tasks and drops the queued ones; the next execute builds a new pool.
			sExecutor.shutdownNow();
		}
		_controlHandler = null;
	}

}
