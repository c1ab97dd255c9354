/*
 * Dagger binding for the AuthenticationModel singleton, which uses both constructor and field
 * injection. attach asks the linker for seven bindings. getDependencies splits them into the two
 * constructor arguments and five field dependencies. get builds the model from the constructor
 * bindings and then fills the remaining fields through injectMembers. attach must have run before
 * get or injectMembers, because every binding field starts out null.
 */
package com.draratro.digitalimaging.alibrary.auth;

import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.DatabaseUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AuthenticationModel$$InjectAdapter extends Binding<AuthenticationModel> implements MembersInjector<AuthenticationModel>, Provider<AuthenticationModel> {
    private Binding<DatabaseUtils> _databaseUtils;
    private Binding<BackgroundExecutor> _executor;
    private Binding<OperationFactory> _operationFactory;
    private Binding<PinManager> _pinManager;
    private Binding<SettingsService> _settingsService;
    private Binding<AuthenticationProvider> _authenticationProvider;
    private Binding<SignalFactory> _signalFactory;

    public AuthenticationModel$$InjectAdapter() {
        // The true flag marks the binding as a singleton, so every consumer of the graph shares
        // one model and its change signal.
        super("com.draratro.digitalimaging.alibrary.auth.AuthenticationModel", "members/com.draratro.digitalimaging.alibrary.auth.AuthenticationModel", true, com.draratro.digitalimaging.alibrary.auth.AuthenticationModel.class);
    }

    @Override
    public void attach(Linker linker) {
        _signalFactory = (Binding<SignalFactory>)linker.requestBinding("com.draratro.digitalimaging.alibrary.signal.SignalFactory", com.draratro.digitalimaging.alibrary.auth.AuthenticationModel.class, getClass().getClassLoader());
        _authenticationProvider = (Binding<AuthenticationProvider>)linker.requestBinding("com.draratro.digitalimaging.alibrary.auth.AuthenticationProvider", com.draratro.digitalimaging.alibrary.auth.AuthenticationModel.class, getClass().getClassLoader());
        _operationFactory = (Binding<OperationFactory>)linker.requestBinding("com.draratro.digitalimaging.alibrary.operation.OperationFactory", com.draratro.digitalimaging.alibrary.auth.AuthenticationModel.class, getClass().getClassLoader());
        _executor = (Binding<BackgroundExecutor>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor", com.draratro.digitalimaging.alibrary.auth.AuthenticationModel.class, getClass().getClassLoader());
        _pinManager = (Binding<PinManager>)linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager", com.draratro.digitalimaging.alibrary.auth.AuthenticationModel.class, getClass().getClassLoader());
        _databaseUtils = (Binding<DatabaseUtils>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DatabaseUtils", com.draratro.digitalimaging.alibrary.auth.AuthenticationModel.class, getClass().getClassLoader());
        _settingsService = (Binding<SettingsService>)linker.requestBinding("com.draratro.digitalimaging.alibrary.configuration.SettingsService", com.draratro.digitalimaging.alibrary.auth.AuthenticationModel.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // SignalFactory and AuthenticationProvider are needed to call the constructor, so they go
        // in the get set. The other five are only needed once an instance exists, so they are
        // listed as members dependencies.
        getBindings.add(_signalFactory);
        getBindings.add(_authenticationProvider);
        injectMembersBindings.add(_operationFactory);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_pinManager);
        injectMembersBindings.add(_databaseUtils);
        injectMembersBindings.add(_settingsService);
    }

    @Override
    public AuthenticationModel get() {
        // The constructor runs before any field is set, so the five field-injected members are
        // still null inside it. The model's constructor only uses its two arguments.
        AuthenticationModel result = new AuthenticationModel(_signalFactory.get(), _authenticationProvider.get());
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(AuthenticationModel object) {
        // Each field receives the instance its binding resolves to. The same method also serves
        // callers that inject a model created outside get.
        object._operationFactory = _operationFactory.get();
        object._executor = _executor.get();
        object._pinManager = _pinManager.get();
        object._databaseUtils = _databaseUtils.get();
        object._settingsService = _settingsService.get();
    }

}
