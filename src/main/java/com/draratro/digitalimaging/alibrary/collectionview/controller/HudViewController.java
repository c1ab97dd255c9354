/*
 * Controls the collection activity's support action bar as a heads-up display that can be shown,
 * hidden, toggled or locked in the shown state. hide refuses while the lock flag is set or while
 * the start drawer, once it has been supplied, is open. That is why toggle cannot hide a locked
 * HUD. setActionBarMenu keeps the menu and sets which items show from the current publication's
 * settings, and it wires the search view to the activity. onDestroy undoes that wiring and drops
 * the menu and drawer references.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import android.app.SearchManager;
import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.analytics.SearchEvents;
import com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.collectionview.view.CollectionDrawerLayout;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.FontUtils;
import com.draratro.digitalimaging.alibrary.utils.NetworkUtils;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

/**
 * The HUD: the activity's action bar and its menu. Taps toggle it; while locked (drawer moving or
 * open, action mode) it stays shown.
 */
public class HudViewController {
    private final CollectionActivity _activity;
    private CollectionDrawerLayout _drawerLayout;
    private Menu _menu;
    /**
     * Set by lockShown and cleared by unlock or resetState. While it is true, hide does nothing.
     */
    private boolean _locked = false;

    public HudViewController(CollectionActivity activity, ThreadUtils threadUtils, ReferralMetrics referralMetrics, BackgroundExecutor executor,
                             NetworkUtils networkUtils, EntitlementService entitlementService, AuthenticationModel authenticationModel,
                             ViewFactory viewFactory, PreferencesService preferencesService, DeviceUtils deviceUtils, SearchEvents searchEvents,
                             FontUtils fontUtils, ChromeCustomization chromeCustomization) {
        _activity = activity;
        // The home button carries the drawer toggle's hamburger or the Up arrow.
        if (actionBar() != null) {
            actionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setCollectionDrawerLayout(CollectionDrawerLayout drawerLayout) {
        _drawerLayout = drawerLayout;
    }

    /**
     * The activity may have no support action bar, so every caller checks for null.
     */
    private ActionBar actionBar() {
        return _activity.getSupportActionBar();
    }

    public boolean isVisible() {
        ActionBar bar = actionBar();
        return bar != null && bar.isShowing();
    }

    public void show() {
        ActionBar bar = actionBar();
        if (bar != null) {
            bar.show();
        }
    }

    /** Hides the HUD unless it is locked or the drawer is open. */
    public void hide() {
        ActionBar bar = actionBar();
        // The drawer layout stays null until setCollectionDrawerLayout is called; until then only
        // the lock can block hiding. With an open drawer, hide returns and the bar stays visible.
        if (bar != null && !_locked && !(_drawerLayout != null && _drawerLayout.isDrawerOpen(Gravity.START))) {
            bar.hide();
        }
    }

    public void toggle() {
        if (isVisible()) {
            // A locked HUD stays shown here, because hide returns without hiding it.
            hide();
        } else {
            show();
        }
    }

    /** Shows the HUD and keeps it shown until unlock. Repeated calls are harmless. */
    public void lockShown() {
        _locked = true;
        show();
    }

    public void unlock() {
        // The HUD is not hidden here; it stays shown until a later hide or toggle.
        _locked = false;
    }

    /** Back to the default state: unlocked and shown. */
    public void resetState() {
        // Unlike unlock, this also shows the bar, so a HUD that was hidden reappears.
        _locked = false;
        show();
    }

    /**
     * Sets up the menu: search (when the publication allows it) reports to the activity; social
     * share only for publications that allow sharing.
     */
    public void setActionBarMenu(Menu menu) {
        _menu = menu;
        // If there is no publication holder or no current publication, both search and share are
        // hidden below.
        Publication publication = MainApplication.getPublication() != null ? MainApplication.getPublication().getCurrent() : null;
        MenuItem search = menu.findItem(R.id.search_button);
        if (search != null) {
            search.setVisible(publication != null && publication.isSearchEnabled());
            // The action view must be the support SearchView, or this cast throws.
            SearchView searchView = (SearchView) search.getActionView();
            if (searchView != null) {
                SearchManager searchManager = (SearchManager) _activity.getSystemService(Context.SEARCH_SERVICE);
                // The searchable info for this activity's component sets up how the search view
                // submits queries.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(_activity.getComponentName()));
                // The activity gets every query text event. onDestroy clears this listener so the
                // search view no longer refers to the activity.
                searchView.setOnQueryTextListener(_activity);
            }
        }
        MenuItem share = menu.findItem(R.id.social_share_button);
        if (share != null) {
            share.setVisible(publication != null && publication.isSocialSharingEnabled());
        }
    }

    public void onDestroy() {
        // When setActionBarMenu was never called, there is no listener to clear.
        if (_menu != null) {
            MenuItem search = _menu.findItem(R.id.search_button);
            if (search != null && search.getActionView() instanceof SearchView) {
                ((SearchView) search.getActionView()).setOnQueryTextListener(null);
            }
            _menu = null;
        }
        _drawerLayout = null;
    }
}
