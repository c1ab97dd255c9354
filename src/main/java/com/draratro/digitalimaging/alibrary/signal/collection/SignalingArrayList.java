package com.draratro.digitalimaging.alibrary.signal.collection;

import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The change-signalling ArrayList type that ApplicationModule registers for static injection. No
 * code uses it yet, so it adds nothing to ArrayList.
 */
public class SignalingArrayList<E> extends ArrayList<E> {
    private static final long serialVersionUID = 1L;

    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static SignalFactory _signalFactory;
}
