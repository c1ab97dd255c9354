package com.draratro.digitalimaging.alibrary.entitlement;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * An edge token from the delivery service: it grants downloads of an entity's files for a while.
 * Timestamp and duration are in milliseconds (local time of issue, lifetime).
 */
public class EdgeAuthToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String _token;
    private final long _timestamp;
    private final long _duration;
    private final String _scope;
    private volatile boolean _invalidated;

    public EdgeAuthToken(final String token, final long timestamp, final long duration, final String scope) {
        _token = token;
        _timestamp = timestamp;
        _duration = duration;
        _scope = scope;
    }

    /**
     * Marks the token as refused by the server, so it is no longer handed out.
     */
    public void invalidate() {
        _invalidated = true;
    }

    public boolean isValid() {
        return !_invalidated && _token != null && System.currentTimeMillis() < _timestamp + _duration;
    }

    /**
     * The request headers that carry this token.
     */
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("x-dps-edgeauth-token", _token);
    }
}
