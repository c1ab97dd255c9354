/*
 * One caller's handle on a download runnable that may be shared with other tasks. It keeps its own
 * status, passes start, pause, resume and cancel to the runnable, and forwards the runnable's
 * callbacks to its response. Start and progress reach the response only while this task is
 * downloading, but done is always delivered.
 */
package com.draratro.digitalimaging.alibrary.downloadmanager;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;

import java.io.File;

public class DpsDownloadTask {
	private final DpsDownloadRunnable _taskRunnable;
	private final IDpsDownloadTaskResponse _response;

	/**
	 * Stays UNKNOWN until a control method changes it; those methods set it under this object's
	 * lock, but onTaskRunnableDone sets it without the lock.
	 */
	private DpsDownloadTaskStatus _status = DpsDownloadTaskStatus.UNKNOWN;

	public DpsDownloadTask(final DpsDownloadRunnable taskRunnable, final IDpsDownloadTaskResponse taskResponse) {
		_taskRunnable = taskRunnable;
		// The runnable keeps a reference to this task until release detaches it.
		_taskRunnable.attachTask(this);

		_response = taskResponse;
	}

	public File getDownloadToFile() {
		return _taskRunnable.getDownloadToFile();
	}

	public DpsDownloadTaskStatus getStatus() {
		return _status;
	}

	/**
	 * Start checks no status, so after a cancel it still sets DOWNLOADING and restarts the
	 * runnable.
	 */
	public void start() {
		synchronized (this) {
			_status = DpsDownloadTaskStatus.DOWNLOADING;

			_taskRunnable.start(this);
		}
	}

	/**
	 * A pause is accepted from any status except CANCELLED, including a finished status.
	 */
	public void pause() {
		synchronized (this) {
			if(DpsDownloadTaskStatus.CANCELLED == _status) {
				DpsLog.e(DpsLogCategory.DOWNLOAD, "DpsDownloadTask.pause failed(_status=%s)", _status.toString());
			} else {
				_status = DpsDownloadTaskStatus.PAUSED;

				_taskRunnable.pause(this);
			}
		}
	}

	public void resume() {
		synchronized (this) {
			if(DpsDownloadTaskStatus.CANCELLED == _status) {
				DpsLog.e(DpsLogCategory.DOWNLOAD, "DpsDownloadTask.resume failed(_status=%s)", _status.toString());
			} else {
				_status = DpsDownloadTaskStatus.DOWNLOADING;

				_taskRunnable.resume(this);
			}
		}
	}

	/**
	 * A repeated cancel does nothing once the status is CANCELLED.
	 */
	public void cancel() {
		synchronized (this) {
			if(_status != DpsDownloadTaskStatus.CANCELLED) {
				_status = DpsDownloadTaskStatus.CANCELLED;

				_taskRunnable.cancel(this);
			}
		}
	}

	/**
	 * Release leaves the status unchanged and takes no lock.
	 */
	public void release() {
		_taskRunnable.detachTask(this);
	}

	/**
	 * For example, a paused task hears nothing here while the shared runnable keeps working for
	 * other tasks.
	 */
	void onTaskRunnableStarted() {
		if (_status == DpsDownloadTaskStatus.DOWNLOADING) {
			_response.onTaskStarted(this);
		}
	}

	void onTaskRunnableProgress(final long progress, final long maxProgress) {
		if (_status == DpsDownloadTaskStatus.DOWNLOADING) {
			_response.onTaskProgress(this, progress, maxProgress);
		}
	}

	/**
	 * Overwrites any status, even CANCELLED, with the value the runnable passes.
	 */
	void onTaskRunnableDone(final DpsDownloadTaskStatus status, final Throwable throwable) {
		_status = status;

		_response.onTaskDone(this, _status, throwable);
	}
}
