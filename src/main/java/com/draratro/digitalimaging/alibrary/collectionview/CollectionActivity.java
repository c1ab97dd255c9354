/*
 * Main collection screen: it hosts a CollectionFragment inside a drawer layout with a toolbar, a
 * HUD controller and an optional navigation drawer. onCreate wires the drawer toggle, HUD,
 * fragment, preview and preflight controls, and a broadcast receiver that reports share results.
 * Navigation requests arrive from intents in onNewIntent, from drawer items, from menu items and
 * from the public navigateTo methods. Each request either pushes a new CollectionFragment onto the
 * back stack or restarts the activity in a cleared task. The static _navToUri holds a pending deep
 * link until a CollectionContext exists and the activity is not stopped. Orientation and
 * multi-window size are compared with the values captured in onCreate, and the overridden recreate
 * runs only once _shouldRecreate is set.
 */
package com.draratro.digitalimaging.alibrary.collectionview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.adobe.mobile.Analytics;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.analytics.SearchEvents;
import com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics;
import com.draratro.digitalimaging.alibrary.articlemodel.Dimension;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.auth.NativeAuthenticationFragment;
import com.draratro.digitalimaging.alibrary.auth.WebViewAuthenticationFragment;
import com.draratro.digitalimaging.alibrary.browseview.view.ImageCardView;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.chrome.ChromeStyleDescriptor;
import com.draratro.digitalimaging.alibrary.chrome.ChromeViewType;
import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionScrollPositionManager;
import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewUtils;
import com.draratro.digitalimaging.alibrary.collectionview.controller.HudViewController;
import com.draratro.digitalimaging.alibrary.collectionview.controller.LoadAt;
import com.draratro.digitalimaging.alibrary.collectionview.controller.NavigationController;
import com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory;
import com.draratro.digitalimaging.alibrary.collectionview.drawer.DrawerMenuItem;
import com.draratro.digitalimaging.alibrary.collectionview.drawer.DrawerView;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureDetector;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureListener;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.OnGestureListener;
import com.draratro.digitalimaging.alibrary.collectionview.paywall.PaywallDialogFragment;
import com.draratro.digitalimaging.alibrary.collectionview.view.CollectionDrawerLayout;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.content.RendererFactory;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.image.BitmapFactory;
import com.draratro.digitalimaging.alibrary.library.settings.SettingsActivity;
import com.draratro.digitalimaging.alibrary.model.Article;
import com.draratro.digitalimaging.alibrary.model.Collection;
import com.draratro.digitalimaging.alibrary.model.CollectionScrollPosition;
import com.draratro.digitalimaging.alibrary.model.ContentElement;
import com.draratro.digitalimaging.alibrary.model.Publication;
import com.draratro.digitalimaging.alibrary.model.enums.Orientation;
import com.draratro.digitalimaging.alibrary.model.joins.CollectionElement;
import com.draratro.digitalimaging.alibrary.model.joins.UnversionedReference;
import com.draratro.digitalimaging.alibrary.model.preflight.MasterAccount;
import com.draratro.digitalimaging.alibrary.placeholder.TestActivity;
import com.draratro.digitalimaging.alibrary.preflightview.PreflightModel;
import com.draratro.digitalimaging.alibrary.preflightview.PreflightNavigator;
import com.draratro.digitalimaging.alibrary.push.DpsFcmListenerService;
import com.draratro.digitalimaging.alibrary.push.PushService;
import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;
import com.draratro.digitalimaging.alibrary.signal.collection.ISignalingPagedChunk;
import com.draratro.digitalimaging.alibrary.socialshare.SocialShareService;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.DpsActivity;
import com.draratro.digitalimaging.alibrary.utils.GenerateCoverageReport;
import com.draratro.digitalimaging.alibrary.utils.NetworkUtils;
import com.draratro.digitalimaging.alibrary.utils.PerformanceLogger;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import javax.inject.Inject;

public class CollectionActivity extends DpsActivity implements SearchView.OnQueryTextListener {

    /**
     * Name of the private SharedPreferences file where REFERRER_PROCESSED records that install
     * referrer handling has finished.
     */
    private final String INSTALL_SHARED_KEY = "dps_acquisition";
    private final String REFERRER_PROCESSED = "dps_referrer";

    @Inject
    AuthenticationModel _authenticationModel;
    @Inject
    PreflightModel _preflightModel;

    private ActionBarDrawerToggle _drawerToggle = null;
    private CollectionDrawerLayout _drawerLayout = null;
    protected DrawerView _drawerView = null;
    @Inject
    DpsGestureListener _gestureListener;
    /**
     * Fragment currently shown under "fragment_tag". navigateTo replaces it with each push, and
     * onBackPressed reads it back from the fragment manager after a pop.
     */
    private CollectionFragment _fragment = null;
    /**
     * Null until a fragment calls setCollectionContext. Search, deep-link handling and sharing all
     * read it, so they are skipped or deferred while it is null.
     */
    private CollectionContext _collectionContext;
    @Inject
    SocialShareService _socialShareService;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    ViewControllerFactory _controllerFactory;
    @Inject
    ViewFactory _viewFactory;
    @Inject
    AnalyticsTracker _analyticsTracker;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject
    RendererFactory _rendererFactory;
    @Inject
    PushService _pushService;

    private HudViewController _hudController;
    @Inject
    DpsGestureDetector _gestureDetector;
    @Inject
    SettingsService _settingsService;
    @Inject
    NetworkUtils _networkUtils;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    SearchEvents _searchEvents;
    @Inject
    CollectionEvents _collectionEvents;
    /**
     * Set by onDown when that touch hid the HUD, so the single tap that follows does not toggle it
     * straight back on.
     */
    private boolean _hudAlreadyHidden = false;
    @Inject
    ChromeCustomization _chromeCustomization;
    @Inject
    CollectionViewUtils _collectionViewUtils;
    @Inject
    ReferralMetrics _referralMetrics;
    @Inject
    PreferencesService _preferencesService;
    /**
     * Only updated below Lollipop; see onSupportActionModeStarted.
     */
    private boolean _isSupportActionModeActive = false;
    private boolean _isDrawerDisabled = false;

