package com.draratro.digitalimaging.alibrary.content.delegates;

/**
 * The lifecycle of content by its distance from the page in view.
 */
public interface IContentLifecycle {
    /** How much of the content is loaded: IN_VIEW fully, NEAR and FAR less, OUTSIDE nothing. */
    enum LifecycleState {
        IN_VIEW,
        NEAR,
        FAR,
        OUTSIDE
    }
}
