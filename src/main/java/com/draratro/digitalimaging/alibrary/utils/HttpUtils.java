package com.draratro.digitalimaging.alibrary.utils;

import com.draratro.digitalimaging.alibrary.model.enums.EntityType;
import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP helpers around the shared OkHttp client: request builders and headers, media-type checks,
 * the Date header, delivery-service entity hrefs and URI templates.
 */
@Singleton
public class HttpUtils {
    private static final Pattern TEMPLATE_EXPRESSION = Pattern.compile("\\{([+?&]?)([^}]*)\\}");

    private final OkHttpClient _httpClient;

    @Inject
    public HttpUtils(final OkHttpClient httpClient) {
        _httpClient = httpClient;
    }

    public OkHttpClient getHttpClient() {
        return _httpClient;
    }

    public Request.Builder createRequestBuilder() {
        return new Request.Builder();
    }

    /**
     * Adds each pair as a header; null adds nothing.
     */
    public void addHeaders(final Request.Builder builder, final List<NameValuePair> headers) {
        if (headers != null) {
            for (final NameValuePair header : headers) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
    }

    /**
     * Sets each header, replacing any of the same name; null sets nothing.
     */
    public void setHeaders(final Request.Builder builder, final Map<String, String> headers) {
        if (headers != null) {
            for (final Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    /**
     * True when the response's Content-Type is the given media type: same type/subtype and same
     * parameters (charset aside), ignoring case and spacing.
     */
    public boolean isContentTypeValid(final Response response, final String mimeType) {
        final String contentType = response.header("Content-Type");
        return contentType != null && mimeType != null && normalizeMediaType(contentType).equals(normalizeMediaType(mimeType));
    }

    /**
     * The response's Date header in epoch milliseconds, or the local time when it is missing or
     * unreadable.
     */
    public long getMillisecondsFromDateHeader(final Response response) {
        final Date date = response.headers().getDate("Date");
        return date != null ? date.getTime() : System.currentTimeMillis();
    }

    /**
     * Delivery-service href of the latest version of an entity: /{type}/{name}, with
     * ?segment={segment} when a segment is set; the type is named as in documents ("dynamicBanner").
     */
    public String createGetEntityHref(final EntityType type, final String name, final String segmentName) {
        final String href = "/" + type.getName() + "/" + encode(name);
        return Strings.isNullOrEmpty(segmentName) ? href : href + "?segment=" + encode(segmentName);
    }

    /**
     * Expands a URI template: {var} and {+var} (reserved characters kept), {?a,b} and {&a,b}
     * (query parts). Values are percent-encoded; undefined variables are left out.
     */
    public String expandTemplates(final String template, final Map<String, String> vars) {
        final Matcher matcher = TEMPLATE_EXPRESSION.matcher(template);
        final StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            final String operator = matcher.group(1);
            final boolean query = operator.equals("?") || operator.equals("&");
            final List<String> parts = new ArrayList<>();
            for (final String name : matcher.group(2).split(",")) {
                final String value = vars.get(name.trim());
                if (value != null) {
                    final String expanded = operator.equals("+") ? value : encode(value);
                    parts.add(query ? name.trim() + "=" + expanded : expanded);
                }
            }
            final String expansion = String.join(query ? "&" : ",", parts);
            matcher.appendReplacement(result, Matcher.quoteReplacement(query && !parts.isEmpty() ? operator + expansion : expansion));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Percent-encodes everything but the unreserved characters (letters, digits, -._~).
     */
    private static String encode(final String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "Type/Sub; Version = 2; charset=utf-8" becomes "type/sub;version=2".
     */
    private static String normalizeMediaType(final String mediaType) {
        final String[] parts = mediaType.split(";");
        final List<String> parameters = new ArrayList<>();
        for (int i = 1; i < parts.length; i++) {
            final String[] pair = parts[i].split("=", 2);
            final String name = pair[0].trim().toLowerCase(Locale.US);
            if (!name.isEmpty() && !name.equals("charset")) {
                parameters.add(name + "=" + (pair.length > 1 ? pair[1].trim().replace("\"", "").toLowerCase(Locale.US) : ""));
            }
        }
        Collections.sort(parameters);
        final StringBuilder normalized = new StringBuilder(parts[0].trim().toLowerCase(Locale.US));
        for (final String parameter : parameters) {
            normalized.append(';').append(parameter);
        }
        return normalized.toString();
    }
}
