/*
 * Holds one project's id, title and permissions, plus a cached logo URL and edge-auth token, and
 * is serialized inside its account's row. refreshLogo runs fetchLogo on the background executor,
 * which asks the delivery service for the project's publication document and, when that names a
 * logo, passes it to setLogo. setLogo stores the values with a check time and dispatches the URL
 * to listeners, while isRecent compares that check time with a ten-minute window. A transient flag
 * lets only one refresh run at a time, and compareTo sorts projects by title.
 */
package com.draratro.digitalimaging.alibrary.model.preflight;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.enums.EntityType;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.vo.EntityDescriptor;
import com.draratro.digitalimaging.alibrary.model.vo.PublicationDescriptor;
import com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParserException;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A Preflight project as the permissions service lists it. Its id is the name of its publication
 * on the delivery service, which also serves its logo: the publication document names the logo,
 * and the response's edge-auth token grants the logo download.
 */
public class PreflightPublication implements Comparable<PreflightPublication>, Serializable {
    /**
     * Accounts store this object serialized, so changing this value makes stored rows unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Ten minutes: 10 × 60 × 1000 = 600000 ms.
     */
    private static final long LOGO_MAX_AGE_MILLIS = 10 * 60 * 1000;

    @Inject
    static EntityFactory _entityFactory;
    @Inject
    static BackgroundExecutor _executor;
    @Inject
    static HttpUtils _httpUtils;
    @Inject
    static SettingsService _settingsService;
    @Inject
    static EntityDeliveryServiceParser _entityParser;

    private final String _id;
    private final String _title;
    private final ArrayList<String> _permissions;
    private String _logoUrl;
    /**
     * The logo fields are serialized with the object, so a loaded account keeps its last logo. A
     * new object has a check time of 0, which makes isRecent false until the first lookup.
     */
    private String _logoEdgeAuthToken;
    private long _logoCheckTime;
    /**
     * Being transient, this flag is false after deserialization, so a loaded object can start a
     * refresh.
     */
    private transient boolean _refreshingLogo;
    private transient SignalFactory.SignalImpl<String> _logoChangedSignal;

    public PreflightPublication(String id, String title, List<String> permissions) {
        _id = id;
        _title = title;
        _permissions = new ArrayList<>(permissions);
    }

    public String getId() {
        return _id;
    }

    public String getTitle() {
        return _title;
    }

    /**
     * The user's permissions in this project.
     */
    public List<String> getPermissions() {
        return _permissions;
    }

    public synchronized String getLogoUrl() {
        return _logoUrl;
    }

    public synchronized String getLogoEdgeAuthToken() {
        return _logoEdgeAuthToken;
    }

    /**
     * Sets the logo and its token and dispatches the new URL.
     */
    public void setLogo(String url, String edgeAuthToken) {
        synchronized (this) {
            _logoUrl = url;
            _logoEdgeAuthToken = edgeAuthToken;
            _logoCheckTime = System.currentTimeMillis();
        }
        // The dispatch runs outside the lock on the caller's thread. When the logo comes from
        // fetchLogo, that is the executor thread.
        logoChangedSignal().dispatch(url);
    }

    /**
     * Dispatches the logo URL when it changes, possibly off the UI thread.
     */
    public Signal<String> getLogoChangedSignal() {
        return logoChangedSignal();
    }

    // Created on first use: a deserialized object has no signal yet.
    private synchronized SignalFactory.SignalImpl<String> logoChangedSignal() {
        if (_logoChangedSignal == null) {
            _logoChangedSignal = new SignalFactory.SignalImpl<>();
        }
        return _logoChangedSignal;
    }

    /**
     * True when the logo was looked up within the last minutes.
     */
    public synchronized boolean isRecent() {
        // For a check made at time t, a call at t + 9 min gives 540000 < 600000, which is true,
        // while a call at t + 11 min gives false.
        return System.currentTimeMillis() - _logoCheckTime < LOGO_MAX_AGE_MILLIS;
    }

    /**
     * Looks the logo up again in the background; setLogo reports a found one.
     */
    public void refreshLogo() {
        synchronized (this) {
            // A call made while a refresh is running returns at once, and a logo found later
            // arrives through the signal.
            if (_refreshingLogo) {
                return;
            }
            _refreshingLogo = true;
        }
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchLogo();
                } catch (IOException | EntityDeliveryServiceParserException e) {
                    DpsLog.w(DpsLogCategory.PREFLIGHT, e, "Failed to refresh the logo of %s", _id);
                } finally {
                    // This runs on success and on failure, so the flag is always cleared. A failed
                    // lookup also stamps the check time, which keeps isRecent true for ten
                    // minutes.
                    synchronized (PreflightPublication.this) {
                        _refreshingLogo = false;
                        _logoCheckTime = System.currentTimeMillis();
                    }
                }
            }
        });
    }

    private void fetchLogo() throws IOException, EntityDeliveryServiceParserException {
        String href = _httpUtils.createGetEntityHref(EntityType.PUBLICATION, _id, _settingsService.getSegmentName());
        Request request = _httpUtils.createRequestBuilder()
                .url(_settingsService.createDeliveryUrl(href))
                .header("Accept", VersionedEntityMimeTypes.PUBLICATION)
                .build();
        // This is OkHttp's blocking call, so it holds an executor thread until the response
        // arrives. Closing the body in the try-with-resources releases the response.
        Response response = _httpUtils.getHttpClient().newCall(request).execute();
        try (ResponseBody body = response.body()) {
            // A failed status or a missing body leaves the stored logo unchanged, though
            // refreshLogo still updates the check time.
            if (!response.isSuccessful() || body == null) {
                DpsLog.w(DpsLogCategory.PREFLIGHT, "Logo lookup of %s answered %s", _id, response.code());
                return;
            }
            EntityDescriptor desc = _entityParser.parseEntity(body.byteStream());
            // Another descriptor type, or a publication without logoHref, leaves the logo as it
            // was.
            if (desc instanceof PublicationDescriptor && ((PublicationDescriptor) desc).logoHref != null) {
                // The token comes from the response header and is null when the header is absent.
                setLogo(_settingsService.createDeliveryUrl(((PublicationDescriptor) desc).logoHref), response.header("x-dps-edgeauth-token"));
            }
        }
    }

    /**
     * The delivery-service publication of this project.
     */
    public UnversionedReference<Publication> getEdsPublication() {
        return _entityFactory.getOrCreatePublication(_id);
    }

    /**
     * By title, ignoring case, then by id.
     */
    @Override
    public int compareTo(PreflightPublication other) {
        // String.valueOf turns a null title into the text "null". For example, "apple" sorts
        // before "Banana", and for "News" against "news" the ids decide.
        int result = String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(_title), String.valueOf(other._title));
        return result != 0 ? result : String.valueOf(_id).compareTo(String.valueOf(other._id));
    }
}
