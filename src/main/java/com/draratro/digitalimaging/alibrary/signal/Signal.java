package com.draratro.digitalimaging.alibrary.signal;

/**
 * A typed event source: handlers subscribe and receive every dispatched value.
 */
public interface Signal<T> {

    interface Handler<T> {
        void onDispatch(T data);
    }

    /**
     * Subscribes the handler. Adding a handler that is already subscribed does not duplicate it.
     */
    void add(Handler<T> handler);

    /**
     * Subscribes the handler for the next dispatch only.
     */
    void addOnce(Handler<T> handler);

    void remove(Handler<T> handler);
}
