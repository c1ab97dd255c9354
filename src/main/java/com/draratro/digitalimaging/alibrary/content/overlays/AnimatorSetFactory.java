package com.draratro.digitalimaging.alibrary.content.overlays;

/**
 * The app-wide factory (provided by the application module) of the animator sets that overlay
 * animations will run in; the overlay views that use it come with the content overlays.
 */
public class AnimatorSetFactory {
    public AnimatorSetFactory() {
    }
}
