/*
 * Chooses the launch path and runs the sign-in form. Outside Preflight, onCreate forwards to the
 * collection viewer. When a session already exists it skips the form; otherwise it shows user id
 * and password fields whose button calls signIn. Both a prior session and a successful sign-in go
 * through openProjects, which asks the model to refresh accounts and then opens the drawer screen.
 */
package com.draratro.digitalimaging.alibrary.preflightview;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;
import com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;
import com.draratro.digitalimaging.alibrary.utils.DpsActivity;

import javax.inject.Inject;

/**
 * The app's first screen. In publication mode it forwards to the collection viewer; in Preflight
 * mode it signs the user in with an Adobe ID and then opens the project list.
 */
public class PreflightLoginActivity extends DpsActivity {
    @Inject
    PreflightModel _preflightModel;

    private EditText _userIdView;
    private EditText _passwordView;
    private TextView _errorView;

    public PreflightLoginActivity() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MainApplication.isPreflight()) {
            startActivity(new Intent(this, CollectionActivity.class));
            // Finishing takes this screen off the back stack, so Back from the collection viewer
            // does not return here.
            finish();
            return;
        }
        if (AdobeAuthManager.sharedAuthManager().isAuthenticated()) {
            openProjects();
            return;
        }
        setContentView(R.layout.activity_preflight_login);
        _userIdView = (EditText) findViewById(R.id.preflight_login_user_id);
        _passwordView = (EditText) findViewById(R.id.preflight_login_password);
        _errorView = (TextView) findViewById(R.id.preflight_login_error);
        findViewById(R.id.preflight_login_sign_in).setOnClickListener(v -> signIn());
    }

    private void signIn() {
        try {
            // The typed credentials are passed as plain strings; any AdobeAuthException keeps the
            // user on this form and shows the failure text instead of navigating.
            AdobeUXAuthManager.getSharedAuthManager().login(_userIdView.getText().toString(), _passwordView.getText().toString());
            DpsLog.i(DpsLogCategory.PREFLIGHT, "SUSI: signed in");
            openProjects();
        } catch (AdobeAuthException e) {
            DpsLog.w(DpsLogCategory.PREFLIGHT, e, "SUSI: sign-in failed");
            _errorView.setText(R.string.preflight_sign_in_failed);
        }
    }

    private void openProjects() {
        // Both entry paths come here, so the account refresh starts whether the session is new or
        // restored.
        _preflightModel.refreshAccounts();
        PreflightNavigator.goToDrawerActivity(this);
    }
}
