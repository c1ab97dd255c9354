/*
 * Clears a field's error message once the user edits that field. Each instance holds one fragment,
 * view ID and error text, and after every edit it passes all three, plus itself, to the fragment's
 * clearTransientError. The callbacks before and during an edit do nothing.
 */
package com.draratro.digitalimaging.alibrary.auth;

import android.text.Editable;
import android.text.TextWatcher;

import com.draratro.digitalimaging.alibrary.debug.log.DpsLog;
import com.draratro.digitalimaging.alibrary.debug.log.DpsLogCategory;

/* 
 * Looks for changes in the text and, when they occur, clears the error message
 * associated with this watcher at its corresponding view ID
 */
public class ErrorClearingTextWatcher implements TextWatcher {
    private NativeAuthenticationFragment _authFragment;
    private int _myViewId;
    private String _errorText;

    public ErrorClearingTextWatcher( final NativeAuthenticationFragment authFragment, final int myViewId, final String myError ) {
        _authFragment = authFragment;
        _myViewId = myViewId;
        _errorText = myError;
        DpsLog.d( DpsLogCategory.AUTH_VIEW, "Now creating TW for view ID [%d] with message [%s].", _myViewId, _errorText );
    }

    @Override
    public void beforeTextChanged( final CharSequence s, final int start, final int count, final int after ) {
    }

    @Override
    public void onTextChanged( final CharSequence s, final int start, final int before, final int count ) {
    }

    @Override
    public void afterTextChanged( final Editable s ) {
        // This runs after every edit, not just the first, so clearTransientError is called again
        // each time the user types.
        _authFragment.clearTransientError( _myViewId, this, _errorText );
        DpsLog.d( DpsLogCategory.AUTH_VIEW, "Calling to remove TW for view ID [%d] with message [%s].", _myViewId, _errorText );
    }

    public String getErrorText() {
        return _errorText;
    }
}
