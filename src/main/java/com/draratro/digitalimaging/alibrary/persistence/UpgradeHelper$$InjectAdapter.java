/*
 * Lets Dagger build an UpgradeHelper and fill its seven injected fields. attach asks the Linker
 * for one binding per field type, and getDependencies reports all seven as member-injection
 * dependencies. get constructs the object with its no-argument constructor, and injectMembers then
 * copies each binding's value directly into the matching field. attach must run before get or
 * injectMembers, because until then every binding field is null.
 */
package com.draratro.digitalimaging.alibrary.persistence;

import com.draratro.digitalimaging.alibrary.analytics.AnalyticsAppEvents;
import com.draratro.digitalimaging.alibrary.configuration.SettingsService;
import com.draratro.digitalimaging.alibrary.entitlement.EntitlementService;
import com.draratro.digitalimaging.alibrary.utils.FileUtils;
import com.draratro.digitalimaging.alibrary.utils.SharedPreferencesFactory;
import com.draratro.digitalimaging.alibrary.utils.StorageUtils;
import com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Generated Injection adapter for UpgradeHelper.
 * <p/>
 * Do not modify!
 */
public final class UpgradeHelper$$InjectAdapter extends Binding<UpgradeHelper> implements MembersInjector<UpgradeHelper>, Provider<UpgradeHelper> {
  /**
   * One binding for each injected field of UpgradeHelper, all null until attach runs.
   */
  private Binding<SharedPreferencesFactory> _sharedPreferencesFactory;
  private Binding<EntitlementService> _entitlementService;
  private Binding<FileUtils> _fileUtils;
  private Binding<BackgroundExecutor> _backgroundExecutor;
  private Binding<StorageUtils> _storageUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<AnalyticsAppEvents> _appEvents;

  public UpgradeHelper$$InjectAdapter() {
    // The key scheme is the same as in the other generated adapter: the provision key, the
    // members/ key, true for Dagger's singleton flag, and the class being bound.
    super("com.draratro.digitalimaging.alibrary.persistence.UpgradeHelper", "members/com.draratro.digitalimaging.alibrary.persistence.UpgradeHelper", true, UpgradeHelper.class);
  }

  /**
   * Used internally by dagger to inject dependencies.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each lookup names UpgradeHelper as the requiring class, so Dagger can report which class
    // lacks a binding; the class loader is this adapter's own.
    this._sharedPreferencesFactory = (Binding<SharedPreferencesFactory>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.SharedPreferencesFactory", UpgradeHelper.class, getClass().getClassLoader());
    this._entitlementService = (Binding<EntitlementService>)linker.requestBinding("com.draratro.digitalimaging.alibrary.entitlement.EntitlementService", UpgradeHelper.class, getClass().getClassLoader());
    this._fileUtils = (Binding<FileUtils>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.FileUtils", UpgradeHelper.class, getClass().getClassLoader());
    this._backgroundExecutor = (Binding<BackgroundExecutor>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.concurrent.BackgroundExecutor", UpgradeHelper.class, getClass().getClassLoader());
    this._storageUtils = (Binding<StorageUtils>)linker.requestBinding("com.draratro.digitalimaging.alibrary.utils.StorageUtils", UpgradeHelper.class, getClass().getClassLoader());
    this._settingsService = (Binding<SettingsService>)linker.requestBinding("com.draratro.digitalimaging.alibrary.configuration.SettingsService", UpgradeHelper.class, getClass().getClassLoader());
    this._appEvents = (Binding<AnalyticsAppEvents>)linker.requestBinding("com.draratro.digitalimaging.alibrary.analytics.AnalyticsAppEvents", UpgradeHelper.class, getClass().getClassLoader());
  }

  /**
   * Used internally by dagger to retrieve dependencies.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven are listed as members-injection dependencies and none as get dependencies, since
    // the constructor takes no arguments.
    injectMembersBindings.add(_sharedPreferencesFactory);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_backgroundExecutor);
    injectMembersBindings.add(_storageUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_appEvents);
  }

  /**
   * Used internally by dagger to create a new, injected instance of UpgradeHelper.
   */
  @Override public UpgradeHelper get() {
    // Construction comes first, then field injection; returning before injectMembers would leave
    // every injected field null.
    UpgradeHelper result = new UpgradeHelper();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(UpgradeHelper object) {
    // Each binding's get() is called at injection time, so each field receives whatever its
    // binding provides at that moment, in the same order attach requested them.
    object._sharedPreferencesFactory = _sharedPreferencesFactory.get();
    object._entitlementService = _entitlementService.get();
    object._fileUtils = _fileUtils.get();
    object._backgroundExecutor = _backgroundExecutor.get();
    object._storageUtils = _storageUtils.get();
    object._settingsService = _settingsService.get();
    object._appEvents = _appEvents.get();
  }
}
