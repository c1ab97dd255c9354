package com.draratro.digitalimaging.alibrary;

/**
 * Error codes carried by {@link ViewerException}; they choose the message shown to the user.
 */
public enum ViewerExceptionCode {
    NOT_FOUND,
    BAD_RESPONSE,
    INVALID_TICKET,
    INVALID_MD5,
    NETWORK_UNAVAILABLE,
    SEARCH_COLLECTION_NO_RESULTS
}
