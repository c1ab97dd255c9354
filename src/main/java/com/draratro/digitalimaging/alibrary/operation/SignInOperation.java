/*
 * Signs a user in by handing the stored username and password to the injected
 * AuthenticationProvider when the operation runs.
 */
package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider;

import javax.inject.Inject;

public class SignInOperation extends Operation<Void> {

    @Inject AuthenticationProvider _authenticationProvider;

    private final String _username;
    private final String _password;

    protected SignInOperation(final String username, final String password) {
        super(true);
        _username = username;
        _password = password;
        // Set after the superclass constructor has run, so this operation is always marked
        // cancelable.
        _isCancelable = true;
    }

    @Override
    protected void doWork() throws Throwable {
        _authenticationProvider.authenticate(_username, _password, null);
    }
}
