package com.draratro.digitalimaging.alibrary.utils.concurrent;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Queues tasks by priority (smallest first, ties in arrival order) and hands at most
 * maxConcurrent of them at a time to the executor; the next starts when one finishes.
 */
public class PrioritizedTaskScheduler<K extends Comparable<? super K>, T extends Runnable> {
    private final Executor _executor;
    private final int _maxConcurrent;
    private final Map<T, K> _queued = new LinkedHashMap<>();
    private int _running;

    public PrioritizedTaskScheduler(final Executor executor, final int maxConcurrent) {
        _executor = executor;
        _maxConcurrent = maxConcurrent;
    }

    /**
     * Queues the task, or gives a task that is still queued its new priority.
     */
    public void schedule(final K priority, final T task) {
        synchronized (this) {
            _queued.put(task, priority);
        }
        startNext();
    }

    /**
     * Takes a task out of the queue; false if it was not queued (already started or never
     * scheduled).
     */
    public synchronized boolean remove(final T task) {
        return _queued.remove(task) != null;
    }

    private void startNext() {
        while (true) {
            T next = null;
            synchronized (this) {
                if (_running >= _maxConcurrent) {
                    return;
                }
                K best = null;
                for (final Map.Entry<T, K> entry : _queued.entrySet()) {
                    if (best == null || entry.getValue().compareTo(best) < 0) {
                        best = entry.getValue();
                        next = entry.getKey();
                    }
                }
                if (next == null) {
                    return;
                }
                _queued.remove(next);
                _running++;
            }
            final T task = next;
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        synchronized (PrioritizedTaskScheduler.this) {
                            _running--;
                        }
                        startNext();
                    }
                }
            });
        }
    }
}
