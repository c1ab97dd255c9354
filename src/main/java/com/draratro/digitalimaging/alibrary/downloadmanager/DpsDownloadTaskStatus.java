/*
 * Lifecycle states of a download task; each prints as a capitalised word through toString, which
 * the task's log messages use.
 */
package com.draratro.digitalimaging.alibrary.downloadmanager;

public enum DpsDownloadTaskStatus {
	UNKNOWN("Unknown"),
	DOWNLOADING("Downloading"),
	PAUSED("Paused"),
	SUCCEEDED("Succeeded"),
	FAILED("Failed"),
	CANCELLED("Cancelled");

	private final String _text;

	private DpsDownloadTaskStatus(String text) {
		_text = text;
	}

	@Override
	public String toString() {
		return _text;
	}
}
