/*
 * Source of authentication state and actions that AuthenticationModel wraps. It signals property
 * changes such as "isAuthenticated" and "isAuthenticationEnabled" and exposes authenticate, logout
 * and status queries.
 */
package com.draratro.digitalimaging.alibrary.auth;

import com.draratro.digitalimaging.alibrary.signal.PropertyChange;
import com.draratro.digitalimaging.alibrary.signal.Signal;

public interface AuthenticationProvider {
    public Signal<PropertyChange<AuthenticationProvider>> getChangedSignal();
    
    public boolean authenticate( String username, String password, String domain ) throws Exception;

    public void logout();

    public boolean isAuthenticated();

    public boolean isAuthenticationEnabled();

    public boolean isAuthenticationUsingWebView();

}
