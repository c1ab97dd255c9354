/*
 * Logs the user out through the injected AuthenticationProvider when the operation runs, and holds
 * no other state.
 */
package com.draratro.digitalimaging.alibrary.operation;

import com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider;

import javax.inject.Inject;

public class SignOutOperation extends Operation<Void> {

    @Inject AuthenticationProvider _authenticationProvider;

    protected SignOutOperation() {
        super(true);
    }

    @Override
    protected void doWork() throws Throwable {
        _authenticationProvider.logout();
    }
}
