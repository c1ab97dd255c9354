/*
 * Exception for failures in fetching content from a URL. It keeps the request URL and the HTTP
 * response code next to the error code. It also maps the error code to a localized message the
 * user can be shown.
 */
package com.draratro.digitalimaging.alibrary.operation.exceptions;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.ViewerException;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;

public class DistributionException extends ViewerException {

	private static final long serialVersionUID = 1L;

	private final String _url;
	private final int _responseCode;
	
	public DistributionException(final ViewerExceptionCode errorCode, final String errorMessage, final Throwable cause, final String url, final int responseCode) {
		// The parts are joined with no separator, so the caller's message must end with its own
		// spacing. For example, "Fetch failed. " with a null URL and code 404 gives "Fetch failed.
		// URL: Unknown, ResponseCode: 404".
		super(errorCode, errorMessage + "URL: " + (url != null ? url : "Unknown") + ", ResponseCode: " + responseCode, cause);
		_url = url;
		_responseCode = responseCode;
	}

	public String getUrl() {
		return _url;
	}
	
	public int getResponseCode() {
		return _responseCode;
	}

	@Override
	public String getUserFacingErrorMessage() {
		// NOT_FOUND, BAD_RESPONSE and INVALID_TICKET each get their own string. Every other code
		// falls back to the generic issue-list update error.
		switch (getErrorCode()) {
		case NOT_FOUND:
			return MainApplication.getResourceString(R.string.content_not_found);
		case BAD_RESPONSE:
			return MainApplication.getResourceString(R.string.download_failed);
		case INVALID_TICKET:
			return MainApplication.getResourceString(R.string.update_error_invalid_ticket);
		default:
			return MainApplication.getResourceString(R.string.update_error_issue_list);
		}
	}

}
