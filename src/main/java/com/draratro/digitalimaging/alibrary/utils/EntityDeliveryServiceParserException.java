package com.draratro.digitalimaging.alibrary.utils;

/**
 * A delivery-service document that could not be understood (bad JSON shape or unknown type).
 */
public class EntityDeliveryServiceParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public EntityDeliveryServiceParserException(final String message) {
        super(message);
    }

    public EntityDeliveryServiceParserException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
