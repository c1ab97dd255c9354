/*
 * Wires a ViewControllerFactory through Dagger 1's runtime binding model. The constructor
 * registers the provide and members keys, and attach asks the Linker for one binding per injected
 * field. getDependencies reports those bindings so the graph can link them, and injectMembers
 * copies each binding's value into the matching field. get builds a fresh instance and runs
 * injectMembers on it. The linker must call attach before getDependencies, get or injectMembers,
 * because until then every binding field here is null.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.analytics.ArticleEvents;
import com.draratro.digitalimaging.alibrary.analytics.BannerEvents;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.analytics.SearchEvents;
import com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.operation.purge.PurgeManager;
import com.draratro.digitalimaging.alibrary.signal.SignalFactory;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.FontUtils;
import com.draratro.digitalimaging.alibrary.utils.NetworkUtils;
import com.draratro.digitalimaging.alibrary.utils.PreferencesService;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding<T>} implementation which provides values for fields in the ViewControllerFactory class.
 */
public final class ViewControllerFactory$$InjectAdapter extends Binding<ViewControllerFactory> implements
	Provider<ViewControllerFactory>, MembersInjector<ViewControllerFactory> {
    /**
     * Each field holds the Linker-resolved binding for the field of the same name in
     * ViewControllerFactory, one per dependency type, twenty in all; all stay null until attach
     * runs.
     */
    private Binding<SignalFactory> _signalFactory;
    private Binding<ArticleViewUtils> _articleViewUtils;
    private Binding<SettingsService> _settingsService;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<EntitlementService> _entitlementService;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<CollectionEvents> _collectionEvents;
    private Binding<ArticleEvents> _articleEvents;
    private Binding<BannerEvents> _bannerEvents;
    private Binding<SearchEvents> _searchEvents;
    private Binding<ReferralMetrics> _referralMetrics;
    private Binding<ViewFactory> _viewFactory;
    private Binding<AuthenticationModel> _authenticationModel;
    private Binding<PreferencesService> _preferencesService;
    private Binding<BackgroundExecutor> _executor;
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<PurgeManager> _purgeManager;
    private Binding<PinManager> _pinManager;
    private Binding<FontUtils> _fontUtils;
    private Binding<ChromeCustomization> _chromeCustomization;

    public ViewControllerFactory$$InjectAdapter() {
        // The first key is used when a whole instance is provided and the second, prefixed with
        // members/, when fields are injected into an existing instance. The true flag marks the
        // binding as a singleton, matching the @Singleton annotation on ViewControllerFactory, and
        // the class is recorded as the requirer of the binding.
        super("com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory",
                "members/com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory",
                true, ViewControllerFactory.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        // Each request names the dependency by its fully qualified class name, the key form Dagger
        // 1 uses for unqualified types, and passes ViewControllerFactory as the requester. This
        // adapter's class loader loads the dependency class. The unchecked cast is needed because
        // requestBinding returns a wildcard binding. The requests run in a different order from
        // the field declarations; that order carries no meaning, since each result goes to its own
        // field.
        _signalFactory = (Binding<SignalFactory>)linker.requestBinding("com.draratro.digitalimaging.alibrary.signal.SignalFactory",
               ViewControllerFactory.class, getClass().getClassLoader());
        _articleViewUtils = (Binding<ArticleViewUtils>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.collectionview.controller.ArticleViewUtils",
                ViewControllerFactory.class, getClass().getClassLoader());
        _settingsService = (Binding<SettingsService>)linker.requestBinding("com.draratro.digitalimaging.alibrary.configuration.SettingsService",
                ViewControllerFactory.class, getClass().getClassLoader());
        _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils",
                ViewControllerFactory.class, getClass().getClassLoader());
        _executor = (Binding<BackgroundExecutor>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor",
                ViewControllerFactory.class, getClass().getClassLoader());
        _deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DeviceUtils",
                ViewControllerFactory.class, getClass().getClassLoader());
        _viewFactory = (Binding<ViewFactory>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory",
                ViewControllerFactory.class, getClass().getClassLoader());
        _networkUtils = (Binding<NetworkUtils>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.NetworkUtils",
                ViewControllerFactory.class, getClass().getClassLoader());
        _collectionEvents = (Binding<CollectionEvents>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.analytics.CollectionEvents",
                ViewControllerFactory.class, getClass().getClassLoader());
        _articleEvents = (Binding<ArticleEvents>)linker.requestBinding("com.draratro.digitalimaging.alibrary.analytics.ArticleEvents",
                ViewControllerFactory.class, getClass().getClassLoader());
        _bannerEvents = (Binding<BannerEvents>)linker.requestBinding("com.draratro.digitalimaging.alibrary.analytics.BannerEvents",
                ViewControllerFactory.class, getClass().getClassLoader());
        _referralMetrics = (Binding<ReferralMetrics>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics",
                ViewControllerFactory.class, getClass().getClassLoader());
        _entitlementService = (Binding<EntitlementService>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.entitlement.EntitlementService",
                ViewControllerFactory.class, getClass().getClassLoader());
        _authenticationModel = (Binding<AuthenticationModel>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.auth.AuthenticationModel",
                ViewControllerFactory.class, getClass().getClassLoader());
        _preferencesService =(Binding<PreferencesService>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.utils.PreferencesService",
                ViewControllerFactory.class, getClass().getClassLoader());
        _purgeManager = (Binding<PurgeManager>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.operation.purge.PurgeManager",
                ViewControllerFactory.class, getClass().getClassLoader());
        _searchEvents = (Binding<SearchEvents>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.analytics.SearchEvents",
                ViewControllerFactory.class, getClass().getClassLoader());
        _pinManager = (Binding<PinManager>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager",
                ViewControllerFactory.class, getClass().getClassLoader());
        _fontUtils = (Binding<FontUtils>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.utils.FontUtils",
                ViewControllerFactory.class, getClass().getClassLoader());
        _chromeCustomization = (Binding<ChromeCustomization>)linker.requestBinding(
                "com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization",
                ViewControllerFactory.class, getClass().getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All twenty bindings go into the members-injection set and none into getBindings, because
        // the constructor takes no arguments and every dependency arrives through field injection.
        // A binding left out here is not reported as a dependency of this one, even though
        // injectMembers still calls get on it.
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_articleViewUtils);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_viewFactory);
        injectMembersBindings.add(_networkUtils);
        injectMembersBindings.add(_collectionEvents);
        injectMembersBindings.add(_articleEvents);
        injectMembersBindings.add(_bannerEvents);
        injectMembersBindings.add(_referralMetrics);
        injectMembersBindings.add(_entitlementService);
        injectMembersBindings.add(_authenticationModel);
        injectMembersBindings.add(_preferencesService);
        injectMembersBindings.add(_purgeManager);
        injectMembersBindings.add(_searchEvents);
        injectMembersBindings.add(_pinManager);
        injectMembersBindings.add(_fontUtils);
        injectMembersBindings.add(_chromeCustomization);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewControllerFactory get() {
        // The no-argument constructor leaves every injected field null, so the instance is only
        // usable after injectMembers fills it on the next line.
        ViewControllerFactory result = new ViewControllerFactory();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(ViewControllerFactory object) {
        // Each assignment calls get on a linked binding, so a singleton-scoped dependency is
        // shared, while another may yield a fresh object per call. The fields are package-private
        // in ViewControllerFactory, which lets this adapter in the same package write them
        // directly. If one binding throws from get, injection stops part-way and the fields after
        // it stay null.
        object._signalFactory = _signalFactory.get();
        object._articleViewUtils = _articleViewUtils.get();
        object._settingsService = _settingsService.get();
        object._threadUtils = _threadUtils.get();
        object._executor = _executor.get();
        object._deviceUtils = _deviceUtils.get();
        object._viewFactory = _viewFactory.get();
        object._networkUtils = _networkUtils.get();
        object._collectionEvents = _collectionEvents.get();
        object._articleEvents = _articleEvents.get();
        object._bannerEvents = _bannerEvents.get();
        object._referralMetrics = _referralMetrics.get();
        object._entitlementService = _entitlementService.get();
        object._authenticationModel = _authenticationModel.get();
        object._preferencesService = _preferencesService.get();
        object._purgeManager = _purgeManager.get();
        object._searchEvents = _searchEvents.get();
        object._pinManager = _pinManager.get();
        object._fontUtils = _fontUtils.get();
        // A new @Inject field in ViewControllerFactory needs a matching binding field here, a
        // request in attach, an entry in getDependencies and an assignment in this method, or it
        // is never set.
        object._chromeCustomization = _chromeCustomization.get();
    }
}
