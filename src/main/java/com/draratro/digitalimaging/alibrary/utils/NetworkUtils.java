/*
 * Keeps the last active NetworkInfo and replaces it on each connectivity broadcast, then tells
 * subscribers through the signal. The receiver is registered once, in the constructor, so
 * broadcasts begin as soon as the object is built. isOnline does not read the cached value; it
 * asks the ConnectivityManager each time.
 */
package com.draratro.digitalimaging.alibrary.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Connectivity state. Listens for connectivity broadcasts and dispatches a "networkInfo"
 * PropertyChange whose old and new values are the previous and current active NetworkInfo.
 */
@Singleton
public class NetworkUtils {
    private final ConnectivityManager _connectivityManager;
    private final SignalFactory.SignalImpl<PropertyChange<NetworkUtils>> _networkChangedSignal;
    private NetworkInfo _networkInfo;

    @Inject
    public NetworkUtils(Context context, ConnectivityManager connectivityManager, SignalFactory signalFactory) {
        _connectivityManager = connectivityManager;
        _networkChangedSignal = signalFactory.createSignal();
        // The initial snapshot gives the first broadcast a real old value to report.
        _networkInfo = getActiveNetworkInfo();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                NetworkInfo oldInfo;
                // The system is queried outside the lock, and only the read-and-replace of the
                // cached value is synchronized, so each change pairs the value it replaced with
                // the new one.
                NetworkInfo newInfo = getActiveNetworkInfo();
                synchronized (NetworkUtils.this) {
                    oldInfo = _networkInfo;
                    _networkInfo = newInfo;
                }
                // The change is dispatched outside the lock and on every broadcast, even when the
                // old and new values are equal or both null.
                _networkChangedSignal.dispatch(new PropertyChange<>(NetworkUtils.this, "networkInfo", oldInfo, newInfo));
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33, the receiver is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public boolean isOnline() {
        NetworkInfo info = getActiveNetworkInfo();
        // Connected is required, not just present: a network that is still connecting counts as
        // offline.
        return info != null && info.isConnected();
    }

    public Signal<PropertyChange<NetworkUtils>> getNetworkChangedSignal() {
        return _networkChangedSignal;
    }

    private NetworkInfo getActiveNetworkInfo() {
        // Without a ConnectivityManager there is no active network, so isOnline returns false.
        return _connectivityManager == null ? null : _connectivityManager.getActiveNetworkInfo();
    }
}
