/*
 * Runs file downloads on a thread pool whose size follows the current network type, with one
 * runnable per destination file shared by every task for that file. createDownload finds or builds
 * a DpsDownloadRunnable keyed by the destination path and wraps it in a new DpsDownloadTask.
 * Runnables hold a reference to this manager; the package-private methods submit them to the pool,
 * stop their Future, or also drop their destination key. A network-change signal handler resizes
 * the pool while it runs.
 */
package com.draratro.digitalimaging.alibrary.downloadmanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.logging.LoggingService;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.NameValuePair;
import com.draratro.digitalimaging.alibrary.utils.NetworkUtils;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DpsDownloadManager {
	/**
	 * Maps each destination path to the single runnable serving it; an entry is removed only by
	 * cancelTaskRunnable.
	 */
	private final Map<String, DpsDownloadRunnable> _currentRunnableMap;
	/**
	 * Holds the latest Future for each submitted runnable, so that stopTaskRunnable can cancel it.
	 */
	private final ConcurrentMap<DpsDownloadRunnable, Future<?>> _submittedRunnableMap;

	@Inject
	DpsDownloadRunnableFactory _downloadRunnableFactory;
	@Inject
	LoggingService _loggingService;
	@Inject
	NetworkUtils _networkUtils;

	private final ConnectivityManager _connectivityMgr;

	/**
	 * The pool is built with a keep-alive of 0 in this unit, and core threads are not timed out.
	 */
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.MILLISECONDS;
	/**
	 * This queue is unbounded, so the pool never grows past its core size and extra downloads wait
	 * here.
	 */
	private final BlockingQueue<Runnable> _downloadWorkQueue;
	private final ThreadPoolExecutor _downloadThreadPool;

	// Defalt values are for 4G LTE or WIFI
	private static int _corePoolSize = 16;
	/**
	 * Both sizes are static, so adjustThreadPoolSize can set them during construction before the
	 * pool exists, and the pool is then built from them.
	 */
	private static int _maxPoolSize = 16;

	@Inject public DpsDownloadManager() {
		// Injection must come first because _networkUtils is read further down in this
		// constructor.
		MainApplication.getApplication().getApplicationGraph().inject(this);

		Context context = MainApplication.getApplication().getApplicationContext();
		// With no context or no active network, the sizes keep their current static values, which
		// are 16 unless an earlier call changed them.
		_connectivityMgr = (context == null) ? null : (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = (_connectivityMgr == null) ? null : _connectivityMgr.getActiveNetworkInfo();

		if (null != networkInfo) {
			adjustThreadPoolSize(networkInfo.getType(), networkInfo.getSubtype());
		}

		_downloadWorkQueue = new LinkedBlockingDeque<Runnable>();
		_downloadThreadPool = new ThreadPoolExecutor(_corePoolSize, _maxPoolSize, 0, KEEP_ALIVE_TIME_UNIT, _downloadWorkQueue);
		// The handler is a field initializer, so it is already set when the constructor body runs.
		_networkUtils.getNetworkChangedSignal().add(_networkChangedHandler);

		_currentRunnableMap = new ConcurrentHashMap<String, DpsDownloadRunnable>();
		_submittedRunnableMap = new ConcurrentHashMap<DpsDownloadRunnable, Future<?>>();
	}

	/**
	 * Returns null, after logging and sending a DownloadError missingData event, when url, temp
	 * file, destination or response is null; the message names the first of these, in that order.
	 * Otherwise every call returns a new task. Two calls for the same destination, say /a/b.zip,
	 * get two tasks over one runnable, and the second call's url, md5 and headers are ignored.
	 */
	public DpsDownloadTask createDownload(URL url, File downloadTempFile, File downloadToFile, String md5, List<NameValuePair> headers, Entity entity, Collection parentCollection, boolean isThumbnailDownload, IDpsDownloadTaskResponse taskResponse) {
		String errorMessage = null;

		if(url == null) {
			errorMessage = "url parameter passed to DpsDownloadManager.createDownload is null";
		} else if(downloadTempFile == null) {
			errorMessage = "temp parameter passed to DpsDownloadManager.createDownload is null";
		} else if(downloadToFile == null) {
			errorMessage = "destination parameter passed to DpsDownloadManager.createDownload is null";
		} else if(taskResponse == null) {
			errorMessage = "response parameter passed to DpsDownloadManager.createDownload is null";
		}

		DpsDownloadTask task = null;

		if(errorMessage != null) {
			DpsLog.e(DpsLogCategory.DOWNLOAD, errorMessage);
			_loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.DownloadError).setClientEventErrorType(LoggingService.ClientEventErrorType.missingData).setMessage(errorMessage).send();
		} else {
			DpsDownloadRunnable taskRunnable;

			// The lock makes the lookup and the insert one step; the concurrent map alone would
			// let two threads each build a runnable for the same destination.
			synchronized (this) {
				String destinationAsString = downloadToFile.toString();
				taskRunnable = _currentRunnableMap.get(destinationAsString);

				if (taskRunnable == null) {
					taskRunnable = _downloadRunnableFactory.createRunnable(this, url, downloadTempFile, downloadToFile, md5, headers, entity, parentCollection, isThumbnailDownload);
					DpsLog.v(DpsLogCategory.DOWNLOAD, "DpsDownloadManager.createRunnable(%d)", taskRunnable.hashCode());
					_currentRunnableMap.put(destinationAsString, taskRunnable);
				}
			}

			task = new DpsDownloadTask(taskRunnable, taskResponse);
			DpsLog.v(DpsLogCategory.DOWNLOAD, "DpsDownloadManager.createDownload(task=%d, runnable=%d)", task.hashCode(), taskRunnable.hashCode());
		}

		return task;
	}

	/**
	 * Calling this again before a stop submits the runnable again, and the map keeps only the
	 * newest Future.
	 */
	void resumeTaskRunnable(final DpsDownloadRunnable taskRunnable) {
		synchronized (this) {
			// submit to thread pool
			Future<?> submittedRunnable = _downloadThreadPool.submit(taskRunnable);
			_submittedRunnableMap.put(taskRunnable, submittedRunnable);
		}
	}

	void stopTaskRunnable(final DpsDownloadRunnable taskRunnable) {
		synchronized (this) {
			Future<?> submittedRunnable = _submittedRunnableMap.get(taskRunnable);

			if (submittedRunnable != null) {
				_submittedRunnableMap.remove(taskRunnable);

				// cancel(true) interrupts a worker that is running this download; a queued task
				// that has been cancelled will not run.
				if (!submittedRunnable.isDone() && !submittedRunnable.isCancelled()) {
					DpsLog.v(DpsLogCategory.DOWNLOAD, "DpsDownloadManager.stopTaskRunnable(%d)", taskRunnable.hashCode());
					submittedRunnable.cancel(true);
					_downloadThreadPool.remove(taskRunnable);
				}
			}
		}
	}

	/**
	 * The destination key is removed first, so a later createDownload for the same file builds a
	 * fresh runnable; the nested lock is re-entrant.
	 */
	void cancelTaskRunnable(final DpsDownloadRunnable taskRunnable) {
		synchronized (this) {
			final String destinationAsString = taskRunnable.getDownloadToFile().toString();
			_currentRunnableMap.remove(destinationAsString);
			stopTaskRunnable(taskRunnable);
		}
	}

	private final Signal.Handler<PropertyChange<NetworkUtils>> _networkChangedHandler = new Signal.Handler<PropertyChange<NetworkUtils>>() {
		@Override
		public void onDispatch(PropertyChange<NetworkUtils> value) {
			NetworkInfo oldValue = value.getOldValue();
			NetworkInfo newValue = value.getNewValue();

			// The comparison is by reference. A disconnect or a null new value leaves the pool
			// size unchanged.
			if(newValue != oldValue && newValue != null && newValue.isConnected()) {
				adjustThreadPoolSize(newValue.getType(), newValue.getSubtype());
			}
		}
	};

	/**
	 * Sets 4 threads for the slower mobile subtypes listed first, 16 for Wi-Fi, dummy, the faster
	 * mobile subtypes and any other connection type, and leaves the sizes unchanged for an unknown
	 * mobile subtype.
	 */
	void adjustThreadPoolSize(int type, int subType) {
		// Defalt values are for 4G LTE or WIFI

		switch (type) {
		case ConnectivityManager.TYPE_DUMMY:
		case ConnectivityManager.TYPE_WIFI:
			_corePoolSize = 16;
			_maxPoolSize = 16;
			break;
		case ConnectivityManager.TYPE_MOBILE:
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				_corePoolSize = 4;
				_maxPoolSize = 4;
				break;

			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_LTE:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				_corePoolSize = 16;
				_maxPoolSize = 16;
				break;

			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				break;
			}
			break;

		default:
			_corePoolSize = 16;
			_maxPoolSize = 16;
			break;
		}

		// The pool is null while the constructor runs, when only the static sizes are set. Core
		// and max are always set together, so comparing the core size is enough. The core size
		// may never exceed the maximum, so a growing pool raises the maximum first.
		if (null != _downloadThreadPool) {
			// Worked example: a pool at 16 switching to EDGE sets core 4 and then max 4; switching
			// back to LTE, 16 exceeds the max of 4, so max becomes 16 before core.
			if (_corePoolSize > _downloadThreadPool.getMaximumPoolSize()) {
				_downloadThreadPool.setMaximumPoolSize(_maxPoolSize);
				_downloadThreadPool.setCorePoolSize(_corePoolSize);
			} else if (_downloadThreadPool.getCorePoolSize() != _corePoolSize) {
				_downloadThreadPool.setCorePoolSize(_corePoolSize);
				_downloadThreadPool.setMaximumPoolSize(_maxPoolSize);
			}
		}
	}
}
