/*
 * Injectable singleton that builds DpsDownloadRunnable instances. DpsDownloadManager calls it only
 * when no runnable yet exists for a destination file.
 */
package com.draratro.digitalimaging.alibrary.downloadmanager;

import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.utils.NameValuePair;

import java.io.File;
import java.net.URL;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DpsDownloadRunnableFactory {
	@Inject public DpsDownloadRunnableFactory() {
	}

	/**
	 * Every argument goes to the runnable unchanged, and no null checks are done here; the manager
	 * performs them before calling.
	 */
	public DpsDownloadRunnable createRunnable(DpsDownloadManager taskRunnableManager, URL url, File downloadTempFile, File downloadToFile, String md5, List<NameValuePair> headers, Entity entity, Collection parentCollection, boolean isThumbnailDownload) {
		return new DpsDownloadRunnable(taskRunnableManager, url, downloadTempFile, downloadToFile, md5, headers, entity, parentCollection, isThumbnailDownload);
	}
}