    private BroadcastReceiver _socialShareReceiver;
    private TextView _previewModeLabel;
    private View _preflightMyProjectsButton;
    private String _socialShareReceiverId;
    private ActionMode _actionMode = null;
    /**
     * Boxed so that null can mean "not yet computed"; activityInWrongOrientationFromApp fills it
     * once and reuses the value for the rest of the instance's life.
     */
    private Boolean _activityInWrongOrientation = null;
    /**
     * Usable size and orientation captured in onCreate, used as the baseline for
     * isActivityDimensionChangedInMultiWindow and activityInWrongOrientationFromDevice.
     */
    private Dimension _activityDimension = null;
    private Orientation _activityOrientation = null;
    /**
     * Set by shouldRecreate and resetAndRecreateActivity; recreate() does nothing unless this is
     * true. _calledRecreate then keeps it to a single call per instance.
     */
    private boolean _shouldRecreate = false;
    private boolean _calledRecreate = false;
    /**
     * Last query actually executed in onNewIntent. A repeat ACTION_SEARCH with the same text is
     * ignored until onQueryTextChange clears this field.
     */
    private String _lastSubmittedSearchQuery = null;
    private Menu _menu;
    /**
     * Drawer state taken from the restored bundle, or captured in onSaveInstanceState while the
     * drawer is open. It is applied once a collection context reaches the drawer, then cleared.
     */
    private Parcelable _drawerSavedState = null;
    /**
     * Kept so onSaveInstanceState can copy the previous bundle forward when this instance never
     * created a fragment.
     */
    private Bundle _savedInstanceState = null;

    /**
     * Static, so a link stored by one instance can be consumed by a later instance in onResume or
     * setCollectionContext; it is nulled as soon as it is handled.
     */
    private static Uri _navToUri = null;

    @Inject
    ThreadUtils _threadUtils;

    public CollectionActivity() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        DpsLog.d(DpsLogCategory.ACTIVITY, "CollectionActivity@%x init", hashCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);

