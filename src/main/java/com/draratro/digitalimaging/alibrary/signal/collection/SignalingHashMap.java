package com.draratro.digitalimaging.alibrary.signal.collection;

import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

import java.util.HashMap;

import javax.inject.Inject;

/**
 * The change-signalling HashMap type that ApplicationModule registers for static injection. No
 * code uses it yet, so it adds nothing to HashMap.
 */
public class SignalingHashMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;

    // ApplicationModule lists this class for static injection, which needs a static field here.
    @Inject
    static SignalFactory _signalFactory;
}
