/*
 * Supplies Dagger with a members injector for EntityUpdateCheckOperation. It looks up one binding
 * for each injected field, plus a members binding for the Operation superclass. It reports all of
 * them as dependencies and later copies an instance from each into a given operation. The linker
 * must call attach before getDependencies or injectMembers, because both read the binding fields
 * that attach fills and those fields are null until then. Injection sets this class's six fields
 * first and then hands the same object to the superclass binding.
 */
package com.draratro.digitalimaging.alibrary.operation.update;

import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper;
import com.draratro.digitalimaging.alibrary.model.factory.EntityFactory;
import com.draratro.digitalimaging.alibrary.operation.Operation;
import com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes;
import com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser;
import com.draratro.digitalimaging.alibrary.utils.HttpUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Members injector for {@link EntityUpdateCheckOperation}.
 */
@SuppressWarnings("all")
public final class EntityUpdateCheckOperation$$InjectAdapter extends Binding<EntityUpdateCheckOperation> implements MembersInjector<EntityUpdateCheckOperation> {
  /**
   * Each field binding is keyed by the fully qualified class name of the matching field's type and
   * is resolved once, in attach.
   */
  private Binding<HttpUtils> _httpUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<EntityFactory> _entityFactory;
  private Binding<VersionedEntityMimeTypes> _versionedMimeTypes;
  private Binding<EntitlementHelper> _entitlementHelper;
  private Binding<EntityDeliveryServiceParser> _entityParser;

  /**
   * Members binding for Operation, keyed with the "members/" prefix. It is used to fill the
   * superclass's own injected fields on the same object, not to provide a new instance.
   */
  private Binding<Operation> supertype;

  /**
   * Creates the members binding.
   * Used internally to make this class injectable.
   */
  public EntityUpdateCheckOperation$$InjectAdapter() {
    // Only a members key is given, with no provider key. This adapter only fills the fields of an
    // operation that is constructed elsewhere with its reference argument.
    super(null, "members/com.draratro.digitalimaging.alibrary.operation.update.EntityUpdateCheckOperation", false, EntityUpdateCheckOperation.class);
  }

  /**
   * Links bindings to member injections.
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // EntityUpdateCheckOperation.class is passed as the requiring class for every lookup,
    // including the superclass lookup below.
    _httpUtils = (Binding<HttpUtils>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.HttpUtils", EntityUpdateCheckOperation.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>)linker.requestBinding("com.draratro.digitalimaging.alibrary.configuration.SettingsService", EntityUpdateCheckOperation.class, getClass().getClassLoader());
    _entityFactory = (Binding<EntityFactory>)linker.requestBinding("com.draratro.digitalimaging.alibrary.model.factory.EntityFactory", EntityUpdateCheckOperation.class, getClass().getClassLoader());
    _versionedMimeTypes = (Binding<VersionedEntityMimeTypes>)linker.requestBinding("com.draratro.digitalimaging.alibrary.operation.VersionedEntityMimeTypes", EntityUpdateCheckOperation.class, getClass().getClassLoader());
    _entitlementHelper = (Binding<EntitlementHelper>)linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementHelper", EntityUpdateCheckOperation.class, getClass().getClassLoader());
    _entityParser = (Binding<EntityDeliveryServiceParser>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.EntityDeliveryServiceParser", EntityUpdateCheckOperation.class, getClass().getClassLoader());
    // Unlike the field lookups, this request passes two extra boolean flags, which are used as
    // given.
    supertype = (Binding<Operation>)linker.requestBinding("members/com.draratro.digitalimaging.alibrary.operation.Operation", EntityUpdateCheckOperation.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Collect this binding's dependencies.
   * Used internally to make this class injectable.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members-injection set and none into getBindings, because this
    // adapter offers field injection only, with no construction path.
    injectMembersBindings.add(_httpUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_entityFactory);
    injectMembersBindings.add(_versionedMimeTypes);
    injectMembersBindings.add(_entitlementHelper);
    injectMembersBindings.add(_entityParser);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * Used internally to make this class injectable.
   */
  @Override
  public void injectMembers(EntityUpdateCheckOperation object) {
    // The target fields have no access modifier, so this adapter must sit in the same package to
    // assign them directly.
    object._httpUtils = _httpUtils.get();
    object._settingsService = _settingsService.get();
    object._entityFactory = _entityFactory.get();
    object._versionedMimeTypes = _versionedMimeTypes.get();
    object._entitlementHelper = _entitlementHelper.get();
    object._entityParser = _entityParser.get();
    // Superclass members are filled last, after all six fields of this type.
    supertype.injectMembers(object);
  }

}
