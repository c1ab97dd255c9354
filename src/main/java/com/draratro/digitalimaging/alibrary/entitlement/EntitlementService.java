/*
 * Keeps the entitlement state in memory and in step with the service. Project info is fetched on
 * the background executor, either lazily on first use or when the project changes. Sign-in,
 * sign-out and the project answer all change the signed-in flag through one setter, which drops
 * cached entitlements on sign-out and dispatches the change. Entitlement checks try purchases
 * first, then the cached entitled and non-entitled product sets, and query the service only when
 * neither settles the answer. Every request is built by adding device and project headers, and
 * every answer is parsed by Entitlement.read.
 */
package com.draratro.digitalimaging.alibrary.entitlement;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.ViewerExceptionCode;
import com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.operation.exceptions.DistributionException;
import com.draratro.digitalimaging.alibrary.purchasing.PurchasingService;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the publisher's entitlement service: the project's sign-in configuration, the
 * device's sign-in state, which products the user may read (and their offers) and which
 * restricted collections he may see. Every request names the device (x-dps-device-id) and the
 * project (x-dps-project-id); the service keeps the sign-in per device.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider {
    /**
     * Static injection; credentials reads the device id from this tracker for every request.
     */
    @Inject
    static AnalyticsTracker _analyticsTracker;
    @Inject
    SettingsService _settingsService;
    @Inject
    HttpUtils _httpUtils;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    PurchasingService _purchasingService;

    /**
     * Dispatches changes of isAuthenticationEnabled and isAuthenticated.
     */
    private final SignalFactory.SignalImpl<PropertyChange<AuthenticationProvider>> _changedSignal;
    private final SignalFactory.SignalImpl<List<String>> _entitlementsChangedSignal;
    /**
     * Product ids the service answered as entitled. Emptied on logout and whenever the signed-in
     * flag turns false.
     */
    private final Set<String> _entitledProductIds = ConcurrentHashMap.newKeySet();
    /**
     * Product ids answered as not entitled. They stop isEntitled from asking again until sign-in,
     * logout or clearNonEntitlements empties the set.
     */
    private final Set<String> _nonEntitledProductIds = ConcurrentHashMap.newKeySet();
    /** Offer titles by product id. */
    private final Map<String, String> _offers = new ConcurrentHashMap<>();
    /**
     * Set while a project fetch is pending or has succeeded, so projectInfo starts at most one
     * fetch; a failed fetch resets it.
     */
    private final AtomicBoolean _projectInfoRequested = new AtomicBoolean(false);
    /**
     * The volatile fields are written on the background thread and read from callers on any
     * thread.
     */
    private volatile String _projectId = null;
    private volatile Entitlement _projectInfo = null;
    private volatile boolean _isAuthenticated = false;

    @Inject
    public EntitlementService(final SignalFactory signalFactory) {
        _changedSignal = signalFactory.createSignal();
        _entitlementsChangedSignal = signalFactory.createSignal();
    }

    @Override
    public Signal<PropertyChange<AuthenticationProvider>> getChangedSignal() {
        return _changedSignal;
    }

    /**
     * Dispatches the product ids that became entitled.
     */
    public Signal<List<String>> getEntitlementsChangedSignal() {
        return _entitlementsChangedSignal;
    }

    /**
     * Selects the Preflight project; its sign-in configuration is fetched in the background.
     */
    public void setProjectId(final String projectId) {
        // A null id, or the same id again, changes nothing and starts no fetch.
        if (projectId != null && !projectId.equals(_projectId)) {
            _projectId = projectId;
            // Set before the fetch so a concurrent projectInfo call does not start a second one.
            _projectInfoRequested.set(true);
            refreshInBackground();
        }
    }

    public String getBundleId() {
        return MainApplication.getAppContext().getPackageName();
    }

    /**
     * The URI template of the project's web sign-in page, or null while the project is unknown.
     */
    public String getWebAuthenticationBaseURL() {
        final Entitlement info = projectInfo();
        return info == null ? null : info.getString("webAuthenticationUrl");
    }

    @Override
    public boolean isAuthenticated() {
        // Called only to start the first fetch. Until an answer arrives the result stays false.
        projectInfo();
        return _isAuthenticated;
    }

    @Override
    public boolean isAuthenticationEnabled() {
        final Entitlement info = projectInfo();
        return info != null && info.getBoolean("authenticationEnabled");
    }

    @Override
    public boolean isAuthenticationUsingWebView() {
        final Entitlement info = projectInfo();
        return info != null && info.getBoolean("webViewAuthentication");
    }

    /**
     * Re-reads the project's sign-in configuration and the device's sign-in state (which a web
     * sign-in changes on the server), and dispatches what changed.
     */
    public void refreshProjectInfo() throws IOException {
        final Entitlement info = read(request("/project"));
        // With no earlier answer the old value counts as false, so a project with sign-in enabled
        // dispatches a change on first load.
        final boolean wasEnabled = _projectInfo != null && _projectInfo.getBoolean("authenticationEnabled");
        _projectInfo = info;
        if (wasEnabled != info.getBoolean("authenticationEnabled")) {
            // The two values differ, so !wasEnabled equals the new answer.
            _changedSignal.dispatch(new PropertyChange<AuthenticationProvider>(this, "isAuthenticationEnabled", wasEnabled, !wasEnabled, null));
        }
        // A missing "authenticated" field reads as false and counts as signed out.
        setAuthenticated(info.getBoolean("authenticated"));
    }

    /**
     * Forgets which products were found not entitled, so they are asked for again.
     */
    public void clearNonEntitlements() {
        _nonEntitledProductIds.clear();
    }

    @Override
    public boolean authenticate(final String username, final String password, final String domain) throws Exception {
        final FormBody.Builder form = new FormBody.Builder().add("username", username).add("password", password);
        if (domain != null) {
            form.add("domain", domain);
        }
        final Request request = request("/sign-in").post(form.build()).build();
        final int code;
        // Only the status code is needed; try-with-resources closes the body.
        try (Response response = _httpUtils.getHttpClient().newCall(request).execute()) {
            code = response.code();
        } catch (IOException e) {
            // Status 0 marks "no response", which signInFailure treats as temporary.
            throw signInFailure(ViewerExceptionCode.NETWORK_UNAVAILABLE, e, request, 0);
        }
        // Refused credentials return false instead of throwing, so callers can tell a wrong
        // password from a failure.
        if (code == 401 || code == 403) {
            DpsLog.i(DpsLogCategory.ENTITLEMENT, "Sign-in refused (%d)", code);
            return false;
        } else if (code < 200 || code >= 300) {
            throw signInFailure(ViewerExceptionCode.BAD_RESPONSE, null, request, code);
        }
        // A new sign-in may entitle products refused before, so they are asked for again.
        _nonEntitledProductIds.clear();
        setAuthenticated(true);
        return true;
    }

    @Override
    public void logout() {
        try (Response response = _httpUtils.getHttpClient().newCall(request("/sign-out").post(new FormBody.Builder().build()).build()).execute()) {
            DpsLog.i(DpsLogCategory.ENTITLEMENT, "Signed out (%d)", response.code());
        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Sign-out request failed; signing out locally");
        }
        // Local state is cleared even when the sign-out request failed.
        _entitledProductIds.clear();
        _nonEntitledProductIds.clear();
        setAuthenticated(false);
    }

    /**
     * Asks which of the restricted collections (name to restriction hash) the user may see.
     */
    public ContentVisibilityResponse getContentVisibility(final Map<String, String> restrictedCollections) throws IOException {
        final FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : restrictedCollections.entrySet()) {
            // A null hash is sent as an empty value.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final List<String> visible = read(request("/visibility").post(form.build())).getStrings("visible");
        final Map<String, Boolean> visibility = new HashMap<>();
        for (String name : restrictedCollections.keySet()) {
            // Every requested name gets an entry. Asking for {A, B} with visible [A] gives A true
            // and B false, and visible names that were not asked for are ignored.
            visibility.put(name, visible.contains(name));
        }
        return new ContentVisibilityResponse(visibility);
    }

    /**
     * Asks which of the element's products the user is entitled to, and what they are offered as;
     * dispatches the newly entitled ones.
     */
    public void refreshOffers(final ContentElement<?> element) throws IOException {
        // Without product ids no request is made and nothing is dispatched.
        if (element.getProductIds().isEmpty()) {
            return;
        }
        final HttpUrl.Builder url = HttpUrl.get(_settingsService.getEntitlementEndpoint() + "/entitlements").newBuilder();
        for (String productId : element.getProductIds()) {
            // Each id becomes its own repeated productId parameter.
            url.addQueryParameter("productId", productId);
        }
        final Entitlement answer = read(credentials(_httpUtils.createRequestBuilder().url(url.build())));
        final List<String> offers = answer.getStrings("offers");
        final List<String> titles = answer.getStrings("offerTitles");
        final List<String> entitled = answer.getStrings("entitled");
        // Offers and titles are paired by index, and the longer list's extra entries are dropped:
        // three offers with two titles store two.
        for (int i = 0; i < offers.size() && i < titles.size(); i++) {
            _offers.put(offers.get(i), titles.get(i));
        }
        final List<String> newlyEntitled = new ArrayList<>();
        for (String productId : element.getProductIds()) {
            if (!entitled.contains(productId)) {
                _nonEntitledProductIds.add(productId);
            } else if (_entitledProductIds.add(productId)) {
                newlyEntitled.add(productId);
            }
        }
        if (!newlyEntitled.isEmpty()) {
            _entitlementsChangedSignal.dispatch(newlyEntitled);
        }
    }

    /**
     * The offers of the element's products from the last refresh: product id to offer title.
     */
    public Map<String, String> getOffers(final ContentElement<?> element) {
        final Map<String, String> offers = new LinkedHashMap<>();
        for (String productId : element.getProductIds()) {
            // Products without an offer are left out; the order follows the element's product ids.
            if (_offers.containsKey(productId)) {
                offers.put(productId, _offers.get(productId));
            }
        }
        return offers;
    }

    /**
     * Whether the user may read element: a restricted collection only while the service shows it
     * to him; content with product ids only when one of them is purchased or entitled by the
     * service. Asks the service when it does not know, so it runs off the UI thread.
     */
    public boolean isEntitled(final ContentElement<?> element) throws IOException, SQLException {
        // A stored hash for the element's entity marks it as a restricted collection.
        final UnversionedReference<?> reference = UnversionedReference.getDao().queryForId(element.getEntityId());
        final String hash = reference == null ? null : reference.getHash();
        // Restricted elements cost one visibility request per call. A missing answer counts as
        // hidden.
        if (hash != null && !Boolean.TRUE.equals(getContentVisibility(Collections.singletonMap(element.getName(), hash)).visibility.get(element.getName()))) {
            return false;
        }
        final List<String> productIds = element.getProductIds();
        for (String productId : productIds) {
            // A purchase settles the answer before the service is asked.
            if (_purchasingService.isPurchased(productId)) {
                return true;
            }
        }
        // The service is asked only when no id is known to be entitled and not all are known to be
        // refused. With ids [p, q], where p was refused and q is unknown, it asks.
        if (!productIds.isEmpty() && Collections.disjoint(productIds, _entitledProductIds) && !_nonEntitledProductIds.containsAll(productIds)) {
            refreshOffers(element);
        }
        // An element with no product ids is entitled once it passes the visibility check.
        return productIds.isEmpty() || !Collections.disjoint(productIds, _entitledProductIds);
    }

    /**
     * Adds the device and project headers every entitled request carries. The project is the
     * selected Preflight project, else the settings' publication.
     */
    Request.Builder credentials(final Request.Builder builder) {
        // The selected project wins over the settings' publication.
        final String projectId = _projectId != null ? _projectId : _settingsService.getPublicationId();
        builder.header("x-dps-device-id", _analyticsTracker.getDeviceId());
        // With neither id known, the project header is left out.
        if (projectId != null) {
            builder.header("x-dps-project-id", projectId);
        }
        return builder;
    }

    private Request.Builder request(final String path) {
        return credentials(_httpUtils.createRequestBuilder().url(_settingsService.getEntitlementEndpoint() + path));
    }

    private Entitlement read(final Request.Builder request) throws IOException {
        try (Response response = _httpUtils.getHttpClient().newCall(request.build()).execute()) {
            // Any non-2xx status becomes an IOException that names the code and URL.
            if (!response.isSuccessful()) {
                throw new IOException("Entitlement service answered " + response.code() + " for " + response.request().url());
            }
            return Entitlement.read(response.body().byteStream());
        }
    }

    /**
     * The last project answer; the first call starts fetching it in the background.
     */
    private Entitlement projectInfo() {
        // Once an answer is held, or a fetch is pending, no new fetch starts. Later updates come
        // only from setProjectId or refreshProjectInfo.
        if (_projectInfo == null && _projectInfoRequested.compareAndSet(false, true)) {
            refreshInBackground();
        }
        return _projectInfo;
    }

    private void refreshInBackground() {
        _executor.execute(() -> {
            try {
                refreshProjectInfo();
            } catch (IOException | RuntimeException e) {
                // Clearing the flag lets the next projectInfo call retry.
                _projectInfoRequested.set(false);
                DpsLog.e(DpsLogCategory.ENTITLEMENT, e, "Project info refresh failed");
            }
        });
    }

    private void setAuthenticated(final boolean authenticated) {
        // A change is dispatched only when the value actually flips.
        final boolean old = _isAuthenticated;
        _isAuthenticated = authenticated;
        if (old != authenticated) {
            if (!authenticated) {
                // Losing sign-in drops the cached entitlements, so they are checked again.
                _entitledProductIds.clear();
            }
            _changedSignal.dispatch(new PropertyChange<AuthenticationProvider>(this, "isAuthenticated", old, authenticated, null));
        }
    }

    private static DistributionException signInFailure(final ViewerExceptionCode code, final Throwable cause, final Request request, final int status) {
        final DistributionException failure = new DistributionException(code, "Sign-in failed. ", cause, request.url().toString(), status);
        // No response (status 0) or a 5xx status is marked temporary.
        failure.temporary = status == 0 || status >= 500;
        return failure;
    }
}
