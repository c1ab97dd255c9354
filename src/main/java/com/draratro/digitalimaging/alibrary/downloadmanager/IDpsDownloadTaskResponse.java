/*
 * Callback for a single download task, with started, progress, and done carrying a final status
 * and a throwable.
 */
package com.draratro.digitalimaging.alibrary.downloadmanager;

public interface IDpsDownloadTaskResponse {
	void onTaskStarted(final DpsDownloadTask task);
	void onTaskProgress(final DpsDownloadTask task, final long progress, final long maxProgress);
	void onTaskDone(final DpsDownloadTask task, final DpsDownloadTaskStatus status, final Throwable throwable);
}
