/*
 * Records client events as warnings in the local DpsLog. Callers get a LogBuilder from
 * createLogBuilder, set whichever parts they know through its chained setters, then call send.
 * send picks the log category from the event and formats every part into one line.
 */
package com.draratro.digitalimaging.alibrary.logging;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Client event reporting (download and entitlement failures). Events are built with a LogBuilder
 * and recorded in the local log; any part of an event may be missing.
 */
@Singleton
public class LoggingService {

    public enum ClientEvent {
        DownloadError,
        EntitlementError
    }

    public enum ClientEventErrorType {
        missingData,
        entitlement,
        failureResponse,
        unexpectedResponse
    }

    public enum ClientEventUnderlyingReason {
        RequestFailed,
        MD5Mismatch
    }

    /**
     * Optional extra detail of an event; send appends its three fields in brackets only when a
     * payload was set.
     */
    public static class ClientEventPayload {
        public String requestUrl;
        public String httpStatusCode;
        public String message;
    }

    @Inject
    public LoggingService() {
    }

    /**
     * Each call returns a fresh builder, so events built at the same time share no state.
     */
    public LogBuilder createLogBuilder() {
        return new LogBuilder();
    }

    public static class LogBuilder {
        private ClientEvent _event;
        private ClientEventErrorType _errorType;
        private ClientEventUnderlyingReason _reason;
        private String _message;
        private ClientEventPayload _payload;

        public LogBuilder setClientEvent(ClientEvent event) {
            _event = event;
            return this;
        }

        public LogBuilder setClientEventErrorType(ClientEventErrorType errorType) {
            _errorType = errorType;
            return this;
        }

        public LogBuilder setClientEventUnderlyingReason(ClientEventUnderlyingReason reason) {
            _reason = reason;
            return this;
        }

        public LogBuilder setMessage(String message) {
            _message = message;
            return this;
        }

        public LogBuilder setPayload(ClientEventPayload payload) {
            _payload = payload;
            return this;
        }

        public void send() {
            // Only EntitlementError goes to the ENTITLEMENT category; DownloadError and an unset
            // event both go to DOWNLOAD.
            DpsLogCategory category = _event == ClientEvent.EntitlementError ? DpsLogCategory.ENTITLEMENT : DpsLogCategory.DOWNLOAD;
            // Without a payload the last placeholder gets an empty string, so nothing follows the
            // message. With a payload whose url is u and status is 404, " [url=u, status=404,
            // message=...]" is appended.
            DpsLog.w(category, "Client event %s (type=%s, reason=%s): %s%s", _event, _errorType, _reason, _message,
                    _payload == null ? "" : " [url=" + _payload.requestUrl + ", status=" + _payload.httpStatusCode
                            + ", message=" + _payload.message + "]");
        }
    }
}
