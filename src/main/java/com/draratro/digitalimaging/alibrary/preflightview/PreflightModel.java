/*
 * Keeps the in-memory list of master accounts and their publications, which decides which projects
 * a user may view. The list is loaded from stored entities at construction and refreshed from a
 * remote permissions endpoint on a background executor. refreshAccounts fetches, parses and
 * filters the response, then hands the result to setAccounts. setAccounts carries over logo data,
 * clears the stored table, swaps the list and persists it again, after which the refresh signal
 * fires with the current list. An atomic flag keeps at most one refresh in flight.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthIdentityManagementService;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.model.preflight.MasterAccount;
import com.draratro.digitalimaging.alibrary.model.preflight.PreflightPublication;
import com.draratro.digitalimaging.alibrary.persistence.PersistenceManager;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.AmasParser;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Basic model for Preflight calls.
 */
@Singleton
public class PreflightModel {

    /**
     * Static and read in the constructor to create the refresh signal, so the static injection
     * must have run before any instance is built.
     */
    @Inject
    static SignalFactory _signalFactory;

    @Inject
    BackgroundExecutor _executor;

    @Inject
    HttpUtils _httpUtils;

    @Inject
    AmasParser _amasParser;

    @Inject
    SettingsService _settingsService;

    @Inject
    EntityFactory _entityFactory;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    PreferencesService _preferencesService;

    // Holds the data for the accounts
    private List<MasterAccount> _accounts = null;

    // Used to make sure we only fetch AMAS once at a time
    private final AtomicBoolean _hasCalledForAmasPermission = new AtomicBoolean(false);

    // Set when the list of accounts is refreshed via AMAS
    private SignalFactory.SignalImpl<List<MasterAccount>> _accountsListRefreshed = null;

    /**
     * The dialog is kept together with the activity it was built for, so repeated prompts for the
     * same activity reuse one dialog instead of stacking new ones.
     */
    private AlertDialog _alertDialog = null;
    private Activity _activity = null;

    public PreflightModel() {
        // Must come first, because the line after next reads _entityFactory, which this call sets.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _accountsListRefreshed = _signalFactory.createSignal();
        // Starts from the stored accounts, so getAccounts and isPublicationViewPermitted have data
        // before any refresh completes.
        _accounts = _entityFactory.getPreflightMasterAccounts();
    }

    /**
     * Returns the signal for when the list of accounts is refreshed.
     * @return Signal the list of accounts is released on
     */
    public SignalFactory.SignalImpl<List<MasterAccount>> getAccountListRefreshedSignal() {
        return _accountsListRefreshed;
    }

    public List<MasterAccount> getAccounts() {
        // Returns the live list. setAccounts replaces it as a whole rather than mutating it, and
        // it may be null after clearAccounts or a 404 response.
        return _accounts;
    }

