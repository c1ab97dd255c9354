/*
 * A Dagger binding that builds PaywallDialogFragment and fills its four injected fields: view
 * factory, authentication model, entitlement service and database utilities. attach() looks up a
 * binding for each dependency, and getDependencies() reports them to the graph. get() and
 * injectMembers() then copy each binding's instance into the fragment's package-visible fields.
 * attach() must run before get() or injectMembers(), because the binding fields stay null until it
 * does.
 */
package com.draratro.digitalimaging.alibrary.collectionview.paywall;

import com.draratro.digitalimaging.alibrary.auth.AuthenticationModel;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.utils.DatabaseUtils;
import com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injector for the members of PaywallDialogFragment.
 */
public final class PaywallDialogFragment$$InjectAdapter extends Binding<PaywallDialogFragment> implements MembersInjector<PaywallDialogFragment>, Provider<PaywallDialogFragment> {
    private Binding<ViewFactory> _viewFactory;
    private Binding<AuthenticationModel> _authenticationModel;
    private Binding<EntitlementService> _entitlementService;
    private Binding<DatabaseUtils> _databaseUtils;

    public PaywallDialogFragment$$InjectAdapter() {
        // The first key lets get() provide whole fragments, and the "members/" key lets
        // injectMembers() fill an existing one. The false flag means the binding is not a
        // singleton, so each get() builds a new fragment.
        super("com.draratro.digitalimaging.alibrary.collectionview.paywall.PaywallDialogFragment", "members/com.draratro.digitalimaging.alibrary.collectionview.paywall.PaywallDialogFragment", false, PaywallDialogFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // Each dependency is requested by its fully qualified type name, with the fragment class
        // passed as the one that requires it.
        _viewFactory = (Binding<ViewFactory>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.factories.ViewFactory", PaywallDialogFragment.class, getClass().getClassLoader());
        _authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding("com.draratro.digitalimaging.alibrary.auth.AuthenticationModel", PaywallDialogFragment.class, getClass().getClassLoader());
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementService", PaywallDialogFragment.class, getClass().getClassLoader());
        _databaseUtils = (Binding<DatabaseUtils>) linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.DatabaseUtils", PaywallDialogFragment.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All four go into the member-injection set and none into getBindings, because the
        // fragment receives them through fields, not constructor arguments.
        injectMembersBindings.add(_viewFactory);
        injectMembersBindings.add(_authenticationModel);
        injectMembersBindings.add(_entitlementService);
        injectMembersBindings.add(_databaseUtils);
    }

    @Override
    public PaywallDialogFragment get() {
        // The no-argument constructor is needed here, since the dependencies arrive only through
        // injectMembers() below.
        PaywallDialogFragment result = new PaywallDialogFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PaywallDialogFragment object) {
        // The field order matches attach(), and each field takes whatever instance its binding
        // supplies when injection runs.
        object._viewFactory = _viewFactory.get();
        object._authenticationModel = _authenticationModel.get();
        object._entitlementService = _entitlementService.get();
        object._databaseUtils = _databaseUtils.get();
    }

}
