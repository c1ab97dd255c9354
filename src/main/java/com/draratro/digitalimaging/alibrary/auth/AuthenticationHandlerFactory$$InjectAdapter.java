/*
 * Dagger binding that both constructs AuthenticationHandlerFactory and fills its injected field.
 * attach looks up the ObjectGraph binding. get creates the factory with its empty constructor and
 * then injects it. injectMembers sets the graph field.
 */
package com.draratro.digitalimaging.alibrary.auth;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AuthenticationHandlerFactory$$InjectAdapter extends Binding<AuthenticationHandlerFactory> implements MembersInjector<AuthenticationHandlerFactory>, Provider<AuthenticationHandlerFactory> {
    private Binding<ObjectGraph> _applicationGraph;

    public AuthenticationHandlerFactory$$InjectAdapter() {
        super("com.draratro.digitalimaging.alibrary.auth.AuthenticationHandlerFactory", "members/com.draratro.digitalimaging.alibrary.auth.AuthenticationHandlerFactory", true, com.draratro.digitalimaging.alibrary.auth.AuthenticationHandlerFactory.class);
    }

    @Override
    public void attach(Linker linker) {
        _applicationGraph = (Binding<ObjectGraph>)linker.requestBinding("dagger.ObjectGraph", com.draratro.digitalimaging.alibrary.auth.AuthenticationHandlerFactory.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_applicationGraph);
    }

    @Override
    public AuthenticationHandlerFactory get() {
        AuthenticationHandlerFactory result = new AuthenticationHandlerFactory();
        // Without this step the graph field stays null, and createAuthenticationHandler would fail
        // when it calls inject on a new handler.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AuthenticationHandlerFactory object) {
        object._applicationGraph = _applicationGraph.get();
    }

}
