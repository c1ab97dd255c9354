/*
 * Dagger binding that builds ApplicationOpenHelper. attach resolves the three bindings it needs,
 * and getDependencies reports them to the graph. get constructs the helper with the injected
 * Context and then fills its fields through injectMembers. attach must run before get or
 * injectMembers, since those read the binding fields it sets.
 */
package com.draratro.digitalimaging.alibrary.persistence;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection adapter to create and inject ApplicationOpenHelper.
 */
public final class ApplicationOpenHelper$$InjectAdapter extends Binding<ApplicationOpenHelper> implements MembersInjector<ApplicationOpenHelper>, Provider<ApplicationOpenHelper> {
  private Binding<UpgradeHelper> upgradeHelperBinding;
  private Binding<android.content.Context> contextBinding;
  private Binding<OrmLiteSqliteOpenHelper> supertype;

  public ApplicationOpenHelper$$InjectAdapter() {
    super("com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper", "members/com.draratro.digitalimaging.alibrary.persistence.ApplicationOpenHelper", true, ApplicationOpenHelper.class);
  }

  @Override
  public void attach(Linker linker) {
    contextBinding = (Binding<android.content.Context>) linker.requestBinding("android.content.Context", ApplicationOpenHelper.class, getClass().getClassLoader());
    upgradeHelperBinding = (Binding<UpgradeHelper>) linker.requestBinding("com.draratro.digitalimaging.alibrary.persistence.UpgradeHelper", ApplicationOpenHelper.class, getClass().getClassLoader());
    // Superclass members binding, so any injectable fields that OrmLiteSqliteOpenHelper declares
    // are filled after this class's own field.
    supertype = (Binding<OrmLiteSqliteOpenHelper>) linker.requestBinding("members/com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper", ApplicationOpenHelper.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Context is a constructor argument, so it is a get-dependency; the other two are needed only
    // when injecting members.
    getBindings.add(contextBinding);
    injectMembersBindings.add(upgradeHelperBinding);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ApplicationOpenHelper get() {
    ApplicationOpenHelper result = new ApplicationOpenHelper(contextBinding.get());
    // Construction alone leaves _upgradeHelper null; injecting here sets it before the helper is
    // returned.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ApplicationOpenHelper object) {
    object._upgradeHelper = upgradeHelperBinding.get();
    supertype.injectMembers(object);
  }

}
