package com.draratro.digitalimaging.alibrary.content;

/**
 * Implementations receive paired enter and exit callbacks for immediate screens.
 */
public interface OnImmediateScreenChangeListener {

    /**
     * Called immediately when an immediate screen becomes active.
     */
    void onImmediateScreenEnter();

    /**
     * Called immediately when an immediate screen becomes inactive.
     */
    void onImmediateScreenExit();
}
