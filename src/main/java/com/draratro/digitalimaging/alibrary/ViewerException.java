package com.draratro.digitalimaging.alibrary;

/**
 * Base of the app's checked errors: an error code, a log message and, when the cause is passing
 * (the network, say), the temporary flag.
 */
public class ViewerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ViewerExceptionCode _errorCode;

    /**
     * True when trying again later may succeed.
     */
    public boolean temporary;

    public ViewerException(final ViewerExceptionCode errorCode, final String message) {
        this(errorCode, message, null);
    }

    public ViewerException(final ViewerExceptionCode errorCode, final String message, final Throwable cause) {
        super(message, cause);
        _errorCode = errorCode;
    }

    public ViewerExceptionCode getErrorCode() {
        return _errorCode;
    }

    /**
     * The text shown to the user; subclasses map the error code to a localized string.
     */
    public String getUserFacingErrorMessage() {
        return getMessage();
    }
}
