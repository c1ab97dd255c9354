/*
 * Shows the sign-in form as a dialog and acts as the view that an AuthenticationHandler drives
 * through the public methods: reading the fields, flagging empty ones, and showing errors and the
 * progress spinner. The handler is made with the view and detached on dismiss, which also closes
 * any spinner. Dependencies come from the application graph in the constructor, so MainApplication
 * must already exist.
 */
package com.draratro.digitalimaging.alibrary.auth;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.draratro.digitalimaging.alibrary.MainApplication;
import com.draratro.digitalimaging.alibrary.R;

import javax.inject.Inject;

/**
 * The native sign-in dialog: user id and password fields, an error line and sign-in/cancel
 * buttons. The sign-in itself runs through an AuthenticationHandler.
 */
public class NativeAuthenticationFragment extends DialogFragment {
    private static final String TAG = "NativeAuthenticationFragment";

    @Inject
    AuthenticationHandlerFactory _authenticationHandlerFactory;
    @Inject
    AuthProgressDialogFactory _authProgressDialogFactory;

    private AuthenticationHandler _handler = null;
    private AuthProgressDialog _progressDialog = null;
    private EditText _authIdView = null;
    private EditText _passwordView = null;
    private TextView _errorView = null;

    public NativeAuthenticationFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_authentication_native, container, false);
        _authIdView = (EditText) view.findViewById(R.id.auth_id);
        _passwordView = (EditText) view.findViewById(R.id.auth_password);
        _errorView = (TextView) view.findViewById(R.id.auth_error);
        // A new handler bound to this fragment is made each time the view is created.
        _handler = _authenticationHandlerFactory.createAuthenticationHandler(this);
        view.findViewById(R.id.auth_sign_in).setOnClickListener(v -> _handler.handleAuthentication());
        // Allowing state loss lets cancel close the dialog even after the activity has saved its
        // state.
        view.findViewById(R.id.auth_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        return view;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissProgressDialog();
        if (_handler != null) {
            // Detaching keeps the handler from calling back into a gone fragment. The handler is
            // null if no view was ever created.
            _handler.detach();
        }
    }

    public void clearError() {
        _errorView.setText(null);
        _errorView.setVisibility(View.GONE);
    }

    /**
     * True when both fields are filled; an empty field gets an error that typing clears.
     */
    public boolean isReadyToStartAuthentication() {
        // Both fields are checked before the results are combined, so two empty fields both get
        // their error in one pass, where a && chain would stop at the first.
        final boolean hasId = requireField(_authIdView, R.string.auth_missing_user_id);
        final boolean hasPassword = requireField(_passwordView, R.string.auth_missing_password);
        return hasId && hasPassword;
    }

    public void showProgressDialog() {
        _progressDialog = _authProgressDialogFactory.createAuthProgressDialog();
        // Each call makes a new spinner, shown under its class name, and keeps a reference only to
        // the latest one.
        _progressDialog.show(getFragmentManager(), AuthProgressDialog.class.getSimpleName());
    }

    public void dismissProgressDialog() {
        if (_progressDialog != null) {
            _progressDialog.dismissAllowingStateLoss();
            _progressDialog = null;
        }
    }

    public String getAuthId() {
        // The id is trimmed, while the password is returned exactly as typed.
        return _authIdView.getText().toString().trim();
    }

    public String getPassword() {
        return _passwordView.getText().toString();
    }

    public void showTransientError(final String error) {
        _errorView.setText(error);
        _errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by a field's watcher on the first edit: clears that field's error and the watcher.
     */
    public void clearTransientError(final int viewId, final ErrorClearingTextWatcher watcher, final String errorText) {
        final EditText field = (EditText) getView().findViewById(viewId);
        // Clears only the error this watcher set; a different error now on the field stays. The
        // watcher is removed either way.
        if (field.getError() != null && field.getError().toString().equals(errorText)) {
            field.setError(null);
        }
        field.removeTextChangedListener(watcher);
    }

    private boolean requireField(final EditText field, final int errorId) {
        // Whitespace-only input counts as empty. Each failure adds a fresh watcher, so repeated
        // attempts can stack several.
        if (field.getText().toString().trim().isEmpty()) {
            final String error = getString(errorId);
            field.setError(error);
            field.addTextChangedListener(new ErrorClearingTextWatcher(this, field.getId(), error));
            return false;
        }
        return true;
    }

    public static void showAuthenticationDialog(final Activity activity) {
        final FragmentManager fragmentManager = (activity == null) ? null : activity.getFragmentManager();
        // A null activity shows nothing, and the tag lookup keeps a second dialog from opening
        // while one is shown.
        if (fragmentManager != null && fragmentManager.findFragmentByTag(TAG) == null) {
            new NativeAuthenticationFragment().show(fragmentManager, TAG);
            // Running the transaction now makes the fragment findable by its tag at once, so an
            // immediate second call sees it.
            fragmentManager.executePendingTransactions();
        }
    }
}
