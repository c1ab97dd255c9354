package com.draratro.digitalimaging.alibrary.preflightview;

/**
 * Runnable that switches the fragment to its project view when run.
 */
class PreflightProjectsFragment$4 implements Runnable {
    final PreflightProjectsFragment fragment;

    PreflightProjectsFragment$4(PreflightProjectsFragment outerFragment) {
        fragment = outerFragment;
    }

    public void run() {
        fragment.showProjectView();
    }
}
