/*
 * Checks the delivery service for a newer version of the entity behind an unversioned reference
 * and records the result. doWork asks getLatestVersion for a descriptor, built from the service's
 * JSON body and its edge-auth response headers. If the version is the same, only the edge-auth
 * token is refreshed. If the descriptor is not similar, processDependencies prepares an entity the
 * factory does not know yet, and the created or reused entity becomes the reference's latest. On
 * every path that does not throw, the reference is marked update-completed and persisted.
 */
package com.draratro.digitalimaging.alibrary.operation.update;

import com.google.common.base.Strings;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.entitlement.EdgeAuthToken;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.enums.EntityType;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;
import com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParserException;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.ResponseBody;

public class EntityUpdateCheckOperation<T extends Entity> extends Operation<OperationProgress> {
	@Inject
	EntitlementHelper _entitlementHelper;
	@Inject
	EntityFactory _entityFactory;
	@Inject
	EntityDeliveryServiceParser _entityParser;
	@Inject
	HttpUtils _httpUtils;
	@Inject
	SettingsService _settingsService;
	@Inject
	VersionedEntityMimeTypes _versionedMimeTypes;
	
	/**
	 * The reference whose current entity is checked and whose latest entity and completion state
	 * get updated. It is set once, by the constructor.
	 */
	private UnversionedReference<T> _reference;

	public EntityUpdateCheckOperation(UnversionedReference<T> reference) {
		super(true);
		_reference = reference;
		// The reference must be non-null here, because getCurrent is called on it at once.
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Update Initialized: %s", DpsLog.getName(_reference.getCurrent()));
	}

	@Override
	protected void doWork() throws Throwable {
		T current = _reference.getCurrent();
		DpsLog.i(DpsLogCategory.PERFORMANCE, "Update Requested: %s", DpsLog.getName(current));
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Update Requested: %s", DpsLog.getName(current));
		EntityDescriptor desc = getLatestVersion();
		DpsLog.i(DpsLogCategory.PERFORMANCE, "Update Response: %s", DpsLog.getName(current));
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Update Response: %s", DpsLog.getName(current));
		// A null descriptor skips both branches but still reaches the completion marking below.
		if (desc != null) {
			// Token timestamp and duration were derived in getLatestVersion from the expires-at
			// header and the request time.
			if (current.isSame(desc)) {
				// Just refresh the edge auth token
				// Version can stay the same
				current.setEdgeAuthToken(new EdgeAuthToken(
						desc.edgeAuthToken,
						desc.edgeAuthTokenTimestamp,
						desc.edgeAuthTokenDuration,
						desc.edgeAuthTokenScope
				));
				current.backgroundPersist();
			} else if (!current.isSimilar(desc)) {
				// Reached only when the descriptor is neither same nor similar. A similar but not
				// same descriptor changes nothing. Dependencies are prepared before creation, and
				// only for an entity the factory lacks.
				if (!_entityFactory.hasEntity(desc)) {
					processDependencies(desc);
				}
				T entity = (T) _entityFactory.getOrCreateEntity(desc);
				// The new entity is persisted before it is set as the reference's latest.
				entity.persist();
				_reference.setLatest(entity);
			}
		}
		
		// An exception from getLatestVersion or processDependencies skips this, leaving the
		// reference not marked completed.
		_reference.setUpdateCompleted();
		_reference.persist();
		
		DpsLog.i(DpsLogCategory.PERFORMANCE, "Update Done: %s", DpsLog.getName(current));
		DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Update Done: %s", DpsLog.getName(current));
	}
	
	/**
	 * Without a stored latest-version href, one is built from the entity type, entity name and
	 * segment name. The request time is captured before the call so that the expiry header and the
	 * server's Date header can be turned into a timestamp and duration.
	 */
	protected EntityDescriptor getLatestVersion() throws IOException, EntityDeliveryServiceParserException, DistributionException {
		EntityDescriptor desc;
		String latestVersionHref = _reference.getCurrent().getLatestVersionHref();

		if (Strings.isNullOrEmpty(latestVersionHref)) {
			latestVersionHref = _httpUtils.createGetEntityHref(EntityType.parse(_reference.getCurrent()),
				_reference.getCurrent().getName(), _settingsService.getSegmentName());
		}

		long requestTimestampMillis = System.currentTimeMillis();
		String url = _settingsService.createDeliveryUrl(latestVersionHref);
		String mimeType = _versionedMimeTypes.getMimeType(_reference.getCurrent());
		EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performMetadataHttpRequest(url, _reference.getCurrent(), mimeType);

		ResponseBody body = tokenResponse.response.body();
		try {
			// A non-success status, or a content type not valid for the expected MIME type, throws
			// DistributionException with the request URL and status code. The finally block still
			// closes the body.
			if (!tokenResponse.response.isSuccessful() || !_httpUtils.isContentTypeValid(tokenResponse.response, mimeType)) {
				throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Invalid EDS response", null, tokenResponse.requestUrl, tokenResponse.response.code());
			}
			desc = _reference.getCurrent().jsonToDescriptor(body.byteStream());
			desc.edgeAuthToken = tokenResponse.response.header("x-dps-edgeauth-token");
			desc.edgeAuthTokenExpiration = Long.valueOf(tokenResponse.response.header("x-dps-edgeauth-expires-at"));
			desc.edgeAuthTokenScope = tokenResponse.response.header("x-dps-edgeauth-scope");
			_entityParser.convertEdgeAuthTokenExpirationToTimestampAndDuration(desc, requestTimestampMillis, _httpUtils.getMillisecondsFromDateHeader(tokenResponse.response));
		} finally {
			// The body is fetched before the try, so the null check covers a response without one.
			if (body != null) {
				body.close();
			}
		}

		return desc;
	}
	
	/**
	 * Hook that is called only when the factory has no entity for the new descriptor, and only
	 * before getOrCreateEntity. Any Throwable it throws aborts doWork.
	 */
	protected void processDependencies(EntityDescriptor newDesc) throws Throwable {
		// Subclasses override this to prepare dependencies of a new version
	}

	@Override
	public String getThreadDescription() {
		// Uses the reference's text so the worker thread can be matched to the entity it checks.
		return _reference.toString();
	}
}
