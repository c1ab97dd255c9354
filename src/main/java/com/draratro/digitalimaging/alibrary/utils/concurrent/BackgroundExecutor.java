package com.draratro.digitalimaging.alibrary.utils.concurrent;

import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's shared executor for background work. The pool grows as needed (idle threads retire
 * after a minute), so tasks that block on other tasks of this executor cannot deadlock it.
 */
@Singleton
public class BackgroundExecutor implements Executor {
    private final ThreadPoolExecutor _pool;

    @Inject
    public BackgroundExecutor() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (RuntimeException ignored) {
                            // Not available on every host; the default priority is fine.
                        }
                        r.run();
                    }
                }, "BackgroundExecutor-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
        _pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), factory);
    }

    @Override
    public void execute(Runnable command) {
        _pool.execute(command);
    }
}
