/*
 * Fetches a subclass-supplied list of files for one entity through the shared download manager and
 * skips any file whose destination already exists. doWork filters the list, starts one task per
 * file that writes to a temp file in the cache directory, and then blocks on a latch that each
 * task's done callback counts down. Success callbacks add to shared file and byte counters and
 * publish progress. The first non-success is kept and thrown once every task has ended. An
 * interrupt while waiting, as cancel sends, cancels every task and is rethrown.
 */
package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadManager;
import com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadTask;
import com.draratro.digitalimaging.alibrary.downloadmanager.DpsDownloadTaskStatus;
import com.draratro.digitalimaging.alibrary.downloadmanager.IDpsDownloadTaskResponse;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

/**
 * Downloads a list of files of one entity through the download manager, all at once (the manager's
 * pool limits how many run). Files already at their destination are skipped. Progress counts
 * finished files; the first failure fails the operation once every task has ended.
 */
public abstract class FileListDownloadOperation extends Operation<FileListDownloadProgress> {

    /**
     * Receives the bytes received so far by each download task.
     */
    public interface DownloadTaskProgressListener {
        /**
         * bytes is the running count for that task, taken from the progress argument of
         * onTaskProgress; maxProgress is not passed on.
         */
        void onTaskProgress(DpsDownloadTask task, long bytes);
    }

    /**
     * One file to fetch; md5 (Base64 of the digest) may be null.
     */
    public static class FileDownload {
        public final URL url;
        public final File destination;
        public final String md5;

        /**
         * url and destination must be non-null, or checkNotNull throws NullPointerException here
         * at construction.
         */
        public FileDownload(final URL url, final File destination, final String md5) {
            this.url = Preconditions.checkNotNull(url);
            this.destination = Preconditions.checkNotNull(destination);
            this.md5 = md5;
        }
    }

    @Inject DpsDownloadManager _downloadManager;
    @Inject protected FileUtils _fileUtils;
    @Inject protected SettingsService _settingsService;

    private final Entity _entity;
    private final Collection _parentCollection;
    private final boolean _isThumbnailDownload;
    private final DownloadTaskProgressListener _listener;

    protected FileListDownloadOperation(final Entity entity, final Collection parentCollection, final boolean isThumbnailDownload,
                                        final DownloadTaskProgressListener listener) {
        // Not state-changing, so the operation has no ModificationKey and the owner never makes it
        // the current operation.
        super(false);
        _entity = entity;
        _parentCollection = parentCollection;
        _isThumbnailDownload = isThumbnailDownload;
        _listener = listener;
        // Without this flag cancel() returns false and does nothing.
        _isCancelable = true;
    }

    /**
     * The files to fetch, worked out when the operation runs.
     */
    protected abstract List<FileDownload> getFiles() throws Exception;

    @Override
    protected void doWork() throws Throwable {
        final List<FileDownload> files = new ArrayList<>();
        for (final FileDownload file : getFiles()) {
            // Only existence is checked, so an existing file is skipped whatever its size or
            // checksum.
            if (!file.destination.exists()) {
                files.add(file);
            }
        }
        final int total = files.size();
        // The latch is sized before any task starts, so a task that finishes early still counts
        // down correctly; with no files, await returns at once and the run completes at 0/0.
        final CountDownLatch remaining = new CountDownLatch(total);
        final AtomicInteger filesDone = new AtomicInteger();
        final AtomicLong bytesDone = new AtomicLong();
        // Holds at most one throwable: the first failure reported by any task.
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        // Publishes 0 of total before any task can report, so listeners always see a starting
        // point.
        setProgress(new FileListDownloadProgress(0, total, 0));

        final IDpsDownloadTaskResponse response = new IDpsDownloadTaskResponse() {
            @Override
            public void onTaskStarted(final DpsDownloadTask task) {
            }

            @Override
            public void onTaskProgress(final DpsDownloadTask task, final long progress, final long maxProgress) {
                if (_listener != null) {
                    _listener.onTaskProgress(task, progress);
                }
            }

            @Override
            public void onTaskDone(final DpsDownloadTask task, final DpsDownloadTaskStatus status, final Throwable throwable) {
                if (status == DpsDownloadTaskStatus.SUCCEEDED) {
                    // Bytes are the length of the task's download-to file once it succeeds; for
                    // example, files of 1000 and 500 bytes finishing in that order give 1/2 with
                    // 1000 bytes, then 2/2 with 1500.
                    final long bytes = bytesDone.addAndGet(task.getDownloadToFile().length());
                    setProgress(new FileListDownloadProgress(filesDone.incrementAndGet(), total, bytes));
                } else {
                    // compareAndSet keeps only the first failure; later ones are dropped but still
                    // count down below.
                    failure.compareAndSet(null, toFailure(task, status, throwable));
                }
                // A finished runnable stays shared until every task is released.
                task.release();
                // Counted down for every status, so the latch reaches zero only when every started
                // task has ended.
                remaining.countDown();
            }
        };

        final List<DpsDownloadTask> tasks = new ArrayList<>();
        final File tempDir = _fileUtils.getDirectory(FileUtils.DirectoryLocation.CACHE);
        for (final FileDownload file : files) {
            // The temp name is the hex hash of the destination's absolute path, an underscore, and
            // the destination's file name, so two files with the same name in different
            // directories get different prefixes.
            final File temp = new File(tempDir, Integer.toHexString(file.destination.getAbsolutePath().hashCode()) + "_" + file.destination.getName());
            final DpsDownloadTask task = _downloadManager.createDownload(file.url, temp, file.destination, file.md5, null,
                    _entity, _parentCollection, _isThumbnailDownload, response);
            tasks.add(task);
            // Each task starts as soon as it is created, so callbacks can run on other threads
            // while later tasks are still being built.
            task.start();
        }
        try {
            remaining.await();
        } catch (InterruptedException e) {
            // A cancelled task is not called back, so nothing more is awaited.
            for (final DpsDownloadTask task : tasks) {
                task.cancel();
            }
            // Rethrown so that Operation.runWork, seeing the cancel request, ends the operation
            // CANCELLED.
            throw e;
        }
        if (failure.get() != null) {
            // Thrown only after all tasks have ended, so runWork ends the operation FAILED with
            // the first failure.
            throw failure.get();
        }
    }

    /**
     * A transfer that broke off (no connection, reset) is reported as NETWORK_UNAVAILABLE.
     */
    private static Throwable toFailure(final DpsDownloadTask task, final DpsDownloadTaskStatus status, final Throwable throwable) {
        if (throwable instanceof IOException) {
            final DistributionException exception = new DistributionException(ViewerExceptionCode.NETWORK_UNAVAILABLE,
                    "Download failed. ", throwable, null, -1);
            // The exception is marked temporary so that callers can tell a broken transfer from
            // other failures.
            exception.temporary = true;
            return exception;
        }
        // A non-IO throwable is passed through unchanged; a non-success status with no throwable
        // becomes a CancellationException that names the status and the file.
        return throwable != null ? throwable : new CancellationException("Download " + status + ": " + task.getDownloadToFile());
    }
}
