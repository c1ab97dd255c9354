/*
 * Downloads one URL into a file on behalf of any number of attached download tasks. Each task's
 * latest command is recorded and counted, and onTaskCommandChanged turns the counts into one
 * action, preferring download over pause over cancel. The do* methods move the shared State under
 * _stateLock and ask the download manager to resume, stop or cancel this runnable. run() does the
 * transfer on a worker thread: temp file, range resume, token retry, optional MD5 check, then a
 * move into place. Every outcome goes through onTaskRunnableDone, which fixes the final state,
 * replays a command deferred during a pause and notifies the tasks.
 */
package com.draratro.digitalimaging.alibrary.downloadmanager;

import android.util.Base64;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EdgeAuthToken;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.logging.LoggingService;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.draratro.digitalimaging.alibrary.utils.NameValuePair;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * run() treats a thread interrupt as the signal to stop, and decides whether that means paused,
 * cancelled or failed from the state the command side set before the interrupt arrived.
 */
public class DpsDownloadRunnable implements Runnable {

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Package-visible so the injection adapter in this package can assign it; filled by the inject
     * call at the top of the constructor.
     */
    @Inject
    HttpUtils _httpUtils;

    @Inject
    LoggingService _loggingService;

    @Inject
    FileUtils _fileUtils;

    @Inject
    EntitlementHelper _entitlementHelper;

    /**
     * Lifecycle position shared by the command methods and the worker thread; transitions are made
     * under _stateLock.
     */
    private State _currentState = State.IDLE;
    /**
     * A command that arrived while a pause was still in flight (DOWNLOAD_PENDING or
     * CANCEL_PENDING), replayed by onTaskRunnableDone once the state becomes PAUSED; IDLE means
     * nothing is waiting.
     */
    private State _pendingState = State.IDLE;

    /**
     * Lock order: the command methods hold _taskLock and then take _stateLock inside the do*
     * methods, while the worker-side paths take only _stateLock.
     */
    private final Object _stateLock = new Object();
    /**
     * Guards _tasksMap together with the counts in _taskCommandsMap, so a command change updates
     * both as one step.
     */
    private final Object _taskLock = new Object();

    private final DpsDownloadManager _downloadManager;
    /**
     * _from is fetched into _temp first; only a complete, checksum-verified file is moved to _to,
     * and _temp is kept across a pause so a later run can continue from its length.
     */
    private final URL _from;
    private final File _to;
    private final File _temp;
    /**
     * Expected digest as Base64 of the raw MD5 bytes, or null to skip the check.
     */
    private final String _md5;
    /**
     * Extra request headers sent with every attempt, applied before any entitlement token headers.
     */
    private final List<NameValuePair> _headers;
    /**
     * Inputs for fetching the entitlement token; thumbnail downloads use only the entity.
     */
    private final Entity _entity;
    private final Collection _parentCollection;
    private final boolean _isThumbnailDownload;

    /**
     * Each attached task mapped to the last command it sent; a task leaves the map only through
     * cancel.
     */
    private final Map<DpsDownloadTask, TaskCommand> _tasksMap;
    /**
     * How many attached tasks currently hold each command; every value is seeded with zero in the
     * constructor so lookups never return null.
     */
    private final Map<TaskCommand, AtomicInteger> _taskCommandsMap;

    DpsDownloadRunnable(DpsDownloadManager manager, URL from, File temp, File to, String md5, List<NameValuePair> headers,
            Entity entity, Collection parentCollection, boolean isThumbnailDownload) {

        // Fills the @Inject fields first so the logging, file and entitlement helpers exist for
        // every later call.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _downloadManager = manager;

        _from = from;
        _to = to;
        _temp = temp;
        _md5 = md5;

        _headers = headers;

        _entity = entity;
        _parentCollection = parentCollection;
        _isThumbnailDownload = isThumbnailDownload;

        _tasksMap = new ConcurrentHashMap<>();
        _taskCommandsMap = new ConcurrentHashMap<>();

        for (TaskCommand taskCommand : TaskCommand.values()) {
            _taskCommandsMap.put(taskCommand, new AtomicInteger(0));
        }
    }

