package com.draratro.digitalimaging.alibrary.operation.update;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.operation.Operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members injector for {@link SharedResourceUpdateCheckOperation}.
 */
@SuppressWarnings("all")
public final class SharedResourceUpdateCheckOperation$$InjectAdapter extends Binding<SharedResourceUpdateCheckOperation> implements MembersInjector<SharedResourceUpdateCheckOperation> {
  private Binding<SettingsService> _settingsService;
  private Binding<EntitlementHelper> _entitlementHelper;

  /**
   * The members binding of Operation, so base-class fields are injected as well.
   */
  private Binding<Operation> supertype;

  /**
   * Creates the members binding.
   * Used internally to make this class injectable.
   */
  public SharedResourceUpdateCheckOperation$$InjectAdapter() {
    // The "members/" key means fields only. The operation is built by its two-argument
    // constructor.
    super(null, "members/com.draratro.digitalimaging.alibrary.operation.update.SharedResourceUpdateCheckOperation", false, SharedResourceUpdateCheckOperation.class);
  }

  /**
   * Links bindings to member injections.
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Keys are fully qualified type names, so moving a type means changing these strings.
    _settingsService = (Binding<SettingsService>)linker.requestBinding("com.draratro.digitalimaging.alibrary.configuration.SettingsService", SharedResourceUpdateCheckOperation.class, getClass().getClassLoader());
    _entitlementHelper = (Binding<EntitlementHelper>)linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper", SharedResourceUpdateCheckOperation.class, getClass().getClassLoader());
    supertype = (Binding<Operation>)linker.requestBinding("members/com.draratro.digitalimaging.alibrary.operation.Operation", SharedResourceUpdateCheckOperation.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Collect this binding's dependencies.
   * Used internally to make this class injectable.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_entitlementHelper);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * Used internally to make this class injectable.
   */
  @Override
  public void injectMembers(SharedResourceUpdateCheckOperation object) {
    // The fields are package-private, so this class has to stay in the operation's package.
    // Superclass fields are filled after these.
    object._settingsService = _settingsService.get();
    object._entitlementHelper = _entitlementHelper.get();
    supertype.injectMembers(object);
  }

}
