/*
 * Builds an AuthenticationHandler for a given fragment and then fills its injected fields from the
 * application object graph, since the handler's constructor needs the fragment.
 */
package com.draratro.digitalimaging.alibrary.auth;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AuthenticationHandlerFactory {
    @Inject ObjectGraph _applicationGraph;

    @Inject
    public AuthenticationHandlerFactory() {
    }

    public AuthenticationHandler createAuthenticationHandler( final NativeAuthenticationFragment authFragment ) {
        final AuthenticationHandler handler = new AuthenticationHandler( authFragment );
        _applicationGraph.inject( handler );
        return handler;
    }
}
