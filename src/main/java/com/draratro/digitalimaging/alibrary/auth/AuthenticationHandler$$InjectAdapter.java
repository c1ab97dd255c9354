/*
 * Dagger members injector for AuthenticationHandler. attach resolves the ThreadUtils and
 * AuthenticationModel bindings through the linker. getDependencies reports both of them as field
 * dependencies. injectMembers copies their instances into the handler's fields. attach must run
 * first, because both binding fields are null until it does.
 */
package com.draratro.digitalimaging.alibrary.auth;

import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AuthenticationHandler$$InjectAdapter extends Binding<AuthenticationHandler> implements MembersInjector<AuthenticationHandler> {
    private Binding<AuthenticationModel> _authenticationModel;
    private Binding<ThreadUtils> _threadUtils;

    public AuthenticationHandler$$InjectAdapter() {
        // The null provide key means the graph never constructs a handler itself. Handlers are
        // built elsewhere and only have their fields filled here, which is why this adapter
        // implements MembersInjector but not Provider.
        super(null, "members/com.draratro.digitalimaging.alibrary.auth.AuthenticationHandler", false, com.draratro.digitalimaging.alibrary.auth.AuthenticationHandler.class);
    }

    @Override
    public void attach(Linker linker) {
        _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils", com.draratro.digitalimaging.alibrary.auth.AuthenticationHandler.class, getClass().getClassLoader());
        _authenticationModel = (Binding<AuthenticationModel>)linker.requestBinding("com.draratro.digitalimaging.alibrary.auth.AuthenticationModel", com.draratro.digitalimaging.alibrary.auth.AuthenticationHandler.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_authenticationModel);
    }

    @Override
    public void injectMembers(AuthenticationHandler object) {
        object._threadUtils = _threadUtils.get();
        object._authenticationModel = _authenticationModel.get();
    }

}