    public URL getDownloadFromURL() {
        return _from;
    }

    public File getDownloadToFile() {
        return _to;
    }

    /**
     * attach a download task object to this runnable with an unknown command.
     */
    void attachTask(DpsDownloadTask task) {

        // A new task is counted under UNKNOWN, which onTaskCommandChanged ignores, so attaching
        // alone never starts a download.
        synchronized (_taskLock) {
            _tasksMap.put(task, TaskCommand.UNKNOWN);
            _taskCommandsMap.get(TaskCommand.UNKNOWN).addAndGet(1);
        }
    }

    /**
     * detach a task from this runnable;
     * the runnable is cancelled once no task is attached.
     */
    void detachTask(DpsDownloadTask task) {

        // Delegates to cancel, so detaching a task that is not attached does nothing.
        cancel(task);
    }

    /**
     * Moves the task's command to DOWNLOAD while keeping the per-command counts in step, then
     * re-evaluates outside _taskLock only if the command actually changed, so a second start from
     * the same task is a no-op. An unattached task is logged and reported instead of being added.
     */
    void start(DpsDownloadTask requestTask) {

        boolean taskCommandChanged = false;
        synchronized (_taskLock) {
            TaskCommand newTaskCommand = TaskCommand.DOWNLOAD;
            TaskCommand curTaskCommand = _tasksMap.get(requestTask);
            if (curTaskCommand == null) {
                DpsLog.e(DpsLogCategory.DOWNLOAD, "DpsDownloadRunnable.start invalid requestTask");
                LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                payload.requestUrl = _from.getPath();
                _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.DownloadError)
                           .setPayload(payload).setMessage("DpsDownloadRunnable.start invalid requestTask").send();
                return;
            }
            if (newTaskCommand != curTaskCommand) {
                taskCommandChanged = true;
                _taskCommandsMap.get(curTaskCommand).decrementAndGet();
                _tasksMap.put(requestTask, newTaskCommand);
                _taskCommandsMap.get(newTaskCommand).addAndGet(1);
            }
        }
        if (taskCommandChanged) {
            // onTaskCommandChanged takes _taskLock again itself and decides from the counts at
            // that moment, which may already include other tasks' changes.
            onTaskCommandChanged();
        }
    }

    /**
     * Same bookkeeping as start but with PAUSE; the download only pauses if no other attached task
     * still holds DOWNLOAD, because onTaskCommandChanged prefers downloading.
     */
    void pause(DpsDownloadTask requestTask) {
        boolean taskCommandChanged = false;
        synchronized (_taskLock) {
            TaskCommand newTaskCommand = TaskCommand.PAUSE;
            TaskCommand curTaskCommand = _tasksMap.get(requestTask);
            if (curTaskCommand == null) {
                DpsLog.e(DpsLogCategory.DOWNLOAD, "DpsDownloadRunnable.pause invalid requestTask");
                LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                payload.requestUrl = _from.getPath();
                _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.DownloadError)
                    .setPayload(payload).setMessage("DpsDownloadRunnable.pause invalid requestTask").send();
                return;
            }
            if (newTaskCommand != curTaskCommand) {
                taskCommandChanged = true;
                _taskCommandsMap.get(curTaskCommand).decrementAndGet();
                _tasksMap.put(requestTask, newTaskCommand);
                _taskCommandsMap.get(newTaskCommand).addAndGet(1);
            }
        }
        if (taskCommandChanged) {
            onTaskCommandChanged();
        }
    }

    /**
     * Identical to start: resuming is expressed as the DOWNLOAD command, and doDownload turns
     * PAUSED back into DOWNLOAD_PENDING.
     */
    void resume(DpsDownloadTask requestTask) {
        boolean taskCommandChanged = false;
        synchronized (_taskLock) {
            TaskCommand newTaskCommand = TaskCommand.DOWNLOAD;
            TaskCommand curTaskCommand = _tasksMap.get(requestTask);
            if (curTaskCommand == null) {
                DpsLog.e(DpsLogCategory.DOWNLOAD, "DpsDownloadRunnable.resume invalid requestTask");
                LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                payload.requestUrl = _from.getPath();
                _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.DownloadError)
                        .setPayload(payload).setMessage("DpsDownloadRunnable.resume invalid requestTask").send();
                return;
            }
            if (newTaskCommand != curTaskCommand) {
                taskCommandChanged = true;
                _taskCommandsMap.get(curTaskCommand).decrementAndGet();
                _tasksMap.put(requestTask, newTaskCommand);
                _taskCommandsMap.get(newTaskCommand).addAndGet(1);
            }
        }
        if (taskCommandChanged) {
            onTaskCommandChanged();
        }
    }

    /**
     * Removes the task and its count rather than recording a CANCEL command; the download itself
     * is cancelled only when the last attached task leaves; otherwise the remaining tasks'
     * commands decide again. Unknown tasks are ignored silently.
     */
    void cancel(DpsDownloadTask requestTask) {

        synchronized (_taskLock) {
            TaskCommand curTaskCommand = _tasksMap.get(requestTask);
            if (curTaskCommand != null) {
                _taskCommandsMap.get(curTaskCommand).decrementAndGet();
                _tasksMap.remove(requestTask);
                if (_tasksMap.isEmpty()) {
                    doCancel();
                } else {
                    onTaskCommandChanged();
                }
            }
        }
    }

    /**
     * Picks one action from the counts in priority order DOWNLOAD, PAUSE, CANCEL. Example: with
     * two tasks where one sent start and the other pause, DOWNLOAD=1 wins and the transfer
     * continues; once the first pauses too, DOWNLOAD=0 and PAUSE=2, so doPause runs. With only
     * UNKNOWN tasks it just logs the counts.
     */
    void onTaskCommandChanged() {

        synchronized (_taskLock) {
            if (_taskCommandsMap.get(TaskCommand.DOWNLOAD).get() > 0) {
                doDownload();
            } else if (_taskCommandsMap.get(TaskCommand.PAUSE).get() > 0) {
                doPause();
            } else if (_taskCommandsMap.get(TaskCommand.CANCEL).get() > 0) {
                doCancel();
            } else {
                DpsLog.w(DpsLogCategory.DOWNLOAD,
                        "DpsDownloadTaskRunnable.onTaskCommandChanged no-op:\nTaskCommand.UNKNOWN=%d\nTaskCommand.DOWNLOAD=%d\nTaskCommand.PAUSE=%d\nTaskComamnd.CANCEL=%d",
                        _taskCommandsMap.get(TaskCommand.UNKNOWN).get(),
                        _taskCommandsMap.get(TaskCommand.DOWNLOAD).get(),
                        _taskCommandsMap.get(TaskCommand.PAUSE).get(),
                        _taskCommandsMap.get(TaskCommand.CANCEL).get());
            }
        }
    }

    /**
     * From IDLE or PAUSED it queues the runnable with the manager; during a pause in flight it
     * defers the request to _pendingState; already pending or running needs nothing. SUCCEEDED,
     * FAILED and the cancel states are only logged, so a finished runnable is never restarted
     * here.
     */
    private void doDownload() {

        synchronized (_stateLock) {
            switch (_currentState) {
                case IDLE: {
                    _currentState = State.DOWNLOAD_PENDING;
                    _downloadManager.resumeTaskRunnable(this);
                    break;
                }
                case PAUSE_PENDING: {
                    // The change of the status will be handled when the runnable is done.
                    _pendingState = State.DOWNLOAD_PENDING;
                    break;
                }
                case PAUSED: {
                    _currentState = State.DOWNLOAD_PENDING;
                    _downloadManager.resumeTaskRunnable(this);
                    break;
                }
                case DOWNLOAD_PENDING:
                case DOWNLOADING: {
                    // The action can be ignored because the runnable is on either status.
                    _pendingState = State.IDLE;
                    break;
                }
                default: {
                    DpsLog.w(DpsLogCategory.DOWNLOAD, "DpsDownloadRunnable.doDownload failed(_currentState=%s)", _currentState.toString());
                    break;
                }
            }
        }
    }

    private void doPause() {

        synchronized (_stateLock) {
            switch (_currentState) {
                case PAUSE_PENDING:
                case PAUSED: {
                    // The action can be ignored because the runnable is on either status.
                    _pendingState = State.IDLE;
                    break;
                }
                case DOWNLOAD_PENDING: {
                    // Not yet running, so the pause is recorded and reported right away instead of
                    // waiting for run() to end.
                    _downloadManager.stopTaskRunnable(this);
                    onTaskRunnableDone(DpsDownloadTaskStatus.PAUSED, null);
                    break;
                }
                case DOWNLOADING: {
                    // The state is set before stopping so that if run() then ends with an
                    // interrupt, handleException reports PAUSED rather than FAILED.
                    _currentState = State.PAUSE_PENDING;
                    _downloadManager.stopTaskRunnable(this);
                    break;
                }
                default: {
                    DpsLog.w(DpsLogCategory.DOWNLOAD, "DpsDownloadRunnable.doPause failed(_currentState=%s)", _currentState.toString());
                    break;
                }
            }
        }
    }

    /**
     * A pause in flight defers the cancel until run() finishes; a paused or queued runnable is
     * cancelled with the manager and reported at once, which also deletes the temp file; a running
     * one is marked CANCEL_PENDING first so an interrupt ends as CANCELLED. Any other state (IDLE,
     * SUCCEEDED, FAILED) only asks the manager to cancel.
     */
    private void doCancel() {

        synchronized (_stateLock) {
            switch (_currentState) {
                case PAUSE_PENDING: {
                    // The change of the status will be handled when the runnable is done.
                    _pendingState = State.CANCEL_PENDING;
                    break;
                }
                case PAUSED: {
                    _downloadManager.cancelTaskRunnable(this);
                    onTaskRunnableDone(DpsDownloadTaskStatus.CANCELLED, null);
                    break;
                }
                case DOWNLOAD_PENDING: {
                    _downloadManager.cancelTaskRunnable(this);
                    onTaskRunnableDone(DpsDownloadTaskStatus.CANCELLED, null);
                    break;
                }
                case DOWNLOADING: {
                    _currentState = State.CANCEL_PENDING;
                    _downloadManager.cancelTaskRunnable(this);
                    break;
                }
                case CANCEL_PENDING:
                case CANCELLED: {
                    // The action can be ignored because the runnable is on either status.
                    _pendingState = State.IDLE;
                    break;
                }
                default: {
                    _downloadManager.cancelTaskRunnable(this);
                    break;
                }
            }
        }
    }

    /**
     * Forwards progress to every attached task; run() always passes 0 as the total.
     */
    private void onTaskRunnableProgress(long current, long total) {
        for (DpsDownloadTask task : _tasksMap.keySet()) {
            task.onTaskRunnableProgress(current, total);
        }
    }

    /**
     * Single exit point for every outcome: maps the status to a final State, deletes the temp file
     * unless paused, and, only when the state became PAUSED, replays a deferred command instead of
     * reporting the pause. Example: pausing while downloading sets PAUSE_PENDING; a start
     * meanwhile sets _pendingState to DOWNLOAD_PENDING; when run() ends interrupted this reaches
     * PAUSED, doDownload requeues the runnable, and tasks never hear of the pause. doPause and
     * doCancel call it with _stateLock held, which works because Java monitors are reentrant.
     */
    private void onTaskRunnableDone(DpsDownloadTaskStatus taskStatus, Throwable e) {

        boolean reportTaskDone = true;
        synchronized (_stateLock) {
            switch (taskStatus) {
                case PAUSED: {
                    _currentState = State.PAUSED;
                    break;
                }
                case CANCELLED: {
                    _currentState = State.CANCELLED;
                    break;
                }
                case FAILED: {
                    _currentState = State.FAILED;
                    break;
                }
                case SUCCEEDED: {
                    _currentState = State.SUCCEEDED;
                    break;
                }
                default: {
                    DpsLog.w(DpsLogCategory.DOWNLOAD, "DpsDownloadRunnable.onTaskDone invalid status(%s)", taskStatus.toString());
                    break;
                }
            }
            // The partial file survives only a pause, so the next run can send a range request
            // from its length.
            if (_currentState != State.PAUSED) {
                _fileUtils.deleteFile(_temp);
            }
            if ((_pendingState != State.IDLE) && (_currentState == State.PAUSED)) {
                if (_pendingState == State.DOWNLOAD_PENDING) {
                    reportTaskDone = false;
                    _pendingState = State.IDLE;
                    doDownload();
                } else if (_pendingState == State.CANCEL_PENDING) {
                    reportTaskDone = false;
                    _pendingState = State.IDLE;
                    doCancel();
                } else {
                    DpsLog.w(DpsLogCategory.DOWNLOAD, "DpsDownloadRunnable.onTaskDone invalid _pendingState(%s) _currentState(%s)", _pendingState.toString(), _currentState.toString());
                }
            }
        }
        // Task callbacks are made after _stateLock is released.
        if (reportTaskDone) {
            for (DpsDownloadTask task : _tasksMap.keySet()) {
                task.onTaskRunnableDone(taskStatus, e);
            }
        }
    }

    @Override
    public void run() {

        // An interrupt that arrives before the transfer begins is classified by handleException
        // from the state the command side already set.
        synchronized (_stateLock) {

            if (Thread.interrupted()) {
                handleException(new InterruptedException());
                return;
            }

            _currentState = State.DOWNLOADING;
        }
        // Tasks are told the transfer started outside the lock.
        for (DpsDownloadTask task : _tasksMap.keySet()) {
            task.onTaskRunnableStarted();
        }

        long totalDownloaded = 0;

        // See the countdown in the copy loop.
        final int readsBetweenProgressUpdates = 10;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        Response response = null;

        // Lowers the worker thread's scheduling priority for the duration of the transfer.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {

            _fileUtils.ensureDirExists(_temp.getParentFile(), FileUtils.DirectoryLocation.CACHE);

            // take care when temp file exists
            if (_temp.exists()) {
                totalDownloaded = _temp.length();
            }

            // Interrupts are polled between the slow steps so a pause or cancel takes effect
            // without waiting for the whole transfer.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // get credentials for file if available
            EdgeAuthToken token = fetchEdgeAuthToken();

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            String url = getDownloadFromURL().toString();

            // At most two requests are made. A 404 retries with an escaped URL; an IOException
            // retries with both an escaped URL and a freshly fetched token; a 401 or 403 while a
            // token was sent retries with a new token on the same URL.
            boolean shouldTryEncoding = false;
            boolean shouldInvalidateAndRetryEntitlement = false;
            try {
                response = makeRequest(url, totalDownloaded, token);
                if (!response.isSuccessful() && response.code() == 404) {
                    shouldTryEncoding = true;
                }
            } catch (IOException e) {
                // retry with a regenerated token and an escaped url;
                // the token is invalidated only when it is not null
                shouldInvalidateAndRetryEntitlement = true;
                shouldTryEncoding = true;
            }

            // needsRetry starts as the encoding decision and is forced true below when the token
            // is renewed.
            boolean needsRetry = shouldTryEncoding;

            if (token != null && response != null && !response.isSuccessful()) {
                int code = response.code();
                if (code == 401 || code == 403) {
                    shouldInvalidateAndRetryEntitlement = true;
                }
            }

            // The old token is invalidated before the new fetch; when the first fetch gave null,
            // only the fetch is repeated.
            if (shouldInvalidateAndRetryEntitlement) {
                // Releases a refused first response before the retry replaces it.
                closeResponseAndInputStream(response, inputStream);
                if (token != null) {
                    token.invalidate();
                }
                token = fetchEdgeAuthToken();
                needsRetry = true;
            }

            if (shouldTryEncoding) {
                // Releases the first response before it is replaced; inputStream is still null at
                // this point.
                closeResponseAndInputStream(response, inputStream);
                url = _fileUtils.getEscapedPath(url);
            }

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            // second attempt if need be
            if (needsRetry) {
                // If this second call throws, the exception reaches the outer catch and the
                // download is reported as FAILED.
                response = makeRequest(url, totalDownloaded, token);
            }

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // response is not null here: either the first call returned one or the retry was made
            // and returned or threw.
            int code = response.code();
            // Any non-2xx response is logged by category, 401 and 403 as entitlement errors and
            // others as download errors, along with the request headers and request id, then
            // thrown as a BAD_RESPONSE DistributionException that handleException turns into
            // FAILED.
            if (!response.isSuccessful()) {
                if (code == 401) {
                    DpsLog.e(DpsLogCategory.DOWNLOAD, "401: Entitlement authorization credentials invalid " + url);
                    LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                    payload.httpStatusCode = Integer.toString(code);
                    payload.requestUrl = url;
                    payload.message = "401: Entitlement authorization credentials invalid ";
                    _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.EntitlementError)
                        .setClientEventErrorType(LoggingService.ClientEventErrorType.entitlement)
                        .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.RequestFailed)
                        .setPayload(payload).send();
                } else if (code == 403) {
                    DpsLog.e(DpsLogCategory.DOWNLOAD, "403: Entitlement ticket missing valid product ids " + url);
                    LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                    payload.httpStatusCode = Integer.toString(code);
                    payload.requestUrl = url;
                    payload.message = "403: Entitlement ticket missing valid product ids ";
                    _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.EntitlementError)
                        .setClientEventErrorType(LoggingService.ClientEventErrorType.entitlement)
                        .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.RequestFailed)
                        .setPayload(payload).send();
                } else {
                    DpsLog.e(DpsLogCategory.DOWNLOAD, "HTTP request failed " + url);
                    LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                    payload.httpStatusCode = Integer.toString(code);
                    payload.requestUrl = url;
                    payload.message = "HTTP request failed ";
                    _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.DownloadError)
                        .setClientEventErrorType(LoggingService.ClientEventErrorType.failureResponse)
                        .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.RequestFailed)
                        .setPayload(payload).send();
                }
                DpsLog.e(DpsLogCategory.DOWNLOAD, "Request:\n%s\nResponse:\n%s: %s", response.request().headers().toString(),
                        "x-dps-request-id",
                        response.header("x-dps-request-id"));
                throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Http request failed", new IOException(),
                        response.request().url().toString(), response.code());

            }
            // checks if the range request returns a correct code
            if ((totalDownloaded != 0) && (code != HttpURLConnection.HTTP_PARTIAL)) {
                // http 200 when doing range request restarts the download
                if (code == HttpURLConnection.HTTP_OK) {
                    DpsLog.w(DpsLogCategory.DOWNLOAD, "HTTP rangeRequest returns 200 instead of 206: %s", url);
                    _fileUtils.deleteFile(_temp);
                    totalDownloaded = 0;
                } else {

                    DpsLog.e(DpsLogCategory.DOWNLOAD, "HTTP rangeRequest returns %d instead of 206: %s", code, url);
                    LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                    payload.httpStatusCode = Integer.toString(code);
                    payload.requestUrl = url;
                    payload.message = "Expected response code was 206";
                    _loggingService.createLogBuilder().setClientEventErrorType(LoggingService.ClientEventErrorType.unexpectedResponse)
                    .setPayload(payload).send();
                }
            }
            // open both file streams
            outputStream = _fileUtils.createFileOutputStream(_temp);
            inputStream = response.body().byteStream();

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // copy from inputStream to outputStream
            byte[] buffer = new byte[16384];
            int bytesRead;

            // Countdown: starting at 10, reads 1 to 10 bring it to 0 and read 11 sends an update
            // and resets it, so progress goes out once per 11 reads, at most 11 × 16384 = 180224
            // bytes apart.
            int progressUpdateCount = readsBetweenProgressUpdates;
            // A read of 0 also ends the loop, besides -1 at end of stream.
            while ((bytesRead = inputStream.read(buffer)) > 0) {

                outputStream.write(buffer, 0, bytesRead);
                // keep track of bytes downloaded
                totalDownloaded += bytesRead;

                // send a progress update once the read countdown has run out
                if (progressUpdateCount == 0) {
                    progressUpdateCount = readsBetweenProgressUpdates;
                    this.onTaskRunnableProgress(totalDownloaded, 0);
                } else {
                    progressUpdateCount--;
                }
            }

            // Streams are closed before the checksum so the file is completely written when
            // md5File reads it. A failure to write the last buffered bytes fails the download.
            closeResponseAndInputStream(response, inputStream);
            outputStream.close();

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // check MD5 checksum
            if ((_md5 != null) && !Arrays.equals(Base64.decode(_md5, Base64.DEFAULT), md5File(_temp))) {

                DpsLog.e(DpsLogCategory.DOWNLOAD, "MD5 doesn't match: %s", url);
                // The bad file is deleted so a later attempt starts from zero instead of resuming
                // from corrupt data.
                _fileUtils.deleteFile(_temp);

                LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
                payload.requestUrl = url;
                _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.DownloadError)
                        .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.MD5Mismatch)
                        .setPayload(payload).send();

                throw new DistributionException(ViewerExceptionCode.INVALID_MD5, "Http request failed", new IOException(),
                        response.request().url().toString(), -1);
            }

            File dest = getDownloadToFile();
            _fileUtils.ensureDirExists(dest.getParentFile(), FileUtils.DirectoryLocation.FINAL);

            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            // Only now does the verified file reach its destination; a failure during the move is
            // caught below and reported as FAILED.
            _fileUtils.moveFile(_temp, dest);

            onTaskRunnableDone(DpsDownloadTaskStatus.SUCCEEDED, null);

        } catch (Exception e) {
            handleException(e);
        } finally {
            // Runs on every path so streams opened before a failure are released; both helpers log
            // instead of throwing.
            closeCloseable(outputStream);
            closeResponseAndInputStream(response, inputStream);
            // Clear interrupted flag
            Thread.interrupted();
        }
    }

    /**
     * Builds and executes one synchronous request, blocking the worker thread until the response
     * headers arrive. A non-zero offset adds an open-ended range, e.g. 5000 gives bytes=5000-;
     * token headers are applied last, after _headers.
     */
    private Response makeRequest(String uri, long byteOffset, EdgeAuthToken token) throws IOException {
        // create the request
        Request.Builder request = _httpUtils.createRequestBuilder();
        request.url(uri);

        // setup download for range request if necessary
        if (byteOffset != 0) {
            request.addHeader("Range", "bytes=" + byteOffset + "-");
        }

        _httpUtils.addHeaders(request, _headers);

        if (token != null) {
            _httpUtils.setHeaders(request, token.getHeaders());
        }
        Request okRequest = request.build();
        Call call = _httpUtils.getHttpClient().newCall(okRequest);
        return call.execute();
    }

    /**
     * Thumbnails need only the entity; content also needs the parent collection. The result may be
     * null, which every caller checks.
     */
    private EdgeAuthToken fetchEdgeAuthToken() {
        return _isThumbnailDownload
                ? _entitlementHelper.fetchThumbnailEdgeAuthToken(_entity)
                : _entitlementHelper.fetchContentEdgeAuthToken(_entity, _parentCollection);

    }

    /**
     * Interrupts are read as the outcome of a command: PAUSE_PENDING or PAUSED reports PAUSED,
     * CANCEL_PENDING or CANCELLED reports CANCELLED, and any other state means an unexpected
     * interrupt and reports FAILED. Every other exception is logged with its message, when it has
     * one, and reported as FAILED.
     */
    private void handleException(Exception e) {
        if (e instanceof InterruptedIOException || e instanceof InterruptedException) {
            if ((State.PAUSE_PENDING == _currentState) || (State.PAUSED == _currentState)) {
                onTaskRunnableDone(DpsDownloadTaskStatus.PAUSED, null);
            } else if ((State.CANCEL_PENDING == _currentState) || (State.CANCELLED == _currentState)) {
                onTaskRunnableDone(DpsDownloadTaskStatus.CANCELLED, null);
            } else {
                DpsLog.w(DpsLogCategory.DOWNLOAD, e, "DpsDownloadRunnable.run is interrupted(%s): %s", _currentState, getDownloadFromURL());
                onTaskRunnableDone(DpsDownloadTaskStatus.FAILED, e);
            }
        } else {
            String url = getDownloadFromURL().toString();
            LoggingService.ClientEventPayload payload = new LoggingService.ClientEventPayload();
            payload.requestUrl = url;
            payload.message = "DpsDownloadRunnable receives an exception ";
            // It is possible to get exception with null message
            if (e != null) {
                String errorMsg = e.getLocalizedMessage();
                if (errorMsg != null && errorMsg.length() > 0) {
                    payload.message = payload.message + " OriginalException=\"" + errorMsg + "\"";
                }
            }
            DpsLog.e(DpsLogCategory.DOWNLOAD, e, "DpsDownloadRunnable receives an exception " + url);
            _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.DownloadError)
                .setPayload(payload).send();
            onTaskRunnableDone(DpsDownloadTaskStatus.FAILED, e);
        }
    }

    /**
     * Closes the response body and the stream taken from it; either may be null. Close failures
     * are logged, never thrown, so this can run from finally without replacing the exception being
     * handled.
     */
    private void closeResponseAndInputStream(Response response, InputStream inputStream) {
        if (response != null && response.body() != null) {
            response.body().close();
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Failed to close input stream");
                _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.DownloadError)
                    .setMessage("Failed to close input stream").send();
            }
        }
    }

    /**
     * Null-tolerant close that logs a failure instead of throwing.
     */
    private void closeCloseable(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                DpsLog.e(DpsLogCategory.DOWNLOAD, e, "Failed to close object");
                _loggingService.createLogBuilder().setClientEvent(LoggingService.ClientEvent.DownloadError)
                    .setMessage("Failed to close object").send();
            }
        }
    }

    /**
     * Hashes the file in 4 KiB chunks and returns the 16-byte MD5 digest, or null if the file
     * cannot be read or hashed.
     */
    private byte[] md5File(File file) {
        byte[] result = null;
        InputStream is = null;
        try {
            byte[] buffer = new byte[1024 * 4];

            MessageDigest digest = MessageDigest.getInstance("MD5");
            is = new BufferedInputStream(new FileInputStream(file));

            int read;
            while ((read = is.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            result = digest.digest();
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.DOWNLOAD, "Failed to MD5 downloaded file: %s", file.getAbsolutePath());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // just ignore
                }
            }
        }
        return result;
    }

    /**
     * A task's latest request; UNKNOWN means attached but not yet started. The number of tasks
     * holding each value is kept in _taskCommandsMap.
     */
    private enum TaskCommand {
        UNKNOWN("Unknown"),
        DOWNLOAD("Download"),
        PAUSE("Pause"),
        CANCEL("Cancel");

        private final String _text;

        TaskCommand(String text) {
            _text = text;
        }

        @Override
        public String toString() {
            return _text;
        }
    }

    /**
     * Runnable lifecycle: IDLE → DOWNLOAD_PENDING → DOWNLOADING → SUCCEEDED or FAILED.
     * PAUSE_PENDING and CANCEL_PENDING mark a stop requested while running and resolve to PAUSED
     * or CANCELLED when run() ends, and PAUSED can go back to DOWNLOAD_PENDING.
     */
    private enum State {

        IDLE("Idle"),

        DOWNLOAD_PENDING("Download_Pending"),

        DOWNLOADING("Downloading"),

        PAUSE_PENDING("Pause_Pending"),

        PAUSED("Paused"),

        CANCEL_PENDING("Cancel_Pending"),

        CANCELLED("Cancelled"),

        SUCCEEDED("Succeeded"),

        FAILED("Failed");

        private final String _text;

        State(String text) {
            _text = text;
        }

        /**
         * Readable label used where log calls format a state.
         */
        @Override
        public String toString() {
            return _text;
        }
    }
}
