/*
 * Exception that carries only an error code and a message, with no cause, and adds no user-facing
 * message of its own.
 */
package com.draratro.digitalimaging.alibrary.operation.exceptions;

import com.draratro.digitalimaging.alibrary.ViewerException;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;

public class OperationException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public OperationException(final ViewerExceptionCode errorCode, final String errorMessage) {
        super(errorCode, errorMessage);
    }

}