    public void refreshAccounts() {
        // If there is already an AMAS request out, ignore this request and wait for it to finish.
        if(_hasCalledForAmasPermission.compareAndSet(false, true)) {
            // The token is read on the calling thread before the task is queued, so the background
            // request uses the token that was current at call time.
            final AdobeAuthIdentityManagementService ims = AdobeAuthIdentityManagementService.getSharedInstance();
            final String token = ims.getAccessToken();
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Builds a GET request to the permissions path under the configured auth
                        // endpoint, carrying the access token as a bearer header.
                        Request request = _httpUtils.createRequestBuilder()
                            .url(_settingsService.getAuthEndpoint() + "/permissions")
                            .addHeader("Authorization", "Bearer " + token)
                            .addHeader("x-dps-api-key", "YOUR_DPS_API_KEY")
                            .build();
                        // Blocks the executor thread; an IOException here jumps to the catch and
                        // leaves the account list unchanged.
                        Response response = _httpUtils.getHttpClient().newCall(request).execute();
                        ResponseBody body = response.body();
                        try {
                            if (response.isSuccessful()) {
                                // A null parse result skips filtering and reaches setAccounts as
                                // null, which clears the list.
                                ArrayList<MasterAccount> newAccounts = _amasParser.parsePermissionResponse(body.byteStream());
                                if (newAccounts != null) {
                                    // Sort the publication list and remove publications that we don't have necessary permissions for
                                    for (MasterAccount account : newAccounts) {
                                        List<PreflightPublication> publications = account.getPublications();
                                        // Every account's publications are sorted in place by
                                        // their natural order before filtering.
                                        Collections.sort(publications);
                                        // Accounts with master_admin keep all publications. For
                                        // the others, a publication stays only if it shares at
                                        // least one permission with the granting list: one holding
                                        // only producer_preview stays, one holding none of these
                                        // is removed.
                                        if (!account.getPermissions().contains("master_admin")) {
                                            final List<String> grantingPermissions = Arrays.asList(
                                                "producer_content_add",
                                                "producer_content_delete",
                                                "producer_content_view",
                                                "producer_content_publish",
                                                "producer_preview",
                                                "producer_layout_add",
                                                "producer_layout_delete",
                                                "producer_layout_view",
                                                "producer_layout_publish");
                                            // Removal goes through the iterator so the list can be
                                            // changed while it is being walked.
                                            Iterator<PreflightPublication> iterator = publications.iterator();
                                            while (iterator.hasNext()) {
                                                PreflightPublication publication = iterator.next();
                                                if (Collections.disjoint(publication.getPermissions(), grantingPermissions)) {
                                                    iterator.remove();
                                                }
                                            }
                                        }
                                    }
                                }
                                setAccounts(newAccounts);
                            }
                            else {
                                // Only a 404 clears the accounts; any other failure code is logged
                                // and the current list is left as it is.
                                if (response.code() == 404) {
                                    setAccounts(null); // clear accounts
                                }
                                DpsLog.e(DpsLogCategory.PREFLIGHT, "Unsuccessful response code %s from AMAS", response.code());
                            }
                        }
                        finally {
                            // Closing in finally releases the body whether parsing succeeded or
                            // threw.
                            if (body != null) {
                                body.close();
                            }
                        }
                    }
                    catch (IOException | RuntimeException e) {
                        DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Failed to make AMAS call");
                    }
                    // Regardless of whether we got a successful response, let listeners know that we got
                    // something in case they are waiting for this list
                    _accountsListRefreshed.dispatch(_accounts);
                    // Reset only after the dispatch, so a refreshAccounts call made during the
                    // fetch is dropped rather than queued.
                    _hasCalledForAmasPermission.set(false);
                }
            });
        }
    }

    /**
     * Returns whether there are any publications in the list of accounts that have a matching id to
     * the one passed in.
     * @param publicationId Project ID of the project to check
     * @return Whether permission to view the specified project is contained in the list of accounts
     */
    public boolean isPublicationViewPermitted(String publicationId) {
        // Reads the field once into a local, so the checks and the loop work on one list even if
        // setAccounts swaps it meanwhile.
        List<MasterAccount> accounts = _accounts;
        if (publicationId == null || accounts == null || accounts.isEmpty()) {
            return false;
        }
        for (MasterAccount masterAccount : accounts) {
            for (PreflightPublication publication : masterAccount.getPublications()) {
                // Matching uses exact, case-sensitive string equality on the publication id.
                if (publication.getId().equals(publicationId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void showRevokeAccessPrompt(Activity activity) {
        // A new dialog is built the first time, or when a different activity is passed. Otherwise
        // the existing dialog is shown again if it has been dismissed.
        if (_alertDialog == null || !Objects.equals(_activity, activity)) {
            _activity = activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setTitle(activity.getResources().getString(R.string.preflight_access_removed_title));
            builder.setMessage(activity.getResources().getString(R.string.preflight_access_removed_body));
            builder.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Clear persisted info, and navigate to the Login or Drawer page
                    _preferencesService.setString("PreflightOrientation", null);
                    // These keys match the extras that goToCollectionActivity sends. The next step
                    // depends on sign-in state: a signed-out user goes to login, a signed-in user
                    // goes to the drawer.
                    _preferencesService.setString("PreflightPublication", null);
                    if (!AdobeAuthManager.sharedAuthManager().isAuthenticated()) {
                        PreflightNavigator.goToLoginActivity(_activity);
                    }
                    else {
                        PreflightNavigator.goToDrawerActivity(_activity);
                    }
                }
            });
            // Because the dialog cannot be cancelled, the OK button and its navigation are the
            // only way to leave it.
            builder.setCancelable(false);
            _alertDialog = builder.show();
        }
        else if (!_alertDialog.isShowing()) {
            _alertDialog.show();
        }
    }

    public void clearAccounts() {
        // Also empties the persisted table, since setAccounts clears it on every call.
        setAccounts(null);
    }

    private void setAccounts(List<MasterAccount> newAccounts) {
        if(newAccounts != null) {
            // Copying into a new ArrayList gives the model its own list object, separate from the
            // one the caller passed.
            newAccounts = new ArrayList<>(newAccounts);
        }

        // Carry over logo URLs and their authentication tokens from the previous accounts
        if(newAccounts != null && _accounts != null) {
            // Maps each old publication id to its logo URL and token. For example, if old
            // publication p1 has both values, the new p1 receives them through setLogo;
            // publications missing either value are left out of the map.
            Map<String, Pair<String, String>> iconDownloadInfo = new HashMap<>();
            for (MasterAccount account : _accounts) {
                for(PreflightPublication pub : account.getPublications()) {
                    String logo = pub.getLogoUrl();
                    String logoToken = pub.getLogoEdgeAuthToken();
                    if (logo != null && logoToken != null) {
                        iconDownloadInfo.put(pub.getId(), new Pair<>(logo, logoToken));
                    }
                }
            }
            for(MasterAccount account : newAccounts) {
                for(PreflightPublication pub : account.getPublications()) {
                    Pair<String, String> iconInfo = iconDownloadInfo.get(pub.getId());
                    if(iconInfo != null) { // Will only contain entries for valid logo url/token entries
                        pub.setLogo(iconInfo.first, iconInfo.second);
                    }
                }
            }
        }
        try {
            // The table is cleared even when newAccounts is null. A SQLException is only logged,
            // and the swap and persist still go ahead.
            if (MasterAccount.getDao().isTableExists()) {
                _persistenceManager.clearTable(MasterAccount.class);
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PREFLIGHT, e, "Error clearing MasterAccount table");
        }
        // Assigned before persistAccounts, which reads the field rather than a parameter.
        _accounts = newAccounts;
        persistAccounts();
    }

    public void persistAccounts() {
        if(_accounts != null) {
            for (MasterAccount account : _accounts) {
                // Each account saves itself in the background; when the list is null, nothing is
                // written, so the table stays empty.
                account.backgroundPersist();
            }
        }
    }
}
