/*
 * Exception for model-object failures that turns its error code into a message for the user.
 */
package com.draratro.digitalimaging.alibrary.operation.exceptions;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.ViewerException;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;

public class ModelObjectException extends ViewerException {

    private static final long serialVersionUID = 1L;

    public ModelObjectException(final ViewerExceptionCode errorCode, final String errorMessage, final Throwable cause) {
        super(errorCode, errorMessage, cause);
    }

    @Override
    public String getUserFacingErrorMessage() {
        // Only SEARCH_COLLECTION_NO_RESULTS gets a localized resource string. Any other code
        // returns a fixed English text that is not taken from resources.
        switch (getErrorCode()) {
            case SEARCH_COLLECTION_NO_RESULTS:
                return MainApplication.getResourceString(R.string.no_results_found);

            default:
                return "Unknown Model Object Exception";
        }
    }

}
