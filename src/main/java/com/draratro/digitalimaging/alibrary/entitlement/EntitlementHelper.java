package com.draratro.digitalimaging.alibrary.entitlement;

import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.Entity;
import com.draratro.digitalimaging.alibrary.model.SharedResource;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes delivery-service requests with the entitlement credentials, and hands out the edge tokens
 * that entity file downloads carry.
 */
@Singleton
public class EntitlementHelper {
    @Inject
    HttpUtils _httpUtils;
    @Inject
    EntitlementService _entitlementService;
    @Inject
    SettingsService _settingsService;
    @Inject
    VersionedEntityMimeTypes _mimeTypes;
    @Inject
    EntityDeliveryServiceParser _entityParser;

    @Inject
    public EntitlementHelper() {
    }

    /**
     * A response whose body the caller closes, with the URL it came from.
     */
    public static class TokenResponse {
        public final Response response;
        public final String requestUrl;

        TokenResponse(final Response response, final String requestUrl) {
            this.response = response;
            this.requestUrl = requestUrl;
        }
    }

    /**
     * GETs an entity's metadata as the given media type. The response carries the entity's edge
     * token headers.
     */
    public TokenResponse performMetadataHttpRequest(final String url, final Entity entity, final String mimeType) throws IOException, DistributionException {
        return perform(url, Collections.singletonMap("Accept", mimeType));
    }

    public TokenResponse performBasicHttpRequest(final String url, final SharedResource latest, final Collection parentCollection,
                                                 final Map<String, String> additionalHeaders) throws IOException, DistributionException {
        return perform(url, additionalHeaders);
    }

    /**
     * The entity's own edge token while it is valid, else a fresh one (null when none comes).
     */
    public EdgeAuthToken fetchThumbnailEdgeAuthToken(final Entity entity) {
        final EdgeAuthToken token = validToken(entity);
        return token != null ? token : freshToken(entity);
    }

    /**
     * The entity's edge token, or else the parent collection's, while valid; else a fresh one for
     * the entity (null when none comes).
     */
    public EdgeAuthToken fetchContentEdgeAuthToken(final Entity entity, final Collection parentCollection) {
        final EdgeAuthToken token = validToken(entity) != null ? validToken(entity) : validToken(parentCollection);
        return token != null ? token : freshToken(entity);
    }

    /**
     * Asks the delivery service for the entity's metadata again and keeps the edge token that
     * comes with it on the entity.
     */
    private EdgeAuthToken freshToken(final Entity entity) {
        final String mimeType = entity == null ? null : _mimeTypes.getMimeType(entity);
        if (mimeType == null || entity.getSelfHref() == null) {
            return null;
        }
        final long requestTimestampMillis = System.currentTimeMillis();
        try (Response response = performMetadataHttpRequest(_settingsService.createDeliveryUrl(entity.getSelfHref()), entity, mimeType).response) {
            final EntityDescriptor desc = new EntityDescriptor();
            final String expiresAt = response.header("x-dps-edgeauth-expires-at");
            if (!response.isSuccessful() || expiresAt == null) {
                return null;
            }
            desc.edgeAuthTokenExpiration = Long.valueOf(expiresAt);
            _entityParser.convertEdgeAuthTokenExpirationToTimestampAndDuration(desc, requestTimestampMillis, _httpUtils.getMillisecondsFromDateHeader(response));
            final EdgeAuthToken token = new EdgeAuthToken(response.header("x-dps-edgeauth-token"), desc.edgeAuthTokenTimestamp,
                    desc.edgeAuthTokenDuration, response.header("x-dps-edgeauth-scope"));
            entity.setEdgeAuthToken(token);
            entity.backgroundPersist();
            return token;
        } catch (IOException | DistributionException | NumberFormatException e) {
            DpsLog.w(DpsLogCategory.ENTITLEMENT, e, "No fresh edge token for %s", entity.getId());
            return null;
        }
    }

    private static EdgeAuthToken validToken(final Entity entity) {
        final EdgeAuthToken token = entity == null ? null : entity.getEdgeAuthToken();
        return token != null && token.isValid() ? token : null;
    }

    /**
     * A 401 or 403 means the entitlement was refused and is thrown as an invalid ticket; any other
     * response goes back to the caller. No answer at all (no connection) is NETWORK_UNAVAILABLE.
     */
    private TokenResponse perform(final String url, final Map<String, String> headers) throws IOException, DistributionException {
        final Request.Builder builder = _entitlementService.credentials(_httpUtils.createRequestBuilder().url(url));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        final Response response;
        try {
            response = _httpUtils.getHttpClient().newCall(builder.build()).execute();
        } catch (IOException e) {
            final DistributionException exception = new DistributionException(ViewerExceptionCode.NETWORK_UNAVAILABLE, "No connection. ", e, url, -1);
            exception.temporary = true;
            throw exception;
        }
        if (response.code() == 401 || response.code() == 403) {
            response.close();
            throw new DistributionException(ViewerExceptionCode.INVALID_TICKET, "Entitlement refused. ", null, url, response.code());
        }
        return new TokenResponse(response, url);
    }
}
