/*
 * Decides whether a shared resource needs an update. It sends a request with If-Modified-Since set
 * to the latest version's last-modified value and stores the answer as the reference's
 * try-auto-update flag. doWork returns without a request when the flag is already set, sets and
 * persists the flag when there is no last-modified value, and does nothing for a resource without
 * a latest-version href. A 200 sets the flag and a 304 clears it, then the reference is persisted.
 * Any other status throws DistributionException without persisting.
 */
package com.draratro.digitalimaging.alibrary.operation.update;

import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.SharedResource;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.ResponseBody;

public class SharedResourceUpdateCheckOperation extends Operation {
	@Inject
	SettingsService _settingsService;
	@Inject
	EntitlementHelper _entitlementHelper;

	/**
	 * Both are set once, by the constructor. The parent collection goes to performBasicHttpRequest
	 * along with the latest resource.
	 */
	private final UnversionedReference<SharedResource> _reference;
	private final Collection _parentCollection;

	public SharedResourceUpdateCheckOperation(UnversionedReference<SharedResource> reference, Collection parentCollection) {
		super(true);
		_reference = reference;
		_parentCollection = parentCollection;
	}

	@Override
	public void doWork() throws IOException, DistributionException, SQLException {
		if (_reference.shouldTryAutoUpdate()) {
			// Already flagged for update, no need to check again
			return;
		}

		SharedResource latest = _reference.getLatest();
		String lastModified = latest.getLastModified();
		// Without a date there is nothing to send in If-Modified-Since, so the resource is flagged
		// as needing an update.
		if (lastModified == null) {
			DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Shared resource is missing a last modified date. Needs update. %s", _reference.getEntityId());
			_reference.setTryAutoUpdate(true);
			_reference.persist();
			return;
		}
		String latestVersionHref = latest.getLatestVersionHref();
		if (latestVersionHref == null) {
			DpsLog.v(DpsLogCategory.SHARED_RESOURCE, "Shared resource is a legacy type that is missing a latest link. No update necessary. %s", _reference.getEntityId());
			return;
		}
		String url = _settingsService.createDeliveryUrl(latestVersionHref);
		//send the last-modified date in the If-Modified-Since header.
		//If we receive 304 back then we know there are no updates
		Map<String, String> additionalHeaders = new HashMap<String, String>();
		additionalHeaders.put("If-Modified-Since", lastModified);

		EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performBasicHttpRequest(url, latest, _parentCollection, additionalHeaders);
		try {
			int code = tokenResponse.response.code();
			// For example, a server whose copy changed after the sent date answers 200, and the
			// flag becomes true. A server whose copy is unchanged answers 304, and the flag
			// becomes false.
			switch (code) {
				case 200:
					DpsLog.v(DpsLogCategory.SHARED_RESOURCE, "Old version's modified date is %s. Update is available for %s",
							lastModified, latest.getSelfHref());
					_reference.setTryAutoUpdate(true);
					break;
				case 304:
					DpsLog.v(DpsLogCategory.SHARED_RESOURCE, "Most recent version's modified date is %s. Update is not available for %s",
							lastModified, latest.getSelfHref());
					_reference.setTryAutoUpdate(false);
					break;
				default:
					throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Invalid response", null, tokenResponse.requestUrl, code);
			}
			// Reached only after a 200 or a 304, because every other code has already thrown.
			_reference.persist();
		} finally {
			// Runs on the throwing path as well, so the response body is closed whatever the
			// status.
			ResponseBody body = tokenResponse.response.body();
			if (body != null) {
				body.close();
			}
		}
	}
}
