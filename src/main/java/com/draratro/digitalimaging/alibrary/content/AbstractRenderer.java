package com.draratro.digitalimaging.alibrary.content;

import com.draratro.digitalimaging.alibrary.articlemodel.Dimension;
import com.draratro.digitalimaging.alibrary.image.RefCountedBitmap;
import com.draratro.digitalimaging.alibrary.utils.concurrent.PrioritizedTaskScheduler;
import com.google.common.util.concurrent.ListenableFutureTask;

/**
 * Base of the renderers that turn an asset into a bitmap. Renders run as tasks on a scheduler
 * shared by the renderers of one kind.
 */
public abstract class AbstractRenderer {
    protected final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _scheduler;
    private volatile Dimension _contentDeclaredSize;

    protected AbstractRenderer(PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> scheduler) {
        _scheduler = scheduler;
    }

    /** Renders on the calling (background) thread; null when there is nothing to show. */
    public abstract RefCountedBitmap render();

    void setContentDeclaredSize(Dimension size) {
        _contentDeclaredSize = size;
    }

    /** The asset's declared size; null for raster renderers. */
    Dimension getContentDeclaredSize() {
        return _contentDeclaredSize;
    }

    /** Unscaled size of what render() shows; null when only the bitmap tells. */
    Dimension getContentSize() {
        return _contentDeclaredSize;
    }

    /**
     * The view's scaling factor for later renders; true when it changes what render() makes (raster
     * renderers always decode at full size).
     */
    boolean setScale(float scale) {
        return false;
    }

    /** Queues render() on the scheduler; the task gives the bitmap, or fails with what render() threw. */
    ListenableFutureTask<RefCountedBitmap> schedule(LoadPriority priority) {
        ListenableFutureTask<RefCountedBitmap> task = ListenableFutureTask.create(this::render);
        _scheduler.schedule(priority, task);
        return task;
    }

    /** Takes the task out of the queue, or drops its result if it already runs. */
    void cancel(ListenableFutureTask<?> task) {
        _scheduler.remove(task);
        task.cancel(false);
    }
}
