/*
 * Dependency-injection binding that builds CollectionDependencyHelper instances. The linker first
 * calls attach, which looks up one binding for each of the seven services by its fully qualified
 * class name. getDependencies then reports those bindings so the graph can link them. get calls
 * the no-argument constructor and then injectMembers, which copies one instance from each binding
 * into the helper's package-private fields. attach must run before get or injectMembers, since the
 * binding fields stay null until it does.
 */
package com.draratro.digitalimaging.alibrary.operation.helpers;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<CollectionDependencyHelper>} implementation which injects field values on
 * {@link #injectMembers}.
 *
 */
public final class CollectionDependencyHelper$$InjectAdapter extends Binding<CollectionDependencyHelper> implements MembersInjector<CollectionDependencyHelper>, Provider<CollectionDependencyHelper> {
    private Binding<EntityDeliveryServiceParser> _entityParser;
    private Binding<EntityFactory> _entityFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<SettingsService> _settingsService;
    private Binding<HttpUtils> _httpUtils;
    private Binding<EntitlementService> _entitlementService;
    private Binding<EntitlementHelper> _entitlementHelper;

    public CollectionDependencyHelper$$InjectAdapter() {
        // The first key provides the type and the second, prefixed with "members/", injects
        // members. The flag true marks the binding as singleton, which matches the @Singleton
        // annotation on CollectionDependencyHelper.
        super("com.draratro.digitalimaging.alibrary.operation.helpers.CollectionDependencyHelper", "members/com.draratro.digitalimaging.alibrary.operation.helpers.CollectionDependencyHelper", true, CollectionDependencyHelper.class);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each request passes CollectionDependencyHelper.class as the requesting type and uses
        // this adapter's class loader. Adding an @Inject field to the helper needs a matching
        // field here, a request here, an entry in getDependencies and an assignment in
        // injectMembers.
        _entityParser = (Binding<EntityDeliveryServiceParser>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser",
                CollectionDependencyHelper.class, getClass().getClassLoader());
        _entityFactory = (Binding<EntityFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.model.factory.EntityFactory", CollectionDependencyHelper.class,
                getClass().getClassLoader());
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor", CollectionDependencyHelper.class,
                getClass().getClassLoader());
        _settingsService = (Binding<SettingsService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.configuration.SettingsService", CollectionDependencyHelper.class,
                getClass().getClassLoader());
        _httpUtils = (Binding<HttpUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.HttpUtils", CollectionDependencyHelper.class,
                getClass().getClassLoader());
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementService", CollectionDependencyHelper.class,
                getClass().getClassLoader());
        _entitlementHelper = (Binding<EntitlementHelper>) linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper", CollectionDependencyHelper.class,
                getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven bindings go into the members-injection set and none into getBindings. The
        // helper's constructor takes no arguments, so every dependency arrives through a field.
        injectMembersBindings.add(_entityParser);
        injectMembersBindings.add(_entityFactory);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_httpUtils);
        injectMembersBindings.add(_entitlementService);
        injectMembersBindings.add(_entitlementHelper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CollectionDependencyHelper get() {
        // Construction and injection happen together, so callers of get always receive a helper
        // whose fields are filled.
        CollectionDependencyHelper result = new CollectionDependencyHelper();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(CollectionDependencyHelper object) {
        // Direct field assignment works only because the helper's fields are package-private and
        // this adapter sits in the same package.
        object._entityParser = _entityParser.get();
        object._entityFactory = _entityFactory.get();
        object._executor = _executor.get();
        object._settingsService = _settingsService.get();
        object._httpUtils = _httpUtils.get();
        object._entitlementService = _entitlementService.get();
        object._entitlementHelper = _entitlementHelper.get();
    }
}
