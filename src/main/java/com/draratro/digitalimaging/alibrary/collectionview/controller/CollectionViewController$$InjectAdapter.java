/*
 * Performs Dagger members injection for CollectionViewController. attach must run first: it asks
 * the Linker for one binding per dependency, keyed by the dependency's fully qualified class name,
 * and stores each in a field that is null until then. getDependencies hands every one of those
 * bindings to the graph, and injectMembers copies each binding's current value into the matching
 * field of a given controller. The seventeen dependencies appear in the same order in all three
 * methods, so adding one means touching each of them.
 */
package com.draratro.digitalimaging.alibrary.collectionview.controller;

import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager;
import com.draratro.digitalimaging.alibrary.content.MediaPlaybackManager;
import com.draratro.digitalimaging.alibrary.content.MemoryManager;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationFactory;
import com.draratro.digitalimaging.alibrary.operation.OperationManager;
import com.draratro.digitalimaging.alibrary.operation.download.ApplicationDownloadManager;
import com.draratro.digitalimaging.alibrary.placeholder.peekaboo.PeekabooManager;
import com.draratro.digitalimaging.alibrary.utils.NetworkUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;
import com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;
import com.draratro.digitalimaging.alibrary.webview.DpsCordovaWebViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Extends Binding so the linker can link it with the other bindings, and implements
 * MembersInjector so it can fill the fields of a controller created elsewhere.
 */
public final class CollectionViewController$$InjectAdapter extends Binding<CollectionViewController> implements MembersInjector<CollectionViewController> {
    /**
     * Each field holds the binding for one injected type and is named like the controller field it
     * fills.
     */
    private Binding<ApplicationDownloadManager> _applicationDownloadManager;
    private Binding<AuthenticationModel> _authenticationModel;
    private Binding<CollectionViewUtils> _collectionViewUtils;
    private Binding<ViewControllerFactory> _controllerFactory;
    private Binding<EntitlementService> _entitlementService;
    private Binding<EntityFactory> _entityFactory;
    private Binding<BackgroundExecutor> _executor;
    private Binding<MediaPlaybackManager> _mediaManager;
    private Binding<MemoryManager> _memoryManager;
    private Binding<NetworkUtils> _networkUtils;
    private Binding<OperationFactory> _operationFactory;
    private Binding<OperationManager> _operationManager;
    private Binding<PeekabooManager> _peekabooManager;
    private Binding<PinManager> _pinManager;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<ViewFactory> _viewFactory;
    private Binding<DpsCordovaWebViewFactory> _webViewFactory;

    /**
     * A null provide key means this binding serves only members injection under the members/ key
     * and never constructs a controller; false marks it as not a singleton, and the class is
     * recorded as the one requiring it.
     */
    public CollectionViewController$$InjectAdapter() {
        super(null, "members/com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewController", false, CollectionViewController.class);
    }

    /**
     * Resolves every dependency through the linker, passing the controller class as requiredBy and
     * this adapter's class loader. Each unchecked cast holds only if its key names the same type
     * the field declares.
     */
    @Override
    public void attach(Linker linker) {
        this._executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor", CollectionViewController.class, getClass().getClassLoader());
        this._entityFactory = (Binding<EntityFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.model.factory.EntityFactory", CollectionViewController.class, getClass().getClassLoader());
        this._viewFactory = (Binding<ViewFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory", CollectionViewController.class, getClass().getClassLoader());
        this._controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.controller.ViewControllerFactory", CollectionViewController.class, getClass().getClassLoader());
        this._memoryManager = (Binding<MemoryManager>) linker.requestBinding("com.draratro.digitalimaging.alibrary.content.MemoryManager", CollectionViewController.class, getClass().getClassLoader());
        this._threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.ThreadUtils", CollectionViewController.class, getClass().getClassLoader());
        this._mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.draratro.digitalimaging.alibrary.content.MediaPlaybackManager", CollectionViewController.class, getClass().getClassLoader());
        this._peekabooManager = (Binding<PeekabooManager>) linker.requestBinding("com.draratro.digitalimaging.alibrary.placeholder.peekaboo.PeekabooManager", CollectionViewController.class, getClass().getClassLoader());
        this._networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.NetworkUtils", CollectionViewController.class, getClass().getClassLoader());
        this._entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementService", CollectionViewController.class, getClass().getClassLoader());
        this._collectionViewUtils = (Binding<CollectionViewUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.controller.CollectionViewUtils", CollectionViewController.class, getClass().getClassLoader());
        this._applicationDownloadManager = (Binding<ApplicationDownloadManager>) linker.requestBinding("com.draratro.digitalimaging.alibrary.operation.download.ApplicationDownloadManager", CollectionViewController.class, getClass().getClassLoader());
        this._authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding("com.draratro.digitalimaging.alibrary.auth.AuthenticationModel", CollectionViewController.class, getClass().getClassLoader());
        this._webViewFactory = (Binding<DpsCordovaWebViewFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.webview.DpsCordovaWebViewFactory", CollectionViewController.class, getClass().getClassLoader());
        this._pinManager = (Binding<PinManager>) linker.requestBinding("com.draratro.digitalimaging.alibrary.collectionview.pinning.PinManager", CollectionViewController.class, getClass().getClassLoader());
        this._operationManager = (Binding<OperationManager>) linker.requestBinding("com.draratro.digitalimaging.alibrary.operation.OperationManager", CollectionViewController.class, getClass().getClassLoader());
        this._operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.operation.OperationFactory", CollectionViewController.class, getClass().getClassLoader());
    }

    /**
     * Every binding goes into the members-injection set and none into the get set, since the
     * controller receives its dependencies only through fields.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this._executor);
        injectMembersBindings.add(this._entityFactory);
        injectMembersBindings.add(this._viewFactory);
        injectMembersBindings.add(this._controllerFactory);
        injectMembersBindings.add(this._memoryManager);
        injectMembersBindings.add(this._threadUtils);
        injectMembersBindings.add(this._mediaManager);
        injectMembersBindings.add(this._peekabooManager);
        injectMembersBindings.add(this._networkUtils);
        injectMembersBindings.add(this._entitlementService);
        injectMembersBindings.add(this._collectionViewUtils);
        injectMembersBindings.add(this._applicationDownloadManager);
        injectMembersBindings.add(this._authenticationModel);
        injectMembersBindings.add(this._webViewFactory);
        injectMembersBindings.add(this._pinManager);
        injectMembersBindings.add(this._operationManager);
        injectMembersBindings.add(this._operationFactory);
    }

    /**
     * Calls get on each binding at injection time, so the value assigned follows that binding's
     * own scope. The target fields must be visible from this class, so renaming a controller field
     * or making it private breaks these assignments.
     */
    @Override
    public void injectMembers(CollectionViewController object) {
        object._executor = this._executor.get();
        object._entityFactory = this._entityFactory.get();
        object._viewFactory = this._viewFactory.get();
        object._controllerFactory = this._controllerFactory.get();
        object._memoryManager = this._memoryManager.get();
        object._threadUtils = this._threadUtils.get();
        object._mediaManager = this._mediaManager.get();
        object._peekabooManager = this._peekabooManager.get();
        object._networkUtils = this._networkUtils.get();
        object._entitlementService = this._entitlementService.get();
        object._collectionViewUtils = this._collectionViewUtils.get();
        object._applicationDownloadManager = this._applicationDownloadManager.get();
        object._authenticationModel = this._authenticationModel.get();
        object._webViewFactory = this._webViewFactory.get();
        object._pinManager = this._pinManager.get();
        object._operationManager = this._operationManager.get();
        object._operationFactory = this._operationFactory.get();
    }
}
