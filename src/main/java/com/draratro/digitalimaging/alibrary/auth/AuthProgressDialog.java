package com.draratro.digitalimaging.alibrary.auth;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.draratro.digitalimaging.alibrary.R;

/**
 * The spinner shown while a native sign-in runs; it cannot be cancelled by the user.
 */
public class AuthProgressDialog extends DialogFragment {
    public AuthProgressDialog() {
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.auth_signing_in));
        return dialog;
    }
}
