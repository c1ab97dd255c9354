package com.draratro.digitalimaging.alibrary.content;

import com.draratro.digitalimaging.alibrary.content.delegates.IContentLifecycle;

/**
 * Content whose memory the MemoryManager accounts for.
 */
public interface IContent {
    /** Bytes the content holds when it is in the given lifecycle state. */
    int getMemoryEstimate(IContentLifecycle.LifecycleState state);
}
