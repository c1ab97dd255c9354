/*
 * Lets Dagger create PersistenceManager instances and fill their two injected fields. attach must
 * run first: it looks up the ModelObjectCache and ApplicationOpenHelper bindings by key, and until
 * then both binding fields are null, so get and injectMembers would fail. get builds the object
 * with its empty constructor, and injectMembers then copies each binding's value straight into the
 * package-private fields.
 */
package com.draratro.digitalimaging.alibrary.persistence;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Generated Injection adapter for PersistenceManager.
 * <p/>
 * Do not modify!
 */
public final class PersistenceManager$$InjectAdapter extends Binding<PersistenceManager> implements MembersInjector<PersistenceManager>, Provider<PersistenceManager> {
  private Binding<ModelObjectCache> _modelObjectCache;
  private Binding<ApplicationOpenHelper> _helper;

  public PersistenceManager$$InjectAdapter() {
    // The first key serves provision and the second, prefixed with members/, serves member
    // injection; true is Dagger's singleton flag, which matches the @Singleton on the class.
    super("com.draratro.digitalimaging.alibrary.persistence.PersistenceManager", "members/com.draratro.digitalimaging.alibrary.persistence.PersistenceManager", true, PersistenceManager.class);
  }

  /**
   * Used internally by dagger to inject dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    this._modelObjectCache = (Binding<ModelObjectCache>)linker.requestBinding("com.draratro.digitalimaging.alibrary.persistence.ModelObjectCache", PersistenceManager.class, getClass().getClassLoader());
    this._helper = (Binding<ApplicationOpenHelper>)linker.requestBinding("com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper", PersistenceManager.class, getClass().getClassLoader());
  }

  /**
   * Used internally by dagger to retrieve dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into the members set only, because the constructor takes no arguments.
    injectMembersBindings.add(_modelObjectCache);
    injectMembersBindings.add(_helper);
  }

  /**
   * Used internally by dagger to create a new, injected instance of PersistenceManager.
   */
  @Override public PersistenceManager get() {
    PersistenceManager result = new PersistenceManager();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PersistenceManager object) {
    object._modelObjectCache = _modelObjectCache.get();
    object._helper = _helper.get();
  }
}
