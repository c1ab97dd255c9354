package com.draratro.digitalimaging.alibrary.collectionview.pinning;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * Service that pinning notifications start: the "unpin all" action removes every pinned
 * collection in the background.
 */
public class PinNotificationService extends Service {
    public static final String ACTION_UNPIN_ALL = "dps.action.UNPIN_ALL";

    @Inject
    static PinManager s_pinManager;
    @Inject
    static BackgroundExecutor s_executor;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && ACTION_UNPIN_ALL.equals(intent.getAction())) {
            s_executor.execute(new Runnable() {
                @Override
                public void run() {
                    s_pinManager.unpinAllCollections();
                    stopSelf(startId);
                }
            });
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
