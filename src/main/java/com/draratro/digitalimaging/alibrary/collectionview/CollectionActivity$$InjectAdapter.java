/*
 * Supplies CollectionActivity objects and fills their injected fields through the Dagger 1
 * runtime. attach asks the Linker for one Binding per injected field, keyed by the dependency's
 * fully qualified type name, plus a members-only binding for the superclass DpsActivity.
 * getDependencies reports all of these to the linker as members-injection dependencies. get builds
 * an activity with the no-argument constructor and passes it to injectMembers, which copies each
 * binding's value into the same-named field and then lets the superclass binding inject
 * DpsActivity's fields. The binding fields stay null until attach has run, so attach must come
 * before get or injectMembers.
 */
package com.draratro.digitalimaging.alibrary.collectionview;

import com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker;
import com.draratro.digitalimaging.alibrary.analytics.CollectionEvents;
import com.draratro.digitalimaging.alibrary.analytics.SearchEvents;
import com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics;
import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization;
import com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewUtils;
import com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureDetector;
import com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureListener;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.content.RendererFactory;
import com.draratro.digitalimaging.alibrary.image.BitmapFactory;
import com.draratro.digitalimaging.alibrary.preflightview.PreflightModel;
import com.draratro.digitalimaging.alibrary.push.PushService;
import com.draratro.digitalimaging.alibrary.socialshare.SocialShareService;
import com.draratro.digitalimaging.alibrary.utils.DeviceUtils;
import com.draratro.digitalimaging.alibrary.utils.DpsActivity;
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
 * Acting as both Provider and MembersInjector lets the same object either create a fresh activity
 * through get, or inject into an activity that Android has already constructed.
 */
public final class CollectionActivity$$InjectAdapter extends Binding<CollectionActivity> implements MembersInjector<CollectionActivity>, Provider<CollectionActivity> {

    private Binding<SocialShareService> _socialShareService;
    private Binding<ViewControllerFactory> _controllerFactory;
    private Binding<RendererFactory> _rendererFactory;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<DpsGestureDetector> _gestureDetector;
    private Binding<DpsGestureListener> _gestureListener;
    private Binding<ViewFactory> _viewFactory;
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<SettingsService> _settingsService;
    private Binding<PreferencesService> _preferencesService;
    private Binding<ReferralMetrics> _referralMetrics;
    private Binding<CollectionViewUtils> _collectionViewUtils;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<AuthenticationModel> _authenticationModel;
    private Binding<PreflightModel> _preflightModel;
    private Binding<AnalyticsTracker> _analyticsTracker;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<PushService> _pushService;
    private Binding<SearchEvents> _searchEvents;
    private Binding<CollectionEvents> _collectionEvents;
    private Binding<ChromeCustomization> _chromeCustomization;
    /**
     * This binds the superclass's members rather than a DpsActivity instance; injectMembers runs
     * it so fields declared on DpsActivity are filled as well.
     */
    private Binding<DpsActivity> supertype;

