package com.draratro.digitalimaging.alibrary.utils.performance;

import android.os.Looper;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;

/**
 * Reports work (database operations) done on the UI thread. It only logs, never throws.
 */
public final class DpsUIThreadCatcher {

    private DpsUIThreadCatcher() {
    }

    public static void catchMeIfYouCan() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            DpsLog.w(DpsLogCategory.DATABASE, "Database operation on the UI thread: %s",
                    stack.length > 2 ? stack[2] : "unknown caller");
        }
    }
}
