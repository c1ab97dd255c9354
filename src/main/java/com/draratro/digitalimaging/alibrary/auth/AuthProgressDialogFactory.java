/*
 * Singleton factory whose only method returns a new AuthProgressDialog on every call.
 */
package com.draratro.digitalimaging.alibrary.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthProgressDialogFactory {
    @Inject
    public AuthProgressDialogFactory() {
    }

    public AuthProgressDialog createAuthProgressDialog() {
        return new AuthProgressDialog();
    }
}
