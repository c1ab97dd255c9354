package com.draratro.digitalimaging.alibrary.signal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates signals. SignalImpl dispatches synchronously on the caller's thread over a snapshot of
 * its handlers, so handlers may add or remove handlers (themselves included) during a dispatch.
 */
@Singleton
public class SignalFactory {

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<>();
    }

    public static class SignalImpl<T> implements Signal<T> {
        /** Handler to "once" flag, in subscription order. */
        private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<>();

        @Override
        public synchronized void add(Handler<T> handler) {
            if (handler != null) {
                _handlers.put(handler, Boolean.FALSE);
            }
        }

        @Override
        public synchronized void addOnce(Handler<T> handler) {
            if (handler != null && !_handlers.containsKey(handler)) {
                _handlers.put(handler, Boolean.TRUE);
            }
        }

        @Override
        public synchronized void remove(Handler<T> handler) {
            _handlers.remove(handler);
        }

        /**
         * Calls every handler subscribed when the dispatch starts and still subscribed when its turn
         * comes; one-shot handlers are unsubscribed before they run.
         */
        public void dispatch(T data) {
            List<Handler<T>> snapshot;
            synchronized (this) {
                snapshot = new ArrayList<>(_handlers.keySet());
            }
            for (Handler<T> handler : snapshot) {
                synchronized (this) {
                    Boolean once = _handlers.get(handler);
                    if (once == null) {
                        continue;
                    }
                    if (once) {
                        _handlers.remove(handler);
                    }
                }
                handler.onDispatch(data);
            }
        }
    }
}
