/*
 * Supplies ViewFactory objects to a Dagger 1 object graph and fills their ten injected fields. The
 * linker first calls attach, which looks up one binding per dependency by key and keeps each in a
 * field. getDependencies then reports those bindings so the graph can link them, and get and
 * injectMembers read them afterwards. attach must therefore run before get or injectMembers: until
 * then every binding field is null, and reading one throws NullPointerException.
 */
package com.draratro.digitalimaging.alibrary.utils.factories;

import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.purchasing.PurchasingService;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger binding that provides {@code ViewFactory} instances and injects their fields.
 */
@SuppressWarnings({"RefusedBequest", "Singleton"})
public final class ViewFactory$$InjectAdapter extends Binding<ViewFactory> implements MembersInjector<ViewFactory>, Provider<ViewFactory> {
    // Each field holds the binding for the ViewFactory field of the same name. All are null until
    // attach runs, and they are only read after that.
    private Binding<AuthenticationModel> _authModel;
    private Binding<ChromeCustomization> _chromeCustomization;
    private Binding<CollectionEvents> _collectionEvents;
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<EntitlementService> _entitlementService;
    private Binding<BackgroundExecutor> _executor;
    private Binding<PinManager> _pinManager;
    private Binding<PurchasingService> _purchasingService;
    private Binding<SettingsService> _settingsService;
    /** Our thread utilities. */
    private Binding<ThreadUtils> _threadUtils;

    // The provide key is ViewFactory's fully qualified name and the member-injection key is the
    // same name prefixed with members/. true marks the binding as a singleton, matching
    // ViewFactory's @Singleton, and ViewFactory.class is recorded as the requiring type.
    public ViewFactory$$InjectAdapter() {
        super("com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory", "members/com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory", true, ViewFactory.class);
    }

    /** Requests all of this object's dependencies from the linker. */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        // Each key is the dependency's fully qualified class name. ViewFactory.class is recorded
        // as the type that needs the binding, and this adapter's class loader is used to load it.
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementService", ViewFactory.class, getClass().getClassLoader());
        _authModel = (Binding<AuthenticationModel>) linker.requestBinding("com.draratro.digitalimaging.alibrary.auth.AuthenticationModel", ViewFactory.class, getClass().getClassLoader());
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils", ViewFactory.class, getClass().getClassLoader());
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor", ViewFactory.class, getClass().getClassLoader());
        _settingsService = (Binding<SettingsService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.configuration.SettingsService", ViewFactory.class, getClass().getClassLoader());
        _pinManager = (Binding<PinManager>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager", ViewFactory.class, getClass().getClassLoader());
        _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("com.draratro.digitalimaging.alibrary.analytics.CollectionEvents", ViewFactory.class, getClass().getClassLoader());
        _purchasingService = (Binding<PurchasingService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.purchasing.PurchasingService", ViewFactory.class, getClass().getClassLoader());
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DeviceUtils", ViewFactory.class, getClass().getClassLoader());
        _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization", ViewFactory.class, getClass().getClassLoader());
    }

    /** Adds the bindings needed for member injection. */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All ten bindings go into injectMembersBindings and none into getBindings, because the
        // ViewFactory constructor takes no arguments and every dependency arrives through fields.
        injectMembersBindings.add(_entitlementService);
        injectMembersBindings.add(_authModel);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_pinManager);
        injectMembersBindings.add(_collectionEvents);
        injectMembersBindings.add(_purchasingService);
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_chromeCustomization);
    }

    /** Creates a new {@code ViewFactory} and injects its fields. */
    @Override public ViewFactory get() {
        // Construction and field injection happen together, so callers of get never receive a
        // ViewFactory whose service fields are still null.
        ViewFactory result = new ViewFactory();
        injectMembers(result);
        return result;
    }

    /** Injects dependencies into the fields of {@code object}. */
    @Override
    public void injectMembers(ViewFactory object) {
        // Each binding's get is called once per injection, in the same order the bindings were
        // requested in attach. The target fields are package-private, so this adapter must stay in
        // ViewFactory's package to assign them.
        object._entitlementService = _entitlementService.get();
        object._authModel = _authModel.get();
        object._threadUtils = _threadUtils.get();
        object._executor = _executor.get();
        object._settingsService = _settingsService.get();
        object._pinManager = _pinManager.get();
        object._collectionEvents = _collectionEvents.get();
        object._purchasingService = _purchasingService.get();
        object._deviceUtils = _deviceUtils.get();
        object._chromeCustomization = _chromeCustomization.get();
    }
}
