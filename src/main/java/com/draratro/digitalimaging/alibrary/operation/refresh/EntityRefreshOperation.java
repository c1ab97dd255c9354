/*
 * Refreshes one entity from the delivery service. It picks an href, sends an entitled metadata
 * request with the entity's versioned media type, and checks the status and content type. It then
 * parses the body into a descriptor and copies any edge-auth headers onto it. For a Collection
 * with a CollectionDescriptor it updates dependencies before applying the descriptor and
 * persisting. The injected fields must be set before doWork runs. The finally block closes the
 * response body on every path, including when validation throws.
 */
package com.draratro.digitalimaging.alibrary.operation.refresh;

import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.enums.EntityType;
import com.draratro.digitalimaging.alibrary.model.vo.CollectionDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.OperationProgress;
import com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.operation.helpers.CollectionDependencyHelper;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.google.common.base.Strings;

import javax.inject.Inject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads an entity in full (a shell, or again) from the delivery service and updates it in place:
 * GET of its self href with its versioned media type, a collection's elements, layout and
 * content visibility through the CollectionDependencyHelper, then persist.
 */
public class EntityRefreshOperation extends Operation<OperationProgress> {
    @Inject SettingsService _settingsService;
    @Inject EntitlementHelper _entitlementHelper;
    @Inject HttpUtils _httpUtils;
    @Inject VersionedEntityMimeTypes _versionedMimeTypes;
    @Inject EntityDeliveryServiceParser _entityParser;
    @Inject CollectionDependencyHelper _collectionDependencyHelper;

    private final Entity _entity;

    public EntityRefreshOperation(final Entity entity) {
        super(true);
        _entity = entity;
    }

    @Override
    protected void doWork() throws Throwable {
        String href = _entity.getSelfHref();
        // An entity with no self href yet gets one built from its type, its name and the
        // configured segment.
        if (Strings.isNullOrEmpty(href)) {
            href = _httpUtils.createGetEntityHref(EntityType.parse(_entity), _entity.getName(), _settingsService.getSegmentName());
        }
        // The time is captured before the request so the expiration conversion below can measure
        // from when the request was sent.
        final long requestTimestampMillis = System.currentTimeMillis();
        final String mimeType = _versionedMimeTypes.getMimeType(_entity);
        final EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performMetadataHttpRequest(
                _settingsService.createDeliveryUrl(href), _entity, mimeType);
        final Response response = tokenResponse.response;
        final EntityDescriptor desc;
        final ResponseBody body = response.body();
        try {
            if (!response.isSuccessful() || !_httpUtils.isContentTypeValid(response, mimeType)) {
                // A 404 maps to NOT_FOUND. Any other failing status, or a success with the wrong
                // content type (e.g. 200 with an unexpected type), maps to BAD_RESPONSE.
                throw new DistributionException(response.code() == 404 ? ViewerExceptionCode.NOT_FOUND : ViewerExceptionCode.BAD_RESPONSE,
                        "Invalid EDS response. ", null, tokenResponse.requestUrl, response.code());
            }
            desc = _entity.jsonToDescriptor(body.byteStream());
            final String expiresAt = response.header("x-dps-edgeauth-expires-at");
            // Edge-auth fields are copied only when the expires-at header is present. Long.valueOf
            // throws NumberFormatException on a non-numeric value, which fails the refresh.
            if (expiresAt != null) {
                desc.edgeAuthToken = response.header("x-dps-edgeauth-token");
                desc.edgeAuthTokenExpiration = Long.valueOf(expiresAt);
                desc.edgeAuthTokenScope = response.header("x-dps-edgeauth-scope");
                // Combines the request start time with the time read from the response's Date
                // header to turn the expiration into a timestamp and duration.
                _entityParser.convertEdgeAuthTokenExpirationToTimestampAndDuration(desc, requestTimestampMillis,
                        _httpUtils.getMillisecondsFromDateHeader(response));
            }
        } finally {
            // An OkHttp 3 response body can be null, so it is checked before closing.
            if (body != null) {
                body.close();
            }
        }
        // Dependencies are updated before applyDescriptor runs on the entity. The false and true
        // flags are passed through as they are.
        if (_entity instanceof Collection && desc instanceof CollectionDescriptor) {
            _collectionDependencyHelper.updateDependencies((CollectionDescriptor) desc, (Collection) _entity, false, true);
        }
        _entity.applyDescriptor(desc);
        // Persisting is reached only after a successful parse. Any earlier exception leaves the
        // stored entity untouched by this operation.
        _entity.persist();
    }

    @Override
    public String getThreadDescription() {
        return "Refresh " + _entity;
    }
}