        // A bundle exists only when the activity is being restored. "warmLaunch" is written by
        // onSaveInstanceState and flags the scroll position manager that the restore is a
        // rotation.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("warmLaunch", false)) {
                CollectionScrollPositionManager.IS_ROTATING = true;
            }
            _savedInstanceState = savedInstanceState;
            _drawerSavedState = savedInstanceState.getParcelable("drawer_state");
        }

        // Runs before the task-root and orientation checks, so the referrer is handled even by
        // instances that finish or return early.
        handleGooglePlayReferrer();

        // Styles must be initialised before customizeChrome and shouldHideDrawer read them.
        _chromeCustomization.initStyles();
        customizeChrome();
        _isDrawerDisabled = _chromeCustomization.shouldHideDrawer();

        // A second instance in an existing task finishes at once in two cases: a launcher MAIN
        // intent, which leaves the task's existing instance in place, and "dps.action.finish",
        // which navigateTo(Uri) sends while stopped.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intentAction)) {
                DpsLog.w(DpsLogCategory.ACTIVITY, "Main activity is not the task root. Finishing.");
                finish();
                return;
            } else if ("dps.action.finish".equals(intentAction)) {
                DpsLog.d(DpsLogCategory.ACTIVITY, "Started activity with ACTION_FINISH. Finishing activity.");
                finish();
                return;
            }
        }

        _activityDimension = _deviceUtils.getUsableScreenDimensions(this);
        _activityOrientation = _deviceUtils.getCurrentOrientation();

        // Returns before any content view, HUD or fragment exists. onStart's shouldRecreate then
        // schedules the recreate, and onCreateOptionsMenu declines to build a menu, so the unset
        // _hudController is not used.
        if (activityInWrongOrientation()) {
            DpsLog.d(DpsLogCategory.ACTIVITY, "Not creating activity due to being in the wrong orientation");
            return;
        }

        // PhoneGap-server previews skip the project permission check here and in onResume and
        // onStart.
        if (MainApplication.isPreflight() && !isPreviewFromPhoneGapServer()) {
            checkAndRevokePreflightAccess();
        }

        _gestureDetector.reset();
        _drawerLayout = _viewFactory.createCollectionDrawerLayout(this);
        setContentView(_drawerLayout);

        Toolbar toolbar = (Toolbar) _drawerLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        _hudController = _controllerFactory.createHudViewController(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        _hudController.setCollectionDrawerLayout(_drawerLayout);

        // Any slide offset above zero locks the HUD shown, and returning to zero unlocks it, so
        // the HUD cannot auto-hide while the drawer is even partly visible.
        _drawerToggle = new ActionBarDrawerToggle(this, _drawerLayout, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                if (slideOffset > 0) {
                    _hudController.lockShown();
                } else {
                    _hudController.unlock();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                _hudController.lockShown();

                //We want the keyboard hidden when the drawer is opened, so hide it now.
                final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                _hudController.unlock();
            }

        };
        _drawerLayout.setDrawerListener(_drawerToggle);
        //Show the hamburger indicator only when the drawer is enabled
        _drawerToggle.setDrawerIndicatorEnabled(!_isDrawerDisabled);
        
        // A "dps.action.NAVTO" intent supplies its data URI. A non-null navTo from
        // getNavToFromIntent is parsed afterwards and wins when both are present.
        if (getIntent() != null && "dps.action.NAVTO".equals(getIntent().getAction())) {
            _navToUri = getIntent().getData();
        }

        String navTo = _collectionViewUtils.getNavToFromIntent(getIntent());
        if (navTo != null) {
            _navToUri = Uri.parse(navTo);
        }

        // Receives savedInstanceState and the same "fragment_tag" that onSaveInstanceState passes
        // to putFragment and onBackPressed uses in findFragmentByTag.
        _fragment = _viewFactory.createCollectionFragment(this, savedInstanceState, "fragment_tag");
        DpsLog.v(DpsLogCategory.ACTIVITY, "CollectionActivity(%x) created _fragment %x", hashCode(), _fragment != null ? _fragment.hashCode() : 0);

        // Called after the listener and fragment are in place so the indicator matches the
        // drawer's current open or closed state.
        _drawerToggle.syncState();

        // On a fresh instance no collection context is set yet. In that case the saved drawer
        // state stays in _drawerSavedState, and setCollectionContext applies it later.
        _drawerView = (DrawerView) findViewById(R.id.drawer_list_container);
        if (_drawerView != null) {
            _drawerView.init();
            if (_collectionContext != null) {
                _drawerView.setCollectionContext(_collectionContext);
                if (_drawerSavedState != null) {
                    _drawerView.setDrawerState(_drawerSavedState);
                    _drawerSavedState = null;
                }
            }
        }

        _previewModeLabel = (TextView) findViewById(R.id.menu_preview_label);
        if (_previewModeLabel != null) {
            // The preview label shows only in preview mode outside preflight; the my-projects
            // button below shows only in preflight.
            if (_settingsService.isPreview() && !MainApplication.isPreflight()) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) _previewModeLabel.getLayoutParams();
                mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
                _previewModeLabel.setVisibility(View.VISIBLE);
            } else {
                _previewModeLabel.setVisibility(View.GONE);
            }
        }

        _preflightMyProjectsButton = findViewById(R.id.back_to_my_projects);
        if (_preflightMyProjectsButton != null) {
            if (MainApplication.isPreflight()) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) _preflightMyProjectsButton.getLayoutParams();
                mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
                _preflightMyProjectsButton.setVisibility(View.VISIBLE);
                // Clears the stored preflight orientation and publication before returning to the
                // project list, which is the same reset onBackPressed performs at the root.
                _preflightMyProjectsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _preferencesService.setString("PreflightOrientation", null);
                        _preferencesService.setString("PreflightPublication", null);
                        PreflightNavigator.goToDrawerActivity(CollectionActivity.this);
                    }
                });
            } else {
                _preflightMyProjectsButton.setVisibility(View.GONE);
            }
        }

        // Handles only intents addressed to this app's package. It reports the component the user
        // picked in the share chooser together with the element currently in focus.
        _socialShareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getPackage().equals(MainApplication.getAppContext().getPackageName())) {
                    Bundle data = intent.getExtras();
                    ComponentName cn = data.getParcelable(Intent.EXTRA_CHOSEN_COMPONENT);
                    CollectionElement collectionElement = getCollectionElementInFocus();
                    _socialShareService.sendAnalytics(cn, collectionElement);
                }
            }
        };

        // A random id per instance makes the filter action unique, so each activity receives only
        // its own share results. The same id goes into getShareIntent, and onDestroy unregisters
        // the receiver from the application context.
        _socialShareReceiverId = UUID.randomUUID().toString();
        getApplicationContext().registerReceiver(_socialShareReceiver, new IntentFilter("social.analytics." + _socialShareReceiverId));
    }

    private void customizeChrome() {
        // Window background comes from the ARTICLE style. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // added whenever a status bar color is set, but the color itself is applied only on
        // Lollipop and later.
        ChromeStyleDescriptor base = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.ARTICLE);

        if (base != null && base.backgroundColor != null) {
            ColorDrawable contentBackground = new ColorDrawable(base.backgroundColor);
            getWindow().setBackgroundDrawable(contentBackground);
        }

        ChromeStyleDescriptor statusBar = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);
        if (statusBar != null && statusBar.backgroundColor != null) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(statusBar.backgroundColor);
            }
        }
    }

    private boolean isPreviewFromPhoneGapServer() {
        // True when the launch intent carries a "phonegapServer" extra, whatever its value.
        Bundle extras = getIntent().getExtras();
        return extras != null && extras.containsKey("phonegapServer");
    }

    private void checkAndRevokePreflightAccess() {
        // Uses the current publication's name as its id. The prompt is routed through
        // runOnUiThread because this also runs from the account-list signal handler.
        String publicationId = MainApplication.getPublication().getCurrent().getName();
        if (!_preflightModel.isPublicationViewPermitted(publicationId)) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _preflightModel.showRevokeAccessPrompt(CollectionActivity.this);
                }
            });
        }
    }

    /**
     * With the drawer disabled, only the action bar's up arrow changes: it shows for a
     * non-top-level element and hides for a top-level element or null. With the drawer enabled,
     * the hamburger shows for a top-level element, and for null only when the back stack is empty;
     * otherwise the toggle shows its up indicator. Example: a nested collection with the drawer
     * enabled sets the indicator to false.
     */
    public void updateDrawerToggle(@Nullable CollectionElement collection) {
        if (_drawerToggle != null) {
            if (_isDrawerDisabled) {
                ActionBar supportBar = getSupportActionBar();
                if (supportBar != null) {
                    if (collection != null && !collection.isTopLevelCollection()) {
                        supportBar.setDisplayHomeAsUpEnabled(true);
                    } else {
                        supportBar.setDisplayHomeAsUpEnabled(false);
                    }
                }
            } else if (collection == null) {
                _drawerToggle.setDrawerIndicatorEnabled(getSupportFragmentManager().getBackStackEntryCount() == 0);
            } else if (collection.isTopLevelCollection()) {
                _drawerToggle.setDrawerIndicatorEnabled(true);
            } else {
                _drawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // "warmLaunch" is always written. A live fragment is saved by reference, and the drawer
        // state is captured only if the drawer is open and no saved state is already pending. With
        // no fragment, for example after onCreate returned early for orientation, the previous
        // bundle is copied forward so the state survives the recreate.
        outState.putBoolean("warmLaunch", true);
        if (_fragment != null) {
            getSupportFragmentManager().putFragment(outState, "fragment_tag", _fragment);
            if (_drawerSavedState == null && _drawerLayout != null && _drawerView != null && _drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                DpsLog.v(DpsLogCategory.DRAWER, "onSaveInstanceState %x drawerIsOpen", hashCode());
                _drawerSavedState = _drawerView.getDrawerState();
            }

            if (_drawerSavedState != null) {
                outState.putParcelable("drawer_state", _drawerSavedState);
            }
        } else if (_savedInstanceState != null) {
            outState.putAll(_savedInstanceState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reopens the drawer when restored state is pending, and calls the toggle's onDrawerOpened
        // directly so the HUD lock and keyboard hiding apply at once.
        if (_drawerSavedState != null && _drawerLayout != null && _drawerToggle != null) {
            DpsLog.v(DpsLogCategory.DRAWER, "onRestoreInstanceState %x openDrawer", hashCode());
            _drawerLayout.openDrawer(Gravity.LEFT);
            _drawerToggle.onDrawerOpened(_drawerLayout.findViewById(R.id.drawer));
        } else {
            DpsLog.v(DpsLogCategory.DRAWER, "onRestoreInstanceState %x NOT OPEN", hashCode());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Dual-orientation activities wait 1000 ms before recreating, all others 1 ms. While
        // recreating, the rest of onStart is skipped, including the preflight signal subscription.
        if (shouldRecreate()) {
            long delayInMillis = isDualOrientation() ? 1000 : 1;
            recreateActivity(delayInMillis);
        } else {

            // Shows the opt-in prompt when required; otherwise calls setPrivacyStatus with null.
            if (_analyticsTracker.isOptInDialogRequired()) {
                _analyticsTracker.showEnableUsageTrackerPrompt(CollectionActivity.this);
            } else {
                _analyticsTracker.setPrivacyStatus(null);
            }

            _pushService.setUserPushOptIn(_preferencesService.getBoolean(PreferencesService.PUSH_ENABLED_STATUS));

            _gestureListener.setRoot(getWindow().getDecorView());
            // The tap handlers are installed only when the HUD visibility mode is DEFAULT, the
            // same mode toggleHud requires.
            if (_chromeCustomization.getHudVisibility() == ChromeCustomization.HudVisibility.DEFAULT) {
                _gestureListener.setExternalOnGestureListener(new OnGestureListener.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        _hudAlreadyHidden = false;
                        if (_hudController != null && _hudController.isVisible()) {
                            _hudController.hide();
                            _hudAlreadyHidden = true;
                            return true;
                        } else {
                            return false;
                        }

                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        //Hide the keyboard on touch when keyboard is visible
                        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null && getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            getCurrentFocus().clearFocus();
                        }

                        if (_hudController != null && !_hudAlreadyHidden) {
                            toggleHud();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
            }

            //Only perform auth checks if we're in Preflight user mode
            if (MainApplication.isPreflight() && !isPreviewFromPhoneGapServer()) {
                // The handler is removed again in onStop.
                _preflightModel.getAccountListRefreshedSignal().add(_accountListRefreshedHandler);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainApplication.isPreflight() && !isPreviewFromPhoneGapServer()) {
            checkAndRevokePreflightAccess();
        }
        // A deep link stored while the activity was stopped is handled here, provided a collection
        // context already exists; otherwise setCollectionContext handles it.
        if (_navToUri != null && _collectionContext != null) {
            _collectionContext.getNavigationController().handleNavToUri(_navToUri);
            _navToUri = null;
        }

        if (_hudController != null) {
            _hudController.resetState();
        }
    }

    /**
     * Held in a field so onStop can remove the same instance that onStart added.
     */
    private Signal.Handler<List<MasterAccount>> _accountListRefreshedHandler = new Signal.Handler<List<MasterAccount>>() {
        @Override
        public void onDispatch(List<MasterAccount> data) {
            //If the account list changed we need to check whether we should revoke access to the current project.
            checkAndRevokePreflightAccess();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        if (MainApplication.isPreflight()) {
            // Removal checks only isPreflight, not the PhoneGap condition used when adding.
            _preflightModel.getAccountListRefreshedSignal().remove(_accountListRefreshedHandler);
        }
    }

    public void onDrawerItemSelected(DrawerMenuItem data) {
        // Collection navigation is posted 155 ms later, after this method has already closed the
        // drawer. Unknown item types return before the drawer is closed.
        switch (data.type) {
            case COLLECTION_ELEMENT:
                final CollectionElement navTo = (CollectionElement) data.extra;
                _threadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigateToTlcElement(navTo);
                    }
                }, 155, false);
                break;
            case SETTINGS:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            case TEST_ACTIVITY:
                Intent testActivityIntent = new Intent(MainApplication.getCurrentActivity(), TestActivity.class);
                startActivity(testActivityIntent);
                break;
            // Toggles sign-in: a signed-in user is signed out. Otherwise web-view authentication
            // needs the network and shows an alert when offline, and native authentication opens
            // its dialog directly.
            case SIGN_IN:
                if (_authenticationModel.isSignedIn()) {
                    _authenticationModel.signOut();
                } else if (_authenticationModel.isAuthenticationUsingWebView()) {
                    if (_networkUtils.isOnline()) {
                        WebViewAuthenticationFragment.showAuthenticationDialog(CollectionActivity.this);
                    } else {
                        new AlertDialog.Builder(CollectionActivity.this).setMessage(R.string.authenticationNoNetwork)
                                .setPositiveButton(R.string.alert_ok, null).create().show();
                    }
                } else {
                    NativeAuthenticationFragment.showAuthenticationDialog(CollectionActivity.this);
                }
                break;
            default:
                return;
        }

        _drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // All touches go to the injected gesture detector, and its result is returned as the
        // handled flag.
        return _gestureDetector.onTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Renderer logging and bitmap release happen only when the activity is finishing, not when
        // it is destroyed for a recreate.
        if (isFinishing()) {
            _rendererFactory.logResourceInformation();
            _bitmapFactory.releaseResources();
        }

        if (_hudController != null) {
            _hudController.onDestroy();
        }
        // The receiver is null when onCreate returned early, so no unregister happens in that
        // case.
        if (_socialShareReceiver != null) {
            getApplicationContext().unregisterReceiver(_socialShareReceiver);
        }

        if (_drawerView != null) {
            _drawerView.getDrawerAdapter().onDestroy();
        }

        _analyticsTracker.dismissEnableUsageTrackerPrompt();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%x - onCreateOptionsMenu()", this.getClass().getSimpleName(), hashCode());

        // Returns false so no menu appears while the activity is in the wrong orientation;
        // _hudController may not exist then.
        if (activityInWrongOrientation()) {
            return false;
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.activity_article, menu);
            _menu = menu;
            _hudController.setActionBarMenu(menu);
            if (MainApplication.isPerformance()) {
                // Add the Performance Log Menu items for testing Purposes
                menu.add(Menu.FIRST, 1, 0, "Enable Performance Log");
                menu.add(Menu.FIRST, 2, 1, "Disable Performance Log");
                menu.add(Menu.FIRST, 3, 2, "Write Performance Log");
                menu.add(Menu.FIRST, 4, 3, "Delete Performance Log");
                menu.add(Menu.FIRST, 5, 4, "Write Network Log");
                menu.add(Menu.FIRST, 6, 5, "Write Code Coverage Data");
            }
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Order matters: the fragment gets the first chance, then the drawer toggle, which opens
        // the drawer on home while the hamburger is enabled, and only then this activity's own
        // handling.
        if (_fragment != null && _fragment.onOptionsItemSelected(item)) {
            return true;
        } else if (_drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {
            // Handle item selection
            int id = item.getItemId();
            // Home records an UP referral. At the back-stack root it jumps to the first viewable
            // element of the drawer collection's leading chunk, skipping shell collections and
            // empty chunks. Deeper in the stack it behaves like back.
            if (id == android.R.id.home) {
                CollectionContext context = _fragment.getCollectionContext();
                if (context != null) {
                    _referralMetrics.setMetrics(context.getCollectionElementInFocus(), ReferralMetrics.GestureType.UP);
                }
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (context != null) {
                        Collection collection = _collectionContext.getDrawerCollection();
                        if (!collection.isShell()) {
                            ISignalingPagedChunk<CollectionElement> elements = collection.getLeadingChunk();
                            if (elements != null) {
                                ArrayList<CollectionElement> viewableElements = new ArrayList<>(elements.getViewableElements());
                                if (!viewableElements.isEmpty()) {
                                    navigateToTlcElement(viewableElements.get(0));
                                }
                            }
                        }
                    }
                } else {
                    onBackPressed();
                }
            } else if (id == R.id.social_share_button) {
                actionSocialShare();
            } else if (id == R.id.refresh_button) {
                refreshCollection();
            } else if (id == 1) {
                PerformanceLogger.isPerformanceLogEnabled = true;
            } else if (id == 2) {
                PerformanceLogger.isPerformanceLogEnabled = false;
            } else if (id == 3) {
                PerformanceLogger.writePerformanceMetricToFile();
            } else if (id == 4) {
                PerformanceLogger.deletePerformanceMetricFile();
            } else if (id == 5) {
                PerformanceLogger.writeNetworkLog();
            } else if (id == 6) {
                GenerateCoverageReport.write();
            } else {
                return super.onOptionsItemSelected(item);
            }
            return true;
        }
    }

    public void actionSocialShare() {
        // Needs a focused element, a publication with sharing enabled and article content. The
        // share intent carries this instance's receiver id so the chooser result comes back to
        // _socialShareReceiver.
        CollectionElement collectionElement = getCollectionElementInFocus();
        UnversionedReference<Publication> publicationRef = _collectionContext.getPublication();
        if (collectionElement == null || publicationRef == null) {
            return;
        }
        Publication currPub = publicationRef.getCurrent();
        ContentElement contentElement = collectionElement.getContentElement();
        if (currPub == null || !currPub.isSocialSharingEnabled() || !(contentElement instanceof Article)) {
            DpsLog.d(DpsLogCategory.ACTIVITY, "Social sharing only available for articles");
            return;
        }
        startActivity(_socialShareService.getShareIntent(getApplicationContext(), collectionElement, _socialShareReceiverId));
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        DpsLog.v(DpsLogCategory.ACTIVITY, "%s@%x - onQueryTextChange(): %s", this.getClass().getSimpleName(), hashCode(), newText);

        // Forgets the last submitted query once the text differs from it. Example: submit "cats",
        // edit to "cat", then submit "cats" again, and the second search runs. Returning false
        // keeps SearchView's default handling.
        if (newText == null || !newText.equals(_lastSubmittedSearchQuery)) {
            _lastSubmittedSearchQuery = null;
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        DpsLog.v(DpsLogCategory.ACTIVITY, "%s@%x - onQueryTextSubmit(): %s", this.getClass().getSimpleName(), hashCode(), query);
        // Returning false leaves the submit to SearchView's default handling; the search itself is
        // executed in onNewIntent.
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //If the activity is still open, we can call this method to receive new intents.
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%x - onNewIntent()", this.getClass().getSimpleName(), hashCode());

        // The navTo extra is captured before any branch, so every kind of intent can carry a deep
        // link. Only one of the branches below then runs.
        String navTo = _collectionViewUtils.getNavToFromIntent(intent);
        if (navTo != null) {
            DpsLog.d(DpsLogCategory.ACTIVITY, "onNewIntent() navTo: %s", navTo);
            _navToUri = Uri.parse(navTo);
        }

        // Search runs only when the current publication enables it, a context exists, and the
        // query differs from the last one executed.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())
                && MainApplication.getPublication().getCurrent().isSearchEnabled()) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            DpsLog.d(DpsLogCategory.ACTIVITY, "onNewIntent() %s: %s", Intent.ACTION_SEARCH, query);
            if (_collectionContext == null) {
                DpsLog.e(DpsLogCategory.ACTIVITY, "CollectionContext was null when handling a search.");
            } else if (query == null) {
                DpsLog.e(DpsLogCategory.ACTIVITY, "Search query was null");
            } else if (query.equals(_lastSubmittedSearchQuery)) {
                DpsLog.d(DpsLogCategory.ACTIVITY, "Search query did not change from the previous submission. Ignoring search.");
            } else {
                _lastSubmittedSearchQuery = query;
                //Skip the next page view event, since the search execution is tracked right below.
                _collectionEvents.ignoreNextView();
                _searchEvents.setSearchTerm(query);
                _searchEvents.trackSearchExecution(_collectionContext.getCollectionElement());
                LoadAt loadAt = _collectionViewUtils.getLoadAtFromIntent(intent);
                // Pushes a new fragment onto the back stack; the task is not cleared.
                navigateTo(loadAt, null, false);
            }
        } else if (MainApplication.isPreflight() && intent.hasExtra("PreflightPublication")) {
            //Recreate the activity when the intent targets a different Preflight project.
            String webId = intent.getExtras().getString("PreflightPublication");

            // Objects.equals treats two nulls as equal. Example: a context-less instance has
            // currentWebId null, so any non-null webId triggers a reset, while the same project
            // name leaves the activity alone.
            String currentWebId = null;
            if (webId != null && _collectionContext != null) {
                UnversionedReference<Publication> pubReference = _collectionContext.getPublication();
                if (pubReference != null) {
                    Publication pub = pubReference.getCurrent();
                    if (pub != null) {
                        currentWebId = pub.getName();
                    }
                }
            }
            if (!Objects.equals(currentWebId, webId)) {
                resetAndRecreateActivity();
            }
        } else if (intent.hasExtra(DpsFcmListenerService.INTENT_SOURCE) &&
                intent.getStringExtra(DpsFcmListenerService.INTENT_SOURCE).equals(DpsFcmListenerService.PUSH)) {
            // Push-opened intents replace the activity's intent so later getIntent calls see the
            // push extras; navigation comes only from the navTo captured above.
            setIntent(intent);
        } else {
            LoadAt loadAt = _collectionViewUtils.getLoadAtFromIntent(intent);
            // Among other intents, only a sideloading LoadAt causes navigation.
            if (loadAt != null && loadAt.getType() == LoadAt.Type.LOAD_VIA_SIDELOADING) {
                navigateTo(loadAt, null, false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A latched recreate proceeds only if the condition still holds: immediately when resumed,
        // otherwise posted 1 ms later. If the device has returned to a valid orientation or size,
        // the latch is cleared and the drawer toggle processes the change normally.
        if (shouldRecreate()) {
            if (activityInWrongOrientation() || isActivityDimensionChangedInMultiWindow()) {
                if (isActivityResumed()) {
                    DpsLog.d(DpsLogCategory.ACTIVITY, "[%x] Activity has resumed. Recreating activity immediately.", hashCode());
                    recreateActivity(0);
                } else {
                    DpsLog.w(DpsLogCategory.ACTIVITY, "[%x] Activity has not resumed. Recreating activity with a delay.", hashCode());
                    recreateActivity(1);
                }
                return;
            } else {
                _shouldRecreate = false;
            }
        }

        if (_drawerToggle != null) {
            _drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    public boolean shouldRecreate() {
        // Latching: once true, the flag stays true until onConfigurationChanged clears it. It is
        // recomputed only while false, and only when the activity is not stopped, the screen is
        // interactive (isInteractive from API 20, isScreenOn before that), and the orientation is
        // wrong or the multi-window size changed.
        if (!_shouldRecreate) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenOn = powerManager.isInteractive();
            } else {
                isScreenOn = powerManager.isScreenOn();
            }
            _shouldRecreate = !isActivityStopped() && isScreenOn && (activityInWrongOrientation() || isActivityDimensionChangedInMultiWindow());
        }
        DpsLog.v(DpsLogCategory.ACTIVITY, "%s@%x - shouldRecreate=%s", this.getClass().getSimpleName(), hashCode(), _shouldRecreate);
        return _shouldRecreate;
    }

    private boolean isActivityDimensionChangedInMultiWindow() {
        boolean dimensionChanged = false;
        // Only checked on N and later in multi-window mode. Example: a baseline of 1080x900
        // becoming 1080x1200 counts as changed; an identical size does not.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && isInMultiWindowMode()) {
            Dimension currentDimension = _deviceUtils.getUsableScreenDimensions(this);
            DpsLog.v(DpsLogCategory.ACTIVITY, "Dimension changed:%s", !_activityDimension.equals(currentDimension));
            if (_activityDimension.width != currentDimension.width || _activityDimension.height != currentDimension.height) {
                dimensionChanged = true;
            }
        } else {
            DpsLog.v(DpsLogCategory.ACTIVITY, "Dimension changed:false");
        }
        return dimensionChanged;
    }

    private boolean activityInWrongOrientation() {
        return activityInWrongOrientationFromApp() || activityInWrongOrientationFromDevice();
    }

    private boolean activityInWrongOrientationFromApp() {
        // setOrientation's result is taken as the wrong-orientation flag, computed once and
        // cached. On N and later, multi-window mode turns a true result into false, so a
        // split-screen window is never recreated for orientation alone.
        if (_activityInWrongOrientation == null) {
            _activityInWrongOrientation = _deviceUtils.setOrientation(this);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // If in multiwindow mode we shouldn't recreate even if in the wrong orientation.
                if (_activityInWrongOrientation) {
                    _activityInWrongOrientation = !isInMultiWindowMode();
                }
            }
        }
        DpsLog.v(DpsLogCategory.ACTIVITY, "Wrong orientation from app:%s", _activityInWrongOrientation);
        return _activityInWrongOrientation;
    }

    private boolean activityInWrongOrientationFromDevice() {
        boolean wrongOrientation = false;
        // Compared only for user-rotatable activities or multi-window windows; any difference from
        // the orientation captured in onCreate counts as wrong.
        if (isDualOrientation() || (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N && isInMultiWindowMode())) {
            wrongOrientation = _activityOrientation != _deviceUtils.getCurrentOrientation();
        }
        DpsLog.v(DpsLogCategory.ACTIVITY, "Wrong orientation from device:%s", wrongOrientation);
        return wrongOrientation;
    }

    private boolean isDualOrientation() {
        // "Dual" means the activity lets the user rotate it, i.e. SCREEN_ORIENTATION_USER.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER;
    }

    private void recreateActivity(long delayInMillis) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%x - recreateActivity()", this.getClass().getSimpleName(), hashCode());

        // Drawer layout is suppressed before the restart. A delay of zero calls recreate
        // synchronously; any other delay posts it. Either way the override still checks
        // _shouldRecreate.
        if (_drawerView != null) {
            _drawerView.setSuppressLayout(true);
        }

        if (delayInMillis == 0) {
            recreate();
        } else {
            _threadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recreate();
                }
            }, delayInMillis, false);
        }
    }

    private void resetAndRecreateActivity() {
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%x - resetAndRecreateActivity()", this.getClass().getSimpleName(), hashCode());

        // Posted with a 1 ms delay. Every fragment is removed before the restart so the recreated
        // instance does not restore the old project's fragments. _shouldRecreate is forced true so
        // the recreate override lets the call through.
        _threadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                List<Fragment> fragmentList = fm.getFragments();
                if (fragmentList != null) {
                    FragmentTransaction ft = fm.beginTransaction();
                    for (Fragment fragment : fragmentList) {
                        if (fragment != null) {
                            ft.remove(fragment);
                        }
                    }
                    ft.commit();
                }

                _fragment = null;
                _shouldRecreate = true;
                recreate();
            }
        }, 1, false);
    }

   /**
    * Allows at most one recreate per instance, and only after shouldRecreate has latched
    * _shouldRecreate or resetAndRecreateActivity has set it.
    */
   @Override
    public void recreate() {
        if (!_calledRecreate && _shouldRecreate) {
            _calledRecreate = true;
            DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%x - CALLING RECREATE", this.getClass().getSimpleName(), hashCode());
            super.recreate();
        }
    }

    @Override
    public void onBackPressed() {
        if (MainApplication.isPerformance()) {
            PerformanceLogger.startTimeStamp("backButton", "back button pressed");
        }
        // Makes the current fragment's transition view visible before the pop, and closes any open
        // drawer.
        if ((_fragment != null) && (_fragment.getTransitionView() != null)) {
            _fragment.getTransitionView().setVisibility(View.VISIBLE);
        }

        _drawerLayout.closeDrawers();

        // In preflight at the back-stack root, back returns to the project list and clears the
        // stored project instead of leaving the activity.
        if (MainApplication.isPreflight() && !isPreviewFromPhoneGapServer() && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            _preferencesService.setString("PreflightOrientation", null);
            _preferencesService.setString("PreflightPublication", null);
            PreflightNavigator.goToDrawerActivity(this);
        } else {
            super.onBackPressed();
            DpsLog.v(DpsLogCategory.ACTIVITY, "CollectionActivity(%x) has _fragment %x", hashCode(), _fragment != null ? _fragment.hashCode() : 0);
            // After the pop the previous fragment is current under the same tag, so the field is
            // re-read. Its arguments are replaced with a bundle holding only
            // "isBackButtonPressed".
            _fragment = (CollectionFragment) getSupportFragmentManager().findFragmentByTag("fragment_tag");
            if (_fragment != null) {
                _fragment.setArguments(getBundleOnBackButtonPressed());
            }
            DpsLog.v(DpsLogCategory.ACTIVITY, "CollectionActivity(%x) update _fragment to %x", hashCode(), _fragment != null ? _fragment.hashCode() : 0);
            // Moves the activity's context back to the popped-to fragment's, so the drawer, the
            // toggle and pending deep links follow it.
            if (_fragment != null && _fragment.getCollectionContext() != null) {
                setCollectionContext(_fragment.getCollectionContext());
            }
        }

        if (MainApplication.isPerformance()) {
            PerformanceLogger.endTimeStamp("backButton", "back button pressed");
        }
    }

    private Bundle getBundleOnBackButtonPressed() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBackButtonPressed", true);
        return bundle;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back records a BACK referral when a context exists. If the navigation controller handles
        // the back internally, the key is consumed and onBackPressed is never reached.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CollectionContext collectionContext = _fragment.getCollectionContext();
            if (collectionContext != null) {
                _referralMetrics.setMetrics(collectionContext.getCollectionElementInFocus(), ReferralMetrics.GestureType.BACK);
                if ((collectionContext != null) && (collectionContext.getNavigationController() != null) &&
                        (collectionContext.getNavigationController().handleBackNavigation())) {
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pops one back-stack entry per run. If the shown fragment still has the starting element, it
     * posts itself again, and it stops when the element changes or the stack is empty. Example:
     * stack A,B where B shows X; the pop reveals A showing Y, which differs from X, so it stops.
     */
    private class NavToParentRunnable implements Runnable {

        private final CollectionElement _currentCollectionElement;

        NavToParentRunnable(CollectionElement collectionElement) {
            _currentCollectionElement = collectionElement;
        }

        @Override
        public void run() {
            if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                onBackPressed();
                if (_fragment.getCollectionContext().getCollectionElement() == _currentCollectionElement) {
                    _threadUtils.postOnUiThread(new NavToParentRunnable(_currentCollectionElement), 0, false);
                }
            }
        }
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Only the first activity launch populates the accessibility event; later calls return
        // true without adding this window's content.
        if (MainApplication.getIsFirstActivityLaunch()) {
            MainApplication.setIsFirstActivityLaunch(false);
            return super.dispatchPopulateAccessibilityEvent(event);
        }

        return true;
    }

    private void refreshCollection() {
        final CollectionElement element = getCollectionElementInFocus();
        // Only focused elements whose content is a Collection are refreshed. The update check runs
        // on the background executor and is skipped for shell collections.
        if (element != null && element.getContentElement() instanceof Collection) {
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!element.getContentElement().isShell()) {
                        element.getUnversionedReference().checkForUpdate();
                    }
                }
            });
        }
    }

    private CollectionElement getCollectionElementInFocus() {
        // Reads the focus element from the fragment's scroll position, and returns null when the
        // fragment has no context yet.
        return _fragment.getCollectionContext() != null ? _fragment.getCollectionContext().getScrollPositionManager().getScrollPosition().getFocusElement() : null;
    }

    private void handleGooglePlayReferrer() {
        SharedPreferences sharedPreferences = getSharedPreferences(INSTALL_SHARED_KEY, Context.MODE_PRIVATE);
        // Runs only until REFERRER_PROCESSED is stored. complete() stores it for every response
        // code, so after any answer from the service the referrer is never requested again.
        if (sharedPreferences == null || !sharedPreferences.getBoolean(REFERRER_PROCESSED, false)) {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(getApplicationContext()).build();

            referrerClient.startConnection(new InstallReferrerStateListener() {

                private boolean complete = false;

                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            complete();
                            ReferrerDetails referrerDetails;
                            try {
                                // On OK the referrer URL is passed to Analytics; a RemoteException
                                // is only logged. The connection is ended in finally whenever it
                                // is still ready.
                                referrerDetails = referrerClient.getInstallReferrer();
                                if (referrerDetails != null) {
                                    Analytics.processGooglePlayInstallReferrerUrl(referrerDetails.getInstallReferrer());
                                }
                            } catch (RemoteException e) {
                                DpsLog.d(DpsLogCategory.ACTIVITY, "Acquisition Exception -  (%s)", e.getLocalizedMessage() == null ? "unknown" : e.getLocalizedMessage());
                            } finally {
                                if (referrerClient.isReady()) {
                                    referrerClient.endConnection();
                                }
                            }
                            break;

                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        default:
                            complete();
                            if (referrerClient.isReady()) {
                                referrerClient.endConnection();
                            }
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                    // A disconnect before any response starts the same listener again; after
                    // complete() it is left disconnected.
                    if (!complete) {
                        referrerClient.startConnection(this);
                    }
                }

                void complete() {
                    complete = true;
                    SharedPreferences.Editor editor = getSharedPreferences(INSTALL_SHARED_KEY, Context.MODE_PRIVATE).edit();
                    if (editor != null) {
                        editor.putBoolean(REFERRER_PROCESSED, true);
                        editor.apply();
                    }
                }
            });
        }
    }

    public HudViewController getHudViewController() {
        return _hudController;
    }

    public void setCollectionContext(CollectionContext context) {
        // The context must not be null, since its element is read below. The drawer gets the
        // context and any pending saved state once. A stored deep link is handled now only if the
        // activity is not stopped, otherwise onResume handles it.
        _collectionContext = context;
        DpsLog.v(DpsLogCategory.ACTIVITY, "CollectionActivity@%x setCollectionContext", hashCode());
        if (_drawerView != null) {
            _drawerView.setCollectionContext(context);
            if (_drawerSavedState != null) {
                _drawerView.setDrawerState(_drawerSavedState);
                _drawerSavedState = null;
            }
        }
        updateDrawerToggle(context.getCollectionElement());
        if (_navToUri != null && !isActivityStopped()) {
            _collectionContext.getNavigationController().handleNavToUri(_navToUri);
            _navToUri = null;
        }
    }

    public void navigateTo(Uri uri) {
        // While stopped or without a context the URI is stored for later. When stopped, a
        // "dps.action.finish" intent in a new task is also started, and the instance receiving it
        // finishes in onCreate if it is not the task root. Any paywall dialog is dismissed in
        // every case.
        DpsLog.d(DpsLogCategory.NAVIGATION_CONTROLLER, "CollectionActivity.navigateTo: %s", uri);
        if (isActivityStopped() || _collectionContext == null) {
            _navToUri = uri;
        } else {
            _collectionContext.getNavigationController().handleNavToUri(uri);
        }

        if (isActivityStopped()) {
            Intent newIntent = new Intent(MainApplication.getAppContext(), CollectionActivity.class);
            newIntent.setAction("dps.action.finish");
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getAppContext().startActivity(newIntent);
        }

        PaywallDialogFragment.dismissDialog(this);
    }

    /**
     * Never clears the back stack, so it always pushes a fragment when the current one is resumed.
     */
    public void navigateTo(final LoadAt loadAt, View sharedElement) {
        navigateTo(loadAt, sharedElement, false);
    }

    @SuppressLint("NewApi")
    public void navigateTo(final LoadAt loadAt, final View sharedElement, boolean clearBackStack) {
        DpsLog.d(DpsLogCategory.NAVIGATION_CONTROLLER, "CollectionActivity.navigateTo: loadAt=%s, flushBackStack=%b", loadAt, clearBackStack);

        // Clearing the back stack restarts this activity in a cleared task with the LoadAt as the
        // "load_at" extra and no animation, instead of pushing a fragment.
        if (clearBackStack) {
            Intent intent = new Intent(this, CollectionActivity.class);
            intent.putExtra("load_at", loadAt);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(intent);
            this.overridePendingTransition(0, 0);
        } else {
            // Navigation happens only when there is no fragment or the current one is resumed;
            // otherwise it waits in the branch below.
            if (_fragment == null || _fragment.isResumed()) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                TransitionInflater inflator = TransitionInflater.from(this);
                Transition trans = null;
                // From Lollipop on, the outgoing fragment's exit fade starts after the move
                // transition's duration, so it fades only after the shared element has moved. A
                // reenter fade is used when the user comes back.
                if (_fragment != null && inflator != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    trans = inflator.inflateTransition(android.R.transition.move);
                    Fade exitTransition = new Fade();
                    exitTransition.setStartDelay(trans.getDuration());
                    _fragment.setExitTransition(exitTransition);
                    Fade reenterTransition = new Fade();
                    _fragment.setReenterTransition(reenterTransition);
                }

                DpsLog.v(DpsLogCategory.ACTIVITY, "CollectionActivity(%x) addToBackStack _fragment %x", hashCode(), _fragment != null ? _fragment.hashCode() : 0);
                // The field now points at the new fragment before the commit; the old one stays
                // reachable only through the back stack.
                _fragment = new CollectionFragment();

                if (inflator != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The card shows its transition view for the animation and hides it again when
                    // the return transition ends.
                    if (sharedElement != null) {
                        if (sharedElement instanceof ImageCardView) {
                            ((ImageCardView) sharedElement).showTransitionView();
                        }
                        _fragment.setSharedElementEnterTransition(trans);
                        final Transition sharedElementReturnTransition = inflator.inflateTransition(android.R.transition.move);
                        _fragment.setSharedElementReturnTransition(sharedElementReturnTransition);
                        sharedElementReturnTransition.addListener(new Transition.TransitionListener() {
                            @Override
                            public void onTransitionStart(Transition transition) {
                            }

                            @Override
                            public void onTransitionEnd(Transition transition) {
                                _threadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ImageCardView) sharedElement).hideTransitionView();
                                    }
                                });
                            }

                            @Override
                            public void onTransitionCancel(Transition transition) {
                            }

                            @Override
                            public void onTransitionPause(Transition transition) {

                            }

                            @Override
                            public void onTransitionResume(Transition transition) {

                            }
                        });
                    }

                    // Reads _fragment when the transition ends, hiding the transition view of
                    // whichever fragment is current at that moment.
                    if (trans != null) {
                        trans.addListener(new Transition.TransitionListener() {
                            @Override
                            public void onTransitionStart(Transition transition) {

                            }

                            @Override
                            public void onTransitionEnd(Transition transition) {
                                _threadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        _fragment.hideTransitionView();
                                    }
                                });
                            }

                            @Override
                            public void onTransitionCancel(Transition transition) {

                            }

                            @Override
                            public void onTransitionPause(Transition transition) {

                            }

                            @Override
                            public void onTransitionResume(Transition transition) {

                            }
                        });
                    }
                }
                DpsLog.d(DpsLogCategory.NAVIGATION_CONTROLLER, "Navigating to LoadAt: %s", loadAt);
                // Without a LoadAt the new fragment gets no arguments.
                if (loadAt != null) {
                    Bundle arguments = new Bundle();
                    arguments.putSerializable("load_at", loadAt);
                    _fragment.setArguments(arguments);
                }
                // The card's transition view name becomes both the fragment's transition name and
                // the shared-element pair name, so the two must match for the move to play.
                if (sharedElement != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    View view = ((ImageCardView) sharedElement).getTransitionView();
                    _fragment.setTransitionName(view.getTransitionName());
                    ft.addSharedElement(view, view.getTransitionName());
                }

                // Replacing under "fragment_tag" lets findFragmentByTag locate the current
                // fragment, and the back-stack entry lets back restore the previous one.
                ft.addToBackStack(null);
                ft.replace(R.id.collection_container, _fragment, "fragment_tag");
                DpsLog.v(DpsLogCategory.ACTIVITY, "CollectionActivity(%x) switch to _fragment %x", hashCode(), _fragment.hashCode());
                ft.commit();
            } else {
                //Wait until the current fragment is resumed before navigating.
                _fragment.getResumedSignal().addOnce(new Signal.Handler<Void>() {
                    @Override
                    public void onDispatch(Void data) {
                        _threadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                navigateTo(loadAt, sharedElement);
                            }
                        });
                    }
                });
            }
        }
    }

    private void navigateToTlcElement(CollectionElement collectionElement) {
        // When the current collection is the drawer collection, it navigates in place, using the
        // top-level collection's horizontal-navigation setting, and clears the controller's back
        // stack. Otherwise it stores the target's name as the top-level element's scroll position,
        // persists it in the background and restarts with a cleared task that loads the top-level
        // content.
        CollectionContext collectionContext = _fragment.getCollectionContext();

        if ((collectionContext != null) && (collectionContext.getCollection().equals(collectionContext.getDrawerCollection()))) {
            NavigationController navController = collectionContext.getNavigationController();
            boolean horizontalNavigationEnabled = ((Collection) MainApplication.getPublication().getCurrent().getTopLevelContent().getContentElement()).isHorizontalNavigationEnabled();
            navController.navTo(collectionElement, horizontalNavigationEnabled);
            navController.clearBackStack();
        } else {
            CollectionElement topLevelCollectionElement = MainApplication.getPublication().getCurrent().getTopLevelContent();
            topLevelCollectionElement.setScrollPosition(new CollectionScrollPosition(collectionElement.getContentElement().getName()), new NavigationController.ScrollDescriptor(this, false), false);
            topLevelCollectionElement.backgroundPersist();
            LoadAt loadAt = new LoadAt(LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT, topLevelCollectionElement.getId(), collectionContext);
            navigateTo(loadAt, null, true);
        }
    }

    public void navigateToParent() {
        // Starts from the element currently shown; NavToParentRunnable pops until that element is
        // no longer in view.
        _threadUtils.postOnUiThread(new NavToParentRunnable(_fragment.getCollectionContext().getCollectionElement()), 0, false);
    }

    public void toggleHud() {
        // Only DEFAULT visibility lets the user toggle the HUD; other modes log and leave it
        // unchanged.
        if (_chromeCustomization.getHudVisibility() != ChromeCustomization.HudVisibility.DEFAULT) {
            DpsLog.d(DpsLogCategory.CHROME_CUSTOMIZATION, "User can only toggle HUD when HudVisibility is DEFAULT. Currently %s", _chromeCustomization.getHudVisibility());
        } else if (_hudController != null) {
            _hudController.toggle();
        }
    }

    public CollectionFragment getFocusCollectionFragment() {
        return _fragment;
    }

    public boolean isSupportActionModeActive() {
        return _isSupportActionModeActive;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        // The action mode state is only tracked before Lollipop.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && _fragment != null) {
            CollectionContext context = _fragment.getCollectionContext();
            if (context != null) {
                context.getScrollPositionManager().getPositionChangedSignal().add(_collectionScrollPositionChangeHandler);
            }
            _actionMode = mode;
            _isSupportActionModeActive = true;
        }

        _hudController.lockShown();
        super.onSupportActionModeStarted(mode);
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        // Mirrors onSupportActionModeStarted: the handler is removed and the flag cleared below
        // Lollipop, and the HUD is unlocked on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && _fragment != null) {
            CollectionContext context = _fragment.getCollectionContext();
            if (context != null) {
                context.getScrollPositionManager().getPositionChangedSignal().remove(_collectionScrollPositionChangeHandler);
            }
            _isSupportActionModeActive = false;
        }

        _hudController.unlock();
        super.onSupportActionModeFinished(mode);
    }

    /**
     * Only a change of focus index ends the action mode. Example: focus moving from 3 to 4
     * finishes it, while a scroll that keeps focus at 3 does not.
     */
    private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _collectionScrollPositionChangeHandler = new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>() {
        @Override
        public void onDispatch(PropertyChange<CollectionScrollPositionManager> data) {
            // Leave the action mode if the focused position in the collection is changed
            if ("scrollPosition".equals(data.getPropertyName())) {
                int newFocusIndex = ((CollectionScrollPosition) data.getNewValue()).getFocusIndex();
                int oldFocusIndex = ((CollectionScrollPosition) data.getOldValue()).getFocusIndex();
                if (newFocusIndex != oldFocusIndex && _actionMode != null) {
                    _actionMode.finish();
                }
            }
        }
    };
}
