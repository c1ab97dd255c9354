/*
 * Hosts the Preflight project list in a navigation drawer screen. Injection runs in the
 * constructor, so the model and executor are set before onCreate. onCreate builds the toolbar, the
 * drawer toggle and the drawer item clicks, then adds the projects fragment. Each onResume checks
 * the Adobe sign-in state and either clears the accounts and leaves for login, or shows the
 * display name in the drawer header.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.utils.DpsActivity;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import javax.inject.Inject;

/**
 * The Preflight home: the project list with a drawer holding the user's name, "My projects" and
 * "My account". When the user has signed out it clears the accounts and returns to sign-in.
 */
public class PreflightDrawerActivity extends DpsActivity {
    @Inject
    PreflightModel _preflightModel;
    @Inject
    BackgroundExecutor _executor;

    private DrawerLayout _drawerLayout;

    public PreflightDrawerActivity() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preflight_drawer);
        _drawerLayout = (DrawerLayout) findViewById(R.id.preflight_drawer_layout);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.preflight_toolbar);
        toolbar.setTitle(R.string.preflight_drawer_my_projects);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, _drawerLayout, toolbar,
                R.string.preflight_drawer_open, R.string.preflight_drawer_close);
        // Registering the toggle as a drawer listener lets it animate the toolbar icon as the
        // drawer slides; syncState then sets the icon to match whether the drawer is open or
        // closed.
        _drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        findViewById(R.id.drawer_my_projects).setOnClickListener(v -> _drawerLayout.closeDrawers());
        findViewById(R.id.drawer_my_account).setOnClickListener(v -> {
            _drawerLayout.closeDrawers();
            PreflightNavigator.goToProfileActivity(this);
        });
        // When the activity is recreated, the fragment manager restores the fragment it already
        // holds, so a new one is only added on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preflight_projects_container, new PreflightProjectsFragment())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final AdobeAuthManager authManager = AdobeAuthManager.sharedAuthManager();
        // This runs on each resume, not only in onCreate, so a sign-out made on another screen is
        // seen on return; the display name is read only while signed in.
        if (!authManager.isAuthenticated()) {
            // Signed out (from the profile screen): drop the stored accounts off the UI thread.
            _executor.execute(() -> _preflightModel.clearAccounts());
            PreflightNavigator.goToLoginActivity(this);
            return;
        }
        ((TextView) findViewById(R.id.drawer_profile_name)).setText(authManager.getUserProfile().getDisplayName());
    }
}
