/*
 * onStartCommand routes each start by its action: unpin-all is handed to the executor, a pin start
 * looks up the collection and follows its operation, and anything else stops at once. Each branch
 * ends with stopSelf for its own start id. That stops the service only when no later start is
 * pending. notify keys every notification on the hash of the collection id, so the progress,
 * completion and failure of one collection replace each other in a single notification.
 */
package com.draratro.digitalimaging.alibrary.collectionview.pinning;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.model.FilteredCollection;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;
import com.draratro.digitalimaging.alibrary.operation.OperationState;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.utils.DatabaseUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * Reports pinning in notifications: PinManager starts it with ACTION_PIN and the collection id,
 * and it shows the pin operation's progress, then its completion, with an "unpin all" action that
 * starts it again with ACTION_UNPIN_ALL to remove every pinned collection in the background.
 */
public class PinNotificationService extends Service {
    public static final String ACTION_UNPIN_ALL = "dps.action.UNPIN_ALL";
    public static final String ACTION_PIN = "dps.action.PIN";
    public static final String EXTRA_COLLECTION_ID = "collectionId";
    /**
     * On Android O and later a notification needs a channel, and this id names it.
     */
    private static final String CHANNEL_ID = "pinning";

    /**
     * These fields are static, so every instance shares them; they must be injected before the
     * first start.
     */
    @Inject
    static PinManager s_pinManager;
    @Inject
    static BackgroundExecutor s_executor;
    @Inject
    static DatabaseUtils s_databaseUtils;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or an unknown action falls through to the last branch, which just stops.
        if (intent != null && ACTION_UNPIN_ALL.equals(intent.getAction())) {
            s_executor.execute(new Runnable() {
                @Override
                public void run() {
                    s_pinManager.unpinAllCollections();
                    stopSelf(startId);
                }
            });
        } else if (intent != null && ACTION_PIN.equals(intent.getAction())) {
            // The stored collection may be missing; report handles null.
            report(s_databaseUtils.getFilteredCollection(intent.getStringExtra(EXTRA_COLLECTION_ID)), startId);
        } else {
            stopSelf(startId);
        }
        // If the system kills the service, it is not recreated for these starts.
        return START_NOT_STICKY;
    }

    /** Follows the collection's pin operation; one that already ended is reported at once. */
    private void report(final FilteredCollection collection, final int startId) {
        // A null collection yields no operation and reaches notify, which returns at once.
        final Operation<OperationProgress> operation = collection == null ? null : s_pinManager.getPinOperation(collection);
        if (operation == null) {
            // PinManager removes completed operations, so a pin that finished before this start
            // shows as completed when PINNED is set. Otherwise CANCELLED clears any notification
            // left for the collection.
            notify(collection, collection != null && collection.isPinStateSet(FilteredCollection.PinState.PINNED)
                    ? OperationState.COMPLETED : OperationState.CANCELLED, null);
            stopSelf(startId);
            return;
        }
        // Shows the current progress at once rather than waiting for the next progress dispatch.
        notify(collection, OperationState.RUNNING, operation.getProgress());
        operation.getProgressSignal().add(new Signal.Handler<Operation<OperationProgress>>() {
            @Override
            public void onDispatch(Operation<OperationProgress> running) {
                PinNotificationService.this.notify(collection, OperationState.RUNNING, running.getProgress());
            }
        });
        Signal.Handler<Operation<OperationProgress>> done = new Signal.Handler<Operation<OperationProgress>>() {
            @Override
            public void onDispatch(Operation<OperationProgress> ended) {
                PinNotificationService.this.notify(collection, ended.getState(), null);
                stopSelf(startId);
            }
        };
        // An operation that has already ended, such as a failed one that PinManager keeps, will
        // not dispatch work done again, so the handler is called directly for it.
        operation.getWorkDoneSignal().addOnce(done);
        if (operation.getState() != OperationState.RUNNING && operation.getState() != OperationState.NOT_STARTED) {
            done.onDispatch(operation);
        }
    }

    /** Shows the pin's progress (RUNNING), completion or failure; a cancelled pin shows nothing. */
    private void notify(FilteredCollection collection, OperationState state, OperationProgress progress) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (collection == null) {
            return;
        }
        // Every call about one collection uses the same id, so each notify replaces the previous
        // notification and cancel removes it.
        int id = collection.getId().hashCode();
        if (state == OperationState.CANCELLED) {
            manager.cancel(id);
            return;
        }
        // Runs on every notify; creating a channel whose id already exists does not add another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.pinning_collection),
                    NotificationManager.IMPORTANCE_LOW));
        }
        // Trace: RUNNING with progress p gives the title pinning_collection, the text title plus
        // p, and an ongoing notification. COMPLETED gives pinned_collection. Any other state gives
        // pin_collection_failed. Neither of the last two is ongoing, so the user can swipe it
        // away.
        boolean running = state == OperationState.RUNNING;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(running ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(running ? R.string.pinning_collection : state == OperationState.COMPLETED
                        ? R.string.pinned_collection : R.string.pin_collection_failed))
                .setContentText(running && progress != null ? collection.getTitle() + " " + progress : collection.getTitle())
                .setOngoing(running);
        // Finished notifications carry the unpin-all action, which starts this service again with
        // ACTION_UNPIN_ALL. Request code 0 and the same intent give every notification the same
        // PendingIntent.
        if (!running) {
            Intent unpinAll = new Intent(this, PinNotificationService.class).setAction(ACTION_UNPIN_ALL);
            builder.addAction(0, getString(R.string.pin_notification_unpin_all), PendingIntent.getService(this, 0, unpinAll,
                    PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