    public CollectionActivity$$InjectAdapter() {
        // Passes the provide key (the bare class name) and the members key (the same name with a
        // "members/" prefix). The false flag means the binding is not a singleton, so every get
        // call builds a new activity. The class is passed as the requiring object for linker error
        // messages.
        super("com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity", "members/com.draratro.digitalimaging.alibrary.collectionview.CollectionActivity", false, CollectionActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        // Every request names CollectionActivity as the requester and uses this class's loader to
        // find the dependency's adapter. The key strings must match the dependency types exactly,
        // so moving or renaming one of those types means changing its string here.
        _socialShareService = (Binding<SocialShareService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.socialshare.SocialShareService", CollectionActivity.class, getClass().getClassLoader());
        _controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory", CollectionActivity.class, getClass().getClassLoader());
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.content.RendererFactory", CollectionActivity.class, getClass().getClassLoader());
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.image.BitmapFactory", CollectionActivity.class, getClass().getClassLoader());
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor", CollectionActivity.class, getClass().getClassLoader());
        _gestureDetector = (Binding<DpsGestureDetector>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureDetector", CollectionActivity.class, getClass().getClassLoader());
        _gestureListener = (Binding<DpsGestureListener>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.gesture.DpsGestureListener", CollectionActivity.class, getClass().getClassLoader());
        _viewFactory = (Binding<ViewFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory", CollectionActivity.class, getClass().getClassLoader());
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DeviceUtils", CollectionActivity.class, getClass().getClassLoader());
        _settingsService = (Binding<SettingsService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.configuration.SettingsService", CollectionActivity.class, getClass().getClassLoader());
        _preferencesService = (Binding<PreferencesService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.PreferencesService", CollectionActivity.class, getClass().getClassLoader());
        _referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("com.draratro.digitalimaging.alibrary.analytics.metrics.ReferralMetrics", CollectionActivity.class, getClass().getClassLoader());
        _collectionViewUtils = (Binding<CollectionViewUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewUtils", CollectionActivity.class, getClass().getClassLoader());
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils", CollectionActivity.class, getClass().getClassLoader());
        _authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding("com.draratro.digitalimaging.alibrary.auth.AuthenticationModel", CollectionActivity.class, getClass().getClassLoader());
        _preflightModel = (Binding<PreflightModel>) linker.requestBinding("com.draratro.digitalimaging.alibrary.preflightview.PreflightModel", CollectionActivity.class, getClass().getClassLoader());
        _analyticsTracker = (Binding<AnalyticsTracker>) linker.requestBinding("com.draratro.digitalimaging.alibrary.analytics.AnalyticsTracker", CollectionActivity.class, getClass().getClassLoader());
        _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.NetworkUtils", CollectionActivity.class, getClass().getClassLoader());
        _pushService = (Binding<PushService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.push.PushService", CollectionActivity.class, getClass().getClassLoader());
        _searchEvents = (Binding<SearchEvents>) linker.requestBinding("com.draratro.digitalimaging.alibrary.analytics.SearchEvents", CollectionActivity.class, getClass().getClassLoader());
        _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("com.draratro.digitalimaging.alibrary.analytics.CollectionEvents", CollectionActivity.class, getClass().getClassLoader());
        _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.draratro.digitalimaging.alibrary.chrome.ChromeCustomization", CollectionActivity.class, getClass().getClassLoader());
        // Uses the "members/" key with the Linker's two extra flags, mustHaveInjections false and
        // library true. With these, linking succeeds even if DpsActivity declares no injectable
        // fields, and the binding is not reported as unused.
        supertype = (Binding<DpsActivity>) linker.requestBinding("members/com.draratro.digitalimaging.alibrary.utils.DpsActivity", CollectionActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Nothing goes into getBindings because construction takes no arguments. Every dependency,
        // the superclass binding included, is needed only for field injection, and the linker uses
        // these sets to check the object graph.
        injectMembersBindings.add(_socialShareService);
        injectMembersBindings.add(_controllerFactory);
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_gestureDetector);
        injectMembersBindings.add(_gestureListener);
        injectMembersBindings.add(_viewFactory);
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_preferencesService);
        injectMembersBindings.add(_referralMetrics);
        injectMembersBindings.add(_collectionViewUtils);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_authenticationModel);
        injectMembersBindings.add(_preflightModel);
        injectMembersBindings.add(_analyticsTracker);
        injectMembersBindings.add(_networkUtils);
        injectMembersBindings.add(_pushService);
        injectMembersBindings.add(_searchEvents);
        injectMembersBindings.add(_collectionEvents);
        injectMembersBindings.add(_chromeCustomization);
        // The superclass binding is reported with the rest so the linker resolves it before any
        // injection runs.
        injectMembersBindings.add(supertype);
    }

    @Override
    public CollectionActivity get() {
        // Requires CollectionActivity's public no-argument constructor; the new object is returned
        // only after injectMembers has filled its injected fields.
        CollectionActivity result = new CollectionActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CollectionActivity object) {
        // Each get call returns whatever that dependency's own binding produces: a shared instance
        // or a new one, depending on how the type is bound in the graph.
        object._socialShareService = _socialShareService.get();
        object._controllerFactory = _controllerFactory.get();
        object._rendererFactory = _rendererFactory.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._executor = _executor.get();
        object._gestureDetector = _gestureDetector.get();
        object._gestureListener = _gestureListener.get();
        object._viewFactory = _viewFactory.get();
        object._deviceUtils = _deviceUtils.get();
        object._settingsService = _settingsService.get();
        object._preferencesService = _preferencesService.get();
        object._referralMetrics = _referralMetrics.get();
        object._collectionViewUtils = _collectionViewUtils.get();
        object._threadUtils = _threadUtils.get();
        object._authenticationModel = _authenticationModel.get();
        object._preflightModel = _preflightModel.get();
        object._analyticsTracker = _analyticsTracker.get();
        object._networkUtils = _networkUtils.get();
        object._pushService = _pushService.get();
        object._searchEvents = _searchEvents.get();
        object._collectionEvents = _collectionEvents.get();
        object._chromeCustomization = _chromeCustomization.get();
        // Superclass injection runs after the subclass fields, so DpsActivity's fields are set
        // last.
        supertype.injectMembers(object);
    }

}
