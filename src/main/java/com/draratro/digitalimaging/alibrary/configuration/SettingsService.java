package com.draratro.digitalimaging.alibrary.configuration;

import android.content.Context;

import com.draratro.digitalimaging.alibrary.R;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's settings, read once from the flat JSON object in res/raw/settings.json: the mode
 * (preflight or publication), the publication id, the endpoints of the delivery and auth services,
 * the content segment and the preview and performance flags.
 */
@Singleton
public class SettingsService {
    public static final String MODE_PREFLIGHT = "preflight";

    private final Map<String, Object> _values = new HashMap<>();

    @Inject
    public SettingsService(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.settings);
             JsonParser parser = new JsonFactory().createParser(in)) {
            if (parser.nextToken() != JsonToken.START_OBJECT) {
                throw new IOException("settings.json must hold a JSON object");
            }
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                String key = parser.getCurrentName();
                JsonToken value = parser.nextToken();
                if (value == JsonToken.VALUE_TRUE || value == JsonToken.VALUE_FALSE) {
                    _values.put(key, parser.getBooleanValue());
                } else if (value.isScalarValue() && value != JsonToken.VALUE_NULL) {
                    _values.put(key, parser.getText());
                } else {
                    parser.skipChildren();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the settings resource", e);
        }
    }

    /**
     * "preflight" or "publication".
     */
    public String getMode() {
        return getString("mode");
    }

    public boolean isPreflight() {
        return MODE_PREFLIGHT.equals(getMode());
    }

    public boolean isPerformance() {
        return getBoolean("performance");
    }

    /**
     * The publication shown in publication mode.
     */
    public String getPublicationId() {
        return getString("publicationId");
    }

    /**
     * Base URL of the account and permission service, without a trailing slash.
     */
    public String getAuthEndpoint() {
        return trimSlash(getString("authEndpoint"));
    }

    /**
     * Base URL of the entitlement service (sign-in, entitlements, visibility), without a trailing
     * slash.
     */
    public String getEntitlementEndpoint() {
        return trimSlash(getString("entitlementEndpoint"));
    }

    /**
     * Base URL of the entity delivery service, without a trailing slash.
     */
    public String getDeliveryEndpoint() {
        return trimSlash(getString("deliveryEndpoint"));
    }

    /**
     * Absolute hrefs pass through; relative ones are resolved against the delivery endpoint.
     */
    public String createDeliveryUrl(String href) {
        if (href == null || href.startsWith("http://") || href.startsWith("https://")) {
            return href;
        }
        return getDeliveryEndpoint() + (href.startsWith("/") ? href : "/" + href);
    }

    public String getSegmentName() {
        return getString("segment");
    }

    /**
     * Preview mode: the delivery service serves unpublished content.
     */
    public boolean isPreview() {
        return getBoolean("preview");
    }

    /**
     * Whether the usage tracking opt-in must be asked before tracking.
     */
    public boolean isAnalyticsOptInRequired() {
        return getBoolean("analyticsOptInRequired");
    }

    private String getString(String key) {
        Object value = _values.get(key);
        return value == null ? null : value.toString();
    }

    private boolean getBoolean(String key) {
        Object value = _values.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    private static String trimSlash(String url) {
        return url != null && url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
